// Stand-in for the v1_8_R3 server internals' class of this name: a thin per-version class over the shared standin.NmsHuman.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer extends EntityHuman {
    public EntityPlayer(standin.StandInPlayer<?> player) {
        super(player);
    }
}
