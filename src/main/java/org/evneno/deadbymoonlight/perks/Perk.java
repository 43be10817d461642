package org.evneno.deadbymoonlight.perks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.game.AccessorPerk;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.util.StringSubstitute;

public abstract class Perk extends Configurable {

    private PerkUser perkUser;
    private ItemStack perkItem;
    private int slot;
    /**
     * Once this is false, setDisplayStatus does nothing, because perkUser has been cleared.
     */
    private boolean active = true;     //Will be false, when destroy() is called.

    public Perk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin);

        this.perkUser = perkUser;

        // getName() and getPerkDescription() are called from the constructor, so subclasses must
        // not depend on their own fields being set when they answer.
        perkItem = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta im = perkItem.getItemMeta();
        im.setDisplayName(ChatColor.BOLD + getName());
        im.setLore(Arrays.asList(getPerkDescription()));
        perkItem.setItemMeta(im);
    }

    protected final PerkUser getPerkUser() {
        return perkUser;
    }

    /**
     * Valid only after setupPerkDisplay has chosen the slot and while the perk still has a user.
     */
    protected final ItemStack getDisplayItemStack() {
        return getPerkUser().getPlayer().getInventory().getItem(slot);
    }

    protected final void setDisplayItemStack(ItemStack displayItemStack) {
        getPerkUser().getPlayer().getInventory().setItem(slot, displayItemStack);
    }

    protected final void setupPerkDisplay() {
        // Looks through hotbar slots 3 to 6 for an item already named after this perk. If none
        // matches, i stops at 7 and slot 7 is used.
        int i = 3;
        while(i < 7 && (perkUser.getPlayer().getInventory().getItem(i) == null || !perkUser.getPlayer().getInventory().getItem(i).getItemMeta().getDisplayName().equals(ChatColor.BOLD + getName())))
            i++;

        slot = i;

        // A plain book takes the place of the enchanted book. HIDE_ENCHANTS lets the DAMAGE_ALL
        // enchant act only as a glow.
        ItemStack display = new ItemStack(Material.BOOK);
        ItemMeta im = display.getItemMeta();
        im.setDisplayName(ChatColor.BOLD + getName());
        im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        display.setItemMeta(im);

        perkUser.getPlayer().getInventory().setItem(i, display);
    }

    /***
     *  Changes the "ready to use?" status of the perk.
     *  It includes changing the lore and changing the "glow effect" of the given ItemStack.
     * @param value if it can be used or not.
     */
    public final void setDisplayStatus(boolean value) {
        // Token perks handle their own display, and destroyed perks have no user left to show it
        // to.
        if(!active || this instanceof TokenPerk)
            return;

        ItemStack display = perkUser.getPlayer().getInventory().getItem(slot);
        //Return if the display wasn't found, just to make sure nothing crashes.
        if(display == null) {
            return;
        }
        
        ItemMeta im = display.getItemMeta();
        List<String> lore = im.getLore();

        //Set the lore
        if(lore == null) {
            lore = new ArrayList<>();
        }
        if(value) {
            // Line 0 of the lore is kept for the status text; any other lines stay as they are.
            if(lore.size() == 0) {
                lore.add(ChatColor.RESET + "" + ChatColor.GREEN + "Can be used right now!");
            } else {
                lore.set(0, ChatColor.RESET + "" + ChatColor.GREEN + "Can be used right now!");
            }
            // The enchant exists only to make the item glow when the perk is ready.
            im.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
        } else {
            if(lore.size() == 0) {
                lore.add(ChatColor.RESET + "" + ChatColor.RED + "Can't be used right now!");
            } else {
                lore.set(0, ChatColor.RESET + "" + ChatColor.RED + "Can't be used right now!");
            }
            if(im.hasEnchant(Enchantment.DAMAGE_ALL)) {
                im.removeEnchant(Enchantment.DAMAGE_ALL);
            }
        }

        im.setLore(lore);
        display.setItemMeta(im);
    }

    public abstract boolean isKiller();

    public abstract boolean isSurvivor();

    /**
     * @return Whether the perk works with the Killer's Obsession; perks that do override this
     */
    public boolean needsObsession() {
        return false;
    }

    public abstract int amountOfTotemsRequired();

    public final void init() {
        // The order matters here: setupPerk sets the display status, which reads the slot chosen
        // by setupPerkDisplay.
        setupPerkDisplay();     //The perk display was setup.
        setupPerk();            //Swiches might be done here.
        onStart();              //The actual code, that will be executed.
    }

    protected void setupPerk() {}

    /***
     * Will be called, when the perk is initialized.
     */
    protected void onStart() {}

    /**
     * Reads the description from texts.yml (perks.&lt;formatted name&gt;.description), where each
     * {setting} is replaced by that integer setting of the perk in config/perks.yml.
     * @return The lines of the description
     */
    public String[] getPerkDescription() {
        Map<String, Integer> settings = new HashMap<>();
        getAllValuesFromConfig().forEach((key, value) -> {
            if (value instanceof Integer) settings.put(key, (Integer) value);
        });
        List<String> lines = LanguageManager.getLanguageFile(getPlugin()).getStringList("perks." + getFormattedName() + ".description");
        return StringSubstitute.substituteToMultipleLines(lines, settings).toArray(new String[0]);
    }

    /**
     * @return The name of the perk from texts.yml (perks.&lt;formatted name&gt;.name)
     */
    @Override
    public String getDisplayName() {
        return LanguageManager.getLanguageFile(getPlugin()).getString("perks." + getFormattedName() + ".name");
    }

    /***
     *
     * @return PerkDescription formatted to fit in chat.
     */
    public final String getPerkDescriptionForChat() {
        String result = "";
        for(String string : getPerkDescription()) {
            result += string + "\n";
        }
        // trim removes the last newline, along with any spaces at the start or end.
        return result.trim();
    }

    public final ItemStack getPerkItem() {
        return perkItem;
    }

    @Override
    protected final String getFileName() {
        return "perks";
    }

    @Override
    public final String getDescription() {
        return getPerkDescriptionForChat();
    }

    @Override
    public final String toString() {
        return getName();
    }

    /**
     * Disables the perk.
     * Only accessed by {@link AccessorPerk}.
     */
    final void destroy() {
        active = false;
        // After this, getDisplayItemStack and setDisplayItemStack would fail on the null user.
        perkUser = null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Made final so subclasses keep identity equality, which the cooldown code relies on when
        // it compares objects.
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    static {
        // Registers the accessor when this class loads, so that only AccessorPerk can reach the
        // package-private destroy().
        AccessorPerk.setInstance(new AccessorPerkImpl());
    }

    final static class AccessorPerkImpl extends AccessorPerk {
        @Override
        protected void destroy(Perk perk) {
            perk.destroy();
        }
    }
}
