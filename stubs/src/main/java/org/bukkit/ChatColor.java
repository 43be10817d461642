// Stand-in for the Bukkit API (stubs/): chat colours and formats as section-sign codes.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * A colour or format code; toString gives the section sign and the code character.
 */
public enum ChatColor {
    /**
     * Only some of Bukkit's constants; BLACK, for one, is missing.
     */
    DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'),
    YELLOW('e'), WHITE('f'), BOLD('l'), STRIKETHROUGH('m'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[]{COLOR_CHAR, code});
    }

    /**
     * Removes every colour and format code; null stays null.
     */
    public static String stripColor(final String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
