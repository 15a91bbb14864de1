package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

/** Stand-in for the Bukkit API's inventory, written over getSize/getItem/setItem (which a double chest overrides). */
public class Inventory {

    private final ItemStack[] items;
    /** Server side: the title of a view of it. */
    public final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    /** The live stack, null when empty. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /** Stores a copy. */
    public void setItem(int i, ItemStack s) {
        items[i] = s == null || s.getType() == Material.AIR ? null : s.clone();
    }

    /** Tops up stacks like each item, then fills empty slots, 64 a slot; returns what did not fit, by item index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < items.length; k++) {
            ItemStack item = items[k];
            int n = item.getAmount();
            for (int i = 0; i < getSize() && n > 0; i++) {
                ItemStack s = getItem(i);
                int room = s == null ? 0 : 64 - s.getAmount();
                if (room > 0 && s.isSimilar(item)) {
                    int m = Math.min(n, room);
                    s.setAmount(s.getAmount() + m);
                    n -= m;
                }
            }
            for (int i = 0; i < getSize() && n > 0; i++) {
                if (getItem(i) == null) {
                    int m = Math.min(n, 64);
                    setItem(i, copy(item, m));
                    n -= m;
                }
            }
            if (n > 0) {
                left.put(k, copy(item, n));
            }
        }
        return left;
    }

    /** Takes from stacks like each item, first slot first; returns what was missing, by item index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < items.length; k++) {
            ItemStack item = items[k];
            int n = item.getAmount();
            for (int i = 0; i < getSize() && n > 0; i++) {
                ItemStack s = getItem(i);
                if (s != null && s.getAmount() > 0 && s.isSimilar(item)) {
                    int m = Math.min(n, s.getAmount());
                    if (s.getAmount() > m) {
                        s.setAmount(s.getAmount() - m);
                    } else {
                        setItem(i, null);
                    }
                    n -= m;
                }
            }
            if (n > 0) {
                left.put(k, copy(item, n));
            }
        }
        return left;
    }

    public void clear() {
        for (int i = 0; i < getSize(); i++) {
            setItem(i, null);
        }
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        for (int i = 0; i < getSize(); i++) {
            ItemStack s = getItem(i);
            if (s != null && s.isSimilar(item)) {
                amount -= s.getAmount();
            }
        }
        return amount <= 0;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack s = item.clone();
        s.setAmount(amount);
        return s;
    }
}
