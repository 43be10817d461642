/*
 * Signals that the given survivor dropped a pallet. It carries no data beyond the player.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class PalletDropEvent extends PlayerEvent {
    public PalletDropEvent(Survivor survivor) {
        super(survivor);
    }
}
