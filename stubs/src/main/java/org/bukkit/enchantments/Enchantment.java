// Stand-in for Bukkit's Enchantment: the one the plugin names.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment();

    private Enchantment() {
    }
}
