package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.RegressionCooldown;
import org.evneno.deadbymoonlight.cooldowns.effects.GeneratorDisabledEffect;
import org.evneno.deadbymoonlight.cooldowns.effects.GeneratorEffect;
import org.evneno.deadbymoonlight.cooldowns.effects.GeneratorRegressionEffect;
import org.evneno.deadbymoonlight.events.player.survivor.StoppedRepairingGeneratorEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetRepairSpeedEvent;
import org.evneno.deadbymoonlight.util.Point;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * A generator on the map, shown as an ender chest. Survivors repair it through their
 * RepairManager; when nobody repairs it, a kick or a perk can make it regress. A row of 9 panes
 * mirrors the progress to the repairers.
 */
public final class Generator extends WorldObject {
    private final DeadByMoonlight plugin;

    /**
     * At most this many survivors repair one generator at once.
     */
    private static final int MAX_REPAIRERS = 4;
    /**
     * Progress one survivor adds in a second at the base speed: 20 repair ticks of 0.1125. The
     * arena's repair time in seconds times this is the maximum progress, so 80 seconds give 180.
     */
    private static final double PROGRESS_PER_SECOND = 20 * 0.1125;
    /**
     * Share of each repairer's speed lost per other repairer, unless a listener turns the debuff
     * off.
     */
    private static final double REPAIRERS_DEBUFF = 0.15;
    /**
     * Regression at rate 1 takes away a quarter of the base repair speed, in steps of
     * RegressionCooldown.REGRESSION_COOLDOWN ticks.
     */
    private static final double BASE_REGRESSION = 0.25 * PROGRESS_PER_SECOND * RegressionCooldown.REGRESSION_COOLDOWN / 20;
    /**
     * Points for repairing a whole generator alone; each tick earns its share.
     */
    private static final double REPAIR_POINTS = 1250;

    private final double maxProgress;
    private double progress = 0;
    private boolean isDone = false;
    private boolean isEnabled = true;
    private final ArrayList<Survivor> repairing = new ArrayList<>();

    private RegressionCooldown regressionCooldown = null;
    private final GeneratorEffect progressEffect;
    private final GeneratorRegressionEffect regressionEffect;
    private final GeneratorDisabledEffect disabledEffect;

    private final Inventory inventory;

    Generator(DeadByMoonlight plugin, Game game, String worldName, Point point) {
        super(game, worldName, point);
        this.plugin = plugin;
        this.maxProgress = game.getWorld().getGeneratorsRepairTime() * PROGRESS_PER_SECOND;

        point.placeBlock(worldName, Material.ENDER_CHEST);

        progressEffect = new GeneratorEffect(plugin, game, getLocation());
        regressionEffect = new GeneratorRegressionEffect(plugin, game, getLocation());
        disabledEffect = new GeneratorDisabledEffect(plugin, game, getLocation());

        // One row of 9 slots, one pane for each 10%.
        inventory = Bukkit.createInventory(null, 9, "Generator");
        // Starts with all panes red, since progress is 0.
        updateInventory();
    }

    // region Getters

    public boolean isDone() {
        return isDone;
    }

    public double getProgress() {
        return progress;
    }

