package org.evneno.deadbymoonlight.perks;

import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * A perk that is told whenever a player of its game moves.
 */
public interface MoveEventListener {
    /**
     * Called for every move of every player of the game, so implementations pick the players they
     * care about.
     * @param perkUser The player who moved
     */
    void onMoveEvent(PerkUser perkUser);
}
