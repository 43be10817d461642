/*
 * Rarity levels, ordered from COMMON up to ULTRA_RARE.
 */
package org.evneno.deadbymoonlight.util;

public enum Tiers {
    COMMON,
    UNCOMMON,
    RARE,
    VERY_RARE,
    ULTRA_RARE
}
