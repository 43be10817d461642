/*
 * Tallies one match's outcome as counters that the event handlers below update while the game
 * runs, then hands them all to DBManager.recordGameResult in a single GameResult when the game
 * finishes. onStart has to come first: it sets the forceful flag and copies the arena's generator
 * and chest targets from the world manager, while every other handler only increments a counter or
 * sets a flag. Nothing here resets the fields, so the totals cover every event this instance
 * receives. A result is written only when neither the start nor the finish was forceful.
 */
package org.evneno.deadbymoonlight;

import java.util.Optional;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorEscapedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorLeftEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetItemStatsEvent;
import org.evneno.deadbymoonlight.events.world.ExitGatesPoweredEvent;
import org.evneno.deadbymoonlight.events.world.GameFinishedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.events.world.GeneratorCompletedEvent;
import org.evneno.deadbymoonlight.events.world.HatchClosedEvent;
import org.evneno.deadbymoonlight.events.world.HatchSpawnedEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.WorldManager;
import org.evneno.deadbymoonlight.util.GameResult;
import org.evneno.deadbymoonlight.util.GameStartReason;

/**
 * Statistics are a set of informative data that is collected per arena.
 * (And hopefully will provide the match history per player in the future...)
 * These are collected at the end of every match that was NOT forcefully started by an admin.
 *
 */
public final class StatisticsComponent extends GameComponent {
    public StatisticsComponent(JavaPlugin plugin, Game game) {
        super(plugin, game);
    }

    /**
     * Set from the start reason in onStart; an admin start makes it true, which stops onGameEnd
     * from recording anything.
     */
    private boolean forceful = false;

    private int survived = 0;
    private int sacrificed = 0;
    private int left = 0;

    /**
     * Only onStart sets these; they have no initializer and stay 0 if it never runs.
     */
    private int generatorSpawned;
    private int generatorToRepair;
    private int generatorRepaired = 0;

    /**
     * Were the exit gates powered
     */
    private boolean gatesPowered = false;
    /**
     * Number of players that exited via gates
     */
    private int gateExit = 0;
    /**
     * Number of players that escaped via Hatch
     */
    private int hatchExit = 0;
    /**
     * Number of players that escaped via Killer's leaving the match
     */
    private int killerLeftExit = 0;

    /**
     * Was the Hatch spawned
     */
    private boolean hatchSpawned = false;
    /**
     * Was the Hatch closed
     */
    private boolean hatchClosed = false;

    /**
     * Copied from the arena in onStart, like the generator targets; chestOpened is counted
     * separately in onItemGeneration.
     */
    private int chestSpawned;
    private int chestOpened = 0;

    @Override
    public String getName() {
        return "Statistics";
    }

    @Override
    public String getDescription() {
        return "Collects informative data per Arena for each match that was not started forcefully. "
                + "(And hopefully will provide the match history per player in the future...)";
    }

    @EventHandler
    public void onStart(GameStartedEvent event) {
        forceful = event.reason == GameStartReason.ADMIN;

        // The assert is checked only when the JVM runs with assertions enabled; without them an
        // empty Optional makes get() throw NoSuchElementException.
        Optional<WorldManager> optional = this.getGame().getWorldManager();
        assert optional.isPresent();
        WorldManager wm = optional.get();

        this.generatorSpawned = wm.getWorld().getGeneratorsToSpawn();
        this.generatorToRepair = wm.getWorld().getGeneratorsToRepair();
        this.chestSpawned = wm.getWorld().getChestsToSpawn();
    }

    @EventHandler
    public void onPower(ExitGatesPoweredEvent event) {
        gatesPowered = true;
    }

    @EventHandler
    public void onGenDone(GeneratorCompletedEvent event) {
        generatorRepaired++;
    }

    @EventHandler
    public void onHatchSpawn(HatchSpawnedEvent event) {
        hatchSpawned = true;
    }

    @EventHandler
    public void onHatchClose(HatchClosedEvent event) {
        hatchClosed = true;
    }

    @EventHandler
    public void onSurvivorLeave(SurvivorLeftEvent event) {
        // Counts by leave reason, while onSurvivorEscape counts escape routes from a separate
        // event, so survived and the exit counters are separate tallies. A reason not listed here
        // is counted nowhere.
        switch (event.getReason()) {
            case LEFT -> left++;
            case ESCAPED -> survived++;
            case SACRIFICED -> sacrificed++;
        }
    }

    @EventHandler
    public void onSurvivorEscape(SurvivorEscapedEvent event) {
        switch (event.getEscapeMethod()) {
            case HATCH -> hatchExit++;
            case EXIT_GATE -> gateExit++;
            case KILLER_LEFT -> killerLeftExit++;
        }
    }

    @EventHandler
    public void onItemGeneration(GetItemStatsEvent event) {
        // Each GetItemStatsEvent counts as one chest opened; the event's contents are not read.
        chestOpened++;
    }

    @EventHandler
    public void onGameEnd(GameFinishedEvent event) {
        // Both flags must be false. For example, an admin start followed by a normal finish leaves
        // this.forceful true, so no result is recorded.
        if (!event.isForceful && !this.forceful) {
            DBManager.recordGameResult(
              new GameResult(
                this.getGame(),
                this.survived,
                this.sacrificed,
                this.left,
                this.generatorSpawned,
                this.generatorToRepair,
                this.generatorRepaired,
                this.gatesPowered,
                this.gateExit,
                this.hatchExit,
                this.killerLeftExit,
                this.hatchSpawned,
                this.hatchClosed,
                this.chestSpawned,
                this.chestOpened
              )
            );
        }
    }
}
