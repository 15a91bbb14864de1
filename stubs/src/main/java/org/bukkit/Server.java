package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for a Minecraft server; creating one makes it Bukkit's current server. */
public class Server {

    /** Server side: online players, ops, players that joined (kept for their data), permissions all have, commands. */
    public final PrintStream out;
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<UUID, Player> played = new HashMap<>();
    public final Set<String> ops = new HashSet<>();
    public final Set<String> perms = new HashSet<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public String getBukkitVersion() {
        // A fixed string here; a real server reports the version it runs.
        return "1.21.4-R0.1-STANDIN";
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The holder argument is dropped here, whereas Bukkit keeps it as the inventory's holder.
        return new Inventory(size, title);
    }

    public Player getPlayer(String name) {
        // Only an exact case-insensitive match counts; Bukkit's getPlayer also accepts a name
        // prefix of an online player.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayer(name);
        return p != null ? p
                : offline(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : offline(id, played.containsKey(id) ? played.get(id).getName() : null);
    }

    private OfflinePlayer offline(UUID id, String name) {
        return new OfflinePlayer() {
            public UUID getUniqueId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean hasPlayedBefore() {
                return played.containsKey(id);
            }
        };
    }
}
