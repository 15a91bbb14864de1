/*
 * Tracks which trophy tiers each player holds, as a map from UUID to a set of tier names. The map
 * is read from statistics.yml once in the constructor and written back whole by save after each
 * change. checkTrophies compares an online owner's summed shop sales with each tier's configured
 * requirement and awards the missing tiers. getGlobalStats and resetPlayerTrophies combine this
 * map with the shop manager's sales counters.
 */
package com.welrovan.managers;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The trophies (bronze, silver, gold) each player has earned, kept in statistics.yml. Other
 * managers are reached through the plugin at call time, since Main builds this one first.
 */
public class StatisticsManager {

    /**
     * This order sets the order in which tiers are checked and their messages sent.
     */
    private static final String[] LEVELS = {"bronze", "silver", "gold"};

    private final Main plugin;
    private final File file;
    private final FileConfiguration data;
    /**
     * Each tier is held at most once per player; a player with no trophies has no entry.
     */
    private final Map<UUID, Set<String>> trophies = new HashMap<>();

    public StatisticsManager(Main plugin) {
        this.plugin = plugin;
        file = new File(plugin.getDataFolder(), "statistics.yml");
        data = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = data.getConfigurationSection("trophies");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                // Each key must parse as a UUID; its list is copied into a mutable set so later
                // awards can add to it.
                trophies.put(UUID.fromString(key), new HashSet<>(section.getStringList(key)));
            }
        }
    }

    private void save() {
        // createSection puts a fresh section in place of the old one, so a player removed from the
        // map also leaves the file.
        ConfigurationSection section = data.createSection("trophies");
        for (Map.Entry<UUID, Set<String>> entry : trophies.entrySet()) {
            section.set(entry.getKey().toString(), new ArrayList<>(entry.getValue()));
        }
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save statistics.yml: " + e.getMessage());
        }
    }

    private static String capitalize(String level) {
        // Example: "silver" becomes "Silver"; used both in the award message and in the
        // playersWith keys.
        return Character.toUpperCase(level.charAt(0)) + level.substring(1);
    }

    /**
     * Awards each trophy whose requirement the owner's total sales reach, with its message and
     * (when enabled) XP levels. Does nothing while the owner is offline; the join calls it again.
     */
    public void checkTrophies(UUID owner) {
        Player player = Bukkit.getPlayer(owner);
        if (player == null) {
            return;
        }
        int sales = plugin.getShopManager().getTotalPlayerSales(owner);
        boolean changed = false;
        for (String level : LEVELS) {
            // Several tiers can be won in one call. For example, with requirements of 10, 50 and
            // 100, an owner with 60 sales and no trophies gets bronze and silver together.
            if (sales >= plugin.getConfigManager().getTrophySalesRequirement(level) && !hasTrophy(owner, level)) {
                trophies.computeIfAbsent(owner, k -> new HashSet<>()).add(level);
                changed = true;
                player.sendMessage("§6§lTrophy earned! §eYou earned the " + capitalize(level) + " Trophy.");
                if (plugin.getConfigManager().isXpRewardsEnabled()) {
                    int xp = plugin.getConfigManager().getTrophyXpReward(level);
                    player.giveExpLevels(xp);
                    player.sendMessage("§a+" + xp + " XP levels");
                }
            }
        }
        // The file is saved once after the loop, and only if a tier was added.
        if (changed) {
            save();
        }
    }

    public boolean hasTrophy(UUID uuid, String level) {
        Set<String> earned = trophies.get(uuid);
        // An unknown player has no set and counts as holding nothing.
        return earned != null && earned.contains(level);
    }

    public String getTrophyStatus(UUID uuid, String level) {
        return hasTrophy(uuid, level) ? "§aEarned" : "§cNot earned";
    }

    /**
     * Keys: totalShops, totalSales (over all shops), playersWithBronze/Silver/Gold.
     */
    public Map<String, Integer> getGlobalStats() {
        Map<String, Integer> stats = new HashMap<>();
        int sales = 0;
        for (Shop shop : plugin.getShopManager().getShops()) {
            sales += shop.getSales();
        }
        stats.put("totalShops", plugin.getShopManager().getShops().size());
        stats.put("totalSales", sales);
        for (String level : LEVELS) {
            int holders = 0;
            for (Set<String> earned : trophies.values()) {
                if (earned.contains(level)) {
                    holders++;
                }
            }
            stats.put("playersWith" + capitalize(level), holders);
        }
        return stats;
    }

    /**
     * Takes the player's trophies, sets their shops' sales to 0 and clears them from the boards.
     */
    public void resetPlayerTrophies(UUID uuid) {
        // Sales are zeroed along with the trophies, so a later checkTrophies starts from 0 and
        // doesn't hand back the same tiers right away.
        trophies.remove(uuid);
        save();
        for (Shop shop : plugin.getShopManager().getPlayerShops(uuid)) {
            shop.setSales(0);
        }
        plugin.getShopManager().saveAllShops();
        // The leaderboard is reset last, once the shops hold their zeroed sales.
        plugin.getLeaderboardManager().resetPlayer(uuid);
    }
}
