package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Point;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/**
 * Test helper: starts the stand-in host in a fresh folder with the plug-in loaded from the class path, as a
 * server loads it, and stops it afterwards, failing the test on any exception the host caught.
 */
public abstract class HostTest {
    /**
     * JUnit gives each test a new empty folder.
     */
    @TempDir
    protected File folder;
    protected Host host;
    protected DeadByMoonlight plugin;

    /** Arenas written before the plug-in is enabled, so that onEnable loads them. */
    protected List<String> arenas() {
        return List.of();
    }

    @BeforeEach
    void startHost() throws ReflectiveOperationException {
        // Runs before the plug-in is loaded, so that enabling it fills the registries anew.
        freshRegistries();
        host = Host.start(folder);
        // The arena files must exist before enable, because onEnable reads them.
        for (String name : arenas()) writeArena(name);
        plugin = (DeadByMoonlight) host.loadFromClasspath();
        host.enable(plugin);
    }

    /**
     * A server loads a plug-in's classes anew on every start; in one test JVM they stay loaded, so the plug-in's
     * static registries (perks, items, components, enabled states, chosen perks) are emptied before each start.
     */
    protected static void freshRegistries() throws ReflectiveOperationException {
        // clearLists is a private static method, so it is called through reflection with a null
        // target.
        Method clear = DeadByMoonlightAPI.class.getDeclaredMethod("clearLists");
        clear.setAccessible(true);
        clear.invoke(null);
        Field manager = ConfigurableManager.class.getDeclaredField("configurableManager");
        manager.setAccessible(true);
        // Clears the static manager so that it does not carry over from the previous start.
        manager.set(null, null);
        Field chosen = PerkUser.class.getDeclaredField("selectedPerks");
        chosen.setAccessible(true);
        ((Map<?, ?>) chosen.get(null)).clear();
    }

    @AfterEach
    void stopHost() {
        // The caught exceptions are copied before the host stops, and the host is stopped even
        // when the assertion below fails.
        List<Throwable> errors = new ArrayList<>(host.errors());
        host.stop();
        // Prints the stack traces, because the assertion message only lists the exceptions.
        errors.forEach(Throwable::printStackTrace);
        assertEquals(List.of(), errors, "the host caught exceptions");
    }

    protected File dataFolder() {
        return new File(folder, "plugins/DeadByMoonlight");
    }

