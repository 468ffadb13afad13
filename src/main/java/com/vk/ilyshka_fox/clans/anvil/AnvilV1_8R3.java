/*
 * Anvil container for the v1_8_R3 server, built at position 0,0,0 instead of a placed block;
 * NbtBridgeV1_8R3 creates it and opens it for a player.
 */
package com.vk.ilyshka_fox.clans.anvil;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ContainerAnvil;
import net.minecraft.server.v1_8_R3.EntityHuman;

final class AnvilV1_8R3 extends ContainerAnvil {
	  public AnvilV1_8R3(EntityHuman entity) {
	    super(entity.inventory, entity.world, new BlockPosition(0, 0, 0), entity);
	  }

	  // Always allow the player to use this container
	  @Override
	  public final boolean a(EntityHuman entityhuman) {
	    return true;
	  }
}
