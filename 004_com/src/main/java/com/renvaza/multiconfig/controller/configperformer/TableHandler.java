/*
 * Holds the last loaded value table for one implementation description and turns a write request
 * into sorted changes for subclasses. readData delegates to reloadTable, which subclasses
 * implement to refresh the cache. writeData matches incoming rows to cached rows by their origin
 * instance keys. It sorts them into new, modified, unmodified and deleted rows before calling
 * writeTable.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TableHandler<T_IMPL extends ImplementDescription> {

	private static final Logger LOGGER = Logger.getLogger(TableHandler.class.getName());

	/**
	 * The table as last loaded. getData returns this object directly, and writeData only reads it.
	 */
	protected ConfigValueTable cachedValueTable = DataContainerFactory.newConfigValueTable();
	
	protected final Map<String, ConfigValueTable> tables2Join = new HashMap<String, ConfigValueTable>(); 

	protected T_IMPL implDescription;
	
	protected ConfigTableAccessor<T_IMPL> tableValueRequester;
	
	public void setImplementDescription(T_IMPL implDescription) {
		this.implDescription = implDescription;
	}

	public void setRequester(ConfigTableAccessor<T_IMPL> tableValueRequester) {
		this.tableValueRequester = tableValueRequester;
	}
	
	public ConfigValueTable getData() {
		return cachedValueTable;
	}
	
	public void readData() {
		reloadTable();		
	}

	public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {		
		if (LOGGER.isLoggable(Level.FINE)) {
			// The hex hashCode tells handler instances apart in the log.
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " valueTable:\n" + valueTable.toDebugString());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " deleteTable:\n" + deleteTable.toDebugString());
		}
		
		// Starts as every cached row. Rows touched by a value or delete entry are removed, so what
		// remains was not mentioned by the request. It is only logged, not passed to writeTable.
		final ConfigValueTable unhandledEntries = DataContainerFactory.newConfigValueTable();
		unhandledEntries.addAllContainers(cachedValueTable.getRowIterable());
		
		// Working copy of the incoming rows. Rows that match a cached key are removed from it, and
		// whatever is left becomes the new entries.
		final ConfigVarOrigInstTable restValueTable = DataContainerFactory.newConfigVarOrigInstTable();
		restValueTable.addAllContainers(valueTable.getRowIterable());
		
		final ConfigValueTable modifiedEntries = DataContainerFactory.newConfigValueTable();
		final ConfigValueTable unmodifiedEntries = DataContainerFactory.newConfigValueTable();
		
		// Example: the cache holds k1 and k2. An incoming row with origin [k1] and changed data
		// gives a modified clone of k1. A row with no cached origin stays as a new entry. A delete
		// row with origin [k2] puts k2 into the delete entries.
		for(Iterator<? extends ConfigVarOrigInstRow> valEntryIter = restValueTable.getRowIterable().iterator(); valEntryIter.hasNext(); ) {
			ConfigVarOrigInstRow entry = valEntryIter.next();
			boolean removed = false;
			for (final String key : entry.origInstances()) {
				final ConfigValueRow cachedRow = cachedValueTable.getRow(key);
				if(cachedRow != null) {
					// A row with several cached origins is removed once, but produces one modified
					// or unmodified entry per origin.
					if(!removed) {
						valEntryIter.remove();
						removed = true;
					}
					unhandledEntries.removeContainer(cachedRow);
					// Data is copied into a clone, so the cached row is left unchanged. If
					// copyConfigDataTo returns true, the clone is listed as modified; otherwise
					// the original cached row is listed as unmodified.
					final ConfigValueRow tmpRowCopy = cachedRow.cloneMe();			
					if(DataContainerBridge.toConfigVariableRow(entry).copyConfigDataTo(tmpRowCopy)) {
						modifiedEntries.addContainer(tmpRowCopy);
					}
					else {
						unmodifiedEntries.addContainer(cachedRow);
					}
				}
			}
		}
		
		final ConfigValueTable deleteEntries = DataContainerFactory.newConfigValueTable();

		for(Iterator<? extends ConfigVarOrigInstRow> delEntryIter = deleteTable.getRowIterable().iterator(); delEntryIter.hasNext(); ) {
			ConfigVarOrigInstRow entry = delEntryIter.next();

			// Delete keys that are not in the cache are ignored.
			for (String key : entry.origInstances()) {
				final ConfigValueRow row = cachedValueTable.getRow(key);
				if(row != null) {
					// remove row from unhandled row list
					unhandledEntries.removeContainer(row);
					deleteEntries.addContainer(row);
				}
			}
		}
		
		
		final ConfigVariableTable newEntries = DataContainerBridge.toConfigVariableTable(restValueTable);
		
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " new entries:\n" + newEntries.toDebugString());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " modified entries:\n" + modifiedEntries.toDebugString());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " delete entries:\n" + deleteEntries.toDebugString());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " unmodified entries:\n" + unmodifiedEntries.toDebugString());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " unhandled entries:\n" + unhandledEntries.toDebugString());
		}
		
		writeTable(newEntries, modifiedEntries, deleteEntries, unmodifiedEntries);
		
	}
	
	/**
	 * Subclasses persist the sorted changes. newEntries holds the incoming rows with no cached
	 * origin.
	 */
	protected abstract void writeTable(final ConfigVariableTable newEntries, final ConfigValueTable modifiedEntries, final ConfigValueTable deleteEntries, final ConfigValueTable unmodifiedEntries);
	
	protected abstract void reloadTable();


}
