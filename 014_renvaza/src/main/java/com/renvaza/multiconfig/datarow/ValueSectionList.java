/*
 * Narrows ValueList further to ValueSection items and adds copying and a name check against a
 * DataRow. Its defaults send getFirst(), getAt(), first() and get() to getFirstSection() and
 * getSectionAt(), so implementors need to supply only the section-typed accessors.
 */
package com.renvaza.multiconfig.datarow;

import java.util.Collection;

public interface ValueSectionList extends ValueList {

    ValueSectionList copy();
    @Override
    Collection<? extends ValueSection> getItems();
    @Override
    Iterable<? extends ValueSection> iterate();

    ValueSection getSectionAt( int i );
    ValueSection getFirstSection();

    boolean containsAnyName( DataRow virtualDevice );

    @Override
    default Value getFirst() {
        return getFirstSection();
    }

    @Override
    default Value getAt( int index ) {
        return getSectionAt(index);
    }

    @Override
    default Node2 first() {
        return getFirstSection();
    }

    @Override
    default Node2 get( int index ) {
        return getSectionAt(index);
    }

}
