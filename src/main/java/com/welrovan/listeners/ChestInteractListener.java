package com.welrovan.listeners;

import com.welrovan.Main;
import com.welrovan.managers.ShopManager;
import com.welrovan.models.Shop;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Buying from shops. A right-click on a shop chest (other than by its owner outside test mode)
 * keeps it shut and asks for a quantity; the buyer's next chat line is that quantity, and the
 * purchase runs on the main thread.
 */
public class ChestInteractListener implements Listener {

    private final Main plugin;
    /**
     * Buyers waiting to type a quantity, with the location of the shop they clicked. Chat events
     * read it off the main thread.
     */
    private final Map<UUID, Location> pending = new ConcurrentHashMap<>();

    public ChestInteractListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null
                || !plugin.getShopManager().isShop(block.getLocation())) {
            return;
        }
        Shop shop = plugin.getShopManager().getShop(block.getLocation());
        Player player = event.getPlayer();
        // The owner opens the chest as usual to stock it and collect payments.
        if (shop.isOwner(player) && !plugin.getTestModeManager().isInTestMode(player.getUniqueId())) {
            return;
        }
        event.setCancelled(true);
        for (Map.Entry<UUID, Location> entry : pending.entrySet()) {
            if (entry.getValue().equals(shop.getLocation()) && !entry.getKey().equals(player.getUniqueId())) {
                player.sendMessage(plugin.getConfigManager().getMessage("chest-in-use"));
                return;
            }
        }
        pending.put(player.getUniqueId(), shop.getLocation());
        player.sendMessage("§eThis shop sells §f" + shop.getSellingAmount() + "x "
                + ShopManager.getItemName(shop.getSellingItem()) + " §efor §f" + shop.getPriceAmount() + "x "
                + ShopManager.getItemName(shop.getPriceItem()) + "§e.");
        player.sendMessage(plugin.getConfigManager().getMessage("enter-quantity"));
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        Location location = pending.remove(player.getUniqueId());
        if (location == null) {
            return;
        }
        event.setCancelled(true);
        String message = event.getMessage();
        Bukkit.getScheduler().runTask(plugin, () -> purchase(player, location, message));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        pending.remove(event.getPlayer().getUniqueId());
    }

    private static ItemStack stack(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    /**
     * Buys the offer quantity times: goods from the chest to the buyer, payment from the buyer into
     * the chest (what a full inventory cannot hold is dropped beside it), then records the sale for
     * the owner.
     */
    private void purchase(Player buyer, Location location, String input) {
        int quantity;
        try {
            quantity = Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("invalid-number"));
            return;
        }
        // The shop may have been removed while the buyer was typing.
        Shop shop = plugin.getShopManager().getShop(location);
        if (shop == null) {
            return;
        }
        Inventory chest = ((Chest) location.getBlock().getState()).getInventory();
        Inventory wallet = buyer.getInventory();
        int amount = quantity * shop.getSellingAmount();
        int price = quantity * shop.getPriceAmount();
        String item = ShopManager.getItemName(shop.getSellingItem());
        String priceItem = ShopManager.getItemName(shop.getPriceItem());
        if (!chest.containsAtLeast(shop.getSellingItem(), amount)) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("not-enough-items"));
            return;
        }
        if (!wallet.containsAtLeast(shop.getPriceItem(), price)) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("not-enough-payment")
                    .replace("%amount%", String.valueOf(price)).replace("%item%", priceItem));
            return;
        }
        chest.removeItem(stack(shop.getSellingItem(), amount));
        wallet.removeItem(stack(shop.getPriceItem(), price));
        for (ItemStack left : wallet.addItem(stack(shop.getSellingItem(), amount)).values()) {
            buyer.getWorld().dropItemNaturally(buyer.getLocation(), left);
        }
        for (ItemStack left : chest.addItem(stack(shop.getPriceItem(), price)).values()) {
            location.getWorld().dropItemNaturally(location, left);
        }

        buyer.sendMessage(fill(plugin.getConfigManager().getMessage("purchase-successful"),
                buyer, amount, item, price, priceItem));
        Player owner = Bukkit.getPlayer(shop.getOwnerUUID());
        if (owner != null && shop.isNotificationsEnabled() && plugin.getShopManager().isFeatureUnlocked(shop, 3)) {
            owner.sendMessage(fill(plugin.getConfigManager().getMessage("seller-notification"),
                    buyer, amount, item, price, priceItem));
        }

        shop.addSales(quantity);
        plugin.getShopManager().saveAllShops();
        plugin.getLeaderboardManager().recordSale(shop.getOwnerUUID(), quantity);
        plugin.getStatisticsManager().checkTrophies(shop.getOwnerUUID());
    }

    private static String fill(String message, Player buyer, int amount, String item, int price, String priceItem) {
        return message.replace("%player%", buyer.getName()).replace("%amount%", String.valueOf(amount))
                .replace("%item%", item).replace("%price_amount%", String.valueOf(price))
                .replace("%price_item%", priceItem);
    }
}
