/*
 * Drives /dbm through the test host as players and as a non-player sender, then compares the
 * replies, the saved config files and the tab-completion suggestions. Covered areas are help,
 * lists, admin toggles, reload, permission refusals and unknown names. run returns a command's
 * replies, and raw returns them with colour codes kept, for checks that depend on colour. After
 * each test, every message sent to any online player is checked for the missing-language-key text.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 2, 4, 13 and 14 of issue 8 (/dbm, its lists, toggles, reload and tab completion) and issue 7's texts.
 */
class CommandsTest extends HostTest {
    /**
     * The help reply is a single message, so the tests compare only its start.
     */
    private static final String HELP_START = "Dead by Moonlight commands:\n/dbm help -- Shows this list\n";
    private static final String PERMISSION = "You don't have permission for that.";

    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** Issue 7: no text the plug-in sent in a test is a missing key. */
    @AfterEach
    void noMissingText() {
        // Runs after every test and scans every message each online player received, so a missing
        // language key fails whichever test produced it.
        for (Player p : host.server().getOnlinePlayers()) {
            for (String m : host.messages(p)) assertFalse(m.contains("was not found in either languages"), m);
        }
    }

    private Player op(String name) {
        Player p = player(name);
        host.op(p);
        return p;
    }

    /** What the player was sent by the command, colour codes kept. */
    private List<String> raw(Player p, String line) {
        // Counting before the command and slicing afterwards gives only this command's messages.
        // The copy detaches them from the player's live message list.
        int before = p.getReceivedMessages().size();
        host.command(p, line);
        return new ArrayList<>(p.getReceivedMessages().subList(before, p.getReceivedMessages().size()));
    }

    @Test
    void dbmAndHelpPrintTheirTextsAndUnknownOrIncompleteSubcommandsPrintHelp() {
        Player a = player("alice");
        assertEquals(List.of("Dead by Moonlight\nOne Killer hunts the Survivors, who repair Generators to escape.\n"
                + "Type /dbm help for the list of commands.\nMade by: Ashwood"), run(a, "dbm"));
        List<String> help = run(a, "dbm help");
        assertEquals(1, help.size());
        assertTrue(help.get(0).startsWith(HELP_START), help.get(0));
        // Unknown subcommands and commands missing an argument all get the same help message. The
        // last case shows that an incomplete admin command returns help rather than the permission
        // refusal, even for a player who is not an op.
        for (String line : List.of("dbm nonsense", "dbm list", "dbm stats arena", "dbm admin disable perk")) {
            assertEquals(help, run(a, line), line);
        }
    }

