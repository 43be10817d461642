/*
 * Records a safe hook rescue. The rescued survivor is the event's player, and the rescuer is held
 * separately as the saviour.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class SafeHookRescueEvent extends PlayerEvent {
    private final Survivor saviour;

    public SafeHookRescueEvent(Survivor wasRescued, Survivor saviour) {
        super(wasRescued);
        this.saviour = saviour;
    }

    public Survivor getSaviour() {
        return saviour;
    }
}
