package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.WorldManager;
import org.evneno.deadbymoonlight.util.Health;
import org.junit.jupiter.api.Test;

/**
 * Perks chosen in the lobby through the perk list, acting in a running game (issue 3, issue 8 job 11).
 */
class PerkTest extends HostTest {
    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** Right-clicks the air with the item in the given hot-bar slot. */
    static void use(Player p, int slot) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(slot), null, null));
    }

    /** Clicks the first item of the open menu whose name (without colours) is the given one; false if none. */
    static boolean click(Player p, String name) {
        Inventory top = p.getOpenInventory().getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item != null && item.getItemMeta() != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(name)) {
                Bukkit.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, i, ClickType.LEFT, InventoryAction.PICKUP_ALL));
                return true;
            }
        }
        return false;
    }

    /** Opens the perk list with the CHEST hot-bar item and clicks each perk, then closes it, as a player in the lobby does. */
    static void choose(Player p, String... perks) {
        for (String perk : perks) {
            use(p, 1);
            assertTrue(click(p, perk), perk + " is not offered");
        }
        p.closeInventory();
    }

    /** alice joins as the killer and bob as a survivor, each choosing perks, then an admin starts the game. */
    Game start(String[] killerPerks, String... survivorPerks) {
        Player alice = player("alice");
        Player bob = player("bob");
        host.op(alice);
        run(alice, "dbm join forest");
        run(bob, "dbm join forest");
        use(alice, 0);
        click(alice, "Killer");
        choose(alice, killerPerks);
        choose(bob, survivorPerks);
        run(alice, "dbm admin start");
        Game game = game("forest").get();
        assertTrue(game.getIsInProgress());
        return game;
    }

    static String[] perks(String... names) {
        return names;
    }

    Survivor survivor(Game game, Player p) {
        return game.getPlayerManager().getSurvivor(p).get();
    }

    /** The lore of the perk's book in the hot bar, without colours. */
    static String lore(Player p, String perk) {
        for (int i = 3; i < 7; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (item != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(perk)) {
                return ChatColor.stripColor(String.join("\n", item.getItemMeta().getLore()));
            }
        }
        return null;
    }

    boolean hit(Player killer, Player survivor) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(killer, survivor, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 5);
        Bukkit.getPluginManager().callEvent(e);
        return !e.isCancelled();
    }

    /** Passive and token killer perks: Unrelenting shortens the cooldown of a miss, Thanatophobia counts the injured. */
    @Test
    void killerPerksActOnMissAndHit() {
        Game game = start(perks("Unrelenting", "Thanatophobia"));
        Player alice = player("alice");
        Player bob = player("bob");
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(alice, Action.LEFT_CLICK_AIR, alice.getInventory().getItem(0), null, null));
        host.tick(30);
        // 40 ticks without Unrelenting, 28 with it
        assertTrue(hit(alice, bob));
        assertEquals(Health.INJURED, survivor(game, bob).getStatus());
        assertTrue(lore(alice, "Thanatophobia").startsWith("Tokens: 1"), lore(alice, "Thanatophobia"));
    }

    /** A cooldown (exhaustion) survivor perk: Sprint Burst speeds up, turns Exhausted on, and works again once it wears off. */
    @Test
    void sprintBurstExhaustsUntilItWearsOff() {
        Game game = start(perks(), "Sprint Burst");
        Player bob = player("bob");
        bob.setSprinting(true);
        sprint(bob);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(survivor(game, bob).getStatusEffect("Exhausted").isRunning());
        assertTrue(bob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(host.messages(bob).contains("You are affected by Exhausted."));

        host.tick(100);
        assertFalse(bob.hasPotionEffect(PotionEffectType.SPEED));
        sprint(bob);
        assertFalse(bob.hasPotionEffect(PotionEffectType.SPEED), "no burst while exhausted");

        bob.setSprinting(false);
        host.tick(1200);
        assertFalse(survivor(game, bob).getStatusEffect("Exhausted").isRunning());
        assertFalse(bob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(host.messages(bob).contains("Exhausted has worn off."));
        bob.setSprinting(true);
        sprint(bob);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SPEED));
    }

    static void sprint(Player p) {
        Location l = p.getLocation();
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(p, l, l.clone().add(0.2, 0, 0)));
    }

    /** A hex perk: Hex: Ruin gets its own hex totem and makes a generator regress once its repairer stops. */
    @Test
    void hexRuinHasATotemAndRegressesLeftGenerators() {
        Game game = start(perks("Hex: Ruin"));
        Player bob = player("bob");
        WorldManager wm = game.getWorldManager().get();
        assertEquals(1, wm.getTotems().stream().filter(t -> t.isHex()).count());
        assertEquals(Material.WITHER_SKELETON_SKULL, wm.getTotems().stream().filter(t -> t.isHex()).findFirst().get().getLocation().getBlock().getType());

        Generator gen = repair(bob, wm.getGenerators().get(0));
        assertTrue(gen.getProgress() > 0);
        assertFalse(gen.isRegressing());
        stop(bob);
        assertTrue(gen.isRegressing());
    }

    /** The survivor walks up to the generator, right-clicks it and repairs for 20 ticks. */
    Generator repair(Player p, Generator gen) {
        p.teleport(gen.getLocation().clone().add(1.5, 0, 0.5));
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, gen.getLocation().getBlock(), null));
        host.tick(20);
        return gen;
    }

    /** Closes the window; a skill check ignores a close during its 10-tick warning (grey wool), so its board comes up first. */
    void stop(Player p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        if (top.getSize() == 27 && top.getItem(13).getType() == Material.GRAY_WOOL) host.tick(10);
        p.closeInventory();
    }

    /** Whether the last aura packet the viewer got about the entity shows its glow. */
    static boolean seesAura(Player viewer, Player entity) {
        Boolean glows = null;
        for (PacketContainer packet : ProtocolLibrary.getProtocolManager().getSentPackets(viewer)) {
            if (packet.getType() == PacketType.Play.Server.ENTITY_METADATA && entity.getEntityId() == (int) packet.getModifier().read(0)) {
                glows = ((Byte) packet.getWatchableCollectionModifier().read(0).get(0).getValue() & 0x40) != 0;
            }
        }
        return Boolean.TRUE.equals(glows);
    }

    /** Alert: a generator damaged by the killer's third kick shows the killer's aura to the survivor for 5 seconds. */
    @Test
    void alertShowsTheKillerWhoDamagesAGenerator() {
        Game game = start(perks(), "Alert");
        Player alice = player("alice");
        Player bob = player("bob");
        Generator gen = repair(bob, game.getWorldManager().get().getGenerators().get(0));
        stop(bob);
        assertFalse(seesAura(bob, alice));
        for (int i = 0; i < 3; i++) {
            Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, null, gen.getLocation().getBlock(), null));
            host.tick(10);
        }
        assertTrue(seesAura(bob, alice));
        host.tick(100);
        assertFalse(seesAura(bob, alice));
    }

    /** The perk list's rules: four slots at most, a chosen perk clicked again is taken off, a disabled perk is not offered. */
    @Test
    void perkListRules() {
        Player alice = player("alice");
        Player bob = player("bob");
        host.op(alice);
        run(bob, "dbm join forest");
        choose(bob, "Sprint Burst", "Lithe", "Alert", "Borrowed Time");
        int before = host.messages(bob).size();
        choose(bob, "Self-Care");
        assertEquals(List.of("All your Perk slots are taken."), host.messages(bob).subList(before, host.messages(bob).size()));
        assertEquals(Material.ENCHANTED_BOOK, bob.getInventory().getItem(6).getType());

        choose(bob, "Alert");
        assertEquals(Material.BOOK, bob.getInventory().getItem(5).getType());
        choose(bob, "Self-Care");
        assertEquals("Self-Care", ChatColor.stripColor(bob.getInventory().getItem(5).getItemMeta().getDisplayName()));

        run(alice, "dbm admin disable perk sprintburst");
        use(bob, 1);
        assertFalse(click(bob, "Sprint Burst"), "a disabled perk is offered");
        assertTrue(click(bob, "Lithe"));
    }
}
