/*
 * Item NBT access, an anvil window and a skin lookup for the v1_10_R1 server. writeClanData stores
 * an action and a value under the "clans" and "clansdata" tag keys, and readClanData and
 * hasClanData read one key back. openRepairInventory opens an AnvilV1_10R1 for the player and
 * returns its top inventory.
 */
package com.vk.ilyshka_fox.clans.anvil;

import net.minecraft.server.v1_10_R1.BlockPosition;
import net.minecraft.server.v1_10_R1.ContainerAnvil;
import net.minecraft.server.v1_10_R1.EntityHuman;

/**
 * Anvil container for the v1_10_R1 server, built at position 0,0,0 instead of a placed block;
 * NbtBridgeV1_10R1 creates it and opens it for a player.
 */
final class AnvilV1_10R1 extends ContainerAnvil {
	  public AnvilV1_10R1(EntityHuman entity) {
	    super(entity.inventory, entity.world, new BlockPosition(0, 0, 0), entity);
	  }

	  // Always allow the player to use this container
	  @Override
	  public final boolean a(EntityHuman entityhuman) {
	    return true;
	  }
}
