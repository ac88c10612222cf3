/*
 * Generic row of values of type T, read, set or removed either by variable name or by a sample
 * element. The row also supports bulk add, comparison and copying against iterables or another
 * row, plus clear, size queries and a debug string.
 */
package com.renvaza.multiconfig.model.datacontainer;

import java.util.Collection;

public interface RowDataContainer<T> {
	
	T getConfigData( String varName );
	void removeConfigData( String varName );
	void setConfigData( String varName, T data );
	
	T getConfigData( T sampleData );
	void removeConfigData( T sampleData );
	void setConfigData( T data );

	void clear();
	boolean isEmpty();
	int size();
	
	Collection<? extends T> getElementCollection();
	Iterable<? extends T> getElementIterable();
	
	void addAllConfigData( Iterable<? extends T> configDataCollection );
	boolean equalsConfigData( Iterable<? extends T> configDataCollection );
	boolean copyConfigData( Iterable<? extends T> configDataCollection );
	
	boolean copyConfigDataTo( RowDataContainer<? extends T> targetContainer );
	
	String toDebugString();
	
}
