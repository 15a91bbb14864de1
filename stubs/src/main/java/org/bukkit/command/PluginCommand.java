package org.bukkit.command;

import java.util.*;

/** Stand-in for the Bukkit API's command declared in plugin.yml. */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * No permission or plugin-enabled check is made here, unlike Bukkit. A false result still
     * sends the usage.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> r = null;
        if (executor instanceof TabCompleter) {
            r = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
        }
        return r != null ? r : new ArrayList<>();
    }
}
