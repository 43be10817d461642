// Stand-in for HolographicDisplays 2.x (stubs/): a line of text in a hologram.
package com.gmail.filoghost.holographicdisplays.api.line;

/**
 * A hologram line showing text.
 */
public interface TextLine extends HologramLine {

    String getText();

    void setText(String text);
}
