/*
 * Exercises the arena creator by firing Bukkit block and interaction events directly, as the
 * player would. Marker items come from the player's inventory; placing or breaking them adds or
 * removes points, and /dbm set stores numeric settings. /dbm finish, or the last editor quitting,
 * writes arenas/<name>.yml, which the tests read back with YamlConfiguration. The helpers find
 * marker items, place and break blocks, and build the expected points at y 64.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.util.Point;
import org.junit.jupiter.api.Test;

/**
 * The arena creator (issue 6, job 3 of issue 8): /dbm create, marker blocks, /dbm set, /dbm finish.
 */
class CreatorTest extends HostTest {

    @Test
    void createdArenaIsSavedListedAndJoinable() {
        Player a = player("alice");
        host.op(a);
        assertEquals(List.of("You are now editing the arena forest."), run(a, "dbm create forest"));
        place(a, Material.ENDER_CHEST, 3, 64, 0);
        place(a, Material.IRON_TRAPDOOR, 5, 64, 0);
        place(a, Material.CHEST, 7, 64, 0);
        // Five skulls on the ground become five totems.
        for (int x = 0; x < 5; x++) place(a, Material.SKELETON_SKULL, x, 64, 10);
        place(a, Material.GLOWSTONE, -3, 64, 0);
        place(a, Material.REDSTONE_BLOCK, -5, 64, 0);
        place(a, Material.IRON_BLOCK, 0, 64, -5);
        // Right-clicking air with the tripwire hook marker is cancelled and records a hook at the
        // player's own block, the point(0, 0) checked below.
        assertTrue(fire(new PlayerInteractEvent(a, Action.RIGHT_CLICK_AIR, marker(a, Material.TRIPWIRE_HOOK), null, null)).isCancelled());

        assertEquals(List.of("\"speed\" is not an actual parameter for this command."), run(a, "dbm set speed 2"));
        // A value that is not a number is answered with an error as the first message.
        assertEquals("ERROR: Argument could not be converted to a number.", run(a, "dbm set gentospawn many").get(0));
        for (String s : List.of("minsurvivors 2", "gentospawn 1", "gentorepair 1", "genrepairtime 30", "chesttospawn 1",
                "genhorizontaldistance 2.5", "genverticaldistance 3")) {
            run(a, "dbm set " + s);
        }
        assertEquals(List.of("You have left the Arena editor."), run(a, "dbm finish"));

        YamlConfiguration yaml = arenaFile();
        // Each marker material maps to one saved list: ender chest to generators, iron trapdoor to
        // hatches, chest to chests, skull to totems, glowstone to survivors and redstone block to
        // killers. The iron block becomes the single lobby point.
        assertEquals(List.of(point(3, 0)), yaml.getList("generators"));
        assertEquals(List.of(point(5, 0)), yaml.getList("hatches"));
        assertEquals(List.of(point(7, 0)), yaml.getList("chests"));
        assertEquals(5, yaml.getList("totems").size());
        assertEquals(List.of(point(-3, 0)), yaml.getList("survivors"));
        assertEquals(List.of(point(-5, 0)), yaml.getList("killers"));
        assertEquals(List.of(point(0, 0)), yaml.getList("hooks"));
        assertEquals(point(0, -5), yaml.get("lobby"));
        assertEquals(List.of(2, 1, 1, 30, 1), List.of(yaml.getInt("minsurvivors"), yaml.getInt("gentospawn"),
                yaml.getInt("gentorepair"), yaml.getInt("genrepairtime"), yaml.getInt("chesttospawn")));
        assertEquals(2.5, yaml.getDouble("genhorizontaldistance"));
        assertEquals(3.0, yaml.getDouble("genverticaldistance"));
        // The markers are gone and the editor got their state back.
        assertEquals(Material.AIR, block(3, 64, 0).getType());
        assertEquals(GameMode.SURVIVAL, a.getGameMode());

        assertEquals(List.of("Here are the Arenas:", "forest"), run(a, "dbm list arenas"));
        run(a, "dbm join forest");
        // The saved arena gets a game that the player can join straight away.
        assertTrue(game("forest").orElseThrow().getPlayerManager().getPlayers().contains(a));
    }

