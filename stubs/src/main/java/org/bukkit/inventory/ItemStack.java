package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

/** Stand-in for the Bukkit API's stack of items. */
public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        setItemMeta(null);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return !meta.equals(new ItemMeta());
    }

    /**
     * Ignores a head's owner, so heads of different players count as alike, unlike Bukkit.
     */
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && meta.equals(o.meta);
    }

    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    /** Stores a copy. */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta != null ? meta.clone() : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
        return true;
    }

    public ItemStack clone() {
        ItemStack s = new ItemStack(type, amount);
        s.meta = meta.clone();
        return s;
    }
}
