// Stand-in for the server internals' NBTTagCompound, shared by the five per-version classes: string values by key,
// and the display compound (the item's name and lore).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.meta.ItemMeta;

public class NmsTagCompound {
    private final Map<String, String> strings = new LinkedHashMap<String, String>();
    ItemMeta display;

    public void setString(String key, String value) {
        strings.put(key, value);
    }

    /** The value, or the literal "" for a missing key, as the server's compound returns. */
    public String getString(String key) {
        String value = strings.get(key);
        return value == null ? "" : value;
    }

    Map<String, String> strings() {
        return strings;
    }
}
