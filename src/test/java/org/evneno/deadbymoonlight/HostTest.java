package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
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
        freshRegistries();
        host = Host.start(folder);
        for (String name : arenas()) writeArena(name);
        plugin = (DeadByMoonlight) host.loadFromClasspath();
        host.enable(plugin);
    }

    /**
     * A server loads a plug-in's classes anew on every start; in one test JVM they stay loaded, so the plug-in's
     * static registries (perks, items, components, enabled states, chosen perks) are emptied before each start.
     */
    protected static void freshRegistries() throws ReflectiveOperationException {
        Method clear = DeadByMoonlightAPI.class.getDeclaredMethod("clearLists");
        clear.setAccessible(true);
        clear.invoke(null);
        Field manager = ConfigurableManager.class.getDeclaredField("configurableManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Field chosen = PerkUser.class.getDeclaredField("selectedPerks");
        chosen.setAccessible(true);
        ((Map<?, ?>) chosen.get(null)).clear();
    }

    @AfterEach
    void stopHost() {
        List<Throwable> errors = new ArrayList<>(host.errors());
        host.stop();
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
        yaml.set("generators", points(20, 0, 20, 10, 20, 20));
        yaml.set("hooks", points(0, 20, 0, 24));
        yaml.set("hatches", points(30, 30));
        yaml.set("chests", points(5, -10));
        yaml.set("totems", points(-20, -20, -20, -16, -20, -12, -20, -8, -20, -4));
        yaml.set("gentospawn", 2);
        yaml.set("gentorepair", 1);
        yaml.set("genrepairtime", 2);
        yaml.set("chesttospawn", 1);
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
        for (int i = 0; i < xz.length; i += 2) list.add(new Point(xz[i], 64, xz[i + 1], 0, 0));
        return list;
    }

    protected Player player(String name) {
        return host.player(name);
    }

    /** Runs a command line (without the slash) as the player and returns what they were sent by it. */
    protected List<String> run(Player player, String line) {
        int before = host.messages(player).size();
        host.command(player, line);
        List<String> all = host.messages(player);
        return new ArrayList<>(all.subList(before, all.size()));
    }

    protected Optional<Game> game(String name) {
        return plugin.getGame(name);
    }
}
