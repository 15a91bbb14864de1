/*
 * Holds one shop's owner, chest location, offer and settings. After construction only the two
 * amounts, the sales counter, the two toggles and the level can change, through their setters.
 * ShopManager builds it, writes every field to shops.yml and, when loading, restores the mutable
 * ones after construction.
 */
package com.welrovan.models;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A chest shop: its owner, the chest's location, the offer (selling item and amount for price item
 * and amount) and its settings. The amounts are the ones chosen in the menus, not the stack sizes.
 */
public class Shop {
    private final UUID ownerUUID;
    private final String ownerName;
    private final Location location;
    private final ItemStack sellingItem;
    /**
     * Not final, so the settings menu can change how many are offered while the item itself stays
     * fixed.
     */
    private int sellingAmount;
    private final ItemStack priceItem;
    private int priceAmount;
    /**
     * Starts at 0; addSales raises it, and setSales overwrites it, as loading and trophy resets
     * do.
     */
    private int sales = 0;
    /**
     * Both toggles start on, matching the defaults ShopManager uses when shops.yml lacks these
     * keys.
     */
    private boolean hologramEnabled = true;
    private boolean notificationsEnabled = true;
    /**
     * Upgrade level from 1 to 3, used only when the upgrade system is enabled.
     */
    private int level = 1;
    
    public Shop(UUID ownerUUID, String ownerName, Location location, ItemStack sellingItem, int sellingAmount,
                ItemStack priceItem, int priceAmount) {
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        this.location = location;
        this.sellingItem = sellingItem;
        this.sellingAmount = sellingAmount;
        this.priceItem = priceItem;
        this.priceAmount = priceAmount;
    }
    
    public boolean isOwner(Player player) {
        // Compares UUIDs, so an owner who changes name still owns the shop; ownerName is only a
        // stored label.
        return ownerUUID.equals(player.getUniqueId());
    }
    
    public UUID getOwnerUUID() {
        return ownerUUID;
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public Location getLocation() {
        // The stored object itself is returned, so a caller that calls add on it moves the shop;
        // ShopManager clones it before offsetting the hologram.
        return location;
    }
    
    public ItemStack getSellingItem() {
        return sellingItem;
    }
    
    public int getSellingAmount() {
        return sellingAmount;
    }
    
    public void setSellingAmount(int sellingAmount) {
        this.sellingAmount = sellingAmount;
    }
    
    public ItemStack getPriceItem() {
        return priceItem;
    }
    
    public int getPriceAmount() {
        return priceAmount;
    }
    
    public void setPriceAmount(int priceAmount) {
        this.priceAmount = priceAmount;
    }
    
    public int getSales() {
        return sales;
    }
    
    public void setSales(int sales) {
        this.sales = sales;
    }
    
    public void addSales(int amount) {
        this.sales += amount;
    }
    
    public boolean isHologramEnabled() {
        return hologramEnabled;
    }
    
    public void setHologramEnabled(boolean hologramEnabled) {
        this.hologramEnabled = hologramEnabled;
    }
    
    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }
    
    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
}
