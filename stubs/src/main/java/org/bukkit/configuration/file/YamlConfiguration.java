package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.*;

/** Stand-in for the Bukkit API's YAML configuration, done by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            // A load failure prints a stack trace and yields an empty configuration; Bukkit logs
            // it through its logger instead.
            Object o = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null;
            if (o instanceof Map) {
                c.fill((Map<?, ?>) o);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return c;
    }

    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(o).dump(toMap());
    }
}
