/*
 * Checks sales statistics, trophies and leaderboards through scripted purchases, and in one test
 * through the LeaderboardManager directly. Before each test Alice has a 1-diamond-for-1-emerald
 * shop and Bob has 64 emeralds. buy(n) has Bob open the shop and type n in chat, adding n sales.
 * Sales add up over the calls within one test.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrovan.managers.LeaderboardManager;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Statistics, trophies and leaderboards, with Alice's shop selling 1 diamond for 1 emerald.
 */
public class StatisticsTest extends ServerTest {
    
    @BeforeEach
    public void makeShop() throws Exception {
        // Clicks 27 then 0 in the opened chest move Alice's diamonds from her part of the view
        // into the chest, giving Bob stock to buy.
        run("join Alice", "join Bob", "setblock 0 64 0 CHEST", "Alice look 0 64 0", "Alice give DIAMOND 1",
                "Alice give EMERALD 1", "Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice click 55",
                "Alice click 23", "Alice click 40", "Alice give DIAMOND 63", "Alice rightclick 0 64 0", "Alice click 27",
                "Alice click 0", "Alice close", "Bob give EMERALD 64");
    }
    
    private String buy(int quantity) throws Exception {
        return run("Bob rightclick 0 64 0", "Bob chat " + quantity);
    }
    
    @Test
    public void statsAndBoardsStartEmpty() throws Exception {
        // A fresh seller has 0 sales, 1 shop and no rank. The three trophies need 10, 50 and 100
        // sales and reward 5, 10 and 20 XP levels.
        assertHas(run("Alice cmd itemshop stats", "Alice view"), "Total sales: §f0", "Total shops: §f1",
                "Leaderboard rank: §fNot ranked", "Status: §cNot earned", "Requirement: §f10 total sales",
                "Requirement: §f50 total sales", "Requirement: §f100 total sales", "Reward: §a5 XP Levels",
                "Reward: §a10 XP Levels", "Reward: §a20 XP Levels", "Bronze: §f0 players");
        assertHas(run("Alice close", "Alice cmd itemshop leaderboard", "Alice view"), "No sales recorded");
        assertHas(run("Alice click 0", "Alice view"), "No sales today");
        assertHas(run("Alice click 4", "Alice view"), "No sales this month");
    }
    
    @Test
    public void salesEarnTrophiesOnceAndFillTheBoards() throws Exception {
        buy(5);
        // 5 + 7 = 12 sales passes the bronze step of 10, so the trophy and its 5 levels arrive. 12
        // is short of silver's 50.
        String out = buy(7) + run("Alice inv");
        assertHas(out, "Bronze Trophy", "level 5");
        // A 13th sale and a rejoin still show level 5, so the reward is not paid twice.
        assertHas(buy(1) + run("quit Alice", "join Alice", "Alice inv"), "level 5");
        assertLacks(out, "Silver Trophy");
        out = run("Alice cmd itemshop stats", "Alice view");
        assertHas(out, "Total sales: §f13", "Leaderboard rank: §f#1", "Bronze: §f1 players",
                "Total shops: §f1, §7Total sales: §f13");
        assertTrue(out.matches("(?s).*\n11 GOLDEN_HELMET[^\n]*Earned[^\n]*glint\n.*"), out);
        // Alice leads the all-time board in slot 38, and only the first of the three trophy stars
        // is coloured.
        assertHas(run("Alice close", "Alice cmd itemshop leaderboard", "Alice view"),
                "38 GOLDEN_HELMET 1 \"§e§l1st §rAlice\"", "Total sales: §f13", "head of Alice", "Trophies: §e✦ §8✦ §8✦");
        assertHas(run("Alice click 0", "Alice view"), "§e§l1st §rAlice\" [§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯, §7Total sales: §f13");
        assertHas(run("Alice click 4", "Alice view"), "§e§l1st §rAlice\" [§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯, §7Total sales: §f13");
    }
    
    @Test
    public void anOfflineOwnerEarnsTheTrophyAtTheNextJoin() throws Exception {
        run("quit Alice");
        buy(10);
        // Sales made while Alice is offline still earn the trophy, which is handed over when she
        // joins.
        assertHas(run("join Alice", "Alice inv"), "Bronze Trophy", "level 5");
    }
    
    @Test
    public void trophiesAndBoardsSurviveARestart() throws Exception {
        buy(10);
        restart();
        // Alice must join again after the restart, and her 10 sales and bronze trophy must still
        // be there.
        assertHas(run("join Alice", "Alice cmd itemshop stats", "Alice view"), "Total sales: §f10", "Status: §aEarned");
        assertHas(run("Alice close", "Alice cmd itemshop leaderboard", "Alice view"), "1st §rAlice");
    }
    
    @Test
    public void resetstatsClearsSalesTrophiesAndRanks() throws Exception {
        buy(10);
        assertHas(run("op Bob", "Bob cmd itemshop admin resetstats Alice"), "Statistics and trophies for Alice have been reset.");
        String out = run("Alice cmd itemshop stats", "Alice view");
        assertHas(out, "Total sales: §f0", "Leaderboard rank: §fNot ranked");
        assertLacks(out, "Status: §aEarned");
        assertHas(run("Alice close", "Alice cmd itemshop leaderboard", "Alice view"), "No sales recorded");
        // The reset works on an offline player too, while a name that never joined is reported as
        // not found.
        assertHas(run("quit Alice", "Bob cmd itemshop admin resetstats Alice", "Bob cmd itemshop admin resetstats Nobody"),
                "Statistics and trophies for Alice have been reset.", "Player not found: Nobody");
    }
    
    @Test
    public void boardsRankMostSalesFirstWithinTheLimit() {
        LeaderboardManager boards = Main.getInstance().getLeaderboardManager();
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        UUID c = UUID.randomUUID();
        // a reaches 5 + 3 = 8, so the order is b 9, a 8, c 7.
        boards.recordSale(a, 5);
        boards.recordSale(b, 9);
        boards.recordSale(c, 7);
        boards.recordSale(a, 3);
        assertEquals(Arrays.asList(b, a), Arrays.asList(boards.getTopSellersDaily(2).get(0).getKey(),
                boards.getTopSellersDaily(2).get(1).getKey()));
        assertEquals(2, boards.getTopSellersMonthly(2).size());
        // c is third overall even though the limited lists stop at two.
        assertEquals(3, boards.getPlayerRankAllTime(c));
        assertEquals(8, boards.getPlayerMonthlySales(a));
        // A player with no sales gets rank 0.
        assertEquals(0, boards.getPlayerRankDaily(UUID.randomUUID()));
        assertEquals(0, boards.getTopSellersAllTime(10).stream().filter(e -> e.getValue() <= 0).count());
    }
}
