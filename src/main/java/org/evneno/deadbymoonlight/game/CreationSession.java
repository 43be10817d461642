package org.evneno.deadbymoonlight.game;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.evneno.deadbymoonlight.AccessorCreatorSession;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.commands.AccessorCreatorCommands;
import org.evneno.deadbymoonlight.eventhandlers.AccessorCreatorEvents;
import org.evneno.deadbymoonlight.util.PlayerBackup;

/**
 * One arena being built or edited. The arena is loaded from arenas/&lt;name&gt;.yml into a temporary
 * World, so the points and amounts changed here are written back when the last editor leaves.
 * While the session is open, any game of the arena is ended and marked as being edited.
 */
public final class CreationSession {
    private final DeadByMoonlight plugin;
    private final String arenaName;
    private final File file;
    private final World world;

    /**
     * The editors in the order they joined, each with the state they had before joining.
     */
    private final LinkedHashMap<UUID, PlayerBackup> editors = new LinkedHashMap<>();

    static {
        // Running in the static initializer registers each accessor once, the first time this
        // class is loaded. This gives the other packages access to the private methods below.
        AccessorCreatorCommands.setInstance(new AccessorCreatorCommandsImpl());
        AccessorCreatorEvents.setInstance(new AccessorCreatorEventsImpl());
        AccessorCreatorSession.setInstance(new AccessorCreatorSessionImpl());
    }

    /**
     * Loads the arena file, or starts a new arena in the world the player stands in when there is
     * no file yet. The bundled arena.yml serves as defaults, as in WorldLoader.
     *
     * @param plugin A reference to the plugin
     * @param player The player who opened the session
     * @param name   The arena's name
     */
    private CreationSession(DeadByMoonlight plugin, Player player, String name) {
        this.plugin = plugin;
        // Lowercased, so "Forest" and "forest" open the same arenas/forest.yml.
        this.arenaName = name.toLowerCase();
        this.file = new File(new File(plugin.getDataFolder(), "arenas"), arenaName + ".yml");

        YamlConfiguration yaml;
        if (file.exists()) {
            yaml = YamlConfiguration.loadConfiguration(file);
        } else {
            yaml = new YamlConfiguration();
            // A new arena records only its name and the opener's current world. Everything else
            // falls back to the defaults set below.
            yaml.set("name", arenaName);
            yaml.set("worldname", player.getWorld().getName());
        }
        // With replace set to true, arena.yml is rewritten from the jar every time, so an edited
        // copy on disk never becomes the defaults. The file is deleted once its contents are
        // loaded into memory.
        plugin.saveResource("arena.yml", true);
        File arena = new File(plugin.getDataFolder() + "/arena.yml");
        yaml.setDefaults(YamlConfiguration.loadConfiguration(arena));
        arena.delete();

        world = new World(yaml, true);

        // The game is ended before the markers are placed, so its clearup cannot remove them.
        for (Game game : plugin.getGames()) {
            // Games are matched to the arena by name, ignoring case.
            if (game.getName().equalsIgnoreCase(world.getName())) {
                game.setBeingEdited(true);
            }
        }

        world.spawnEverything();
    }

    /**
     * Adds a player to the editors. Their state is backed up, they are sent to the arena's world
     * if they are elsewhere, and they get the marker blocks in creative mode.
     *
     * @param player The joining player
     */
    private void joinPlayer(Player player) {
        // The backup is taken before the inventory is cleared and the game mode changed, so
        // restoring gives back what the player had.
        editors.put(player.getUniqueId(), new PlayerBackup(player.getUniqueId()));

        if (!isInTheWorld(player)) {
            // An arena with no lobby point yet sends the player to the world's own spawn.
            player.teleport(world.getLobbyLocation().orElseGet(() -> Bukkit.getWorld(world.getWorldName()).getSpawnLocation()));
        }

        player.getInventory().clear();
        player.setGameMode(GameMode.CREATIVE);
        player.getInventory().addItem(
                createMarker(Material.ENDER_CHEST, "Generator"),
                createMarker(Material.TRIPWIRE_HOOK, "Hook (right-click where it should hang)"),
                createMarker(Material.IRON_TRAPDOOR, "Hatch"),
                createMarker(Material.CHEST, "Chest"),
                createMarker(Material.SKELETON_SKULL, "Totem (on the ground)"),
                createMarker(Material.GLOWSTONE, "Survivor spawn"),
                createMarker(Material.REDSTONE_BLOCK, "Killer spawn"),
                createMarker(Material.IRON_BLOCK, "Lobby spawn"));

        player.sendMessage(ChatColor.GREEN + "You are now editing the arena " + arenaName + ".");
    }

    private ItemStack createMarker(Material material, String name) {
        ItemStack i = new ItemStack(material, 64);
        ItemMeta im = i.getItemMeta();
        im.setDisplayName(ChatColor.YELLOW + name);
        i.setItemMeta(im);
        return i;
    }

