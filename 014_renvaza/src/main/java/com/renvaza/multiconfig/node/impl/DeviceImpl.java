/*
 * Device list on top of NodeListImpl that presents stored items as DeviceNode through unchecked
 * casts. add accepts any Node2 over Device2, so the casts hold only while every item added is a
 * DeviceNode; otherwise ClassCastException surfaces on access.
 */
package com.renvaza.multiconfig.node.impl;

import com.renvaza.multiconfig.model.Device2;
import com.renvaza.multiconfig.datarow.DeviceList;
import com.renvaza.multiconfig.datarow.DeviceNode;
import com.renvaza.multiconfig.datarow.Node2;

import java.util.Collection;

public class DeviceImpl extends NodeListImpl<Device2> implements DeviceList {

    public DeviceImpl() {
        super();
    }

    @Override
    public Collection<? extends DeviceNode> getItems() {
        return (Collection<? extends DeviceNode>) super.getItems();
    }

    @Override
    public Iterable<? extends DeviceNode> iterate() {
        return (Iterable<? extends DeviceNode>) super.iterate();
    }

    @Override
    public DeviceNode getAt( int i ) {
        return (DeviceNode) super.get(i);
    }

    @Override
    public DeviceNode getFirst() {
        // Returns null on an empty list, because NodeListImpl.first does and casting null
        // succeeds.
        return (DeviceNode) super.first();
    }

    /**
     * These are needed because NodeListImpl's concrete first() and get() would otherwise win over
     * the interface defaults; both routes reach the same item.
     */
    @Override
    public Node2 first() {
        return getFirst();
    }

    @Override
    public Node2 get( int index ) {
        return getAt(index);
    }
}
