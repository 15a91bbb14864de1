package com.welrovan.managers;

import org.bukkit.Material;

/**
 * Picks materials that differ between the server versions the plugin supports (1.16 to 1.21),
 * falling back to one that every one of them has.
 */
public class VersionManager {
    
    /**
     * COLOR_STAINED_GLASS_PANE, or the plain GLASS_PANE when the server lacks it.
     */
    public static Material getColoredGlassPane(String color) {
        Material material = Material.matchMaterial(color.toUpperCase() + "_STAINED_GLASS_PANE");
        return material != null ? material : Material.GLASS_PANE;
    }
    
    /**
     * KIND_HELMET (COPPER_HELMET exists only on the newest servers), else CHAINMAIL_HELMET.
     */
    public static Material getHelmet(String kind) {
        Material material = Material.matchMaterial(kind.toUpperCase() + "_HELMET");
        return material != null ? material : Material.CHAINMAIL_HELMET;
    }
}
