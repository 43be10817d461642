// Stand-in for the Bukkit API (stubs/): the base of the server's events.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
