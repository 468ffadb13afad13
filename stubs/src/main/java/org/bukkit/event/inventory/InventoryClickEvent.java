// Stand-in for Bukkit's InventoryClickEvent: a left or right click on one slot of an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final boolean right;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, boolean right) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.right = right;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    /** The window's top inventory. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }

    /**
     * Any click not built as a right click counts as left here, whereas in Bukkit a middle or
     * number-key click is neither.
     */
    public boolean isLeftClick() {
        return !right;
    }

    public boolean isRightClick() {
        return right;
    }
}
