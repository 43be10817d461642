/*
 * Runs the End Game Collapse countdown. on() shows a red boss bar to every player, plays a growl,
 * fires the collapse event and starts a timer that runs every ten ticks. Each run lowers progress
 * and redraws the bar. When progress reaches zero, the timer stops and any living survivors are
 * sacrificed. Progress falls half as fast while any survivor is downed, carried or hooked.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.events.world.EndGameCollapseEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;

public final class EGCEffect extends Cooldown {
    private final Game game;
    /**
     * The starting progress of the End Game Collapse.
     */
    public static final int MAX_PROGRESS = 240;
    /**
     * Counts down from MAX_PROGRESS by one unit per run, or half a unit while oneOnHookOrDowned
     * holds. A full collapse takes 240 runs of ten ticks, which is 2400 ticks, or twice that if
     * someone stays down the whole time.
     */
    private double progress;
    private BossBar bossBar;
    public EGCEffect(DeadByMoonlight main, Game game){
        super(main);
        this.game = game;
        this.progress = MAX_PROGRESS;
    }

    @Override
    public void on(){
        // Calling on() again while the timer runs does nothing, so the bar, the sound and the
        // event happen once per collapse. Each fresh start builds a new bar.
        if (task == null) {
            bossBar = Bukkit.createBossBar("End Game Collapse", BarColor.RED,
                    BarStyle.SOLID, BarFlag.DARKEN_SKY);
            for (Player p : game.getPlayerManager().getPlayers()) {
                bossBar.addPlayer(p);
                p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, SoundCategory.MASTER, 1f, 1f);
            }
            bossBar.setVisible(true);
            task = Bukkit.getScheduler().runTaskTimer(getPlugin(), this, 0, 10);
            new EndGameCollapseEvent(game).run();
        }
    }

    @Override
    public void off(){
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
            bossBar.removeAll();
            bossBar.setVisible(false);
            // Restores the full countdown, so a later on() starts a whole new collapse.
            this.progress = MAX_PROGRESS;
        }
    }

    private void timerEnds() {
        this.off();
        ArrayList<Survivor> aliveSurvivors = game.getPlayerManager().getAliveSurvivors();
        // Killing, points and the announcement happen only with living survivors. The growl always
        // plays. The killing comes last, since the last death ends the game.
        if (aliveSurvivors.size() > 0) {
            if(game.getPlayerManager().getKiller().isPresent())
                game.getPlayerManager().getKiller().get().addPoint(PointCategory.SACRIFICE, 500, "Time's Up!", true);
            game.announce("Time is up! The remaining survivor" + (aliveSurvivors.size() != 1 ? "s are" : " is") + " sacrificed to the Entity.");
            game.getPlayerManager().killAliveSurvivors();
        }
        for(Player p : game.getPlayerManager().getPlayers()){
            p.playSound(game.getLobby().orElse(p.getLocation()),Sound.ENTITY_ENDER_DRAGON_GROWL, SoundCategory.MASTER,5f,1f);
        }
    }

    @Override
    public void run() {
        if (oneOnHookOrDowned()) {
            this.progress -= 0.5;
        }
        else{
            this.progress -= 1;
        }
        // Example: from 1, a normal run reaches 0 and ends the collapse; from 0.5, a slowed run
        // also lands on 0. Only positive values reach the bar, which keeps its fraction between
        // zero and one.
        if (this.progress > 0) {
            this.updateBossBar();
        } else {
            this.timerEnds();
        }
    }

    private void updateBossBar() {
        this.bossBar.setProgress(this.progress / MAX_PROGRESS);
    }

    /**
     * Returns true as soon as one survivor is on the ground, carried by the killer or on a hook.
     * Returns false when there are no survivors.
     */
    boolean oneOnHookOrDowned() {
        for (Survivor s : game.getPlayerManager().getSurvivors()) {
            if ((s.getStatus() == Health.ON_GROUND) ||
                    (s.getStatus() == Health.ON_KILLER) ||
                    (s.getStatus() == Health.ON_HOOK)) {
                return true;
            }
        }
        return false;
    }
}
