// Stand-in for Bukkit's ThrownPotion.
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {
}
