// Stand-in for the v1_11_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsBlockPos.
package net.minecraft.server.v1_11_R1;

public class BlockPosition extends standin.NmsBlockPos {
    public BlockPosition(int x, int y, int z) {
        super(x, y, z);
    }
}
