/*
 * Tracks one survivor's recovery: healing while injured, reviving from the ground, unhooking, and
 * wiggling free of the killer. A repeating cooldown timer calls heal on each tick. Healers join
 * through addSurvivor, and each tick their speeds from GetHealSpeedEvent are added to progress,
 * skill checks may be rolled, and progress is mirrored as a nine-pane window shown to the other
 * healers. When progress reaches the maximum for the current status, healFinished applies the
 * outcome, awards points and fires HealFinishedEvent. A hooked survivor sneaking in the first
 * stage instead counts toward random escape attempts, and a finished unhook starts a second timer
 * that pays a safe-hook rescue once it runs out.
 */
package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.events.player.survivor.HealFinishedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.SafeHookRescueEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetAttemptChanceEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetSkillCheckChanceEvent;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.perks.survivor.UnbreakablePerk;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.SkillCheckReason;
import org.evneno.deadbymoonlight.util.StunReasonBuilder;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * One instance serves one survivor; the constructor starts the main timer, and clear must be
 * called to stop both timers when the instance is dropped.
 */
final class HealManager {
    private final DeadByMoonlight plugin;

    /**
     * Progress units needed to heal, revive or wiggle free; the point formulas in heal also divide
     * by this, so a full 16-unit self-heal is worth 500 points.
     */
    private static final int MAX_HEAL_PROGRESS = 16;
    /**
     * Hook progress is much shorter: three units finish an unhook.
     */
    private static final int MAX_UNHOOK_PROGRESS = 3;
    /**
     * Number of safe-hook timer ticks counted down before the rescue is awarded.
     */
    private static final int SAFE_HOOK_RESCUE_TIME = 40;

    // region Variables

    private final Survivor beingHealed;
    /**
     * Can include the survivor being healed, for a self-heal, a wiggle or a hook attempt;
     * addSurvivor caps its size by status.
     */
    private final HashSet<Survivor> healers = new HashSet<>();


    private final Cooldown cooldown;
    /**
     * Raised by heal and by great skill checks, lowered by failed checks; heal clamps it to
     * getMaxProgress before testing for completion.
     */
    double progress = 0;
    /**
     * Consecutive sneaking ticks counted toward the next hook escape attempt; it resets to zero on
     * success or when sneaking stops.
     */
    private double attemptProgress = 0;

    private final Cooldown safeHookRescueBukkitTimer;
    /**
     * Set by healFinished on an unhook and cleared by safeHookRescueReset; only a non-null
     * unhooker is paid the rescue.
     */
    private Survivor unhooker;
    private int safeHookCountdown = SAFE_HOOK_RESCUE_TIME;

    /**
     * A single window shared by all healers, so every viewer sees the same progress panes.
     */
    private Inventory healInventory;

    // endregion

    // region Core

    HealManager(DeadByMoonlight plugin, Survivor beingHealed) {
        this.plugin = plugin;
        this.beingHealed = beingHealed;
        this.cooldown = new BukkitCooldown(plugin, 0L, 10L);
        cooldown.addRunnable(this::cooldownTickEvent, TimerEventType.TICK);
        this.safeHookRescueBukkitTimer = new BukkitCooldown(plugin, 0L, 5L);
        safeHookRescueBukkitTimer.addRunnable(this::safeHookRescueTimerTickEvent, TimerEventType.TICK);
        // Only the main timer starts here; the safe-hook timer waits until an unhook finishes.
        cooldown.on();

        healInventory = Bukkit.createInventory(null, 9, beingHealed.getPlayer().getDisplayName());

        resetInventory();
    }

