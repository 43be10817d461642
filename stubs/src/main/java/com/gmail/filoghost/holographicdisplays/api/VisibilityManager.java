// Stand-in for HolographicDisplays 2.x (stubs/): which players see a hologram.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.entity.Player;

/**
 * Decides who sees a hologram: everyone by default, unless shown to or hidden from a player one by one.
 */
public interface VisibilityManager {

    void setVisibleByDefault(boolean visibleByDefault);

    boolean isVisibleByDefault();

    void showTo(Player player);

    void hideTo(Player player);

    /**
     * @return the player's own setting if one was made, else the default
     */
    boolean isVisibleTo(Player player);

    /**
     * Drops the player's own setting, so the default applies again.
     */
    void resetVisibility(Player player);
}
