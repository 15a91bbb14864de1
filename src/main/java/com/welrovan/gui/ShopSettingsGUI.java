/*
 * Shows and edits one shop in a 54-slot chest view. The constructor builds the items from the
 * Shop's fields and registers the instance as a listener, and open() shows the view. A click by
 * this player is cancelled, and the slot picks one change to the Shop: the amount papers step
 * through adjust, the two toggles check unlock levels 2 and 3, and the anvil takes upgrade
 * currency from the player. Only an applied change reaches the shared tail that saves, messages
 * and calls initializeItems. Closing the view unregisters the instance, so each one serves a
 * single viewing.
 */
package com.welrovan.gui;

import com.welrovan.Main;
import com.welrovan.managers.ShopManager;
import com.welrovan.managers.VersionManager;
import com.welrovan.models.Shop;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Settings menu of one shop: selling and price amounts, hologram, purchase notifications and,
 * when the upgrade system is on, the shop's level. Every change is saved at once and the items
 * are rebuilt to show it.
 */
public class ShopSettingsGUI implements Listener {
    private final Main plugin;
    private final Player player;
    /**
     * Changed in place by the click handlers; initializeItems reads it back on every rebuild.
     */
    private final Shop shop;
    /**
     * Both handlers compare against this exact object to tell this menu's events apart from every
     * other open inventory on the server.
     */
    private final Inventory inventory;
    
    // Slots pour les éléments de l'interface
    private static final int SELLING_ITEM_SLOT = 20;
    /**
     * A slot is row*9+column: 20 and 21 are columns 2 and 3 of the third row, and 23 and 24 are
     * columns 5 and 6. The switch in onInventoryClick uses the same constants, so moving an item
     * only needs the constant changed.
     */
    private static final int SELLING_AMOUNT_SLOT = 21;
    /**
     * The item slots 20 and 23 have no case in the click switch, so clicking them does nothing.
     */
    private static final int PRICE_ITEM_SLOT = 23;
    private static final int PRICE_AMOUNT_SLOT = 24;
    private static final int HOLOGRAM_SLOT = 38;
    private static final int NOTIFICATIONS_SLOT = 40;
    private static final int UPGRADE_SLOT = 42;
    /**
     * Slot 53 is the bottom-right corner of the six-row view.
     */
    private static final int CLOSE_SLOT = 53;
    
