package org.bukkit.block;

/** Stand-in for the Bukkit API's state of a block. */
public class BlockState {

    final Block block;

    BlockState(Block block) {
        this.block = block;
    }
}
