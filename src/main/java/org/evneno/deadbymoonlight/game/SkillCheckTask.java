/*
 * One cursor step of a SkillCheck: it advances the cursor by one ring position and reschedules
 * itself through continueTask, or fails the check once the next position would equal getGoodEnd.
 */
package org.evneno.deadbymoonlight.game;

import org.bukkit.scheduler.BukkitRunnable;

class SkillCheckTask extends BukkitRunnable {

    private SkillCheck skillCheck;

    SkillCheckTask(SkillCheck skillCheck) {
        this.skillCheck = skillCheck;
    }

    @Override
    public void run() {
        int cursorPos = skillCheck.getCursorPos();
        cursorPos++;
        if (cursorPos == skillCheck.getGoodEnd()) {
            skillCheck.fail();
        }
        else {
            skillCheck.setCursorPos(skillCheck.getCursorPos() + 1);
            // since we changed the position, we need to re-run this task
            skillCheck.continueTask();
        }
    }
}
