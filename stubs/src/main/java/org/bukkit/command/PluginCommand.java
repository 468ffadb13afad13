// Stand-in for Bukkit's PluginCommand: a command declared in plugin.yml, run by the executor the plugin sets.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the command for the sender; false when no executor was set. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit runs the owning plugin when unset.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
