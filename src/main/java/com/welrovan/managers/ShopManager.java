/*
 * Keeps every shop in a map from a block key (world name plus whole block coordinates) to its
 * Shop, in creation order, and tracks each shop's invisible armour-stand label in a second map
 * under the same key. createShop and removeShop change the map, update the label and rewrite all
 * of shops.yml in one go. The constructor fills the map from the file but spawns no labels, so
 * reloadShops or validateAllShops must run before any label shows.
 */
package com.welrovan.managers;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Holds every shop, keyed by its chest's block, keeps them in shops.yml and shows their holograms.
 */
public class ShopManager {
    private final Main plugin;
    private final File file;
    /**
     * Insertion order is kept, so saveAllShops writes the shops in the order they were created or
     * loaded.
     */
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    /**
     * Only stands actually spawned get an entry; a shop whose hologram is off or locked has none.
     */
    private final Map<String, ArmorStand> holograms = new HashMap<>();
    
    public ShopManager(Main plugin) {
        this.plugin = plugin;
        // Only the path is fixed here; if the file is missing, loadShops finds no shops section
        // and starts with none.
        this.file = new File(plugin.getDataFolder(), "shops.yml");
        loadShops();
    }
    
    /**
     * The key of the block holding a location, so any location inside that block finds its shop.
     */
    private static String key(Location location) {
        // Example: world "world" at x 0.7, y 64.2, z -0.3 gives "world,0,64,-1", because the block
        // coordinates are floored.
        return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + ","
                + location.getBlockZ();
    }
    
    /**
     * @return false when that block is already a shop
     */
    public boolean createShop(Player owner, Location location, ItemStack sellingItem, int sellingAmount,
                              ItemStack priceItem, int priceAmount) {
        // This check comes first, so a second create on the same block keeps the first shop and
        // spawns nothing.
        if (isShop(location)) {
            return false;
        }
        // The block's own location is stored, so keys built later from the shop match this one and
        // the hologram offset lands on the block's centre.
        Shop shop = new Shop(owner.getUniqueId(), owner.getName(), location.getBlock().getLocation(),
                sellingItem, sellingAmount, priceItem, priceAmount);
        shops.put(key(location), shop);
        // The shop enters the map before the save, since saveAllShops writes only what the map
        // holds.
        updateHologram(shop);
        saveAllShops();
        return true;
    }
    
    public boolean isShop(Location location) {
        return shops.containsKey(key(location));
    }
    
    public Shop getShop(Location location) {
        return shops.get(key(location));
    }
    
    /**
     * Removes the shop and its hologram.
     * @return true when a shop stood there
     */
    public boolean removeShop(Location location) {
        Shop shop = shops.remove(key(location));
        if (shop == null) {
            return false;
        }
        removeHologram(shop);
        saveAllShops();
        return true;
    }
    
    public Collection<Shop> getShops() {
        // This is the map's live view, so iterating it while shops are added or removed can throw
        // ConcurrentModificationException.
        return shops.values();
    }
    
    public List<Shop> getPlayerShops(UUID ownerUUID) {
        List<Shop> result = new ArrayList<>();
        for (Shop shop : shops.values()) {
            if (shop.getOwnerUUID().equals(ownerUUID)) {
                result.add(shop);
            }
        }
        return result;
    }
    
    /**
     * Sums the owner's sales counters; for example, shops with 2 and 5 sales give 7, and an owner
     * with no shops gets 0.
     */
    public int getTotalPlayerSales(UUID ownerUUID) {
        int total = 0;
        for (Shop shop : getPlayerShops(ownerUUID)) {
            total += shop.getSales();
        }
        return total;
    }
    
