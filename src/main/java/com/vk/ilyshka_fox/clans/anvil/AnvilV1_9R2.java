/*
 * Anvil container for the v1_9_R2 server, built at position 0,0,0 instead of a placed block;
 * NbtBridgeV1_9R2 creates it and opens it for a player.
 */
package com.vk.ilyshka_fox.clans.anvil;

import net.minecraft.server.v1_9_R2.BlockPosition;
import net.minecraft.server.v1_9_R2.ContainerAnvil;
import net.minecraft.server.v1_9_R2.EntityHuman;

final class AnvilV1_9R2 extends ContainerAnvil {
	  AnvilV1_9R2(EntityHuman entity) {
	    super(entity.inventory, entity.world, new BlockPosition(0, 0, 0), entity);
	  }

	  // Always allow the player to use this container
	  @Override
	  public final boolean a(EntityHuman entityhuman) {
	    return true;
	  }
}
