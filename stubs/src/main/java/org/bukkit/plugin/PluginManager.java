// Stand-in for Bukkit's PluginManager: the loaded plugins by name, and the event bus that runs every
// @EventHandler method (private and static ones too) by priority, LOWEST first.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Calls onDisable once and forgets the plugin and its handlers. */
    public void disablePlugin(Plugin plugin) {
        // Unlike Bukkit, which keeps a disabled plugin findable by getPlugin, this stub drops it
        // from the map and removes its handlers before onDisable rather than after.
        if (plugins.remove(plugin.getName()) != null) {
            handlers.removeIf(h -> h.plugin == plugin);
            plugin.onDisable();
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods that the listener's own class declares are scanned, whereas Bukkit also
        // takes public handlers inherited from superclasses.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, Modifier.isStatic(method.getModifiers()) ? null : listener, method,
                        annotation.priority().ordinal()));
            }
        }
    }

    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<Handler>();
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparingInt(h -> h.priority));
        for (Handler handler : matching) {
            try {
                handler.method.invoke(handler.listener, event);
            } catch (Exception e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method);
                (e.getCause() != null ? e.getCause() : e).printStackTrace();
            }
        }
    }

    private static final class Handler {
        final Plugin plugin;
        final Object listener;
        final Method method;
        final int priority;

        Handler(Plugin plugin, Object listener, Method method, int priority) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.priority = priority;
        }
    }
}
