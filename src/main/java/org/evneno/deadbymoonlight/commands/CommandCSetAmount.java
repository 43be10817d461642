/*
 * Sets one numeric arena requirement in the sender's creation session, chosen by a keyword, and
 * echoes the value back. The two constructors store the amount as an int or a double. execute
 * sends count-like keys through the int setAmount overload and the two distance keys through the
 * double overload, converting an int amount first when needed. A sender with no session gets
 * notCreating.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.game.CreationSession;

/**
 * Applies for /dbm setamount [command] [amount]
 *
 * Define and set a certain requirement property of the arena
 *
 */
public final class CommandCSetAmount implements Executable {
    private final DeadByMoonlight plugin;
    private final String toDo;
    /**
     * Records which constructor ran; only the two distance cases read it.
     */
    private boolean isInt = false;
    private int intAmount;
    private double doubleAmount;

    public CommandCSetAmount(DeadByMoonlight main, String action, int amount) {
        this.plugin = main;
        this.toDo = action;
        this.intAmount = amount;
        // doubleAmount is left at 0.0 here and is filled in by the distance cases in execute.
        this.isInt = true;
    }

    /**
     * isInt stays false here; the integer parameters below read the amount without its fraction.
     */
    public CommandCSetAmount(DeadByMoonlight main, String action, double amount) {
        this.plugin = main;
        this.toDo = action;
        this.doubleAmount = amount;
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        this.intAmount = (int) amount;
    }

    @Override
    public void execute(CommandSender sender) {
        // The sender is cast to Player before the lookup, so a non-player sender throws
        // ClassCastException.
        Optional<CreationSession> optional = plugin.getCreatorSession(((Player) sender).getUniqueId());
        if (optional.isPresent()) {
            CreationSession creationSession = optional.get();
            // Keys match exactly and are case-sensitive; each case passes the same literal to
            // setAmount.
            switch (toDo) {
                case "minsurvivors" -> {
                    // Because intAmount is an int, the int overload of setAmount is chosen at
                    // compile time.
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "minsurvivors", intAmount);
                    sender.sendMessage(ChatColor.GREEN + "Required minimum Survivors was set to " + intAmount);
                }
                case "gentorepair" -> {
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "gentorepair", intAmount);
                    sender.sendMessage(ChatColor.GREEN + "Generator to repair was set to " + intAmount);
                }
                case "genrepairtime" -> {
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "genrepairtime", intAmount);
                    sender.sendMessage(ChatColor.GREEN + "Generator repair time was set to " + intAmount);
                }
                case "gentospawn" -> {
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "gentospawn", intAmount);
                    sender.sendMessage(ChatColor.GREEN + "Generator to spawn was set to " + intAmount);
                }
                case "genhorizontaldistance" -> {
                    // After the int constructor, doubleAmount is still 0.0, so the int value is
                    // copied first: 5 becomes 5.0. The copy is kept in the field, so a repeated
                    // execute gives the same value.
                    if (isInt) {
                        doubleAmount = intAmount;
                    }
                    // The double argument selects the double overload of setAmount.
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "genhorizontaldistance", doubleAmount);
                    sender.sendMessage(ChatColor.GREEN + "Required generator horizontal distance was set to " + doubleAmount);
                }
                case "genverticaldistance" -> {
                    if (isInt) {
                        doubleAmount = intAmount;
                    }
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "genverticaldistance", doubleAmount);
                    sender.sendMessage(ChatColor.GREEN + "Required generator vertical distance was set to " + doubleAmount);
                }
                case "chesttospawn" -> {
                    AccessorCreatorCommands.getInstance().setAmount(creationSession, "chesttospawn", intAmount);
                    sender.sendMessage(ChatColor.GREEN + "Chest to spawn was set to " + intAmount);
                }
                // An unknown key leaves the session unchanged.
                default -> sender.sendMessage(ChatColor.YELLOW + "\"" + toDo + "\" is not an actual parameter for this command.");
            }
        }
        else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.notCreating"));
        }
    }
}
