package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for the Bukkit API's configuration kept in a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes("UTF-8"));
    }
}
