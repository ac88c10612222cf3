/*
 * Static helpers that turn any Node2 over Device2 into a DeviceNode or a ValueSection, alone or
 * wrapped in a list of one or many. toDeviceNode builds a new node from the source's elements each
 * time. toValueSection hands back the source itself when it already is a ValueSection. The list
 * variants keep the source order and convert each node independently.
 */
package com.renvaza.multiconfig.node.convert;

import com.renvaza.multiconfig.model.Device2;
import com.renvaza.multiconfig.model.Setting;
import com.renvaza.multiconfig.datarow.DeviceList;
import com.renvaza.multiconfig.datarow.DeviceNode;
import com.renvaza.multiconfig.datarow.Node2;
import com.renvaza.multiconfig.datarow.NodeList2;
import com.renvaza.multiconfig.datarow.ValueSection;
import com.renvaza.multiconfig.datarow.ValueSectionList;

public final class NodeConverter {

    private NodeConverter() {
    }

    public static DeviceNode toDeviceNode( Node2<? extends Device2> node ) {
        DeviceNode deviceNode = NodeFactory.createDeviceNode();
        deviceNode.addAll( node.getElements() );
        return deviceNode;
    }

    public static ValueSection toValueSection( Node2<? extends Device2> node ) {
        // The same instance comes back, so adding names or values to the result changes the source
        // section.
        if ( node instanceof ValueSection ) {
            return (ValueSection) node;
        }

        ValueSection section = NodeFactory.createValueSection();
        for( Device2 item: node.getElements() ) {
            // Only name, value and flag go into each Setting, and no section name is set, which is
            // why callers call addName afterwards.
            section.addValue(new Setting(item.name, item.value, item.flag));
        }
        return section;
    }

    public static DeviceList toDeviceList( Node2<? extends Device2> node ) {
        DeviceList list = NodeFactory.createDeviceList();
        list.add( toDeviceNode(node) );
        return list;
    }

    public static ValueSectionList toValueSectionList( Node2<? extends Device2> node ) {
        ValueSectionList list = NodeFactory.createValueSectionList();
        list.add( toValueSection( node ) );
        return list;
    }

    public static DeviceList toDeviceListFrom( NodeList2<? extends Device2> nodes ) {
        DeviceList list = NodeFactory.createDeviceList();

        for( Node2<? extends Device2> node: nodes.iterate() ) {
            list.add( toDeviceNode(node) );
        }

        return list;
    }

    public static ValueSectionList toValueSectionListFrom( NodeList2<? extends Device2> nodes ) {
        ValueSectionList list = NodeFactory.createValueSectionList();

        for( Node2<? extends Device2> node: nodes.iterate() ) {
            list.add( toValueSection( node ) );
        }

        return list;
    }
}
