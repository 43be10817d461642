/*
 * Gives the owner a speed boost when it stuns the killer with a pallet, using ExhaustionPerk's
 * on/isTurnedOn state to block repeats. At game start it registers onCooldownOff for the OFF timer
 * event, so the display comes back on when exhaustion ends. use() turns the display off when the
 * boost fires.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.StunnedKillerEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.ExhaustionPerk;
import org.evneno.deadbymoonlight.util.StunReason;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class SmashHitPerk extends ExhaustionPerk {

    private final int seconds = getValueFromConfig("seconds", 4);

    public SmashHitPerk(JavaPlugin plugin,PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public String getName() {
        return "Smash Hit";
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
    public void onStart(GameStartedEvent event) {
        // Must run at game start so that the OFF timer event calls onCooldownOff; without it the
        // display would stay off after the first use.
        addRunnable(this::onCooldownOff, TimerEventType.OFF);
    }

    @EventHandler
    public void stunnedEvent(StunnedKillerEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            // A stun during exhaustion does not trigger it.
            if (!isTurnedOn() && isStunFromPallet(event.getStunReason())) {
                use();
            }
        }
    }

    private boolean isStunFromPallet(StunReason reason) {
         // A stun counts as a pallet stun only when it carries a block whose type is
         // STRIPPED_OAK_WOOD. Stuns with no block, or with any other block, return false.
         if (reason.getBlock().isPresent()) {
             if (reason.getBlock().get().getType() == Material.STRIPPED_OAK_WOOD) {
                 return true;
             }
         }
         return false;
    }

    private void use() {
        // The default of 4 seconds gives 80 ticks of speed at amplifier 2, which is level III.
        getPerkUser().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED,seconds*20,2));
        // on() starts exhaustion, and the display is hidden until the OFF event calls
        // onCooldownOff.
        on();
        setDisplayStatus(false);
    }

    private void onCooldownOff() {
        setDisplayStatus(true);
    }
}
