package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/**
 * Job 1 of issue 8 (start and stop) and issue 7's perk settings across a restart.
 */
class StartTest extends HostTest {
    /** Each test starts without a database, as a new server does (its path is relative to the working directory). */
    @RegisterExtension
    static final BeforeEachCallback NO_DATABASE = context -> {
        // listFiles gives null when the folder is absent. Failed deletes are ignored.
        File[] db = new File("plugins/DeadByMoonlight/db").listFiles();
        if (db != null) for (File f : db) f.delete();
    };

    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** The number of rows a query with one parameter gives, on the plug-in's own database. */
    private static int rows(String sql, String parameter) throws Exception {
        // try-with-resources closes the statement, and with it its result set, and the connection
        // even when the query throws.
        try (Connection c = DBManager.getConnection(); PreparedStatement s = c.prepareStatement(sql)) {
            s.setString(1, parameter);
            ResultSet rs = s.executeQuery();
            int n = 0;
            while (rs.next()) n++;
            return n;
        }
    }

    private static boolean table(String name) throws Exception {
        return rows("SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?", name) == 1;
    }

    @Test
    void startWritesConfigAndTablesLoadsArenasAndRegistersListenersAndCommand() throws Exception {
        File config = new File(dataFolder(), "config");
        assertEquals("eng", YamlConfiguration.loadConfiguration(new File(config, "language.yml")).getString("primary"));
        assertTrue(YamlConfiguration.loadConfiguration(new File(config, "texts.yml")).contains("eng.core.commands.help"));
        assertTrue(YamlConfiguration.loadConfiguration(new File(config, "perks.yml")).contains("sprintburst.seconds"));
        // the database account is a setting, written with the account the database was made with
        assertEquals("root", YamlConfiguration.loadConfiguration(new File(config, "database.yml")).getString("user"));
        assertTrue(table("MATCHHISTORY") && table("BLOODPOINTS"));
        // Polls at most 50 times at 100 ms, about 5 seconds, before the final check.
        for (int i = 0; i < 50 && !table("FOREST"); i++) Thread.sleep(100); // the arena's table is made on a thread
        assertTrue(table("FOREST"));

        assertTrue(game("forest").isPresent());
        Player a = player("alice");
        assertTrue(host.command(a, "dbm join forest"));
        assertTrue(game("forest").get().getPlayerManager().isInGame(a));
        // PlayerEvents is listening: other commands are refused in a game
        assertEquals(List.of("Only /dbm commands can be used during a game."), run(a, "spawn"));
    }

    @Test
    void withoutProtocolLibItDisablesItself(@TempDir File other) {
        host.stop();
        host = Host.start(other);
        // ProtocolLib is hidden before the plug-in loads so that its enable finds it missing.
        host.hide("ProtocolLib");
        plugin = (DeadByMoonlight) host.loadFromClasspath();
        host.enable(plugin);
        assertFalse(plugin.isEnabled());
        assertTrue(plugin.getGames().isEmpty());
        // The command is refused outright once the plug-in has disabled itself.
        assertEquals(List.of("Cannot run command /dbm: DeadByMoonlight is disabled."), run(player("alice"), "dbm help"));
    }

    @Test
    void stopEndsGamesAndSavesPoints() throws Exception {
        Player a = player("alice");
        Player b = player("bob");
        Game g = start("forest", a, b);
        assertTrue(g.getIsInProgress());
        // a must be the killer, since its stored bloodpoints are checked against this 1234.
        g.getPlayerManager().getKiller().get().addPoint(PointCategory.values()[0], 1234, "test", false); // as the game's own point rules do

        // Stopping the host has to end the game and store the points, with no other step.
        host.stop();

        assertFalse(g.getIsInProgress());
        assertFalse(g.getPlayerManager().isInGame(a));
        assertEquals(1234, storedBloodpoints(a));
    }

    @Test
    void perkSettingSurvivesRestartAndChangesThePerk() throws Exception {
        // The file is edited while the server is stopped, so the next start reads the new value.
        host.stop();
        File perks = new File(dataFolder(), "config/perks.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(perks);
        yaml.set("sprintburst.seconds", 7);
        yaml.save(perks);
        freshRegistries();
        host = Host.start(folder);
        plugin = (DeadByMoonlight) host.loadFromClasspath();
        host.enable(plugin);

        // The start must not reset the setting to its default.
        assertEquals(7, YamlConfiguration.loadConfiguration(perks).getInt("sprintburst.seconds"));
        Player a = player("alice");
        run(a, "dbm join forest");
        use(a, 1);
        String lore = null;
        for (ItemStack i : a.getOpenInventory().getTopInventory().getContents()) {
            // endsWith because display names carry colour codes in front.
            if (i != null && i.getItemMeta().getDisplayName().endsWith("Sprint Burst")) lore = String.join(" ", i.getItemMeta().getLore());
        }
        assertEquals("When you start running, sprint with Speed III for 7 seconds. Causes Exhausted.", lore);
        // the enabled state read from the file is kept by the manager, as on the first start
        assertTrue(ConfigurableManager.getInstance().getEnabledElements().stream().anyMatch(c -> c.getFormattedName().equals("sprintburst")));
    }
}
