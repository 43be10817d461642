package org.evneno.deadbymoonlight.game;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.evneno.deadbymoonlight.events.Event;

/**
 * One method marked with {@link org.evneno.deadbymoonlight.events.EventHandler}, together with the
 * object it was found on and the event it listens to.
 */
final class EventListener implements Comparable<EventListener> {
    private final Class<? extends Event> eventClass;
    private final Object object;
    private final Method method;

    /**
     * @param eventClass The event the method takes
     * @param object The object the method was found on
     * @param method The method to run
     */
    EventListener(Class<? extends Event> eventClass, Object object, Method method) {
        this.eventClass = eventClass;
        this.object = object;
        this.method = method;
    }

    /**
     * Runs the method on its own object, if the event is of the kind it listens to.
     * @param event The event fired
     */
    void execute(Event event) {
        execute(object, event);
    }

    /**
     * Runs the method on another object of the same class, if the event is of the kind it listens
     * to. Used for items, whose handlers are found on the template but run on the held item.
     * @param target The object to run the method on
     * @param event The event fired
     */
    void execute(Object target, Event event) {
        // A listener also receives subclasses of its event class. Events of any other kind are
        // skipped silently, so one list can hold listeners for different events.
        if (!eventClass.isInstance(event)) return;
        try {
            // The target has to be an instance of the method's declaring class; otherwise invoke
            // throws IllegalArgumentException, which is not caught here.
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            // A failing listener is logged and the others still run.
            Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + target.getClass().getName() + "." + method.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Could not access " + target.getClass().getName() + "." + method.getName(), e);
        }
    }

    /**
     * @return The object the method was found on
     */
    Object getObject() {
        return object;
    }

    /**
     * Orders listeners by the class of their object, then by method name, so that the same perks
     * always run in the same order.
     */
    @Override
    public int compareTo(EventListener o) {
        // Uses fully qualified class names. Two listeners on the same class with the same method
        // name compare as equal.
        int result = object.getClass().getName().compareTo(o.object.getClass().getName());
        if (result == 0) result = method.getName().compareTo(o.method.getName());
        return result;
    }
}
