/*
 * List of DataRow sections over Parameter elements. It adds copying, lookup by name and a check
 * for names shared with a ValueSection, and routes first() and get() to the DataRow-typed
 * accessors.
 */
package com.renvaza.multiconfig.datarow;

import com.renvaza.multiconfig.model.Parameter;

public interface SectionList extends NodeList2<Parameter> {

    SectionList copy();

    @Override
    Iterable<? extends DataRow> iterate();

    DataRow getAt( int i );

    DataRow getFirst();

    DataRow findByName(String name);

    boolean containsAnyName( ValueSection virtualDevice2 );

    @Override
    default Node2 first() {
        return getFirst();
    }

    @Override
    default Node2 get( int index ) {
        return getAt( index );
    }
}
