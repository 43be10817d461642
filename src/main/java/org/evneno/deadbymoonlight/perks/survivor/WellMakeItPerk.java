/*
 * Survivor perk built on CooldownPerk. When its owner is among the healers who finish healing
 * someone off the hook, onHealFinish turns it on. While it is on, onHealSpeed multiplies the
 * owner's heal speed on other survivors who are not hooked. Whether it is on is read through
 * isTurnedOn from the base class.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealFinishedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class WellMakeItPerk extends CooldownPerk {
	private final double percentage;

	public WellMakeItPerk(JavaPlugin javaPlugin, PerkUser p) {
		super(javaPlugin, p, true);
		// The default of 50 gives (100 + 50) / 100.0 = 1.5, which is a 50% faster heal.
		percentage = (100 + getValueFromConfig("percentage", 50)) / 100.0;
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

	@Override
	public String getName() {
		return "We'll Make It";
	}

	@EventHandler
	public void onHealFinish(HealFinishedEvent event) {
		// The cast assumes the perk owner is a Survivor. Only heals that started from ON_HOOK
		// switch the boost on, and a heal from any other state leaves it unchanged.
		if(event.getHealers().contains((Survivor) getPerkUser()) && event.getHealedFrom() == Health.ON_HOOK) {
			on();
		}
	}

	@EventHandler
	public void onHealSpeed(GetHealSpeedEvent event) {
		// Boosts only heals of others who are not hooked, while the boost is active.
		if(isTurnedOn() && event.getPerkUser().equals(getPerkUser()) && !event.isSelfHeal()
				&& event.getHealed().getStatus() != Health.ON_HOOK) {
			event.setValue(event.getValue() * percentage);
		}
	}

	@Override
	protected int getCooldownTime() {
		// The value is handed to CooldownPerk, which decides how it is used.
		return 1800;
	}
}
