// Stand-in for the Bukkit API (stubs/): objectives and teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName, RenderType renderType) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective o = new Objective(this, name, criteria, displayName, renderType);
        objectives.put(name, o);
        return o;
    }

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        return registerNewObjective(name, criteria, displayName, RenderType.INTEGER);
    }

    /**
     * A null slot gives the first objective shown in no slot, whereas Bukkit rejects a null slot.
     */
    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team t = new Team(this, name);
        teams.put(name, t);
        return t;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }
}
