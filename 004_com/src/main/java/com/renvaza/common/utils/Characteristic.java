package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A property that an object has or not, e.g. the condition a table entry must meet to be found.
 */
public abstract class Characteristic<T> {

    public abstract boolean test(T object);

    /** The characteristic that an object has when it has all of the given ones (all, if none). */
    public static <T> Characteristic<T> and(List<Characteristic<T>> characteristics) {
        final List<Characteristic<T>> all = new ArrayList<>(characteristics);
        return new Characteristic<T>() {
            @Override
            public boolean test(T object) {
                for (Characteristic<T> c : all) {
                    if (!c.test(object)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
