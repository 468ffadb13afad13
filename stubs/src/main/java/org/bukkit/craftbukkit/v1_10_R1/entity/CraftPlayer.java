// Stand-in for the v1_10_R1 CraftBukkit class of this name: a thin per-version class over the shared standin.StandInPlayer.
package org.bukkit.craftbukkit.v1_10_R1.entity;

import net.minecraft.server.v1_10_R1.EntityPlayer;

public class CraftPlayer extends standin.StandInPlayer<EntityPlayer> {
    public CraftPlayer(standin.StandInServer server, String name, String texture) {
        super(server, name, texture, EntityPlayer::new);
    }
}
