// Stand-in for the v1_10_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsHuman.
package net.minecraft.server.v1_10_R1;

public abstract class EntityHuman extends standin.NmsHuman {
    protected EntityHuman(standin.StandInPlayer<?> player) {
        super(player);
    }
}
