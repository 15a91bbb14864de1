package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.enchantments.Enchantment;

/** Stand-in for the Bukkit API's item meta: name, lore, enchantments. */
public class ItemMeta implements Cloneable {

    private String name;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public void setDisplayName(String name) {
        this.name = name == null || name.isEmpty() ? null : name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasDisplayName() {
        return name != null;
    }

    public void setLore(List<String> l) {
        lore = l == null || l.isEmpty() ? null : new ArrayList<>(l);
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasLore() {
        return lore != null;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    /**
     * Ignores unsafe and accepts any level, where Bukkit refuses out-of-range levels unless unsafe
     * is set.
     */
    public boolean addEnchant(Enchantment e, int level, boolean unsafe) {
        return !Objects.equals(enchants.put(e, level), level);
    }

    /**
     * Leaves out a head's owner, unlike Bukkit.
     */
    public boolean equals(Object o) {
        ItemMeta m = o instanceof ItemMeta ? (ItemMeta) o : null;
        return m != null && Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
    }

    public int hashCode() {
        return Objects.hash(name, lore, enchants);
    }

    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.enchants = getEnchants();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
