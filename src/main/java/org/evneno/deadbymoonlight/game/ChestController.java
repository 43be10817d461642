package org.evneno.deadbymoonlight.game;

import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * This class controls when the search timer starts and stops, and triggers the "searchItem" method of the Chest while searching.
 */
final class ChestController{
    private final Chest chest;
    public boolean isSearching = false;
    private final Cooldown cooldown;

    public ChestController(DeadByMoonlight main, Chest chest){
        this.cooldown = new BukkitCooldown(main, 0, 5);
        this.chest = chest;
        this.cooldown.addRunnable(this::onTick, TimerEventType.TICK);
    }

    /**
     * This method is run on every timer tick; it searches while searching and otherwise stops the timer.
     */
    private void onTick(){
        // Stopping only clears the flag. The timer turns itself off on its next tick, which does
        // no search.
        if(isSearching){
            chest.searchItem();
        }else{
            cooldown.off();
        }
    }

    public void startSearchCooldown(){
        cooldown.on();
        isSearching = true;
    }

    public void stopSearchCooldown(){
        isSearching = false;
    }

}
