/*
 * Hex perk bound to two totems. Each TotemInitEvent aimed at this instance adds its totem to the
 * set. The first cleanse of any of them announces it and exposes every survivor for exposedTime.
 * It then turns the remaining totems dull and empties the set, so later cleanses no longer match.
 */
package org.evneno.deadbymoonlight.perks.killer;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.TotemInitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.TotemCleansedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class HexHauntedGround extends PassivePerk {

    private final int exposedTime;

    //unfortunately used for dull lookup rather than number of totems alive
    private HashSet<Totem> totems;

    public HexHauntedGround(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
        this.totems = new HashSet<>();
        // Default 1200; passed to each survivor's Exposed effect when a totem is cleansed.
        this.exposedTime = getValueFromConfig("exposedTime", 1200);
    }

    @Override
    public boolean isKiller() {
        return true;
    }

    @Override
    public boolean isSurvivor() {
        return false;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 2;
    }

    @Override
    public String getName() {
        return "Hex: Haunted Ground";
    }

    @EventHandler
    public void onTotemInit(final TotemInitEvent event) {
        if (event.getPerk() == this) {
            this.totems.add(event.getTotem());
        }
    }

    @EventHandler
    public void onTotemCleanse(final TotemCleansedEvent event) {
        // Only totems still in the set trigger the effect; once the set is cleared, cleansing the
        // former partner totem does nothing here.
        if (this.totems.contains(event.getTotem())) {
            this.totems.remove(event.getTotem());
            getPerkUser().getGame().announce(ChatColor.RED + getName() + ChatColor.YELLOW + " was cleansed.");
            for (final Survivor survivor : getPerkUser().getGame().getPlayerManager().getSurvivors()) {
                // Every survivor returned by getSurvivors receives Exposed for the same duration.
                survivor.getStatusEffect("Exposed").on(this.exposedTime);
            }
            for (final Totem totem : this.totems) {
                // The remaining totems are made dull before the set is cleared, so none of this
                // perk's hexes is left standing.
                totem.setDull();
            }
            // The dull totems are no longer hex totems of this perk.
            this.totems.clear();
        }
    }
}
