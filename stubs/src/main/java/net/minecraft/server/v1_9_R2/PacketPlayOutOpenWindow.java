// Stand-in for the v1_9_R2 server internals' class of this name: a thin per-version class over the shared standin.NmsOpenWindowPacket.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutOpenWindow extends standin.NmsOpenWindowPacket {
    public PacketPlayOutOpenWindow(int windowId, String windowType, ChatMessage title, int slots) {
        super(windowId, windowType, title, slots);
    }
}
