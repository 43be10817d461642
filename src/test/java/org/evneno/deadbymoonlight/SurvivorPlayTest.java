package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.Totem;
import org.evneno.deadbymoonlight.items.Toolbox;
import org.evneno.deadbymoonlight.util.Health;
import org.junit.jupiter.api.Test;

/** Issue 8 job 7 (survivor play) and issue 5: generators, skill checks, chests and their items. */
class SurvivorPlayTest extends SurvivorGame {

    /** Issue 5 and job 7: a repair to done with great skill checks along the way powers the exit gates. */
    @Test
    void repairWithSkillChecksPowersTheGates() {
        start("slow");
        Generator gen = wm.getGenerators().get(0);
        standBy(alice, gen.getLocation());
        rightClick(alice, gen.getLocation());
        assertTrue(survivor(alice).isRepairing());
        // Plays long enough for the repair to finish; the great-check message below shows that
        // play answers alice's skill checks along the way.
        play(4200, alice);
        assertTrue(gen.isDone());
        assertTrue(saw(alice, "+150 Great Skill Check"));
        assertTrue(saw(alice, "A Generator has been completed!"));
        assertTrue(wm.getExitGatesPowered());
        assertTrue(saw(bob, "The Exit Gates are powered!"));
    }

    /** A failed skill check takes 10% of the generator and stops the repair; a blocked generator refuses it. */
    @Test
    void failedSkillCheckAndBlockedGenerator() {
        start("slow");
        Generator gen = wm.getGenerators().get(0);
        standBy(alice, gen.getLocation());
        rightClick(alice, gen.getLocation());
        // Waits, with a cap of 5000 ticks, until a skill check is up, and does not answer it.
        for (int t = 0; t < 5000 && !survivor(alice).hasSkillCheck(); t++) host.tick(1);
        double before = gen.getProgress();
        // Letting 40 ticks pass unanswered makes the check fail, which must end the repair.
        host.tick(40);
        assertFalse(survivor(alice).isRepairing());
        // Allows for up to 40 ticks of repair at 0.1125 each, less the 10% penalty, clamped at 0.
        // For example, 30 before with a max of 90 allows at most 30 + 4.5 - 9 = 25.5.
        assertTrue(gen.getProgress() <= Math.max(0, before + 40 * 0.1125 - gen.getMaxProgress() * 0.1));

        // A disabled generator must refuse the click with a message containing "blocked".
        gen.setEnabled(false);
        rightClick(alice, gen.getLocation());
        assertFalse(survivor(alice).isRepairing());
        assertTrue(saw(alice, "blocked"));
    }

    /** Issue 5: the killer kicks a generator nobody repairs and it regresses. */
    @Test
    void killerKicksGeneratorAndItRegresses() {
        start("forest");
        Generator gen = wm.getGenerators().get(0);
        standBy(alice, gen.getLocation());
        rightClick(alice, gen.getLocation());
        while (gen.getProgress() < 2 || survivor(alice).hasSkillCheck()) play(1, alice);
        alice.closeInventory();
        assertFalse(survivor(alice).isRepairing());
        assertTrue(gen.getRepairing().isEmpty());
        double before = gen.getProgress();
        standBy(kim, gen.getLocation());
        for (int kick = 1; kick <= 3; kick++) {
            rightClick(kim, gen.getLocation());
            // The float cast makes the count print as 1.0, 2.0, 3.0, as in the kick message.
            assertTrue(host.messages(kim).contains("Kick progress: [" + (float) kick + " / 3]"));
            host.tick(11);
        }
        assertTrue(host.messages(kim).contains("+100 Damage Generator"));
        assertTrue(gen.isRegressing());
        // Within 20 ticks of the third kick, the regression must remove more than one point of
        // progress.
        host.tick(20);
        assertTrue(gen.getProgress() < before - 1.0);
    }

    /** Job 7: healing another survivor from injured to healthy. */
    @Test
    void healAnotherSurvivor() {
        start("forest");
        hit(bob);
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        rightClick(alice, bob);
        play(400, alice);
        assertEquals(Health.HEALTHY, survivor(bob).getStatus());
        assertTrue(saw(alice, "+500 Heal"));
    }

