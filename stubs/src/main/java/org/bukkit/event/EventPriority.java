// Stand-in for Bukkit's EventPriority: handlers run in this order, LOWEST first.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Bukkit also has LOW, HIGH and MONITOR.
     */
    LOWEST, NORMAL, HIGHEST
}
