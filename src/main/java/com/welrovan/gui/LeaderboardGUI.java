/*
 * Shows one player a 54-slot shop sales leaderboard for a daily, monthly or all-time period and
 * redraws it when the player picks another period. The constructor builds the contents and
 * registers the instance as a listener, and open() then displays it. Every draw goes through
 * initializeItems, which repaints the filler, tabs and back button and then calls the show method
 * for currentType. Each show method asks the plugin's leaderboard manager for the viewer's stats
 * and the top ten, and hands that list to displayTopSellers. Clicks only change currentType or
 * close the menu, and closing unregisters the listener, so later clicks on this instance are no
 * longer handled.
 */
package com.welrovan.gui;

import com.welrovan.Main;
import com.welrovan.managers.VersionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import org.bukkit.inventory.meta.SkullMeta;

public class LeaderboardGUI implements Listener {
    
    private final Main plugin;
    private final Player player;
    /**
     * Each instance belongs to one player and owns this inventory, and the event handlers match
     * events to it by reference on these two fields.
     */
    private final Inventory inventory;
    
    private enum LeaderboardType {
        DAILY, MONTHLY, ALL_TIME
    }
    
    /**
     * Starts on ALL_TIME, so the first draw shows the all-time board. displayTopSellers also reads
     * it to decide whether to add trophy lore.
     */
    private LeaderboardType currentType = LeaderboardType.ALL_TIME;
    
    // Slot positions
    private static final int DAILY_TAB_SLOT = 0;
    /**
     * Slot 4 is shared: every show method later writes its title item here, which replaces the
     * monthly tab icon, but a click on slot 4 still selects the monthly board.
     */
    private static final int MONTHLY_TAB_SLOT = 4;
    private static final int ALL_TIME_TAB_SLOT = 8;
    /**
     * With six rows of nine, slots 45 to 53 form the bottom row, so 49 is its middle slot.
     */
    private static final int BACK_SLOT = 49;
    
    public LeaderboardGUI(Main plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        // No holder and 54 slots, which is six chest rows.
        this.inventory = Bukkit.createInventory(null, 54, "Shop Leaderboard");
        
        initializeItems();
        // Registration happens on construction, so an instance listens for events from then until
        // its inventory is closed.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    private void initializeItems() {
        // Every slot is overwritten by filler right after this, so items left over from the
        // previous tab's ranking never stay on screen.
        inventory.clear();
        
        // Fill background
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        // A single space gives the panes a blank-looking name in place of the default item name.
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
        
        // Add leaderboard type selection items
        addTabItem(DAILY_TAB_SLOT, Material.CLOCK, "§e§lDaily Leaderboard", "§7View top sellers of today", 
                   currentType == LeaderboardType.DAILY);
        // The tabs are drawn before the show method runs, so anything that method places in the
        // same slot wins.
        addTabItem(MONTHLY_TAB_SLOT, Material.BOOK, "§6§lMonthly Leaderboard", "§7View top sellers of this month", 
                   currentType == LeaderboardType.MONTHLY);
        addTabItem(ALL_TIME_TAB_SLOT, Material.NETHER_STAR, "§b§lAll-Time Leaderboard", "§7View top sellers of all time", 
                   currentType == LeaderboardType.ALL_TIME);
        
        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§lBack");
        backMeta.setLore(Arrays.asList("§7Return to previous menu"));
        backButton.setItemMeta(backMeta);
        inventory.setItem(BACK_SLOT, backButton);
        
        // Show the appropriate leaderboard based on selected type
        switch (currentType) {
            // Only one show method runs per draw. Each one fills slot 4 with a title, slot 22 with
            // the viewer's head, and then either the ranking slots or a barrier in slot 31.
            case DAILY:
                showDailyLeaderboard();
                break;
            case MONTHLY:
                showMonthlyLeaderboard();
                break;
            case ALL_TIME:
                showAllTimeLeaderboard();
                break;
        }
    }
    
