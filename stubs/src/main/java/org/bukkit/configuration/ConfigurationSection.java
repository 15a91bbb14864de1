package org.bukkit.configuration;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API's configuration section (dotted paths, nested sections). */
public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();

    public boolean contains(String path) {
        return get(path, Object.class, null) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path, Object.class, def), null);
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path, Number.class, def).intValue();
    }

    public double getDouble(String path, double def) {
        return get(path, Number.class, def).doubleValue();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, Boolean.class, def);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path, ConfigurationSection.class, null);
    }

    public ItemStack getItemStack(String path) {
        return get(path, ItemStack.class, null);
    }

    /**
     * Every element becomes text here, maps and nulls included, while Bukkit keeps only strings
     * and simple values such as numbers and booleans.
     */
    public List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        for (Object o : get(path, List.class, r)) {
            r.add(String.valueOf(o));
        }
        return r;
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection c = new ConfigurationSection();
        set(path, c);
        return c;
    }

    /** Makes missing sections on the way; a Map becomes a section, null removes the key. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        ConfigurationSection s = parent(keys, value != null);
        if (value instanceof Map) {
            createSection(path).fill((Map<?, ?>) value);
        } else if (value != null) {
            s.map.put(keys[keys.length - 1], value);
        } else if (s != null) {
            s.map.remove(keys[keys.length - 1]);
        }
    }

    /** Only the keys directly in this section: deep is ignored. */
    public Set<String> getKeys(boolean deep) {
        // Bukkit, given true, also lists nested keys as dotted paths.
        return new LinkedHashSet<>(map.keySet());
    }

    private <T> T get(String path, Class<T> type, T def) {
        String[] keys = path.split("\\.");
        ConfigurationSection s = parent(keys, false);
        Object v = s == null ? null : s.map.get(keys[keys.length - 1]);
        return type.isInstance(v) ? type.cast(v) : def;
    }

    private ConfigurationSection parent(String[] keys, boolean create) {
        ConfigurationSection s = this;
        for (int i = 0; i < keys.length - 1 && s != null; i++) {
            Object o = s.map.get(keys[i]);
            if (create && !(o instanceof ConfigurationSection)) {
                o = new ConfigurationSection();
                s.map.put(keys[i], o);
            }
            s = o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
        }
        return s;
    }

    /** Plain maps for SnakeYAML, an ItemStack as a map marked "==: ItemStack"; fill reads them back. */
    protected Map<String, Object> toMap() {
        Map<String, Object> r = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            if (v instanceof ItemStack) {
                v = itemToMap((ItemStack) v);
            }
            r.put(k, v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        });
        return r;
    }

    protected void fill(Map<?, ?> values) {
        values.forEach((k, v) -> {
            Map<String, Object> m = v instanceof Map ? (Map<String, Object>) v : null;
            Object value = v;
            if (m != null && "ItemStack".equals(m.get("=="))) {
                value = itemFromMap(m);
            } else if (m != null) {
                ConfigurationSection c = new ConfigurationSection();
                c.fill(m);
                value = c;
            }
            map.put(String.valueOf(k), value);
        });
    }

    /**
     * Items are written as flat type, amount, name, lore and enchants keys. Bukkit writes ==:
     * org.bukkit.inventory.ItemStack with a version and nested meta, so item data saved by a real
     * server does not load as an item here.
     */
    private static Map<String, Object> itemToMap(ItemStack item) {
        ItemMeta im = item.getItemMeta();
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> en = new LinkedHashMap<>();
        im.getEnchants().forEach((e, level) -> en.put(e.getName(), level));
        m.put("==", "ItemStack");
        m.put("type", item.getType().name());
        m.put("amount", item.getAmount());
        m.put("name", im.getDisplayName());
        m.put("lore", im.getLore());
        m.put("enchants", en.isEmpty() ? null : en);
        m.values().removeIf(Objects::isNull);
        return m;
    }

    private static ItemStack itemFromMap(Map<String, Object> m) {
        ItemStack s = new ItemStack(Material.valueOf((String) m.get("type")), (Integer) m.get("amount"));
        ItemMeta im = s.getItemMeta();
        im.setDisplayName((String) m.get("name"));
        im.setLore((List<String>) m.get("lore"));
        ((Map<String, Integer>) m.getOrDefault("enchants", new HashMap<>()))
                .forEach((e, level) -> im.addEnchant(Enchantment.getByName(e), level, true));
        s.setItemMeta(im);
        return s;
    }
}
