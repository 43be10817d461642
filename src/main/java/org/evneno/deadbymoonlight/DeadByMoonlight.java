/*
 * Runs the plugin's lifecycle on a Bukkit server and holds the live lists of games and
 * arena-creation sessions. onLoad registers the serializable types, language settings, perk, item
 * and game-component templates, and database tables; onEnable stops early without ProtocolLib,
 * otherwise builds a Game for each usable world and registers listeners and the "dbm" command. The
 * lookup methods scan the two lists in order and return the first match wrapped in an Optional.
 * clear empties both lists and resets shared managers; it backs both onDisable and reload, and
 * reload then rebuilds the games. Block-geometry helpers decide where a player can vault.
 */
package org.evneno.deadbymoonlight;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Scanner;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bstats.bukkit.Metrics;
import org.evneno.deadbymoonlight.commands.CommandExecutor;
import org.evneno.deadbymoonlight.commands.CommandTabCompleter;
import org.evneno.deadbymoonlight.eventhandlers.CreatorEvents;
import org.evneno.deadbymoonlight.eventhandlers.KillerInteractEvent;
import org.evneno.deadbymoonlight.eventhandlers.KillerMoveEvent;
import org.evneno.deadbymoonlight.eventhandlers.PlayerEvents;
import org.evneno.deadbymoonlight.eventhandlers.SurvivorDamageEvent;
import org.evneno.deadbymoonlight.eventhandlers.SurvivorExitVehicleEvent;
import org.evneno.deadbymoonlight.eventhandlers.SurvivorInteractEvent;
import org.evneno.deadbymoonlight.eventhandlers.SurvivorInventoryCloseEvent;
import org.evneno.deadbymoonlight.eventhandlers.SurvivorMoveEvent;
import org.evneno.deadbymoonlight.game.CreationSession;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.World;
import org.evneno.deadbymoonlight.items.Medkit;
import org.evneno.deadbymoonlight.items.Toolbox;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.perks.killer.BBQnChiliPerk;
import org.evneno.deadbymoonlight.perks.killer.BamboozlePerk;
import org.evneno.deadbymoonlight.perks.killer.BloodEchoPerk;
import org.evneno.deadbymoonlight.perks.killer.BrutalStrengthPerk;
import org.evneno.deadbymoonlight.perks.killer.CorruptInterventionPerk;
import org.evneno.deadbymoonlight.perks.killer.DyingLightPerk;
import org.evneno.deadbymoonlight.perks.killer.EnduringPerk;
import org.evneno.deadbymoonlight.perks.killer.HexCrowdControl;
import org.evneno.deadbymoonlight.perks.killer.HexHauntedGround;
import org.evneno.deadbymoonlight.perks.killer.HexNOED;
import org.evneno.deadbymoonlight.perks.killer.HexRuin;
import org.evneno.deadbymoonlight.perks.killer.LethalPursuer;
import org.evneno.deadbymoonlight.perks.killer.MakeYourChoicePerk;
import org.evneno.deadbymoonlight.perks.killer.OverwhelmingPresencePerk;
import org.evneno.deadbymoonlight.perks.killer.PopGoesTheWeaselPerk;
import org.evneno.deadbymoonlight.perks.killer.RememberMePerk;
import org.evneno.deadbymoonlight.perks.killer.SaveTheBestForLastPerk;
import org.evneno.deadbymoonlight.perks.killer.SloppyButcherPerk;
import org.evneno.deadbymoonlight.perks.killer.StarstruckPerk;
import org.evneno.deadbymoonlight.perks.killer.SurgePerk;
import org.evneno.deadbymoonlight.perks.killer.ThanatophobiaPerk;
import org.evneno.deadbymoonlight.perks.killer.UnnervingPresencePerk;
import org.evneno.deadbymoonlight.perks.killer.UnrelentingPerk;
import org.evneno.deadbymoonlight.perks.survivor.AdrenalinePerk;
import org.evneno.deadbymoonlight.perks.survivor.AlertPerk;
import org.evneno.deadbymoonlight.perks.survivor.BalancedLandingPerk;
import org.evneno.deadbymoonlight.perks.survivor.BondPerk;
import org.evneno.deadbymoonlight.perks.survivor.BorrowedTimePerk;
import org.evneno.deadbymoonlight.perks.survivor.DarkSensePerk;
import org.evneno.deadbymoonlight.perks.survivor.DecisiveStrikePerk;
import org.evneno.deadbymoonlight.perks.survivor.DeliverancePerk;
import org.evneno.deadbymoonlight.perks.survivor.DesperateMeasuresPerk;
import org.evneno.deadbymoonlight.perks.survivor.EmpathyPerk;
import org.evneno.deadbymoonlight.perks.survivor.KindredPerk;
import org.evneno.deadbymoonlight.perks.survivor.LightweightPerk;
import org.evneno.deadbymoonlight.perks.survivor.LithePerk;
import org.evneno.deadbymoonlight.perks.survivor.PlunderersInstinctPerk;
import org.evneno.deadbymoonlight.perks.survivor.ProveThyselfPerk;
import org.evneno.deadbymoonlight.perks.survivor.ResurgencePerk;
import org.evneno.deadbymoonlight.perks.survivor.SelfCarePerk;
import org.evneno.deadbymoonlight.perks.survivor.SmashHitPerk;
import org.evneno.deadbymoonlight.perks.survivor.SprintBurstPerk;
import org.evneno.deadbymoonlight.perks.survivor.StreetwisePerk;
import org.evneno.deadbymoonlight.perks.survivor.UnbreakablePerk;
import org.evneno.deadbymoonlight.perks.survivor.UrbanEvasionPerk;
import org.evneno.deadbymoonlight.perks.survivor.WeAreGonnaLiveForeverPerk;
import org.evneno.deadbymoonlight.perks.survivor.WellMakeItPerk;
import org.evneno.deadbymoonlight.signs.Sign;
import org.evneno.deadbymoonlight.signs.SignManager;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.Point;

