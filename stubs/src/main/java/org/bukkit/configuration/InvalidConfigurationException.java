// Stand-in for the Bukkit configuration API (stubs/): thrown when a configuration text cannot be read.
package org.bukkit.configuration;

/**
 * Thrown when a configuration text is not valid (bad syntax, or its top level is not a map).
 */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
