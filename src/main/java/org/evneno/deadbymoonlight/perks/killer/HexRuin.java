/*
 * Hex perk bound to one totem set by onTotemInit. When a survivor stops repairing and nobody is
 * left on the generator, that survivor is notified of the hex. The generator then starts
 * regressing with percentage passed as the second argument. This continues until the totem is
 * cleansed.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.TotemInitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.StoppedRepairingGeneratorEvent;
import org.evneno.deadbymoonlight.events.player.survivor.TotemCleansedEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class HexRuin extends PassivePerk {

    private Totem totem;
    private double percentage;

    public HexRuin(final JavaPlugin plugin, final PerkUser p){
        super(plugin, p);
        // The default 200 becomes 2.0 and is handed to regressStart.
        this.percentage = getValueFromConfig("percentage", 200) / 100.0;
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

    @Override
    public String getName() {
        return "Hex: Ruin";
    }

    @EventHandler
    public void onTotemInit(final TotemInitEvent event){
        if (event.getPerk() == this) {
            this.totem = event.getTotem();
        }
    }

    @EventHandler
    public void onGeneratorStop(final StoppedRepairingGeneratorEvent event) {
        final Generator generator = event.getGenerator();
        // The totem is read without a null check, so onTotemInit must have set it before any
        // repair stops. The size check means regression starts only after the last repairer
        // leaves.
        if (!this.totem.isCleansed() && generator.getRepairing().size() == 0) {
            ((Survivor) event.getPerkUser()).notifyHex(this);
            generator.regressStart(0, this.percentage);
        }
    }

    @EventHandler
    public void onCleanse(final TotemCleansedEvent event) {
        if (event.getTotem().equals(this.totem)) {
            // Cleansing only hides the status; onGeneratorStop stops acting because it checks
            // isCleansed on the totem.
            setDisplayStatus(false);
        }
    }
}
