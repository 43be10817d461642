/*
 * PerkUser holds one player's state for a game: the perks they chose, their perk slots, their
 * ready flag, their status effects and toggleables, their aura, their points and their chat
 * throttling. The player picks perks through addPerk, which limits them to four and checks the
 * world's totem budget. addPerk shows each chosen perk in hotbar slots 3 to 6, where empty places
 * hold book placeholders, and places a wool ready marker in slot 8. A static map shared by all
 * instances stores each player's latest selection by UUID, and loadSavedPerks replays it. clear
 * tears the state down and nulls its fields.
 */
package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.eventhandlers.AccessorPerkUser;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.GameStartReason;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.Toggleable;

public abstract class PerkUser {
    /**
     * Cap on held perks, matching the four perk slots 3 to 6 used by addPerk, init and removePerk.
     */
    private static final int MAX_PERKS = 4;
    private static final long JUMP_COOLDOWN = 10L;

    /**
     * Shared by every PerkUser. addPerk replaces a player's entry with a fresh copy of perkList
     * after each add or toggle-off. removePerk, including calls from clear, leaves the entry as it
     * is, so the selection outlives clear.
     */
    private static final HashMap<UUID, ArrayList<Perk>> selectedPerks = new HashMap<>();

    final DeadByMoonlight plugin;
    final UUID uuid;
    final Game game;
    boolean isReady = false;
    private ArrayList<Perk> perkList = new ArrayList<>();
    ArrayList<Toggleable> toggleables = new ArrayList<>();
    Aura aura;
    Cooldown jumpCooldown;
    String lastMessage;
    Cooldown messageCooldown;
    Block vaultedBlock = null;
    PointManager pointManager;

    static {
        // Runs once when the class loads, so AccessorPerkUser can reach the package-private
        // setReady, addPerk and jump cooldown from other packages.
        AccessorPerkUser.setInstance(new AccessorPerkUserImpl());
    }

    PerkUser(DeadByMoonlight plugin, UUID uuid, Game game) {
        this.plugin = plugin;
        this.uuid = uuid;
        this.game = game;
        aura = new Aura();
        jumpCooldown = new BukkitCooldown(plugin, JUMP_COOLDOWN);
        messageCooldown = new BukkitCooldown(plugin, 200L);
        pointManager = new PointManager(plugin, this);
        // Puts the red "not ready" wool in slot 8 and notifies the game. This requires the player
        // to be online when the object is built.
        setReady(false);
    }

    /**
     * Loads the last perks chosen to the current selected list.
     * @param killer - var indicating the loading of the killer perks or the survivor's.
     */
    void loadSavedPerks(boolean killer) {
        // Asks the plugin for a fresh perk bound to this user, looked up by its colour-stripped
        // name. addPerk replaces the map entry rather than editing it, so this loop keeps walking
        // the old list. A perk that is already held is toggled off instead.
        if (selectedPerks.containsKey(uuid)) {
            for (Perk p : selectedPerks.get(uuid)) {
                if ((!killer && p.isSurvivor()) || (killer && p.isKiller())) {
                    plugin.getPerk(ChatColor.stripColor(p.getDisplayName()), this).ifPresent(this::addPerk);
                }
            }
        }
    }

    public void addPoint(PointCategory category, double amount, String reason, boolean instantlySay) {
        // Zero is accepted; any negative amount throws before the point manager is touched.
        if (amount >= 0) {
            pointManager.addPoints(category, amount, reason, instantlySay);
        }else {
            throw new IllegalArgumentException("Amount must be greater than or equal to 0.");
        }
    }

    void setReady(boolean value) {
        // Once the game is in progress this does nothing, and even isReady stays unchanged.
        if (!game.getIsInProgress()) {
            isReady = value;

            ItemStack ready;
            if (value) {
                ready =  new ItemStack(Material.GREEN_WOOL);
                ItemMeta im = ready.getItemMeta();
                im.setDisplayName(LanguageManager.getLanguageFile(plugin).getString("core.players.ready"));
                ready.setItemMeta(im);
            } else {
                ready =  new ItemStack(Material.RED_WOOL);
                ItemMeta im = ready.getItemMeta();
                im.setDisplayName(LanguageManager.getLanguageFile(plugin).getString("core.players.notReady"));
                ready.setItemMeta(im);
            }

            getPlayer().getInventory().setItem(8, ready);

            // Called on every change, including back to false; whether the game really starts is
            // decided inside Game.start.
            game.start(GameStartReason.READY);
        }
    }

    protected void init() {
        Player player = getPlayer();

        // Remove the empty slots
        for (int i = 3; i < 7; i++) {
            if (player.getInventory().getItem(i).getType() == Material.BOOK) {
                player.getInventory().setItem(i, null);
            }
        }

        // Initialize the perks
        for (Perk p : perkList) {
            p.init();
        }
    }

    void updateLocation(PerkUser player) {
        // The user passed in goes to the listeners, which need not be this one.
        for (Perk p : perkList) {
            // If it is a MoveEventListener, active MoveEvent
            if (p instanceof MoveEventListener) {
                ((MoveEventListener) p).onMoveEvent(player);
            }
        }
    }

    int requiredTotemsSoFar() {
        int i = 0;
        for (Perk p : perkList) {
            i += p.amountOfTotemsRequired();
        }
        return i;
    }

    private boolean checkTotems(Perk p) {
        if (!game.getWorldManager().isPresent()) {
            plugin.getLogger().warning("Something tried to check for the amount of Dull Totems available, but there is no World Manager!");
            return false;
        }
        // For example, with max totems 5 and held perks needing 3, a perk needing 2 gives 5 <= 5
        // and is allowed, while one needing 3 gives 6 and is refused.
        return ((p.amountOfTotemsRequired()) + requiredTotemsSoFar() <= game.getWorldManager().get().getMaxTotems());
    }

