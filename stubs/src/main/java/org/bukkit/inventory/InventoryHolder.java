package org.bukkit.inventory;

/** Stand-in for the Bukkit API's owner of an inventory. */
public interface InventoryHolder {
}
