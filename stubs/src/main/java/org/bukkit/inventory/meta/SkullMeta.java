package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** Stand-in for the Bukkit API's player head meta. */
public class SkullMeta extends ItemMeta {

    public boolean setOwningPlayer(OfflinePlayer owner) {
        return true;
    }
}
