/*
 * Runs a timed inventory minigame for one survivor: a black cursor steps around a ring of twelve
 * wool slots, and a call to clicked while it sits on the lime (great) or green (good) zone runs
 * the matching consumers, otherwise the fail consumers run. createSkillCheck builds the check and
 * fires an init event; consumers and goodSize may be changed until show, delay at any time. show
 * lays out the zones, opens the inventory and, ten ticks later, draws the ring and starts
 * SkillCheckTask, which advances the cursor every delay ticks until a click or a failure sets
 * finished.
 */
package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.evneno.deadbymoonlight.events.player.survivor.SkillCheckInitEvent;
import org.evneno.deadbymoonlight.util.SkillCheckReason;

public class SkillCheck {
    /**
     * Default number of green slots after the lime slot; setGoodSize can change it before show.
     */
    private static final int GOOD_SIZE = 2;

    /**
     * Default number of ticks between two cursor steps.
     */
    private static final long DELAY = 2L;

    private long delay = DELAY;

    private JavaPlugin plugin;

    private Inventory inventory;

    private Survivor survivor;

    private BukkitTask task;

    /**
     * Consumers per outcome, run in insertion order with the survivor; each list starts with the
     * one passed to the constructor.
     */
    private ArrayList<Consumer<Survivor>> greats = new ArrayList<>();
    private ArrayList<Consumer<Survivor>> goods = new ArrayList<>();
    private ArrayList<Consumer<Survivor>> fails = new ArrayList<>();

    // there are three states a slot of the Skill Check can be in:
    // white: a square that triggers failure
    // green: a square in the "good zone"
    // lime: the square in the "great zone"

    // here we keep track of the size of the green zone
    private int goodSize;

    // this is where the lime zone is
    private int greatPos;

    // the state of the Skill Check:
    // this clarifies whether the cursor is showing, whether the Skill Check has started (and therefore will support interaction)
    // and whether the Skill Check has already been completed.
    private int cursorPos = -1;
    private boolean shown = false;
    private boolean finished = false;
    private boolean started = false;

    /**
     * Maps a ring position (0 to 11 after initIndexes) to an inventory slot; cursorPos, greatPos
     * and materialMap all use positions, not slots.
     */
    private List<Integer> indexes = new ArrayList<>();
    private Map<Integer, Material> materialMap = new HashMap<>();

    private SkillCheck(JavaPlugin plugin, Survivor survivor, Consumer<Survivor> great, Consumer<Survivor> good, Consumer<Survivor> fail) {
        this.plugin = plugin;
        // Three rows of nine with no holder; slot 13 is the centre that the ring surrounds.
        this.inventory = Bukkit.createInventory(null, 27);

        goodSize = GOOD_SIZE;

        this.survivor = survivor;

        // The Consumer must take the survivor as an argument.
        greats.add(great);
        goods.add(good);
        fails.add(fail);
    }

    /**
     * Builds the check and fires SkillCheckInitEvent with the reason before returning; nothing is
     * shown yet, so the caller must still call show.
     */
    public static SkillCheck createSkillCheck(JavaPlugin plugin, Survivor survivor, SkillCheckReason reason,
                                              Consumer<Survivor> great, Consumer<Survivor> good, Consumer<Survivor> fail) {
        SkillCheck sc = new SkillCheck(plugin, survivor, great, good, fail);
        SkillCheckInitEvent event = new SkillCheckInitEvent(survivor, reason, sc);
        event.run();
        return sc;
    }

    /**
     * Lists the twelve slots around slot 13 in cursor order, clockwise from the top middle: 4 to
     * 6, down the right via 15, right to left along the bottom from 24 to 20, up via 11, then 2
     * and 3. A second call would append another ring, so it runs only from init.
     */
    private void initIndexes() {
        for (int i = 4; i <= 6; i++) {
            indexes.add(i);
        }
        indexes.add(15);
        for (int i = 24; i >=20; i--) {
            indexes.add(i);
        }
        indexes.add(11);
        for (int i = 2; i < 4; i++) {
            indexes.add(i);
        }
    }

