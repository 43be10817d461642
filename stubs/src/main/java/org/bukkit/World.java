// Stand-in for the Bukkit API (stubs/): a world held in memory, blocks in a map keyed by coordinates.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import host.BlockDatas;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * A world: every block that was never set is AIR. Sounds and particles are not kept.
 */
public class World {
    private record Key(int x, int y, int z) {
    }

    private final String name;
    private final Map<Key, BlockData> blocks = new HashMap<>();
    private final Map<Key, String[]> signLines = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /**
     * Fixed at 0.5, 64, 0.5 and never changed, whereas Bukkit reads the spawn from the world.
     */
    private Location spawn = new Location(this, 0.5, 64, 0.5);

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        list.addAll(getPlayers());
        return list;
    }

    public Entity spawnEntity(Location l, EntityType type) {
        Entity e = type == EntityType.ENDER_PEARL ? new EnderPearl(l) : new Entity(type, l);
        entities.add(e);
        return e;
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) {
    }

    public void playSound(Location l, Sound sound, SoundCategory category, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location l, int count) {
    }

    public <T> void spawnParticle(Particle particle, Location l, int count, T data) {
    }

    public void spawnParticle(Particle particle, Location l, int count, double dx, double dy, double dz) {
    }

    /**
     * Stand-in internals: the stored data of a block, AIR data when none.
     */
    public BlockData getStoredData(int x, int y, int z) {
        BlockData d = blocks.get(new Key(x, y, z));
        return d == null ? BlockDatas.create(Material.AIR) : d;
    }

    /**
     * Stand-in internals: stores a copy of the data; a new type clears the lines of a sign.
     */
    public void setStoredData(int x, int y, int z, BlockData data) {
        Key k = new Key(x, y, z);
        if (data.getMaterial() != getStoredData(x, y, z).getMaterial()) {
            signLines.remove(k);
        }
        if (data.getMaterial() == Material.AIR) {
            blocks.remove(k);
        } else {
            blocks.put(k, data.clone());
        }
    }

    /**
     * Stand-in internals: the four lines of the sign at these coordinates, created empty.
     */
    public String[] getStoredLines(int x, int y, int z) {
        return signLines.computeIfAbsent(new Key(x, y, z), k -> new String[]{"", "", "", ""});
    }

    /**
     * Stand-in internals: forgets a removed entity.
     */
    public void forget(Entity e) {
        entities.remove(e);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
