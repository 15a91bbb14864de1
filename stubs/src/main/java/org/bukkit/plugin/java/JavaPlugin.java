package org.bukkit.plugin.java;

import java.io.*;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's plugin main class. */
public abstract class JavaPlugin implements Plugin {

    private final Logger logger = Logger.getAnonymousLogger();
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Server side, before onEnable. */
    public final void init(String name, File dataFolder, URLClassLoader loader) {
        this.dataFolder = dataFolder;
        this.loader = loader;
        PrintStream out = Bukkit.getServer().out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) {
                // A record's thrown exception is not printed here, unlike Bukkit's log output.
                out.println(r.getLevel() + " [" + name + "] " + r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return getServer().commands.get(name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Only the data folder's file; Bukkit also takes the jar's config.yml as defaults for keys
        // the file lacks.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        File f = new File(dataFolder, "config.yml");
        if (f.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
