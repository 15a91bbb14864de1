package com.welrovan.gui;

import com.welrovan.Main;
import com.welrovan.managers.ShopManager;
import com.welrovan.managers.VersionManager;
import com.welrovan.models.Shop;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lists the player's shops, one icon each in the first 45 slots (shop i in slot i), with the
 * statistics and close buttons in the bottom row. A click on a shop opens its settings.
 */
public class ShopsListGUI implements Listener {
    private final Main plugin;
    private final Player player;
    private final Inventory inventory;
    private final List<Shop> shops;
    
    // Slots pour les éléments de l'interface
    private static final int SHOP_SLOTS = 45;
    private static final int STATISTICS_SLOT = 48;
    private static final int CLOSE_SLOT = 50;
    
    /**
     * @param plugin Instance du plugin
     * @param player Joueur dont les boutiques sont listées
     */
    public ShopsListGUI(Main plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.shops = plugin.getShopManager().getPlayerShops(player.getUniqueId());
        this.inventory = Bukkit.createInventory(null, 54, "Your Shops");
        initializeItems();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Initialise les items dans l'interface
     */
    private void initializeItems() {
        for (int i = 0; i < shops.size() && i < SHOP_SLOTS; i++) {
            Shop shop = shops.get(i);
            Location location = shop.getLocation();
            ItemStack icon = shop.getSellingItem().clone();
            icon.setAmount(shop.getSellingAmount());
            inventory.setItem(i, ShopSettingsGUI.createItem(icon, "§6Shop #" + (i + 1),
                    "§7Selling: §f" + shop.getSellingAmount() + "x " + ShopManager.getItemName(shop.getSellingItem()),
                    "§7Price: §f" + shop.getPriceAmount() + "x " + ShopManager.getItemName(shop.getPriceItem()),
                    "§7Location: §f" + location.getWorld().getName() + " " + location.getBlockX() + ", "
                            + location.getBlockY() + ", " + location.getBlockZ(),
                    "§7Sales: §f" + shop.getSales(),
                    "§eClick to open its settings"));
        }
        
        if (shops.isEmpty()) {
            inventory.setItem(22, ShopSettingsGUI.createItem(new ItemStack(Material.PAPER), "§cYou have no shops",
                    "§7Look at a chest and use /itemshop create"));
        }
        
        inventory.setItem(STATISTICS_SLOT, ShopSettingsGUI.createItem(new ItemStack(Material.BOOK), "§6§lStatistics",
                "§7View your statistics and trophies"));
        inventory.setItem(CLOSE_SLOT, ShopSettingsGUI.createItem(new ItemStack(Material.BARRIER), "§c§lClose",
                "§7Click to close this menu"));
        
        // Remplir les espaces vides
        ItemStack filler = ShopSettingsGUI.createItem(new ItemStack(VersionManager.getColoredGlassPane("BLACK")), " ");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, filler);
            }
        }
    }
    
    /**
     * Affiche l'interface au joueur
     */
    public void open() {
        player.openInventory(inventory);
    }
    
    /**
     * Gère le clic sur un élément de l'interface
     * @param event Événement de clic
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() != inventory || event.getWhoClicked() != player) {
            return;
        }
        
        // Annuler l'événement (pour éviter de déplacer les items)
        event.setCancelled(true);
        
        if (event.getClickedInventory() != inventory) {
            return;
        }
        
        int slot = event.getSlot();
        if (slot < shops.size() && slot < SHOP_SLOTS) {
            Shop shop = shops.get(slot);
            // The chest may have been replaced since the shop was made.
            if (shop.getLocation().getBlock().getType() != Material.CHEST) {
                player.sendMessage(plugin.getConfigManager().getMessage("chest-not-found"));
                return;
            }
            // Closing first unregisters this listener before the next menu opens.
            player.closeInventory();
            new ShopSettingsGUI(plugin, player, shop).open();
        } else if (slot == STATISTICS_SLOT) {
            player.closeInventory();
            new StatisticsGUI(plugin, player).open();
        } else if (slot == CLOSE_SLOT) {
            player.closeInventory();
        }
    }
    
    /**
     * Gère la fermeture de l'interface
     * @param event Événement de fermeture
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory() != inventory || event.getPlayer() != player) {
            return;
        }
        
        // Désenregistrer l'event listener
        HandlerList.unregisterAll(this);
    }
}
