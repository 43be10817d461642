package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.commands.AccessorPMJoinLeave;
import org.evneno.deadbymoonlight.eventhandlers.AccessorPlayerManager;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorEscapedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorLeftEvent;
import org.evneno.deadbymoonlight.util.EscapeMethod;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.LeaveReason;
import org.evneno.deadbymoonlight.util.PlayerBackup;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * The players of one Game: the Killer, the Survivors and the spectators. Joining backs the player
 * up and sends them to the lobby; leaving gives them back what they had.
 */
public final class PlayerManager {
    /**
     * The potion effects the game gives, taken off again when a player stops playing.
     */
    private static final PotionEffectType[] GAME_EFFECTS = {PotionEffectType.SLOW, PotionEffectType.SLOW_DIGGING,
            PotionEffectType.DOLPHINS_GRACE, PotionEffectType.BLINDNESS, PotionEffectType.CONFUSION, PotionEffectType.SPEED};

    private final DeadByMoonlight plugin;
    private final Game game;

    private Killer killer = null;
    /**
     * The Survivors, including the dead and escaped ones, until they leave the game.
     */
    private final ArrayList<Survivor> survivors = new ArrayList<>();
    private final ArrayList<UUID> spectators = new ArrayList<>();
    private final HashMap<UUID, PlayerBackup> backups = new HashMap<>();
    private Survivor obsession = null;

    /**
     * The number of Survivors who left a running game; the Killer gets points for each.
     */
    int survivorsLeft = 0;

    static {
        AccessorPlayerManager.setInstance(new AccessorPlayerManagerImpl());
        AccessorPMJoinLeave.setInstance(new AccessorPMJoinLeaveImpl());
    }

    PlayerManager(DeadByMoonlight plugin, Game game) {
        this.plugin = plugin;
        this.game = game;
    }

    public Optional<Killer> getKiller() {
        return Optional.ofNullable(killer);
    }

    public Optional<Survivor> getSurvivor(Player player) {
        for (Survivor s : survivors) {
            // Matched by UUID, so a Player object from after a rejoin still finds the same
            // Survivor.
            if (s.uuid.equals(player.getUniqueId())) {
                return Optional.of(s);
            }
        }
        return Optional.empty();
    }

    /**
     * @return A copy of the Survivors, so callers may leave the game while iterating
     */
    public ArrayList<Survivor> getSurvivors() {
        return new ArrayList<>(survivors);
    }

