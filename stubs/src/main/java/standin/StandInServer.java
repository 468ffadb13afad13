// Stand-in for a 1.8 R3 CraftBukkit server: enables one plugin (with Vault and an in-memory economy present) and
// plays its players through the calls below, one for each console line. Each call then runs main-thread tasks
// until none has come for QUIET_MILLIS, so a menu that a worker thread builds is open before the next call.
// As the API asks, windows are opened and closed on the main thread (the one that made the server) only.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

import net.milkbowl.vault.economy.Economy;

public final class StandInServer implements Server {
    public static final long QUIET_MILLIS = 300;
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final StandInEconomy economy = new StandInEconomy();
    private final Map<String, StandInPlayer<?>> online = new LinkedHashMap<String, StandInPlayer<?>>();
    private final CommandSender console = message -> print("[console] " + message);
    private JavaPlugin plugin;
    private String chatFormat = "<%1$s> %2$s";
    private final Thread mainThread = Thread.currentThread();

    /** A server whose folder holds plugins/ and which prints to out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** Loads the plugin whose plugin.yml and classes the loader holds, and enables it. */
    public JavaPlugin start(ClassLoader pluginClasses) throws Exception {
        Bukkit.setServer(this);
        File plugins = new File(folder, "plugins");
        pluginManager.addPlugin(JavaPluginLoader.named("Vault", this, plugins));
        servicesManager.register(Economy.class, economy);
        plugin = JavaPluginLoader.load(this, pluginClasses, plugins);
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        tick();
        return plugin;
    }

