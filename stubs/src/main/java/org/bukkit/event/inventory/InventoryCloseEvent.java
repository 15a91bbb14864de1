package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Bukkit API's view close event. */
public class InventoryCloseEvent extends Event {

    private final HumanEntity player;
    private final Inventory inventory;

    /**
     * Unlike Bukkit's event, which takes a view, this stub takes the player and inventory
     * directly.
     */
    public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
