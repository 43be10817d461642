/*
 * Checks three ways a forest game can end: the only survivor is hooked, a survivor quits the
 * server, or the killer leaves. Each test ends the game and checks the points the players are
 * shown. Counts from /dbm stats are read before and after the game, so the checks hold whatever
 * earlier runs left in the database.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.Game;
import org.junit.jupiter.api.Test;

class GameEndTest extends LobbyFixture {
    /** The first number after the text in what the player was last sent that holds it. */
    private static int number(List<String> messages, String before) {
        // Scanning from the newest message back means a later stats reply wins over an earlier one
        // in the same list.
        for (int i = messages.size() - 1; i >= 0; i--) {
            // The text is used as a regular expression, so it must not hold special characters.
            Matcher m = Pattern.compile(before + "(\\d+)").matcher(messages.get(i));
            if (m.find()) return Integer.parseInt(m.group(1));
        }
        throw new AssertionError("no \"" + before + "\" in " + messages);
    }

    /** What /dbm stats arena forest shows the player. */
    private List<String> stats(Player p) {
        // The returned list holds every message the player has had, not only this reply; number
        // picks the newest match.
        run(p, "dbm stats arena forest");
        host.tick(1);
        return host.messages(p);
    }

    @Test
    void aSacrificeEndsTheGameShowsThePointsAndWritesTheRowAndBloodpoints() throws SQLException {
        Player k = player("k"), s = player("s");
        int trials = number(stats(k), "Trials played: ");
        // A player with no row yet reads -1, counted here as 0 bloodpoints.
        int before = Math.max(storedBloodpoints(k), 0);
        Game game = startGame(k, s);
        k.teleport(s.getLocation());
        hit(k, s);
        // 60 ticks lets the attack cooldown end, so the second hit downs the survivor.
        host.tick(60);
        hit(k, s);
        rightClick(k, s);
        // The point (0, 20) is a hook spot in the written arena, so walking there hooks the
        // carried survivor.
        walk(k, 0, 20);
        host.tick(20);
        assertFalse(game.getIsInProgress());
        assertTrue(host.messages(s).contains("You died!"));
        List<String> shown = host.messages(k);
        // Hunter 600 is the two hits at 300 each.
        assertTrue(shown.containsAll(List.of("Points:", "Hunter: 600", "Sacrifice: 300", "Deviousness: 2500")));
        int total = number(shown, "Total: ");
        List<String> arena = stats(k);
        assertEquals(trials + 1, number(arena, "Trials played: "));
        run(k, "dbm stats player k");
        host.tick(1);
        assertEquals("k has " + (before + total) + " bloodpoints.", last(k));
        // The row is read again after the host stops, so the value is the one left in the
        // database.
        host.stop();
        assertEquals(before + total, storedBloodpoints(k));
    }

    @Test
    void aSurvivorQuittingMidGameEndsItAndCountsForTheKillersPoints() {
        Player k = player("k"), s = player("s");
        int left = number(stats(k), "Disconnected: ");
        Game game = startGame(k, s);
        host.quit(s);
        assertFalse(game.getIsInProgress());
        // The quit is the killer's only score here, so it makes up the whole Brutality line.
        assertTrue(host.messages(k).containsAll(List.of("+625 Survivor Quit", "Brutality: 625")));
        assertEquals(left + 1, number(stats(k), "Disconnected: "));
    }

    @Test
    void theKillerLeavingLetsTheSurvivorsEscapeAndEndsTheGame() {
        Player k = player("k"), s = player("s");
        Game game = startGame(k, s);
        run(k, "dbm leave");
        assertFalse(game.getIsInProgress());
        // With the killer gone, the survivor is given the escape points and removed from the game.
        assertTrue(host.messages(s).containsAll(List.of("+5000 Survived", "Survival: 5000")));
        assertFalse(game.getPlayerManager().isInGame(s));
    }
}
