// Stand-in for the Bukkit API (stubs/): a boss bar shown to some players.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    private final String title;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1;
    private boolean visible = true;

    /**
     * This stub ignores the colour, style and flags, unlike Bukkit, whose bar keeps them and
     * returns them from getters.
     */
    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void removeAll() {
        players.clear();
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
