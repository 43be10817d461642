// Stand-in for the Bukkit API (stubs/): the particles the plug-in shows.
package org.bukkit;

public enum Particle {
    BARRIER, CRIT, DRAGON_BREATH, EXPLOSION_LARGE, HEART, REDSTONE, VILLAGER_ANGRY;

    /**
     * Colour and size of a REDSTONE dust particle.
     */
    public static class DustOptions {
        /**
         * No getColor or getSize here, unlike Bukkit.
         */
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
