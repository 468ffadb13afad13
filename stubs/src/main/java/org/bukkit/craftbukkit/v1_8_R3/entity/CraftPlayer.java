// Stand-in for the v1_8_R3 CraftBukkit class of this name: a thin per-version class over the shared standin.StandInPlayer.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;

public class CraftPlayer extends standin.StandInPlayer<EntityPlayer> {
    public CraftPlayer(standin.StandInServer server, String name, String texture) {
        super(server, name, texture, EntityPlayer::new);
    }
}