    /**
     * Limit is 2 for injured or downed survivors and 1 for hooked or carried ones; any other
     * status leaves it at 0, so every join is refused with the full message. A healer who is
     * already in the set is ignored.
     */
    public void addSurvivor(Survivor healer) {
        if (!healers.contains(healer)) {
            int limit = 0;
            switch (beingHealed.getStatus()) {
                case INJURED, ON_GROUND: {
                    limit = 2;
                    break;
                }
                case ON_HOOK, ON_KILLER: {
                    limit = 1;
                    break;
                }
            }
            if (healers.size() < limit) {
                // Stops a survivor from starting a self-heal while someone else is already healing
                // them.
                if (healer.equals(beingHealed) && healers.size() > 0 && !healers.contains(beingHealed)) {
                    healer.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.heal.failSelf"));
                    return;
                }
                // Blocks others from joining a self-heal, except on the ground, where a downed
                // survivor's own recovery and an ally's revive may run together.
                if (!healer.equals(beingHealed) && healers.contains(beingHealed) && beingHealed.getStatus() != Health.ON_GROUND) {
                    healer.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.heal.self"));
                    return;
                }
                if (beingHealed.getStatus() == Health.ON_GROUND || beingHealed.getStatus() == Health.ON_HOOK) {
                    beingHealed.setSurvivorBeingHealed(null);
                }
                // The survivor being helped never gets the progress window; only helpers do.
                if (!healer.equals(beingHealed)) {
                    healer.getPlayer().openInventory(healInventory);
                }
                healers.add(healer);
            }
            else {
                healer.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.heal.full"));
            }
        }
    }

    /**
     * The reset checks the removed healer's own status, so it fires when heal drops the hooked
     * survivor after sneaking stops: every healer is kicked and hook progress returns to zero.
     */
    public void removeSurvivor(Survivor healer) {
        healers.remove(healer);

        if (healer.getStatus() == Health.ON_HOOK) {
            resetProgress();
        }
    }

    void safeHookRescueReset() {
        unhooker = null;
        safeHookCountdown = SAFE_HOOK_RESCUE_TIME;
    }

    /**
     * Pays 500 altruism and fires SafeHookRescueEvent only when an unhooker was recorded; the
     * countdown is reset either way.
     */
    private void successfulSafeHookRescue() {
        if (unhooker != null) {
            unhooker.addPoint(PointCategory.ALTRUISM, 500,
                    LanguageManager.getLanguageFile(plugin).getString("core.points.safeHook"), true);
            new SafeHookRescueEvent(beingHealed, unhooker).run();
        }
        safeHookRescueReset();
    }

    private void resetInventory() {
        for (int i = 0; i < 9; i++) {
            healInventory.setItem(i, new ItemStack(Material.RED_STAINED_GLASS_PANE));
        }
    }

    /**
     * Each pane stands for 10%, and a pane turns green only when the percent is strictly above its
     * threshold. For example, 8 of 16 is 50%, so panes 0 to 3 turn green (10, 20, 30 and 40 are
     * under 50); full progress gives all nine.
     */
    private void updateInventory() {
        resetInventory();
        int maxProgress = getMaxProgress();
        double percent = progress / maxProgress * 100;
        for (int i = 0; i < 9 && ((i + 1) * 10) < percent; i++) {
            healInventory.setItem(i, new ItemStack(Material.GREEN_STAINED_GLASS_PANE));
        }
    }

    /**
     * HEALTHY and DEAD map to 0, but heal returns before using the maximum for those statuses.
     */
    int getMaxProgress() {
        return switch (beingHealed.getStatus()) {
            case INJURED, ON_GROUND, ON_KILLER -> MAX_HEAL_PROGRESS;
            case ON_HOOK -> MAX_UNHOOK_PROGRESS;
            default -> 0;
        };
    }

    public void setProgress(double progress) {
        this.progress = progress;
        updateInventory();
    }

    // endregion

    // region Events

    private void cooldownTickEvent() {
        // Rejoins a sneaking hooked survivor on every tick; addSurvivor ignores duplicates, so
        // this just keeps them in the set while heal counts attempts.
        if (beingHealed.getStatus() == Health.ON_HOOK && isFirstStage() && beingHealed.getPlayer().isSneaking()) {
            addSurvivor(beingHealed);
        }
        heal();
        // Runs after heal, so a carried survivor's own heal target is cleared each tick even while
        // they wiggle.
        if (beingHealed.getStatus() == Health.ON_KILLER) {
            beingHealed.setSurvivorBeingHealed(null);
        }
        if (beingHealed.getPlayer() == null) {
            cooldown.off();
        }
    }

