/*
 * Checks the default protection radius of 1 around Alice's chest at 0 64 0. Other players can't
 * break or place blocks inside it, the owner and ops can, and breaking the chest ends the shop.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Blocks within the protection radius of Alice's shop at 0 64 0.
 */
public class ProtectionTest extends ServerTest {
    private static final String PROTECTED = "You cannot build here. This area is protected by a shop.";
    
    @BeforeEach
    public void makeShop() throws Exception {
        run(ALICE_SHOP);
        // This block is one off on each of the three axes and must still count as inside radius 1.
        run("setblock 1 65 1 DIRT");
    }
    
    private static Material blockAt(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
    }
    
    @Test
    public void othersCannotBuildOrBreakNearAShop() throws Exception {
        assertHas(run("Bob break 0 64 0"), PROTECTED);
        assertHas(run("Bob break 1 65 1"), PROTECTED);
        assertHas(run("Bob place 1 64 0 CHEST"), PROTECTED);
        assertEquals(Material.CHEST, blockAt(0, 64, 0));
        assertEquals(Material.DIRT, blockAt(1, 65, 1));
        assertEquals(Material.AIR, blockAt(1, 64, 0));
        // x = 2 is one block past the radius, so this placement goes through.
        assertLacks(run("Bob place 2 64 0 STONE"), PROTECTED);
        assertEquals(Material.STONE, blockAt(2, 64, 0));
    }
    
    @Test
    public void theOwnerAndAdminsMayBuild() throws Exception {
        assertLacks(run("Alice place 0 65 0 STONE", "op Bob", "Bob break 1 65 1"), PROTECTED);
        assertEquals(Material.STONE, blockAt(0, 65, 0));
        assertEquals(Material.AIR, blockAt(1, 65, 1));
    }
    
    @Test
    public void breakingTheChestRemovesTheShop() throws Exception {
        assertHas(run("Alice break 0 64 0"), "Shop removed successfully!");
        // No ARMOR_STAND left means the hologram went with the shop, and Bob may now build on the
        // old chest spot.
        assertLacks(run("entities", "Bob place 0 64 0 STONE"), "ARMOR_STAND");
        assertEquals(0, Main.getInstance().getShopManager().getShops().size());
    }
    
    @Test
    public void theRadiusComesFromTheConfig() throws Exception {
        editConfig("protection-radius: 1", "protection-radius: 3");
        restart();
        // The world starts empty after a restart, so the chest is set again and Bob rejoins; with
        // radius 3, x = 3 is protected and x = 4 is not.
        assertHas(run("setblock 0 64 0 CHEST", "join Bob", "Bob place 3 64 0 STONE"), PROTECTED);
        assertLacks(run("Bob place 4 64 0 STONE"), PROTECTED);
    }
}
