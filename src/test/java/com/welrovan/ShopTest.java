/*
 * Scripts a server session through the itemshop command and its menus, then checks the printed
 * text, inventories and spawned entities. Each run call feeds its command strings in order and
 * returns their output, and later calls in a test continue that session, so step order matters.
 * Several tests start from ALICE_SHOP, which leaves Alice's shop on the chest at 0 64 0; others
 * call the plugin through Main.getInstance and then restart or reload.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrovan.models.Shop;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * Creating and removing shops, their holograms, saving, validation, reload and test mode.
 */
public class ShopTest extends ServerTest {
    
    @Test
    public void createsShopWithTheAmountsChosenInTheMenu() throws Exception {
        // Diamonds go into menu slot 20 and emeralds into 23, and clicks on 21 and 24 change the
        // two amounts. The asserted counts fit right −1, left +1, shift_right −10 and shift_left
        // +10: diamonds 32 − 10 − 10 + 10 = 22, and emeralds 5 − 1 + 1 − 1 = 4.
        run("join Alice", "setblock 0 64 0 CHEST", "Alice look 0 64 0", "Alice give DIAMOND 32", "Alice give EMERALD 5",
                "Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice click 55", "Alice click 23",
                "Alice click 21 shift_right", "Alice click 21 shift_right");
        assertHas(run("Alice click 21 shift_left", "Alice click 24 right", "Alice click 24 left", "Alice click 24 right",
                "Alice view"), "20 DIAMOND 22", "Current: §f22", "23 EMERALD 4");
        // Six more right clicks leave 16 diamonds. Alice still holds all her items afterwards, so
        // the menu only sets the amounts. The stand floats at 64 + 2.0, the configured hologram
        // height.
        String out = run("Alice click 21 right", "Alice click 21 right", "Alice click 21 right", "Alice click 21 right",
                "Alice click 21 right", "Alice click 21 right", "Alice click 40", "Alice inv", "entities");
        assertHas(out, "Shop created successfully!", "0 DIAMOND 32", "1 EMERALD 5",
                "ARMOR_STAND 0.5 66.0 0.5 §e16x diamond §7for §a4x emerald");
    }
    
    @Test
    public void confirmNeedsBothItemsAndCancelGivesThemBack() throws Exception {
        // Only the selling slot is filled, so confirming must fail and leave the Create Shop view
        // open.
        String out = run("join Alice", "setblock 0 64 0 CHEST", "Alice look 0 64 0", "Alice give DIAMOND 32",
                "Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice click 40", "Alice view");
        assertHas(out, "You must set both selling and price items.", "View: Create Shop");
        assertHas(run("Alice click 53", "Alice inv", "entities"), "0 DIAMOND 32");
        assertLacks(run("entities"), "ARMOR_STAND");
    }
    
    @Test
    public void theMenuNeitherCopiesNorLosesThePlacedItem() throws Exception {
        run("join Alice", "setblock 0 64 0 CHEST", "Alice look 0 64 0", "Alice give DIAMOND 20",
                "Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice give DIAMOND 5");
        // Double-clicking with 5 diamonds on the cursor must not gather up the 20 placed in the
        // menu.
        assertHas(run("Alice click 54", "Alice click 54 double_click", "Alice inv"), "cursor DIAMOND 5,");
        // Closing the menu after the shift-click leaves exactly 20 + 5 = 25 diamonds, none copied
        // or lost.
        assertHas(run("Alice click 54", "Alice click 54 shift_left", "Alice close", "Alice inv"), "0 DIAMOND 25");
        // 2304 stone is 36 stacks of 64 and fills every player slot, so the 25 diamonds cannot
        // return on close and drop at the chest instead.
        run("Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice give STONE 2304", "Alice close");
        assertHas(run("entities"), "ITEM 0.5 64.0 0.5 DIAMOND 25");
    }
    
    @Test
    public void createRefusesShopsDoubleChestsAndOtherBlocks() throws Exception {
        run(ALICE_SHOP);
        assertHas(run("Alice cmd itemshop create"), "This chest is already a shop.");
        assertHas(run("setblock 5 64 0 CHEST", "setblock 5 64 1 CHEST", "Alice look 5 64 1", "Alice cmd itemshop create"),
                "You cannot create a shop with a double chest.");
        assertHas(run("setblock 5 64 1 STONE", "Alice cmd itemshop create"), "You must be looking at a chest.");
    }
    
    @Test
    public void removeNeedsTheOwnerOrAnAdmin() throws Exception {
        run(ALICE_SHOP);
        assertHas(run("Bob cmd itemshop remove"), "You are not the owner of this shop.");
        assertHas(run("op Bob", "Bob cmd itemshop remove"), "Shop removed successfully!");
        assertLacks(run("entities"), "ARMOR_STAND");
        assertHas(run("Alice cmd itemshop remove"), "This chest is not a shop.");
    }
    
    @Test
    public void shopsWithAChestComeBackAfterARestart() throws Exception {
        run(ALICE_SHOP);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Edge");
        meta.setLore(Arrays.asList("sharp"));
        meta.addEnchant(Enchantment.DAMAGE_ALL, 3, true);
        sword.setItemMeta(meta);
        run("setblock 5 64 0 CHEST");
        // The amounts passed, 1 and 3, are what the hologram shows, while the emerald stack's own
        // count of 9 stays on the price item.
        Main.getInstance().getShopManager().createShop(Bukkit.getPlayer("Alice"),
                new Location(Bukkit.getWorld("world"), 5, 64, 0), sword, 1, new ItemStack(Material.EMERALD, 9), 3);
        restart();
        // The chest is placed again after the restart. Holograms appear after a wait of 40 but not
        // 39, and the shop at 0 64 0, which has no chest, is removed.
        String out = run("setblock 5 64 0 CHEST", "wait 39", "entities");
        assertLacks(out, "ARMOR_STAND");
        out = run("wait 1", "entities");
        assertHas(out, "ARMOR_STAND 5.5 66.0 0.5 §e1x Edge §7for §a3x emerald", "Removed the shop of Alice at world,0,64,0");
        assertEquals(1, Main.getInstance().getShopManager().getShops().size());
        // A point anywhere inside block 5 64 0 finds the shop, so lookup goes by block.
        Shop shop = Main.getInstance().getShopManager().getShop(new Location(Bukkit.getWorld("world"), 5.3, 64.9, 0.1));
        assertTrue(shop.getSellingItem().isSimilar(sword));
        assertEquals(9, shop.getPriceItem().getAmount());
    }
    
    @Test
    public void reloadRereadsTheConfigAndShowsTheHologramsAgain() throws Exception {
        run(ALICE_SHOP);
        // Raising hologram-height to 3.5 must move the stand to 64 + 3.5 = 67.5.
        editConfig("hologram-height: 2.0", "hologram-height: 3.5");
        Main.getInstance().reload();
        String out = run("entities");
        assertHas(out, "ARMOR_STAND 0.5 67.5 0.5");
        // A single output line means reload replaced the old stand instead of adding a second.
        assertEquals(1, out.split("\n").length);
    }
    
    @Test
    public void adminTestTogglesTestModeForAdminsOnly() throws Exception {
        assertHas(run("join Alice", "Alice cmd itemshop admin test"), "You don't have permission to use this command.");
        assertHas(run("op Alice", "Alice cmd itemshop admin test", "Alice cmd itemshop admin test", "Alice cmd itemshop admin"),
                "Test mode enabled.", "Test mode disabled.", "Usage: /itemshop admin test");
    }
}
