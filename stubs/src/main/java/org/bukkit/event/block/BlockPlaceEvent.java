package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's block place event. */
public class BlockPlaceEvent extends BlockEvent {

    public BlockPlaceEvent(Block block, Player player) {
        super(block, player);
    }
}
