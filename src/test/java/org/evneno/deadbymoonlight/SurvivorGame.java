package org.evneno.deadbymoonlight;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Switch;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.WorldManager;
import org.evneno.deadbymoonlight.util.Health;

/**
 * Shared steps of the survivor and escape tests: a running game of "forest" (or "slow", whose generators take
 * 200 seconds) with the killer kim and the survivors alice and bob, and the clicks, moves and hits they make.
 */
abstract class SurvivorGame extends HostTest {
    protected Game game;
    protected WorldManager wm;
    protected Player kim;
    protected Player alice;
    protected Player bob;

    @Override
    protected List<String> arenas() {
        return List.of("forest", "slow");
    }

    @Override
    protected void writeArena(String name) {
        super.writeArena(name);
        // The text replacement needs the exact line "genrepairtime: 2" with its newline. Otherwise
        // the file stays unchanged.
        if (name.equals("slow")) {
            try {
                Path file = dataFolder().toPath().resolve("arenas/slow.yml");
                Files.writeString(file, Files.readString(file).replace("genrepairtime: 2\n", "genrepairtime: 200\n"));
            } catch (IOException e) {
                // writeArena declares no checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** kim picks the killer in the team menu and alice the given perks, then the game is started by /dbm admin start. */
    protected void start(String arena, String... alicePerks) {
        kim = player("kim");
        alice = player("alice");
        bob = player("bob");
        host.op(kim);
        join(arena, kim, alice, bob);
        choose(alice, alicePerks);
        run(kim, "dbm admin start");
        game = game(arena).get();
        wm = game.getWorldManager().get();
    }

    protected void hit(Player survivor) {
        kim.teleport(survivor.getLocation());
        hit(kim, survivor);
        // 61 ticks pass after every hit before the next step.
        host.tick(61);
    }

    /** Two hits, a pick-up and a step onto the hook at (0, 64, 20). */
    protected void hook(Player survivor) {
        hit(survivor);
        hit(survivor);
        rightClick(kim, survivor);
        walk(kim, 0, 20);
        // An AssertionError stops the test here rather than at a later, less clear check.
        if (survivor(survivor).getStatus() != Health.ON_HOOK) throw new AssertionError("not hooked");
    }

    /**
     * Ticks, and whenever a player's skill check board shows its cursor on the great square, clicks slot 13 as
     * a player hitting it in time would.
     */
    protected void play(int ticks, Player... players) {
        for (int t = 0; t < ticks; t++) {
            // One tick at a time, so no moment to click is skipped.
            host.tick(1);
            for (Player p : players) {
                Inventory top = p.getOpenInventory().getTopInventory();
                ItemStack button = top.getSize() == 27 ? top.getItem(13) : null;
                // Red wool in slot 13 with no lime wool on the board is taken as the moment to
                // click.
                if (button != null && button.getType() == Material.RED_WOOL && !top.contains(Material.LIME_WOOL)) {
                    click(p, 13);
                }
            }
        }
    }

    /**
     * An exit gate in the world: stone sides at x 50 and 54 (y 64 to 66, z 50), cobblestone between them and a
     * lever facing north on the west side at y 65.
     */
    protected Location buildGate() {
        org.bukkit.World w = kim.getWorld();
        for (int y = 64; y <= 66; y++) {
            for (int x = 50; x <= 54; x++) {
                // Stone at x 50 and 54, cobblestone at x 51 to 53: three blocks wide and three
                // high.
                w.getBlockAt(x, y, 50).setType(x == 50 || x == 54 ? Material.STONE : Material.COBBLESTONE);
            }
        }
        // z 49 is one block north of the wall, so a lever facing north rests against the stone at
        // x 50.
        Block lever = w.getBlockAt(50, 65, 49);
        Switch data = (Switch) Bukkit.createBlockData(Material.LEVER);
        data.setFacing(BlockFace.NORTH);
        lever.setBlockData(data);
        return lever.getLocation();
    }

    protected boolean saw(Player p, String text) {
        // Matches a substring of any message the player has had so far.
        return host.messages(p).stream().anyMatch(m -> m.contains(text));
    }
}
