package com.welrovan.gui;

import com.welrovan.Main;
import com.welrovan.managers.VersionManager;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Interface utilisateur pour la création d'une boutique
 */
public class ShopCreationGUI implements Listener {
    private final Main plugin;
    private final Player player;
    private final Inventory inventory;
    private final Location chestLocation;
    
    /**
     * These values stay 1 until an item is placed, and within 1 to 64 once the buttons change
     * them.
     */
    private int sellingQuantity = 1;
    private int priceQuantity = 1;
    
    // Items originaux placés par le joueur
    private ItemStack originalSellingItem = null;
    private ItemStack originalPriceItem = null;
    
    // Slots pour les éléments de l'interface
    private static final int SELLING_ITEM_SLOT = 20;
    private static final int SELLING_AMOUNT_SLOT = 21;
    private static final int PRICE_ITEM_SLOT = 23;
    private static final int PRICE_AMOUNT_SLOT = 24;
    private static final int CONFIRM_SLOT = 40;
    private static final int CANCEL_SLOT = 53;
    
    /**
     * Constructeur pour l'interface de création de boutique
     * @param plugin Instance du plugin
     * @param player Joueur créateur de la boutique
     * @param chestLocation Emplacement du coffre
     */
    public ShopCreationGUI(Main plugin, Player player, Location chestLocation) {
        this.plugin = plugin;
        this.player = player;
        this.chestLocation = chestLocation;
        
        // Quantités initiales
        this.sellingQuantity = 1;
        this.priceQuantity = 1;
        
        // Créer l'inventaire
        this.inventory = Bukkit.createInventory(null, 54, "Create Shop");
        
        // Initialiser les items
        initializeItems();
        
        // Enregistrer l'event listener
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Initialise les items dans l'interface
     */
    private void initializeItems() {
        // Item à vendre
        ItemStack sellingItem = new ItemStack(Material.CHEST);
        ItemMeta sellingMeta = sellingItem.getItemMeta();
        sellingMeta.setDisplayName("§6Selling Item");
        sellingMeta.setLore(Arrays.asList("§7Place the item you want to sell here"));
        sellingItem.setItemMeta(sellingMeta);
        inventory.setItem(SELLING_ITEM_SLOT, sellingItem);
        
        // Quantité à vendre
        ItemStack sellingAmount = new ItemStack(Material.PAPER);
        ItemMeta sellingAmountMeta = sellingAmount.getItemMeta();
        sellingAmountMeta.setDisplayName("§6Selling Amount");
        sellingAmountMeta.setLore(Arrays.asList(
                "§7Left-click to increase by 1",
                "§7Right-click to decrease by 1",
                "§7Shift+Left-click to increase by 10",
                "§7Shift+Right-click to decrease by 10",
                "§7Current: §f" + sellingQuantity
        ));
        sellingAmount.setItemMeta(sellingAmountMeta);
        inventory.setItem(SELLING_AMOUNT_SLOT, sellingAmount);
        
        // Item en échange
        ItemStack priceItem = new ItemStack(Material.GOLD_INGOT);
        ItemMeta priceMeta = priceItem.getItemMeta();
        priceMeta.setDisplayName("§6Price Item");
        priceMeta.setLore(Arrays.asList("§7Place the item you want as payment here"));
        priceItem.setItemMeta(priceMeta);
        inventory.setItem(PRICE_ITEM_SLOT, priceItem);
        
        // Quantité en échange
        ItemStack priceAmount = new ItemStack(Material.PAPER);
        ItemMeta priceAmountMeta = priceAmount.getItemMeta();
        priceAmountMeta.setDisplayName("§6Price Amount");
        priceAmountMeta.setLore(Arrays.asList(
                "§7Left-click to increase by 1",
                "§7Right-click to decrease by 1",
                "§7Shift+Left-click to increase by 10",
                "§7Shift+Right-click to decrease by 10",
                "§7Current: §f" + priceQuantity
        ));
        priceAmount.setItemMeta(priceAmountMeta);
        inventory.setItem(PRICE_AMOUNT_SLOT, priceAmount);
        
        // Bouton de confirmation
        ItemStack confirm = new ItemStack(Material.EMERALD);
        ItemMeta confirmMeta = confirm.getItemMeta();
        confirmMeta.setDisplayName("§a§lConfirm");
        confirmMeta.setLore(Arrays.asList("§7Click to create the shop"));
        confirm.setItemMeta(confirmMeta);
        inventory.setItem(CONFIRM_SLOT, confirm);
        
        // Bouton d'annulation
        ItemStack cancel = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName("§c§lCancel");
        cancelMeta.setLore(Arrays.asList("§7Click to cancel shop creation"));
        cancel.setItemMeta(cancelMeta);
        inventory.setItem(CANCEL_SLOT, cancel);
        
        // Remplir le reste avec du verre
        ItemStack filler = new ItemStack(VersionManager.getColoredGlassPane("BLACK"));
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        // Remplir les espaces vides
        for (int i = 0; i < inventory.getSize(); i++) {
            // Only empty slots get the filler, so this loop has to run after every button is
            // placed.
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
        // Every instance registers its own listener, so events from other open views or other
        // players must be dropped first; the inventory is compared by identity with the one
        // created in the constructor.
        if (event.getInventory() != inventory || event.getWhoClicked() != player) {
            return;
        }
        
        // Ignorer les clics hors de l'interface
        if (event.getClickedInventory() != inventory) {
            // Returning before the cancel below leaves plain clicks in the player's own inventory
            // untouched, so they can pick up a stack onto the cursor there and then click a slot
            // of this view. Shift and double clicks there would move items into or out of this
            // view, so they are cancelled.
            if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
                event.setCancelled(true);
            }
            return;
        }
        
        // Annuler l'événement (pour éviter de déplacer les items)
        event.setCancelled(true);
        
        int slot = event.getSlot();
        
        switch (slot) {
            case SELLING_ITEM_SLOT:
                // A non-null originalSellingItem means the slot holds the player's stack; null
                // means the placeholder is shown.
                if (originalSellingItem != null) {
                    // Un item est déjà présent : refuser un nouvel item, sinon le rendre au joueur
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        event.setCancelled(true);
                        player.sendMessage("§cVous avez déjà placé un item dans ce slot. Retirez-le d'abord.");
                    } else {
                        // The stack is cloned before the slot is reset, so the cursor gets the
                        // full stored amount, not the adjusted sellingQuantity.
                        ItemStack currentItem = originalSellingItem.clone();
                        event.setCancelled(true);
                        // The placeholder put back is a bare chest, without the name and lore set
                        // in initializeItems.
                        inventory.setItem(SELLING_ITEM_SLOT, new ItemStack(Material.CHEST));
                        event.getWhoClicked().setItemOnCursor(currentItem);
                        // Clearing the field keeps onInventoryClose from handing this stack back a
                        // second time.
                        originalSellingItem = null;
                    }
                } else {
                    // Autoriser le placement d'un nouvel item
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        event.setCancelled(true);
                        // The quantity starts from the placed stack's size, e.g. dropping 32 items
                        // sets sellingQuantity to 32.
                        ItemStack currentItem = event.getCursor().clone();
                        
                        // Stocker l'item original
                        originalSellingItem = currentItem.clone();
                        // This must be set before updateSellingAmountDisplay, which reads the
                        // field.
                        sellingQuantity = currentItem.getAmount();
                        
                        // Mettre à jour la quantité dans l'interface
                        updateSellingAmountDisplay();
                        
                        // Placer l'item dans l'inventaire
                        inventory.setItem(SELLING_ITEM_SLOT, currentItem);
                        // Emptying the cursor leaves originalSellingItem as the only holder of the
                        // stack until it is taken back or returned on close.
                        event.getWhoClicked().setItemOnCursor(null);
                    }
                }
                break;
                
            case SELLING_AMOUNT_SLOT:
                // The amount can only be changed once an item has been placed.
                if (originalSellingItem != null) {
                    if (event.isLeftClick()) {
                        if (event.isShiftClick()) {
                            // The quantity stays within 1 to 64, e.g. 58 + 10 gives 64 and 5 - 10
                            // gives 1.
                            sellingQuantity = Math.min(sellingQuantity + 10, 64);
                        } else {
                            sellingQuantity = Math.min(sellingQuantity + 1, 64);
                        }
                    } else if (event.isRightClick()) {
                        if (event.isShiftClick()) {
                            sellingQuantity = Math.max(sellingQuantity - 10, 1);
                        } else {
                            sellingQuantity = Math.max(sellingQuantity - 1, 1);
                        }
                    }
                    
                    // Mettre à jour l'affichage
                    updateSellingAmountDisplay();
                    // Rafraîchir l'item dans l'interface
                    updateSellingItemDisplay();
                }
                break;
                
            case PRICE_ITEM_SLOT:
                if (originalPriceItem != null) {
                    // Un item est déjà présent : refuser un nouvel item, sinon le rendre au joueur
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        event.setCancelled(true);
                        player.sendMessage("§cVous avez déjà placé un item dans ce slot. Retirez-le d'abord.");
                    } else {
                        ItemStack currentItem = originalPriceItem.clone();
                        event.setCancelled(true);
                        inventory.setItem(PRICE_ITEM_SLOT, new ItemStack(Material.GOLD_INGOT));
                        event.getWhoClicked().setItemOnCursor(currentItem);
                        originalPriceItem = null;
                    }
                } else {
                    // Autoriser le placement d'un nouvel item
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        event.setCancelled(true);
                        ItemStack currentItem = event.getCursor().clone();
                        
                        // Stocker l'item original
                        originalPriceItem = currentItem.clone();
                        // Same rule as the selling side: the price quantity starts at the size of
                        // the placed stack.
                        priceQuantity = currentItem.getAmount();
                        
                        // Mettre à jour la quantité dans l'interface
                        updatePriceAmountDisplay();
                        
                        // Placer l'item dans l'inventaire
                        inventory.setItem(PRICE_ITEM_SLOT, currentItem);
                        event.getWhoClicked().setItemOnCursor(null);
                    }
                }
                break;
                
            case PRICE_AMOUNT_SLOT:
                if (originalPriceItem != null) {
                    if (event.isLeftClick()) {
                        if (event.isShiftClick()) {
                            // The price quantity stays within 1 to 64, like the selling quantity.
                            priceQuantity = Math.min(priceQuantity + 10, 64);
                        } else {
                            priceQuantity = Math.min(priceQuantity + 1, 64);
                        }
                    } else if (event.isRightClick()) {
                        if (event.isShiftClick()) {
                            priceQuantity = Math.max(priceQuantity - 10, 1);
                        } else {
                            priceQuantity = Math.max(priceQuantity - 1, 1);
                        }
                    }
                    
                    // Mettre à jour l'affichage
                    updatePriceAmountDisplay();
                    // Rafraîchir l'item dans l'interface
                    updatePriceItemDisplay();
                }
                break;
                
            case CONFIRM_SLOT:
                // Vérifier si les deux items sont présents
                // Both items are required; returning here keeps the view open so the missing one
                // can still be placed. The shop manager then gets clones and the adjusted
                // quantities, not the stored stack sizes.
                if (originalSellingItem == null || originalPriceItem == null) {
                    player.sendMessage(plugin.getConfigManager().getMessage("incomplete-shop"));
                    return;
                }
                
                // Créer la boutique
                boolean success = plugin.getShopManager().createShop(
                        player, chestLocation, originalSellingItem.clone(), sellingQuantity, originalPriceItem.clone(), priceQuantity);
                
                if (success) {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-created"));
                } else {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-create-failed"));
                }
                
                // Closing fires onInventoryClose, which unregisters this listener.
                player.closeInventory();
                break;
                
            case CANCEL_SLOT:
                player.closeInventory();
                break;
        }
    }
    
    /**
     * Met à jour l'affichage de la quantité à vendre
     */
    private void updateSellingAmountDisplay() {
        ItemStack amountItem = inventory.getItem(SELLING_AMOUNT_SLOT);
        if (amountItem != null) {
            ItemMeta meta = amountItem.getItemMeta();
            meta.setLore(Arrays.asList(
                    "§7Left-click to increase by 1",
                    "§7Right-click to decrease by 1",
                    "§7Shift+Left-click to increase by 10",
                    "§7Shift+Right-click to decrease by 10",
                    "§7Current: §f" + sellingQuantity
            ));
            amountItem.setItemMeta(meta);
        }
    }
    
    /**
     * Met à jour l'affichage de la quantité à recevoir
     */
    private void updatePriceAmountDisplay() {
        ItemStack amountItem = inventory.getItem(PRICE_AMOUNT_SLOT);
        if (amountItem != null) {
            ItemMeta meta = amountItem.getItemMeta();
            meta.setLore(Arrays.asList(
                    "§7Left-click to increase by 1",
                    "§7Right-click to decrease by 1",
                    "§7Shift+Left-click to increase by 10",
                    "§7Shift+Right-click to decrease by 10",
                    "§7Current: §f" + priceQuantity
            ));
            amountItem.setItemMeta(meta);
        }
    }
    
    /**
     * Met à jour la quantité affichée de l'item à vendre
     */
    private void updateSellingItemDisplay() {
        if (originalSellingItem != null) {
            // Only the clone gets the adjusted amount; originalSellingItem keeps the stack exactly
            // as placed.
            ItemStack displayItem = originalSellingItem.clone();
            displayItem.setAmount(sellingQuantity);
            inventory.setItem(SELLING_ITEM_SLOT, displayItem);
        }
    }
    
    /**
     * Met à jour la quantité affichée de l'item d'échange
     */
    private void updatePriceItemDisplay() {
        if (originalPriceItem != null) {
            ItemStack displayItem = originalPriceItem.clone();
            displayItem.setAmount(priceQuantity);
            inventory.setItem(PRICE_ITEM_SLOT, displayItem);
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
        
        // Rendre les items au joueur si nécessaire; what a full inventory cannot hold is dropped
        // at the player's feet
        if (originalSellingItem != null) {
            for (ItemStack leftover : player.getInventory().addItem(originalSellingItem).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        }
        
        if (originalPriceItem != null) {
            for (ItemStack leftover : player.getInventory().addItem(originalPriceItem).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
            }
        }
    }
}
