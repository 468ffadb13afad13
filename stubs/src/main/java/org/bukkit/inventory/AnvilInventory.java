// Stand-in for Bukkit's AnvilInventory: two input slots and the result slot 2.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    public AnvilInventory(String title) {
        super(InventoryType.ANVIL, InventoryType.ANVIL.getDefaultSize(), title);
    }
}
