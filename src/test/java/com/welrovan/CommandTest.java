/*
 * Feeds console scripts to the plugin to check the help text, tab completion, and that a deleted
 * config.yml key comes back on restart.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The start, the help, tab completion and config.yml.
 */
public class CommandTest extends ServerTest {
    
    @Test
    public void helpShowsResetstatsOnlyToAdmins() throws Exception {
        String help = run("join Alice", "Alice cmd itemshop help");
        assertHas(help, "/itemshop create", "/itemshop leaderboard");
        assertLacks(help, "resetstats");
        // The bare command must print exactly the same help text as "help".
        assertEquals(help, run("Alice cmd itemshop"));
        assertHas(run("op Alice", "Alice cmd itemshop unknown"), "/itemshop admin resetstats <player>");
    }
    
    @Test
    public void tabCompletesSubcommandsByPrefix() throws Exception {
        String out = run("join Alice", "Alice tab itemshop s", "Alice tab itemshop admin r",
                "Alice tab itemshop admin resetstats A");
        // Each tab line prints its matches on one line, in alphabetical order, with lines
        // separated by %n.
        assertEquals(String.format("settings shops stats%nresetstats%nAlice%n"), out);
    }
    
    @Test
    public void deletedConfigKeyComesBackAtStart() throws Exception {
        // Deletes the key's whole line; after the restart the file must hold it again with its
        // default of 1.
        editConfig("  protection-radius: 1\n", "");
        restart();
        assertHas(new String(Files.readAllBytes(new File(dir, "plugins/ItemShops/config.yml").toPath()),
                StandardCharsets.UTF_8), "protection-radius: 1");
    }
}
