/*
 * Starts and stops the item-shop plugin and holds the shared managers that the command and
 * listeners reach through the getters. On enable it stores the static instance, makes sure the
 * data folder and default config exist, then builds the config, shop, test-mode, statistics and
 * leaderboard managers in that order. After that it registers the /itemshop executor and three
 * event listeners, and schedules a one-time shop validation. Disable and reload both save shops
 * and remove holograms before anything else happens.
 */
package com.welrovan;

import com.welrovan.commands.ItemShopCommand;
import com.welrovan.listeners.ChestInteractListener;
import com.welrovan.listeners.PlayerJoinListener;
import com.welrovan.listeners.ShopProtectionListener;
import com.welrovan.managers.ConfigManager;
import com.welrovan.managers.LeaderboardManager;
import com.welrovan.managers.ShopManager;
import com.welrovan.managers.StatisticsManager;
import com.welrovan.managers.TestModeManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    private ConfigManager configManager;
    private ShopManager shopManager;
    private TestModeManager testModeManager;
    private StatisticsManager statisticsManager;
    private LeaderboardManager leaderboardManager;
    /**
     * Assigned only in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static Main instance;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Log server version
        getLogger().info("Server version: " + Bukkit.getBukkitVersion());
        getLogger().info("Running compatibility mode for versions 1.16 to 1.21");
        
        // Create plugin folder if it doesn't exist
        if (!getDataFolder().exists()) {
            // The folder is created before the config and managers are set up so that later file
            // writes have a parent directory; mkdir makes only this last level and its result is
            // ignored.
            getDataFolder().mkdir();
        }
        
        // Initialize config manager
        saveDefaultConfig();
        // saveDefaultConfig copies the bundled config.yml only when no file exists yet, so
        // ConfigManager always finds a config on disk and an edited one is never overwritten.
        configManager = new ConfigManager(this);
        
        // Initialize shop manager
        shopManager = new ShopManager(this);
        
        // Initialize test mode manager
        testModeManager = new TestModeManager();
        
        // Initialize statistics manager
        statisticsManager = new StatisticsManager(this);
        
        // Initialize leaderboard manager
        leaderboardManager = new LeaderboardManager(this);
        
        // Register commands
        getCommand("itemshop").setExecutor(new ItemShopCommand(this));
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new ChestInteractListener(this), this);
        // Each listener gets this plugin and reaches the managers through the getters, so all the
        // managers must be built before this point.
        getServer().getPluginManager().registerEvents(new ShopProtectionListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        
        // Schedule shop validation after 2 seconds (40 ticks)
        getServer().getScheduler().runTaskLater(this, () -> {
            // The task runs once on the main thread after enable has returned, at 20 ticks per
            // second.
            shopManager.validateAllShops();
        }, 40L);
        
        getLogger().info("ItemShops has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Save all shops
        if (shopManager != null) {
            // The null check covers a plugin that failed during onEnable before shopManager was
            // assigned; saving happens before hologram removal.
            shopManager.saveAllShops();
            // Remove all holograms
            shopManager.removeAllHolograms();
        }
        
        getLogger().info("ItemShops has been disabled!");
    }
    
    public void reload() {
        // Save all shops first
        if (shopManager != null) {
            // Shops are saved first so that in-memory changes are written before reloadShops runs.
            shopManager.saveAllShops();
            // Remove all holograms
            shopManager.removeAllHolograms();
        }
        
        // Reload configuration
        configManager.reloadConfig();
        
        // Reload all shops
        shopManager.reloadShops();
        
        getLogger().info("ItemShops has been reloaded!");
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public ShopManager getShopManager() {
        return shopManager;
    }
    
    public TestModeManager getTestModeManager() {
        return testModeManager;
    }
    
    public StatisticsManager getStatisticsManager() {
        return statisticsManager;
    }
    
    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }
    
    /**
     * Static access for code that holds no Main reference; it returns the same object as the one
     * passed to constructors.
     */
    public static Main getInstance() {
        return instance;
    }
}
