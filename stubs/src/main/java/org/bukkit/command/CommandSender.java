// Stand-in for the Bukkit API (stubs/): who sends a command and receives messages.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    boolean hasPermission(String name);

    void setOp(boolean value);

    Spigot spigot();

    /**
     * Chat components, sent to the sender as their legacy text, colours and formats included.
     */
    class Spigot {
        private final CommandSender sender;

        public Spigot(CommandSender sender) {
            this.sender = sender;
        }

        public void sendMessage(BaseComponent component) {
            sender.sendMessage(BaseComponent.toLegacyText(component));
        }

        public void sendMessage(BaseComponent... components) {
            sender.sendMessage(BaseComponent.toLegacyText(components));
        }
    }
}
