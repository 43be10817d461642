// Stand-in for the Bukkit API (stubs/): an entity with health and potion effects.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Health from 0 to 20. A new potion effect replaces one of the same type; effects run out with the ticks.
 */
public class LivingEntity extends Entity {
    private double health = 20, maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private boolean swimming;

    public LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", was " + health);
        }
        this.health = health;
    }

    public void damage(double amount) {
        // Unlike Bukkit, fires no EntityDamageEvent and ignores armour; health just drops, floored
        // at 0.
        health = Math.max(0, health - amount);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /**
     * Stand-in: one tick passes for the potion effects.
     */
    public void tickEffects() {
        effects.replaceAll((t, e) -> new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }
}
