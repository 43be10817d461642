/*
 * Runs a per-tick loop while one survivor repairs. Each tick calls Survivor.fixGenerator and may
 * then open a repair skill check. The check's three outcomes award points, change the generator's
 * progress or end the repair. The generator is never stored: getGenerator looks it up each time
 * from the world manager's generators, so a callback that fires later acts on whatever generator
 * the survivor is in at that moment. startRepairing switches the loop on, and tickEvent switches
 * it off once the survivor is no longer repairing.
 */
package org.evneno.deadbymoonlight.game;

import java.util.Optional;
import java.util.Random;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetSkillCheckChanceEvent;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.SkillCheckReason;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * Drives one survivor's repair: every tick the survivor fixes their generator and may get a skill
 * check.
 */
final class RepairManager {
    private final DeadByMoonlight plugin;
    private final Survivor survivor;
    private final Cooldown cooldown;

    RepairManager(DeadByMoonlight plugin, Survivor survivor) {
        this.plugin = plugin;
        this.survivor = survivor;
        // Every tick, since GetRepairSpeedEvent and GetSkillCheckChanceEvent give per-tick values.
        this.cooldown = new BukkitCooldown(plugin, 0L, 1L);
        // The runnable is registered once here, so startRepairing only has to switch the cooldown
        // on, and every later start reuses the same runnable.
        cooldown.addRunnable(this::tickEvent, TimerEventType.TICK);
    }

    void startRepairing() {
        cooldown.on();
    }

    /**
     * Stops itself on the first tick after the survivor stopped repairing.
     */
    private void tickEvent() {
        // The check comes before fixGenerator, so the tick that stops the loop adds no progress.
        if (!survivor.isRepairing()) {
            cooldown.off();
            return;
        }
        survivor.fixGenerator();

        // fixGenerator has already run even if no generator lists the survivor; only the skill
        // check needs a generator.
        Optional<Generator> generator = getGenerator();
        if (generator.isPresent()) {
            double roll = new Random().nextDouble();

            GetSkillCheckChanceEvent event = new GetSkillCheckChanceEvent(survivor, SkillCheckReason.REPAIR);
            event.run();

            // The roll is uniform in [0, 1), so the event's value is the chance per tick. With a
            // value of 0.01, a check opens on about one tick in a hundred. No second check opens
            // while one is still showing.
            if (roll < event.getValue() && !survivor.hasSkillCheck()) {
                SkillCheck.createSkillCheck(plugin, survivor, SkillCheckReason.REPAIR,
                        (checked) -> {
                            checked.addPoint(PointCategory.OBJECTIVES, 150,
                                    LanguageManager.getLanguageFile(plugin).getString("core.points.greatSkill"), true);
                            // A great check adds 1% of the generator at once.
                            getGenerator().ifPresent(g -> {
                                // With a maximum progress of 600 this adds 6.
                                g.addProgress(g.getMaxProgress() * 0.01);
                                if (!g.isDone()) {
                                    // The inventory is reopened only while the generator still
                                    // needs work.
                                    checked.getPlayer().openInventory(g.getInventory());
                                }
                            });
                        },
                        (checked) -> {
                            checked.addPoint(PointCategory.OBJECTIVES, 50,
                                    LanguageManager.getLanguageFile(plugin).getString("core.points.goodSkill"), true);
                            getGenerator().ifPresent(g -> checked.getPlayer().openInventory(g.getInventory()));
                        },
                        (checked) -> {
                            // Nothing is lost when the generator was finished or left meanwhile.
                            getGenerator().ifPresent(g -> {
                                // A failed check takes away 10% of the generator and stops the repair.
                                g.addProgress(-g.getMaxProgress() * 0.1);
                                // The alert is sent only when the game has a killer, and it points
                                // at the generator.
                                survivor.getGame().getPlayerManager().getKiller().ifPresent(killer ->
                                        killer.alert(KillerAlertReason.SKILL_CHECK_FAIL, g.getLocation()));

                                for (Survivor otherSurvivor : survivor.getGame().getPlayerManager().getSurvivors()) {
                                    // Location.add changes the object it is called on, so clone
                                    // keeps the generator's own location as it was. The offset
                                    // puts the particle at the block's centre, one block up. Every
                                    // survivor sees and hears it, including the one who failed.
                                    otherSurvivor.getPlayer().spawnParticle(Particle.CRIT, g.getLocation().clone().add(0.5, 1, 0.5), 1);
                                    otherSurvivor.getPlayer().playSound(g.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 1);
                                }
                                checked.setGenBeingRepaired(null);
                            });
                        }
                ).show();
            }
        }
    }

    /**
     * @return The generator the survivor is repairing, if it took them on
     */
    private Optional<Generator> getGenerator() {
        Optional<WorldManager> wm = survivor.getGame().getWorldManager();
        if (wm.isPresent()) {
            // The first generator whose repairing set contains the survivor is returned. Without a
            // world manager the result is empty.
            for (Generator g : wm.get().getGenerators()) {
                if (g.getRepairing().contains(survivor)) {
                    return Optional.of(g);
                }
            }
        }
        return Optional.empty();
    }
}
