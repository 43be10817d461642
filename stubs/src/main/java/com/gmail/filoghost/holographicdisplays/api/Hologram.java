// Stand-in for HolographicDisplays 2.x (stubs/): a floating stack of text lines at a location.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

/**
 * Lines of text shown at a location, numbered from 0 at the top, to the players its visibility manager allows.
 */
public interface Hologram {

    /**
     * Adds a text line at the bottom.
     */
    TextLine appendTextLine(String text);

    /**
     * @return the line at the index
     * @throws IndexOutOfBoundsException if there is no such line
     */
    HologramLine getLine(int index);

    /**
     * Removes the line at the index; the lines below move up.
     *
     * @throws IndexOutOfBoundsException if there is no such line
     */
    void removeLine(int index);

    void clearLines();

    /**
     * @return the number of lines
     */
    int size();

    /**
     * @return a copy of the hologram's location
     */
    Location getLocation();

    VisibilityManager getVisibilityManager();

    /**
     * Removes the hologram and its lines for good.
     */
    void delete();

    boolean isDeleted();
}
