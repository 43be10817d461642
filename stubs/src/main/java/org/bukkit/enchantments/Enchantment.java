// Stand-in for the Bukkit API (stubs/): kinds of enchantments.
package org.bukkit.enchantments;

/**
 * One instance per kind, compared by identity.
 */
public final class Enchantment {
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Enchantment[" + name + "]";
    }
}
