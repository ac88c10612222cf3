/*
 * Static converters that turn any row or table of ConfigVariable elements into the ConfigVariable
 * or ConfigVarOrigInst container types built by DataContainerFactory. The row converters feed the
 * table converters: each table method creates an empty target table and adds one converted row per
 * source row, or exactly one row for the single-row overloads. The ConfigVariable path hands the
 * source elements over as they are, while the origin-instance path builds a new CommonValue for
 * each element.
 */
package com.renvaza.multiconfig.model.datacontainer.containerFactory;

import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.TableDataContainer;

public final class DataContainerBridge {

	private DataContainerBridge() {
		// private constructor
	}
	
	/**
	 * Always builds a new row through the factory, even when the source already is a
	 * ConfigVariableRow, then bulk-adds the source's elements to it.
	 */
	public static ConfigVariableRow toConfigVariableRow( RowDataContainer<? extends ConfigVariable> sourceRow ) {
		ConfigVariableRow targetRow = DataContainerFactory.newConfigVariableRow();
		targetRow.addAllConfigData( sourceRow.getElementIterable() );
		return targetRow;
	}
	
	/**
	 * Returns the source itself when it already is a ConfigVarOrigInstRow, so changes to the
	 * result then reach the source. Otherwise it copies each element's name, value and dirty flag
	 * into a new CommonValue in a fresh row.
	 */
	public static ConfigVarOrigInstRow toConfigVarOrigInstRow( RowDataContainer<? extends ConfigVariable> sourceRow ) {
		if ( sourceRow instanceof ConfigVarOrigInstRow ) {
			return (ConfigVarOrigInstRow) sourceRow;
		}
		ConfigVarOrigInstRow targetRow = DataContainerFactory.newConfigVarOrigInstRow();
		for ( ConfigVariable sourceElem : sourceRow.getElementIterable() ) {
			targetRow.setConfigData( new CommonValue( sourceElem.varName, sourceElem.varValue, sourceElem.isDirty ) );
		}
		return targetRow;
	}
		
	/**
	 * Wraps one converted row in a new table, so the result always has exactly one row.
	 */
	public static ConfigVariableTable toConfigVariableTable( RowDataContainer<? extends ConfigVariable> sourceRow ) {
		ConfigVariableTable targetTable = DataContainerFactory.newConfigVariableTable();
		targetTable.addContainer( toConfigVariableRow( sourceRow ) );
		return targetTable;
	}
	
	public static ConfigVarOrigInstTable toConfigVarOrigInstTable( RowDataContainer<? extends ConfigVariable> sourceRow ) {
		ConfigVarOrigInstTable targetTable = DataContainerFactory.newConfigVarOrigInstTable();
		targetTable.addContainer( toConfigVarOrigInstRow( sourceRow ) );
		return targetTable;
	}
	
	/**
	 * An empty source table yields an empty target table, and row order follows the source table's
	 * iteration order.
	 */
	public static ConfigVariableTable toConfigVariableTable( TableDataContainer<? extends ConfigVariable> sourceTable ) {
		ConfigVariableTable targetTable = DataContainerFactory.newConfigVariableTable();
		for ( RowDataContainer<? extends ConfigVariable> sourceRow : sourceTable.getRowIterable() ) {
			targetTable.addContainer( toConfigVariableRow( sourceRow ) );
		}
		return targetTable;
	}
	
	/**
	 * Source rows that already are ConfigVarOrigInstRow instances are added as the same objects,
	 * so the new table shares those rows with the source table.
	 */
	public static ConfigVarOrigInstTable toConfigVarOrigInstTable( TableDataContainer<? extends ConfigVariable> sourceTable ) {
		ConfigVarOrigInstTable targetTable = DataContainerFactory.newConfigVarOrigInstTable();
		for ( RowDataContainer<? extends ConfigVariable> sourceRow : sourceTable.getRowIterable() ) {
			targetTable.addContainer( toConfigVarOrigInstRow( sourceRow ) );
		}
		return targetTable;
	}
}
