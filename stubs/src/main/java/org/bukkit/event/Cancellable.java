package org.bukkit.event;

/** Stand-in for the Bukkit API's cancellable event. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
