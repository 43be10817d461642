package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetChestSearchSpeedEvent;
import org.evneno.deadbymoonlight.util.Point;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * This class is the same "Chest" that shows up in Dead By Daylight when the survivors run around.
 * Survivors search it over time in order to find an item.
 */
public final class Chest extends WorldObject {
    private final DeadByMoonlight plugin;
    private Item item;
    /**
     * A full search takes 54 progress units and clears 27 slots, so each unit is worth half a
     * slot.
     */
    private static int MAX_SEARCH_PROGRESS = 54;
    private double searchProgress = 0;
    private final ChestController chestController;
    private final Inventory inventory;
    private boolean canBeSearched = true;
    private Survivor searcher;
    private HashSet<Integer> clearedSlots = new HashSet<>();
    private ArrayList<Integer> fullSlots = new ArrayList<>();

    private static final ArrayList<Material> trashMaterials = new ArrayList<>(Arrays.asList(Material.DIRT, Material.COBBLESTONE, Material.STONE,  Material.GRANITE,  Material.DIORITE, Material.ANDESITE,
            Material.COARSE_DIRT, Material.PODZOL, Material.SAND, Material.RED_SAND, Material.GRAVEL, Material.GLASS, Material.SANDSTONE, Material.MOSSY_COBBLESTONE,
            Material.MYCELIUM, Material.COAL_ORE, Material.IRON_ORE, Material.LAPIS_ORE, Material.OBSIDIAN, Material.RED_MUSHROOM, Material.BROWN_MUSHROOM, Material.VINE, Material.GRASS_PATH,
            Material.COBWEB, Material.OAK_SAPLING, Material.SPRUCE_SAPLING, Material.BIRCH_SAPLING, Material.DEAD_BUSH, Material.FERN, Material.FERMENTED_SPIDER_EYE, Material.SPIDER_EYE,
            Material.GHAST_TEAR, Material.ZOMBIE_HEAD, Material.SKELETON_SKULL, Material.WITHER_SKELETON_SKULL, Material.CREEPER_HEAD));

    private static final ArrayList<Sound> sounds = new ArrayList<>(Arrays.asList(Sound.BLOCK_GRASS_HIT, Sound.BLOCK_GRAVEL_HIT, Sound.BLOCK_METAL_HIT, Sound.BLOCK_SAND_HIT,
            Sound.BLOCK_STONE_HIT, Sound.BLOCK_WOOD_HIT, Sound.BLOCK_WOOD_HIT));

    /**
     * The following method adds progress to the Chest search, which is dependant on the Survivor.
     */
    void searchItem() {
        // The else branch runs on the first tick after progress reaches the maximum. It ends the
        // timer, empties the chest and marks it as used up.
        if (searchProgress < MAX_SEARCH_PROGRESS) {
            GetChestSearchSpeedEvent event = new GetChestSearchSpeedEvent(searcher);
            event.run();
            // Progress can overshoot 54 when the event value does not divide evenly. The excess is
            // ignored.
            searchProgress += event.getValue();
            updateInventory();
            // The sound plays at the block centre. BLOCK_WOOD_HIT is listed twice, so it plays 2
            // times in 7 on average.
            getLocation().getWorld().playSound(getLocation().clone().add(.5, 0, .5), sounds.get(new Random().nextInt(sounds.size())), 2, 1);
            // Points scale with progress, 250/54 ≈ 4.63 per unit, so exactly 54 units earn 250
            // points.
            searcher.addPoint(PointCategory.OBJECTIVES, event.getValue() * (250d / MAX_SEARCH_PROGRESS),"Chest Searched", false);
        }else{
            chestController.stopSearchCooldown();
            inventory.clear();
            // If no item is generated, the chest stays empty but still becomes unsearchable.
            searcher.generateItem().ifPresent(this::addItem);
            canBeSearched = false;
        }
    }

