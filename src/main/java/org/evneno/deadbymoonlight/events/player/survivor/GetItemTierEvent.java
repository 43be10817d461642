/*
 * Picks a rarity tier for a survivor's item by comparing a fixed generated number against four
 * thresholds. Listeners can scale each threshold through the multiply methods before getTier is
 * read. The result depends on the thresholds at the moment getTier is called. A larger threshold
 * widens its tier's range and takes values from the next more common tier.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Tiers;

public final class GetItemTierEvent extends PlayerEvent {

    /**
     * These defaults are static and not final, so a change from this package affects every event
     * created afterwards. Existing events keep their own copies.
     */
    static double DEFAULT_UNCOMMON_THRESHOLD = 0.56d;
    static double DEFAULT_RARE_THRESHOLD = 0.23d;
    static double DEFAULT_VERY_RARE_THRESHOLD = 0.07d;
    static double DEFAULT_ULTRA_RARE_THRESHOLD = 0.02d;

    /**
     * Set once at construction and never changed. Only the thresholds move.
     */
    private final double generatedNumber;
    private double uncommonThreshold = DEFAULT_UNCOMMON_THRESHOLD;
    private double rareThreshold = DEFAULT_RARE_THRESHOLD;
    private double veryRareThreshold = DEFAULT_VERY_RARE_THRESHOLD;
    private double ultraRareThreshold = DEFAULT_ULTRA_RARE_THRESHOLD;

    public GetItemTierEvent(Survivor s, double generatedNumber) {
        super(s);
        this.generatedNumber = generatedNumber;
    }

    public double getUncommonThreshold() {
        return uncommonThreshold;
    }

    public double getRareThreshold() {
        return rareThreshold;
    }

    public double getVeryRareThreshold() {
        return veryRareThreshold;
    }

    public double getUltraRareThreshold() {
        return ultraRareThreshold;
    }

    /**
     * Repeated calls compound: multiplying by 2 and then by 0.5 gives back the original threshold.
     * A multiplier of 0 leaves only a generated number at or below 0 in this tier's check.
     */
    public void multiplyUncommonThreshold(double multiplier) {
        this.uncommonThreshold *= multiplier;
    }

    public void multiplyRareThreshold(double multiplier) {
        this.rareThreshold *= multiplier;
    }

    public void multiplyVeryRareThreshold(double multiplier) {
        this.veryRareThreshold *= multiplier;
    }

    public void multiplyUltraRareThreshold(double multiplier) {
        this.ultraRareThreshold *= multiplier;
    }


    /**
     * Checks run from the rarest tier up, and each bound is inclusive. With the defaults, 0.15 is
     * above 0.02 and 0.07 but at most 0.23, so it gives RARE. 0.02 gives ULTRA_RARE, and 0.6 gives
     * COMMON. If a multiplier pushes a rarer threshold above a more common one, the rarer check
     * wins first and hides the other tier's range.
     */
    public Tiers getTier() {
        if (generatedNumber <= ultraRareThreshold) {
            return Tiers.ULTRA_RARE;
        }
        if (generatedNumber <= veryRareThreshold) {
            return Tiers.VERY_RARE;
        }
        if (generatedNumber <= rareThreshold) {
            return Tiers.RARE;
        }
        if (generatedNumber <= uncommonThreshold) {
            return Tiers.UNCOMMON;
        }
        return Tiers.COMMON;
    }
}
