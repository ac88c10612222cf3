/*
 * Value section list on top of NodeListImpl whose items are presented as ValueSection through
 * unchecked casts. It adds copying and a check for whether any section carries a given row's name.
 */
package com.renvaza.multiconfig.node.impl;

import com.renvaza.multiconfig.model.Setting;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.datarow.Node2;
import com.renvaza.multiconfig.datarow.Value;
import com.renvaza.multiconfig.datarow.ValueSection;
import com.renvaza.multiconfig.datarow.ValueSectionList;

import java.util.Collection;

public class ValueSectionImpl extends NodeListImpl<Setting> implements ValueSectionList {

    public ValueSectionImpl() {
        super();
    }

    /**
     * Adds the items of every section, flattened in order, rather than the sections themselves.
     */
    public ValueSectionImpl duplicate() {
        ValueSectionImpl section = new ValueSectionImpl();
        for( ValueSection vd: iterate() ) {
            section.addAll(vd.getItems());
        }
        return section;
    }

    @Override
    public Collection<? extends ValueSection> getItems() {
        return (Collection<? extends ValueSection>) super.getItems();
    }

    @Override
    public Iterable<? extends ValueSection> iterate() {
        return (Iterable<? extends ValueSection>) super.iterate();
    }

    @Override
    public ValueSection getSectionAt(int i) {
        return (ValueSection) super.get(i);
    }

    @Override
    public ValueSection getFirstSection() {
        return (ValueSection) super.first();
    }

    @Override
    public boolean containsAnyName(DataRow section) {
        if ( section == null ) {
            return false;
        }

        for( ValueSection vd: iterate() ) {
            // Scans the sections on each call and stops at the first one whose names include the
            // row's name. Example: sections named [a] and [b,c] give true for row c.
            if ( vd.getNames().contains( section.getName() )) {
                return true;
            }
        }

        return false;
    }

    /**
     * These overrides route every accessor to the section-typed ones, because NodeListImpl's
     * first() and get() would otherwise win over the interface defaults.
     */
    @Override
    public Node2 first() {
        return getFirstSection();
    }

    @Override
    public Node2 get( int index ) {
        return getSectionAt( index );
    }

    @Override
    public Value getFirst() {
        return getFirstSection();
    }

    @Override
    public Value getAt( int index ) {
        return getSectionAt(index);
    }

    @Override
    public ValueSectionList copy() {
        return duplicate();
    }
}
