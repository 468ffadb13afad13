// Stand-in for the v1_9_R2 server internals' class of this name: a thin per-version class over the shared standin.NmsAnvilContainer.
package net.minecraft.server.v1_9_R2;

import org.bukkit.inventory.PlayerInventory;

public class ContainerAnvil extends standin.NmsAnvilContainer<EntityHuman> {
    public ContainerAnvil(PlayerInventory inventory, Object world, BlockPosition position, EntityHuman human) {
        super(inventory, world, position, human);
    }
}
