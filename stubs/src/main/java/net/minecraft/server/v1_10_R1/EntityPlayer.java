// Stand-in for the v1_10_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsHuman.
package net.minecraft.server.v1_10_R1;

public class EntityPlayer extends EntityHuman {
    public EntityPlayer(standin.StandInPlayer<?> player) {
        super(player);
    }
}
