// Stand-in for the Bukkit API (stubs/): an entity starts or stops swimming.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class EntityToggleSwimEvent extends EntityEvent implements Cancellable {
    private final boolean swimming;

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityToggleSwimEvent(LivingEntity who, boolean isSwimming) {
        super(who);
        this.swimming = isSwimming;
    }

    public boolean isSwimming() {
        return swimming;
    }
}
