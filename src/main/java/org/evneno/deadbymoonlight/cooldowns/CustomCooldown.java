package org.evneno.deadbymoonlight.cooldowns;

import java.util.ArrayList;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Cooldown that notifies every registered controller after each on and off call.
 */
public class CustomCooldown extends Cooldown
{
    private ArrayList<CooldownController> controllers = new ArrayList<>();
    /**
     * Creates a cooldown with a set delay and timerPeriod.
     * One value will create a cooldown with a set delay.
     * Two values will create a timer.
     * No values leave the cooldown uninitialized.
     * @param plugin The parent plugin of the cooldown.
     * @param controller The perk associated with the cooldown.
     * @param values The values below.
     * <dl>
     * <dt>delay</dt>
     * <dd>The delay of the cooldown in ticks.</dd>
     * <dt>timerPeriod (optional) </dt>
     * <dd>The timerPeriod of the cooldown in ticks.</dd>
     * </dl>
     */
    public CustomCooldown(JavaPlugin plugin, CooldownController controller, long... values) {
        super(plugin);
        // Without values init() is never called, so on() with no arguments throws
        // IllegalStateException. on(long...) still works.
        if(values.length > 0) {
            init(values);
        }
        // A null controller is skipped and leaves the list empty.
        if(controller!=null) {
            this.controllers.add(controller);
        }
    }

    /**
     * Adds a perk to the cooldown.
     * @param controller The controller to assign the cooldown.
     */
    @SuppressWarnings("unused")
    public void addPerk(CooldownController controller){
        // Duplicates are not checked, so a controller added twice is notified twice.
        controllers.add(controller);
    }

    /**
     * @return The controllers for the cooldown.
     */
    @SuppressWarnings("unused")
    public ArrayList<CooldownController> getControllers() {
        // Returns a copy, so changing the result does not change who gets notified.
        return new ArrayList<>(controllers);
    }

    /**
     * Turns the cooldown off.
     * Also notifies listeners.
     */
    @Override
    public void off() {
        // Controllers are told after the task is cancelled, so isRunning() is false inside
        // cooldownOffEvent. Because Cooldown.run() calls off(), they are also told when the delay
        // expires.
        super.off();
        for (CooldownController controller : controllers) {
            controller.cooldownOffEvent(this);
        }
    }

    /**
     * Turns the cooldown on with default values.
     * Listeners are notified once, by on(long...), which super.on() calls.
     */
    @Override
    public void on() {
        super.on();
    }

    /**
     * Turns on the cooldown with either one or two parameters.
     * One parameter is a delay for the cooldown.
     * Two parameters is a fixed-rate execution.
     * Responsible for calling the run method.
     * Overriding with these parameters is not advised.
     * Also notifies listeners.
     *
     * @param args The delays in ticks of the cooldown.
     */
    @Override
    public void on(long... args) {
        // Controllers run after scheduling, so with one or two values isRunning() is true inside
        // cooldownOnEvent.
        super.on(args);
        for (CooldownController controller : controllers) {
            controller.cooldownOnEvent(this);
        }
    }
}
