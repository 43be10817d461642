/*
 * Passive survivor perk that speeds up its owner's heals of another survivor who is on the ground.
 * The config value "percentage" (default 100) is turned once, at construction, into a multiplier
 * that onHeal applies to the heal-speed event.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;
import org.evneno.deadbymoonlight.util.Health;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class WeAreGonnaLiveForeverPerk extends PassivePerk {
	private final double percent;

	public WeAreGonnaLiveForeverPerk(JavaPlugin javaPlugin, PerkUser p) {
		super(javaPlugin, p);
		// The value is turned from a bonus percentage into a factor, so the default of 100 gives
		// (100 + 100) / 100.0 = 2.0, and 50 would give 1.5.
		percent = (100 + getValueFromConfig("percentage", 100)) / 100.0;
	}

	@Override
	public String getName() {
		return "We're Gonna Live Forever";
	}

	@Override
	public boolean isKiller() {
		return false;
	}

	@Override
	public boolean isSurvivor() {
		return true;
	}

	@Override
	public int amountOfTotemsRequired() {
		return 0;
	}

	@EventHandler
	public void onHeal(GetHealSpeedEvent event) {
		// The perk owner must be the healer, the heal must not be a self-heal, and the healed
		// survivor must be on the ground. The factor multiplies whatever value the event already
		// holds.
		if(event.getPerkUser().equals(getPerkUser()) && !event.isSelfHeal()
					&& event.getHealed().getStatus() == Health.ON_GROUND) {
			event.setValue(event.getValue() * percent);
		}
	}
}
