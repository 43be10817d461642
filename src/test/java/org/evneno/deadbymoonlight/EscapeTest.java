package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Hatch;
import org.evneno.deadbymoonlight.util.Health;
import org.junit.jupiter.api.Test;

/** Issue 8 job 9 (hooks and escapes) and issue 5: exit gates, the hatch, hook holograms. */
class EscapeTest extends SurvivorGame {

    /**
     * Repairs generators one at a time with alice until the gates are powered, and stops at the
     * first generator reached after that.
     */
    private void repairAll() {
        for (Generator gen : wm.getGenerators()) {
            if (wm.getExitGatesPowered()) break;
            standBy(alice, gen.getLocation());
            rightClick(alice, gen.getLocation());
            play(60, alice);
        }
    }

    /** Before the gates are powered a lever refuses to open, and the hatch stays shut while two survivors live. */
    @Test
    void gateNeedsPowerAndHatchNeedsLastSurvivor() {
        start("forest");
        Location lever = buildGate();
        // Puts alice one block below the lever and half a block off on x and z, so that her click
        // is taken as a use of the lever.
        alice.teleport(lever.clone().add(0.5, -1, -0.5));
        rightClick(alice, lever);
        // There is still a generator to repair, so the lever answers with the count and no lever
        // is listed as opened.
        assertTrue(saw(alice, "You still need to repair 1 generators"));
        assertTrue(wm.getExitLevers().isEmpty());
        Hatch hatch = wm.getHatch();
        // The hatch may not exist yet; a missing hatch counts as shut.
        assertTrue(hatch == null || !hatch.isOpen());
    }

    /** Issue 5 and job 9: gates powered, a gate opened, one survivor escapes through it and the last through the hatch. */
    @Test
    void escapeThroughGateAndHatch() {
        start("forest");
        repairAll();
        assertTrue(saw(bob, "The Exit Gates are powered!"));
        Location lever = buildGate();
        alice.teleport(lever.clone().add(0.5, -1, -0.5));
        rightClick(alice, lever);
        // 410 ticks (about 20.5 s at 20 ticks a second) let the gate finish opening.
        host.tick(410);
        assertTrue(wm.getExitLevers().get(0).getIsOpen());
        assertTrue(wm.isEndGame());
        // An open gate clears the block at 52, 65, 50.
        assertEquals(Material.AIR, lever.getWorld().getBlockAt(52, 65, 50).getType());

        // Only the move event is fired, and its target is in the cleared gateway, which counts as
        // an escape.
        move(alice, new Location(lever.getWorld(), 52.5, 64, 50.5));
        assertEquals(Health.ESCAPED, survivor(alice).getStatus());
        assertTrue(saw(alice, "You escaped!"));

        // With alice escaped, bob is the last survivor, so the hatch is open.
        Hatch hatch = wm.getHatch();
        assertTrue(hatch.isOpen());
        // The move target is two blocks below the hatch, which counts as going through it.
        move(bob, hatch.getLocation().add(0.5, -2, 0.5));
        assertTrue(saw(bob, "+2500 Hatch Escape"));
        assertFalse(game.getIsInProgress());
    }

    /** Issue 5 and job 9: a hooked survivor shows a hologram to the others and is rescued by another, whose Borrowed Time perk (issue 3) gives Endurance. */
    @Test
    void hookHologramAndRescue() {
        start("forest", "Borrowed Time");
        hook(bob);
        // There is one hologram for the one hooked survivor. It is shown to the others and not to
        // the survivor on the hook.
        assertEquals(1, HologramsAPI.getHolograms(plugin).size());
        var hologram = HologramsAPI.getHolograms(plugin).iterator().next();
        assertTrue(hologram.getVisibilityManager().isVisibleTo(alice));
        assertFalse(hologram.getVisibilityManager().isVisibleTo(bob));

        alice.teleport(bob.getLocation());
        rightClick(alice, bob);
        // 80 ticks (4 s) let the rescue finish.
        host.tick(80);
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        assertTrue(saw(alice, "+1000 Rescue"));
        assertTrue(HologramsAPI.getHolograms(plugin).isEmpty());
        // alice's Borrowed Time gives the unhooked bob Endurance: the next hit leaves him standing
        assertTrue(survivor(bob).getStatusEffect("Endurance").isRunning());
        hit(bob);
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        assertFalse(survivor(bob).getStatusEffect("Endurance").isRunning());
    }