    /**
     * Counts down one per timer tick; after 40 ticks the rescue is awarded and the timer stops. It
     * also stops early if the player is gone.
     */
    private void safeHookRescueTimerTickEvent() {
        safeHookCountdown--;
        if (safeHookCountdown <= 0) {
            successfulSafeHookRescue();
            safeHookRescueBukkitTimer.off();
        }
        else if (beingHealed.getPlayer() == null) {
            safeHookRescueBukkitTimer.off();
        }
    }

    // endregion

    // region Heal

    public void heal() {
        Health state = beingHealed.getStatus();
        // Returns without adding progress when the survivor is healthy or dead, has no healers, or
        // is hooked and working on their own escape, which is counted instead of healed.
        if ((state == Health.HEALTHY || state == Health.DEAD) || healers.size() <= 0 || (state == Health.ON_HOOK && healers.contains(beingHealed))) {
            if (state == Health.ON_HOOK && healers.contains(beingHealed)) {
                // An attempt needs 3 consecutive sneaking ticks in the first stage. Releasing sneak,
                // or the first stage ending, resets the count and drops the survivor from healers,
                // which also resets progress.
                if (isFirstStage() && beingHealed.getPlayer().isSneaking()) {
                    attemptProgress++;
                    if (attemptProgress == 3) {
                        attemptProgress = 0;
                        attempt();
                    }
                    else {
                        beingHealed.getPlayer().sendMessage(ChatColor.YELLOW + "[" + attemptProgress + "/3]");
                    }
                }
                else {
                    attemptProgress = 0;
                    removeSurvivor(beingHealed);
                }
            }
            return;
        }

        // Sum of all healers' speeds for this tick; it is added to progress only after the loop.
        double healAmount = 0;

        int maxProgress = getMaxProgress();

        for (Survivor healer : healers) {
            GetHealSpeedEvent event = new GetHealSpeedEvent(healer, beingHealed);
            event.run();
            double thisHealAmount = event.getValue();

            // No heal when self-healing would get up, unless Unbreakable allows getting up
            if (progress + thisHealAmount > maxProgress * 0.95 && state == Health.ON_GROUND && event.isSelfHeal()) {
                Optional<Perk> perk = beingHealed.getPerk(LanguageManager.getLanguageFile(plugin).getString("perks.unbreakable.name"));
                if (!(perk.isPresent() && ((UnbreakablePerk) perk.get()).canGetUp())) {
                    thisHealAmount = 0;
                }
            }

            // Self-healing pays 500 points per full 16 units, and wiggling pays 400; for example,
            // a wiggle tick of 0.5 gives 12.5 points. Healing others is paid later in healFinished
            // instead.
            if ((beingHealed.getStatus() != Health.ON_HOOK && beingHealed.getStatus() != Health.ON_KILLER) && healer.equals(beingHealed)) {
                healer.addPoint(PointCategory.SURVIVAL, 500.0 * thisHealAmount / MAX_HEAL_PROGRESS,
                        LanguageManager.getLanguageFile(plugin).getString("core.points.heal"), false);
            }
            else if (beingHealed.getStatus() == Health.ON_KILLER && healer.equals(beingHealed)) {
                healer.addPoint(PointCategory.SURVIVAL, 400.0 * thisHealAmount / MAX_HEAL_PROGRESS,
                        LanguageManager.getLanguageFile(plugin).getString("core.points.wiggle"), false);
            }

            // Skill checks roll only for healing an injured survivor or reviving someone else:
            // never for unhooking, wiggling or a downed survivor's own recovery.
            if (!(beingHealed.getStatus() == Health.ON_KILLER || beingHealed.getStatus() == Health.ON_HOOK ||
                (beingHealed.getStatus() == Health.ON_GROUND && beingHealed.equals(healer)))) {
                double roll = new Random().nextDouble();

                GetSkillCheckChanceEvent skillCheckEvent = new GetSkillCheckChanceEvent(healer, SkillCheckReason.HEAL);
                skillCheckEvent.run();

                // The roll in [0,1) must fall under the chance from the event, and no new check
                // starts while the healer still has one open.
                if (roll < skillCheckEvent.getValue() && !healer.hasSkillCheck()) {
                    SkillCheck skillCheck = SkillCheck.createSkillCheck(plugin, healer, SkillCheckReason.HEAL,
                        (checkedHealer) -> {
                            checkedHealer.addPoint(PointCategory.ALTRUISM, 150,
                                    LanguageManager.getLanguageFile(plugin).getString("core.points.greatSkill"), true);
                            // A great check adds 0.8 units at once; this total isn't clamped until
                            // the next heal tick.
                            progress += 0.80;

                            checkedHealer.getPlayer().openInventory(healInventory);
                        },
                        (checkedHealer) -> {
                            checkedHealer.addPoint(PointCategory.ALTRUISM, 50,
                                    LanguageManager.getLanguageFile(plugin).getString("core.points.goodSkill"), true);

                            checkedHealer.getPlayer().openInventory(healInventory);
                        },
                        (checkedHealer) -> {
                            // A failed check removes 40% of the maximum (6.4 of 16 units), but
                            // never goes below zero.
                            progress = Math.max(0, progress - getMaxProgress() * 0.4);
                            beingHealed.getGame().getPlayerManager().getKiller().ifPresent(killer ->
                                    killer.alert(KillerAlertReason.SKILL_CHECK_FAIL, beingHealed.getPlayer().getLocation()));

                            for (Survivor otherSurvivor : healers) {
                                otherSurvivor.getPlayer().sendMessage(ChatColor.YELLOW + checkedHealer.getPlayer().getDisplayName()
                                        + ChatColor.RED + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.heal.fail"));
                            }

                            for (Survivor otherSurvivor : beingHealed.getGame().getPlayerManager().getSurvivors()) {
                                otherSurvivor.getPlayer().spawnParticle(Particle.CRIT, beingHealed.getPlayer().getLocation(), 1);
                                otherSurvivor.getPlayer().playSound(beingHealed.getPlayer().getLocation(),
                                        Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 1);
                            }

                            // The failing healer is detached before the panes are redrawn to show
                            // the lost progress.
                            checkedHealer.setSurvivorBeingHealed(null);
                            updateInventory();
                        }
                    );
                    skillCheck.show();
                }
            }
            // The skill check result arrives later through its callbacks, so this tick still adds
            // the full speed.
            healAmount += thisHealAmount;
        }

        progress += healAmount;
        // The clamp lets the exact equality test below detect completion.
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        updateInventory();

        for (Survivor healer : healers) {
            if (!healer.equals(beingHealed)) {
                healer.getPlayer().spawnParticle(Particle.HEART,
                        beingHealed.getPlayer().getLocation().clone().add(0, 1.5, 0), 1);
            }
        }

        // Hook progress isn't mirrored into the survivor's health bar.
        if (beingHealed.getStatus() != Health.ON_HOOK) {
            beingHealed.updateHealthBar(progress, maxProgress);
        }

        if (progress == maxProgress) {
            healFinished();
        }
    }

    // endregion

    // region Finish

    public void healFinished() {
        assert beingHealed.getGame().getWorldManager().isPresent();


        Health health = beingHealed.getStatus();

        // A snapshot is kept because kickHealers can clear the field set, and HealFinishedEvent
        // still needs the list of helpers.
        HashSet<Survivor> healers = new HashSet<>(this.healers);

        // The status is read before any change, so each branch matches the situation that was just
        // finished.
        switch (health) {
            case INJURED -> {
                beingHealed.setHealthy();
                beingHealed.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.notify.healthy"));
                for (Survivor survivor : healers) {
                    if (!survivor.equals(beingHealed)) {
                        survivor.addPoint(PointCategory.ALTRUISM, 500,
                                LanguageManager.getLanguageFile(plugin).getString("core.points.heal"), true);
                    }
                }
            }
            case ON_GROUND -> {
                beingHealed.setInjured(false);
                beingHealed.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.notify.injured"));
                for (Survivor survivor : healers) {
                    if (!survivor.equals(beingHealed) && !beingHealed.getGame().getWorldManager().get().isEndGame()) {
                        survivor.addPoint(PointCategory.ALTRUISM, 500,
                                LanguageManager.getLanguageFile(plugin).getString("core.points.heal"), true);
                    }
                    else if (!survivor.equals(beingHealed)) {
                        survivor.addPoint(PointCategory.ALTRUISM, 750,
                                LanguageManager.getLanguageFile(plugin).getString("core.points.lateHeal"), true);
                    }
                }
            }
            case ON_HOOK -> {
                // When a hooked survivor escapes through attempt, the set holds only that
                // survivor, so they become the unhooker and get the unhook points as well.
                unhooker = new ArrayList<>(healers).get(0);
                if (beingHealed.getGame().getWorldManager().get().isEndGame()) {
                    unhooker.addPoint(PointCategory.ALTRUISM, 2000,
                            LanguageManager.getLanguageFile(plugin).getString("core.points.lateRescue"), true);
                }
                else {
                    unhooker.addPoint(PointCategory.ALTRUISM, 1000,
                            LanguageManager.getLanguageFile(plugin).getString("core.points.unhook"), true);
                }
                beingHealed.setInjured(false);
                // Starts the countdown whose completion pays the unhooker the safe-hook rescue.
                safeHookRescueBukkitTimer.on();

                beingHealed.getStatusEffect("Exhausted").off(true);
            }
            case ON_KILLER -> {
                beingHealed.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.notify.wiggled"));
                beingHealed.setInjured(false);
                beingHealed.stun(60, new StunReasonBuilder().build());
                beingHealed.addPoint(PointCategory.SURVIVAL, 500,
                        LanguageManager.getLanguageFile(plugin).getString("core.points.graspEscape"), true);
            }
        }

        // Healers are detached here only when the result is HEALTHY; other outcomes leave the set
        // as it is.
        if (beingHealed.getStatus() == Health.HEALTHY) {
            kickHealers();
        }

        // Removed from the snapshot only, so the event reports just the other survivors who
        // helped.
        healers.remove(beingHealed);

        new HealFinishedEvent(beingHealed, healers, health).run();
    }

    /**
     * Kicks first so the window closes before it is repainted all red.
     */
    void resetProgress() {
        kickHealers();
        progress = 0;
        resetInventory();
    }

    void kickHealers() {
        // Iterates a snapshot and then clears the set in one step, so the set isn't changed while
        // the loop runs.
        ArrayList<Survivor> healersCopy = new ArrayList<>(healers);
        for (Survivor survivor : healersCopy) {
            survivor.setSurvivorBeingHealed(null);
            survivor.getPlayer().closeInventory();
        }

        healers.clear();
    }

    // endregion

    // region Util

    public boolean isBeingHealed() {
        return !healers.isEmpty();
    }

    private boolean isFirstStage() {
        // The player's experience level marks the hook stage; escape attempts are only allowed at
        // level 1.
        return beingHealed.getPlayer().getLevel() == 1;
    }

    private void attempt() {
        float chance = new Random().nextFloat();

        GetAttemptChanceEvent event = new GetAttemptChanceEvent(beingHealed);
        event.run();
        float requiredChance = event.getValue();

        // Worked example: if the event returns 0.25, a roll in [0,1) succeeds about one time in
        // four. A success pays 1500 points and finishes the unhook; a failure is reported to the
        // hook manager.
        if (chance <= requiredChance) {
            beingHealed.addPoint(PointCategory.SURVIVAL, 1500,
                    LanguageManager.getLanguageFile(plugin).getString("core.points.hookEscape"), true);
            beingHealed.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.notify.unhooked"));
            healFinished();
        }
        else {
            beingHealed.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.notify.attemptFail"));
            beingHealed.hookManager.attemptFailed();
        }
    }

    /**
     * Stops both timers; without this the main timer keeps calling heal.
     */
    void clear() {
        cooldown.off();
        safeHookRescueBukkitTimer.off();
    }

    // endregion
}
