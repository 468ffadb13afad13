// Stand-in for Bukkit's SkullMeta: keeps the head's GameProfile in the field named profile, where the plugin
// puts it by reflection.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
    private GameProfile profile;
}
