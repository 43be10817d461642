/*
 * Records that the given survivor escaped and how, as a fixed EscapeMethod value that listeners
 * can read.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.EscapeMethod;

public final class SurvivorEscapedEvent extends PlayerEvent {
    private final EscapeMethod escapeMethod;

    public SurvivorEscapedEvent(Survivor survivor, EscapeMethod escapeMethod) {
        super(survivor);
        this.escapeMethod = escapeMethod;
    }

    public EscapeMethod getEscapeMethod() {
        return escapeMethod;
    }
}
