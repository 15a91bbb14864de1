package org.bukkit.command;

/** Stand-in for the Bukkit API's sender of a command. */
public interface CommandSender {

    void sendMessage(String message);
}
