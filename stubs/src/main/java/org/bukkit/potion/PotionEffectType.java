// Stand-in for the Bukkit API (stubs/): kinds of potion effects.
package org.bukkit.potion;

/**
 * One instance per kind, compared by identity.
 */
public final class PotionEffectType {
    /**
     * Only these twelve kinds exist in this stub, and none can be looked up by name or id, unlike
     * Bukkit, which defines many more and offers getByName.
     */
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED");
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW");
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING");
    public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION");
    public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING");
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS");
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS");
    public static final PotionEffectType LUCK = new PotionEffectType(26, "LUCK");
    public static final PotionEffectType UNLUCK = new PotionEffectType(27, "UNLUCK");
    public static final PotionEffectType CONDUIT_POWER = new PotionEffectType(29, "CONDUIT_POWER");
    public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType(30, "DOLPHINS_GRACE");

    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
