package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin on the stand-in server, as its start command does, and feeds it console lines.
 */
public abstract class ServerTest {
    /**
     * Alice makes a shop of the chest at 0 64 0 selling 16 diamonds for 4 emeralds; Bob is online.
     */
    protected static final String[] ALICE_SHOP = {"join Alice", "join Bob", "setblock 0 64 0 CHEST",
        "Alice look 0 64 0", "Bob look 0 64 0", "Alice give DIAMOND 16", "Alice give EMERALD 4",
        "Alice cmd itemshop create", "Alice click 54", "Alice click 20", "Alice click 55", "Alice click 23",
        "Alice click 40"};
    /**
     * Alice puts 64 diamonds in her shop's chest through its opened view.
     */
    protected static final String[] STOCK = {"Alice give DIAMOND 48", "Alice rightclick 0 64 0", "Alice click 27",
        "Alice click 0", "Alice close"};
    
    @TempDir
    protected File dir;
    private ByteArrayOutputStream out;
    private StandInServer server;
    
    @BeforeEach
    public void start() throws Exception {
        out = new ByteArrayOutputStream();
        server = new StandInServer(new File("target/classes"), dir, new PrintStream(out, true, "UTF-8"));
        server.start();
    }
    
    @AfterEach
    public void stop() {
        server.stop();
    }
    
    /**
     * Stops the server and starts a new one on the same data folder; its world starts empty.
     */
    protected void restart() throws Exception {
        stop();
        start();
    }
    
    /**
     * @return what the lines printed
     */
    protected String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString("UTF-8");
    }
    
    /**
     * Replaces text in the plugin's config.yml.
     */
    protected void editConfig(String from, String to) throws Exception {
        Path config = new File(dir, "plugins/ItemShops/config.yml").toPath();
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        Files.write(config, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
    
    protected static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "missing \"" + part + "\" in:\n" + output);
        }
    }
    
    protected static void assertLacks(String output, String part) {
        assertFalse(output.contains(part), "unexpected \"" + part + "\" in:\n" + output);
    }
}
