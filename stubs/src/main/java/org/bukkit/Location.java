package org.bukkit;

import org.bukkit.block.Block;

/** Stand-in for the Bukkit API's position in a world. */
public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return world.getBlockAt(this);
    }

    public Location clone() {
        return new Location(world, x, y, z);
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Only world identity and x, y, z compared with == count here, so 0.0 equals -0.0. Bukkit also
     * compares yaw and pitch, by bit pattern.
     */
    public boolean equals(Object o) {
        Location l = o instanceof Location ? (Location) o : null;
        return l != null && l.world == world && l.x == x && l.y == y && l.z == z;
    }

    public int hashCode() {
        return java.util.Objects.hash(world, x, y, z);
    }
}
