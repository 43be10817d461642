// Stand-in for the Bukkit API (stubs/): an RGB colour.
package org.bukkit;

/**
 * An immutable RGB colour.
 */
public final class Color {
    public static final Color RED = fromRGB(255, 0, 0);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("colour component outside 0..255");
        }
        return new Color(red, green, blue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).red == red && ((Color) o).green == green && ((Color) o).blue == blue;
    }

    @Override
    public int hashCode() {
        // Plain packed RGB. Bukkit's own hash also XORs in the class's hash code.
        return (red << 16) | (green << 8) | blue;
    }
}
