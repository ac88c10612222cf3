/*
 * Combines the value tables of several object instances into one ConfigVarOrigInstTable, where
 * each row records, as orig instances, the ids of the source rows that match it. Each public
 * method starts a fresh table, usually by copying the first object's rows or the reference rows
 * through uniteEqualRows. It then folds in every further table with a helper. Some helpers match
 * by content and let each source row be used at most once; others pair rows by index. The equal
 * flags set on rows and values along the way show where the instances differ.
 */
package com.renvaza.multiconfig.controller.configvalueuniter;

import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * class deals with tables
 */
public class TableValueUniter implements ConfigValueUniter{


	
	/**
	 * The first table is copied row for row, each row tagged with its own id. Every later table is
	 * then aligned by position, so the result is a union by index: rows that differ at an index
	 * are marked not equal, and rows beyond the shorter table are either marked not equal or
	 * appended.
	 */
	@Override
	public
	ConfigVarOrigInstTable
	getOrderedIntersectionData(Collection<ObjectValues> objectsData)
	{
		ConfigVarOrigInstTable orderedUnionTable = DataContainerFactory.newConfigVarOrigInstTable();
		boolean first = true;
		for(ObjectValues objData: objectsData)
		{
			if(first)
			{
				uniteEqualRows(orderedUnionTable, objData.valueTable);
				first=false;
			}
			else
			{
				uniteRowsWithSameIndex(orderedUnionTable, objData.valueTable);
			}
		}
		return orderedUnionTable;
	}
	
	/**
	 * Keeps only rows that find a content match in every table. After the first table is copied,
	 * each later table replaces the running result through intersectTables. For example, if the
	 * running table holds A, A, B and the next table holds A, C, the result holds a single A,
	 * since each source row can be matched only once.
	 */
	@Override
	public ConfigVarOrigInstTable getObjsIntersectionData(Collection<ObjectValues> objectsData)
	{
		ConfigVarOrigInstTable intersectionTable = DataContainerFactory.newConfigVarOrigInstTable();
		boolean first = true;
		for(ObjectValues objData: objectsData)
		{
			if(first)
			{
				//put in equal elements
				  uniteEqualRows(intersectionTable, objData.valueTable);
					
				first=false;
			}
			else
			{
				intersectionTable=intersectTables(intersectionTable,
						objData.valueTable);				
			}
		}
		return intersectionTable;
	}
	
	/**
	 * union all passed instances
	 * @param objectsData - instances of a managed object
	 */
	@Override
	public ConfigVarOrigInstTable getObjsUnionData(Collection<ObjectValues> objectsData)
	{
		ConfigVarOrigInstTable unionTable = DataContainerFactory.newConfigVarOrigInstTable();
		
		//put in equal elements
		for(ObjectValues objData: objectsData)
		{
			uniteEqualRows(unionTable, objData.valueTable);
		}
		
		//a row is equal only if it occurs in all object instances
		for(ConfigVarOrigInstRow configVarOrigInstRow :unionTable.getRowIterable())
		{
			// Each object adds at most one orig instance per union row, because uniteEqualRows
			// lets a union row claim only one source row per table. So with three objects, a row
			// found in two of them has size 2, not 3, and is marked not equal.
			configVarOrigInstRow.setEqual(configVarOrigInstRow.origInstances().size() == objectsData.size());
		}
		
		return unionTable;
	}

	/**
	 * The reference rows form the result and are never removed. Each object only adds its row ids
	 * to the reference rows it matches by content, and its unmatched rows are dropped.
	 */
	@Override
	public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(Collection<ObjectValues> objectsData,
			ConfigValueTable refData)
	{
		ConfigVarOrigInstTable refObjTable = DataContainerFactory.newConfigVarOrigInstTable(); 
		//copy first
		uniteEqualRows(refObjTable, refData);
		
		for(ObjectValues objData: objectsData)
		{
			addIntersectionInstances(refObjTable,
					objData.valueTable);
		}
		return refObjTable;
	}
	
	/**
	 * Like the unordered version, but an object row is compared only with the reference row at the
	 * same index. A mismatch skips that pair without stopping, and rows past the shorter table are
	 * ignored.
	 */
	@Override
	public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(Collection<ObjectValues> objectsData,
			ConfigValueTable refData)
	{
		ConfigVarOrigInstTable refObjTable = DataContainerFactory.newConfigVarOrigInstTable(); 
		//copy first
		uniteEqualRows(refObjTable, refData);
		
		for(ObjectValues objData:objectsData)
		{
			addOrderedIntersectionInstances(refObjTable,
					objData.valueTable);
		}
		return refObjTable;
	}
	
