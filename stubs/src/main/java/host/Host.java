// Stand-in for the Bukkit API (stubs/): the host that starts the stand-in server and acts for its players.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Boots a fresh server in a working folder, with the world "world", and does what players and the console
 * would: join, run commands, tick, quit. Plug-ins get their data folders under workDir/plugins/.
 */
public final class Host {
    private static Host current;

    private final Server server;
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    private Host(Server server, File workDir) {
        this.server = server;
        this.pluginsFolder = new File(workDir, "plugins");
    }

    /**
     * Stops the host that runs, if any, and starts a new one. bStats is switched off in a new folder.
     */
    public static Host start(File workDir) {
        if (current != null) {
            current.stop();
        }
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        }
        Server server = new Server(workDir);
        Bukkit.setServer(server);
        server.createWorld(new WorldCreator("world"));
        current = new Host(server, workDir);
        File bStats = new File(current.pluginsFolder, "bStats/config.yml");
        try {
            if (!bStats.exists()) {
                bStats.getParentFile().mkdirs();
                Files.writeString(bStats.toPath(), "enabled: false\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return current;
    }

    public Server server() {
        return server;
    }

    /**
     * Loads a plug-in jar in its own class loader and calls onLoad.
     */
    public JavaPlugin load(File jar) {
        try {
            return added(JavaPluginLoader.load(jar, pluginsFolder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the plug-in whose plugin.yml and classes are on the class path and calls onLoad.
     */
    public JavaPlugin loadFromClasspath() {
        try {
            return added(JavaPluginLoader.load(Host.class.getClassLoader(), pluginsFolder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JavaPlugin added(JavaPlugin plugin) {
        plugins.add(plugin);
        return plugin;
    }

    /**
     * Calls onEnable; the plug-in may disable itself in it.
     */
    public void enable(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        plugin.setEnabled(true);
    }

    /**
     * The online player of that name; the first time, they join at the spawn of "world".
     */
    public Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) {
            p = new Player(name, server.getWorld("world").getSpawnLocation());
            server.addPlayer(p);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p, name + " joined the game"));
        }
        return p;
    }

    /**
     * The player leaves: PlayerQuitEvent, then they are gone.
     */
    public void quit(Player player) {
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        server.removePlayer(player);
        player.setOnline(false);
    }

    public void op(Player player) {
        player.setOp(true);
    }

    /**
     * Runs a command line (without the slash) as the player would: PlayerCommandPreprocessEvent first, then
     * the command. False when no command has that name.
     */
    public boolean command(Player player, String line) {
        PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(player, "/" + line);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            return true;
        }
        return server.dispatchCommand(player, e.getMessage().substring(1));
    }

    /**
     * The completions the player would be offered for the line (without the slash).
     */
    public List<String> tabComplete(Player player, String line) {
        return server.getCommandMap().tabComplete(player, line);
    }

    /**
     * Everything sent to the player, titles included, oldest first, without colour codes.
     */
    public List<String> messages(Player player) {
        List<String> out = new ArrayList<>();
        for (String m : player.getReceivedMessages()) {
            out.add(ChatColor.stripColor(m));
        }
        return out;
    }

    /**
     * Who hears of every message as it is sent (text with colour codes).
     */
    public void onMessage(BiConsumer<Player, String> listener) {
        server.setMessageListener(listener);
    }

    /**
     * Runs n ticks: the due tasks, then a tick of every online player's potion effects.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.getScheduler().tick();
            for (Player p : server.getOnlinePlayers()) {
                p.tickEffects();
            }
        }
    }

    /**
     * isPluginEnabled answers false for that name from now on.
     */
    public void hide(String pluginName) {
        server.getPluginManager().hide(pluginName);
    }

    /**
     * The exceptions the server caught in listeners, tasks and commands, oldest first.
     */
    public List<Throwable> errors() {
        return server.getCaughtErrors();
    }

    /**
     * Disables every plug-in, last loaded first, and clears the server.
     */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin p = plugins.get(i);
            if (p.isEnabled()) {
                p.getLogger().info("Disabling " + p.getDescription().getFullName());
                p.setEnabled(false);
            }
        }
        if (Bukkit.getServer() == server) {
            Bukkit.setServer(null);
        }
        if (current == this) {
            current = null;
        }
    }
}
