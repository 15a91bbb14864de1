package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.*;

/** Stand-in for the Bukkit API's chest; one beside another in x or z has 54 slots. */
public class Chest extends BlockState implements InventoryHolder {

    Chest(Block block) {
        super(block);
    }

    /** The live contents; a double chest's lower-coordinate half comes first. */
    public Inventory getInventory() {
        // Any chest beside this one joins it here, and the first side found wins. In Minecraft,
        // two chests join only as their block data says.
        int[][] sides = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
        for (int[] side : sides) {
            Block other = block.getWorld().getBlockAt(block.getX() + side[0], block.getY(), block.getZ() + side[1]);
            if (other.getType() == Material.CHEST) {
                boolean otherFirst = side[0] + side[1] < 0;
                return otherFirst ? doubleChest(other.inventory, block.inventory)
                        : doubleChest(block.inventory, other.inventory);
            }
        }
        return block.inventory;
    }

    private static Inventory doubleChest(Inventory first, Inventory second) {
        return new Inventory(0, "Large Chest") {
            public int getSize() {
                return 54;
            }

            public ItemStack getItem(int slot) {
                return (slot < 27 ? first : second).getItem(slot % 27);
            }

            public void setItem(int slot, ItemStack item) {
                (slot < 27 ? first : second).setItem(slot % 27, item);
            }
        };
    }
}
