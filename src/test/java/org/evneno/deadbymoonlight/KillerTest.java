/*
 * Checks what the killer can do in a running forest game: hit, swing and miss, pick up and hook a
 * survivor, break a dropped pallet and close the hatch. Each test starts the game through the
 * lobby with startGame, so the killer begins at its spawn (-10, 0) and the survivors at x 10.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Hatch;
import org.evneno.deadbymoonlight.game.WorldManager;
import org.evneno.deadbymoonlight.util.Health;
import org.junit.jupiter.api.Test;

class KillerTest extends LobbyFixture {
    private Health health(Player s) {
        return survivor(s).getStatus();
    }

    @Test
    void hitInjuresAndTheAttackCooldownBlocksTheNextHitUntilItEnds() {
        Player k = player("k"), s = player("s");
        startGame(k, s);
        EntityDamageByEntityEvent first = hit(k, s);
        // The hit goes through with no damage; only the survivor's state moves, from HEALTHY to
        // INJURED.
        assertFalse(first.isCancelled() || first.getDamage() > 0);
        assertEquals(Health.INJURED, health(s));
        assertTrue(host.messages(k).contains("+300 Hit"));
        // A second hit at once falls inside the attack cooldown and is cancelled, leaving the
        // state as it was.
        assertTrue(hit(k, s).isCancelled());
        assertEquals(Health.INJURED, health(s));
        // After 60 ticks, three seconds, a hit lands again and takes the survivor from INJURED to
        // ON_GROUND.
        host.tick(60);
        assertFalse(hit(k, s).isCancelled());
        assertEquals(Health.ON_GROUND, health(s));
    }

    @Test
    void aMissedSwingBlocksAHit() {
        Player k = player("k"), s = player("s");
        startGame(k, s);
        // A swing that hits nobody also starts the cooldown, so the following hit is cancelled.
        swing(k);
        assertTrue(hit(k, s).isCancelled());
        assertEquals(Health.HEALTHY, health(s));
    }

    @Test
    void pickUpADownedSurvivorAndCarryThemToAHook() {
        // A second survivor keeps the game running once the first is hooked, which the last
        // assertion checks.
        Player k = player("k"), s = player("s"), t = player("t");
        Game game = startGame(k, s, t);
        hit(k, s);
        host.tick(60);
        hit(k, s);
        // The killer still stands at its spawn, about 20 blocks from the downed survivor, so the
        // pick-up is refused.
        rightClick(k, s);
        assertTrue(host.messages(k).contains("You are too far away from the Survivor."));
        k.teleport(s.getLocation());
        rightClick(k, s);
        assertEquals(Health.ON_KILLER, health(s));
        assertEquals(List.of(s), k.getPassengers());
        walk(k, 0.2, 20.2);
        assertEquals(Health.ON_HOOK, health(s));
        // The hooked survivor is placed one block above the hook point (0, 64, 20).
        assertEquals(new Location(k.getWorld(), 0, 65, 20), s.getLocation());
        assertTrue(host.messages(k).contains("+100 Hook"));
        assertTrue(game.getIsInProgress());
    }

    @Test
    void breakingADroppedPalletGivesPoints() {
        Player k = player("k"), s = player("s");
        startGame(k, s);
        Block pallet = Bukkit.getWorld("world").getBlockAt(30, 64, -30);
        pallet.setType(DeadByMoonlight.PALLET_MATERIAL);
        // The survivor stands one block from the pallet to drop it; a dropped pallet turns into
        // stripped oak wood.
        s.teleport(new Location(s.getWorld(), 30, 64, -29));
        rightClick(s, pallet.getLocation());
        assertEquals(Material.STRIPPED_OAK_WOOD, pallet.getType());
        BlockBreakEvent e = fire(new BlockBreakEvent(pallet, k));
        assertFalse(e.isCancelled());
        assertTrue(host.messages(k).contains("+100 Destruction"));
    }

    @Test
    void closingTheOpenHatch() {
        Player k = player("k"), s = player("s");
        Game game = startGame(k, s);
        WorldManager wm = game.getWorldManager().get();
        Hatch hatch = wm.getHatch();
        assertTrue(hatch.isOpen());
        // From the spawn the hatch at (30, 30) is out of reach; standBy moves the killer one block
        // east of it.
        rightClick(k, hatch.getLocation());
        assertTrue(host.messages(k).contains("The Hatch is too far away!"));
        standBy(k, hatch.getLocation());
        rightClick(k, hatch.getLocation());
        assertFalse(hatch.isOpen());
        assertTrue(host.messages(k).contains("+250 Hatch Close"));
        // Closing the hatch also starts the end game.
        assertTrue(wm.isEndGame());
    }
}