    /**
     * Removes a player from the editors and restores their state. When the last editor leaves,
     * the arena is saved, which removes the markers and lets WorldLoader make a fresh game of it.
     *
     * @param uuid The leaving player's id
     */
    private void leavePlayer(UUID uuid) {
        // The leaving editor is restored whether or not they are the last one.
        editors.remove(uuid).restore();

        if (editors.isEmpty()) {
            // The session is deregistered before saving, so a failed save still closes it and is
            // only logged.
            plugin.removeCreator(this);
            try {
                // Creates the arenas folder the first time an arena is saved.
                file.getParentFile().mkdirs();
                world.save(file);
            } catch (IOException e) {
                plugin.getLogger().severe("There was an error while trying to save the arena '" + arenaName + "'!");
                e.printStackTrace();
            }
        }
    }

    private boolean isInTheWorld(Player player) {
        // Worlds are compared by name, not by reference.
        return player.getWorld().getName().equals(world.getWorldName());
    }

    /**
     * Gives the id World uses for the point a marker block stands for, or null for any other
     * block.
     */
    private String getId(Material material) {
        switch (material) {
            case ENDER_CHEST:
                return "generator";
            case GLASS:
                return "hook";
            case IRON_TRAPDOOR:
                return "hatch";
            case CHEST:
                return "chestspawn";
            case SKELETON_SKULL:
                return "totem";
            case GLOWSTONE:
                return "survivorspawn";
            case REDSTONE_BLOCK:
                return "killerspawn";
            case IRON_BLOCK:
                return "lobbyspawn";
            default:
                return null;
        }
    }

    /**
     * Records the point of a placed marker block. Glass is not a marker here, since hooks are set
     * with the tripwire hook.
     */
    private void setLocation(Block block, Player player) {
        String id = getId(block.getType());
        if (id != null && !id.equals("hook")) {
            world.add(block.getLocation(), id, block);
            player.sendMessage(ChatColor.GREEN + "Added " + id + " at " + block.getX() + ", " + block.getY() + ", " + block.getZ() + ".");
        }
    }

    /**
     * Drops the point of a broken marker block. The lobby is dropped only when its own block is
     * broken.
     */
    private void removeLocation(Block block, Player player) {
        String id = getId(block.getType());
        if (id == null) {
            return;
        }
        boolean removed;
        if (id.equals("lobbyspawn")) {
            // The lobby is a single point, so it is matched by block coordinates instead of going
            // through world.remove.
            Location lobby = world.getLobbyLocation().orElse(null);
            removed = lobby != null && lobby.getBlockX() == block.getX() && lobby.getBlockY() == block.getY() && lobby.getBlockZ() == block.getZ();
            if (removed) world.add(null, id, null);
        } else {
            removed = world.remove(block.getLocation(), id);
        }
        if (removed) {
            player.sendMessage(ChatColor.YELLOW + "Removed " + id + " at " + block.getX() + ", " + block.getY() + ", " + block.getZ() + ".");
        }
    }

    private void setHook(Location location, Player player) {
        // Hooks are stored without a block, since they come from a click rather than a placed
        // marker.
        world.add(location, "hook", null);
        player.sendMessage(ChatColor.GREEN + "Added hook at " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ".");
    }

    static final class AccessorCreatorCommandsImpl extends AccessorCreatorCommands {
        @Override
        protected CreationSession getSession(DeadByMoonlight plugin, Player player, String s) {
            // The session is registered before its first editor joins. Every call builds a new
            // session from the file on disk.
            CreationSession session = new CreationSession(plugin, player, s);
            plugin.addCreator(session);
            session.joinPlayer(player);
            return session;
        }

        @Override
        protected void joinSession(CreationSession session, Player player) {
            session.joinPlayer(player);
        }

        @Override
        protected void leavePlayer(CreationSession session, UUID player) {
            session.leavePlayer(player);
        }

        @Override
        protected void setAmount(CreationSession session, String obj, int amount) {
            // The int and double overloads both forward to World, which picks the setting by name.
            session.world.setAmount(obj, amount);
        }

        @Override
        protected void setAmount(CreationSession session, String obj, double amount) {
            session.world.setAmount(obj, amount);
        }
    }

    static final class AccessorCreatorEventsImpl extends AccessorCreatorEvents {
        @Override
        protected boolean isInTheWorld(CreationSession session, Player player) {
            return session.isInTheWorld(player);
        }

        @Override
        protected void setLocation(CreationSession session, Block block, Player player) {
            session.setLocation(block, player);
        }

        @Override
        protected void removeLocation(CreationSession session, Block block, Player player) {
            session.removeLocation(block, player);
        }

        @Override
        protected void setHook(CreationSession session, Location location, Player player) {
            session.setHook(location, player);
        }

        @Override
        protected void leavePlayer(CreationSession session, UUID player) {
            session.leavePlayer(player);
        }
    }

    static final class AccessorCreatorSessionImpl extends AccessorCreatorSession {
        @Override
        protected Iterable<UUID> getUuids(CreationSession session) {
            // A copy, because leaving while iterating changes the editors.
            return new ArrayList<>(session.editors.keySet());
        }

        @Override
        protected void leavePlayer(CreationSession session, UUID player) {
            session.leavePlayer(player);
        }

        @Override
        protected boolean isPlayerEditing(CreationSession session, UUID player) {
            return session.editors.containsKey(player);
        }

        @Override
        protected String getArenaName(CreationSession session) {
            return session.arenaName;
        }
    }
}
