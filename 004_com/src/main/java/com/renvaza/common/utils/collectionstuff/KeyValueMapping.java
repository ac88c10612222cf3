/*
 * An immutable pair of strings, set in the constructor and read through getters. toString renders
 * it as key=value, for example "a=1", and shows a null part as "null".
 */
package com.renvaza.common.utils.collectionstuff;

/**
 * One key with its value.
 */
public class KeyValueMapping {

    private final String key;
    private final String value;

    public KeyValueMapping(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
