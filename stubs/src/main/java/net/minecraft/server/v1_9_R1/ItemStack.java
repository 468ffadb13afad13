// Stand-in for the v1_9_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsItemStack.
package net.minecraft.server.v1_9_R1;

public final class ItemStack extends standin.NmsItemStack<NBTTagCompound> {
    public ItemStack(org.bukkit.inventory.ItemStack item) {
        super(item, NBTTagCompound::new);
    }
}