    /**
     * This constructor is used when you set up the location of the Chest with the Game Manager.
     * @param game This is the game that the chest belongs to
     * @param worldName This is the name of the world the chest is placed in.
     * @param point This is the location of the Chest on the map.
     * @param plugin This is simply called in order to set up the ChestController
     */
    Chest(Game game, String worldName, Point point, DeadByMoonlight plugin){
        super(game, worldName, point);
        this.plugin = plugin;
        this.chestController = new ChestController(plugin, this);
        // A 27-slot inventory is three rows. Slot 13 is the centre and is kept for the item, so it
        // is never added to fullSlots.
        inventory = Bukkit.getServer().createInventory(null, 27, "Chest");
        for (int i = 0; i < 27; i++){
            if ( i!= 13) {
                fullSlots.add(i);
            }
        }

        //This sets the block data to make sure the Chest is facing the right way.
        Block block = getLocation().getBlock();
        block.setType(Material.CHEST);
        org.bukkit.block.data.type.Chest chest = (org.bukkit.block.data.type.Chest) Bukkit.createBlockData(Material.CHEST);
        chest.setFacing(point.getFacing());
        block.setBlockData(chest);
    }

    /**
     * This method clears random slots until their number matches the search progress.
     */
    private void updateInventorySlots() {
        // Example: progress 20 gives floor(20 / 54 * 27) = 10 cleared slots. At 54 the target is
        // 27, but only 26 slots can clear, because the loop stops when fullSlots is empty.
        int size = (int) Math.floor(searchProgress / MAX_SEARCH_PROGRESS * 27);
        while (size > clearedSlots.size() && fullSlots.size() > 0) {
            Random r = new Random();
            // remove(int) removes by index here, not by value. This keeps fullSlots and
            // clearedSlots disjoint, and a cleared slot never refills.
            int index = r.nextInt(fullSlots.size());
            clearedSlots.add(fullSlots.get(index));
            fullSlots.remove(index);

        }
    }

    /**
     * This method goes through each slot in the Chest GUI and fills every slot that is not cleared with random trash.
     */
    private void updateInventory(){
        // Trash is chosen again on every tick, so the uncleared slots change appearance while
        // searching. Slot 13 is never cleared and shows trash until the item is placed.
        inventory.clear();
        updateInventorySlots();
        for(int i = 0; i < 27; i++) {
            if (!clearedSlots.contains(i)) {
                Random r = new Random();
                int rand = r.nextInt(trashMaterials.size());
                ItemStack trash = new ItemStack(trashMaterials.get(rand), 1);
                inventory.setItem(i, trash);
            }
        }
    }

    /**
     * This tells whether a survivor is currently searching the chest.
     * @return This is true if there is a searcher and false if there is not.
     */
    public boolean isOpen(){
        return searcher != null;
    }

    /**
     * This is run when a survivor opens the chest.
     * @param survivor This is the survivor who is searching the chest.
     */
    void addSurvivor(Survivor survivor){
        searcher = survivor;
        // The inventory opens even on a finished chest, but the timer only starts while progress
        // is below the maximum.
        searcher.getPlayer().openInventory(inventory);
        if (searchProgress < MAX_SEARCH_PROGRESS) {
            chestController.startSearchCooldown();
        }
    }

    /**
     * This removes the searcher and halts the search.
     */
    void removeSurvivor(){
        searcher = null;
        // Progress is kept, so the next searcher resumes where this one stopped.
        chestController.stopSearchCooldown();
    }

    //Used internally in the search class
    private void addItemStack() {
        // item must not be null here. addItem checks before calling.
        inventory.setItem(13, item.getItemStack());
    }

    //Used internally in the search class
    public void addItem(Item item) {
        this.item = item;
        if (this.item != null) {
            addItemStack();
        }
    }

    public Item getItem() {
        return item;
    }

    /**
     * This is used whenever a survivor chooses to take the item on the chest.
     * @return This method returns the item that was in the chest.
     */
    public Item removeItem() {
        // The whole inventory is cleared, not just slot 13.
        inventory.clear();
        Item i = item;
        item = null;
        return i;
    }

    /**
     * This determines if the Chest Object can be searched later on down the round.
     * @return This method returns true if you can still find items in the Chest, and false if not.
     */
    public boolean getCanBeSearched(){
        return canBeSearched;
    }
}
