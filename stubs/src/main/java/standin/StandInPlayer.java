// Stand-in for CraftBukkit's CraftPlayer, shared by the five per-version classes: a player played from the
// console. What the player is sent is printed and kept; windows follow the handle's active container.
package standin;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public abstract class StandInPlayer<H extends NmsHuman> implements Player {
    final StandInServer server;
    private final String name;
    private final H handle;
    private final GameProfile profile;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<String, Boolean>();
    /** The plain text of every message and chat line this player was sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private volatile boolean op;
    private volatile int level;
    private volatile Player killer;
    private volatile ItemStack cursor = new ItemStack(Material.AIR);

    protected StandInPlayer(StandInServer server, String name, String texture, Function<StandInPlayer<H>, H> newHandle) {
        this.server = server;
        this.name = name;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        if (texture != null) {
            profile.getProperties().put("textures", new Property("textures", texture));
        }
        this.handle = newHandle.apply(this);
    }

    public H getHandle() {
        return handle;
    }

    public GameProfile getProfile() {
        return profile;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        received.add(text);
        server.print("[" + name + "] " + text);
    }

    void receiveChat(String line) {
        String text = ChatColor.stripColor(line);
        received.add(text);
        server.print("[chat -> " + name + "] " + text);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int value) {
        level = value;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    void setOp(boolean value) {
        op = value;
    }

    /** Sets the node to true, or to false when it starts with "-". */
    void grant(String node) {
        boolean value = !node.startsWith("-");
        permissions.put(value ? node : node.substring(1), value);
    }

    /** A node set to false is refused even to an op. */
    @Override
    public boolean hasPermission(String node) {
        Boolean value = permissions.get(node);
        // An unset node goes to ops here, while the server first uses the default a plugin
        // declares for it.
        return value == null ? op : value;
    }

    @Override
    public boolean isPermissionSet(String node) {
        return permissions.containsKey(node);
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    void setKiller(Player value) {
        killer = value;
    }

    @Override
    public PlayerInventory getInventory() {
        return handle.inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return handle.activeContainer.getBukkitView();
    }

    /** Closes the open window first, as the server does. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is called here, unlike CraftPlayer, so no listener can cancel the
        // opening.
        closeInventory();
        NmsContainer container = new NmsContainer(new InventoryView(this, inventory, handle.inventory));
        container.windowId = handle.nextContainerCounter();
        handle.activeContainer = container;
        server.opened(this, inventory.getTitle(), inventory.getType(), inventory.getSize());
        return container.getBukkitView();
    }

    @Override
    public void closeInventory() {
        server.requireMainThread("inventory close");
        NmsContainer open = handle.activeContainer;
        if (open != handle.defaultContainer) {
            handle.activeContainer = handle.defaultContainer;
            server.getPluginManager().callEvent(new InventoryCloseEvent(open.getBukkitView()));
        }
    }

    /** As the server does each tick: a window whose container may no longer be used is closed. */
    void validateContainer() {
        if (!handle.activeContainer.stillValid(handle)) {
            closeInventory();
        }
    }

    /**
     * Does nothing here, while CraftPlayer resends the open window's contents to the client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item == null ? new ItemStack(Material.AIR) : item;
    }
}
