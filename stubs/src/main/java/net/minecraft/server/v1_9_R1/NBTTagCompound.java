// Stand-in for the v1_9_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsTagCompound.
package net.minecraft.server.v1_9_R1;

public class NBTTagCompound extends standin.NmsTagCompound {
}
