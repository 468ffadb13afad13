// Stand-in for the server internals' Container: an open window under an id, with its Bukkit view.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.InventoryView;

public class NmsContainer {
    public int windowId;
    private final InventoryView view;
    private final List<Object> listeners = new ArrayList<Object>();

    public NmsContainer(InventoryView view) {
        this.view = view;
    }

    public InventoryView getBukkitView() {
        return view;
    }

    /** Registers a listener to be sent the slot contents. */
    public void addSlotListener(Object listener) {
        listeners.add(listener);
    }

    /** Whether the player may still use this window; the server closes it otherwise. */
    boolean stillValid(NmsHuman human) {
        return true;
    }
}
