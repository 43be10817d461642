/*
 * Checks that perks and game components registered through DeadByMoonlightAPI behave like built-in
 * ones. NightWatchPerk and TallyComponent each append to a static list when a game starts, and the
 * tests read those lists afterwards. OtherPlugin is loaded as a separate plug-in whose onEnable
 * registers a perk that shares a built-in perk's name. The first test checks that such a perk gets
 * its own config entry while the built-in one keeps the name. The second test plays a game and
 * checks that the registered perk and component saw its start.
 */
package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;
import org.junit.jupiter.api.Test;

/**
 * Another plug-in adds a perk and a game component through DeadByMoonlightAPI (issue 8 job 15).
 */
class ApiTest extends HostTest {
    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** A survivor perk of another plug-in: it notes whose game started. */
    public static final class NightWatchPerk extends PassivePerk {
        /**
         * The list is static so the test can read what every instance heard. Each instance that
         * receives the start event adds its own perk user.
         */
        static final List<PerkUser> heard = new ArrayList<>();

        public NightWatchPerk(JavaPlugin plugin, PerkUser perkUser) {
            super(plugin, perkUser);
        }

        @Override
        public String getName() {
            return "Night Watch";
        }

        @Override
        public String getDisplayName() {
            return getName();
        }

        @Override
        public String[] getPerkDescription() {
            return new String[] {"Hears the game start."};
        }

        @Override
        public boolean isKiller() {
            return false;
        }

        @Override
        public boolean isSurvivor() {
            return true;
        }

        @Override
        public int amountOfTotemsRequired() {
            return 0;
        }

        @EventHandler
        public void onStart(GameStartedEvent event) {
            heard.add(getPerkUser());
        }
    }

    /** A game component of another plug-in: it notes the games it saw start. */
    public static final class TallyComponent extends GameComponent {
        /**
         * The list is static so the test can see the game of each instance that received the start
         * event.
         */
        static final List<Game> started = new ArrayList<>();

        public TallyComponent(JavaPlugin plugin, Game game) {
            super(plugin, game);
        }

        @Override
        public String getName() {
            return "Tally";
        }

        @Override
        public String getDescription() {
            return "Counts the games started.";
        }

        @EventHandler
        public void onStart(GameStartedEvent event) {
            started.add(getGame());
        }
    }

    /** A second plug-in whose onEnable adds its own perk named like a built-in one. */
    public static final class OtherPlugin extends JavaPlugin {
        @Override
        public void onEnable() {
            // A null perk user makes this a template perk. Its name matches a built-in survivor
            // perk, which the first test relies on.
            DeadByMoonlightAPI.addPerk(new PassivePerk(this, null) {
                public String getName() { return "Sprint Burst"; }
                public String getDisplayName() { return "Sprint Burst"; }
                public boolean isKiller() { return false; }
                public boolean isSurvivor() { return true; }
                public int amountOfTotemsRequired() { return 0; }
            });
        }
    }

    @Test
    void anotherPluginsPerkNamedLikeABuiltInOneIsMadeAndIgnored() throws Exception {
        File jar = new File(folder, "other");
        Files.createDirectories(jar.toPath());
        // The plugin.yml sets OtherPlugin as main and depends on the core plug-in. The folder is a
        // plain directory on the class path, not an archive.
        Files.writeString(new File(jar, "plugin.yml").toPath(), "name: Other\nversion: 1\nmain: "
                + OtherPlugin.class.getName() + "\ndepend: [DeadByMoonlight]\n");
        // The test's own loader is the parent, so OtherPlugin and the API classes resolve to the
        // same classes the core plug-in uses.
        JavaPlugin other = JavaPluginLoader.load(new URLClassLoader(new URL[] {jar.toURI().toURL()},
                getClass().getClassLoader()), new File(folder, "plugins"));
        // Enabling runs onEnable, which is where the duplicate perk is registered.
        host.enable(other);
        assertTrue(other.isEnabled());
        // The duplicate still gets an enabled entry in its own plug-in's data folder. The entry is
        // keyed by the name lower-cased without spaces.
        assertTrue(YamlConfiguration.loadConfiguration(new File(other.getDataFolder(), "config/perks.yml"))
                .getBoolean("sprintburst.enabled"));
        // The registered perk called Sprint Burst is still the one owned by the core plug-in, so
        // the duplicate was not registered.
        assertSame(plugin, DeadByMoonlightAPI.getPerks().stream()
                .filter(perk -> perk.getName().equals("Sprint Burst")).findFirst().get().getPlugin());
    }

    @Test
    void anotherPluginsPerkAndComponentRunInAGame() {
        // Both are registered as templates with no user and no game. The game makes its own
        // instances from them.
        DeadByMoonlightAPI.addPerk(new NightWatchPerk(plugin, null));
        DeadByMoonlightAPI.addGameComponent(new TallyComponent(plugin, null));
        Player alice = player("alice");
        Player bob = player("bob");
        assertTrue(run(bob, "dbm list perks").contains("Night Watch"));

        host.op(alice);
        run(alice, "dbm join forest");
        run(bob, "dbm join forest");
        // Only the second player takes the perk.
        choose(bob, "Night Watch");
        run(alice, "dbm admin start");
        Game game = game("forest").get();
        // The list must hold exactly the second player's survivor, so the template itself hears
        // nothing.
        assertEquals(List.of(game.getPlayerManager().getSurvivor(bob).get()), NightWatchPerk.heard);
        // The component saw exactly one start, for this game.
        assertEquals(List.of(game), TallyComponent.started);
    }
}
