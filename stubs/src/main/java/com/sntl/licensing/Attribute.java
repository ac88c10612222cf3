package com.sntl.licensing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library of the licence server: the settings of an application
 * context.
 */
public class Attribute {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