    private void init() {
        initIndexes();

        for (int i = 0; i < indexes.size(); i++) {
            materialMap.put(i, Material.WHITE_WOOL);
        }

        // Picks the lime position so the green run after it stays on the ring and positions 0 to 2
        // are never great: with 12 positions and goodSize 2, nextInt(7)+3 gives 3 to 9, and
        // greatPos 9 puts green at 10 and 11. goodSize must stay below 9, or the bound is not
        // positive and nextInt throws.
        greatPos = new Random().nextInt(indexes.size() - (3 + goodSize)) + 3;

        materialMap.put(greatPos, Material.LIME_WOOL);
        for (int i = greatPos + 1; i <= greatPos + goodSize; i++) {
            materialMap.put(i, Material.GREEN_WOOL);
        }
    }

    /**
     * Draws each ring position's zone material, replaces the grey waiting marker with the red
     * click target, puts the cursor on position 0 and starts the timer; runs ten ticks after show.
     */
    private void createInventory() {
        for (int i = 0; i < indexes.size(); i++) {
            inventory.setItem(indexes.get(i), createItem(materialMap.get(i)));
        }

        inventory.setItem(13, createItem(Material.RED_WOOL));

        // cursorPos is still -1 here, so setCursorPos restores no earlier slot.
        setCursorPos(0);

        start();
    }

