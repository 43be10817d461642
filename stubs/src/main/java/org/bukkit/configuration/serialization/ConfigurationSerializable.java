// Stand-in for the Bukkit configuration API (stubs/): an object a configuration can store as a map.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object stored in a configuration as a map. Its class must be registered with
 * ConfigurationSerialization and offer a static deserialize(Map) or valueOf(Map), or a constructor taking a Map.
 */
public interface ConfigurationSerializable {

    /**
     * @return the object's state as a map of values a configuration can store
     */
    Map<String, Object> serialize();
}
