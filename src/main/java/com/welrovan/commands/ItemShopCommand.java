/*
 * Handles the /itemshop command and its tab completion for players only, dispatching on the first
 * argument, which is lowercased. The create, remove and settings subcommands act on the chest the
 * player is looking at. They check permission, block type and shop existence, and remove and
 * settings also check ownership, before handing off to the ShopManager or a GUI. admin test
 * toggles test mode through TestModeManager, and admin resetstats resolves a player name to a UUID
 * for StatisticsManager. Most replies come from ConfigManager message keys, and unknown input
 * falls back to the help text.
 */
package com.welrovan.commands;

import com.welrovan.Main;
import com.welrovan.gui.LeaderboardGUI;
import com.welrovan.gui.ShopCreationGUI;
import com.welrovan.gui.ShopSettingsGUI;
import com.welrovan.gui.ShopsListGUI;
import com.welrovan.gui.StatisticsGUI;
import com.welrovan.models.Shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ItemShopCommand implements CommandExecutor, TabCompleter {
    
    private final Main plugin;
    
    public ItemShopCommand(Main plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
            // Every path returns true, so Bukkit never prints the usage string from the plugin
            // description.
            return true;
        }
        
        Player player = (Player) sender;
        
        // Show help when no subcommand is given
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }
        
        // Lowercasing lets "Create" or "CREATE" match the lowercase literals below.
        String subCommand = args[0].toLowerCase();
        
        if (subCommand.equals("create")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.create")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Get the block the player is looking at
            Block targetBlock = player.getTargetBlock((Set<Material>) null, 5);
            
            // Check if it's a chest
            if (targetBlock.getType() != Material.CHEST) {
                // getTargetBlock with a null set treats only air as see-through and looks at most
                // 5 blocks ahead, so a far or non-chest block fails here.
                player.sendMessage(plugin.getConfigManager().getMessage("not-a-chest"));
                return true;
            }
            
            // Check if it's a single chest (not double)
            Chest chest = (Chest) targetBlock.getState();
            // A single chest has 27 slots and a double chest 54, so any size above 27 means the
            // chest is joined to a neighbour and is rejected.
            if (chest.getInventory().getSize() > 27) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-double-chest"));
                return true;
            }
            
            // Check if shop already exists
            if (plugin.getShopManager().isShop(targetBlock.getLocation())) {
                // Refusing an existing shop keeps one shop per chest location.
                player.sendMessage(plugin.getConfigManager().getMessage("shop-already-exists"));
                return true;
            }
            
            // Open shop creation GUI
            new ShopCreationGUI(plugin, player, targetBlock.getLocation()).open();
            
            // The shop is created later by the GUI, not by this command.
            return true;
        } else if (subCommand.equals("remove")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.remove")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Get the block the player is looking at
            Block targetBlock = player.getTargetBlock((Set<Material>) null, 5);
            
            // Check if it's a chest
            if (targetBlock.getType() != Material.CHEST) {
                player.sendMessage(plugin.getConfigManager().getMessage("not-a-chest"));
                return true;
            }
            
            // Check if shop exists
            if (!plugin.getShopManager().isShop(targetBlock.getLocation())) {
                player.sendMessage(plugin.getConfigManager().getMessage("shop-doesnt-exist"));
                return true;
            }
            
            // Check if player is the owner
            if (!plugin.getShopManager().getShop(targetBlock.getLocation()).isOwner(player) && 
                !player.hasPermission("itemshops.admin")) {
                // Holders of itemshops.admin may remove shops they do not own.
                player.sendMessage(plugin.getConfigManager().getMessage("not-owner"));
                return true;
            }
            
            // Remove the shop
            if (plugin.getShopManager().removeShop(targetBlock.getLocation())) {
                // removeShop reports success as a boolean, which selects which message key is
                // sent.
                player.sendMessage(plugin.getConfigManager().getMessage("shop-removed"));
            } else {
                player.sendMessage(plugin.getConfigManager().getMessage("shop-remove-failed"));
            }
            
            return true;
        } else if (subCommand.equals("help")) {
            sendHelp(player);
            return true;
        } else if (subCommand.equals("admin")) {
            // Check if player has admin permission
            if (!player.hasPermission("itemshops.admin")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            if (args.length < 2) {
                // The usage text shows only the test form, but resetstats is also accepted.
                player.sendMessage("§cUsage: /itemshop admin test");
                return true;
            }
            
            if (args[1].equalsIgnoreCase("test")) {
                // Toggle test mode
                plugin.getTestModeManager().toggleTestMode(player.getUniqueId());
                
                if (plugin.getTestModeManager().isInTestMode(player.getUniqueId())) {
                    // The state is queried after the toggle, so the message reflects the new mode.
                    player.sendMessage("§aTest mode enabled. You can now test your own shops.");
                } else {
                    player.sendMessage("§cTest mode disabled. You can no longer test your own shops.");
                }
            } else if (args[1].equalsIgnoreCase("resetstats") && args.length == 3) {
                // Check if player has admin permission
                if (!player.hasPermission("itemshops.admin")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                
                String targetName = args[2];
                // An online player is tried first, and the offline lookup is used only when this
                // returns null.
                Player target = Bukkit.getPlayer(targetName);
                UUID targetUUID = null;
                
                if (target != null) {
                    // Player is online
                    targetUUID = target.getUniqueId();
                } else {
                    // Try to get offline player
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(targetName);
                    // getOfflinePlayer by name returns an object even for a name never seen on
                    // this server, so hasPlayedBefore is what filters out unknown names.
                    if (offlinePlayer.hasPlayedBefore()) {
                        targetUUID = offlinePlayer.getUniqueId();
                    }
                }
                
                if (targetUUID != null) {
                    // Reset player's trophies
                    plugin.getStatisticsManager().resetPlayerTrophies(targetUUID);
                    // The reply echoes the name as typed, not the stored name.
                    player.sendMessage("§aStatistics and trophies for " + targetName + " have been reset.");
                } else {
                    player.sendMessage("§cPlayer not found: " + targetName);
                }
            }
            
            // Any other second argument, or resetstats without exactly one name after it, reaches
            // here and returns with no message.
            return true;
        } else if (subCommand.equals("settings")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.settings")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Get the block the player is looking at
            Block targetBlock = player.getTargetBlock((Set<Material>) null, 5);
            
            // Check if it's a chest
            if (targetBlock.getType() != Material.CHEST) {
                player.sendMessage(plugin.getConfigManager().getMessage("not-a-chest"));
                return true;
            }
            
            // Check if shop exists
            if (!plugin.getShopManager().isShop(targetBlock.getLocation())) {
                player.sendMessage(plugin.getConfigManager().getMessage("shop-doesnt-exist"));
                return true;
            }
            
            // Check if player is the owner
            Shop shop = plugin.getShopManager().getShop(targetBlock.getLocation());
            // The shop fetched for the ownership check is the same object passed to the settings
            // GUI.
            if (!shop.isOwner(player) && !player.hasPermission("itemshops.admin")) {
                player.sendMessage(plugin.getConfigManager().getMessage("not-owner"));
                return true;
            }
            
            // Open shop settings GUI
            new ShopSettingsGUI(plugin, player, shop).open();
            
            return true;
        } else if (subCommand.equals("shops")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.use")) {
                // shops, stats and leaderboard need only itemshops.use and no target block.
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Open shops list GUI
            new ShopsListGUI(plugin, player).open();
            
            return true;
        } else if (subCommand.equals("stats")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.use")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Open statistics GUI
            new StatisticsGUI(plugin, player, true).open();
            
            // The stats view opens for the sender only, as no target player can be named.
            return true;
        } else if (subCommand.equals("leaderboard")) {
            // Check if player has permission
            if (!player.hasPermission("itemshops.use")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            
            // Open leaderboard GUI
            new LeaderboardGUI(plugin, player).open();
            
            return true;
        }
        
        // Any unrecognised first argument shows the help text instead of an error.
        sendHelp(player);
        return true;
    }
    
    private void sendHelp(Player player) {
        player.sendMessage("§6§l===== ItemShops Help =====");
        player.sendMessage("§e/itemshop create §7- Create a new shop (look at a chest)");
        player.sendMessage("§e/itemshop remove §7- Remove a shop (look at a chest)");
        player.sendMessage("§e/itemshop help §7- Show this help message");
        player.sendMessage("§e/itemshop admin test §7- Toggle test mode for your own shops");
        // The admin test line is shown to everyone, while the resetstats line is shown only to
        // holders of itemshops.admin.
        if (player.hasPermission("itemshops.admin")) {
            player.sendMessage("§e/itemshop admin resetstats <player> §7- Reset a player's statistics and trophies");
        }
        player.sendMessage("§e/itemshop settings §7- Modify your shop settings (look at a chest)");
        player.sendMessage("§e/itemshop shops §7- View and manage all your shops");
        player.sendMessage("§e/itemshop stats §7- View your shop statistics and trophies");
        player.sendMessage("§e/itemshop leaderboard §7- View the shop leaderboards");
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Matching is a case-insensitive prefix test, so typing "s" offers settings, shops and
        // stats in list order.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>(Arrays.asList("create", "remove", "help", "admin", "settings", "shops", "stats", "leaderboard"));
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("admin")) {
            // Second-argument completion is offered only after admin, where "re" yields
            // resetstats.
            List<String> completions = new ArrayList<>(Arrays.asList("test", "resetstats"));
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("resetstats")) {
            // Provide a list of online player names for tab completion
            List<String> completions = new ArrayList<>();
            // Only online players are suggested, though the command itself also accepts offline
            // names.
            for (Player player : Bukkit.getOnlinePlayers()) {
                completions.add(player.getName());
            }
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList());
        }
        
        // An empty list suggests nothing, whereas returning null would let Bukkit fall back to
        // online player names.
        return new ArrayList<>();
    }
}
