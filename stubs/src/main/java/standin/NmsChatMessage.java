// Stand-in for the server internals' ChatMessage, shared by the five per-version classes: a text key and its
// arguments, shown as the key.
package standin;

public class NmsChatMessage {
    private final String key;

    public NmsChatMessage(String key, Object... args) {
        this.key = key;
    }

    public String getText() {
        return key;
    }
}
