// Stand-in for Bukkit's InventoryView: an open window, its top inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public InventoryType getType() {
        return top.getType();
    }

    /** Raw slots count the top inventory first, then the player's own. */
    public void setItem(int rawSlot, ItemStack item) {
        // Unlike here, Bukkit drops items at slot -999 and remaps hotbar slots.
        if (rawSlot < top.getSize()) {
            top.setItem(rawSlot, item);
        } else {
            bottom.setItem(rawSlot - top.getSize(), item);
        }
    }
}
