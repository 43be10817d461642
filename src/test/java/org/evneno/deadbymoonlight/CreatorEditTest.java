/*
 * Checks two cases. Editing an arena that has a running game ends the game, removes its players,
 * shows the saved points as markers and refuses joins until the editor finishes. A player who is
 * in a game cannot create an arena.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.Game;
import org.junit.jupiter.api.Test;

/**
 * /dbm edit on an arena that has a game (issue 6, job 3 of issue 8).
 */
class CreatorEditTest extends HostTest {
    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    @Test
    void editEndsTheRunningGameAndRefusesJoins() {
        Player b = player("bob");
        Player c = player("carol");
        Game game = start("forest", c, b);
        // After 100 ticks the game must be in progress before the edit starts.
        host.tick(100);
        assertTrue(game.getIsInProgress());

        Player a = player("alice");
        host.op(a);
        run(a, "dbm edit forest");
        assertFalse(game.getIsInProgress());
        assertTrue(game.isBeingEdited());
        assertTrue(plugin.getGame(b).isEmpty());
        assertTrue(plugin.getGame(c).isEmpty());
        // The saved points are shown as markers.
        assertEquals(Material.ENDER_CHEST, Bukkit.getWorld("world").getBlockAt(20, 64, 0).getType());
        assertEquals(List.of("This Arena is being edited right now."), run(b, "dbm join forest"));

        run(a, "dbm finish");
        run(b, "dbm join forest");
        assertTrue(plugin.getGame(b).isPresent());
    }

    @Test
    void playerInAGameCannotCreate() {
        Player b = player("bob");
        host.op(b);
        run(b, "dbm join forest");
        assertEquals(List.of("You are already in a game."), run(b, "dbm create wood"));
        // The refused create leaves no session under that name.
        assertTrue(plugin.getCreatorSession("wood").isEmpty());
    }
}
