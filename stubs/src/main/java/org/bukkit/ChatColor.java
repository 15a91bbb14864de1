/*
 * Unlike Bukkit's ChatColor enum, this class has no colour constants, only the code translation.
 */
package org.bukkit;

/** Stand-in for the Bukkit API's colour codes. */
public final class ChatColor {

    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00a7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
