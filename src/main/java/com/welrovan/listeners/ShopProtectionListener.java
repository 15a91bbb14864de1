package com.welrovan.listeners;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Guards the blocks within the protection radius of each shop chest from everyone but the shop's
 * owner and admins, and removes a shop whose chest they break.
 */
public class ShopProtectionListener implements Listener {

    private final Main plugin;

    public ShopProtectionListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!isAllowed(event.getPlayer(), event.getBlock(), event)) {
            return;
        }
        Location location = event.getBlock().getLocation();
        if (plugin.getShopManager().isShop(location)) {
            plugin.getShopManager().removeShop(location);
            event.getPlayer().sendMessage(plugin.getConfigManager().getMessage("shop-removed"));
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        isAllowed(event.getPlayer(), event.getBlock(), event);
    }

    /**
     * Cancels the event with "protected-area" and returns false when the block lies within the
     * radius (in x, y and z) of a shop the player neither owns nor administers.
     */
    private boolean isAllowed(Player player, Block block, Cancellable event) {
        if (player.hasPermission("itemshops.admin")) {
            return true;
        }
        int radius = plugin.getConfigManager().getProtectionRadius();
        for (Shop shop : plugin.getShopManager().getShops()) {
            Location chest = shop.getLocation();
            if (!shop.isOwner(player)
                    && chest.getWorld().getName().equals(block.getWorld().getName())
                    && Math.abs(chest.getBlockX() - block.getX()) <= radius
                    && Math.abs(chest.getBlockY() - block.getY()) <= radius
                    && Math.abs(chest.getBlockZ() - block.getZ()) <= radius) {
                event.setCancelled(true);
                player.sendMessage(plugin.getConfigManager().getMessage("protected-area"));
                return false;
            }
        }
        return true;
    }
}