/**
 * Dead by Moonlight plugin
 */
public final class DeadByMoonlight extends JavaPlugin {
    /**
     * Shared constant exposed for the rest of the plugin; it is not read anywhere in this class.
     */
    public static final Material PALLET_MATERIAL = Material.OAK_FENCE_GATE;

    /**
     * One entry for each usable world, added by addGame and emptied by clear; every game lookup
     * walks this list in order.
     */
    private final ArrayList<Game> games = new ArrayList<>();
    /**
     * Filled only through addCreator and removeCreator; clear ends every session's players before
     * emptying it.
     */
    private final ArrayList<CreationSession> creationSessions = new ArrayList<>();

    private Metrics metrics;

    /**
     * Maps a singular or plural type word to a new list copied from the matching API registry. Any
     * other word, including a different letter case such as "Perk", falls through the switch and
     * returns an empty list, never null. Callers may change the returned list without touching the
     * registry.
     */
    public ArrayList<Configurable> getConfigurableList(final String type) {
        switch (type) {
            case "perk":
            case "perks":
                return new ArrayList<>(DeadByMoonlightAPI.getPerks());

            case "gamecomponent":
            case "gamecomponents":
                return new ArrayList<>(DeadByMoonlightAPI.getGameComponents());

            case "items":
            case "item":
                return new ArrayList<>(DeadByMoonlightAPI.getItems());
        }

        return new ArrayList<>();
    }

    /**
     * Creates the bStats instance on first call if none exists yet. onEnable assigns a new
     * instance to the field whatever it held before.
     */
    public Metrics getMetrics() {
        if (metrics == null) {
            metrics = new Metrics(this, 7933);
        }
        return metrics;
    }

    // find the game of the player
    public Optional<Game> getGame(final Player p) {
        // Returns the first game whose player manager reports the player, so a player counted in
        // two games resolves to the earlier one in the list.
        for (Game g : games) {
            if (g.getPlayerManager().isInGame(p)) {
                return Optional.of(g);
            }
        }

        return Optional.empty();
    }

    /**
     * Exact, case-sensitive name match; removeGame and getCreatorSession(String) compare names
     * ignoring case instead.
     */
    public Optional<Game> getGame(final String name) {
        for (Game g : games) {
            if (g.getName().equals(name)) {
                return Optional.of(g);
            }
        }

        return Optional.empty();
    }

    /**
     * Returns a copy, so adding to or removing from the result leaves the plugin's own list
     * unchanged.
     */
    public ArrayList<Game> getGames() {
        return new ArrayList<>(games);
    }

