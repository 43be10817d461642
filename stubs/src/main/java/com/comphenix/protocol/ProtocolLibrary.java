// Stand-in for ProtocolLib (stubs/): the entry point that hands out the one protocol manager.
package com.comphenix.protocol;

/**
 * Gives access to the protocol manager, which is created on first use and shared by everyone.
 */
public final class ProtocolLibrary {
    private static final ProtocolManager manager = new RecordingProtocolManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
