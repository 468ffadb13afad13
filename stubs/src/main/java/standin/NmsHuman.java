// Stand-in for the server internals' EntityHuman and EntityPlayer, shared by the five per-version classes: the
// player's inventory, world, open container (the player's own when no window is open), connection and window ids.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.event.inventory.InventoryType;

public abstract class NmsHuman {
    public final PlayerInventory inventory = new PlayerInventory();
    public final Object world = "world";
    public final NmsContainer defaultContainer;
    public NmsContainer activeContainer;
    public final PlayerConnection playerConnection;
    final StandInPlayer<?> player;
    private int containerCounter;

    protected NmsHuman(StandInPlayer<?> player) {
        this.player = player;
        this.playerConnection = new PlayerConnection(player);
        this.defaultContainer = new NmsContainer(new InventoryView(player,
                new Inventory(InventoryType.CRAFTING, InventoryType.CRAFTING.getDefaultSize(), "container.crafting"), inventory));
        this.activeContainer = defaultContainer;
    }

    /** The next window id, 1 to 100 in turn; only the main thread opens windows. */
    public synchronized int nextContainerCounter() {
        player.server.requireMainThread("window open");
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}