    /**
     * Looks up the game by the world's name with a case-insensitive match and removes only the
     * first game found. A world with no matching game leaves the list as it is.
     */
    void removeGame(final World w) {
        Game game = null;

        for (Game g : games) {
            if (g.getName().equalsIgnoreCase(w.getName())) {
                game = g;
                break;
            }
        }

        if (game != null) {
            games.remove(game);
        }
    }

    /**
     * Worlds that report themselves unusable get no Game and no games table. Each usable world
     * adds a new game, even when a game with that name is already in the list.
     */
    void addGame(final World w) {
        if (w.isUsable()) {
            final Game g = new Game(this, w);
            games.add(g);
            DBManager.createGamesTable(g);
        }
    }

    /**
     * Keeps each enabled perk whose killer flag equals the argument or whose survivor flag differs
     * from it, then shows one page of up to 27 of them. With 60 perks the last page index is 59 /
     * 27 = 2; with no perks it is -1 / 27, which is 0 under Java's truncating division, so the
     * clamp still gives page 0.
     */
    public Inventory makePerkList(final boolean killer, final int page) {
        final List<Perk> perkList = DeadByMoonlightAPI.getPerks()
                .stream()
                .filter(x -> x.isKiller() == killer || x.isSurvivor() != killer)
                .filter(Perk::isEnabled)
                .collect(Collectors.toList());
        // A page before the first or past the last shows the first or the last page.
        final int shownPage = Math.max(0, Math.min(page, (perkList.size() - 1) / 27));

        // Read once so the title and all four navigation labels come from the same language file.
        final LanguageFile lf = LanguageManager.getLanguageFile(this);

        // At 27 or more perks the inventory gets a fourth row for the navigation wool, and the
        // title carries the one-based page number. With exactly 27 perks there is a single page,
        // yet the extra row and page number "1" still appear.
        Inventory inv = Bukkit.createInventory(
                null,
                perkList.size() >= 27 ? 36 : 27,
                lf.getString("core.players.perkList") + (perkList.size() >= 27 ? " " + (shownPage + 1) : ""));

        int currentSlot = 0;

        // A page starts at index 27 * page of the enabled perks, so page 2 starts at index 54, and
        // filling stops at 27 slots.
        for (int i = 27 * shownPage; i < perkList.size() && currentSlot < 27; i++) {
            inv.setItem(currentSlot++, perkList.get(i).getPerkItem()); // increase currentSlot
        }
        // The navigation items sit in the extra row: first at slot 27, previous at 30, next at 32
        // and last at 35. Slots in that row are only written here, so the perk loop above, capped
        // at slot 26, cannot overwrite them.
        if (perkList.size() >= 27) {
            inv.setItem(27, createWool(lf.getString("core.players.pages.first")));
            inv.setItem(30, createWool(lf.getString("core.players.pages.previous")));
            inv.setItem(32, createWool(lf.getString("core.players.pages.next")));
            inv.setItem(35, createWool(lf.getString("core.players.pages.last")));
        }
        return inv;
    }

    /**
     * Builds one white wool item whose display name is the given text prefixed with the white chat
     * colour; makePerkList calls it once for each page button.
     */
    private ItemStack createWool(final String text) {
        ItemStack i = new ItemStack(Material.WHITE_WOOL);
        ItemMeta im = i.getItemMeta();
        im.setDisplayName(ChatColor.WHITE + text);
        i.setItemMeta(im);
        return i;
    }

    /**
     * Matches an enabled registered perk by exact display name, then creates a new instance of
     * that perk's class for the given user. It calls the public (JavaPlugin, PerkUser) constructor
     * and passes the registered perk's plugin. The first name match decides the result: if
     * creating it fails, the method returns empty without trying later perks with the same name.
     */
    public Optional<Perk> getPerk(final String name, final PerkUser user) {
        for (Perk p : DeadByMoonlightAPI.getPerks()) {
            if (p.isEnabled() && p.getDisplayName().equals(name)) {
                try {
                    Perk perk = p.getClass().getConstructor(JavaPlugin.class, PerkUser.class).newInstance(p.getPlugin(), user);
                    return Optional.of(perk);
                } catch (NoSuchMethodException e) {
                    // A missing constructor is logged with the exact signature a perk class must
                    // declare, so each perk subclass has to provide it.
                    getLogger().severe(p.getClass().getName() + " has no proper constructor. ( public " + p.getClass().getName() + "(JavaPlugin, PerkUser) )");
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    e.printStackTrace();
                }

                return Optional.empty();
            }
        }

        return Optional.empty();
    }

