// Stand-in for the server internals' ItemStack, shared by the five per-version classes: a copy of a Bukkit item
// with its tag as a compound, turned back into a Bukkit item by the per-version CraftItemStack.
package standin;

import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.inventory.ItemStack;

public abstract class NmsItemStack<T extends NmsTagCompound> {
    private final ItemStack item;
    private T tag;

    protected NmsItemStack(ItemStack bukkit, Supplier<T> newTag) {
        item = bukkit.clone();
        Map<String, String> strings = bukkit.getTag();
        if (strings != null) {
            tag = newTag.get();
            strings.forEach(tag::setString);
        }
    }

    /** The tag, or null when the item has none. */
    public T getTag() {
        return tag;
    }

    public void setTag(T compound) {
        tag = compound;
    }

    public ItemStack toBukkit() {
        ItemStack copy = item.clone();
        copy.setTag(tag == null ? null : tag.strings());
        return copy;
    }
}