    /**
     * @param plugin Instance du plugin
     * @param player Joueur qui modifie la boutique
     * @param shop Boutique modifiée
     */
    public ShopSettingsGUI(Main plugin, Player player, Shop shop) {
        this.plugin = plugin;
        this.player = player;
        this.shop = shop;
        // 54 slots make six rows of nine.
        this.inventory = Bukkit.createInventory(null, 54, "Shop Settings");
        initializeItems();
        // The registered handlers receive every inventory event on the server, which is why both
        // of them filter by inventory and player first.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Builds every item from the shop's current state; called again after each change, which
     * refreshes the open view.
     */
    private void initializeItems() {
        // The filler loop below only fills empty slots. Without this clear, a slot that is no
        // longer set would keep its old item, such as slot 42 after the upgrade system is switched
        // off.
        inventory.clear();
        
        // The clone takes the display amount, so the stack returned by the shop keeps its own
        // amount.
        ItemStack selling = shop.getSellingItem().clone();
        // The stack size shows the amount: a selling amount of 16 shows as a stack of 16.
        selling.setAmount(shop.getSellingAmount());
        inventory.setItem(SELLING_ITEM_SLOT, selling);
        inventory.setItem(SELLING_AMOUNT_SLOT, amountItem("§6Selling Amount", shop.getSellingAmount()));
        ItemStack price = shop.getPriceItem().clone();
        price.setAmount(shop.getPriceAmount());
        inventory.setItem(PRICE_ITEM_SLOT, price);
        inventory.setItem(PRICE_AMOUNT_SLOT, amountItem("§6Price Amount", shop.getPriceAmount()));
        
        inventory.setItem(HOLOGRAM_SLOT, createItem(new ItemStack(Material.NAME_TAG), "§6Hologram",
                status(shop.isHologramEnabled(), 2), "§7Click to toggle"));
        inventory.setItem(NOTIFICATIONS_SLOT, createItem(new ItemStack(Material.BELL), "§6Purchase Notifications",
                status(shop.isNotificationsEnabled(), 3), "§7Click to toggle"));
        
        if (plugin.getConfigManager().isUpgradeSystemEnabled()) {
            // Level 3 is the top level. Levels 1 and 2 show the next cost from upgradeCost
            // instead.
            if (shop.getLevel() >= 3) {
                inventory.setItem(UPGRADE_SLOT, createItem(new ItemStack(Material.ANVIL), "§6Upgrade Shop",
                        "§7Level: §f" + shop.getLevel(), "§aMaximum level reached"));
            } else {
                inventory.setItem(UPGRADE_SLOT, createItem(new ItemStack(Material.ANVIL), "§6Upgrade Shop",
                        "§7Level: §f" + shop.getLevel(),
                        "§7Next level cost: §f" + upgradeCost() + "x " + ShopManager.getItemName(currency()),
                        "§7Click to upgrade"));
            }
        }
        
        inventory.setItem(CLOSE_SLOT, createItem(new ItemStack(Material.BARRIER), "§c§lClose", "§7Click to close this menu"));
        
        // Remplir les espaces vides
        ItemStack filler = createItem(new ItemStack(VersionManager.getColoredGlassPane("BLACK")), " ");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, filler);
            }
        }
    }
    
    private ItemStack amountItem(String name, int amount) {
        return createItem(new ItemStack(Material.PAPER), name,
                "§7Left-click to increase by 1",
                "§7Right-click to decrease by 1",
                "§7Shift+Left-click to increase by 10",
                "§7Shift+Right-click to decrease by 10",
                "§7Current: §f" + amount);
    }
    
    /**
     * Status line of a toggle; a feature below its unlock level shows as locked.
     */
    private String status(boolean enabled, int level) {
        if (!plugin.getShopManager().isFeatureUnlocked(shop, level)) {
            return "§7Status: §cLocked (level " + level + ")";
        }
        // Only reached once the feature's level is unlocked, so "Disabled" always means unlocked
        // but off.
        return enabled ? "§7Status: §aEnabled" : "§7Status: §cDisabled";
    }
    
    /**
     * Gives the item a display name and lore; ShopsListGUI uses it too.
     */
    static ItemStack createItem(ItemStack item, String name, String... lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Arrays.asList of the varargs: the filler, which passes no lore, gets an empty lore list.
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Cost of the next level: level 2 from level 1, level 3 from level 2.
     */
    private int upgradeCost() {
        // Any level other than 1 gets the level-3 cost. Both callers only reach this while the
        // level is below 3.
        return shop.getLevel() == 1 ? plugin.getConfigManager().getUpgradeCostLevel2()
                : plugin.getConfigManager().getUpgradeCostLevel3();
    }
    
    private ItemStack currency() {
        // The material is looked up by the name held in the config, on each call.
        return new ItemStack(Material.matchMaterial(plugin.getConfigManager().getUpgradeCurrency()));
    }
    
    /**
     * Same steps as ShopCreationGUI: left +1, right -1, shift by 10, kept within 1 to 64.
     */
    private int adjust(int amount, InventoryClickEvent event) {
        // isShiftClick is true for both shift-left and shift-right, so the step of 10 applies in
        // either direction.
        int step = event.isShiftClick() ? 10 : 1;
        if (event.isLeftClick()) {
            // Example: 60 with shift-left gives min(70, 64) = 64.
            return Math.min(amount + step, 64);
        }
        // Example: 5 with shift-right gives max(-5, 1) = 1. A click that is neither left nor
        // right, such as a middle click, returns the amount unchanged.
        return event.isRightClick() ? Math.max(amount - step, 1) : amount;
    }
    
    /**
     * Affiche l'interface au joueur
     */
    public void open() {
        player.openInventory(inventory);
    }
    
    /**
     * Applies the clicked setting, then saves the shops, sends the message and rebuilds the items.
     * @param event Événement de clic
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Compared by reference, because each instance owns its own Inventory object.
        if (event.getInventory() != inventory || event.getWhoClicked() != player) {
            return;
        }
        
        // Annuler l'événement (pour éviter de déplacer les items)
        event.setCancelled(true);
        
        // Cancelling comes first, so shift-clicks from the player's own inventory cannot push
        // items in. This check then stops a bottom-inventory slot index, which is also read by
        // getSlot, from matching a slot of this menu.
        if (event.getClickedInventory() != inventory) {
            return;
        }
        
        // Every case that breaks out of the switch assigns this. Cases that return skip the save
        // and the rebuild.
        String message;
        switch (event.getSlot()) {
            case SELLING_AMOUNT_SLOT:
                shop.setSellingAmount(adjust(shop.getSellingAmount(), event));
                plugin.getShopManager().updateHologram(shop);
                message = plugin.getConfigManager().getMessage("selling-amount-updated")
                        .replace("%amount%", String.valueOf(shop.getSellingAmount()));
                break;
                
            case PRICE_AMOUNT_SLOT:
                shop.setPriceAmount(adjust(shop.getPriceAmount(), event));
                plugin.getShopManager().updateHologram(shop);
                message = plugin.getConfigManager().getMessage("price-amount-updated")
                        .replace("%amount%", String.valueOf(shop.getPriceAmount()));
                break;
                
            case HOLOGRAM_SLOT:
                // A locked feature returns with only a message: nothing is saved and nothing is
                // rebuilt.
                if (!plugin.getShopManager().isFeatureUnlocked(shop, 2)) {
                    player.sendMessage(plugin.getConfigManager().getMessage("feature-locked"));
                    return;
                }
                shop.setHologramEnabled(!shop.isHologramEnabled());
                plugin.getShopManager().updateHologram(shop);
                message = plugin.getConfigManager().getMessage("hologram-toggled")
                        .replace("%status%", shop.isHologramEnabled() ? "enabled" : "disabled");
                break;
                
            case NOTIFICATIONS_SLOT:
                if (!plugin.getShopManager().isFeatureUnlocked(shop, 3)) {
                    player.sendMessage(plugin.getConfigManager().getMessage("feature-locked"));
                    return;
                }
                // Unlike the other changes, this toggle does not call updateHologram.
                shop.setNotificationsEnabled(!shop.isNotificationsEnabled());
                message = plugin.getConfigManager().getMessage("notifications-toggled")
                        .replace("%status%", shop.isNotificationsEnabled() ? "enabled" : "disabled");
                break;
                
            case UPGRADE_SLOT:
                // Without the upgrade system this slot only holds filler.
                if (!plugin.getConfigManager().isUpgradeSystemEnabled()) {
                    return;
                }
                // Checked again here because the lore is only a display.
                if (shop.getLevel() >= 3) {
                    player.sendMessage("§cThis shop is already at the maximum level.");
                    return;
                }
                ItemStack cost = currency();
                int amount = upgradeCost();
                // containsAtLeast counts matching items across all stacks, so the needed total is
                // passed as a separate argument while cost still holds an amount of 1.
                if (!player.getInventory().containsAtLeast(cost, amount)) {
                    player.sendMessage(plugin.getConfigManager().getMessage("not-enough-upgrade-resources")
                            .replace("%amount%", String.valueOf(amount))
                            .replace("%item%", ShopManager.getItemName(cost)));
                    return;
                }
                // removeItem takes as many as the stack's amount, so the amount must be set first.
                // For a cost of 32, exactly 32 are taken.
                cost.setAmount(amount);
                player.getInventory().removeItem(cost);
                // The level is only raised after payment has been removed.
                shop.setLevel(shop.getLevel() + 1);
                // A hologram unlocked by the new level appears at once.
                plugin.getShopManager().updateHologram(shop);
                message = plugin.getConfigManager().getMessage("shop-upgraded")
                        .replace("%level%", String.valueOf(shop.getLevel()));
                break;
                
            case CLOSE_SLOT:
                // Closing fires InventoryCloseEvent, and onInventoryClose then unregisters this
                // instance.
                player.closeInventory();
                return;
                
            default:
                // Reached by display-only slots and filler: no save, no message.
                return;
        }
        
        // The order is save, then message, then rebuild. After an upgrade to level 3, the rebuilt
        // anvil shows the maximum-level lore.
        plugin.getShopManager().saveAllShops();
        player.sendMessage(message);
        initializeItems();
    }
    
    /**
     * Gère la fermeture de l'interface
     * @param event Événement de fermeture
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Closes of other inventories or by other players must not unregister this menu.
        if (event.getInventory() != inventory || event.getPlayer() != player) {
            return;
        }
        
        // Désenregistrer l'event listener
        HandlerList.unregisterAll(this);
    }
}