    /**
     * The order is needed: Point and Sign must be registered with Bukkit's configuration
     * serialization before any YAML holding them is loaded, and langInit comes before the perk and
     * item templates are built. perkInit merges the perk configuration before constructing any
     * perk. The database account is loaded before the tables that need it are created.
     */
    public void onLoad() {
        // check if there is a newer version
        checkLatestVersion();

        ConfigurationSerialization.registerClass(Point.class);
        ConfigurationSerialization.registerClass(Sign.class);

        langInit();

        perkInit();

        itemInit();

        gameComponentInit();

        DBManager.loadAccount(getDataFolder());
        DBManager.createMatchHistoryTable();
        DBManager.createBloodpointsTable();
    }

    /**
     * Without ProtocolLib the plugin disables itself and returns before any world, listener or
     * command is set up, so none of those exist in that state.
     */
    public void onEnable() {
        if (!Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            getLogger().severe("*** ProtocolLib is not installed or not enabled. ***");
            getLogger().severe("*** Dead by Moonlight will be disabled. ***");

            this.setEnabled(false);
            return;
        }

        // Worlds and games are built here rather than in onLoad.
        worldInit();

        metrics = new Metrics(this, 7933);

        // Only logs a warning; nothing in this class turns features off by version.
        if (is116()) {
            getLogger().warning("This Server is on 1.16! Due to a client side bug, some features are disabled. To get the full Dead by Moonlight experience, please upgrade the server to 1.17.");
        }

        // events
        getServer().getPluginManager().registerEvents(new PlayerEvents(this), this);

        getServer().getPluginManager().registerEvents(new SurvivorMoveEvent(this), this);
        getServer().getPluginManager().registerEvents(new SurvivorInteractEvent(this), this);
        getServer().getPluginManager().registerEvents(new SurvivorDamageEvent(this), this);
        getServer().getPluginManager().registerEvents(new SurvivorInventoryCloseEvent(this), this);
        getServer().getPluginManager().registerEvents(new SurvivorExitVehicleEvent(this), this);

        getServer().getPluginManager().registerEvents(new KillerMoveEvent(this), this);
        getServer().getPluginManager().registerEvents(new KillerInteractEvent(this), this);

        getServer().getPluginManager().registerEvents(new CreatorEvents(this), this);

        // Reads Spigot's own server configuration, not the plugin's, to check the default player
        // tracking range.
        YamlConfiguration config = Bukkit.getServer().spigot().getConfig();

        if (config.getInt("world-settings.default.entity-tracking-range.players") < 128) {
            getLogger().warning("Please increase Default player tracking distance to 128 or above in your spigot.yml file in order to see Auras normally. (entity-tracking-range.players = 128)");
        }

        // The executor and tab completer are both bound to the same "dbm" command name, which has
        // to be declared for the plugin.
        getCommand("dbm").setExecutor(new CommandExecutor(this));
        getCommand("dbm").setTabCompleter(new CommandTabCompleter(this));

        // Called for its effect of creating the sign manager bound to this plugin; reload calls it
        // again after clear has reset it.
        SignManager.getInstance(this);
    }

    /**
     * Clears games and sessions first and only then saves points to the database, the same order
     * reload uses.
     */
    public void onDisable() {
        clear();

        DBManager.updatePointsDB();
    }