    @Test
    void breakingAMarkerRemovesItsPoint() {
        Player a = player("alice");
        host.op(a);
        run(a, "dbm create forest");
        place(a, Material.ENDER_CHEST, 3, 64, 0);
        place(a, Material.ENDER_CHEST, 3, 64, 3);
        place(a, Material.IRON_BLOCK, 0, 64, -5);
        // Breaking one of the two generator markers leaves only the other one in the file.
        breakBlock(a, 3, 64, 3);
        // An iron block that is not the lobby's leaves the lobby alone.
        block(9, 64, 9).setType(Material.IRON_BLOCK);
        breakBlock(a, 9, 64, 9);
        run(a, "dbm finish");
        assertEquals(List.of(point(3, 0)), arenaFile().getList("generators"));
        assertEquals(point(0, -5), arenaFile().get("lobby"));

        run(a, "dbm edit forest");
        // Editing again places the saved lobby as its marker block, so breaking that block clears
        // the lobby.
        assertEquals(Material.IRON_BLOCK, block(0, 64, -5).getType());
        breakBlock(a, 0, 64, -5);
        run(a, "dbm finish");
        assertNull(arenaFile().get("lobby"));
    }

    @Test
    void placementsRefused() {
        Player a = player("alice");
        host.op(a);
        run(a, "dbm create forest");
        // A wall skull is refused because totems must stand on the ground.
        assertTrue(place(a, Material.SKELETON_WALL_SKULL, 1, 64, 1).isCancelled());
        assertEquals("The Totems must be on the ground!", last(a));

        a.teleport(new Location(WorldCreator.name("other").createWorld(), 0.5, 64, 0.5));
        // The session is tied to the world where the arena was created, so a placement in another
        // world is refused.
        assertTrue(place(a, Material.ENDER_CHEST, 3, 64, 0).isCancelled());
        assertEquals("You are not in the world where this Arena was created!", last(a));
        run(a, "dbm finish");
        // Refused placements save nothing, so both lists are empty.
        assertEquals(List.of(), arenaFile().getList("generators"));
        assertEquals(List.of(), arenaFile().getList("totems"));
    }

    @Test
    void commandsRefusedWithoutPermissionOrSession() {
        Player b = player("bob");
        assertEquals(List.of("You don't have permission for that."), run(b, "dbm create forest"));
        assertTrue(plugin.getCreatorSession("forest").isEmpty());
        assertEquals(List.of("You are not editing an Arena."), run(b, "dbm set gentospawn 2"));
        assertEquals(List.of("You are not editing an Arena."), run(b, "dbm finish"));
    }

    @Test
    void sessionIsSavedWhenItsLastEditorLeaves() {
        Player a = player("alice");
        Player b = player("bob");
        Player c = player("carol");
        host.op(a);
        host.op(b);
        host.op(c);
        run(a, "dbm create forest");
        // The name matches regardless of case, so the second editor joins the same session.
        assertEquals(List.of("You are now editing the arena forest."), run(b, "dbm create Forest"));
        assertEquals(List.of("You are already editing an Arena. Type /dbm finish first."), run(b, "dbm create wood"));
        place(a, Material.ENDER_CHEST, 3, 64, 0);
        place(b, Material.CHEST, 7, 64, 0);
        run(a, "dbm finish");
        // The first editor's finish writes nothing while another editor remains.
        assertFalse(new File(dataFolder(), "arenas/forest.yml").exists());
        host.quit(b);
        // The last editor quitting saves and ends the session, and both editors' markers end up in
        // one file.
        assertTrue(plugin.getCreatorSession("forest").isEmpty());
        assertEquals(List.of(point(3, 0)), arenaFile().getList("generators"));
        assertEquals(List.of(point(7, 0)), arenaFile().getList("chests"));
    }

    /** The marker item of that material the session gave the player. */
    private static ItemStack marker(Player p, Material m) {
        for (ItemStack i : p.getInventory().getContents()) {
            if (i != null && i.getType() == m) return i;
        }
        // fail throws, and its generic return type lets the call stand as the return value.
        return fail("no " + m + " marker");
    }

    /** The player places a block of that material from their marker (a wall skull from the skull). */
    private BlockPlaceEvent place(Player p, Material m, int x, int y, int z) {
        // A wall skull is placed from the skeleton skull item, because that is the marker the
        // player holds.
        ItemStack item = marker(p, m == Material.SKELETON_WALL_SKULL ? Material.SKELETON_SKULL : m);
        Block b = p.getWorld().getBlockAt(x, y, z);
        // The block is set first, as a real placement would be, and then the event fires. It names
        // the block below as the one placed against, allows building and uses the main hand.
        b.setType(m);
        return fire(new BlockPlaceEvent(b, b.getState(), b.getRelative(0, -1, 0), item, p, true, EquipmentSlot.HAND));
    }

    private void breakBlock(Player p, int x, int y, int z) {
        fire(new BlockBreakEvent(p.getWorld().getBlockAt(x, y, z), p));
    }

    private Block block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z);
    }

    private YamlConfiguration arenaFile() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder(), "arenas/forest.yml"));
    }

    private static Point point(int x, int z) {
        // Every expected point sits at y 64 with its last two values zero, matching the saved
        // points.
        return new Point(x, 64, z, 0, 0);
    }
}
