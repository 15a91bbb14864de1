/*
 * Drives Alice's shop settings menu and her shop list by clicking slot numbers. It checks
 * ownership, the amount buttons, the hologram and notification toggles, and the upgrade levels
 * that unlock those toggles.
 */
package com.welrovan;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings menu of Alice's shop (16 diamonds for 4 emeralds) and the list of her shops.
 */
public class SettingsTest extends ServerTest {
    
    @BeforeEach
    public void makeShop() throws Exception {
        run(ALICE_SHOP);
    }
    
    @Test
    public void onlyTheOwnerOpensTheSettings() throws Exception {
        // Bob looks at the same chest, yet only the owner gets the menu.
        assertHas(run("Bob cmd itemshop settings"), "You are not the owner of this shop.");
        assertHas(run("Alice cmd itemshop settings", "Alice view"), "View: Shop Settings");
    }
    
    @Test
    public void amountChangesShowInTheHologramAndAreKept() throws Exception {
        // A left click on slot 21 raises the selling amount from 16 to 17, and a shift right click
        // on slot 24 brings the price from 4 to 1; the hologram shows both.
        assertHas(run("Alice cmd itemshop settings", "Alice click 21 left", "Alice click 24 shift_right", "entities"),
                "Selling amount has been updated to 17!", "Price amount has been updated to 1!",
                "§e17x diamond §7for §a1x emerald");
        restart();
        // After the restart the chest is set again, and after the wait the hologram shows the
        // saved amounts.
        assertHas(run("setblock 0 64 0 CHEST", "wait 40", "entities"), "§e17x diamond §7for §a1x emerald");
    }
    
    @Test
    public void hologramAndNotificationsToggle() throws Exception {
        String out = run("Alice cmd itemshop settings", "Alice click 38", "entities");
        assertHas(out, "Hologram visibility has been disabled!");
        // Turning the hologram off removes its armour stand at once.
        assertLacks(out, "ARMOR_STAND");
        assertHas(run("Alice click 38", "entities"), "Hologram visibility has been enabled!", "ARMOR_STAND");
        assertHas(run("Alice click 40"), "Purchase notifications have been disabled!");
        run(STOCK);
        out = run("Bob give EMERALD 4", "Bob rightclick 0 64 0", "Bob chat 1");
        assertHas(out, "You purchased 16x diamond");
        // With notifications off, Bob's purchase sends Alice no message.
        assertLacks(out, "[Alice]");
    }
    
    @Test
    public void theListOpensEachShopsSettingsAndTheStatistics() throws Exception {
        // A second shop at 5 64 0 with the same offer, so the list holds entries in slots 0 and 1.
        run("setblock 5 64 0 CHEST", "Alice look 5 64 0", "Alice give EMERALD 1", "Alice cmd itemshop create",
                "Alice click 54", "Alice click 20", "Alice click 55", "Alice click 23", "Alice click 40");
        assertHas(run("Alice cmd itemshop shops", "Alice view"), "View: Your Shops", "0 DIAMOND 16", "1 DIAMOND 16",
                "Location: §fworld 5, 64, 0");
        assertHas(run("Alice click 1", "Alice view"), "View: Shop Settings");
        // With the second chest replaced by stone, clicking its entry is refused and the list
        // stays open.
        assertHas(run("setblock 5 64 0 STONE", "Alice cmd itemshop shops", "Alice click 1", "Alice view"),
                "The shop chest could not be found.", "View: Your Shops");
        assertHas(run("Alice click 48", "Alice view"), "View: Shop Statistics & Trophies");
        // Slot 48 opens the statistics, and slot 49 there leads back to the list.
        assertHas(run("Alice click 49", "Alice view"), "View: Your Shops");
    }
    
    @Test
    public void upgradesUnlockHologramAndNotifications() throws Exception {
        // With upgrades on after the restart, the saved level 1 shop comes back with its hologram
        // and notifications locked.
        editConfig("upgrade-system-enabled: false", "upgrade-system-enabled: true");
        restart();
        String out = run("setblock 0 64 0 CHEST", "wait 40", "entities", "join Alice", "Alice look 0 64 0",
                "Alice cmd itemshop settings", "Alice click 38", "Alice click 40", "Alice give EMERALD 50", "Alice click 42");
        // At level 1 no hologram shows, both toggles are refused, and 50 emeralds fall short of
        // the 100 the first upgrade costs.
        assertLacks(out, "ARMOR_STAND");
        assertHas(out, "This feature is locked. Upgrade your shop to access it.", "You need 100x emerald to upgrade this shop.");
        out = run("Alice give EMERALD 50", "Alice click 42", "Alice click 40", "Alice inv", "entities");
        // Level 2 unlocks the hologram but not notifications, and the inventory shows all 100
        // emeralds spent.
        assertHas(out, "Your shop has been upgraded to level 2!", "This feature is locked.", "ARMOR_STAND",
                "cursor empty, level 0");
        assertLacks(out, "EMERALD");
        assertHas(run("Alice give EMERALD 64", "Alice click 42"), "You need 500x emerald");
        // 64 + 436 = 500 emeralds pays for level 3; a further click hits the maximum level, and
        // notifications can now be toggled.
        out = run("Alice give EMERALD 436", "Alice click 42", "Alice click 42", "Alice click 40");
        assertHas(out, "upgraded to level 3!", "This shop is already at the maximum level.",
                "Purchase notifications have been disabled!");
    }
}
