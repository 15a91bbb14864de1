package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** Stand-in for the Bukkit API's player head meta: whose head it shows. */
public class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }
}