    // load texts
    private void langInit() {
        // Runs before language.yml is read, and the texts.yml this may place at the top of the
        // data folder is deleted at the end of this method.
        LanguageManager.updateTextsYaml(this, "texts.yml");

        // language.yml lives in the config subfolder and is created empty when missing. A failure
        // to create it is only printed, and loading continues with an empty configuration.
        File file = new File(getDataFolder() + "/config/language.yml");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final YamlConfiguration lang = YamlConfiguration.loadConfiguration(file);

        String primary, secondary;

        if (lang.contains("primary")) {
            primary = lang.getString("primary");
        } else {
            // The assignment inside set stores "eng" both in the local variable and in the file,
            // so a missing key falls back to "eng".
            lang.set("primary", primary = "eng");
        }

        if (lang.contains("secondary")) {
            secondary = lang.getString("secondary");
        } else {
            lang.set("secondary", secondary = "eng");
        }

        LanguageManager.setLanguages(primary, secondary);

        try {
            // Saved even when both keys were already present, so after the first run the file
            // always holds primary and secondary.
            lang.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        File f = new File(getDataFolder() + "/texts.yml");
        f.delete();
    }

    // world and game init
    private void worldInit() {
        WorldLoader.initialize(this);

        for (World w : WorldLoader.getWorlds()) {
            addGame(w);
        }
    }

    /**
     * Writes the bundled perks.yml over any copy at the top of the data folder, then reconciles
     * config/perks.yml against it. Keys missing from the user file are copied in with their
     * default values. Keys the defaults no longer contain are removed. Keys present in both keep
     * the user's value. The temporary defaults file is deleted afterwards even if saving failed.
     */
    private void updatePerkConfig() {
        saveResource("perks.yml", true);

        File defaults = new File(getDataFolder() + "/perks.yml");
        File config = new File(getDataFolder() + "/config/perks.yml");
        YamlConfiguration currentConfig = YamlConfiguration.loadConfiguration(config);
        YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(defaults);

        // getKeys(true) lists every nested path, so a new leaf such as a.b is added even when the
        // section a already exists.
        for (String newKey : newConfig.getKeys(true)) {
            if (!currentConfig.contains(newKey)) {
                currentConfig.set(newKey, newConfig.get(newKey));
            }
        }

        // Setting a path to null deletes it, so an obsolete section is dropped along with its
        // children.
        for (String oldKey : currentConfig.getKeys(true)) {
            if (!newConfig.contains(oldKey)) {
                currentConfig.set(oldKey, null);
            }
        }

        try {
            currentConfig.save(config);
        } catch (IOException e) {
            getLogger().severe("There was an error while trying to save 'perks.yml'!");
            e.printStackTrace();
        }

        defaults.delete();
    }

    /**
     * The merge runs before any perk object is built. Each perk is registered as a template with a
     * null user; getPerk later builds a per-player copy through the (JavaPlugin, PerkUser)
     * constructor.
     */
    private void perkInit() {
        updatePerkConfig();

        // survivor and killer perks
        DeadByMoonlightAPI.addPerk(new SprintBurstPerk(this, null));
        DeadByMoonlightAPI.addPerk(new UnbreakablePerk(this, null));
        DeadByMoonlightAPI.addPerk(new AdrenalinePerk(this, null));
        DeadByMoonlightAPI.addPerk(new SelfCarePerk(this, null));
        DeadByMoonlightAPI.addPerk(new WellMakeItPerk(this, null));

        DeadByMoonlightAPI.addPerk(new PopGoesTheWeaselPerk(this, null));
        DeadByMoonlightAPI.addPerk(new EnduringPerk(this, null));
        DeadByMoonlightAPI.addPerk(new BrutalStrengthPerk(this, null));
        DeadByMoonlightAPI.addPerk(new CorruptInterventionPerk(this, null));
        DeadByMoonlightAPI.addPerk(new SurgePerk(this, null));
        DeadByMoonlightAPI.addPerk(new LithePerk(this, null));
        DeadByMoonlightAPI.addPerk(new BBQnChiliPerk(this, null));
        DeadByMoonlightAPI.addPerk(new EmpathyPerk(this, null));
        DeadByMoonlightAPI.addPerk(new StreetwisePerk(this, null));
        DeadByMoonlightAPI.addPerk(new OverwhelmingPresencePerk(this, null));
        DeadByMoonlightAPI.addPerk(new BamboozlePerk(this, null));
        DeadByMoonlightAPI.addPerk(new MakeYourChoicePerk(this, null));
        DeadByMoonlightAPI.addPerk(new LightweightPerk(this, null));
        DeadByMoonlightAPI.addPerk(new ThanatophobiaPerk(this, null));
        DeadByMoonlightAPI.addPerk(new DeliverancePerk(this, null));
        DeadByMoonlightAPI.addPerk(new BondPerk(this, null));
        DeadByMoonlightAPI.addPerk(new ProveThyselfPerk(this, null));
        DeadByMoonlightAPI.addPerk(new DyingLightPerk(this, null));

        DeadByMoonlightAPI.addPerk(new UnrelentingPerk(this, null));
        DeadByMoonlightAPI.addPerk(new SaveTheBestForLastPerk(this, null));
        DeadByMoonlightAPI.addPerk(new BalancedLandingPerk(this, null));
        DeadByMoonlightAPI.addPerk(new PlunderersInstinctPerk(this, null));
        DeadByMoonlightAPI.addPerk(new SloppyButcherPerk(this, null));
        DeadByMoonlightAPI.addPerk(new HexRuin(this, null));
        DeadByMoonlightAPI.addPerk(new HexHauntedGround(this, null));
        DeadByMoonlightAPI.addPerk(new HexNOED(this, null));
        DeadByMoonlightAPI.addPerk(new KindredPerk(this, null));
        DeadByMoonlightAPI.addPerk(new DesperateMeasuresPerk(this, null));
        DeadByMoonlightAPI.addPerk(new DarkSensePerk(this, null));
        DeadByMoonlightAPI.addPerk(new DecisiveStrikePerk(this, null));
        DeadByMoonlightAPI.addPerk(new UnnervingPresencePerk(this, null));
        DeadByMoonlightAPI.addPerk(new WeAreGonnaLiveForeverPerk(this, null));

        DeadByMoonlightAPI.addPerk(new ResurgencePerk(this, null));
        DeadByMoonlightAPI.addPerk(new LethalPursuer(this, null));
        DeadByMoonlightAPI.addPerk(new HexCrowdControl(this, null));
        DeadByMoonlightAPI.addPerk(new BorrowedTimePerk(this, null));
        DeadByMoonlightAPI.addPerk(new AlertPerk(this, null));
        DeadByMoonlightAPI.addPerk(new SmashHitPerk(this, null));
        DeadByMoonlightAPI.addPerk(new UrbanEvasionPerk(this, null));

        DeadByMoonlightAPI.addPerk(new StarstruckPerk(this, null));
        DeadByMoonlightAPI.addPerk(new RememberMePerk(this, null));
        DeadByMoonlightAPI.addPerk(new BloodEchoPerk(this, null));
    }

    /**
     * Items are registered as templates with a null user, like the perks.
     */
    private void itemInit() {
        // survivor items
        DeadByMoonlightAPI.addItem(new Toolbox(this, null));
        DeadByMoonlightAPI.addItem(new Medkit(this, null));
    }

    /**
     * Registers the only game component created in this class.
     */
    private void gameComponentInit() {
        DeadByMoonlightAPI.addGameComponent(new StatisticsComponent(this, null));
    }

    // enable/disable of a perk/item/gamecomponent
    public void setConfigurableEnabled(final Configurable configurable, final boolean value) {
        configurable.setEnabled(value);
    }

    /**
     * Ends every creator session's players, then every game, and then resets the shared
     * registries. Signs, the API lists and language texts are reset last, after no game or session
     * remains.
     */
    private void clear() {
        // Iterates over a copy, so the loop does not depend on whether leavePlayer changes
        // creationSessions while it runs.
        ArrayList<CreationSession> cre = new ArrayList<>(creationSessions);

        for (CreationSession c : cre) {
            for (UUID uuid : AccessorCreatorSession.getInstance().getUuids(c)) {
                AccessorCreatorSession.getInstance().leavePlayer(c, uuid);
            }
        }
        creationSessions.clear();

        // Each game is ended before the list is cleared.
        for (Game g : games) {
            GameEndAccessor.getInstance().endGame(g);
        }

        games.clear();

        SignManager.reset();

        // Registered perks, items and game components are rebuilt as new instances of their classes.
        DeadByMoonlightAPI.resetLists();

        LanguageManager.reloadTexts();
    }

    /**
     * Saves points between tearing down and rebuilding, then recreates one game per usable world
     * from WorldLoader. Perks, items and components are not re-registered here.
     */
    public void reload() {
        clear();
        DBManager.updatePointsDB();
        worldInit();
        SignManager.getInstance(this);
    }

    /**
     * Returns the first session in which the player is editing; a player found in none gives
     * empty.
     */
    public Optional<CreationSession> getCreatorSession(final UUID uuid) {
        for (CreationSession c : creationSessions) {
            if (AccessorCreatorSession.getInstance().isPlayerEditing(c, uuid)) {
                return Optional.of(c);
            }
        }

        return Optional.empty();
    }

    /**
     * Arena names match ignoring case, so "Farm" and "farm" find the same session.
     */
    public Optional<CreationSession> getCreatorSession(final String arenaName) {
        for (CreationSession creationSession : creationSessions) {
            if (AccessorCreatorSession.getInstance().getArenaName(creationSession).equalsIgnoreCase(arenaName)) {
                return Optional.of(creationSession);
            }
        }

        return Optional.empty();
    }

    public void addCreator(final CreationSession c) {
        creationSessions.add(c);
    }

    public void removeCreator(final CreationSession c) {
        creationSessions.remove(c);
    }

    /**
     * Picks the block one step ahead along the axis nearest the player's facing, at foot height.
     * Each axis also accepts its two neighbouring 16-point directions. Any other facing, such as
     * NORTH_EAST, leaves vaultB null.
     */
    public Block getBlockInFront(final Player p, final boolean canFastVault) {
        Location l = p.getLocation();
        org.bukkit.World w = l.getWorld();

        BlockFace bf = p.getFacing();
        Block vaultB = null;

        if (bf == BlockFace.NORTH || bf == BlockFace.NORTH_NORTH_EAST || bf == BlockFace.NORTH_NORTH_WEST) {
            vaultB = w.getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ() - 1);
        } else if (bf == BlockFace.SOUTH || bf == BlockFace.SOUTH_SOUTH_EAST || bf == BlockFace.SOUTH_SOUTH_WEST) {
            vaultB = w.getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ() + 1);
        } else if (bf == BlockFace.EAST || bf == BlockFace.EAST_NORTH_EAST || bf == BlockFace.EAST_SOUTH_EAST) {
            vaultB = w.getBlockAt(l.getBlockX() + 1, l.getBlockY(), l.getBlockZ());
        } else if (bf == BlockFace.WEST || bf == BlockFace.WEST_NORTH_WEST || bf == BlockFace.WEST_SOUTH_WEST) {
            vaultB = w.getBlockAt(l.getBlockX() - 1, l.getBlockY(), l.getBlockZ());
        }

