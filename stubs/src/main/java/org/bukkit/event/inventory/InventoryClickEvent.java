package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

/** Stand-in for the Bukkit API's click on a slot of the open view. */
public class InventoryClickEvent extends Event implements Cancellable {

    private final HumanEntity who;
    private final Inventory top;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    /**
     * Unlike Bukkit's event, which is built from a view and a raw slot that getSlot converts, this
     * stub takes both inventories directly and returns the slot as given.
     */
    public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot, ClickType click) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCursor() {
        return who.getItemOnCursor();
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return !click.isLeftClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
