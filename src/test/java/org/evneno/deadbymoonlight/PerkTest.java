package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Totem;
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

    /** alice joins as the killer and bob as a survivor, each choosing perks, then an admin starts the game. */
    Game start(String[] killerPerks, String... survivorPerks) {
        // Passing an empty Player array picks the three-argument overload, so this call does not
        // come back to itself.
        return start(killerPerks, survivorPerks, new Player[0]);
    }

    /** As above, with other survivors, who choose no perks, joining after bob. */
    Game start(String[] killerPerks, String[] survivorPerks, Player... others) {
        Player alice = player("alice");
        Player bob = player("bob");
        host.op(alice);
        join("forest", alice, bob);
        // The other survivors join after alice and bob by the join command and are never given
        // perks.
        for (Player p : others) run(p, "dbm join forest");
        choose(alice, killerPerks);
        choose(bob, survivorPerks);
        run(alice, "dbm admin start");
        Game game = game("forest").get();
        assertTrue(game.getIsInProgress());
        return game;
    }

    /**
     * Builds the killer's perk array inline. With no names it gives an empty array, meaning no
     * perks.
     */
    static String[] perks(String... names) {
        return names;
    }

    /** The lore of the perk's book in the hot bar, without colours. */
    static String lore(Player p, String perk) {
        // The perk books sit in hot bar slots 3 to 6, one for each of the four perk slots.
        for (int i = 3; i < 7; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (item != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(perk)) {
                // Lore lines are joined with newlines so a caller can test the first line with
                // startsWith. The method returns null when no slot holds a book of that name.
                return ChatColor.stripColor(String.join("\n", item.getItemMeta().getLore()));
            }
        }
        return null;
    }

    /** Passive and token killer perks: Unrelenting shortens the cooldown of a miss, Thanatophobia counts the injured. */
    @Test
    void killerPerksActOnMissAndHit() {
        start(perks("Unrelenting", "Thanatophobia"));
        Player alice = player("alice");
        Player bob = player("bob");
        swing(alice);
        // 30 ticks lies between the two cooldowns, so an uncancelled hit proves the shorter one.
        host.tick(30);
        // 40 ticks without Unrelenting, 28 with it
        assertFalse(hit(alice, bob).isCancelled());
        assertEquals(Health.INJURED, survivor(bob).getStatus());
        // One token because bob is the only injured survivor. The lore is the failure message so a
        // wrong count shows the whole text.
        assertTrue(lore(alice, "Thanatophobia").startsWith("Tokens: 1"), lore(alice, "Thanatophobia"));
    }

    /** A cooldown (exhaustion) survivor perk: Sprint Burst speeds up, turns Exhausted on, and works again once it wears off. */
    @Test
    void sprintBurstExhaustsUntilItWearsOff() {
        start(perks(), "Sprint Burst");
        Player bob = player("bob");
        // The sprint flag must be set before the move, since the move alone does not mark a
        // sprint.
        bob.setSprinting(true);
        sprint(bob);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(survivor(bob).getStatusEffect("Exhausted").isRunning());
        assertTrue(bob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(host.messages(bob).contains("You are affected by Exhausted."));

        // After 100 ticks the speed has ended but Exhausted still runs, so the next sprint must
        // give no burst.
        host.tick(100);
        assertFalse(bob.hasPotionEffect(PotionEffectType.SPEED));
        sprint(bob);
        assertFalse(bob.hasPotionEffect(PotionEffectType.SPEED), "no burst while exhausted");

        bob.setSprinting(false);
        // Sprinting is switched on again only after this wait, so the last sprint is a fresh start
        // of running.
        host.tick(1200);
        assertFalse(survivor(bob).getStatusEffect("Exhausted").isRunning());
        assertFalse(bob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(host.messages(bob).contains("Exhausted has worn off."));
        bob.setSprinting(true);
        sprint(bob);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SPEED));
    }

    static void sprint(Player p) {
        // A 0.2-block step along x fires a move. Perks read the sprint or sneak flag the test set
        // beforehand.
        move(p, p.getLocation().add(0.2, 0, 0));
    }

    /** A hex perk: Hex: Ruin gets its own hex totem and makes a generator regress once its repairer stops. */
    @Test
    void hexRuinHasATotemAndRegressesLeftGenerators() {
        Game game = start(perks("Hex: Ruin"));
        Player bob = player("bob");
        WorldManager wm = game.getWorldManager().get();
        // Exactly one hex totem, and its block is a wither skeleton skull.
        assertEquals(1, wm.getTotems().stream().filter(t -> t.isHex()).count());
        assertEquals(Material.WITHER_SKELETON_SKULL, wm.getTotems().stream().filter(t -> t.isHex()).findFirst().get().getLocation().getBlock().getType());

        Generator gen = repair(bob, wm.getGenerators().get(0));
        assertTrue(gen.getProgress() > 0);
        assertFalse(gen.isRegressing());
        // stop waits out a skill check warning; otherwise the close would be ignored and the
        // generator would not regress.
        stop(bob);
        assertTrue(gen.isRegressing());
    }

    /** The survivor walks up to the generator, right-clicks it and repairs for 20 ticks. */
    Generator repair(Player p, Generator gen) {
        standBy(p, gen.getLocation());
        rightClick(p, gen.getLocation());
        host.tick(20);
        return gen;
    }

    /** Closes the window; a skill check ignores a close during its 10-tick warning (grey wool), so its board comes up first. */
    void stop(Player p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        // A 27-slot board with grey wool in its centre slot 13 is the warning. 10 ticks brings up
        // the board so the close counts.
        if (top.getSize() == 27 && top.getItem(13).getType() == Material.GRAY_WOOL) host.tick(10);
        p.closeInventory();
    }

    /** Whether the last aura packet the viewer got about the entity shows its glow. */
    static boolean seesAura(Player viewer, Player entity) {
        // Stays null until a packet about the entity arrives, and no packet counts as no glow.
        Boolean glows = null;
        for (PacketContainer packet : ProtocolLibrary.getProtocolManager().getSentPackets(viewer)) {
            // Field 0 holds the entity id. Later matching packets overwrite earlier ones, so only
            // the last one decides.
            if (packet.getType() == PacketType.Play.Server.ENTITY_METADATA && entity.getEntityId() == (int) packet.getModifier().read(0)) {
                // Bit 0x40 of the first watched byte is read as the glow flag.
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
        // Three kicks 10 ticks apart. The aura is checked only after the third.
        for (int i = 0; i < 3; i++) {
            rightClick(alice, gen.getLocation());
            host.tick(10);
        }
        assertTrue(seesAura(bob, alice));
        // 100 ticks is the 5 seconds at 20 ticks a second.
        host.tick(100);
        assertFalse(seesAura(bob, alice));
    }

    /** The killer hits the survivor twice and picks them up. */
    void carry(Player killer, Player survivor) {
        for (int i = 0; i < 2; i++) {
            killer.teleport(survivor.getLocation());
            // The teleport first puts the survivor within reach, and 61 ticks pass before the next
            // hit.
            hit(killer, survivor);
            host.tick(61);
        }
        rightClick(killer, survivor);
    }

    /** Hex: Haunted Ground exposes the survivors once: its other totem, dull after the first cleanse, is then a plain totem. */
    @Test
    void hauntedGroundTriggersOnce() {
        Game game = start(perks("Hex: Haunted Ground"));
        Player bob = player("bob");
        List<Totem> hexes = game.getWorldManager().get().getTotems().stream().filter(Totem::isHex).toList();
        // Haunted Ground places two hex totems, and both are cleansed in turn.
        assertEquals(2, hexes.size());
        for (Totem totem : hexes) {
            standBy(bob, totem.getLocation());
            rightClick(bob, totem.getLocation());
            host.tick(300);
            assertTrue(totem.isCleansed());
        }
        // Colours are stripped before the suffix check. Only one cleanse message is allowed for
        // the two totems.
        assertEquals(1, host.messages(bob).stream().filter(m -> ChatColor.stripColor(m).endsWith("Hex: Haunted Ground was cleansed.")).count());
    }

    /** Starstruck: a survivor back in the terror radius during the carry stays Exposed when the timer of his leaving ends. */
    @Test
    void starstruckKeepsExposedBackInTheRadius() {
        // carl exists before the start so he can be passed in as a survivor without perks.
        Player carl = player("carl");
        start(perks("Starstruck"), perks(), carl);
        Player alice = player("alice");
        Player bob = player("bob");
        carry(alice, carl);
        // Five blocks from alice, so bob stands in her terror radius.
        Location near = alice.getLocation().add(5, 0, 0);
        walk(bob, near.getX(), near.getZ());
        assertTrue(survivor(bob).getStatusEffect("Exposed").isRunning());
        walk(bob, 100, 100);
        host.tick(300);
        walk(bob, near.getX(), near.getZ());
        // carl is still carried at the end, so bob's leaving and return both fall within one
        // carry.
        host.tick(320);
        assertEquals(Health.ON_KILLER, survivor(carl).getStatus());
        assertTrue(survivor(bob).getStatusEffect("Exposed").isRunning());
    }

    /** Kindred: the free owner keeps seeing the survivors, the rescued one too, while another survivor is still hooked. */
    @Test
    void kindredShowsSurvivorsWhileOneIsStillHooked() {
        Player carl = player("carl");
        Player dave = player("dave");
        start(perks(), perks("Kindred"), carl, dave);
        Player alice = player("alice");
        Player bob = player("bob");
        carry(alice, carl);
        // carl is left at (0, 20) and dave taken to (0, 24). Only dave's hook is checked, and carl
        // stays hooked during the rescue.
        walk(alice, 0, 20);
        carry(alice, dave);
        walk(alice, 0, 24);
        assertEquals(Health.ON_HOOK, survivor(dave).getStatus());
        bob.teleport(dave.getLocation());
        rightClick(bob, dave);
        // 80 ticks of rescue bring dave off the hook as injured.
        host.tick(80);
        assertEquals(Health.INJURED, survivor(dave).getStatus());
        assertTrue(seesAura(bob, dave));
    }

    /** Urban Evasion speeds up its sneaking owner and no other player. */
    @Test
    void urbanEvasionSpeedsOnlyItsOwner() {
        start(perks(), "Urban Evasion");
        Player alice = player("alice");
        Player bob = player("bob");
        alice.setSneaking(true);
        // alice sneaks without the perk and must get no speed.
        sprint(alice);
        assertFalse(alice.hasPotionEffect(PotionEffectType.SPEED));
        bob.setSneaking(true);
        sprint(bob);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SPEED));
    }

    /** Smash Hit: a pallet stun gives a speed burst and Exhausted; a second stun while exhausted gives none. */
    @Test
    void smashHitWaitsForExhaustionToEnd() {
        start(perks(), "Smash Hit");
        Player alice = player("alice");
        Player bob = player("bob");
        for (int i = 0; i < 2; i++) {
            // The pallets are 4 blocks apart, at z 32 and z 36, one for each round.
            Location pallet = new Location(bob.getWorld(), 0, 64, 32 + 4 * i);
            pallet.getBlock().setType(DeadByMoonlight.PALLET_MATERIAL);
            // alice stands half a block in along x and 1.5 blocks north of the pallet, so bob's
            // drop stuns her.
            alice.teleport(pallet.clone().add(0.5, 0, -1.5));
            rightClick(bob, pallet);
            assertTrue(alice.hasPotionEffect(PotionEffectType.SLOW));
            // Speed only in the first round, because the 100 ticks after the first stun do not end
            // Exhausted.
            assertEquals(i == 0, bob.hasPotionEffect(PotionEffectType.SPEED));
            host.tick(100);
        }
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
        // A fifth perk with all four slots filled gives only this message, and slot 6 keeps its
        // enchanted book.
        choose(bob, "Self-Care");
        assertEquals(List.of("All your Perk slots are taken."), host.messages(bob).subList(before, host.messages(bob).size()));
        assertEquals(Material.ENCHANTED_BOOK, bob.getInventory().getItem(6).getType());

        choose(bob, "Alert");
        // Choosing Alert again frees its slot 5 back to a plain book, which Self-Care then fills.
        assertEquals(Material.BOOK, bob.getInventory().getItem(5).getType());
        choose(bob, "Self-Care");
        assertEquals("Self-Care", ChatColor.stripColor(bob.getInventory().getItem(5).getItemMeta().getDisplayName()));

        run(alice, "dbm admin disable perk sprintburst");
        // Slot 1 opens the perk list. click returns false for a perk not on offer.
        use(bob, 1);
        assertFalse(click(bob, "Sprint Burst"), "a disabled perk is offered");
        assertTrue(click(bob, "Lithe"));
    }
}