        // When fast vaulting is allowed and the player is sprinting, a non-solid first block moves
        // the target one block further. Example: standing at z = 10 facing north with air at z =
        // 9, the block at z = 8 is returned.
        if (canFastVault && p.isSprinting()) {
            //if the first block in front is air check if the second block in front is something you can vault
            if (!vaultB.getType().isSolid()) {
                if (bf == BlockFace.NORTH || bf == BlockFace.NORTH_NORTH_EAST || bf == BlockFace.NORTH_NORTH_WEST) {
                    vaultB = w.getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ() - 2);
                } else if (bf == BlockFace.SOUTH || bf == BlockFace.SOUTH_SOUTH_EAST || bf == BlockFace.SOUTH_SOUTH_WEST) {
                    vaultB = w.getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ() + 2);
                } else if (bf == BlockFace.EAST || bf == BlockFace.EAST_NORTH_EAST || bf == BlockFace.EAST_SOUTH_EAST) {
                    vaultB = w.getBlockAt(l.getBlockX() + 2, l.getBlockY(), l.getBlockZ());
                } else if (bf == BlockFace.WEST || bf == BlockFace.WEST_NORTH_WEST || bf == BlockFace.WEST_SOUTH_WEST) {
                    vaultB = w.getBlockAt(l.getBlockX() - 2, l.getBlockY(), l.getBlockZ());
                }
            }
        }

        return vaultB;
    }

    // check if can vault over the block
    public boolean isVault(final Block vaultB) {
        if (!vaultB.getType().isOccluding()) {
            return false;
        }

        if (vaultB.getType() == Material.STRIPPED_OAK_WOOD) {
            return true;
        }

        Location bL = vaultB.getLocation();
        org.bukkit.World w = bL.getWorld();

        if (vaultB.getType().isSolid() &&
                (w.getBlockAt(bL.getBlockX(), bL.getBlockY() + 1, bL.getBlockZ()).getType() == Material.AIR ||
                        w.getBlockAt(bL.getBlockX(), bL.getBlockY() + 1, bL.getBlockZ()).getType() == Material.REDSTONE_WIRE) &&
                w.getBlockAt(bL.getBlockX(), bL.getBlockY() + 2, bL.getBlockZ()).getType() == Material.AIR) {

            // If the +X neighbour one level up is solid, the answer depends only on the -X
            // neighbour and the Z side is never checked. Example: a block at (5, 64, 5) passes
            // when (6, 65, 5) and (4, 65, 5) are both solid.
            if (w.getBlockAt(bL.getBlockX() + 1, bL.getBlockY() + 1, bL.getBlockZ()).getType().isSolid()) {
                return w.getBlockAt(bL.getBlockX() - 1, bL.getBlockY() + 1, bL.getBlockZ()).getType().isSolid();
            } else if (w.getBlockAt(bL.getBlockX(), bL.getBlockY() + 1, bL.getBlockZ() + 1).getType().isSolid()) {
                return w.getBlockAt(bL.getBlockX(), bL.getBlockY() + 1, bL.getBlockZ() - 1).getType().isSolid();
            }
        }

        return false;
    }

    /**
     * The two end points must share a block X or a block Z, and they are first swapped into
     * ascending order. The location must then be in the same column and lie strictly between them
     * on the other axis. Example: ends at z = 10 and z = 4 on x = 3 become 4 and 10, so z = 7.5 is
     * inside and z = 4.0 is not. Ends sharing neither axis always give false.
     */
    public boolean isInRow(final Location location, final Location l1, final Location l2) {
        int x1 = l1.getBlockX(), z1 = l1.getBlockZ();
        int x2 = l2.getBlockX(), z2 = l2.getBlockZ();
        int temp;

        if (x1 == x2 && z1 > z2) {
            temp = z1;
            z1 = z2;
            z2 = temp;
        } else if (z1 == z2 && x1 > x2) {
            temp = x1;
            x1 = x2;
            x2 = temp;
        }

        // The ends are block coordinates but the location is compared with its exact Z or X, so
        // the range is open at both ends.
        return (x1 == x2 && location.getBlockX() == x1 && z1 < location.getZ() && z2 > location.getZ())
                || (z1 == z2 && location.getBlockZ() == z1 && x1 < location.getX() && x2 > location.getX());
    }

    /**
     * Builds a new single melon item on every call. Its name and lore are fixed English text, not
     * taken from the language file.
     */
    public ItemStack getRecoveryItem() {
        ItemStack i = new ItemStack(Material.GLISTERING_MELON_SLICE, 1);
        ItemMeta im = i.getItemMeta();
        // Only checked when the JVM runs with assertions enabled.
        assert im != null;
        im.setDisplayName("Recovery Melon");
        String[] lore = {"A delicious melon said to heal fatal wounds.", "", "\"The Entity's only gift to us.\""};
        im.setLore(Arrays.asList(lore));
        i.setItemMeta(im);
        return i;
    }

    /**
     * The \A delimiter makes the whole response body a single token, so next() returns everything
     * read from the stream, including any line breaks.
     */
    private String getVersionLineFromHtml() throws IOException {
        final URL url = new URL("http://version-check.example/dbm/version.txt");
        try (Scanner scanner = new Scanner(url.openStream())) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Logs whether the fetched text exactly equals the version in the plugin description, compared
     * as whole strings. Only IOException and NoSuchElementException are caught here; any other
     * exception propagates out of onLoad.
     */
    private void checkLatestVersion() {
        try {
            if (getVersionLineFromHtml().equals(this.getDescription().getVersion())) {
                getLogger().info("You are using the latest version of Dead by Moonlight.");
            } else {
                getLogger().warning("You are not using the latest version of Dead by Moonlight, please update at: https://www.spigotmc.org/resources/dead-by-moonlight.83310/");
            }
        } catch (IOException | NoSuchElementException ioe) {
            // An empty answer has no token, so next() throws NoSuchElementException.
            getLogger().warning("There was an error when trying to check for the latest version.");
        }
    }

    /**
     * True for any Bukkit version string that begins with "1.16", whatever minor release follows.
     */
    public boolean is116() {
        return getServer().getBukkitVersion().startsWith("1.16");
    }
}
