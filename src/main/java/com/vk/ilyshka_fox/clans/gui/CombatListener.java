/*
 * Keeps per-player kill and death counts from deaths, and, when ClanSettings.noClanDamage is set,
 * cancels player damage between members of the same clan. Direct hits, arrows and thrown potions
 * count, and the message goes to the attacker.
 */
package com.vk.ilyshka_fox.clans.gui;

import com.vk.ilyshka_fox.clans.Main;
import com.vk.ilyshka_fox.clans.ClanSettings;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

public final class CombatListener implements Listener 
{
	@EventHandler
	private static void onEntityDeath(EntityDeathEvent e)
	{
		// The death event is read on the main thread, and the kill and death counts are written
		// off it.
		LivingEntity victim = e.getEntity();
		Player killer = victim.getKiller();
		Bukkit.getScheduler().runTaskAsynchronously(Main.plugin, () -> 
		{
			// Only deaths caused by a player killer update both counts. A player killed by
			// anything else only gains a death.
			if (killer instanceof Player && victim instanceof Player)
			{
				Player p = (Player)victim;
				Player k = (Player)killer;
				int cv = Main.database.getPlayerClanId(p.getName());
				// Kills between members of the same clan are not counted
				if (cv != Main.database.getPlayerClanId(k.getName()) || cv == -1)
				{
					// Reached when the two clan ids differ, or when the victim has no clan. Two
					// members of the same clan get neither a kill nor a death.
					Main.database.addKill(k.getName());
					Main.database.addDeath(p.getName());
					return;
				}
			}
			else if (victim instanceof Player)
			{
				Player p = (Player)victim;
				Main.database.addDeath(p.getName());
			}
		});
	}
	
	@EventHandler
	private static void onFriendlyFire(EntityDamageByEntityEvent e)
	{
		if (ClanSettings.noClanDamage && e.getEntity() instanceof Player)
		{
			Entity damager = e.getDamager();
			// Arrows and thrown potions are traced back to their shooter. A shooter that is not an
			// Entity gives null, so the damage is let through.
			if (damager instanceof Arrow)
			{
				ProjectileSource shooter = ((Arrow)damager).getShooter();
				damager = shooter instanceof Entity ? (Entity)shooter : null;
			}
			else if (damager instanceof ThrownPotion)
			{
				ProjectileSource shooter = ((ThrownPotion)damager).getShooter();
				damager = shooter instanceof Entity ? (Entity)shooter : null;
			}
			
			if (damager instanceof Player && e.getEntity() instanceof Player)
			{
				Player attacker = (Player)damager;
				Player victim = (Player)e.getEntity();
				if (Main.database.inSameClan(attacker.getName(), victim.getName()))
				{
					attacker.getPlayer().sendMessage(ClanSettings.clanDamageMsg);
					e.setCancelled(true);
				}
			}
		}
	}
}
