package org.bukkit.enchantments;

import java.util.Arrays;

/** Stand-in for the Bukkit API's enchantments. */
public enum Enchantment {

    /**
     * Just two, unlike Bukkit's many enchantments.
     */
    DURABILITY, DAMAGE_ALL;

    public String getName() {
        return name();
    }

    public static Enchantment getByName(String name) {
        return Arrays.stream(values()).filter(e -> e.name().equals(name)).findFirst().orElse(null);
    }
}