    /**
     * Writes every shop to shops.yml, the items as placed.
     */
    public void saveAllShops() {
        // A new, empty configuration is built each time, so a shop removed from the map also
        // disappears from the file.
        YamlConfiguration data = new YamlConfiguration();
        int index = 0;
        for (Shop shop : shops.values()) {
            // Sections are numbered 0, 1, 2 and so on, afresh on each save, so a shop's number
            // changes when an earlier shop is removed.
            ConfigurationSection section = data.createSection("shops." + index++);
            Location location = shop.getLocation();
            section.set("owner", shop.getOwnerUUID().toString());
            section.set("owner-name", shop.getOwnerName());
            section.set("world", location.getWorld().getName());
            section.set("x", location.getBlockX());
            section.set("y", location.getBlockY());
            section.set("z", location.getBlockZ());
            // Whole ItemStacks are written, so names and meta come back through getItemStack on
            // load.
            section.set("selling-item", shop.getSellingItem());
            section.set("selling-amount", shop.getSellingAmount());
            section.set("price-item", shop.getPriceItem());
            section.set("price-amount", shop.getPriceAmount());
            section.set("sales", shop.getSales());
            section.set("hologram", shop.isHologramEnabled());
            section.set("notifications", shop.isNotificationsEnabled());
            section.set("level", shop.getLevel());
        }
        // A failed write is only logged, and the shops in memory are left as they were.
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save shops: " + e.getMessage());
        }
    }
    
    /**
     * Replaces the shops in memory with those in shops.yml, skipping any whose world is not loaded.
     */
    private void loadShops() {
        // Clearing first means shops gone from the file don't linger in memory; holograms are not
        // touched here.
        shops.clear();
        ConfigurationSection all = YamlConfiguration.loadConfiguration(file).getConfigurationSection("shops");
        if (all == null) {
            return;
        }
        for (String id : all.getKeys(false)) {
            ConfigurationSection section = all.getConfigurationSection(id);
            World world = Bukkit.getWorld(section.getString("world"));
            // A skipped shop is absent from the map, so the next saveAllShops leaves it out of the
            // file.
            if (world == null) {
                plugin.getLogger().warning("Skipped shop " + id + ": world " + section.getString("world") + " is not loaded.");
                continue;
            }
            Location location = new Location(world, section.getInt("x"), section.getInt("y"), section.getInt("z"));
            Shop shop = new Shop(UUID.fromString(section.getString("owner")), section.getString("owner-name"), location,
                    section.getItemStack("selling-item"), section.getInt("selling-amount"),
                    section.getItemStack("price-item"), section.getInt("price-amount"));
            shop.setSales(section.getInt("sales"));
            // These defaults cover entries that lack the keys and equal the values a new Shop
            // starts with.
            shop.setHologramEnabled(section.getBoolean("hologram", true));
            shop.setNotificationsEnabled(section.getBoolean("notifications", true));
            shop.setLevel(section.getInt("level", 1));
            shops.put(key(location), shop);
        }
    }
    
    /**
     * Loads shops.yml again and shows the holograms.
     */
    public void reloadShops() {
        // Each updateHologram first removes the stand tracked under that shop's key, so a shop
        // present before the reload doesn't end up with two stands.
        loadShops();
        for (Shop shop : shops.values()) {
            updateHologram(shop);
        }
    }
    
    /**
     * Drops, and logs, each shop whose block is no longer a chest, and shows the holograms of the rest.
     */
    public void validateAllShops() {
        boolean changed = false;
        // Removing through the values iterator takes the entry out of the map while the loop
        // continues.
        Iterator<Shop> iterator = shops.values().iterator();
        while (iterator.hasNext()) {
            Shop shop = iterator.next();
            // Only a plain CHEST counts; any other type, including a trapped chest or air, makes
            // the shop count as gone.
            if (shop.getLocation().getBlock().getType() != Material.CHEST) {
                iterator.remove();
                removeHologram(shop);
                changed = true;
                plugin.getLogger().warning("Removed the shop of " + shop.getOwnerName() + " at " + key(shop.getLocation())
                        + ": its chest is gone.");
            } else {
                updateHologram(shop);
            }
        }
        // The file is rewritten only when at least one shop was dropped.
        if (changed) {
            saveAllShops();
        }
    }
    
    /**
     * True when the upgrade system is off, or when the shop has reached the level that unlocks a feature.
     */
    public boolean isFeatureUnlocked(Shop shop, int level) {
        // Example: with upgrades on, a level 1 shop asking for level 2 gets false and a level 2 or
        // 3 shop gets true; with upgrades off, any level passes.
        return !plugin.getConfigManager().isUpgradeSystemEnabled() || shop.getLevel() >= level;
    }
    
    /**
     * Removes the shop's hologram and shows it again, with the current offer, when its setting is on
     * and unlocked (a level 2 feature).
     */
    public void updateHologram(Shop shop) {
        // Removing first keeps at most one stand per shop, and a shop whose hologram is turned off
        // simply stays without one.
        removeHologram(shop);
        if (!shop.isHologramEnabled() || !isFeatureUnlocked(shop, 2)) {
            return;
        }
        // Adding 0.5 on x and z centres the stand over the block; the height comes from the
        // config.
        Location location = shop.getLocation().clone().add(0.5, plugin.getConfigManager().getHologramHeight(), 0.5);
        ArmorStand hologram = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
        hologram.setVisible(false);
        hologram.setGravity(false);
        hologram.setMarker(true);
        // The name reads "§e16x diamond §7for §a4x emerald" for an offer of 16 diamonds for 4
        // emeralds.
        hologram.setCustomName("§e" + shop.getSellingAmount() + "x " + getItemName(shop.getSellingItem()) + " §7for §a"
                + shop.getPriceAmount() + "x " + getItemName(shop.getPriceItem()));
        hologram.setCustomNameVisible(true);
        // The stand is stored under the chest's key so that removeHologram and removeAllHolograms
        // can find and delete it.
        holograms.put(key(shop.getLocation()), hologram);
    }
    
    private void removeHologram(Shop shop) {
        ArmorStand hologram = holograms.remove(key(shop.getLocation()));
        if (hologram != null) {
            hologram.remove();
        }
    }
    
    public void removeAllHolograms() {
        for (ArmorStand hologram : holograms.values()) {
            hologram.remove();
        }
        // The map is cleared after the loop, because removing entries inside the for-each would
        // throw.
        holograms.clear();
    }
    
    /**
     * The item's display name when it has one, else its material in lower case, e.g. "diamond".
     */
    public static String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        // Example: DIAMOND_BLOCK becomes "diamond block"; a display name is returned exactly as
        // set, colour codes included.
        return item.getType().name().toLowerCase().replace('_', ' ');
    }
}