    /**
     * @return The Survivors who are neither dead nor escaped
     */
    public ArrayList<Survivor> getAliveSurvivors() {
        ArrayList<Survivor> list = new ArrayList<>();
        for (Survivor s : survivors) {
            if (s.getStatus() != Health.DEAD && s.getStatus() != Health.ESCAPED) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * @return The Survivors who are not dead, the escaped ones included
     */
    public ArrayList<Survivor> getNotDeadSurvivors() {
        ArrayList<Survivor> list = new ArrayList<>();
        for (Survivor s : survivors) {
            if (s.getStatus() != Health.DEAD) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * @return Everyone in the game, the spectators included
     */
    public Collection<Player> getPlayers() {
        ArrayList<Player> players = new ArrayList<>();
        if (killer != null) {
            players.add(killer.getPlayer());
        }
        for (Survivor s : survivors) {
            players.add(s.getPlayer());
        }
        for (Player p : getSpectators()) {
            // A dead Survivor can also be a spectator; each player is listed once.
            if (!players.contains(p)) {
                players.add(p);
            }
        }
        return players;
    }

    public Collection<Player> getSpectators() {
        ArrayList<Player> players = new ArrayList<>();
        for (UUID uuid : spectators) {
            Player p = Bukkit.getPlayer(uuid);
            // A spectator who is offline is skipped here but keeps their place in the list.
            if (p != null) {
                players.add(p);
            }
        }
        return players;
    }

    public boolean isInGame(Player player) {
        return isKiller(player) || getSurvivor(player).isPresent() || isSpectator(player);
    }

    public boolean isKiller(Player player) {
        return killer != null && killer.uuid.equals(player.getUniqueId());
    }

    public boolean isSpectator(Player player) {
        return spectators.contains(player.getUniqueId());
    }

    public Survivor getObsession() {
        return obsession;
    }

    public void setObsession(Survivor obsession) {
        this.obsession = obsession;
    }

    /**
     * @return Whether no Survivor is left to play: each one is hooked, dead or escaped
     */
    public boolean onHookOrDeadOrEscaped() {
        // With no Survivors at all this is true.
        for (Survivor s : survivors) {
            if (s.getStatus() != Health.ON_HOOK && s.getStatus() != Health.DEAD && s.getStatus() != Health.ESCAPED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Brings a player into the lobby as a Survivor. Their state is backed up first.
     */
    void joinGame(Player player) {
        // Checked before the backup, so a player turned away keeps their inventory and game mode.
        if (game.getIsInProgress()) {
            player.sendMessage(ChatColor.YELLOW + "This game is already in progress.");
            return;
        }
        if (game.isFull()) {
            player.sendMessage(ChatColor.YELLOW + "This game is full.");
            return;
        }

        // Taken before the inventory is cleared, so restoring gives back what the player had
        // before joining.
        backups.put(player.getUniqueId(), new PlayerBackup(player.getUniqueId()));
        player.getInventory().clear();
        player.setGameMode(GameMode.SURVIVAL);
        game.getLobby().ifPresent(player::teleport);
        player.setScoreboard(game.getBoard());
        setLobbyInventory(player);

        // Every player who joins starts as a Survivor.
        joinSurvivor(player);
    }

    /**
     * The lobby hotbar: the team menu, the perk list, the leave item and the four empty perk slots.
     * The ready wool in slot 8 is set by the PerkUser.
     */
    private void setLobbyInventory(Player player) {
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        player.getInventory().setItem(0, makeItem(Material.TRAPPED_CHEST, lf.getString("core.players.chooseTeam")));
        player.getInventory().setItem(1, makeItem(Material.CHEST, lf.getString("core.players.perkList")));
        player.getInventory().setItem(2, makeItem(Material.BARRIER, ChatColor.RED + "Leave"));
        // Slots 3 to 6: one book for each of the four perk slots.
        for (int i = 3; i < 7; i++) {
            player.getInventory().setItem(i, makeItem(Material.BOOK, lf.getString("core.players.emptySlot")));
        }
    }

    private ItemStack makeItem(Material material, String name) {
        ItemStack itemStack = new ItemStack(material);
        ItemMeta im = itemStack.getItemMeta();
        Objects.requireNonNull(im).setDisplayName(name);
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Takes a player out of the game and gives them back what they had when they joined.
     */
    void leaveGame(Player player) {
        // The Killer is never also in the Survivors, so only one of the two exits runs.
        if (isKiller(player)) {
            exitKiller();
        } else if (getSurvivor(player).isPresent()) {
            exitSurvivor(player, LeaveReason.LEFT);
        }
        // Removed in every case, whatever the player's role.
        spectators.remove(player.getUniqueId());

        // Game effects are taken off before the restore, so effects in the backup come back.
        removeGameEffects(player);
        player.setScoreboard(Objects.requireNonNull(Bukkit.getScoreboardManager()).getMainScoreboard());
        PlayerBackup backup = backups.remove(player.getUniqueId());
        // Null for a player who never came in through joinGame.
        if (backup != null) {
            backup.restore();
        }

        // No countdown is touched while a game runs.
        if (!game.getIsInProgress()) {
            game.controlLobbyCountdown();
        }
    }

    void joinSurvivor(Player player) {
        Survivor s = new Survivor(plugin, player.getUniqueId(), game);
        survivors.add(s);
        getSurvivorTeam().addEntry(player.getName());
        // A new Survivor can change whether the countdown should run
        game.controlLobbyCountdown();
    }

    /**
     * Takes a player out of the Survivors. In a running game, a Survivor still playing counts as
     * having left it.
     */
    void exitSurvivor(Player player, LeaveReason reason) {
        Optional<Survivor> optional = getSurvivor(player);
        if (!optional.isPresent()) return;
        Survivor s = optional.get();

        // Only a Survivor still playing in a running game counts as leaving it; the dead and
        // escaped leave without a SurvivorLeftEvent or points for the Killer.
        boolean quit = game.getIsInProgress() && s.getStatus() != Health.DEAD && s.getStatus() != Health.ESCAPED;
        if (quit) {
            new SurvivorLeftEvent(s, reason).run();
            survivorsLeft++;
        }
        if (killer != null && s.equals(killer.getCarriedSurvivor())) {
            // A carried Survivor is let down first, so the Killer no longer holds a Survivor who
            // is gone.
            killer.hang(null);
        }

        // Cleared while still in the list, so closing their inventory releases what they were using
        s.offToggleables();
        s.clear();
        survivors.remove(s);
        getSurvivorTeam().removeEntry(player.getName());

        if (quit) {
            // The objective is updated only if the game went on after this check.
            game.end(false);
            if (game.getIsInProgress()) {
                game.updateObjective();
            }
        }
    }

    void joinKiller(Player player) {
        killer = new Killer(plugin, player.getUniqueId(), game);
        game.controlLobbyCountdown();
    }

    /**
     * Takes the Killer out of the game. In a running game, every Survivor still playing escapes.
     */
    void exitKiller() {
        if (killer == null) return;
        Killer k = killer;
        // Removed first, so the end of the game gives no points to the Killer who left
        killer = null;

        if (game.getIsInProgress()) {
            // getAliveSurvivors gives a new list, so escapes during the loop do not change it.
            for (Survivor s : getAliveSurvivors()) {
                // The game ends with the last escape; Survivors are cleared then
                if (!game.getIsInProgress()) break;
                new SurvivorEscapedEvent(s, EscapeMethod.KILLER_LEFT).run();
                s.escape();
            }
        }
        k.offToggleables();
        k.clear();
    }

    void joinSpectator(Player player) {
        // No UUID is added twice, so one remove takes a player out of the spectators.
        if (!spectators.contains(player.getUniqueId())) {
            spectators.add(player.getUniqueId());
        }
        // Effects are removed before the spectator mode is set, so none carry over.
        removeGameEffects(player);
        player.setGameMode(GameMode.SPECTATOR);
    }

    void exitSpectator(Player player) {
        spectators.remove(player.getUniqueId());
        player.setGameMode(GameMode.SURVIVAL);
    }

    private void removeGameEffects(Player player) {
        for (PotionEffectType type : GAME_EFFECTS) {
            player.removePotionEffect(type);
        }
    }

    private Team getSurvivorTeam() {
        // The Survivor team is named after the game; this throws if the board has no such team.
        return Objects.requireNonNull(game.getBoard().getTeam(game.getName()));
    }

    /**
     * Lets the perks of every player react to someone's move.
     */
    void updateLocation(PerkUser mover) {
        if (killer != null) {
            killer.updateLocation(mover);
        }
        for (Survivor s : survivors) {
            s.updateLocation(mover);
        }
    }

    /**
     * Called when the game starts, after everyone has been sent to their spawn.
     */
    void init() {
        if (killer != null) {
            // The lobby Leave item is taken away once the game starts.
            killer.getPlayer().getInventory().remove(Material.BARRIER);
            killer.init();
        }
        for (Survivor s : survivors) {
            s.getPlayer().getInventory().remove(Material.BARRIER);
            s.init();
        }
    }

    /**
     * Sacrifices every Survivor still playing, when the End Game Collapse is over.
     */
    public void killAliveSurvivors() {
        for (Survivor s : getAliveSurvivors()) {
            // The game ends with the last death; Survivors are cleared then
            if (!game.getIsInProgress()) break;
            s.setDie(null);
        }
    }

    /**
     * Called when the game has ended: everyone is told their points, then leaves the game.
     */
    void endGame() {
        // Survivors come first, the dead and escaped included, then the Killer.
        ArrayList<PerkUser> users = new ArrayList<>(survivors);
        if (killer != null) {
            users.add(killer);
        }
        PointCategory[] categories = PointCategory.values();
        for (PerkUser user : users) {
            // The first four categories are the Survivor's, the last four the Killer's
            int offset = user instanceof Killer ? 4 : 0;
            ArrayList<Integer> points = user.getPoints();
            int total = 0;
            user.getPlayer().sendMessage(ChatColor.GOLD + "Points:");
            for (int i = 0; i < 4; i++) {
                PointCategory category = categories[offset + i];
                // getValue maps the categories of both roles into 0 to 3, the indexes of the list
                // from getPoints.
                int amount = points.get(PointCategory.getValue(category));
                total += amount;
                // The name in title case, e.g. "HUNTER" is shown as "Hunter".
                user.getPlayer().sendMessage(ChatColor.WHITE + (category.name().charAt(0) + category.name().substring(1).toLowerCase()) + ": " + ChatColor.GOLD + amount);
            }
            user.getPlayer().sendMessage(ChatColor.WHITE + "Total: " + ChatColor.GOLD + total);
        }

        // getPlayers gives a new list, so leaving while iterating is safe
        for (Player p : getPlayers()) {
            leaveGame(p);
        }
    }

    //Gives the event handlers access to package-private PlayerManager methods
    static final class AccessorPlayerManagerImpl extends AccessorPlayerManager {
        @Override
        protected void joinGame(PlayerManager playerManager, Player player) {
            playerManager.joinGame(player);
        }

        @Override
        protected void leaveGame(PlayerManager playerManager, Player player) {
            playerManager.leaveGame(player);
        }

        @Override
        protected void joinSurvivor(PlayerManager playerManager, Player player) {
            playerManager.joinSurvivor(player);
        }

        @Override
        protected void exitSurvivor(PlayerManager playerManager, Player player, LeaveReason reason) {
            playerManager.exitSurvivor(player, reason);
        }

        @Override
        protected void joinKiller(PlayerManager playerManager, Player player) {
            playerManager.joinKiller(player);
        }

        @Override
        protected void exitKiller(PlayerManager playerManager) {
            playerManager.exitKiller();
        }

        @Override
        protected void exitSpectator(PlayerManager playerManager, Player player) {
            playerManager.exitSpectator(player);
        }

        @Override
        protected void updateLocation(PlayerManager playerManager, PerkUser mover) {
            playerManager.updateLocation(mover);
        }
    }

    //Gives the commands access to joining and leaving
    static final class AccessorPMJoinLeaveImpl extends AccessorPMJoinLeave {
        @Override
        protected void joinGame(PlayerManager playerManager, Player player) {
            playerManager.joinGame(player);
        }

        @Override
        protected void leaveGame(PlayerManager playerManager, Player player) {
            playerManager.leaveGame(player);
        }
    }
}
