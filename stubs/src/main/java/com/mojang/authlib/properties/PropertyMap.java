// Stand-in for Mojang's authlib PropertyMap: several properties under one name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> entries = new LinkedHashMap<String, List<Property>>();

    public synchronized boolean put(String key, Property value) {
        List<Property> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<Property>();
            entries.put(key, list);
        }
        return list.add(value);
    }

    /** The properties under the name; an empty collection when there are none. */
    public synchronized Collection<Property> get(String key) {
        List<Property> list = entries.get(key);
        // Returns a copy; authlib's get returns a live view.
        return list == null ? new ArrayList<Property>() : new ArrayList<Property>(list);
    }
}
