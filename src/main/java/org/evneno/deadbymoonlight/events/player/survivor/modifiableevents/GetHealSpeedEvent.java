package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.MangledStatusEffect;
import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;

// there are two types of user available
// getPerkUser() - the survivor who is healing
// getHealed() - the survivor that is currently being healed 
// if getHealed() is getPerkUser(), it is a self heal
public final class GetHealSpeedEvent extends ModifiableEvent<Double> {
	
	static final double STANDARD_HEAL_AMOUNT = 0.5;
	
	private final Survivor healed;
	
	/**
	 * Starts from 0.5 for the healer, then applies the self-heal and Mangled reductions in order.
	 * Example: a self heal while injured, with no item and Mangled, gives 0.5 / 2 * 0.8 = 0.2.
	 */
	public GetHealSpeedEvent(final Survivor healer, final Survivor healed) {
		super(healer, STANDARD_HEAL_AMOUNT);
		this.healed = healed;
		
		// if we are self healing without an item, slow down healing on the ground/injured
		if (isSelfHeal() && (healed.getStatus() == Health.INJURED || healed.getStatus() == Health.ON_GROUND) && !healer.isHoldingItem()) {
			// Halving applies only when all three hold: it is a self heal, the healed survivor is
			// injured or on the ground, and no item is held.
			setValue(getValue() / 2);
		}
		
		//Speed of healing is reduced by 20% for as long as the Survivor is being Mangled.
		if (healed.getStatusEffect(MangledStatusEffect.NAME).isRunning()) {
			setValue(getValue() * 0.8);
		}
		
	}
	
	/**
	 * Compares the healer with the healed survivor by equals; true means the survivor is healing
	 * themselves.
	 */
	public boolean isSelfHeal() {
		return this.getPerkUser().equals(this.healed);
	}
	
	public Survivor getHealed() {
		return healed;
	}

	/**
	 * 
	 * @return The speed of this heal. Cannot exceed 1. 
	 */
	@Override
	public Double getValue() {
		// Caps what listeners read at 1, even if modifiers push the stored value higher; the
		// stored value itself is left uncapped.
		return Math.min(super.getValue(), 1D);
	}

}
