// Stand-in for the Bukkit API (stubs/): a team of entries with options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    /** What a team option governs. */
    public enum Option {
        NAME_TAG_VISIBILITY
    }

    /** The value of a team option. */
    public enum OptionStatus {
        NEVER
    }

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    /**
     * Here an entry may join several teams; Bukkit moves it.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public void unregister() {
        scoreboard.teams.remove(name);
    }
}
