// Stand-in for the Bukkit API (stubs/): loaded plug-ins, their listeners and their permissions.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Listeners are called by reflection in the order they were registered; a handler gets every event that is an
 * instance of its parameter type. A handler that throws is logged and the others still run.
 */
public class PluginManager {
    /** Plug-ins that are not loaded here but whose stand-in classes count as them when on the class path. */
    private static final Map<String, String> STAND_INS = Map.of(
            "ProtocolLib", "com.comphenix.protocol.ProtocolLibrary",
            "HolographicDisplays", "com.gmail.filoghost.holographicdisplays.api.HologramsAPI");

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type) {
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String> hidden = new HashSet<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // A plug-in that is not enabled can register here, unlike Bukkit, which throws
        // IllegalPluginAccessException.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                        && Event.class.isAssignableFrom(m.getParameterTypes()[0]) && !m.isBridge()) {
                    m.setAccessible(true);
                    handlers.add(new Handler(plugin, listener, m, m.getParameterTypes()[0]));
                }
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            // EventHandler priority and ignoreCancelled are ignored here, unlike Bukkit, which
            // orders handlers by priority and can skip cancelled events.
            if (h.type.isInstance(event) && h.plugin.isEnabled()) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    Bukkit.getServer().reportError(h.plugin, "Could not pass event " + event.getEventName()
                            + " to " + h.plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Stand-in: adds a plug-in the loader built.
     */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * True for an enabled loaded plug-in, and for ProtocolLib and HolographicDisplays when their stand-ins are
     * on the class path; false for a name the host hid.
     */
    public boolean isPluginEnabled(String name) {
        if (hidden.contains(name)) {
            return false;
        }
        Plugin p = plugins.get(name);
        if (p != null) {
            return p.isEnabled();
        }
        if (!STAND_INS.containsKey(name)) {
            return false;
        }
        try {
            Class.forName(STAND_INS.get(name), false, PluginManager.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    /**
     * Stand-in: isPluginEnabled answers false for this name from now on.
     */
    public void hide(String name) {
        hidden.add(name);
    }

    /**
     * Stand-in: forgets the listeners of a disabled plug-in.
     */
    public void unregisterListeners(Plugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    /**
     * Stand-in: whether every player has this permission, from the plugin.yml files: declared with
     * "default: true" (or "not op"), or a child set to true of such a permission.
     */
    public boolean isPermissionDefault(String name) {
        for (Plugin p : plugins.values()) {
            for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissions().entrySet()) {
                String def = String.valueOf(e.getValue().get("default")).toLowerCase().replace(" ", "");
                if (!def.equals("true") && !def.equals("notop")) {
                    continue;
                }
                if (e.getKey().equalsIgnoreCase(name)) {
                    return true;
                }
                Object children = e.getValue().get("children");
                if (children instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) children).get(name))) {
                    return true;
                }
            }
        }
        return false;
    }
}