	//==============================HELPING METHODS===============================
	
	private static
	ConfigVarOrigInstTable
	intersectTables(ConfigVarOrigInstTable intersectionTable,
			ConfigValueTable objValueTable)
	{
		ConfigVarOrigInstTable intersectedTable = DataContainerFactory.newConfigVarOrigInstTable();
		
		// The object table is copied so matched rows can be removed from the copy without changing
		// the caller's table. Removal makes sure one source row backs at most one result row.
		ConfigValueTable objValueTableCopy = DataContainerFactory.newConfigValueTable();
		objValueTableCopy.addAllContainers(objValueTable.getRowIterable());

		for(ConfigVarOrigInstRow intersectionEntry:intersectionTable.getRowIterable())
		{
			//iterate over obj values of current object 
			Iterator<? extends ConfigValueRow> objValIter = objValueTableCopy.getRowIterable().iterator();
			while (objValIter.hasNext())
			{
				ConfigValueRow cmpEntry = objValIter.next();
				if(DataContainerBridge.toConfigVariableRow(intersectionEntry).equalsConfigData(cmpEntry.getElementIterable()))
				{
					intersectionEntry.addOrigInstance(cmpEntry.getUniqueId());
					// Running rows that find no match are never added here, which is what drops
					// them from the result.
					intersectedTable.addContainer(intersectionEntry);
					
					//remove matched element from the copy
					objValIter.remove();
					break;
				}
			}

		}
		
		return intersectedTable;
	}
	
	private static
	ConfigVarOrigInstTable
	intersectTablesOrdered(ConfigVarOrigInstTable intersectionTable,
			ConfigValueTable objValueTable)
	{
		// Pairs rows by index and stops at the first pair that differs, so the result is the
		// common leading run of rows; for example, A, B, C against A, X, C keeps only A.
		ConfigVarOrigInstTable intersectedTable = DataContainerFactory.newConfigVarOrigInstTable();
		
		Iterator<? extends ConfigVarOrigInstRow> intersectionIter = intersectionTable.getRowIterable().iterator();
		Iterator<? extends ConfigValueRow> objValIter = objValueTable.getRowIterable().iterator();
		while (intersectionIter.hasNext() && objValIter.hasNext())
		{
			//iterate over obj values of current object 
			ConfigVarOrigInstRow intersectionEntry = intersectionIter.next();
				ConfigValueRow cmpEntry = objValIter.next();
				if(DataContainerBridge.toConfigVariableRow(intersectionEntry).equalsConfigData(cmpEntry.getElementIterable()))
				{
					intersectionEntry.addOrigInstance(cmpEntry.getUniqueId());
					intersectedTable.addContainer(intersectionEntry);
				}
				else
				{
					break;
				}

		}
		
		return intersectedTable;
	}
	
	private static
	void
	uniteRowsWithSameIndex(ConfigVarOrigInstTable unionTable,
			ConfigValueTable objValueTable)
	{
		// Walks both tables in step, so union row i is only ever compared with object row i.
		Iterator<? extends ConfigVarOrigInstRow> unionIter = unionTable.getRowIterable().iterator();
		Iterator<? extends ConfigValueRow> objValIter = objValueTable.getRowIterable().iterator();
		while (unionIter.hasNext() && objValIter.hasNext())
		{
			ConfigVarOrigInstRow unionEntry = unionIter.next();
			ConfigValueRow cmpEntry = objValIter.next();
			ConfigVariableRow _cmpEntry=DataContainerBridge.toConfigVariableRow(cmpEntry);
			
			boolean isEqual = _cmpEntry.equalsConfigData(unionEntry.getElementIterable());
			if(!isEqual)
			{
				unionEntry.setEqual(false);
				
				// When the rows differ, each value is looked up in the object row. A value that
				// exists there but differs is flagged and its text cleared to an empty string,
				// while values the lookup returns null for are left as they are.
				for(CommonValue unionVal:unionEntry.getElementCollection())
				{
					ConfigVariable cmpVal = _cmpEntry.getConfigData(unionVal);
					if(cmpVal!=null)
					{
						if(!cmpVal.equals(unionVal))
						{
							unionVal.isEqual = false;
							unionVal.varValue="";
						}
					}
				}
			}
			
			// The id is recorded whether or not the rows matched, so each union row inside the
			// overlap gains one instance per table.
			unionEntry.addOrigInstance(cmpEntry.getUniqueId());
		}
		
		// Union rows beyond the object table's length have no counterpart in this object, so they
		// cannot be equal across all instances.
		while(unionIter.hasNext())
		{
			ConfigVarOrigInstRow unionEntry = unionIter.next();
			unionEntry.setEqual(false);
		}
		
		// Object rows beyond the union's length are appended as new rows, already marked not equal
		// and carrying only this object's id.
		while (objValIter.hasNext())
		{
			ConfigValueRow cmpEntry = objValIter.next();
			ConfigVarOrigInstRow unionEntry = DataContainerBridge.toConfigVarOrigInstRow(cmpEntry);
			unionEntry.setEqual(false);
			unionEntry.addOrigInstance(cmpEntry.getUniqueId());
			unionTable.addContainer(unionEntry);
		}
	}
	
