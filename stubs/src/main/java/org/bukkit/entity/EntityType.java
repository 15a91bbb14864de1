package org.bukkit.entity;

/** Stand-in for the Bukkit API's entity kinds. */
public enum EntityType {

    ARMOR_STAND, ITEM, PLAYER
}
