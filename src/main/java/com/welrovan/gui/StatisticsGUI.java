package com.welrovan.gui;

import com.welrovan.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Interface pour la visualisation des statistiques et trophées
 */
public class StatisticsGUI implements Listener {
    private final Main plugin;
    private final Player player;
    private final Inventory inventory;
    /**
     * This flag decides the back button's label and whether a click on it opens ShopsListGUI after
     * closing.
     */
    private final boolean fromCommand;
    
    // Slots pour les éléments de l'interface
    private static final int BRONZE_TROPHY_SLOT = 11;
    private static final int SILVER_TROPHY_SLOT = 13;
    private static final int GOLD_TROPHY_SLOT = 15;
    private static final int PLAYER_STATS_SLOT = 31;
    /**
     * Layout: trophies at 11, 13 and 15 in the second row, global stats at 22 in the third, the
     * player's own stats at 31 in the fourth, and the back button at 49 in the middle of the
     * bottom row.
     */
    private static final int GLOBAL_STATS_SLOT = 22;
    private static final int BACK_SLOT = 49;
    
    /**
     * Constructeur de l'interface de statistiques
     * @param plugin Instance du plugin
     * @param player Joueur consultant les statistiques
     */
    public StatisticsGUI(Main plugin, Player player) {
        this(plugin, player, false);
    }
    
    /**
     * Constructeur de l'interface de statistiques avec indication de la source
     * @param plugin Instance du plugin
     * @param player Joueur consultant les statistiques
     * @param fromCommand Indique si l'interface a été ouverte via une commande
     */
    public StatisticsGUI(Main plugin, Player player, boolean fromCommand) {
        this.plugin = plugin;
        this.player = player;
        this.fromCommand = fromCommand;
        
        // Créer l'inventaire
        this.inventory = Bukkit.createInventory(null, 54, "Shop Statistics & Trophies");
        
        // Initialiser les items
        initializeItems();
        
        // Enregistrer l'event listener
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Initialise les items dans l'interface
     */
    private void initializeItems() {
        // Effacer l'inventaire au cas où
        inventory.clear();
        
        // Remplir le fond
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        // Every slot gets the filler first; the later setItem calls overwrite it, so borders must
        // come after this loop and trophies, stats and the back button after the borders.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
        
        // Décoration sur les bords
        ItemStack borderItem = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        ItemMeta borderMeta = borderItem.getItemMeta();
        borderMeta.setDisplayName("§e✦");
        borderItem.setItemMeta(borderMeta);
        
        // Contour supérieur
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, borderItem);
        }
        
        // Contour latéral
        for (int i = 0; i < 6; i++) {
            // These are the first and last columns, e.g. i = 2 gives slots 18 and 26.
            inventory.setItem(i * 9, borderItem);
            inventory.setItem(i * 9 + 8, borderItem);
        }
        
        // Contour inférieur
        for (int i = 45; i < 54; i++) {
            // The back slot is skipped here because the back button is placed there at the end.
            if (i != BACK_SLOT) {
                inventory.setItem(i, borderItem);
            }
        }
        
        // Ajouter les trophées
        addTrophy(BRONZE_TROPHY_SLOT, "Bronze", Material.GOLDEN_HELMET);
        addTrophy(SILVER_TROPHY_SLOT, "Silver", Material.IRON_HELMET);
        addTrophy(GOLD_TROPHY_SLOT, "Gold", Material.DIAMOND_HELMET);
        
        // Ajouter les statistiques du joueur
        addPlayerStats();
        
        // Ajouter les statistiques globales
        addGlobalStats();
        
        // Bouton de retour
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        
        if (fromCommand) {
            // Si ouvert via une commande, le bouton ferme l'interface
            backMeta.setDisplayName("§c§lClose");
            backMeta.setLore(Arrays.asList("§7Click to close this menu"));
        } else {
            // Si ouvert via un menu, le bouton revient au menu précédent
            backMeta.setDisplayName("§c§lBack");
            backMeta.setLore(Arrays.asList("§7Return to previous menu"));
        }
        