    /**
     * A usable arena in the world "world": lobby at the origin, three survivor spawns, a killer spawn,
     * three generator spots (two spawned, one to repair, 2 seconds each), two hooks, a hatch, a chest and five totems.
     */
    protected void writeArena(String name) {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("name", name);
        yaml.set("worldname", "world");
        yaml.set("lobby", new Point(0, 64, 0, 0, 0));
        yaml.set("survivors", points(10, 0, 10, 2, 10, 4));
        yaml.set("killers", points(-10, 0));
        // The generators stand at (20, 0), (20, 10) and (20, 20). Two of them are spawned, and one
        // must be repaired to power the gates.
        yaml.set("generators", points(20, 0, 20, 10, 20, 20));
        yaml.set("hooks", points(0, 20, 0, 24));
        yaml.set("hatches", points(30, 30));
        yaml.set("chests", points(5, -10));
        yaml.set("totems", points(-20, -20, -20, -16, -20, -12, -20, -8, -20, -4));
        yaml.set("gentospawn", 2);
        yaml.set("gentorepair", 1);
        yaml.set("genrepairtime", 2);
        yaml.set("chesttospawn", 1);
        // One survivor is enough, so a killer and one survivor can start a game.
        yaml.set("minsurvivors", 1);
        yaml.set("genhorizontaldistance", 0.0);
        yaml.set("genverticaldistance", 0.0);
        try {
            File arenas = new File(dataFolder(), "arenas");
            Files.createDirectories(arenas.toPath());
            yaml.save(new File(arenas, name + ".yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points at y 64 from x, z pairs. */
    private static List<Point> points(double... xz) {
        List<Point> list = new ArrayList<>();
        // xz must have an even length, or the last x has no z and indexing throws.
        for (int i = 0; i < xz.length; i += 2) list.add(new Point(xz[i], 64, xz[i + 1], 0, 0));
        return list;
    }

    protected Player player(String name) {
        return host.player(name);
    }

    /** Runs a command line (without the slash) as the player and returns what they were sent by it. */
    protected List<String> run(Player player, String line) {
        // Only messages sent after this count are returned.
        int before = host.messages(player).size();
        host.command(player, line);
        List<String> all = host.messages(player);
        // subList is a view of the host's list, so it is copied before being returned.
        return new ArrayList<>(all.subList(before, all.size()));
    }

    protected Optional<Game> game(String name) {
        return plugin.getGame(name);
    }

    /** The last message the player was sent. */
    protected String last(Player p) {
        List<String> all = host.messages(p);
        // Throws when the player has been sent nothing.
        return all.get(all.size() - 1);
    }

    /** The survivor the player is in the game they are in. */
    protected Survivor survivor(Player p) {
        // Throws when the player is in no game or is not a survivor in it.
        return plugin.getGame(p).get().getPlayerManager().getSurvivor(p).get();
    }

    /** The Bloodpoints row of a player, as the plug-in's database holds it (-1: none). */
    protected static int storedBloodpoints(Player p) throws SQLException {
        try (Connection c = DBManager.getConnection();
             PreparedStatement st = c.prepareStatement("SELECT Points FROM Bloodpoints WHERE PlayerUUID = ?")) {
            // The table keys players by their UUID without hyphens, which is 32 hex characters.
            st.setString(1, p.getUniqueId().toString().replace("-", ""));
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    /** Calls the event as the server does and returns it. */
    protected static <T extends Event> T fire(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** Right-clicks the air holding the item of that hot-bar slot. */
    protected static void use(Player p, int slot) {
        // No block and no face: this is a click at the air, not at a block.
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(slot), null, null));
    }

    /** Left-clicks the air: a swing that hits nobody. */
    protected static void swing(Player p) {
        fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null, null, null));
    }

    /** Right-clicks the block at the location. */
    protected static void rightClick(Player p, Location block) {
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block.getBlock(), null));
    }

    /** Right-clicks another player or entity. */
    protected static void rightClick(Player p, Entity other) {
        fire(new PlayerInteractAtEntityEvent(p, other, new Vector()));
    }

    /** Clicks a slot of the inventory the player has open. */
    protected static void click(Player p, int slot) {
        // The slot is an index into the open view.
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    /** Clicks the first item of the open menu whose name (without colours) is the given one; false if none. */
    protected static boolean click(Player p, String name) {
        Inventory top = p.getOpenInventory().getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            // Slots that are empty or have no meta are skipped, and colours are stripped so that
            // plain names compare equal.
            if (item != null && item.getItemMeta() != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(name)) {
                click(p, i);
                return true;
            }
        }
        return false;
    }

    protected static EntityDamageByEntityEvent hit(Player killer, Player survivor) {
        // The event is returned so that callers can check whether it was cancelled and how much
        // damage is left.
        return fire(new EntityDamageByEntityEvent(killer, survivor, DamageCause.ENTITY_ATTACK, 5));
    }

    /** The server tells of a move from where the player stands to the place; the player is not moved. */
    protected static PlayerMoveEvent move(Player p, Location to) {
        return fire(new PlayerMoveEvent(p, p.getLocation(), to));
    }

    /** The player walks to a place: they are there when the server tells of the move. */
    protected static void walk(Player p, double x, double z) {
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, from.getY(), z);
        // Teleports before firing, so handlers that read the player's location see the
        // destination.
        p.teleport(to);
        fire(new PlayerMoveEvent(p, from, to));
    }

    /** Stands the player next to the block at the location, one block to its east. */
    protected static void standBy(Player p, Location block) {
        // A block's location is its corner, so +1.5, +0.5 is the centre of the block to the east.
        // For example, (20, 64, 0) gives (21.5, 64, 0.5).
        p.teleport(block.getBlock().getLocation().add(1.5, 0, 0.5));
    }

    /** The team menu (hot-bar slot 0): the sword in its slot 8 picks the killer. */
    protected static void chooseKiller(Player p) {
        use(p, 0);
        click(p, 8);
    }

    /** Opens the perk list with the CHEST hot-bar item and clicks each perk, then closes it, as a player in the lobby does. */
    protected static void choose(Player p, String... perks) {
        for (String perk : perks) {
            use(p, 1);
            assertTrue(click(p, perk), perk + " is not offered");
        }
        p.closeInventory();
    }

    /** The killer and the survivors join the arena with /dbm join, and the killer picks its side in the team menu. */
    protected void join(String arena, Player killer, Player... survivors) {
        run(killer, "dbm join " + arena);
        // The killer picks a side before any survivor joins.
        chooseKiller(killer);
        for (Player s : survivors) run(s, "dbm join " + arena);
    }

    /** The killer, an admin, and the survivors join the arena; then the killer starts the game with /dbm admin start. */
    protected Game start(String arena, Player killer, Player... survivors) {
        // Only an operator may run /dbm admin start.
        host.op(killer);
        join(arena, killer, survivors);
        run(killer, "dbm admin start");
        return game(arena).get();
    }
}
