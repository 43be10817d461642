package org.evneno.deadbymoonlight.game;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * This is a class that controls the GUI system when you cleanse a totem.
 */
class CleanseController {
    private final Totem totem;
    /**
     * At one unit per tick, a cleanse takes 28 timer ticks.
     */
    private final int maxProgress = 28;
    private int progress = 0;
    private boolean isBeingCleansed = false;

    private final Cooldown cleanseCooldown;

    private Survivor cleanser;
    private Inventory inventory;

    /**
     * This constructor creates the cleanse controller.
     * @param plugin This is used to set up the timer.
     * @param totem This is the totem that is going to be cleansed.
     */
    CleanseController(DeadByMoonlight plugin, Totem totem){
        this.inventory = Bukkit.createInventory(null, 9, "Cleansing");
        cleanseCooldown = new BukkitCooldown(plugin, 0, 10);
        cleanseCooldown.addRunnable(this::tickEvent, TimerEventType.TICK);
        this.totem = totem;
    }

    /**
     * This is the function that is triggered when every tick passes, which is the bread and butter of any cooldown.
     */
    private void tickEvent(){
        if (cleanser != null) {
            progress++;
            updateInventory();
            // Progress is not reset on completion. Only stopCleansing sets it back to 0.
            if (progress >= maxProgress) {
                cleanseCooldown.off();
                totem.onCleanse();
            }
        }else{
            // The timer ends itself on the first tick after the cleanser is cleared.
            cleanseCooldown.off();
        }
    }

    /**
     * This method updates the inventory slots to show the cleansing progress.
     */
    void updateInventory(){
        // Example: progress 0–2 gives slot 0, and 21 or more gives slot 7. Bones fill the slots
        // before the skull, and the skull replaces the plate once slot 7 is reached.
        int skullSlot = Math.min(progress / 3, 7);
        inventory.setItem(7, new ItemStack(Material.OAK_PRESSURE_PLATE));
        for (int i = 0; i < skullSlot; i++){
            inventory.setItem(i, new ItemStack(Material.BONE));
        }
        inventory.setItem(skullSlot, new ItemStack(totem.isHex() ? Material.WITHER_SKELETON_SKULL : Material.SKELETON_SKULL));
        // skullSlot never exceeds 7. At slot 7, slot 8 alternates between concrete and TNT on each
        // redraw. Before that it is always TNT.
        if (skullSlot >= 7 && (skullSlot != 7 || inventory.getItem(8).getType() != Material.WHITE_CONCRETE)){
            inventory.setItem(8, new ItemStack(Material.WHITE_CONCRETE));
        }else{
            inventory.setItem(8, new ItemStack(Material.TNT));
        }
    }

    /**
     * This is called when a Survivor starts cleansing the totem.
     * @param cleanser This is the Survivor who is now cleansing the Totem.
     * @return Whether this Survivor is the Totem's cleanser.
     */
    boolean startedCleansing(Survivor cleanser){
        // The redraw happens before the busy check, so a second survivor's attempt also refreshes
        // the current cleanser's view.
        updateInventory();
        if (this.cleanser == null) {
            this.cleanser = cleanser;
            this.cleanser.getPlayer().openInventory(inventory);
            cleanseCooldown.on();
        }else{
            // This is a reference comparison, so the current cleanser retrying gets no message.
            if(cleanser != this.cleanser){
                cleanser.sendMessage(ChatColor.YELLOW + "This Totem is already being cleansed.");
            }
        }
        return cleanser == this.cleanser;
    }

    /**
     * This stops the cleansing and resets its progress.
     */
    void stopCleansing(){
        cleanser = null;
        // Clearing then redrawing at progress 0 removes the bones and the blinking slot before the
        // next cleanser opens the inventory.
        inventory.clear();
        progress = 0;
        updateInventory();
    }

    /**
     * @return This returns the Survivor who is cleansing the totem, or null if there is none.
     */
    Survivor getCleanser() {
        return cleanser;
    }
}
