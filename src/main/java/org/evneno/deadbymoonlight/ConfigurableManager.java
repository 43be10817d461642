package org.evneno.deadbymoonlight;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A container containing all the enabled and disabled perks, items, and game components.
 */
public final class ConfigurableManager {
    private static ConfigurableManager configurableManager;

    /**
     * Created on first access; later calls return the same instance.
     */
    static ConfigurableManager getInstance(){
        if (configurableManager == null) {
            configurableManager = new ConfigurableManager();
        }
        return configurableManager;
    }

    /**
     * An element is in at most one set, because enableElement and disableElement move it across.
     * Membership uses Configurable.equals, that is, the formatted name.
     */
    private final HashSet<Configurable> disabledElements = new HashSet<>();
    private final HashSet<Configurable> enabledElements = new HashSet<>();

    /**
     * @return A list of all disabled components
     */
    public ArrayList<Configurable> getDisabledElements() {
        // Returns a copy, so callers cannot change the sets through it.
        return new ArrayList<>(this.disabledElements);
    }

    /**
     * @return A list of all enabled components
     */
    public ArrayList<Configurable> getEnabledElements() {
        return new ArrayList<>(this.enabledElements);
    }

    public void enableElement(Configurable configurable){
        this.disabledElements.remove(configurable);
        this.enabledElements.add(configurable);
    }

    public void disableElement(Configurable configurable){
        this.enabledElements.remove(configurable);
        this.disabledElements.add(configurable);
    }

    private ConfigurableManager(){}
}