    /**
     * Wool with a display name describing its role; any other material gets an empty name.
     */
    private ItemStack createItem(Material material) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta im = item.getItemMeta();
        String name = "";
        switch (material) {
            case GREEN_WOOL -> name = ChatColor.YELLOW + "Good Skill Check";
            case LIME_WOOL -> name = ChatColor.GREEN + "Great Skill Check";
            case RED_WOOL -> name = "CLICK HERE!";
            case BLACK_WOOL -> name = "Cursor";
            case WHITE_WOOL -> name = ChatColor.RED + "Failed Skill Check";
            case GRAY_WOOL -> name = ChatColor.GRAY + "Skill Check coming up!";
        }
        im.setDisplayName(name);
        item.setItemMeta(im);
        return item;
    }

    public void setGoodSize(int goodSize) {
        if (shown) {
            throw new IllegalStateException("You can't modify the length of the Good Skill Check if it is/was already shown.");
        }
        // Negative sizes become 0, so no green slots are drawn.
        this.goodSize = Math.max(0, goodSize);
    }

    /*
       === Information Getters ===
     */

    public int getGoodSize() {
        return goodSize;
    }

    public long getDelay() {
        return delay;
    }

    /*
       === General Setters ===
     */

    public void setDelay(long delay) {
        // The delay is in ticks and is passed to runTaskLater before every cursor step.
        if (delay <= 0) {
            throw new IllegalArgumentException("Delay has to be a positive number.");
        }
        this.delay = delay;
    }

    /*
       === Consumer Adders ===
     */

    // when the Skill Check is shown, modifying the methods it consumes is impossible.
    public void addGreat(Consumer<Survivor> consumer) {
        if (shown) {
            throw new IllegalStateException("You can't add more methods to the Skill Check if it is/was already shown.");
        }
        greats.add(consumer);
    }

    public void addGood(Consumer<Survivor> consumer) {
        if (shown) {
            throw new IllegalStateException("You can't add more methods to the Skill Check if it is/was already shown.");
        }
        goods.add(consumer);
    }

    public void addFail(Consumer<Survivor> consumer) {
        if (shown) {
            throw new IllegalStateException("You can't add more methods to the Skill Check if it is/was already shown.");
        }
        fails.add(consumer);
    }

    /*
        === Show & Setup ===
     */

    public void show() {
        survivor.showSkillCheck(this);

        if (shown) {
            throw new IllegalStateException("You cannot show Skill Checks more than once.");
        }
        // The zones are fixed here, which is why setGoodSize rejects changes once shown is true.
        init();

        shown = true;

        survivor.getPlayer().openInventory(inventory);
        survivor.getPlayer().playSound(survivor.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

        // Grey marker in the centre during the ten-tick wait; the ring is still empty and clicks
        // do nothing because started is false.
        inventory.setItem(13, createItem(Material.GRAY_WOOL));

        Bukkit.getScheduler().runTaskLater(plugin, () -> createInventory(), 10);

    }

    /**
     * Marks the check clickable and schedules the first cursor step delay ticks later;
     * continueTask replaces task each step, so cancel targets the pending step.
     */
    private void start() {
        started = true;
        survivor.getPlayer().playSound(survivor.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        task = new SkillCheckTask(this).runTaskLater(plugin, delay);
    }

    /*
        === Package utility methods ===
     */

    int getGoodEnd() {
        // One past the last position that clicked accepts as good; SkillCheckTask fails the check
        // when the cursor would step onto it. With greatPos 5 and goodSize 2 this is 9, so the
        // cursor stops at 8.
        return greatPos + goodSize + 2;
    }

    int getCursorPos() {
        if (cursorPos == -1) {
            throw new IllegalStateException("This Skill Check was not shown yet.");
        }
        return cursorPos;
    }

    /**
     * Restores the zone material on the slot the cursor leaves, then draws the black cursor on the
     * new one. An index equal to the ring size means the cursor ran off the end: with greatPos 9
     * and goodSize 2 getGoodEnd is 13, so the step from 11 to 12 lands here and fails.
     */
    void setCursorPos(int index) {
        if (cursorPos != -1) {
            inventory.setItem(indexes.get(cursorPos), createItem(materialMap.get(cursorPos)));
        }
        cursorPos = index;
        if (cursorPos == indexes.size()) {
            // the cursor has gone off the edge of the Skill Check, therefore bringing failure.
            fail();
        }
        else {
            inventory.setItem(indexes.get(cursorPos), createItem(Material.BLACK_WOOL));
        }
    }

    /**
     * Ignored until start has run. Great needs the cursor exactly on greatPos; good covers
     * greatPos+1 to greatPos+goodSize+1, e.g. greatPos 5 and goodSize 2 give good at 6, 7 and 8;
     * any other position fails.
     */
    void clicked() {
        if (started) {
            // cancel the moving task
            task.cancel();

            finished = true;

            if (cursorPos == greatPos) {
                for (Consumer<Survivor> c : greats) {
                    c.accept(survivor);
                }
            }
            else if (cursorPos <= greatPos + goodSize + 1 && cursorPos > greatPos) {
                for (Consumer<Survivor> c : goods) {
                    c.accept(survivor);
                }
            }
            else {
                fail();
            }

            // just in case
            if (survivor.getPlayer().getOpenInventory().getTopInventory().equals(inventory)) {
                survivor.getPlayer().closeInventory();
            }
        }
    }

    /**
     * Runs the fail consumers once the check has started; reached from clicked, from
     * SkillCheckTask at the zone end, and from setCursorPos when the cursor leaves the ring.
     */
    void fail() {
        if (started) {
            // cancel the moving task
            task.cancel();

            finished = true;

            for (Consumer<Survivor> c : fails) {
                c.accept(survivor);
            }

            // just in case
            if (survivor.getPlayer().getOpenInventory().getTopInventory().equals(inventory)) {
                survivor.getPlayer().closeInventory();
            }
        }
    }

    // schedules the next cursor step unless the Skill Check is already finished.
    void continueTask() {
        // fail and clicked set finished, so a step that ended the check schedules no further step.
        if (!finished) {
            task = new SkillCheckTask(this).runTaskLater(plugin, delay);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean isShown() {
        return shown;
    }


}
