// Stand-in for HolographicDisplays 2.x (stubs/): the in-memory hologram behind HologramsAPI.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

/**
 * A hologram held in memory: its plug-in, location, lines and per-player visibility (by unique id).
 */
final class PluginHologram implements Hologram, VisibilityManager {
    private final Plugin plugin;
    private final Location location;
    private final List<HologramLine> lines = new CopyOnWriteArrayList<>();
    private final Map<UUID, Boolean> visibility = new ConcurrentHashMap<>();
    private volatile boolean visibleByDefault = true;
    private volatile boolean deleted = false;

    PluginHologram(Plugin plugin, Location location) {
        this.plugin = plugin;
        this.location = location;
    }

    Plugin getPlugin() {
        return plugin;
    }

    @Override
    public TextLine appendTextLine(String text) {
        checkNotDeleted();
        TextLine line = new PluginTextLine(this, text);
        lines.add(line);
        return line;
    }

    @Override
    public HologramLine getLine(int index) {
        return lines.get(index);
    }

    @Override
    public void removeLine(int index) {
        checkNotDeleted();
        lines.remove(index);
    }

    void removeLine(HologramLine line) {
        lines.remove(line);
    }

    @Override
    public void clearLines() {
        lines.clear();
    }

    @Override
    public int size() {
        return lines.size();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public VisibilityManager getVisibilityManager() {
        return this;
    }

    @Override
    public void delete() {
        if (deleted) return;
        deleted = true;
        lines.clear();
        HologramsAPI.forget(this);
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    private void checkNotDeleted() {
        if (deleted) throw new IllegalStateException("The hologram is deleted");
    }

    @Override
    public void setVisibleByDefault(boolean visibleByDefault) {
        this.visibleByDefault = visibleByDefault;
    }

    @Override
    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    /**
     * Only records the setting. HolographicDisplays also spawns or despawns the hologram for that
     * player, which this stub never does.
     */
    @Override
    public void showTo(Player player) {
        visibility.put(player.getUniqueId(), true);
    }

    @Override
    public void hideTo(Player player) {
        visibility.put(player.getUniqueId(), false);
    }

    @Override
    public boolean isVisibleTo(Player player) {
        return visibility.getOrDefault(player.getUniqueId(), visibleByDefault);
    }

    @Override
    public void resetVisibility(Player player) {
        visibility.remove(player.getUniqueId());
    }

    @Override
    public String toString() {
        return "Hologram[" + location + ", " + lines + (deleted ? ", deleted" : "") + "]";
    }

    /**
     * A text line of this hologram.
     */
    private static final class PluginTextLine implements TextLine {
        private final PluginHologram parent;
        private volatile String text;

        PluginTextLine(PluginHologram parent, String text) {
            this.parent = parent;
            this.text = text;
        }

        @Override
        public Hologram getParent() {
            return parent;
        }

        @Override
        public void removeLine() {
            parent.removeLine(this);
        }

        @Override
        public String getText() {
            return text;
        }

        /**
         * Only stores the text. In HolographicDisplays the new text also reaches the players
         * already seeing the line.
         */
        @Override
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
