/*
 * Hex perk bound to one totem. onTotemInit stores the totem assigned to this perk. Until that
 * totem is cleansed, every fast vault by a survivor blocks the vaulted block for 240. Cleansing
 * turns off both the displayed status and the local turnedOn flag, and the vault handler checks
 * that flag.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.VaultEvent;
import org.evneno.deadbymoonlight.events.player.killer.TotemInitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.TotemCleansedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class HexCrowdControl extends PassivePerk {

    private Totem totem;
    /**
     * Starts true, so vault blocking works from construction until the totem is cleansed; nothing
     * sets it back to true.
     */
    private boolean turnedOn;

    public HexCrowdControl(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
        this.turnedOn = true;
    }

    @Override
    public String getName() {
        return "Hex: Crowd Control";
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
        return 1;
    }

    @EventHandler
    public void onTotemInit(final TotemInitEvent event) {
        // Identity comparison: only the init event aimed at this perk instance sets the totem.
        if (event.getPerk() == this) {
            this.totem = event.getTotem();
        }
    }

    @EventHandler
    public void onTotemCleanse(final TotemCleansedEvent event) {
        if (event.getTotem().equals(this.totem)) {
            this.setDisplayStatus(false);
            this.turnedOn = false;
        }
    }

    @EventHandler
    public void onVault(final VaultEvent event) {
        // Slow vaults, and vaults by anyone who is not a survivor, are ignored.
        if (event.getPerkUser() instanceof Survivor && this.turnedOn && event.isFast()) {
            getPerkUser().getGame().getWorldManager().ifPresent(wm -> {
                wm.blockVault(event.getBlock(), 240);
            });
        }
    }
}
