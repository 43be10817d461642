// Stand-in for the Bukkit configuration API (stubs/): the registry that turns tagged maps back into objects.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of ConfigurationSerializable classes. A stored object is a map whose "==" key names its class by
 * alias (the class's full name); it is rebuilt through the class's static deserialize(Map) or valueOf(Map),
 * or else its constructor taking a Map.
 */
public final class ConfigurationSerialization {
    /**
     * The map key that names the class of a stored object.
     */
    public static final String SERIALIZED_TYPE_KEY = "==";

    /**
     * Starts empty here; Bukkit registers its own classes, such as Vector and Location, up front.
     */
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new ConcurrentHashMap<>();

    private ConfigurationSerialization() {
    }

    /**
     * Registers a class under its full name.
     */
    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        aliases.put(clazz.getName(), clazz);
    }

    /**
     * @return the alias written in the "==" key for objects of this class
     */
    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        // Always the class name here; Bukkit first uses a @SerializableAs alias when present.
        return clazz.getName();
    }

    /**
     * @return the registered class with this alias, or null
     */
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        return aliases.get(alias);
    }

    /**
     * Rebuilds an object from a map whose "==" key names a registered class.
     *
     * @throws IllegalArgumentException if the class is not registered or cannot be rebuilt from the map
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Map has no '" + SERIALIZED_TYPE_KEY + "' key naming its class");
        }
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("No class registered as '" + alias + "'");
        }
        return deserializeObject(args, clazz);
    }

    /**
     * Rebuilds an object of the given class from a map (the "==" key is left out of the map it receives).
     *
     * @throws IllegalArgumentException if the class offers no way to rebuild it, or rebuilding fails
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args,
                                                              Class<? extends ConfigurationSerializable> clazz) {
        Map<String, Object> values = new LinkedHashMap<>(args);
        values.remove(SERIALIZED_TYPE_KEY);
        try {
            for (String methodName : new String[]{"deserialize", "valueOf"}) {
                Method method = findFactory(clazz, methodName);
                if (method != null) {
                    return clazz.cast(method.invoke(null, values));
                }
            }
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(values);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(clazz.getName()
                    + " has no static deserialize(Map) or valueOf(Map) and no Map constructor", e);
        } catch (InvocationTargetException e) {
            // Here a failing factory throws; Bukkit logs the failure and returns null instead.
            throw new IllegalArgumentException("Could not rebuild " + clazz.getName() + " from " + values,
                    e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Could not rebuild " + clazz.getName() + " from " + values, e);
        }
    }

    private static Method findFactory(Class<?> clazz, String name) {
        try {
            Method method = clazz.getDeclaredMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers()) && clazz.isAssignableFrom(method.getReturnType())) {
                method.setAccessible(true);
                return method;
            }
        } catch (NoSuchMethodException e) {
            // no such factory: the next way is tried
        }
        return null;
    }
}