    void addPerk(Perk p) {
        if (p == null) return;
        // Picking a perk whose display name is already held removes it, so perk items act as
        // toggles.
        if (getPerk(p.getDisplayName()).isPresent()) {
            removePerk(p);
            selectedPerks.put(uuid, new ArrayList<>(perkList));
        } else if (perkList.size() < MAX_PERKS && checkTotems(p)) {
            perkList.add(p);
            selectedPerks.put(uuid, new ArrayList<>(perkList));

            int i;
            // Finds the first book placeholder among the four perk slots and puts the perk item
            // there.
            for (i = 3; i < 7; i++) {
                if (Objects.requireNonNull(getPlayer().getInventory().getItem(i)).getType() == Material.BOOK) {
                    break;
                }
            }
            getPlayer().getInventory().setItem(i, p.getPerkItem());
        } else if (checkTotems(p)) {
            getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.players.slotsFull"));
        } else {
            getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.players.totemsFull"));
        }
    }

    Optional<Perk> getPerk(String name) {
        for (Perk p : perkList) {
            // Exact, case-sensitive match on the display name, colour codes included.
            if (p.getDisplayName().equals(name)) {
                return Optional.of(p);
            }
        }
        return Optional.empty();
    }

    public ArrayList<Perk> getPerkList() {
        // A copy, so callers cannot change the held perks.
        return new ArrayList<>(perkList);
    }

    void removePerk(Perk p) {
        perkList.remove(p);
        // The perk is destroyed before its slot reverts to a placeholder.
        AccessorPerk.getInstance().destroy(p);

        int i;
        // Leaves i at the slot whose item equals the perk's item, so the placeholder replaces that
        // item.
        for (i = 3; i < 7; i++) {
            if (getPlayer().getInventory().getItem(i) != null) {
                if (getPlayer().getInventory().getItem(i) == null) continue;
                if (Objects.equals(getPlayer().getInventory().getItem(i), p.getPerkItem())) break;
            }
        }

        ItemStack emptySlot = new ItemStack(Material.BOOK);
        ItemMeta im = emptySlot.getItemMeta();
        assert im != null;
        im.setDisplayName(LanguageManager.getLanguageFile(plugin).getString("core.players.emptySlot"));
        emptySlot.setItemMeta(im);

        getPlayer().getInventory().setItem(i, emptySlot);
    }

    /**
     * Matches the name without regard to case and throws instead of returning null when nothing
     * matches.
     */
    public StatusEffect getStatusEffect(String name) {
        for (Toggleable t : toggleables) {
            if (t instanceof StatusEffect) {
                StatusEffect effect = (StatusEffect) t;
                if (effect.getStatusName().equalsIgnoreCase(name)) {
                    return effect;
                }
            }
        }

        throw new IllegalArgumentException("There is no Status Effect called " + name);
    }

    /**
     * Every toggleable is switched off. Status effects take the event-free variant, the rest the
     * plain off().
     */
    void offToggleables() {
        for (Toggleable t : toggleables) {
            if (t instanceof StatusEffect) {
                StatusEffect e = (StatusEffect) t;
                // Off without firing events
                e.off(false);
            } else {
                t.off();
            }
        }
    }

    public void sendMessage(String message) {
        // A repeat of the last message is dropped while messageCooldown runs, but a different
        // message always goes out. For example, the same text sent twice inside the 200 cooldown
        // set in the constructor reaches the player once.
        if (message.equals(lastMessage)) {
            if (!messageCooldown.isRunning()) {
                actualSendMessage(message);
            }
        } else {
            actualSendMessage(message);
        }
    }

    private void actualSendMessage(String message) {
        // Only messages actually sent update lastMessage and restart the cooldown, so dropped
        // repeats do not extend the window.
        lastMessage = message;
        getPlayer().sendMessage(message);
        messageCooldown.on();
    }

    public Player getPlayer() {
        // Bukkit returns null here when the player is not online.
        return Bukkit.getPlayer(uuid);
    }

    boolean isReady() {
        return isReady;
    }

    boolean canSeeAura(Entity entity) {
        // A player never sees their own aura.
        if (getPlayer().equals(entity)) return false;
        return aura.canSee(entity);
    }

    ArrayList<Integer> getPoints() {
        return pointManager.getPoints();
    }

    void clear() {
        getPlayer().closeInventory();
        aura.clear();
        toggleables.clear();

        // Removes all perks
        ArrayList<Perk> perks = new ArrayList<>(perkList);
        for (Perk p : perks) {
            removePerk(p);
        }

        // After this, perkList, aura and both cooldowns are null, so methods relying on them
        // cannot be used on this object.
        aura = null;
        perkList = null;
        jumpCooldown= null;
        messageCooldown= null;
        getPlayer().getInventory().setChestplate(null);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof PerkUser) {
            PerkUser other = (PerkUser) obj;
            // Two users are equal when their UUIDs match, which agrees with hashCode.
            return (uuid.equals(other.uuid));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }

    public final Game getGame() {
        return game;
    }

    /**
     * Bridge that forwards the accessor calls to this package's members.
     */
    static final class AccessorPerkUserImpl extends AccessorPerkUser {
        @Override
        protected void setReady(PerkUser perkUser, boolean value) {
            perkUser.setReady(value);
        }

        @Override
        protected void addPerk(PerkUser perkUser, Perk perk) {
            perkUser.addPerk(perk);
        }

        @Override
        protected Cooldown getJumpCooldown(PerkUser perkUser) {
            // Hands out the live field, which becomes null after clear.
            return perkUser.jumpCooldown;
        }
    }
}
