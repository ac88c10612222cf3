/*
 * Narrows NodeList2 over Setting to Value items, routing first() and get() to the Value-typed
 * getFirst() and getAt().
 */
package com.renvaza.multiconfig.datarow;

import com.renvaza.multiconfig.model.Setting;

import java.util.Collection;

public interface ValueList extends NodeList2<Setting> {
    @Override
    Collection<? extends Value> getItems();
    @Override
    Iterable<? extends Value> iterate();
    Value getAt(int index);
    Value getFirst();

    @Override
    default Node2 first() {
        return getFirst();
    }

    @Override
    default Node2 get( int index ) {
        return getAt(index);
    }
}
