/*
 * Narrows NodeList2 over Device2 so that iteration and lookup return DeviceNode, with first() and
 * get() routed to getFirst() and getAt().
 */
package com.renvaza.multiconfig.datarow;

import com.renvaza.multiconfig.model.Device2;

public interface DeviceList extends NodeList2<Device2> {

    @Override
    Iterable<? extends DeviceNode> iterate();
    DeviceNode getAt( int i );
    DeviceNode getFirst();

    @Override
    default Node2 first() {
        return getFirst();
    }

    @Override
    default Node2 get( int index ) {
        return getAt(index);
    }

}
