// Stand-in for the server internals' PacketPlayOutOpenWindow, shared by the five per-version classes: tells the
// client to open a window of a type ("minecraft:anvil") under an id.
package standin;

import org.bukkit.event.inventory.InventoryType;

public class NmsOpenWindowPacket {
    final int windowId;
    final InventoryType type;
    final String title;
    final int slots;

    public NmsOpenWindowPacket(int windowId, String windowType, NmsChatMessage title, int slots) {
        this.windowId = windowId;
        // Any type but the anvil becomes a chest here, while the server's packet keeps the type
        // string.
        this.type = windowType.equals("minecraft:anvil") ? InventoryType.ANVIL : InventoryType.CHEST;
        this.title = title.getText();
        this.slots = slots == 0 ? type.getDefaultSize() : slots;
    }
}