    private void addTabItem(int slot, Material material, String name, String description, boolean selected) {
        // The selected tab is drawn as a lime pane instead of its own icon, so the material
        // argument only shows for tabs that are not selected.
        ItemStack item = new ItemStack(selected ? Material.LIME_STAINED_GLASS_PANE : material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        
        List<String> lore = new ArrayList<>();
        lore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        lore.add(description);
        if (selected) {
            lore.add("§a§lCURRENTLY SELECTED");
        } else {
            lore.add("§7Click to view");
        }
        lore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        inventory.setItem(slot, item);
    }
    
    private void showDailyLeaderboard() {
        // Title
        ItemStack titleItem = new ItemStack(Material.CLOCK);
        ItemMeta titleMeta = titleItem.getItemMeta();
        titleMeta.setDisplayName("§e§lDaily Leaderboard");
        List<String> titleLore = new ArrayList<>();
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleLore.add("§7Top sellers for today");
        titleLore.add("§7Resets at midnight");
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleMeta.setLore(titleLore);
        titleItem.setItemMeta(titleMeta);
        inventory.setItem(4, titleItem);
        
        // Player stats
        UUID playerUUID = player.getUniqueId();
        // The sales count and rank both come from the leaderboard manager. A rank of zero or less
        // is shown as "Not ranked" below.
        int playerSales = plugin.getLeaderboardManager().getPlayerDailySales(playerUUID);
        int playerRank = plugin.getLeaderboardManager().getPlayerRankDaily(playerUUID);
        
        ItemStack playerStats = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta playerMeta = (SkullMeta) playerStats.getItemMeta();
        playerMeta.setOwningPlayer(player);
        playerMeta.setDisplayName("§a§lYour Daily Stats");
        List<String> playerLore = new ArrayList<>();
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerLore.add("§7Sales today: §f" + playerSales);
        if (playerRank > 0) {
            playerLore.add("§7Rank: §f#" + playerRank);
        } else {
            playerLore.add("§7Rank: §fNot ranked");
        }
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerMeta.setLore(playerLore);
        playerStats.setItemMeta(playerMeta);
        // Slot 22 is the centre of the third row (2 × 9 + 4).
        inventory.setItem(22, playerStats);
        
        // Top sellers
        List<Map.Entry<UUID, Integer>> topSellers = plugin.getLeaderboardManager().getTopSellersDaily(10);
        
        // The barrier goes in slot 31, which is also the slot for the 8th place. Only one of the
        // two is drawn, because the ranking is drawn only when the list is not empty.
        if (topSellers.isEmpty()) {
            ItemStack noSellers = new ItemStack(Material.BARRIER);
            ItemMeta noSellersMeta = noSellers.getItemMeta();
            noSellersMeta.setDisplayName("§c§lNo sales today");
            noSellersMeta.setLore(Arrays.asList("§7Be the first to make a sale today!"));
            noSellers.setItemMeta(noSellersMeta);
            inventory.setItem(31, noSellers);
        } else {
            // The manager is asked for at most 10 entries, which matches the ten display slots.
            displayTopSellers(topSellers);
        }
    }
    
    private void showMonthlyLeaderboard() {
        // Title
        ItemStack titleItem = new ItemStack(Material.BOOK);
        ItemMeta titleMeta = titleItem.getItemMeta();
        titleMeta.setDisplayName("§6§lMonthly Leaderboard");
        List<String> titleLore = new ArrayList<>();
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleLore.add("§7Top sellers for this month");
        titleLore.add("§7Resets at the end of the month");
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleMeta.setLore(titleLore);
        titleItem.setItemMeta(titleMeta);
        inventory.setItem(4, titleItem);
        
        // Player stats
        UUID playerUUID = player.getUniqueId();
        // Same layout as the daily board, but with the monthly counters from the manager.
        int playerSales = plugin.getLeaderboardManager().getPlayerMonthlySales(playerUUID);
        int playerRank = plugin.getLeaderboardManager().getPlayerRankMonthly(playerUUID);
        
        ItemStack playerStats = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta playerMeta = (SkullMeta) playerStats.getItemMeta();
        playerMeta.setOwningPlayer(player);
        playerMeta.setDisplayName("§a§lYour Monthly Stats");
        List<String> playerLore = new ArrayList<>();
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerLore.add("§7Sales this month: §f" + playerSales);
        if (playerRank > 0) {
            playerLore.add("§7Rank: §f#" + playerRank);
        } else {
            playerLore.add("§7Rank: §fNot ranked");
        }
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerMeta.setLore(playerLore);
        playerStats.setItemMeta(playerMeta);
        inventory.setItem(22, playerStats);
        
        // Top sellers
        List<Map.Entry<UUID, Integer>> topSellers = plugin.getLeaderboardManager().getTopSellersMonthly(10);
        
        // An empty monthly list shows the barrier in slot 31 instead of any ranking items.
        if (topSellers.isEmpty()) {
            ItemStack noSellers = new ItemStack(Material.BARRIER);
            ItemMeta noSellersMeta = noSellers.getItemMeta();
            noSellersMeta.setDisplayName("§c§lNo sales this month");
            noSellersMeta.setLore(Arrays.asList("§7Be the first to make a sale this month!"));
            noSellers.setItemMeta(noSellersMeta);
            inventory.setItem(31, noSellers);
        } else {
            displayTopSellers(topSellers);
        }
    }
    
    private void showAllTimeLeaderboard() {
        // Title
        ItemStack titleItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta titleMeta = titleItem.getItemMeta();
        titleMeta.setDisplayName("§b§lAll-Time Leaderboard");
        List<String> titleLore = new ArrayList<>();
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleLore.add("§7Top sellers of all time");
        titleLore.add("§7The best of the best!");
        titleLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        titleMeta.setLore(titleLore);
        titleItem.setItemMeta(titleMeta);
        inventory.setItem(4, titleItem);
        
        // Player stats
        UUID playerUUID = player.getUniqueId();
        // Same layout again, with all-time counters. This is the only board whose ranking entries
        // get trophy lore.
        int playerSales = plugin.getLeaderboardManager().getPlayerAllTimeSales(playerUUID);
        int playerRank = plugin.getLeaderboardManager().getPlayerRankAllTime(playerUUID);
        
        ItemStack playerStats = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta playerMeta = (SkullMeta) playerStats.getItemMeta();
        playerMeta.setOwningPlayer(player);
        playerMeta.setDisplayName("§a§lYour All-Time Stats");
        List<String> playerLore = new ArrayList<>();
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerLore.add("§7Total sales: §f" + playerSales);
        if (playerRank > 0) {
            playerLore.add("§7Rank: §f#" + playerRank);
        } else {
            playerLore.add("§7Rank: §fNot ranked");
        }
        playerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        playerMeta.setLore(playerLore);
        playerStats.setItemMeta(playerMeta);
        inventory.setItem(22, playerStats);
        
        // Top sellers
        List<Map.Entry<UUID, Integer>> topSellers = plugin.getLeaderboardManager().getTopSellersAllTime(10);
        
        // An empty all-time list shows the barrier in slot 31 instead of any ranking items.
        if (topSellers.isEmpty()) {
            ItemStack noSellers = new ItemStack(Material.BARRIER);
            ItemMeta noSellersMeta = noSellers.getItemMeta();
            noSellersMeta.setDisplayName("§c§lNo sales recorded");
            noSellersMeta.setLore(Arrays.asList("§7Be the first to make a sale!"));
            noSellers.setItemMeta(noSellersMeta);
            inventory.setItem(31, noSellers);
        } else {
            displayTopSellers(topSellers);
        }
    }
    
    private void displayTopSellers(List<Map.Entry<UUID, Integer>> topSellers) {
        // Display positions for the top ten
        int[] slots = {38, 39, 40, 41, 42, 29, 30, 31, 32, 33};
        
        // The loop stops at the list size or at 10, whichever is smaller, so slots[i] never goes
        // past the ten-entry array. Places 1 to 5 go into slots 38 to 42 (fifth row) and places 6
        // to 10 go into slots 29 to 33 (fourth row). For example, i = 5 gives slot 29 and the
        // label "6th".
        for (int i = 0; i < topSellers.size() && i < 10; i++) {
            Map.Entry<UUID, Integer> entry = topSellers.get(i);
            UUID sellerUUID = entry.getKey();
            int sales = entry.getValue();
            
            // Get the player name directly from the LeaderboardManager
            String sellerName = plugin.getLeaderboardManager().getPlayerName(sellerUUID);
            
            // Create ranking item
            Material material;
            String prefix;
            
            // The first three places use helmet materials that VersionManager resolves from the
            // given names. Every other place uses a player head labelled i + 1 with "th", so i = 3
            // gives "4th" and i = 9 gives "10th".
            if (i == 0) {
                material = VersionManager.getHelmet("GOLDEN");
                prefix = "§e§l1st";
            } else if (i == 1) {
                material = VersionManager.getHelmet("IRON");
                prefix = "§7§l2nd";
            } else if (i == 2) {
                material = VersionManager.getHelmet("COPPER");
                prefix = "§6§l3rd";
            } else {
                material = Material.PLAYER_HEAD;
                prefix = "§f§l" + (i + 1) + "th";
            }
            
            ItemStack sellerItem = new ItemStack(material);
            ItemMeta sellerMeta = sellerItem.getItemMeta();
            
            // Only player heads have SkullMeta, so the helmet materials skip the skin step.
            if (material == Material.PLAYER_HEAD && sellerUUID != null) {
                // Any failure while setting the owner is swallowed, so the entry stays a plain
                // head and the other entries are still drawn.
                try {
                    SkullMeta skullMeta = (SkullMeta) sellerMeta;
                    skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(sellerUUID));
                } catch (Exception e) {
                    // Keep the head without a skin
                }
            }
            
            // §r resets the prefix's colour and bold, so the seller's name does not inherit them.
            sellerMeta.setDisplayName(prefix + " §r" + sellerName);
            List<String> sellerLore = new ArrayList<>();
            sellerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
            sellerLore.add("§7Total sales: §f" + sales);
            
            // Add trophy details for all-time leaderboard
            if (currentType == LeaderboardType.ALL_TIME) {
                // Thresholds are checked from gold down, so a seller who meets several of them
                // gets the highest one. For example, with requirements of 1000, 500 and 100, 600
                // sales fails gold and passes silver, which lights two stars.
                if (sales >= plugin.getConfigManager().getTrophySalesRequirement("gold")) {
                    sellerLore.add("§7Trophies: §e✦ §f✦ §6✦");
                } else if (sales >= plugin.getConfigManager().getTrophySalesRequirement("silver")) {
                    sellerLore.add("§7Trophies: §e✦ §f✦ §8✦");
                } else if (sales >= plugin.getConfigManager().getTrophySalesRequirement("bronze")) {
                    sellerLore.add("§7Trophies: §e✦ §8✦ §8✦");
                } else {
                    sellerLore.add("§7Trophies: §8✦ §8✦ §8✦");
                }
            }
            
            // Add current player highlight
            if (sellerUUID.equals(player.getUniqueId())) {
                sellerLore.add("§a§lThis is you!");
            }
            
            sellerLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
            sellerMeta.setLore(sellerLore);
            sellerItem.setItemMeta(sellerMeta);
            
            // slots[i] follows the rank order described at the loop.
            inventory.setItem(slots[i], sellerItem);
        }
    }
    
