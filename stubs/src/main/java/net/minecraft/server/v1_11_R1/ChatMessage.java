// Stand-in for the v1_11_R1 server internals' class of this name: a thin per-version class over the shared standin.NmsChatMessage.
package net.minecraft.server.v1_11_R1;

public class ChatMessage extends standin.NmsChatMessage {
    public ChatMessage(String key, Object... args) {
        super(key, args);
    }
}
