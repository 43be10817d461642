// Stand-in for the Bukkit API (stubs/): an objective with a score per entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name, criteria;
    private String displayName;
    private final RenderType renderType;
    private DisplaySlot slot;
    final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, String name, String criteria, String displayName, RenderType renderType) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = displayName;
        this.renderType = renderType;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    /**
     * Shows this objective in the slot, in place of any other objective there.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        for (Objective o : scoreboard.objectives.values()) {
            if (o.slot == slot && slot != null) {
                o.slot = null;
            }
        }
        this.slot = slot;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score(this, e));
    }

    /**
     * Only drops the name from the scoreboard, so the objective stays usable, unlike Bukkit, where
     * methods on an unregistered objective throw IllegalStateException.
     */
    public void unregister() {
        scoreboard.objectives.remove(name);
    }
}
