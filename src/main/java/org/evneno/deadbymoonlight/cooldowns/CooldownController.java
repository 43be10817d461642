/*
 * Receives a call from CustomCooldown each time it turns on or off.
 */
package org.evneno.deadbymoonlight.cooldowns;

public interface CooldownController {
    void cooldownOnEvent(CustomCooldown cooldown);
    void cooldownOffEvent(CustomCooldown cooldown);
}
