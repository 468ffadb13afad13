// Stand-in for the server internals' ItemStack, shared by the five per-version classes: a copy of a Bukkit item
// with its tag as a compound, turned back into a Bukkit item by the per-version CraftItemStack. As on the server,
// the item's name and lore live in the tag, so an item whose tag is replaced loses them.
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
        if (strings != null || bukkit.hasItemMeta()) {
            tag = newTag.get();
            if (strings != null) {
                strings.forEach(tag::setString);
            }
            tag.display = bukkit.hasItemMeta() ? bukkit.getItemMeta() : null;
        }
    }

    public boolean hasTag() {
        return tag != null;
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
        copy.setItemMeta(tag == null ? null : tag.display);
        copy.setTag(tag == null || tag.strings().isEmpty() ? null : tag.strings());
        return copy;
    }
}
