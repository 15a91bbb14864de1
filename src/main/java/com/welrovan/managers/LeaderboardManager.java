package com.welrovan.managers;

import com.welrovan.Main;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Counts the offers each owner sold today, this month and all time, and remembers player names.
 * Kept in leaderboard.yml. The daily and monthly boards store the day and month they belong to and
 * start from zero once the server's date leaves them.
 */
public class LeaderboardManager {

    private final Main plugin;
    private final File file;
    private final FileConfiguration data;
    private final Map<UUID, Integer> daily;
    private final Map<UUID, Integer> monthly;
    private final Map<UUID, Integer> allTime;
    private final Map<UUID, String> names = new HashMap<>();
    private String day;
    private String month;

    public LeaderboardManager(Main plugin) {
        this.plugin = plugin;
        file = new File(plugin.getDataFolder(), "leaderboard.yml");
        data = YamlConfiguration.loadConfiguration(file);
        daily = load("daily");
        monthly = load("monthly");
        allTime = load("alltime");
        ConfigurationSection section = data.getConfigurationSection("names");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                names.put(UUID.fromString(key), section.getString(key));
            }
        }
        day = data.getString("day", "");
        month = data.getString("month", "");
    }

    private Map<UUID, Integer> load(String path) {
        Map<UUID, Integer> board = new HashMap<>();
        ConfigurationSection section = data.getConfigurationSection(path);
        if (section != null) {
            for (String key : section.getKeys(false)) {
                board.put(UUID.fromString(key), section.getInt(key));
            }
        }
        return board;
    }

    /**
     * Empties the daily board when today is not the day it holds, and the monthly one likewise.
     * A stale file is cleared the same way on the next call after loading.
     */
    private void roll() {
        String today = LocalDate.now().toString();
        if (!today.equals(day)) {
            daily.clear();
            day = today;
        }
        if (!today.substring(0, 7).equals(month)) {
            monthly.clear();
            month = today.substring(0, 7);
        }
    }

    private void save() {
        data.set("day", day);
        data.set("month", month);
        write("daily", daily);
        write("monthly", monthly);
        write("alltime", allTime);
        write("names", names);
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save leaderboard.yml: " + e.getMessage());
        }
    }

    private void write(String path, Map<UUID, ?> map) {
        ConfigurationSection section = data.createSection(path);
        for (Map.Entry<UUID, ?> entry : map.entrySet()) {
            section.set(entry.getKey().toString(), entry.getValue());
        }
    }

    /**
     * Adds quantity (the number of offers bought) to the owner's three boards.
     */
    public void recordSale(UUID owner, int quantity) {
        roll();
        daily.merge(owner, quantity, Integer::sum);
        monthly.merge(owner, quantity, Integer::sum);
        allTime.merge(owner, quantity, Integer::sum);
        save();
    }

    public void updatePlayerName(UUID uuid, String name) {
        if (!name.equals(names.put(uuid, name))) {
            save();
        }
    }

    /**
     * Removes the player from the three boards; the name is kept.
     */
    public void resetPlayer(UUID uuid) {
        daily.remove(uuid);
        monthly.remove(uuid);
        allTime.remove(uuid);
        save();
    }

    public int getPlayerDailySales(UUID uuid) {
        roll();
        return daily.getOrDefault(uuid, 0);
    }

    public int getPlayerMonthlySales(UUID uuid) {
        roll();
        return monthly.getOrDefault(uuid, 0);
    }

    public int getPlayerAllTimeSales(UUID uuid) {
        return allTime.getOrDefault(uuid, 0);
    }

    public List<Map.Entry<UUID, Integer>> getTopSellersDaily(int limit) {
        return top(daily, limit);
    }

    public List<Map.Entry<UUID, Integer>> getTopSellersMonthly(int limit) {
        return top(monthly, limit);
    }

    public List<Map.Entry<UUID, Integer>> getTopSellersAllTime(int limit) {
        return top(allTime, limit);
    }

    /**
     * 1 for the top seller, 0 when the player has no sales on the board.
     */
    public int getPlayerRankDaily(UUID uuid) {
        return rank(daily, uuid);
    }

    public int getPlayerRankMonthly(UUID uuid) {
        return rank(monthly, uuid);
    }

    public int getPlayerRankAllTime(UUID uuid) {
        return rank(allTime, uuid);
    }

    /**
     * Most sales first; equal counts in UUID order, so ranks never flip between calls.
     */
    private List<Map.Entry<UUID, Integer>> sorted(Map<UUID, Integer> board) {
        roll();
        List<Map.Entry<UUID, Integer>> list = new ArrayList<>(board.entrySet());
        list.sort((a, b) -> a.getValue().equals(b.getValue())
                ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        return list;
    }

    private List<Map.Entry<UUID, Integer>> top(Map<UUID, Integer> board, int limit) {
        List<Map.Entry<UUID, Integer>> list = sorted(board);
        return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
    }

    private int rank(Map<UUID, Integer> board, UUID uuid) {
        List<Map.Entry<UUID, Integer>> list = sorted(board);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(uuid)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The name last seen at a join, else the server's name for the player, else "Unknown".
     */
    public String getPlayerName(UUID uuid) {
        String name = names.get(uuid);
        if (name == null) {
            name = Bukkit.getOfflinePlayer(uuid).getName();
        }
        return name != null ? name : "Unknown";
    }
}
