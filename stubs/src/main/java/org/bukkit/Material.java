// Stand-in for the Bukkit API (stubs/): the materials, named as the plug-in writes them (1.13 names).
package org.bukkit;

/**
 * Blocks and items. The letter says what a material is: B a solid block that hides what is behind it, S a solid
 * block that does not, N a block that is not solid (air, plants, wires, signs, liquids), I an item that stacks
 * to 64, T an item that does not stack.
 */
public enum Material {
    AIR("N"), ANDESITE("B"), BARRIER("S"), BIRCH_SAPLING("N"), BLACK_WOOL("B"), BONE("I"), BOOK("I"),
    BROWN_MUSHROOM("N"), CHEST("S"), COAL_ORE("B"), COARSE_DIRT("B"), COBBLESTONE("B"), COBWEB("N"),
    CREEPER_HEAD("S"), DEAD_BUSH("N"), DIAMOND_HOE("T"), DIAMOND_PICKAXE("T"), DIAMOND_SWORD("T"), DIORITE("B"),
    DIRT("B"), ENCHANTED_BOOK("T"), ENDER_CHEST("S"), FERMENTED_SPIDER_EYE("I"), FERN("N"), GHAST_TEAR("I"),
    GLASS("S"), GLISTERING_MELON_SLICE("I"), GLOWSTONE("B"), GOLDEN_HOE("T"), GOLDEN_PICKAXE("T"), GRANITE("B"),
    GRASS_PATH("S"), GRAVEL("B"), GRAY_WOOL("B"), GREEN_STAINED_GLASS_PANE("S"), GREEN_WOOL("B"), IRON_BLOCK("B"),
    IRON_AXE("T"), IRON_HOE("T"), IRON_ORE("B"), IRON_PICKAXE("T"), IRON_TRAPDOOR("S"), LADDER("S"), LAPIS_ORE("B"), LAVA("N"),
    LEVER("N"), LIME_WOOL("B"), MOSSY_COBBLESTONE("B"), MYCELIUM("B"), OAK_FENCE_GATE("S"),
    OAK_PRESSURE_PLATE("N"), OAK_SAPLING("N"), OBSIDIAN("B"), PODZOL("B"), REDSTONE_BLOCK("B"),
    REDSTONE_WIRE("N"), RED_MUSHROOM("N"), RED_SAND("B"), RED_STAINED_GLASS_PANE("S"), RED_WOOL("B"), SAND("B"),
    SANDSTONE("B"), SIGN("N"), SKELETON_SKULL("S"), SKELETON_WALL_SKULL("S"), SPIDER_EYE("I"),
    SPRUCE_SAPLING("N"), STONE("B"), STONE_HOE("T"), STONE_PICKAXE("T"), STRIPPED_OAK_WOOD("B"), TNT("B"),
    TRAPPED_CHEST("S"), TRIPWIRE_HOOK("N"), VINE("N"), WALL_SIGN("N"), WATER("N"), WHITE_CONCRETE("B"),
    WHITE_WOOL("B"), WITHER_SKELETON_SKULL("S"), WOODEN_HOE("T"), WOODEN_PICKAXE("T"), ZOMBIE_HEAD("S");

    private final char kind;

    Material(String kind) {
        this.kind = kind.charAt(0);
    }

    public boolean isBlock() {
        return kind == 'B' || kind == 'S' || kind == 'N';
    }

    public boolean isSolid() {
        return kind == 'B' || kind == 'S';
    }

    public boolean isOccluding() {
        return kind == 'B';
    }

    /**
     * Only 1 or 64 here; Bukkit gives other sizes too, such as 16 for signs.
     */
    public int getMaxStackSize() {
        return kind == 'T' ? 1 : 64;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
