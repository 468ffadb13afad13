// Stand-in for the v1_9_R1 CraftBukkit class of this name: converts items to and from the shared standin.NmsItemStack.
package org.bukkit.craftbukkit.v1_9_R1.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_9_R1.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_9_R1.ItemStack(item);
    }

    public static ItemStack asCraftMirror(net.minecraft.server.v1_9_R1.ItemStack stack) {
        return stack.toBukkit();
    }
}
