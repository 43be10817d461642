package org.evneno.deadbymoonlight.perks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.CooldownController;
import org.evneno.deadbymoonlight.cooldowns.CustomCooldown;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * A basic class for perks that are driven by a cooldown.
 */
public abstract class CooldownPerk extends Perk implements CooldownController{

    /**
     * Stays null when the perk has no user, so on(), off() and isTurnedOn() must not be called on
     * such an instance.
     */
    CustomCooldown cooldown;
    long cooldownTime;
    /**
     * When true, the display shows the perk as usable while the cooldown runs, and as not usable
     * once it stops.
     */
    boolean isInverted;
    /**
     * Actions run when this perk's cooldown starts (ON) or stops (OFF).
     */
    private final EnumMap<TimerEventType, List<Runnable>> runnables = new EnumMap<>(TimerEventType.class);

    /**
     * For perks that give their cooldown time through {@link #getCooldownTime()}.
     */
    public CooldownPerk(JavaPlugin plugin, PerkUser perkUser, boolean isInverted) {
        this(plugin, perkUser, 0, isInverted);
    }

    public CooldownPerk(JavaPlugin plugin, PerkUser perkUser, long cooldownTime, boolean isInverted) {
        super(plugin, perkUser);

        this.cooldownTime = cooldownTime;
        this.isInverted = isInverted;

        if(perkUser != null) {
            // A perk with no user needs no cooldown, so it can be built just to read its name and
            // description.
            this.cooldown = new CustomCooldown(plugin, this, this.cooldownTime);
        }
    }

    protected final void on()
    {
        cooldown.on(getCooldownTime());
    }

    /**
     * @return The time in ticks that on() runs the cooldown for
     */
    protected int getCooldownTime() {
        return (int) cooldownTime;
    }

    /**
     * Adds an action to run when this perk's cooldown starts (ON) or stops (OFF). The cooldown
     * reports no ticks, so TICK actions never run.
     * @param runnable The action
     * @param type When the action runs
     */
    protected final void addRunnable(Runnable runnable, TimerEventType type) {
        runnables.computeIfAbsent(type, key -> new ArrayList<>()).add(runnable);
    }

    protected final void on(long duration)
    {
        cooldown.on(duration);
    }

    protected final void off()
    {
        cooldown.off();
    }

    protected final boolean isTurnedOn()
    {
        return cooldown.isRunning();
    }

    @Override
    protected final void setupPerk() {
        // The starting state matches a cooldown that is not running.
        setDisplayStatus(!isInverted);
    }

    @Override
    public final void cooldownOffEvent(CustomCooldown cooldown) {
        // Only this perk's own cooldown changes the display. Other cooldowns are still passed on
        // to the subclass hook.
        if(cooldown == this.cooldown) {
            setDisplayStatus(!isInverted);
            runnables.getOrDefault(TimerEventType.OFF, new ArrayList<>()).forEach(Runnable::run);
        }

        onCooldownOff(cooldown);
    }

    @Override
    public final void cooldownOnEvent(CustomCooldown cooldown) {
        if(cooldown == this.cooldown) {
            setDisplayStatus(isInverted);
            runnables.getOrDefault(TimerEventType.ON, new ArrayList<>()).forEach(Runnable::run);
        }

        onCooldownOn(cooldown);
    }

    protected void onCooldownOff(CustomCooldown cooldown) {}

    protected void onCooldownOn(CustomCooldown cooldown) {}
}
