// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends HumanEntity, CommandSender, ProjectileSource {
    Player getPlayer();

    int getLevel();

    void setLevel(int level);

    boolean isOp();

    boolean hasPermission(String name);

    boolean isPermissionSet(String name);

    void updateInventory();
}