    /**
     * Shows the inventory exactly as last built. The data is from construction or from the most
     * recent tab switch, with no refresh here.
     */
    public void open() {
        player.openInventory(inventory);
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The reference checks ignore other menus and other instances of this class, since every
        // instance is registered as a listener at the same time.
        if (event.getInventory() != inventory) return;
        if (event.getWhoClicked() != player) return;
        
        // The click is cancelled before the clicked-inventory check, so clicks in the player's own
        // inventory are also blocked while this menu is open. This stops shift-clicks from moving
        // items into the menu.
        event.setCancelled(true);
        
        // getSlot is relative to the clicked inventory, so without this check slot 0 of the
        // player's own inventory would act as the daily tab.
        if (event.getClickedInventory() != inventory) return;
        
        int slot = event.getSlot();
        
        // Handle tab clicks
        if (slot == DAILY_TAB_SLOT) {
            // Clicking the tab that is already active does nothing, which avoids a full redraw and
            // more calls to the manager.
            if (currentType != LeaderboardType.DAILY) {
                currentType = LeaderboardType.DAILY;
                initializeItems();
            }
        } else if (slot == MONTHLY_TAB_SLOT) {
            if (currentType != LeaderboardType.MONTHLY) {
                currentType = LeaderboardType.MONTHLY;
                initializeItems();
            }
        } else if (slot == ALL_TIME_TAB_SLOT) {
            if (currentType != LeaderboardType.ALL_TIME) {
                currentType = LeaderboardType.ALL_TIME;
                initializeItems();
            }
        } 
        // Handle back button
        else if (slot == BACK_SLOT) {
            // Only closes the view. The close fires InventoryCloseEvent, and the handler below
            // then unregisters this listener.
            player.closeInventory();
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // The same reference checks as for clicks, so another menu or player closing does not
        // unregister this instance.
        if (event.getInventory() != inventory) return;
        if (event.getPlayer() != player) return;
        
        // Unregister events
        HandlerList.unregisterAll(this);
    }
}
