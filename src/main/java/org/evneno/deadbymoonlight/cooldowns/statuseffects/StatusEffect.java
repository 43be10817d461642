package org.evneno.deadbymoonlight.cooldowns.statuseffects;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.cooldowns.CooldownController;
import org.evneno.deadbymoonlight.cooldowns.CustomCooldown;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * A cooldown whose state is mirrored as a potion effect on the PerkUser's player. Two statuses are
 * equal when their names match ignoring case and their potion types match.
 */
public abstract class StatusEffect extends CustomCooldown{

    protected final PerkUser perkUser;
    protected boolean isActive;
    protected int time;

    /**
     * The constructor for a Status Effect
     *
     * @param main The plugin needed for Cooldowns
     * @param user A link to the PerkUser having this Status
     */
    public StatusEffect(JavaPlugin main, PerkUser user) {
        super(main, null);
        perkUser = user;
        isActive = false;
    }

    /**
     * The Potion Effect that represents this Status on the player
     *
     * @return The Potion Effect type of this Status
     */
    public abstract PotionEffectType getPotionType();

    /**
     * A name for this Status
     *
     * @return A name for this Status
     */
    public abstract String getStatusName();

    /**
     * The message sent when the status is turned on, or null for none
     */
    protected abstract String getTurnedOnMessage();

    /**
     * The message sent when the status is turned off, or null for none
     */
    protected abstract String getTurnedOffMessage();

    /**
     * Turns the Status on without a time limit
     */
    @Override
    public final void on() {
        setActive(true, 0, true);
    }

    /**
     * Status Effects are never initialized this way.
     *
     * @throws IllegalStateException Always
     */
    @Override
    protected final void init(long... params) {
        throw new IllegalStateException("Status Effects don't need to be initialized.");
    }

    /**
     * Status Effects don't use the Bukkit Cooldown timer, instead they use their timer to keep track of when to
     * remove the PotionEffect.
     *
     * @return Whether the Status is currently active
     */
    @Override
    public final boolean isRunning() {
        return isActive;
    }

    /**
     * Turns the Status on for the given time.
     *
     * @param time The time in ticks for the timer
     * @throws IllegalArgumentException When the number of arguments isn't 1
     */
    @Override
    public final void on(long... time) {
        if (time.length != 1) {
            throw new IllegalArgumentException("You can't use multiple arguments, since this Cooldown's timer is fixed.");
        }
        // Values above Integer.MAX_VALUE are truncated by the cast. this.time must be set before
        // the parent timer starts, since run() reads it.
        this.time = (int) time[0];
        super.on(0, 1);

        // A positive time gives the potion effect that many ticks. For example, on(200) applies a
        // 200-tick effect.
        setActive(true, this.time, true);

        for (CooldownController cc : getControllers()) {
            cc.cooldownOnEvent(this);
        }
    }

    /**
     * Turns the Status off.
     */
    @Override
    public final void off() {
        off(true);
    }

    /**
     * Turns the Status off.
     *
     * @param sendMessage Whether the Player should be informed that the Status was turned off
     */
    public final void off(boolean sendMessage) {
        super.off();
        // This is checked before setActive(false) clears isActive. If this instance is the one
        // registered under its name, checking afterwards would suppress the message.
        if (sendMessage && getTurnedOffMessage() != null && perkUser.getStatusEffect(getStatusName()).isRunning()) {
            perkUser.getPlayer().sendMessage(getTurnedOffMessage());
        }
        setActive(false, 0, false);

        for (CooldownController cc : getControllers()) {
            cc.cooldownOffEvent(this);
        }
    }

    /**
     * Whether the Effect's time can decrease
     *
     * @return Whether the Effect's time can decrease
     */
    protected boolean canDecrease() {
        return true;
    }

    /**
     * Adds or removes the Potion Effect that defines the Status
     *
     * @param value       Whether the Status is active
     * @param timeToApply How long the Status should be active
     */
    private void setActive(boolean value, int timeToApply, boolean sendMessage) {
        isActive = value;
        if (isActive) {
            // A time of 0 means no limit, so the effect is given Integer.MAX_VALUE ticks.
            if (timeToApply > 0) {
                perkUser.getPlayer()
                        .addPotionEffect(new PotionEffect(getPotionType(), timeToApply, 0));
            } else {
                perkUser.getPlayer()
                        .addPotionEffect(new PotionEffect(getPotionType(), Integer.MAX_VALUE, 0));
            }
            if (getTurnedOnMessage() != null && sendMessage) {
                perkUser.getPlayer().sendMessage(getTurnedOnMessage());
            }
        } else {
            perkUser.getPlayer().removePotionEffect(getPotionType());
        }
    }

    /**
     * Handles the Effect decaying, and the ending of the Effect
     */
    @Override
    public final void run() {
        if (canDecrease()) {
            time--;
        }
        // The status ends only when time reaches exactly 0. Otherwise the effect is reapplied with
        // the remaining ticks; for example, time 5 becomes 4 and a 4-tick effect is applied. When
        // canDecrease() is false, the effect keeps being refreshed at the same length and never
        // ends here.
        if (time == 0) {
            off();
        } else {
            // sendMessage is false so a refresh does not repeat the turned-on message.
            setActive(true, time, false);
        }
    }

    @Override
    public int hashCode() {
        // Lower case, as equals ignores the case of the names.
        return Objects.hash(getPotionType(), getStatusName().toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        else if (obj instanceof StatusEffect) {
            StatusEffect other = (StatusEffect)obj;
            return other.getStatusName().equalsIgnoreCase(getStatusName()) &&
                    other.getPotionType().equals(getPotionType());
        }
        else {
            return false;
        }
    }
}
