// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), "Inventory");
    }
}
