package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;

/** Stand-in for the Bukkit API's interact event. */
public class PlayerInteractEvent extends Event implements Cancellable {

    private final Player player;
    private final Action action;
    private final Block block;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, Block block) {
        this.player = player;
        this.action = action;
        this.block = block;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
