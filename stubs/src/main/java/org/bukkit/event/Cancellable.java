// Stand-in for the Bukkit API (stubs/): an event a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
