/*
 * Carries a survivor's cleansing speed on a given totem, as a modifiable double starting at 1,
 * along with that totem.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;

public final class GetTotemCleanseSpeedEvent extends ModifiableEvent<Double> {

	private Totem totem;

	public GetTotemCleanseSpeedEvent(final Survivor survivor, Totem totem) {
		super(survivor, 1D);
		this.totem = totem;
	}

	public Totem getTotem() {
		return totem;
	}

}
