package org.bukkit.event;

import java.lang.annotation.*;

/** Stand-in for the Bukkit API's event handler mark. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}
