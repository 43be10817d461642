package org.evneno.deadbymoonlight;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.Game;

/**
 * The base class for a part of the game that follows the game's events, such as statistics.
 * The instance registered in {@link DeadByMoonlightAPI} is a template without a game: every game
 * builds its own instance through the (JavaPlugin, Game) constructor, which subclasses must keep
 * public. Its methods marked with {@link org.evneno.deadbymoonlight.events.EventHandler} run before
 * the perks'.
 */
public abstract class GameComponent extends Configurable {
    /**
     * The game this component belongs to, or null for the template.
     */
    private final Game game;

    /**
     * game may be null here; only the template is built that way, and every per-game instance
     * passes its game.
     */
    public GameComponent(JavaPlugin plugin, Game game) {
        super(plugin);
        this.game = game;
    }

    /**
     * @return The game this component belongs to, or null for the template
     */
    public final Game getGame() {
        return game;
    }

    @Override
    public String getDisplayName() {
        // Not final, so a component may show a name other than the one it is configured under.
        return getName();
    }

    @Override
    protected final String getFileName() {
        // Final, so every component keeps its settings in the same file.
        return "gamecomponents";
    }
}
