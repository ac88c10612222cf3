package com.renvaza.multiconfig.model.datacontainer;

import java.util.Collection;

/**
 * Generic table of RowDataContainer rows over T. It offers a column count per row, a row count,
 * access by index or by iteration, and conversion to a single row container. It also supports
 * adding and removing row containers singly or in bulk, and a debug string.
 */
public interface TableDataContainer<T> {
	
	void clear();
	
	int numOfCols( int row );
	int numOfRows();
	boolean isEmpty();
	
	Collection<? extends RowDataContainer<? extends T>> getRowCollection();
	Iterable<? extends RowDataContainer<? extends T>> getRowIterable();
	RowDataContainer<? extends T> getRow( int rowIdx );
	RowDataContainer<? extends T> toConfigSingleDataContainer();
	
	void addContainer( RowDataContainer<? extends T> container );
	boolean removeContainer( RowDataContainer<? extends T> container );
	void addAllContainers( Iterable<? extends RowDataContainer<? extends T>> containers );
	void removeAllContainers( Iterable<? extends RowDataContainer<? extends T>> containers );
	
	String toDebugString();
	
}
