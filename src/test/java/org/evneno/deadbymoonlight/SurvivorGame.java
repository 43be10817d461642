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
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Survivor;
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
        if (name.equals("slow")) {
            try {
                Path file = dataFolder().toPath().resolve("arenas/slow.yml");
                Files.writeString(file, Files.readString(file).replace("genrepairtime: 2\n", "genrepairtime: 200\n"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** kim picks the killer in the team menu, then the game is started by /dbm admin start. */
    protected void start(String arena) {
        kim = player("kim");
        alice = player("alice");
        bob = player("bob");
        host.op(kim);
        for (Player p : List.of(kim, alice, bob)) run(p, "dbm join " + arena);
        call(new PlayerInteractEvent(kim, Action.RIGHT_CLICK_AIR, kim.getInventory().getItem(0), null, null));
        clickSlot(kim, 8);
        run(kim, "dbm admin start");
        game = game(arena).get();
        wm = game.getWorldManager().get();
    }

    protected Survivor survivor(Player p) {
        return game.getPlayerManager().getSurvivor(p).get();
    }

    protected static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    protected void rightClick(Player p, Location block) {
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block.getBlock(), null));
    }

    protected void rightClick(Player p, Entity other) {
        call(new PlayerInteractAtEntityEvent(p, other, new Vector(0, 0, 0)));
    }

    protected void clickSlot(Player p, int rawSlot) {
        call(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, rawSlot, ClickType.LEFT,
                InventoryAction.PICKUP_ALL));
    }

    protected PlayerMoveEvent move(Player p, Location to) {
        return call(new PlayerMoveEvent(p, p.getLocation(), to));
    }

    /** Stands the player next to the block at the location, one block to its east. */
    protected void standBy(Player p, Location block) {
        p.teleport(block.getBlock().getLocation().add(1.5, 0, 0.5));
    }

    protected void hit(Player survivor) {
        kim.teleport(survivor.getLocation());
        call(new EntityDamageByEntityEvent(kim, survivor, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
        host.tick(61);
    }

    /** Two hits, a pick-up and a step onto the hook at (0, 64, 20). */
    protected void hook(Player survivor) {
        hit(survivor);
        hit(survivor);
        rightClick(kim, survivor);
        Location hook = new Location(kim.getWorld(), 0, 64, 20);
        kim.teleport(hook);
        call(new PlayerMoveEvent(kim, hook.clone().add(0, 0, -1), hook));
        if (survivor(survivor).getStatus() != Health.ON_HOOK) throw new AssertionError("not hooked");
    }

    /**
     * Ticks, and whenever a player's skill check board shows its cursor on the great square, clicks slot 13 as
     * a player hitting it in time would.
     */
    protected void play(int ticks, Player... players) {
        for (int t = 0; t < ticks; t++) {
            host.tick(1);
            for (Player p : players) {
                Inventory top = p.getOpenInventory().getTopInventory();
                ItemStack button = top.getSize() == 27 ? top.getItem(13) : null;
                if (button != null && button.getType() == Material.RED_WOOL && !top.contains(Material.LIME_WOOL)) {
                    clickSlot(p, 13);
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
                w.getBlockAt(x, y, 50).setType(x == 50 || x == 54 ? Material.STONE : Material.COBBLESTONE);
            }
        }
        Block lever = w.getBlockAt(50, 65, 49);
        Switch data = (Switch) Bukkit.createBlockData(Material.LEVER);
        data.setFacing(BlockFace.NORTH);
        lever.setBlockData(data);
        return lever.getLocation();
    }

    protected boolean saw(Player p, String text) {
        return host.messages(p).stream().anyMatch(m -> m.contains(text));
    }
}
