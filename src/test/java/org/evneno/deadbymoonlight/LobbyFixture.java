package org.evneno.deadbymoonlight;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PlayerManager;

/**
 * What players do in and around the lobby of the arena "forest", for the lobby, killer and game-end tests.
 */
abstract class LobbyFixture extends HostTest {
    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    static <T extends Event> T fire(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** Right-clicks the air holding the item of that hot-bar slot. */
    static void use(Player p, int slot) {
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(slot), null, null));
    }

    /** Clicks a slot of the inventory the player has open. */
    static void click(Player p, int slot) {
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    /** The team menu (hot-bar slot 0): the sword in its slot 8 picks the killer. */
    static void chooseKiller(Player p) {
        use(p, 0);
        click(p, 8);
    }

    /** The wool (hot-bar slot 8): the green wool in slot 8 of its menu readies up; then the menu is closed. */
    static void ready(Player p) {
        use(p, 8);
        click(p, 8);
        p.closeInventory();
    }

    static EntityDamageByEntityEvent hit(Player killer, Player survivor) {
        return fire(new EntityDamageByEntityEvent(killer, survivor, DamageCause.ENTITY_ATTACK, 5));
    }

    /** The player walks to a place: they are there when the server tells of the move. */
    static void walk(Player p, double x, double z) {
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, from.getY(), z);
        p.teleport(to);
        fire(new PlayerMoveEvent(p, from, to));
    }

    PlayerManager players() {
        return game("forest").get().getPlayerManager();
    }

    /** The killer and the survivors join with /dbm join, pick their side and ready up: the game starts. */
    Game startGame(Player killer, Player... survivors) {
        run(killer, "dbm join forest");
        chooseKiller(killer);
        for (Player s : survivors) run(s, "dbm join forest");
        ready(killer);
        for (Player s : survivors) ready(s);
        return game("forest").get();
    }
}
