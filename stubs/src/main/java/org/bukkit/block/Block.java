package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Bukkit API's block; a chest holds a 27-slot inventory. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public BlockState getState() {
        return type == Material.CHEST ? new Chest(this) : new BlockState(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** Becoming a chest gives an empty inventory; a chest set again keeps its own. */
    public void setType(Material m) {
        if (m != Material.CHEST) {
            inventory = null;
        } else if (type != Material.CHEST) {
            inventory = new Inventory(27, "Chest");
        }
        type = m;
    }
}
