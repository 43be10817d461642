package org.evneno.deadbymoonlight;

import java.util.List;

import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PlayerManager;

/**
 * What players do in and around the lobby of the arena "forest", for the lobby, killer and game-end tests.
 */
abstract class LobbyFixture extends HostTest {
    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** The wool (hot-bar slot 8): the green wool in slot 8 of its menu readies up; then the menu is closed. */
    static void ready(Player p) {
        // The wool in hot-bar slot 8 opens the ready menu, and the green wool in slot 8 of that
        // menu readies up.
        use(p, 8);
        click(p, 8);
        p.closeInventory();
    }

    PlayerManager players() {
        return game("forest").get().getPlayerManager();
    }

    /** The killer and the survivors join with /dbm join, pick their side and ready up: the game starts. */
    Game startGame(Player killer, Player... survivors) {
        join("forest", killer, survivors);
        // Once everyone who joined is ready, the game starts at once, so callers can act in it
        // straight away.
        ready(killer);
        for (Player s : survivors) ready(s);
        return game("forest").get();
    }
}
