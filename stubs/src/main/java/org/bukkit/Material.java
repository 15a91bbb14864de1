package org.bukkit;

import java.util.Arrays;

/** Stand-in for the Bukkit API's item and block types. */
public enum Material {

    AIR, STONE, DIRT, CHEST, PAPER, GOLD_INGOT, DIAMOND, EMERALD, BARRIER, GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    YELLOW_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, GOLDEN_HELMET, IRON_HELMET, DIAMOND_HELMET, CHAINMAIL_HELMET,
    ARROW, PLAYER_HEAD, NETHER_STAR, CLOCK, BOOK, NAME_TAG, BELL, ANVIL, DIAMOND_SWORD;

    /**
     * Names outside this short list give null, unlike Bukkit.
     */
    public static Material matchMaterial(String name) {
        String n = name.toUpperCase().replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        return Arrays.stream(values()).filter(m -> m.name().equals(n)).findFirst().orElse(null);
    }
}
