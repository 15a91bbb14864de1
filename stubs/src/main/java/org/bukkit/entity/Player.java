package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API's player; a message sent to one prints as "[NAME] text". */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID id;
    private int level;
    /** Server side: what getTargetBlock returns (else the block the player stands in). */
    public Block target;

    public Player(String name) {
        super(EntityType.PLAYER, new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5));
        this.name = name;
        id = Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /**
     * Already true during a first join's event here, where Bukkit gives false.
     */
    public boolean hasPlayedBefore() {
        return Bukkit.getServer().played.containsKey(id);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String perm) {
        return Bukkit.getServer().ops.contains(name) || Bukkit.getServer().perms.contains(perm);
    }

    /**
     * Ignores both arguments; Bukkit traces the player's line of sight instead.
     */
    public Block getTargetBlock(Set<Material> clear, int max) {
        return target != null ? target : getLocation().getBlock();
    }

    public int getLevel() {
        return level;
    }

    public void giveExpLevels(int levels) {
        level = Math.max(0, level + levels);
    }
}
