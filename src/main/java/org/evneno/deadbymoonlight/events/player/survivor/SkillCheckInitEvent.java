/*
 * Delivers a skill check for a survivor, together with the reason it was started, to listeners.
 * Both are fixed at construction.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.SkillCheck;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.SkillCheckReason;

public class SkillCheckInitEvent extends PlayerEvent {
    private final SkillCheckReason skillCheckReason;
    private final SkillCheck skillCheck;

    /**
     * The arguments are assigned in a different order from the parameters. That makes no
     * difference, since both fields are final and independent.
     */
    public SkillCheckInitEvent(Survivor survivor, SkillCheckReason reason, SkillCheck skillCheck) {
        super(survivor);
        this.skillCheck = skillCheck;
        this.skillCheckReason = reason;
    }

    public SkillCheck getSkillCheck() {
        return skillCheck;
    }

    public SkillCheckReason getSkillCheckReason() {
        return skillCheckReason;
    }
}
