/*
 * Section list on top of NodeListImpl whose items are presented as DataRow through unchecked
 * casts. It adds copying, name lookup and a shared-name check.
 */
package com.renvaza.multiconfig.node.impl;

import com.renvaza.multiconfig.model.Parameter;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.datarow.Node2;
import com.renvaza.multiconfig.datarow.SectionList;
import com.renvaza.multiconfig.datarow.ValueSection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SectionImpl extends NodeListImpl<Parameter> implements SectionList {

    public SectionImpl() {
        super();
    }

    /**
     * The new list receives the items returned by each row's getValues(), flattened in row order,
     * rather than the rows themselves.
     */
    public SectionImpl duplicate() {
        SectionImpl section = new SectionImpl();
        for( DataRow row: iterate() ) {
            section.addAll(row.getValues());
        }
        return section;
    }

    @Override
    public Collection<? extends DataRow> getItems() {
        return (Collection<? extends DataRow>) super.getItems();
    }

    @Override
    public Iterable<? extends DataRow> iterate() {
        return (Iterable<? extends DataRow>) super.iterate();
    }

    @Override
    public DataRow getAt( int i ) {
        return (DataRow) super.get(i);
    }

    @Override
    public DataRow getFirst() {
        return (DataRow) super.first();
    }

    @Override
    public DataRow findByName( String name ) {
        // An empty name returns null without scanning; a null name throws on length().
        if ( name.length() == 0 ) {
            return null;
        }

        for( DataRow row: iterate() ) {
            // The first row with that name wins when names repeat.
            if ( row.getName().equals( name ) ) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean containsAnyName(ValueSection section) {
        if ( section == null ) {
            return false;
        }

        // Rows that share a name overwrite each other in the map, which does not change the
        // yes-or-no answer.
        Map<String, DataRow> map = new HashMap<>();
        for( DataRow row: iterate() ) {
            map.put(row.getName(), row);
        }


        // Returns true on the first shared name. A section with no names gives false. Example:
        // rows named a and b with section names [c, b] give true.
        for( String name: section.getNames() ) {
            if ( map.containsKey(name) ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Node2 first() {
        return getFirst();
    }

    /**
     * Class-level overrides are required because NodeListImpl's first() and get() would otherwise
     * win over the interface defaults.
     */
    @Override
    public Node2 get( int index ) {
        return getAt(index);
    }

    @Override
    public SectionList copy() {
        return duplicate();
    }
}
