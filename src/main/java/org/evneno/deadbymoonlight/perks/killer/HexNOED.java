/*
 * The hex takes no totem at game start, since amountOfTotemsRequired is 0; it claims one only when
 * ExitGatesPoweredEvent fires. While that totem is not cleansed, each killer hit notifies and
 * exposes every survivor. Cleansing the totem hides the status and switches Exposed off for all
 * survivors.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.TotemCleansedEvent;
import org.evneno.deadbymoonlight.events.world.ExitGatesPoweredEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * Once the exit gates are powered, a dull totem becomes this hex;
 * while it stands, every killer hit exposes all survivors.
 */
public final class HexNOED extends Perk {

    private Totem totem;

    public HexNOED(final JavaPlugin plugin, final PerkUser perkUser) {
        super(plugin, perkUser);
        // Null until the gates are powered; onHit tests for null, so hits before then have no
        // effect.
        this.totem = null;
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
        return "Hex: No One Escapes Death";
    }

    @EventHandler
    public void onExitGatePower(final ExitGatesPoweredEvent event) {
        event.getGame().getWorldManager().ifPresent(wm -> {
            // Takes only the first active totem that is not already a hex; if every active totem
            // is a hex, none is assigned and hits have no effect.
            for (final Totem totem : wm.getActiveTotems()) {
                if (!totem.isHex()) {
                    totem.setHex(this);
                    this.totem = totem;
                    setDisplayStatus(true);
                    break;
                }
            }
        });
    }

    @EventHandler
    public void onHit(final KillerHitEvent event) {
        if (this.totem != null && !this.totem.isCleansed()) {
            event.getGame().getPlayerManager().getSurvivors().forEach(x -> {
                x.notifyHex(this);
                // on() is called without a duration here, and it is called again on every hit
                // while the totem stands.
                x.getStatusEffect("Exposed").on();
            });
        }
    }

    @EventHandler
    public void onCleanse(final TotemCleansedEvent event) {
        // Reference comparison with the stored totem; a cleanse of any other totem is ignored, as
        // is any cleanse before a totem is set.
        if (event.getTotem() == this.totem) {
            setDisplayStatus(false);
            event.getGame().getPlayerManager().getSurvivors().forEach(x ->
                x.getStatusEffect("Exposed").off()
            );
        }
    }
}