    /** Adrenaline is held while its owner hangs as the gates are powered, and her rescue heals her and speeds her up. */
    @Test
    void adrenalineHeldOnTheHookFiresOnRescue() {
        start("forest", "Adrenaline");
        hook(alice);
        // One repaired generator is enough to power the gates here, as the assertion that follows
        // shows.
        Generator gen = wm.getGenerators().get(0);
        standBy(bob, gen.getLocation());
        rightClick(bob, gen.getLocation());
        play(60, bob);
        assertTrue(wm.getExitGatesPowered());
        // Adrenaline does not fire while its owner hangs on the hook.
        assertFalse(alice.hasPotionEffect(PotionEffectType.SPEED));
        bob.teleport(alice.getLocation());
        rightClick(bob, alice);
        host.tick(80);
        // A plain rescue leaves the survivor injured, so healthy here shows the held Adrenaline
        // fired.
        assertEquals(Health.HEALTHY, survivor(alice).getStatus());
        assertTrue(alice.hasPotionEffect(PotionEffectType.SPEED));
    }

    /** Each hook takes a stage: hooked again after a first-stage rescue, the survivor is in the second stage at once. */
    @Test
    void secondHookStartsInTheSecondStage() {
        start("forest");
        hook(bob);
        // The player's level shows the hook stage: 1 in the first stage, 0 in the second.
        assertEquals(1, bob.getLevel());
        alice.teleport(bob.getLocation());
        rightClick(alice, bob);
        host.tick(80);
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        hook(bob);
        host.tick(20);
        assertEquals(0, bob.getLevel());
        assertTrue(saw(bob, "Mash your Sneak button!"));
    }

    /** Issue 11: a survivor who holds Sneak as the first stage ends leaves the escape attempt, and another rescues him. */
    @Test
    void sneakingIntoTheSecondStageStillLetsAnotherRescue() {
        start("forest");
        hook(bob);
        // 1185 ticks stop 15 ticks short of the 1200-tick first stage. The 30 ticks with Sneak
        // held then cross into the second stage.
        host.tick(1185);
        bob.setSneaking(true);
        host.tick(30);
        assertEquals(0, bob.getLevel());
        alice.teleport(bob.getLocation());
        rightClick(alice, bob);
        // 16 presses 5 ticks apart span the 80 ticks a rescue takes, so the rescue goes on while
        // bob mashes.
        for (int i = 0; i < 16; i++) {
            fire(new PlayerToggleSneakEvent(bob, true));
            host.tick(5);
        }
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        assertTrue(saw(alice, "+1000 Rescue"));
    }

    /**
     * Job 9: struggling holds off the sacrifice in the second stage, not struggling ends it; the last survivor's
     * hatch is closed by the killer, which starts the end-game collapse that sacrifices her.
     */
    @Test
    void struggleSacrificeAndEndGameCollapse() {
        start("forest");
        hook(bob);
        // 1200 ticks (60 s) end the first stage.
        host.tick(1200);
        assertTrue(saw(bob, "Mash your Sneak button!"));
        // 40 presses 5 ticks apart keep bob on the hook through 200 ticks of the second stage.
        for (int i = 0; i < 40; i++) {
            fire(new PlayerToggleSneakEvent(bob, true));
            host.tick(5);
        }
        assertEquals(Health.ON_HOOK, survivor(bob).getStatus());
        // 30 ticks without mashing end the struggle in a sacrifice.
        host.tick(30);
        assertEquals(Health.DEAD, survivor(bob).getStatus());
        assertTrue(saw(kim, "+200 Sacrifice"));

        Hatch hatch = wm.getHatch();
        assertTrue(hatch.isOpen());
        // Stands kim one block east of the hatch, at the centre of that block.
        kim.teleport(hatch.getLocation().add(1.5, 0, 0.5));
        rightClick(kim, hatch.getLocation());
        assertFalse(hatch.isOpen());
        assertTrue(wm.isEndGame());
        assertTrue(wm.getExitGatesPowered());
        // 2420 ticks (121 s) let the collapse run out.
        host.tick(2420);
        assertTrue(saw(kim, "Time is up! The remaining survivor is sacrificed to the Entity."));
        assertTrue(saw(kim, "+500 Time's Up!"));
        assertFalse(game.getIsInProgress());
    }
}
