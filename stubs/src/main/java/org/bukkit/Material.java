// Stand-in for Bukkit's Material (1.8 names): the materials the plugin uses.
package org.bukkit;

public enum Material {
    AIR, ANVIL, BARRIER, DARK_OAK_DOOR_ITEM, IRON_FENCE, NAME_TAG, PAPER, SIGN, SKULL_ITEM, STAINED_GLASS_PANE, TNT,
    WOOD_DOOR
}
