package org.bukkit.inventory;

/** Stand-in for the Bukkit API's 36-slot player inventory. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "Inventory");
    }
}
