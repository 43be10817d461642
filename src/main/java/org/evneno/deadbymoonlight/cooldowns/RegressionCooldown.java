/*
 * Lowers a generator's progress by a fixed amount once, five ticks after on() is called. init gets
 * only a delay, so the inherited on() schedules one delayed run instead of a repeating timer.
 */
package org.evneno.deadbymoonlight.cooldowns;

import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Generator;

public class RegressionCooldown extends Cooldown {
    public static final int REGRESSION_COOLDOWN = 5;
    @SuppressWarnings("FieldCanBeLocal")
    public final double amount;
    private final Generator generator;
    public RegressionCooldown(DeadByMoonlight main, Generator generator, double amount) {
        super(main);
        init(REGRESSION_COOLDOWN);
        this.amount = amount;
        this.generator = generator;
    }

    public void run() {
        generator.regressProgress(amount);
    }
}