    @Test
    void aCommandFromTheConsoleIsRefused() {
        List<String> got = new ArrayList<>();
        // This sender is not a Player but grants every permission, so the refusal can only come
        // from the sender's type.
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) { got.add(message); }
            public void sendMessage(String[] messages) { got.addAll(List.of(messages)); }
            public String getName() { return "CONSOLE"; }
            public boolean hasPermission(String name) { return true; }
            public void setOp(boolean value) { }
            public Spigot spigot() { return new Spigot(this); }
        };
        // dispatchCommand returns true because the command was handled; the refusal is its reply.
        assertTrue(host.server().dispatchCommand(console, "dbm join forest"));
        assertEquals(List.of("Only online players can use this plugin's commands."), got);
    }

    @Test
    void listArenasPerksAndItems() {
        Player a = player("alice");
        assertEquals(List.of("Here are the Arenas:", "forest"), run(a, "dbm list arenas"));
        List<String> perks = run(a, "dbm list perks");
        // The killer header's index splits the reply: survivor perks come before it and killer
        // perks after.
        int killers = perks.indexOf("Available Killer Perks:");
        assertEquals("Available Survivor Perks:", perks.get(0));
        assertTrue(perks.subList(0, killers).contains("Sprint Burst") && !perks.subList(0, killers).contains("Bamboozle"), perks.toString());
        assertTrue(perks.subList(killers, perks.size()).contains("Bamboozle") && !perks.subList(killers, perks.size()).contains("Sprint Burst"));
        assertEquals(List.of("Available Items:", "Med-Kit", "Toolbox"), run(a, "dbm list items"));
    }

    @Test
    void adminDisableThenListShowsItDisabledAndEnableTurnsItBackOn() {
        Player a = op("alice");
        // kind, list name, formatted name, display name, file
        String[][] cases = {{"perk", "perks", "sprintburst", "Sprint Burst", "perks"},
                {"item", "items", "toolbox", "Toolbox", "items"},
                {"gamecomponent", "gamecomponents", "statistics", "Statistics", "gamecomponents"}};
        // Each row is disabled and then re-enabled before the next row, so later rows and later
        // tests start with everything enabled.
        for (String[] c : cases) {
            assertEquals(List.of("'" + c[3] + "' has been disabled."), run(a, "dbm admin disable " + c[0] + " " + c[2]));
            // raw keeps colour codes, so a disabled entry shows red and underlined (§c§n) and an
            // enabled one green and underlined (§a§n).
            assertTrue(raw(a, "dbm admin list " + c[1]).contains("§c§n" + c[3]), c[0]);
            File file = new File(dataFolder(), "config/" + c[4] + ".yml");
            assertFalse(YamlConfiguration.loadConfiguration(file).getBoolean(c[2] + ".enabled"), c[0]);
            // Disabled perks and items drop out of the public list; game components get no such
            // check.
            if (!c[0].equals("gamecomponent")) assertFalse(run(a, "dbm list " + c[1]).contains(c[3]), c[0]);

            assertEquals(List.of("'" + c[3] + "' has been enabled."), run(a, "dbm admin enable " + c[0] + " " + c[2]));
            assertTrue(raw(a, "dbm admin list " + c[1]).contains("§a§n" + c[3]), c[0]);
            assertTrue(YamlConfiguration.loadConfiguration(file).getBoolean(c[2] + ".enabled"), c[0]);
        }
    }

    @Test
    void reloadEndsGamesAndSessionsSavesPointsAndLoadsArenasAgain() throws Exception {
        Player a = op("r" + System.nanoTime() % 100000000L); // no points yet in the database of earlier runs
        Player b = op("bob");
        run(a, "dbm join forest");
        run(b, "dbm create desert");
        assertTrue(plugin.getCreatorSession(b.getUniqueId()).isPresent());
        Game before = game("forest").get();
        // The 321 points go into the first point category and must reach the database through the
        // reload.
        before.getPlayerManager().getSurvivor(a).get().addPoint(PointCategory.values()[0], 321, "test", false);

        assertEquals(List.of("Dead by Moonlight has been reloaded."), run(a, "dbm admin reload"));

        // The reload removes the player from the old game, ends the creator session and builds a
        // new Game for the same arena.
        assertFalse(before.getPlayerManager().isInGame(a));
        assertFalse(plugin.getCreatorSession(b.getUniqueId()).isPresent());
        assertTrue(game("forest").isPresent() && game("forest").get() != before);
        assertEquals(321, storedBloodpoints(a));
        // the settings are read again: the perks still show their texts
        assertTrue(run(a, "dbm list perks").contains("Sprint Burst"));
    }

    @Test
    void tabCompletion() {
        Player a = op("alice");
        Player b = player("bob");
        // Suggestions come sorted. An op also gets admin, create and edit.
        assertEquals(List.of("admin", "create", "edit", "help", "join", "list", "play", "stats"), host.tabComplete(a, "dbm "));
        assertEquals(List.of("help", "join", "list", "play", "stats"), host.tabComplete(b, "dbm "));
        assertEquals(List.of("forest"), host.tabComplete(a, "dbm join f"));
        assertEquals(List.of("disable", "enable", "list", "reload"), host.tabComplete(a, "dbm admin "));
        assertEquals(List.of("sprintburst"), host.tabComplete(a, "dbm admin disable perk spr"));
        run(a, "dbm admin disable perk sprintburst");
        // Once sprintburst is disabled it is no longer offered for disable but is offered for
        // enable.
        assertEquals(List.of(), host.tabComplete(a, "dbm admin disable perk spr"));
        assertEquals(List.of("sprintburst"), host.tabComplete(a, "dbm admin enable perk s"));
        run(a, "dbm join forest");
        // Inside a game, join and play give way to leave, and admin gains start.
        assertEquals(List.of("admin", "create", "edit", "help", "leave", "list", "stats"), host.tabComplete(a, "dbm "));
        assertEquals(List.of("disable", "enable", "list", "reload", "start"), host.tabComplete(a, "dbm admin "));
    }

    @Test
    void adminAndCreatorCommandsAreRefusedWithoutPermission() {
        Player b = player("bob");
        for (String line : List.of("dbm admin reload", "dbm admin list perks", "dbm admin disable perk sprintburst", "dbm create desert")) {
            assertEquals(List.of(PERMISSION), run(b, line), line);
        }
        // An op's listing still includes Sprint Burst, so the refused disable changed nothing.
        assertTrue(run(op("alice"), "dbm list perks").contains("Sprint Burst"));
    }

    @Test
    void unknownNamesAreReported() {
        Player a = op("alice");
        assertEquals(List.of("There is no Arena with this name."), run(a, "dbm join nowhere"));
        assertEquals(List.of("'nothing' does not exist."), run(a, "dbm admin disable perk nothing"));
        run(a, "dbm stats arena nowhere");
        // The stats reply arrives only after ticks pass, so it is read with last after two ticks.
        host.tick(2);
        assertEquals("No records were found for 'nowhere'.", last(a));
        run(a, "dbm join forest");
        // A second join is refused while the player is already in a game.
        assertEquals(List.of("You are already in a game."), run(a, "dbm join forest"));
    }
}
