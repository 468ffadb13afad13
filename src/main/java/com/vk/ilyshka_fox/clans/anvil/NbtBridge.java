/*
 * Operations on server internals, implemented once per server version by the NbtBridgeV classes:
 * tagging items with clan data, reading it back, opening an anvil window and reading skin
 * textures.
 */
package com.vk.ilyshka_fox.clans.anvil;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract interface NbtBridge {
	public abstract ItemStack writeClanData(ItemStack item,
			String action, String value);

	public abstract String readClanData(ItemStack item, String key);

	public abstract boolean hasClanData(ItemStack item, String key);

	public abstract Inventory openRepairInventory(Player player);

	public abstract String getSkinTexture(Player player);
}
