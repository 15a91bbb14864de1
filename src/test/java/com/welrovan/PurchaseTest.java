/*
 * Covers Bob, who holds 20 emeralds, buying from Alice's shop after STOCK fills its chest with 64
 * diamonds. The tests cover the quantity prompt in chat, the lock on the chest while a buyer
 * answers, the stock and payment checks, goods dropped for a full inventory, and the owner's test
 * mode.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Buying from Alice's stocked shop (16 diamonds for 4 emeralds) by right-click and a quantity in chat.
 */
public class PurchaseTest extends ServerTest {
    
    @BeforeEach
    public void stockShop() throws Exception {
        run(ALICE_SHOP);
        run(STOCK);
        run("Bob give EMERALD 20");
    }
    
    @Test
    public void purchaseMovesGoodsAndPaymentAndCountsTheSale() throws Exception {
        // Quantity 2 buys two offers: 2 × 16 = 32 diamonds for 2 × 4 = 8 emeralds, which leaves
        // Bob 12 emeralds and the chest 32 diamonds plus 8 emeralds.
        String out = run("Bob rightclick 0 64 0", "Bob view", "Bob chat 2", "Bob inv");
        assertHas(out, "16x diamond", "Enter the quantity you want to purchase in chat:", "View: none",
                "[Bob] §8[§6ItemShops§8] §r§aYou purchased 32x diamond for 8x emerald.",
                "[Alice] §8[§6ItemShops§8] §r§aBob purchased 32x diamond from your shop for 8x emerald.",
                "0 EMERALD 12", "1 DIAMOND 32");
        // The quantity typed in chat must not be broadcast as a chat message.
        assertLacks(out, "<Bob>");
        assertHas(run("Alice rightclick 0 64 0", "Alice view"), "0 DIAMOND 32", "1 EMERALD 8");
        // Sales count offers bought, so this purchase adds 2, not 32.
        assertEquals(2, Main.getInstance().getShopManager().getTotalPlayerSales(Bukkit.getPlayer("Alice").getUniqueId()));
    }
    
    @Test
    public void aQuantityThatIsNotAPositiveNumberEndsThePurchase() throws Exception {
        assertHas(run("Bob rightclick 0 64 0", "Bob chat abc"), "Please enter a valid number.");
        // The refused answer ended the wait, so the next chat line goes out as ordinary chat.
        assertHas(run("Bob chat 2"), "<Bob> 2");
        assertHas(run("Bob rightclick 0 64 0", "Bob chat 0"), "Please enter a valid number.");
    }
    
    @Test
    public void aWaitingBuyerHoldsTheChestUntilLeaving() throws Exception {
        run("join Carol", "Bob rightclick 0 64 0");
        assertHas(run("Carol rightclick 0 64 0"), "This chest is already being used by another player!");
        assertHas(run("quit Bob", "Carol rightclick 0 64 0"), "[Carol] §8[§6ItemShops§8] §r§aEnter the quantity");
    }
    
    @Test
    public void shortStockOrPaymentRefusesThePurchase() throws Exception {
        run("Bob rightclick 0 64 0", "Bob chat 2");
        // After the earlier purchase the chest holds 32 diamonds, short of the 48 that 3 offers
        // need.
        assertHas(run("Bob rightclick 0 64 0", "Bob chat 3"), "The shop doesn't have enough items.");
        // Carol's 3 emeralds fall short of the 4 that one offer costs, and they stay in slot 0
        // with nothing else in her inventory.
        assertHas(run("join Carol", "Carol give EMERALD 3", "Carol rightclick 0 64 0", "Carol chat 1", "Carol inv"),
                "You don't have enough 4x emerald to make this purchase.", "0 EMERALD 3\ncursor");
    }
    
    @Test
    public void goodsThatAFullInventoryCannotHoldAreDropped() throws Exception {
        // 20 emeralds plus 2240 stone, which is 35 stacks of 64, fill all 36 slots, so the 16
        // diamonds fall as an item at the chest's centre.
        run("Bob give STONE 2240", "Bob rightclick 0 64 0", "Bob chat 1");
        assertHas(run("entities"), "ITEM 0.5 64.0 0.5 DIAMOND 16");
    }
    
    @Test
    public void theOwnerOpensTheChestUnlessInTestMode() throws Exception {
        assertHas(run("Alice rightclick 0 64 0", "Alice view"), "0 DIAMOND 64");
        // Once Alice is an op and turns on test mode, she gets the quantity prompt like a buyer
        // and no chest view opens.
        assertHas(run("Alice close", "op Alice", "Alice cmd itemshop admin test", "Alice rightclick 0 64 0", "Alice view"),
                "Enter the quantity", "View: none");
    }
}
