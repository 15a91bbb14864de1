package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.event.*;

/** Stand-in for a server's event dispatch to @EventHandler methods. */
public class PluginManager {

    /** [listener, handler method] pairs, in registering order. */
    private final List<Object[]> handlers = new ArrayList<>();

    public void unregisterAll(Listener listener) {
        handlers.removeIf(h -> h[0] == listener);
    }

    /**
     * The plugin is ignored; Bukkit throws if it is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count; Bukkit also registers the class's own non-public handlers.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Object[] {listener, m});
            }
        }
    }

    public void callEvent(Event event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            try {
                if (m.getParameterTypes()[0].isInstance(event)) {
                    m.invoke(h[0], event);
                }
            } catch (Exception e) {
                (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(Bukkit.getServer().out);
            }
        }
    }
}
