package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the Bukkit API's armor stand. */
public class ArmorStand extends Entity {

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    /**
     * Setters below do nothing, unlike Bukkit.
     */
    public void setVisible(boolean visible) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setMarker(boolean marker) {
    }
}
