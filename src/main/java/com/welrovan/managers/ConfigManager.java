/*
 * Loads the plugin's config.yml, adds any keys missing from it using a built-in table of defaults,
 * and then serves typed, colour-translated values to the rest of the plugin. The constructor fills
 * the defaults table and then merges it into the loaded configuration. The getters read only from
 * the cached configuration object. The reload method re-reads the file and repeats the same merge,
 * so keys added later to the table appear in existing files without overwriting values that
 * administrators have changed.
 */
package com.welrovan.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    private FileConfiguration config;
    /**
     * Keys are dotted paths, so setting one creates nested YAML sections, for example shop then
     * trophy-requirements then bronze. Because a HashMap does not keep insertion order, newly
     * added keys are written in no particular order.
     */
    private final Map<String, Object> defaultValues = new HashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // Must run before loadConfig, because loadConfig only merges what this map already holds;
        // in the other order nothing would be filled in.
        setupDefaultValues();
        loadConfig();
    }

    private void setupDefaultValues() {
        // Prefix and messages
        defaultValues.put("prefix", "&8[&6ItemShops&8]");
        defaultValues.put("messages.player-only", "&cThis command can only be used by players.");
        defaultValues.put("messages.no-permission", "&cYou don't have permission to use this command.");
        defaultValues.put("messages.not-a-chest", "&cYou must be looking at a chest.");
        defaultValues.put("messages.no-double-chest", "&cYou cannot create a shop with a double chest.");
        defaultValues.put("messages.shop-created", "&aShop created successfully!");
        defaultValues.put("messages.shop-removed", "&aShop removed successfully!");
        defaultValues.put("messages.shop-already-exists", "&cThis chest is already a shop.");
        defaultValues.put("messages.shop-doesnt-exist", "&cThis chest is not a shop.");
        defaultValues.put("messages.shop-create-failed", "&cFailed to create shop.");
        defaultValues.put("messages.shop-remove-failed", "&cFailed to remove shop.");
        defaultValues.put("messages.enter-quantity", "&aEnter the quantity you want to purchase in chat:");
        defaultValues.put("messages.not-enough-items", "&cThe shop doesn't have enough items.");
        // Placeholders such as %amount% and %price_item% are stored as literal text; no method
        // here replaces them, so the caller must do the substitution on the returned string.
        defaultValues.put("messages.purchase-successful", "&aYou purchased %amount%x %item% for %price_amount%x %price_item%.");
        defaultValues.put("messages.seller-notification", "&a%player% purchased %amount%x %item% from your shop for %price_amount%x %price_item%.");
        defaultValues.put("messages.invalid-number", "&cPlease enter a valid number.");
        defaultValues.put("messages.chest-in-use", "&cThis chest is already being used by another player!");
        defaultValues.put("messages.not-owner", "&cYou are not the owner of this shop.");
        defaultValues.put("messages.protected-area", "&cYou cannot build here. This area is protected by a shop.");
        defaultValues.put("messages.incomplete-shop", "&cYou must set both selling and price items.");
        // %status% is left for the caller to fill in, the same as the other placeholders.
        defaultValues.put("messages.hologram-toggled", "&aHologram visibility has been %status%!");
        defaultValues.put("messages.notifications-toggled", "&aPurchase notifications have been %status%!");
        defaultValues.put("messages.selling-amount-updated", "&aSelling amount has been updated to %amount%!");
        defaultValues.put("messages.price-amount-updated", "&aPrice amount has been updated to %amount%!");
        defaultValues.put("messages.not-enough-payment", "&cYou don't have enough %amount%x %item% to make this purchase.");
        // Upgrade system messages
        defaultValues.put("messages.feature-locked", "&cThis feature is locked. Upgrade your shop to access it.");
        defaultValues.put("messages.shop-upgraded", "&aYour shop has been upgraded to level %level%!");
        defaultValues.put("messages.not-enough-upgrade-resources", "&cYou need %amount%x %item% to upgrade this shop.");
        defaultValues.put("messages.chest-not-found", "&cThe shop chest could not be found.");

        // General shop settings
        defaultValues.put("shop.hologram-height", 2.0);
        defaultValues.put("shop.protection-radius", 1);

        // Upgrade system settings
        defaultValues.put("shop.upgrade-system-enabled", false); // Disabled by default
        // The getters below repeat these literal numbers as their own fallbacks, so a changed
        // default must be changed in both places or the two will disagree.
        defaultValues.put("shop.upgrade-cost-level2", 100); // Cost for upgrading to level 2
        defaultValues.put("shop.upgrade-cost-level3", 500); // Cost for upgrading to level 3
        defaultValues.put("shop.upgrade-currency", "EMERALD"); // Material used for upgrades

        // Trophy and XP settings
        defaultValues.put("shop.trophy-requirements.bronze", 10);
        defaultValues.put("shop.trophy-requirements.silver", 50);
        defaultValues.put("shop.trophy-requirements.gold", 100);
        defaultValues.put("shop.trophy-rewards.bronze", 5);
        defaultValues.put("shop.trophy-rewards.silver", 10);
        defaultValues.put("shop.trophy-rewards.gold", 20);

        // XP rewards settings
        defaultValues.put("shop.xp-rewards-enabled", true);
    }

    private void loadConfig() {
        // saveDefaultConfig copies the bundled config.yml only when no file exists yet, so an
        // administrator's existing file is never replaced here.
        plugin.saveDefaultConfig();
        this.config = plugin.getConfig();

        // Set default values for any missing keys
        boolean needsSave = false;
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            // This checks only that the path exists. A key that is present with an unexpected type
            // is kept as it is and is not replaced by the default.
            if (!config.contains(entry.getKey())) {
                config.set(entry.getKey(), entry.getValue());
                needsSave = true;
            }
        }

        // The file is written only when at least one key was added, so a complete config is not
        // rewritten on every start. If saving fails, the defaults still sit in memory, so the
        // getters keep working for this session.
        if (needsSave) {
            try {
                config.save(new File(plugin.getDataFolder(), "config.yml"));
                plugin.getLogger().info("Added missing configuration options with default values.");
            } catch (IOException e) {
                plugin.getLogger().warning("Could not save updated configuration: " + e.getMessage());
            }
        }
    }

    public String getPrefix() {
        // Each '&' followed by a valid colour or format code becomes Minecraft's section-sign
        // code, so the default renders as dark-grey brackets around gold text.
        return ChatColor.translateAlternateColorCodes('&', config.getString("prefix", "&8[&6ItemShops&8]"));
    }

    public String getMessage(String path) {
        // A missing path returns a visible "Message not found" line instead of null, so callers
        // always receive a printable string.
        String message = config.getString("messages." + path, "Message not found: " + path);
        // The "&r" resets formatting after the prefix, so the prefix's closing colour does not
        // carry into the message. For example, "shop-created" produces the prefix, then a reset,
        // then green text. The prefix is already translated, and the second translation converts
        // the reset code and the message's own codes.
        return ChatColor.translateAlternateColorCodes('&', getPrefix() + " &r" + message);
    }

    public String getRawMessage(String path) {
        // This uses the same lookup and fallback as getMessage but adds no prefix, for callers
        // that build their own line around the text.
        String message = config.getString("messages." + path, "Message not found: " + path);
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public double getHologramHeight() {
        return config.getDouble("shop.hologram-height", 2.0);
    }

    public int getProtectionRadius() {
        return config.getInt("shop.protection-radius", 1);
    }

    // Upgrade system getters
    public boolean isUpgradeSystemEnabled() {
        return config.getBoolean("shop.upgrade-system-enabled", false);
    }

    public int getUpgradeCostLevel2() {
        return config.getInt("shop.upgrade-cost-level2", 100);
    }

    public int getUpgradeCostLevel3() {
        return config.getInt("shop.upgrade-cost-level3", 500);
    }

    /**
     * Returns the name exactly as it is configured. Nothing here checks that it names a real
     * material.
     */
    public String getUpgradeCurrency() {
        return config.getString("shop.upgrade-currency", "EMERALD");
    }

    // Trophy requirement getters
    public int getTrophySalesRequirement(String level) {
        // The level name is matched case-insensitively, so "Silver" reads the silver path and
        // returns 50 by default. An unknown name returns 0, and a null name throws before the
        // switch.
        switch (level.toLowerCase()) {
            case "bronze":
                return config.getInt("shop.trophy-requirements.bronze", 10);
            case "silver":
                return config.getInt("shop.trophy-requirements.silver", 50);
            case "gold":
                return config.getInt("shop.trophy-requirements.gold", 100);
            default:
                return 0;
        }
    }

    public int getTrophyXpReward(String level) {
        // This follows the same matching as the sales requirement: unknown levels give 0 XP, and
        // the defaults are 5, 10 and 20.
        switch (level.toLowerCase()) {
            case "bronze":
                return config.getInt("shop.trophy-rewards.bronze", 5);
            case "silver":
                return config.getInt("shop.trophy-rewards.silver", 10);
            case "gold":
                return config.getInt("shop.trophy-rewards.gold", 20);
            default:
                return 0;
        }
    }

    public boolean isXpRewardsEnabled() {
        return config.getBoolean("shop.xp-rewards-enabled", true);
    }

    public void reloadConfig() {
        // Re-reads the file from disk, so any in-memory values that were never saved are discarded
        // before the merge below runs again.
        plugin.reloadConfig();
        this.config = plugin.getConfig();

        // Set default values for any missing keys
        boolean needsSave = false;
        // This merge is the same as the one in loadConfig; a change to either copy should be made
        // in the other as well.
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            if (!config.contains(entry.getKey())) {
                config.set(entry.getKey(), entry.getValue());
                needsSave = true;
            }
        }

        if (needsSave) {
            try {
                // Writes to the same config.yml in the plugin data folder that loadConfig uses, so
                // both paths keep one file on disk.
                config.save(new File(plugin.getDataFolder(), "config.yml"));
                plugin.getLogger().info("Added missing configuration options with default values.");
            } catch (IOException e) {
                plugin.getLogger().warning("Could not save updated configuration: " + e.getMessage());
            }
        }
    }
}
