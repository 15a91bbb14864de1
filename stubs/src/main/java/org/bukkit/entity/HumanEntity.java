package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

/** Stand-in for the Bukkit API's human: inventory, cursor and open view. */
public abstract class HumanEntity extends Entity implements InventoryHolder {

    private final PlayerInventory inventory = new PlayerInventory();
    private ItemStack cursor;
    /** Server side: the top inventory of the open view, null when none is open. */
    public Inventory view;

    protected HumanEntity(EntityType type, Location location) {
        super(type, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor != null ? cursor : new ItemStack(Material.AIR);
    }

    public void setItemOnCursor(ItemStack s) {
        cursor = s == null || s.getType() == Material.AIR ? null : s.clone();
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        view = inventory;
    }

    public void closeInventory() {
        Inventory v = view;
        if (v == null) {
            return;
        }
        view = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, v));
        if (cursor != null) {
            // What the inventory cannot hold falls at the player's feet.
            inventory.addItem(cursor).values().forEach(s -> getWorld().dropItemNaturally(getLocation(), s));
        }
        cursor = null;
    }
}
