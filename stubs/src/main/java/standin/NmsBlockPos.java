// Stand-in for the server internals' BlockPosition, shared by the five per-version classes.
package standin;

public class NmsBlockPos {
    public final int x;
    public final int y;
    public final int z;

    public NmsBlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