    /** Disables the plugin and ends its scheduled tasks. */
    public void stop() {
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
        }
        scheduler.cancelTasks();
    }

    /** Runs main-thread tasks until none has come for QUIET_MILLIS. */
    public void tick() {
        scheduler.runMainThreadTasks(QUIET_MILLIS);
    }

    public StandInPlayer<?> player(String name) {
        StandInPlayer<?> player;
        synchronized (online) {
            player = online.get(name);
        }
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    void requireMainThread(String what) {
        if (Thread.currentThread() != mainThread) {
            throw new IllegalStateException("Asynchronous " + what + "!");
        }
    }

    /** The player joins, with a skin texture value or null. */
    public StandInPlayer<?> join(String name, String texture) {
        CraftPlayer player = new CraftPlayer(this, name, texture);
        synchronized (online) {
            online.put(name, player);
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
        tick();
        return player;
    }

    public void quit(String name) {
        StandInPlayer<?> player = player(name);
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        synchronized (online) {
            online.remove(name);
        }
        tick();
    }

    public void op(String name) {
        player(name).setOp(true);
    }

    public void perm(String name, String node) {
        player(name).grant(node);
    }

    public void money(String name, double amount) {
        economy.setBalance(name, amount);
    }

    public double balance(String name) {
        return economy.getBalance(name);
    }

    /** The player types "/" + line. */
    public void command(String name, String line) {
        StandInPlayer<?> player = player(name);
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            print("Unknown command. Type \"/help\" for help.");
        } else {
            String[] args = new String[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            command.execute(player, words[0], args);
        }
        tick();
    }

    /** The player clicks a raw slot of the open window: the top inventory first, then the player's own. */
    public void click(String name, int rawSlot, boolean right) {
        StandInPlayer<?> player = player(name);
        player.validateContainer();
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : view.getBottomInventory();
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot, right);
        // The server calls the click event for an empty slot too, but here it is skipped.
        if (event.getCurrentItem() != null) {
            pluginManager.callEvent(event);
            // Only picks up the whole stack onto an empty cursor, even on a right click. The
            // server takes half on a right click and places or swaps an item already held.
            if (!event.isCancelled() && player.getItemOnCursor().getType() == Material.AIR) {
                player.setItemOnCursor(event.getCurrentItem());
                clicked.setItem(slot, null);
            }
        }
        tick();
    }

    /** The player types text as the new name in the open anvil and takes the result from slot 2. */
    public void anvil(String name, String text) {
        StandInPlayer<?> player = player(name);
        player.validateContainer();
        Inventory anvil = player.getOpenInventory().getTopInventory();
        if (anvil.getType() != InventoryType.ANVIL || anvil.getItem(0) == null) {
            print(name + " has no item in an open anvil");
            return;
        }
        ItemStack result = anvil.getItem(0).clone();
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(text);
        result.setItemMeta(meta);
        // The result is just a renamed copy with no level cost, while the server charges levels
        // for the rename.
        anvil.setItem(2, result);
        click(name, 2, false);
    }

    public void close(String name) {
        player(name).closeInventory();
        tick();
    }

    /** The player writes a chat line; unless the event is cancelled each recipient gets the formatted line. */
    public void chat(String name, String message) {
        StandInPlayer<?> player = player(name);
        Set<Player> recipients = new LinkedHashSet<Player>(getOnlinePlayers());
        // The event is called on the calling thread here, not asynchronously as the server does
        // for a client's chat line.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, chatFormat, recipients);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String line = String.format(event.getFormat(), player.getName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                ((StandInPlayer<?>) recipient).receiveChat(line);
            }
        }
        tick();
    }

    /** Sets the chat format, as a chat plugin would; "!clantag!" marks where the clan tag goes. */
    public void format(String format) {
        chatFormat = format;
    }

    /** The victim dies, killed by the killer or, with null, by nothing. */
    public void kill(String killer, String victim) {
        StandInPlayer<?> dead = player(victim);
        dead.setKiller(killer == null ? null : player(killer));
        // The server calls a PlayerDeathEvent for a player, but this is a plain EntityDeathEvent,
        // so a listener for PlayerDeathEvent is not called.
        pluginManager.callEvent(new EntityDeathEvent(dead));
        print(victim + " died" + (killer == null ? "" : ", killed by " + killer));
        tick();
    }

    /** The attacker hurts the victim, by hand or with an arrow or potion; true when the hit was cancelled. */
    public boolean hit(String attacker, String victim, String with) {
        StandInPlayer<?> shooter = player(attacker);
        Entity damager = shooter;
        if ("arrow".equals(with)) {
            damager = (Arrow) () -> shooter;
        } else if ("potion".equals(with)) {
            damager = (ThrownPotion) () -> shooter;
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, player(victim));
        pluginManager.callEvent(event);
        print(attacker + " hits " + victim + (with == null ? "" : " with " + with) + ": "
                + (event.isCancelled() ? "cancelled" : "not cancelled"));
        tick();
        return event.isCancelled();
    }

    /** The player drops a copy of the item in a raw slot of the open window; true when it was removed. */
    public boolean drop(String name, int rawSlot) {
        StandInPlayer<?> player = player(name);
        InventoryView view = player.getOpenInventory();
        int top = view.getTopInventory().getSize();
        ItemStack item = rawSlot < top ? view.getTopInventory().getItem(rawSlot) : view.getBottomInventory().getItem(rawSlot - top);
        if (item == null) {
            print("slot " + rawSlot + " is empty");
            return false;
        }
        boolean[] removed = new boolean[1];
        ItemStack copy = item.clone();
        Item dropped = new Item() {
            @Override
            public ItemStack getItemStack() {
                return copy;
            }

            @Override
            public void remove() {
                removed[0] = true;
            }
        };
        // The slot keeps the item whatever the listeners do, while the server takes it out unless
        // the event is cancelled.
        pluginManager.callEvent(new PlayerDropItemEvent(player, dropped));
        print(name + " drops " + item.getType() + ": " + (removed[0] ? "removed" : "stays"));
        tick();
        return removed[0];
    }

    /** Prints the player's open window: title, type, then each slot that holds something. */
    public void show(String name) {
        InventoryView view = player(name).getOpenInventory();
        Inventory top = view.getTopInventory();
        print(name + " sees \"" + view.getTitle() + "\" (" + view.getType() + ", " + top.getSize() + " slots)");
        int fillers = 0;
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) {
                continue;
            }
            Map<String, String> tag = item.getTag();
            if (item.getType() == Material.STAINED_GLASS_PANE && tag != null && "f".equals(tag.get("clans"))) {
                fillers++;
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            List<String> lore = meta.getLore() == null ? new ArrayList<String>() : meta.getLore();
            print("  " + slot + ": " + item.getType() + " x" + item.getAmount() + " \"" + meta.getDisplayName() + "\""
                    + (lore.isEmpty() ? "" : " | " + String.join(" | ", lore)) + (tag == null ? "" : " " + tag));
        }
        if (fillers > 0) {
            print("  " + fillers + " filler panes");
        }
    }

    /** Waits, then runs main-thread tasks. */
    public void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
        tick();
    }

    void opened(StandInPlayer<?> player, String title, InventoryType type, int slots) {
        print(player.getName() + " opens \"" + title + "\" (" + type + ", " + slots + " slots)");
    }

    void print(String line) {
        synchronized (out) {
            out.println(ChatColor.stripColor(line));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            return new ArrayList<StandInPlayer<?>>(online.values());
        }
    }

    @Override
    public Player getPlayer(String name) {
        synchronized (online) {
            return online.get(name);
        }
    }

    /** As the 1.8 server: a title longer than 32 characters is refused. */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (title.length() > 32) {
            throw new IllegalArgumentException("Title must be less than 32 characters");
        }
        return new Inventory(InventoryType.CHEST, size, title);
    }
}