        backItem.setItemMeta(backMeta);
        inventory.setItem(BACK_SLOT, backItem);
    }
    
    /**
     * Ajoute un trophée à l'interface
     * @param slot Slot de l'inventaire
     * @param trophyType Type de trophée
     * @param material Matériau de l'item
     */
    private void addTrophy(int slot, String trophyType, Material material) {
        ItemStack trophyItem = new ItemStack(material);
        ItemMeta trophyMeta = trophyItem.getItemMeta();
        
        // Nom du trophée
        trophyMeta.setDisplayName("§" + getTrophyColor(trophyType) + "§l" + trophyType + " Trophy");
        
        // Lore avec informations sur le trophée
        List<String> trophyLore = new ArrayList<>();
        trophyLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        // Récupérer le nombre de ventes requis
        int requirement = plugin.getConfigManager().getTrophySalesRequirement(trophyType.toLowerCase());
        
        // Récupérer le statut du trophée
        String status = plugin.getStatisticsManager().getTrophyStatus(player.getUniqueId(), trophyType.toLowerCase());
        
        trophyLore.add("§7Status: " + status);
        trophyLore.add("§7Requirement: §f" + requirement + " total sales");
        
        // Si le système de récompenses XP est activé, ajouter l'information
        if (plugin.getConfigManager().isXpRewardsEnabled()) {
            int xpReward = plugin.getConfigManager().getTrophyXpReward(trophyType.toLowerCase());
            trophyLore.add("§7Reward: §a" + xpReward + " XP Levels");
        }
        
        trophyLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        trophyMeta.setLore(trophyLore);
        
        // Effet d'enchantement si le trophée est obtenu
        if (plugin.getStatisticsManager().hasTrophy(player.getUniqueId(), trophyType.toLowerCase())) {
            // Chercher un enchantement disponible par son nom
            try {
                // getByName may return null for any of these names, so each one is tried in turn,
                // then the first registered enchantment. The enchantment only adds the glint of an
                // obtained trophy.
                Enchantment enchant = Enchantment.getByName("DURABILITY");
                if (enchant == null) {
                    enchant = Enchantment.getByName("DAMAGE_ALL");
                }
                
                if (enchant == null) {
                    // Sinon, essayer un autre enchantement
                    enchant = Enchantment.getByName("PROTECTION_ENVIRONMENTAL");
                }
                
                if (enchant == null) {
                    // Si aucun n'est trouvé, utiliser le premier enchantement disponible
                    Enchantment[] enchants = Enchantment.values();
                    if (enchants.length > 0) {
                        enchant = enchants[0];
                    }
                }
                
                if (enchant != null) {
                    // The final true allows the level without checking the enchantment's limits.
                    trophyMeta.addEnchant(enchant, 1, true);
                }
            } catch (Exception e) {
                // En cas d'erreur, journaliser un avertissement et continuer
                plugin.getLogger().warning("Could not add enchantment to trophy: " + e.getMessage());
            }
        }
        
        trophyItem.setItemMeta(trophyMeta);
        inventory.setItem(slot, trophyItem);
    }
    
    /**
     * Ajoute les statistiques du joueur à l'interface
     */
    private void addPlayerStats() {
        ItemStack statsItem = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta statsMeta = statsItem.getItemMeta();
        
        statsMeta.setDisplayName("§6§lYour Shop Statistics");
        
        // Lore avec statistiques
        List<String> statsLore = new ArrayList<>();
        statsLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        // Statistiques de ventes
        int totalSales = plugin.getShopManager().getTotalPlayerSales(player.getUniqueId());
        int totalShops = plugin.getShopManager().getPlayerShops(player.getUniqueId()).size();
        int playerRank = plugin.getLeaderboardManager().getPlayerRankAllTime(player.getUniqueId());
        
        statsLore.add("§7Total sales: §f" + totalSales);
        statsLore.add("§7Total shops: §f" + totalShops);
        
        // A rank of zero or less is shown as not ranked.
        if (playerRank > 0) {
            statsLore.add("§7Leaderboard rank: §f#" + playerRank);
        } else {
            statsLore.add("§7Leaderboard rank: §fNot ranked");
        }
        
        // Progression des trophées
        statsLore.add("");
        statsLore.add("§7§lTrophy Progress:");
        
        int bronzeReq = plugin.getConfigManager().getTrophySalesRequirement("bronze");
        int silverReq = plugin.getConfigManager().getTrophySalesRequirement("silver");
        int goldReq = plugin.getConfigManager().getTrophySalesRequirement("gold");
        
        // Tiers are checked from the highest down, which assumes bronzeReq <= silverReq <=
        // goldReq. For example, with 10, 50 and 100, a total of 60 shows Bronze and Silver ticked
        // and Gold at 60/100.
        if (totalSales >= goldReq) {
            statsLore.add("§7Bronze: §a✓ §7Silver: §a✓ §7Gold: §a✓");
        } else if (totalSales >= silverReq) {
            statsLore.add("§7Bronze: §a✓ §7Silver: §a✓ §7Gold: §c" + totalSales + "/" + goldReq);
        } else if (totalSales >= bronzeReq) {
            statsLore.add("§7Bronze: §a✓ §7Silver: §c" + totalSales + "/" + silverReq + " §7Gold: §c" + totalSales + "/" + goldReq);
        } else {
            statsLore.add("§7Bronze: §c" + totalSales + "/" + bronzeReq + " §7Silver: §c" + totalSales + "/" + silverReq + " §7Gold: §c" + totalSales + "/" + goldReq);
        }
        
        statsLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        statsMeta.setLore(statsLore);
        
        statsItem.setItemMeta(statsMeta);
        inventory.setItem(PLAYER_STATS_SLOT, statsItem);
    }
    
    /**
     * Ajoute les statistiques globales à l'interface
     */
    private void addGlobalStats() {
        ItemStack globalItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta globalMeta = globalItem.getItemMeta();
        
        globalMeta.setDisplayName("§b§lGlobal Statistics");
        
        // Lore avec statistiques globales
        List<String> globalLore = new ArrayList<>();
        globalLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        // Statistiques globales
        Map<String, Integer> globalStats = plugin.getStatisticsManager().getGlobalStats();
        
        // Missing keys show as 0.
        globalLore.add("§7Total shops: §f" + globalStats.getOrDefault("totalShops", 0));
        globalLore.add("§7Total sales: §f" + globalStats.getOrDefault("totalSales", 0));
        globalLore.add("");
        globalLore.add("§7§lTrophy Holders:");
        globalLore.add("§7Bronze: §f" + globalStats.getOrDefault("playersWithBronze", 0) + " players");
        globalLore.add("§7Silver: §f" + globalStats.getOrDefault("playersWithSilver", 0) + " players");
        globalLore.add("§7Gold: §f" + globalStats.getOrDefault("playersWithGold", 0) + " players");
        
        globalLore.add("§8⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯⎯");
        
        globalMeta.setLore(globalLore);
        
        globalItem.setItemMeta(globalMeta);
        inventory.setItem(GLOBAL_STATS_SLOT, globalItem);
    }
    
    /**
     * Obtient le code de couleur pour un type de trophée
     * @param trophyType Type de trophée
     * @return Code de couleur
     */
    private String getTrophyColor(String trophyType) {
        // The match ignores case; any unknown type gets code 7.
        switch (trophyType.toLowerCase()) {
            case "bronze":
                return "e";
            case "silver":
                return "f";
            case "gold":
                return "6";
            default:
                return "7";
        }
    }
    
    /**
     * Affiche l'interface au joueur
     */
    public void open() {
        player.openInventory(inventory);
    }
    
    /**
     * Gère le clic sur un élément de l'interface
     * @param event Événement de clic
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Vérifier que c'est bien notre interface
        if (event.getInventory() != inventory) {
            return;
        }
        
        // Vérifier que c'est le joueur qui clique
        if (event.getWhoClicked() != player) {
            return;
        }
        
        // Annuler l'événement (pour éviter de déplacer les items)
        event.setCancelled(true);
        
        // Vérifier si l'inventaire cliqué est celui de l'interface
        if (event.getClickedInventory() != inventory) {
            return;
        }
        
        // Gérer le clic sur le bouton retour
        int slot = event.getSlot();
        if (slot == BACK_SLOT) {
            // Closing first fires onInventoryClose, which unregisters this listener before any
            // next menu opens.
            player.closeInventory();
            
            // Si on n'est pas venu de la commande, on retourne au menu des boutiques
            if (!fromCommand) {
                new ShopsListGUI(plugin, player).open();
            }
        }
    }
    
    /**
     * Gère la fermeture de l'interface
     * @param event Événement de fermeture
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Vérifier que c'est bien notre interface
        if (event.getInventory() != inventory) {
            return;
        }
        
        // Vérifier que c'est le joueur qui a fermé
        if (event.getPlayer() != player) {
            return;
        }
        
        // Désenregistrer l'event listener
        HandlerList.unregisterAll(this);
    }
}
