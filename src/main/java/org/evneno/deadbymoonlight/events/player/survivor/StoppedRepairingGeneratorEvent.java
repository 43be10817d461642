/*
 * Pairs the survivor with the Generator they stopped working on, so listeners can act on that
 * generator.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Survivor;

/**
 * This event is fired when a survivor stops repairing a generator.
 */
public class StoppedRepairingGeneratorEvent extends PlayerEvent {
    private Generator generator;

    /**
     * The generator is stored as given and only read back through the getter.
     */
    public StoppedRepairingGeneratorEvent(Survivor survivor, Generator generator) {
        super(survivor);
        this.generator = generator;
    }

    public Generator getGenerator() {
        return generator;
    }
}
