package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a server's world: its blocks (air until set) and entities. */
public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z));
    }

    /**
     * The live list is returned, unlike Bukkit, which gives a copy.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public Entity spawnEntity(Location l, EntityType type) {
        Entity e = type == EntityType.ARMOR_STAND ? new ArmorStand(l) : new Entity(type, l);
        entities.add(e);
        return e;
    }

    public Item dropItemNaturally(Location l, ItemStack stack) {
        // The item lands exactly at l; Bukkit scatters it a little.
        Item e = new Item(l, stack);
        entities.add(e);
        return e;
    }
}
