package org.bukkit.event.inventory;

/** Stand-in for the Bukkit API's kinds of click on a slot. */
public enum ClickType {

    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, DOUBLE_CLICK;

    public boolean isLeftClick() {
        return this != RIGHT && this != SHIFT_RIGHT;
    }

    public boolean isShiftClick() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
