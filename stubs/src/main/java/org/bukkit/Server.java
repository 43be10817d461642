// Stand-in for the Bukkit API (stubs/): the server: players, worlds, plug-ins, commands and scheduler.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import host.BlockDatas;
import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.TickScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * One server per start of the host; Bukkit hands out the current one.
 */
public class Server {
    private final File worldContainer;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final TickScheduler scheduler = new TickScheduler();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Spigot spigot = new Spigot();
    private final List<Throwable> errors = new ArrayList<>();
    private String bukkitVersion = "1.16.5-R0.1-SNAPSHOT";
    private BiConsumer<Player, String> messageListener = (p, m) -> { };

    public Server(File worldContainer) {
        this.worldContainer = worldContainer;
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "StandIn (MC: " + bukkitVersion.split("-")[0] + ")";
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }

    /**
     * Stand-in: the version getBukkitVersion reports.
     */
    public void setBukkitVersion(String bukkitVersion) {
        this.bukkitVersion = bukkitVersion;
    }

    public boolean getOnlineMode() {
        // Always false here, whereas Bukkit reports the server's online-mode setting.
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public TickScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /**
     * Stand-in: the commands by name.
     */
    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    /**
     * Returns a copy here, whereas Bukkit returns an unmodifiable view.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayerExact(String name) {
        for (Player p : players.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The player of that name, else the one with the shortest name starting with it.
     */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        for (Player p : players.values()) {
            if (found == null || found.getName().length() > p.getName().length()) {
                if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                    found = p;
                }
            }
        }
        return found;
    }

    /**
     * Stand-in: a player joins (the host fires the join event).
     */
    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    /**
     * Stand-in: a player leaves.
     */
    public void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    public Entity getEntity(UUID id) {
        if (players.containsKey(id)) {
            return players.get(id);
        }
        for (World w : worlds.values()) {
            for (Entity e : w.getEntities()) {
                if (e.getUniqueId().equals(id)) {
                    return e;
                }
            }
        }
        return null;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /**
     * The loaded world of that name, or a new empty one.
     */
    public World createWorld(WorldCreator creator) {
        // Makes an empty in-memory world; unlike Bukkit, nothing is loaded from or written to
        // disk.
        return worlds.computeIfAbsent(creator.name(), World::new);
    }

    /**
     * False for the first world and for a world with players in it.
     */
    public boolean unloadWorld(World world, boolean save) {
        if (world == null || worlds.values().iterator().next() == world || !world.getPlayers().isEmpty()) {
            return false;
        }
        // The save flag is ignored here, whereas Bukkit saves the world first when it is true.
        return worlds.remove(world.getName(), world);
    }

    public boolean unloadWorld(String name, boolean save) {
        return unloadWorld(getWorld(name), save);
    }

    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new BossBar(title, color, style, flags);
    }

    public BlockData createBlockData(Material material) {
        return BlockDatas.create(material);
    }

    public Spigot spigot() {
        return spigot;
    }

    /**
     * Stand-in: who hears of every message sent to a player.
     */
    public void setMessageListener(BiConsumer<Player, String> listener) {
        messageListener = listener;
    }

    /**
     * Stand-in: a player was sent a message.
     */
    public void messageSent(Player player, String message) {
        messageListener.accept(player, message);
    }

    /**
     * Stand-in: logs an exception the server caught (in a listener, task or command) and keeps it.
     */
    public void reportError(Plugin plugin, String message, Throwable t) {
        errors.add(t);
        (plugin == null ? logger : plugin.getLogger()).log(Level.SEVERE, message, t);
    }

    /**
     * Stand-in: the exceptions caught so far, oldest first.
     */
    public List<Throwable> getCaughtErrors() {
        return errors;
    }

    /**
     * The server's Spigot settings: only world-settings.default.entity-tracking-range.players, 128.
     */
    public static class Spigot {
        private final YamlConfiguration config = new YamlConfiguration();

        Spigot() {
            config.set("world-settings.default.entity-tracking-range.players", 128);
        }

        public YamlConfiguration getConfig() {
            return config;
        }
    }
}
