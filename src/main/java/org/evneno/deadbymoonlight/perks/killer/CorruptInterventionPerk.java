/*
 * Disables the three generators farthest from the killer. At game start, onStart registers the
 * timer runnables and calls on(). The ON step ranks generators by distance from the killer, adds
 * the top three to generators and disables them. The OFF step re-enables every generator held in
 * that list.
 */
package org.evneno.deadbymoonlight.perks.killer;

import java.util.ArrayList;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class CorruptInterventionPerk extends CooldownPerk {

    public CorruptInterventionPerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p, true);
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

    /**
     * Generators disabled by the ON step; the OFF step reads this list to enable them again.
     */
    ArrayList<Generator> generators = new ArrayList<>();

    @Override
    public String getName() {
        return "Corrupt Intervention";
    }

    @EventHandler
    public void onStart(@SuppressWarnings("unused") final GameStartedEvent event) {
        addRunnable(this::onCooldownOff, TimerEventType.OFF);
        addRunnable(this::onCooldownOn, TimerEventType.ON);
        on();
    }

    private void onCooldownOff(){
        if(getPerkUser() != null) {
            for (Generator g : generators) {
                g.setEnabled(true);
            }
        }
    }

    private void onCooldownOn(){
        // Without a world manager there are no generators to pick, so nothing is disabled.
        if (!getPerkUser().getGame().getWorldManager().isPresent()) {
            return;
        }
        // Copied into a new list so the index lookups below work on one fixed order.
        final ArrayList<Generator> all = new ArrayList<>(getPerkUser().getGame().getWorldManager().get().getGenerators());
        double maxDistance = 0;
        double maxDistance2 = 0;
        double maxDistance3 = 0;

        int index = 0;
        int index2 = 0;
        int index3 = 0;

        // find the three generators farthest from the killer
        for (int i = 0; i < all.size(); i++) {
            final double distance = all.get(i).getLocation().distance(getPerkUser().getPlayer().getLocation());
            // Keeps a running top three: a new maximum pushes the old first and second down one
            // place, and strict comparisons keep earlier generators ahead on ties. For example,
            // distances 10, 30, 20, 25 end with indices 1, 3 and 2 as first, second and third.
            if (distance > maxDistance) {
                maxDistance3 = maxDistance2;
                index3 = index2;
                maxDistance2 = maxDistance;
                index2 = index;
                maxDistance = distance;
                index = i;
            } else if (distance > maxDistance2) {
                maxDistance3 = maxDistance2;
                index3 = index2;
                maxDistance2 = distance;
                index2 = i;
            } else if (distance > maxDistance3) {
                maxDistance3 = distance;
                index3 = i;
            }
        }

        // If there are fewer than three generators, unfilled indices stay 0, so the generator at
        // index 0 can be added more than once.
        generators.add(all.get(index));
        generators.add(all.get(index2));
        generators.add(all.get(index3));

        for(Generator g : generators) {
            g.setEnabled(false);
        }
    }

    @Override
    protected int getCooldownTime() {
        return 2400;
    }
}
