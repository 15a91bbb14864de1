/*
 * On each join, stores the player's current name for the leaderboards, then checks trophies by
 * UUID.
 */
package com.welrovan.listeners;

import com.welrovan.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Records the joining player's name for the leaderboards and gives trophies reached while away.
 */
public class PlayerJoinListener implements Listener {

    private final Main plugin;

    public PlayerJoinListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A save only happens when the name differs from the stored one.
        plugin.getLeaderboardManager().updatePlayerName(player.getUniqueId(), player.getName());
        plugin.getStatisticsManager().checkTrophies(player.getUniqueId());
    }
}