    public double getMaxProgress() {
        return maxProgress;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * The regression timer never turns itself off, so it counts as running until regression ends.
     */
    public boolean isRegressing() {
        return regressionCooldown != null && regressionCooldown.isRunning();
    }

    /**
     * Returns a copy, so callers can't change who is repairing.
     */
    public ArrayList<Survivor> getRepairing() {
        return new ArrayList<>(repairing);
    }

    Inventory getInventory() {
        return inventory;
    }

    // endregion

    // region Repairers

    /**
     * Refuses the survivor when the generator is done, blocked or full. Starting a repair stops
     * any regression.
     */
    boolean addSurvivor(Survivor survivor) {
        // A survivor already repairing is accepted even when the generator is full, which just
        // reopens their window.
        if (isDone || !isEnabled || (repairing.size() >= MAX_REPAIRERS && !repairing.contains(survivor))) {
            return false;
        }
        if (!repairing.contains(survivor)) {
            repairing.add(survivor);
        }
        stopRegression();
        survivor.getPlayer().openInventory(inventory);
        return true;
    }

    /**
     * The survivor is removed before the event fires, so listeners see who is still repairing.
     * A survivor who was not repairing fires nothing.
     */
    void removeSurvivor(Survivor survivor) {
        if (repairing.remove(survivor)) {
            new StoppedRepairingGeneratorEvent(survivor, this).run();
        }
    }

    /**
     * Stops every repairer and closes their generator window. A copy is iterated, because
     * setGenBeingRepaired calls back removeSurvivor.
     */
    void kickSurvivors() {
        for (Survivor survivor : new ArrayList<>(repairing)) {
            survivor.setGenBeingRepaired(null);
            if (survivor.getPlayer().getOpenInventory().getTopInventory().equals(inventory)) {
                survivor.getPlayer().closeInventory();
            }
        }
        repairing.clear();
    }

    // endregion

    // region Repair

    /**
     * One repair tick of a survivor, called by their RepairManager.
     */
    void fix(Survivor survivor) {
        if (isDone || !isEnabled || !repairing.contains(survivor)) {
            return;
        }
        GetRepairSpeedEvent event = new GetRepairSpeedEvent(survivor, this);
        event.run();
        double amount = event.getValue();

        // With 3 repairers each one works at 70% of their speed.
        if (event.getPlayersDebuff()) {
            // Four repairers work at 55% each. The floor at 0 only matters past 7 repairers.
            amount *= Math.max(0, 1 - REPAIRERS_DEBUFF * (repairing.size() - 1));
        }

        if (amount > 0) {
            // The points are capped by what is left, so the last tick pays only for the progress
            // that fits. With a maximum of 180, a tick of 0.1125 earns 1250 × 0.1125 / 180 ≈ 0.78
            // points. A negative amount earns nothing but still reaches addProgress.
            survivor.addPoint(PointCategory.OBJECTIVES, REPAIR_POINTS * Math.min(amount, maxProgress - progress) / maxProgress, "Repairs", false);
        }
        addProgress(amount);
    }

    /**
     * Adds progress, or takes it away for a negative amount, keeping it between 0 and the maximum.
     * Reaching the maximum finishes the generator.
     */
    void addProgress(double amount) {
        if (isDone) {
            return;
        }
        progress = Math.max(0, Math.min(maxProgress, progress + amount));
        updateProgress();

        if (progress >= maxProgress) {
            // isDone is set before generatorDone runs, so later fix and addProgress calls return
            // at once.
            isDone = true;
            stopRegression();
            progressEffect.off();
            // generatorDone reads the repairers for its event and then kicks them.
            getGame().getWorldManager().ifPresent(wm -> wm.generatorDone(this));
        }
    }

    private void updateProgress() {
        // The effect always gets a 0–180 scale, whatever the arena's maximum is.
        progressEffect.setProgress(progress / maxProgress * 180);
        if (progress > 0 && !progressEffect.isRunning()) {
            progressEffect.on();
        } else if (progress <= 0 && progressEffect.isRunning()) {
            progressEffect.off();
        }
        updateInventory();
    }

    private void updateInventory() {
        double percent = progress / maxProgress * 100;
        // A pane turns green only when progress is strictly past its 10% mark, as for healing.
        for (int i = 0; i < 9; i++) {
            // At 50%, panes 1–4 are green and pane 5 is not. All nine are green only past 90%.
            inventory.setItem(i, new ItemStack(((i + 1) * 10) < percent ? Material.GREEN_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE));
        }
    }

    // endregion

    // region Regression

    /**
     * Takes away progress at once and, while nobody repairs, starts regression. A running
     * regression keeps the faster of the two rates.
     * @param instantLoss Progress taken away at once
     * @param rateMultiplier Regression speed, 1 being the normal one
     */
    public void regressStart(double instantLoss, double rateMultiplier) {
        if (isDone || progress <= 0) {
            return;
        }
        // The instant loss applies even while someone repairs. Only the timed regression needs
        // nobody repairing.
        progress = Math.max(0, progress - instantLoss);
        updateProgress();

        double amount = BASE_REGRESSION * rateMultiplier;
        if (repairing.isEmpty() && progress > 0 && amount > 0) {
            // A running regression at an equal or faster rate is left alone; the instant loss
            // above still applies.
            if (isRegressing() && regressionCooldown.amount >= amount) {
                return;
            }
            if (regressionCooldown != null) {
                // The old timer is stopped before it is replaced, so two never run at once.
                regressionCooldown.off();
            }
            regressionCooldown = new RegressionCooldown(plugin, this, amount);
            regressionCooldown.on();
            regressionEffect.on();
        }
    }

    /**
     * One regression step; the one-shot timer is started again while there is progress left and
     * nobody repairs.
     */
    public void regressProgress(double amount) {
        if (!isDone && repairing.isEmpty() && progress > 0) {
            progress = Math.max(0, progress - amount);
            updateProgress();
        }
        // Checked again because the step above may have brought progress to 0.
        if (!isDone && repairing.isEmpty() && progress > 0) {
            regressionCooldown.on();
        } else {
            stopRegression();
        }
    }

    private void stopRegression() {
        if (regressionCooldown != null) {
            regressionCooldown.off();
            regressionCooldown = null;
        }
        regressionEffect.off();
    }

    // endregion

    /**
     * Blocking a generator throws its repairers off.
     */
    public void setEnabled(boolean isEnabled) {
        // An unchanged state returns early, so effects aren't restarted and repairers aren't told
        // twice.
        if (this.isEnabled == isEnabled) {
            return;
        }
        this.isEnabled = isEnabled;
        if (isEnabled) {
            disabledEffect.off();
        } else {
            disabledEffect.on();
            // Messages are sent before the kick, because the kick empties the repairers.
            for (Survivor survivor : getRepairing()) {
                survivor.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.generator.blocked"));
            }
            kickSurvivors();
        }
    }

    /**
     * Stops every timer of the generator at the end of the game.
     */
    void clear() {
        stopRegression();
        progressEffect.off();
        disabledEffect.off();
        // Only the list is emptied. Survivors are not told, and their windows are not closed.
        repairing.clear();
    }
}
