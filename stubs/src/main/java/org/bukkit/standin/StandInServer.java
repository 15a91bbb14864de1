package org.bukkit.standin;

import java.io.*;
import java.net.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Minecraft server: runs one plugin and drives it with console lines. */
public class StandInServer {

    private final PrintStream out;
    private final Server server;
    private final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;

    /** Loads plugin.yml and the main class from the jar or classes directory; data in workDir/plugins/NAME. */
    public StandInServer(File pluginFile, File workDir, PrintStream out) {
        this.out = out;
        server = new Server(out);
        try {
            URL[] urls = {pluginFile.toURI().toURL()};
            URLClassLoader loader = new URLClassLoader(urls, StandInServer.class.getClassLoader());
            Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
            ((Map<String, Map<?, ?>>) yml.getOrDefault("permissions", new HashMap<>())).forEach((k, v) -> {
                if (v != null && "true".equals(String.valueOf(v.get("default")))) {
                    server.perms.add(k);
                }
            });
            commands = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", new HashMap<>());
            plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
            plugin.init((String) yml.get("name"), new File(workDir, "plugins/" + yml.get("name")), loader);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + pluginFile, e);
        }
    }

    public void start() {
        commands.forEach((k, v) -> server.commands.put(k, new PluginCommand(v == null ? null : (String) v.get("usage"))));
        run(plugin::onEnable);
        server.getScheduler().tick(false);
    }

    public void stop() {
        run(plugin::onDisable);
    }

    /** Handles one console line, then runs the tasks due; false on "stop". */
    public boolean line(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].equals("stop")) {
            return false;
        }
        try {
            handle(a, line.replaceFirst("^\\s*\\S+\\s+\\S+ ?", ""));
        } catch (RuntimeException e) {
            out.println("Bad line: " + line + " (" + e + ")");
        }
        // Tasks due now run without the clock moving; on a server a task set for now waits for the
        // next tick.
        server.getScheduler().tick(false);
        return true;
    }

    /**
     * Lines: join|quit|op NAME, setblock X Y Z MATERIAL, entities, wait TICKS, or NAME then look|break|rightclick
     * X Y Z, place X Y Z MATERIAL, give MATERIAL [N], cmd|tab COMMAND, click SLOT [KIND], close, chat TEXT, view, inv.
     */
    private void handle(String[] a, String rest) {
        boolean console = a[0].matches("|join|quit|op|setblock|entities|wait");
        Player p = console ? null : need(server.players.get(a[0]), "player " + a[0]);
        Block b;
        switch (console ? a[0] : a[1]) {
            case "join":
                if (server.players.containsKey(a[1])) {
                    throw new IllegalArgumentException("online");
                }
                // A player who comes back keeps their inventory and level, as a server's player data does.
                p = server.played.computeIfAbsent(Bukkit.getOfflinePlayer(a[1]).getUniqueId(), id -> new Player(a[1]));
                server.players.put(a[1], p);
                call(new PlayerJoinEvent(p));
                break;
            case "quit":
                p = need(server.players.get(a[1]), "player " + a[1]);
                call(new PlayerQuitEvent(p));
                p.closeInventory();
                server.players.remove(a[1]);
                break;
            case "op":
                server.ops.add(a[1]);
                break;
            case "setblock":
                block(a, 1).setType(material(a[4]));
                break;
            case "entities":
                for (Entity e : server.getWorld("world").getEntities()) {
                    Location l = e.getLocation();
                    out.println(e.getType() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " "
                            + (e instanceof Item ? item(((Item) e).getItemStack()) : e.getCustomName()));
                }
                break;
            case "wait":
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    server.getScheduler().tick(true);
                }
                break;
            case "look":
                p.target = block(a, 2);
                break;
            case "place":
                b = block(a, 2);
                Material old = b.getType();
                // The block appears without taking any item from the player, unlike a server
                // placement.
                b.setType(material(a[5]));
                if (call(new BlockPlaceEvent(b, p)).isCancelled()) {
                    b.setType(old);
                }
                break;
            case "break":
                b = block(a, 2);
                if (!call(new BlockBreakEvent(b, p)).isCancelled()) {
                    // Breaking drops no items here, unlike a server.
                    b.setType(Material.AIR);
                }
                break;
            case "rightclick":
                b = block(a, 2);
                if (!call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b)).isCancelled()
                        && b.getState() instanceof Chest) {
                    p.openInventory(((Chest) b.getState()).getInventory());
                }
                break;
            case "give":
                // What does not fit is lost here; a server's give command drops it at the player.
                p.getInventory().addItem(new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                break;
            case "cmd":
            case "tab":
                command(p, a[1].equals("tab"), rest);
                break;
            case "click":
                click(p, Integer.parseInt(a[2]), a.length > 3 ? a[3] : "left");
                break;
            case "close":
                p.closeInventory();
                break;
            case "chat":
                // Fired on the same thread as everything else, where a server calls it off the
                // main thread for player chat.
                AsyncPlayerChatEvent ce = call(new AsyncPlayerChatEvent(p, rest.trim()));
                if (!ce.isCancelled()) {
                    out.println("<" + a[0] + "> " + ce.getMessage());
                }
                break;
            case "view":
                out.println("View: " + (p.view == null ? "none" : p.view.title));
                if (p.view != null) {
                    dump(p.view);
                }
                break;
            case "inv":
                dump(p.getInventory());
                out.println("cursor " + item(p.getItemOnCursor()) + ", level " + p.getLevel());
                break;
            default:
                if (!a[0].isEmpty()) {
                    throw new IllegalArgumentException("unknown line");
                }
        }
    }

    /** Runs a command or prints its completions; a tab line keeps its spaces, so a last word can be "". */
    private void command(Player p, boolean tab, String rest) {
        String[] w = tab ? rest.split(" ", -1) : rest.trim().split("\\s+");
        PluginCommand c = need(server.commands.get(w[0].toLowerCase()), "command " + w[0]);
        String[] args = w.length > 1 || !tab ? Arrays.copyOfRange(w, 1, w.length) : new String[] {""};
        run(() -> {
            if (tab) {
                out.println(String.join(" ", c.tabComplete(p, w[0], args)));
            } else {
                c.execute(p, w[0], args);
            }
        });
    }

    /**
     * Unless the click is cancelled: a shift click moves the slot's stack into the other inventory, a double click
     * gathers stacks like the cursor's onto it (top inventory first), and any other click swaps the cursor and the
     * slot (top inventory first).
     */
    private void click(Player p, int raw, String kind) {
        Inventory top = need(p.view, "open view");
        Inventory inv = raw < top.getSize() ? top : p.getInventory();
        // Raw slots past the top map straight to player slots 0 to 35, while a server lists the
        // main rows before the hotbar.
        int slot = raw < top.getSize() ? raw : raw - top.getSize();
        if (raw < 0 || slot >= inv.getSize()) {
            throw new IllegalArgumentException("no slot " + raw);
        }
        ClickType click = ClickType.valueOf(kind.toUpperCase());
        if (call(new InventoryClickEvent(p, top, inv, slot, click)).isCancelled()) {
            return;
        }
        ItemStack cursor = p.getItemOnCursor();
        ItemStack s = inv.getItem(slot);
        if (click.isShiftClick()) {
            inv.setItem(slot, s == null ? null : (inv == top ? p.getInventory() : top).addItem(s).get(0));
        } else if (click == ClickType.DOUBLE_CLICK) {
            for (Inventory from : Arrays.asList(top, p.getInventory())) {
                ItemStack want = cursor.clone();
                // Gathers up to 64 for any item; a server uses the item's own max stack size.
                want.setAmount(64 - cursor.getAmount());
                ItemStack missing = from.removeItem(want).get(0);
                cursor.setAmount(64 - (missing == null ? 0 : missing.getAmount()));
            }
            p.setItemOnCursor(cursor);
        } else {
            // Left and right clicks both swap whole stacks here; a Minecraft server merges like
            // stacks, and a right click takes half or places one.
            p.setItemOnCursor(s);
            inv.setItem(slot, cursor);
        }
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void run(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    private static <T> T need(T value, String what) {
        if (value == null) {
            throw new IllegalArgumentException("no " + what);
        }
        return value;
    }

    private static Material material(String name) {
        return need(Material.matchMaterial(name), "material " + name);
    }

    private Block block(String[] a, int i) {
        return Bukkit.getWorld("world").getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]),
                Integer.parseInt(a[i + 2]));
    }

    private void dump(Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                out.println(i + " " + item(inv.getItem(i)));
            }
        }
    }

    private static String item(ItemStack s) {
        ItemMeta m = s.getItemMeta();
        if (m == null) {
            return "empty";
        }
        return s.getType() + " " + s.getAmount() + (m.hasDisplayName() ? " \"" + m.getDisplayName() + "\"" : "")
                + (m.hasLore() ? " " + m.getLore() : "") + (m.hasEnchants() ? " glint" : "")
                + (m instanceof SkullMeta && ((SkullMeta) m).getOwningPlayer() != null
                        ? " head of " + ((SkullMeta) m).getOwningPlayer().getName() : "");
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(new File(args[0]), new File(System.getProperty("user.dir")),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        s.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String l = in.readLine();
        while (l != null && s.line(l)) {
            l = in.readLine();
        }
        s.stop();
    }
}
