// Stand-in for the server internals' PlayerConnection: the packets a player's client is sent. An open-window
// packet is what the client shows, so it is printed.
package standin;

public final class PlayerConnection {
    private final StandInPlayer<?> player;

    PlayerConnection(StandInPlayer<?> player) {
        this.player = player;
    }

    public void sendPacket(Object packet) {
        // Every other packet is ignored here, unlike the server, which sends every packet to the
        // client.
        if (packet instanceof NmsOpenWindowPacket) {
            NmsOpenWindowPacket open = (NmsOpenWindowPacket) packet;
            player.server.opened(player, open.title, open.type, open.slots);
        }
    }
}
