package com.renvaza.common.utils;

import com.renvaza.common.utils.collectionstuff.StringList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values stored in one string, as a comma separated list of key=value entries, e.g.
 * "lineWidthSpeed=true,icon=switch". The order of the keys is kept; an entry without '=' has an
 * empty value.
 */
public class StringListProperties {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    /** No values. */
    public StringListProperties() {
    }

    /** The values of the string; null or "" give none. */
    public StringListProperties(String properties) {
        for (String entry : new StringList(properties)) {
            int eq = entry.indexOf('=');
            if (eq < 0) {
                attributes.put(entry, "");
            } else {
                attributes.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
    }

    /** The value of the key, or null. */
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /** Sets the key to the value's text; null removes the key. */
    public void setAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value.toString());
        }
    }

    /** The keys in their order; removing through the iterator removes the key with its value. */
    public Iterator<String> keys() {
        return attributes.keySet().iterator();
    }

    /** The values as one string, the form the constructor reads. */
    @Override
    public String toString() {
        StringList list = new StringList();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            list.add(e.getKey() + "=" + e.getValue());
        }
        return list.toString();
    }
}
