// Stand-in for the server internals' ContainerAnvil, shared by the five per-version classes: an anvil window at
// a block position. a(human) says whether the player may still use it; the stand-in world has no anvil block,
// so unless a subclass says otherwise it may not.
package standin;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public abstract class NmsAnvilContainer<H extends NmsHuman> extends NmsContainer {
    protected NmsAnvilContainer(PlayerInventory inventory, Object world, NmsBlockPos position, H human) {
        super(new InventoryView(human.player, new AnvilInventory("Repairing"), inventory));
    }

    public boolean a(H human) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    boolean stillValid(NmsHuman human) {
        return a((H) human);
    }
}
