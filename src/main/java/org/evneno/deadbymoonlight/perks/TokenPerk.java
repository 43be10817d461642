package org.evneno.deadbymoonlight.perks;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * A basic class for perks that collect tokens. Subclasses decide when tokens are gained or lost
 * and how many they can hold; the count never drops below 0.
 * The perk shows its own display: the book's amount and first lore line give the token count, and
 * it glows while there is at least one token.
 */
public abstract class TokenPerk extends Perk {

    private int tokens = 0;
    /**
     * False until the display has been set up in init(), so nothing is drawn into another slot
     * before.
     */
    private boolean isDisplayed = false;

    public TokenPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    protected int getTokens() {
        return tokens;
    }

    /**
     * Adds tokens; a negative amount removes them.
     * @param amount The number of tokens to add
     */
    protected void addToken(int amount) {
        // The count is clamped at 0: with 2 tokens, addToken(-5) leaves 0, not -3. No upper limit
        // is kept here.
        tokens = Math.max(0, tokens + amount);
        updateDisplay();
    }

    /**
     * Redraws so the glow and stack size drop along with the count.
     */
    protected void resetTokens() {
        tokens = 0;
        updateDisplay();
    }

    @Override
    protected final void setupPerk() {
        // The flag is set first so that this first updateDisplay call draws.
        isDisplayed = true;
        updateDisplay();
    }

    private void updateDisplay() {
        // A perk without a user (a template, or destroyed) has nothing to show.
        if (!isDisplayed || getPerkUser() == null) return;
        ItemStack display = getDisplayItemStack();
        if (display == null) return;

        ItemMeta im = display.getItemMeta();
        List<String> lore = im.getLore();
        if (lore == null) {
            lore = new ArrayList<>();
        }
        String line = ChatColor.RESET + "" + ChatColor.YELLOW + "Tokens: " + tokens;
        if (lore.size() == 0) {
            lore.add(line);
        } else {
            // Only the first line is replaced, so the lines after it are kept.
            lore.set(0, line);
        }
        im.setLore(lore);
        if (tokens > 0) {
            // The enchantment is hidden by HIDE_ENCHANTS, so it only adds the glow.
            im.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else if (im.hasEnchant(Enchantment.DAMAGE_ALL)) {
            im.removeEnchant(Enchantment.DAMAGE_ALL);
        }
        display.setItemMeta(im);
        // The stack shows the count; it cannot be empty, so 0 tokens shows as one book.
        display.setAmount(Math.max(1, tokens));
        // The changed stack is set back so the display shows it.
        setDisplayItemStack(display);
    }
}
