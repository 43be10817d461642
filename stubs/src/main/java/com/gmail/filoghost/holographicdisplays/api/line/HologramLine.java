// Stand-in for HolographicDisplays 2.x (stubs/): one line of a hologram.
package com.gmail.filoghost.holographicdisplays.api.line;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

/**
 * One line of a hologram.
 */
public interface HologramLine {

    Hologram getParent();

    /**
     * Removes this line from its hologram.
     */
    void removeLine();
}
