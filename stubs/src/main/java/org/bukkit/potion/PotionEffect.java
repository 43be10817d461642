// Stand-in for the Bukkit API (stubs/): a potion effect: kind, duration in ticks and amplifier.
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    /**
     * Unlike Bukkit, there are no ambient or particle flags, and a null type is not rejected.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) {
            return false;
        }
        PotionEffect e = (PotionEffect) o;
        return type == e.type && duration == e.duration && amplifier == e.amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type.getId(), duration, amplifier);
    }

    @Override
    public String toString() {
        return type.getName() + (amplifier > 0 ? " x" + (amplifier + 1) : "") + ", " + duration + " t";
    }
}
