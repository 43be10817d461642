// Stand-in for ProtocolLib (stubs/): the kinds of packets the plug-in creates and listens to.
package com.comphenix.protocol;

/**
 * A kind of packet, named by protocol, sender and name (e.g. Play / Server / ENTITY_METADATA).
 * Only the constants the plug-in uses exist.
 */
public class PacketType {
    private final String protocol;
    private final String sender;
    private final String name;

    PacketType(String protocol, String sender, String name) {
        this.protocol = protocol;
        this.sender = sender;
        this.name = name;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSender() {
        return sender;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return protocol + "." + sender + "." + name;
    }

    /**
     * Packets of the play phase.
     */
    public static class Play {

        /**
         * Packets the server sends to players.
         */
        public static class Server {
            public static final PacketType ENTITY_DESTROY = new PacketType("Play", "Server", "ENTITY_DESTROY");
            public static final PacketType ENTITY_METADATA = new PacketType("Play", "Server", "ENTITY_METADATA");
            public static final PacketType ENTITY_STATUS = new PacketType("Play", "Server", "ENTITY_STATUS");
            public static final PacketType SPAWN_ENTITY = new PacketType("Play", "Server", "SPAWN_ENTITY");
        }
    }
}
