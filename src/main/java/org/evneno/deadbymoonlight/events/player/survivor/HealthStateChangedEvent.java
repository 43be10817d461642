/*
 * Records one survivor's change of health state as an immutable pair of the previous and new
 * states, for listeners to read.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;

public final class HealthStateChangedEvent extends PlayerEvent {
    private final Health from;
    private final Health to;

    /**
     * From and to are stored as given. Nothing checks that they differ or are non-null.
     */
    public HealthStateChangedEvent(Survivor survivor, Health from, Health to) {
        super(survivor);
        this.from = from;
        this.to = to;
    }

    public Health getFrom() {
        return from;
    }

    public Health getTo() {
        return to;
    }
}