	private static
	void
	uniteEqualRows(ConfigVarOrigInstTable unionTable,
			ConfigValueTable objValueTable)
	{
		// Works on a copy so each source row can be removed once a union row claims it, and a
		// union row takes at most one source row. On an empty union table the first loop does
		// nothing and every source row is appended, which is how the public methods copy their
		// first table.
		ConfigValueTable objValueTableCopy = DataContainerFactory.newConfigValueTable();
		objValueTableCopy.addAllContainers(objValueTable.getRowIterable());
		
		for(ConfigVarOrigInstRow unionEntry:unionTable.getRowIterable())
		{
			//iterate over obj values of current object 
			Iterator<? extends ConfigValueRow> objValIter = objValueTableCopy.getRowIterable().iterator();
			while (objValIter.hasNext())
			{
				ConfigValueRow cmpEntry = objValIter.next();
				if(DataContainerBridge.toConfigVariableRow(unionEntry).equalsConfigData(cmpEntry.getElementIterable()))
				{
					unionEntry.addOrigInstance(cmpEntry.getUniqueId());
					objValIter.remove();
					break;
				}
			}
		}
		
		//second part - add remaining not equal elements together with
		//determined orig instances
		for(ConfigValueRow cmpEntry:objValueTableCopy.getRowIterable())
		{
			// Source rows left unclaimed, including extra duplicates of an already matched row,
			// become new union rows tagged with their own id.
			ConfigVarOrigInstRow entry = DataContainerBridge.toConfigVarOrigInstRow(cmpEntry);
			entry.addOrigInstance(cmpEntry.getUniqueId());
			unionTable.addContainer(entry);
		}
	}
	
	private static
	void
	addIntersectionInstances(
			ConfigVarOrigInstTable refTable,
			ConfigValueTable objValueTable)
	{
		//make copy of table and then remove
		//whenever an intersection found
		ConfigValueTable objValueTableCopy = DataContainerFactory.newConfigValueTable();
		objValueTableCopy.addAllContainers(objValueTable.getRowIterable());
		
		// Uses the same one-to-one matching as uniteEqualRows, but leftover object rows are
		// discarded rather than appended, so the reference table's set of rows never changes.
		for(ConfigVarOrigInstRow refEntry:refTable.getRowIterable())
		{
			//iterate over obj values of current object 
			Iterator<? extends ConfigValueRow> objValIter = objValueTableCopy.getRowIterable().iterator();
			while (objValIter.hasNext())
			{
				ConfigValueRow cmpEntry = objValIter.next();
				if(DataContainerBridge.toConfigVariableRow(refEntry).equalsConfigData(cmpEntry.getElementIterable()))
				{
					refEntry.addOrigInstance(cmpEntry.getUniqueId());
					objValIter.remove();
					break;
				}
			}
		}
	}
		
	private static
	void
	addOrderedIntersectionInstances(
			ConfigVarOrigInstTable refTable,
			ConfigValueTable objValueTable)
	{
		// Compares rows pairwise by index until either table ends; unlike intersectTablesOrdered,
		// a mismatch only skips that pair.
		Iterator<? extends ConfigVarOrigInstRow> refTableIter = refTable.getRowIterable().iterator();
		Iterator<? extends ConfigValueRow> objValIter = objValueTable.getRowIterable().iterator();
		while(refTableIter.hasNext() && objValIter.hasNext())
		{
			ConfigVarOrigInstRow refEntry=refTableIter.next();
			ConfigValueRow cmpEntry = objValIter.next();
			
			if(DataContainerBridge.toConfigVariableRow(refEntry).equalsConfigData(cmpEntry.getElementIterable()))
			{
				refEntry.addOrigInstance(cmpEntry.getUniqueId());
			}
		}
	}


}
