/*
 * Eight scoring categories, read as two groups of four: OBJECTIVES to BOLDNESS and BRUTALITY to
 * SACRIFICE.
 */
package org.evneno.deadbymoonlight.util;

public enum PointCategory {
    OBJECTIVES,
    SURVIVAL,
    ALTRUISM,
    BOLDNESS,
    BRUTALITY,
    DEVIOUSNESS,
    HUNTER,
    SACRIFICE;

    /**
     * Returns the position 0 to 3 inside its group, e.g. HUNTER gives 2.
     */
    public static int getValue(PointCategory category){
        return switch (category) {
            case OBJECTIVES, BRUTALITY -> 0;
            case SURVIVAL, DEVIOUSNESS -> 1;
            case ALTRUISM, HUNTER -> 2;
            case BOLDNESS, SACRIFICE -> 3;
            default -> throw new IllegalArgumentException(category.toString() + " is not defined.");
        };
    }
}
