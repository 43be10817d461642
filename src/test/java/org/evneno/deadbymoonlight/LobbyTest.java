/*
 * Checks what players see and do before a game runs, with two arenas, forest and swamp. Tests
 * cover joining and leaving, /dbm play, the team menu and the ready wool, the paged perk list,
 * quitting the server, full and running games, the ready countdown and admin start. Players reach
 * the lobby through commands and hot-bar clicks from the shared helpers, and world checks read the
 * blocks the arena points name.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;
import org.evneno.deadbymoonlight.perks.Perk;
import org.junit.jupiter.api.Test;

class LobbyTest extends LobbyFixture {
    @Override
    protected List<String> arenas() {
        // A second arena gives /dbm play a choice of games.
        return List.of("forest", "swamp");
    }

    private static ItemStack slot(Player p, int slot) {
        return p.getInventory().getItem(slot);
    }

    /** How many of the blocks at y 64 at these x, z pairs are of that material. */
    private static int count(Material material, int... xz) {
        // Only y 64 is read, the height at which the written arena puts all its points.
        World world = Bukkit.getWorld("world");
        int n = 0;
        for (int i = 0; i < xz.length; i += 2) if (world.getBlockAt(xz[i], 64, xz[i + 1]).getType() == material) n++;
        return n;
    }

    @Test
    void joinSendsToTheLobbyAndLeaveGivesBackInventoryAndPlace() {
        Player p = player("p");
        Location before = new Location(p.getWorld(), 7, 64, 7);
        p.teleport(before);
        // The place and the item are set before joining so that leaving can be shown to give both
        // back.
        p.getInventory().setItem(5, new ItemStack(Material.COBBLESTONE));
        run(p, "dbm join forest");
        assertTrue(players().getSurvivor(p).isPresent());
        assertEquals(new Location(p.getWorld(), 0, 64, 0), p.getLocation());
        // Red wool in slot 8 marks a player not yet ready; readying turns it green.
        assertEquals(Material.RED_WOOL, slot(p, 8).getType());
        run(p, "dbm leave");
        assertFalse(players().isInGame(p));
        assertEquals(before, p.getLocation());
        assertEquals(Material.COBBLESTONE, slot(p, 5).getType());
        // The lobby items are gone after leaving, so slot 0 is empty again.
        assertNull(slot(p, 0));
    }

    @Test
    void playJoinsTheWaitingArenaWithTheMostPlayers() {
        Player a = player("a"), b = player("b");
        run(a, "dbm join swamp");
        // Swamp has one waiting player and forest none, so /dbm play sends b to swamp.
        run(b, "dbm play");
        assertTrue(game("swamp").get().getPlayerManager().isInGame(b));
    }

    @Test
    void theTeamMenuPicksASideAndTheWoolReadiesUp() {
        Player a = player("a"), b = player("b");
        run(a, "dbm join forest");
        run(b, "dbm join forest");
        use(a, 0);
        assertEquals("Choose your side", a.getOpenInventory().getTitle());
        click(a, 8);
        assertTrue(players().isKiller(a));
        chooseKiller(b);
        // A second player can't take the killer side while one is chosen.
        assertTrue(host.messages(b).contains("There is already a killer selected."));
        use(a, 0);
        // Slot 0 of the team menu puts the player back among the survivors, leaving no killer.
        click(a, 0);
        assertTrue(players().getSurvivor(a).isPresent() && players().getKiller().isEmpty());
        ready(a);
        assertEquals(Material.GREEN_WOOL, slot(a, 8).getType());
    }

    /** A survivor perk another plug-in adds, so that the list needs a second page. */
    public static final class SparePerk extends PassivePerk {
        public SparePerk(JavaPlugin plugin, PerkUser user) {
            super(plugin, user);
        }

        /**
         * Each instance gets its own name from its identity hash, so the added perks are told
         * apart in the list.
         */
        public String getName() { return "Spare " + System.identityHashCode(this); }
        public String getDisplayName() { return getName(); }
        public boolean isKiller() { return false; }
        public boolean isSurvivor() { return true; }
        public int amountOfTotemsRequired() { return 0; }
    }

    /** The names of the perks on the open page of the perk list. */
    private static List<String> shownPerks(Player p) {
        List<String> names = new ArrayList<>();
        // Only the first 27 slots hold perks; slots 27 to 35 are the row the page buttons are
        // clicked in.
        for (int i = 0; i < 27; i++) {
            ItemStack item = p.getOpenInventory().getTopInventory().getItem(i);
            if (item != null) names.add(ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        }
        return names;
    }

    /** Issue 11: the page buttons stay within the pages, and each offered perk is on exactly one page. */
    @Test
    void thePerkListPagesOnAndAClickedPerkTakesAHotBarSlot() {
        while (plugin.makePerkList(false, 0).getSize() < 36) DeadByMoonlightAPI.addPerk(new SparePerk(plugin, null));
        // The loop above grows the first page's inventory to 36 slots, and one more perk then
        // needs a second page.
        DeadByMoonlightAPI.addPerk(new SparePerk(plugin, null));
        Player p = player("p");
        run(p, "dbm join forest");
        use(p, 1);
        assertEquals("Perk List 1", p.getOpenInventory().getTitle());
        ItemStack perk = p.getOpenInventory().getTopInventory().getItem(0);
        click(p, 0);
        // The clicked perk's item is put into hot-bar slot 3.
        assertEquals(perk, slot(p, 3));
        List<String> shown = shownPerks(p);
        // Slot 30 goes back a page, so on page 1 it stays put; slot 32 goes forward, and on the
        // last page it stays put too.
        click(p, 30);
        assertEquals("Perk List 1", p.getOpenInventory().getTitle());
        click(p, 32);
        assertEquals("Perk List 2", p.getOpenInventory().getTitle());
        shown.addAll(shownPerks(p));
        click(p, 32);
        assertEquals("Perk List 2", p.getOpenInventory().getTitle());
        click(p, 27);
        // Slots 27 and 35 don't change the page.
        click(p, 35);
        assertEquals("Perk List 2", p.getOpenInventory().getTitle());
        List<String> offered = DeadByMoonlightAPI.getPerks().stream().filter(x -> !x.isKiller() && x.isEnabled()).map(Perk::getDisplayName).sorted().toList();
        // Comparing sorted lists fails on a perk that is missing and on one shown on both pages.
        assertEquals(offered, shown.stream().sorted().toList());
    }

    @Test
    void quittingTheServerLeavesTheGame() {
        Player p = player("p");
        run(p, "dbm join forest");
        host.quit(p);
        assertTrue(players().getPlayers().isEmpty());
        assertTrue(plugin.getGame(p).isEmpty());
    }

    @Test
    void aFullOrRunningGameRefusesAJoin() {
        Player k = player("k");
        host.op(k);
        run(k, "dbm join forest");
        // With k, four players fill the arena's three survivor spawns and one killer spawn, so the
        // next join is refused.
        for (String name : List.of("a", "b", "c")) run(player(name), "dbm join forest");
        Player late = player("late");
        assertEquals(List.of("This game is full."), run(late, "dbm join forest"));
        // Freeing a place shows that the later refusal comes from the game running, not from it
        // being full.
        run(player("c"), "dbm leave");
        run(k, "dbm admin start");
        assertEquals(List.of("This game is already in progress."), run(late, "dbm join forest"));
        assertFalse(players().isInGame(late));
    }

    @Test
    void theCountdownStartsTheGameWithRolesSpawnsWorldObjectsAndScoreboard() {
        Player k = player("k"), s = player("s");
        join("forest", k, s);
        ready(k);
        // One ready player starts the countdown; after a second the survivor is told 30 seconds
        // remain.
        host.tick(20);
        assertTrue(host.messages(s).contains("[Dead by Moonlight] : The game starts in 30 seconds."));
        Game game = game("forest").get();
        host.tick(30 * 20);
        assertTrue(game.getIsInProgress());
        assertEquals(new Location(k.getWorld(), -10, 64, 0), k.getLocation());
        assertEquals(Material.IRON_AXE, slot(k, 0).getType());
        assertEquals(10, s.getLocation().getX());
        // Two of the three generator points get a generator block, as gentospawn is 2.
        assertEquals(2, count(Material.ENDER_CHEST, 20, 0, 20, 10, 20, 20));
        assertEquals(1, count(Material.CHEST, 5, -10));
        assertEquals(5, count(Material.SKELETON_SKULL, -20, -20, -20, -16, -20, -12, -20, -8, -20, -4));
        assertSame(game.getBoard(), s.getScoreboard());
        // Generators left starts at 1, the arena's gentorepair.
        assertEquals(1, game.getBoard().getObjective(DisplaySlot.SIDEBAR).getScore("Generators left").getScore());
    }

    @Test
    void adminStartStartsAGameNobodyIsReadyFor() {
        Player k = player("k"), s = player("s");
        // start makes the killer an admin and runs /dbm admin start with no one ready.
        start("forest", k, s);
        assertTrue(host.messages(s).contains("The game has begun!"));
        // a second admin start leaves the running game as it is
        Location away = new Location(k.getWorld(), 3, 64, 3);
        k.teleport(away);
        // The second start sends nothing and doesn't move the killer back to its spawn.
        assertEquals(List.of(), run(k, "dbm admin start"));
        assertEquals(away, k.getLocation());
    }
}
