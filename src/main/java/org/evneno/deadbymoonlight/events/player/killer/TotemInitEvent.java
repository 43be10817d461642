package org.evneno.deadbymoonlight.events.player.killer;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * Event raised when a totem becomes the hex totem of one of the Killer's perks, with that perk and
 * that totem.
 */
public final class TotemInitEvent extends PlayerEvent {
	private final Perk perk;
	private final Totem totem;

	public TotemInitEvent(Killer killer, Perk perk, Totem totem) {
		// The Killer is stored as the event's player, so getPerkUser() returns it.
		super(killer);
		this.perk = perk;
		this.totem = totem;
	}

	/**
	 * @return The hex perk the totem now belongs to
	 */
	public Perk getPerk() {
		// The same Perk object that was passed in, not a copy.
		return perk;
	}

	public Totem getTotem() {
		return totem;
	}
}
