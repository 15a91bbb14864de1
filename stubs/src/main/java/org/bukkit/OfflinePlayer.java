package org.bukkit;

import java.util.UUID;

/** Stand-in for the Bukkit API's player who may be offline. */
public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean hasPlayedBefore();
}
