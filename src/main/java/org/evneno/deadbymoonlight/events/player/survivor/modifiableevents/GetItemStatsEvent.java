/*
 * Holds an item's modifier and durability for a survivor as two separate floats that can only be
 * scaled, not set.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetItemStatsEvent extends PlayerEvent {

	private float modifier;
	private float durability;
	
	public GetItemStatsEvent(final Survivor survivor, final float modifier, final float durability) {
		super(survivor);
		
		this.modifier = modifier;
		this.durability = durability;
	}

	public float getModifier() {
		return modifier;
	}
	
	public float getDurability() {
		return durability;
	}
	
	public void multiplyDurability(final float by) {
		// A factor of zero or below is ignored. For example, a durability of 10 times 0.5F gives
		// 5, while times -1 stays 10.
		if (by > 0) durability *= by;
	}
	
	public void multiplyModifier(final float by) {
		if (by > 0) modifier *= by;
	}
	
}