    /** Job 7: a sprinting vault near the killer earns points and the third vault blocks it; a pallet drop stuns. */
    @Test
    void vaultAndPalletDrop() {
        start("forest");
        org.bukkit.World w = alice.getWorld();
        // A stone block with stone on either side one block up forms the vault spot at z 41, about
        // ten blocks from kim.
        w.getBlockAt(0, 64, 41).setType(Material.STONE);
        w.getBlockAt(1, 65, 41).setType(Material.STONE);
        w.getBlockAt(-1, 65, 41).setType(Material.STONE);
        kim.teleport(new Location(w, 0.5, 64, 30.5));
        alice.teleport(new Location(w, 0.5, 64, 40.5));
        alice.setSprinting(true);
        // Each move up by 0.4 counts as one vault; the third vault must block the spot.
        for (int i = 0; i < 3; i++) {
            move(alice, new Location(w, 0.5, 64.4, 40.5));
            host.tick(11);
        }
        assertTrue(saw(alice, "+100 Fast Vault"));
        assertTrue(wm.isVaultBlocked(w.getBlockAt(0, 64, 41)));

        // Two blocks from kim at z 30.5, so the drop reaches him and slows him.
        Location pallet = new Location(w, 0, 64, 32);
        pallet.getBlock().setType(DeadByMoonlight.PALLET_MATERIAL);
        rightClick(alice, pallet);
        // A dropped pallet becomes stripped oak wood.
        assertEquals(Material.STRIPPED_OAK_WOOD, pallet.getBlock().getType());
        assertTrue(kim.hasPotionEffect(PotionEffectType.SLOW));
        assertTrue(saw(alice, "+1000"));
    }

    /** Issue 5 and job 7: a searched chest gives a toolbox, and the toolbox makes a repair much faster. */
    @Test
    void chestGivesToolboxThatSpeedsRepair() {
        // kim joins and is made op before start, so the admin command can disable the med-kit and
        // the chest cannot give it.
        kim = player("kim");
        host.op(kim);
        assertTrue(run(kim, "dbm admin disable item med-kit").get(0).contains("Med-Kit"));
        start("forest");
        Location chest = new Location(alice.getWorld(), 5, 64, -10);
        standBy(alice, chest);
        rightClick(alice, chest);
        play(300, alice);
        click(alice, 13);
        Item item = survivor(alice).getItem().get();
        assertInstanceOf(Toolbox.class, item);
        // The item found must sit in the first hotbar slot.
        assertEquals(item.getItemStack(), alice.getInventory().getItem(0));
        alice.closeInventory();

        Generator gen = wm.getGenerators().get(0);
        standBy(alice, gen.getLocation());
        rightClick(alice, gen.getLocation());
        // With the toolbox, 12 played ticks must be enough to finish the repair.
        play(12, alice);
        assertTrue(gen.isDone());
    }

    /** Job 7: cleansing a dull totem; issue 11: another survivor's refused click leaves the cleanse going. */
    @Test
    void cleanseTotem() {
        start("forest");
        Totem totem = wm.getTotems().get(0);
        standBy(alice, totem.getLocation());
        rightClick(alice, totem.getLocation());
        host.tick(100);
        standBy(bob, totem.getLocation());
        // bob's click on the totem alice is cleansing must be refused.
        rightClick(bob, totem.getLocation());
        assertTrue(saw(bob, "This Totem is already being cleansed."));
        Generator gen = wm.getGenerators().get(0);
        // bob then starts and leaves a repair; alice's cleanse must go on through the next 200
        // ticks.
        standBy(bob, gen.getLocation());
        rightClick(bob, gen.getLocation());
        bob.closeInventory();
        host.tick(200);
        assertTrue(totem.isCleansed());
        // A cleansed totem becomes redstone wire.
        assertEquals(Material.REDSTONE_WIRE, totem.getLocation().getBlock().getType());
        assertTrue(saw(alice, "+1000 Cleansed"));
    }
}
