/*
 * Passive killer perk that reacts only to its own user's vaults. Each vault blocks the vaulted
 * block for 320 through the world manager, if one is present. Each vault-slowness query is lowered
 * by one, so 3 becomes 2.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.VaultEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetVaultSlownessEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class BamboozlePerk extends PassivePerk {

    public BamboozlePerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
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
        return 0;
    }

    @Override
    public String getName() {
        return "Bamboozle";
    }

    @EventHandler
    public void onVault(final VaultEvent event) {
        // The equality check limits both effects to this perk's user; vaults by anyone else pass
        // through untouched.
        if (event.getPerkUser().equals(getPerkUser())) {
            event.getGame().getWorldManager().ifPresent(wm -> {
                wm.blockVault(event.getBlock(), 320);
            });
        }
    }

    @EventHandler
    public void onVaultSlowness(final GetVaultSlownessEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            event.setValue(event.getValue().intValue() - 1);
        }
    }
}
