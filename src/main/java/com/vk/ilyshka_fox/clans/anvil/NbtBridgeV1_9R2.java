/*
 * Item NBT access, an anvil window and a skin lookup for the v1_9_R2 server. writeClanData stores
 * an action and a value under the "clans" and "clansdata" tag keys, and readClanData and
 * hasClanData read one key back. openRepairInventory opens an AnvilV1_9R2 for the player and
 * returns its top inventory.
 */
package com.vk.ilyshka_fox.clans.anvil;

import com.mojang.authlib.properties.Property;

import net.minecraft.server.v1_9_R2.ChatMessage;
import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.PacketPlayOutOpenWindow;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class NbtBridgeV1_9R2 implements NbtBridge {
	/**
	 * The tag is written on the stack from asNMSCopy, and a mirror of that stack is returned, so
	 * callers must keep the result. Writing again replaces both keys.
	 */
	@Override
	public final ItemStack writeClanData(ItemStack item,
			String action, String value) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack
				.asNMSCopy(item);
		// The clan keys join the item's tag, so its name, lore and enchantments stay.
		NBTTagCompound compound = nmsStack.hasTag() ? nmsStack.getTag() : new NBTTagCompound();
		compound.setString("clans", action);
		compound.setString("clansdata", value);
		nmsStack.setTag(compound);
		item = CraftItemStack.asCraftMirror(nmsStack);
		return item;
	}

	public final String readClanData(ItemStack item, String key) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack
				.asNMSCopy(item);
		NBTTagCompound tag = nmsStack.getTag();
		return tag.getString(key);
	}

	/**
	 * Any exception raised while converting the item or reading its tag yields false instead of
	 * propagating.
	 */
	public final boolean hasClanData(ItemStack item, String key) {
		try {
			net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack
					.asNMSCopy(item);
			NBTTagCompound tag = nmsStack.getTag();
			return tag.getString(key) != "";
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The id from nextContainerCounter goes into the open-window packet and then becomes windowId,
	 * so the client's window and this container share one id. addSlotListener lets the player
	 * receive slot updates.
	 */
	@Override
	public final Inventory openRepairInventory(Player player) {
		EntityPlayer entity = ((CraftPlayer) player).getHandle();
		AnvilV1_9R2 anvil = new AnvilV1_9R2(entity);
		int active = entity.nextContainerCounter();
		((CraftPlayer) player).getHandle().playerConnection
				.sendPacket(new PacketPlayOutOpenWindow(active,
						"minecraft:anvil", new ChatMessage("Repairing",
								new Object[0]), 0));
		entity.activeContainer = anvil;
		entity.activeContainer.windowId = active;
		entity.activeContainer
				.addSlotListener(entity);
		entity.activeContainer = anvil;
		entity.activeContainer.windowId = active;
		return anvil.getBukkitView().getTopInventory();
	}

	/**
	 * Returns the value of the first "textures" property in the player's game profile, or null
	 * when that lookup throws.
	 */
	@Override
	public final String getSkinTexture(Player p) {
		Property property = null;
		try {
			property = (Property) ((CraftPlayer) p).getProfile()
					.getProperties().get("textures").iterator().next();
		} catch (Exception localException) {
		}
		return property != null ? property.getValue() : null;
	}
}
