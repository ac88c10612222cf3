package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.table.CommonData;
import com.renvaza.multiconfig.model.table.ConfigRequest;
import com.renvaza.multiconfig.model.table.ConfigValueSet;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.model.table.factory.ValueFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Splits a write request against the last read table into new, modified, deleted and unmodified
 * rows before handing them to writeTable.
 */
public abstract class TableHandler<T_IMPL extends ImplementationDescription> {

	private static final Logger LOGGER = Logger.getLogger(TableHandler.class.getName());

	/**
	 * Returned by getData. readData only delegates to reloadTable.
	 */
	protected ValueTable cachedValueTable = ResultFactory.newValueTable();
	
	protected final Map<String, ValueTable> tables2Join = new HashMap<String, ValueTable>(); 

	protected T_IMPL implDescription;
	
	protected ConfigTableAccessor<T_IMPL> tableValueRequester;
	
	public void setImplementDescription(T_IMPL implDescription) {
		this.implDescription = implDescription;
	}

	public void setRequester(ConfigTableAccessor<T_IMPL> tableValueRequester) {
		this.tableValueRequester = tableValueRequester;
	}
	
	public ValueTable getData() {
		return cachedValueTable;
	}
	
	public void readData() {
		reloadTable();		
	}

	public void writeData(ConfigRequest valueTable, ConfigRequest deleteTable) {		
		if (LOGGER.isLoggable(Level.FINE)) {
			// The hash code in hex tells handler instances apart in the log.
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " valueTable:\n" + valueTable.dump());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " deleteTable:\n" + deleteTable.dump());
		}
		
		final ValueTable unhandledEntries = ResultFactory.newValueTable();
		unhandledEntries.addRows(cachedValueTable.getRows());
		
		// Entries that match a cached row by key are removed from this working copy, so whatever
		// remains becomes newEntries.
		final ConfigRequest restValueTable = ResultFactory.newConfigRequest();
		restValueTable.addEntries(valueTable.getEntries());
		
		final ValueTable modifiedEntries = ResultFactory.newValueTable();
		final ValueTable unmodifiedEntries = ResultFactory.newValueTable();
		
		for(Iterator<CommonData> valEntryIter = restValueTable.getEntries().iterator(); valEntryIter.hasNext(); ) {
			CommonData entry = valEntryIter.next();
			for (final String key : entry.getKeys()) {
				final ValueRow cachedRow = cachedValueTable.getRow(key);
				if(cachedRow != null) {
					valEntryIter.remove();
					unhandledEntries.removeRow(cachedRow);
					// The copy, not the cached row, is passed to matches and stored in
					// modifiedEntries. A row that does not match goes in unchanged as unmodified.
					final ValueRow tmpRowCopy = cachedRow.copy();			
					if(ValueFactory.forEntry(entry).matches(tmpRowCopy)) {
						modifiedEntries.addRow(tmpRowCopy);
					}
					else {
						unmodifiedEntries.addRow(cachedRow);
					}
				}
			}
		}
		
		// Only delete keys with a cached row produce a delete. Unknown keys are ignored.
		final ValueTable deleteEntries = ResultFactory.newValueTable();

		for(Iterator<CommonData> delEntryIter = deleteTable.getEntries().iterator(); delEntryIter.hasNext(); ) {
			CommonData entry = delEntryIter.next();

			for (String key : entry.getKeys()) {
				final ValueRow row = cachedValueTable.getRow(key);
				if(row != null) {
					// remove row from unhandled row list
					unhandledEntries.removeRow(row);
					deleteEntries.addRow(row);
				}
			}
		}
		
		
		final ConfigValueSet newEntries = ValueFactory.toValueSet(restValueTable);
		
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " new entries:\n" + newEntries.dump());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " modified entries:\n" + modifiedEntries.dump());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " delete entries:\n" + deleteEntries.dump());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " unmodified entries:\n" + unmodifiedEntries.dump());
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " unhandled entries:\n" + unhandledEntries.dump());
		}
		
		// unhandledEntries holds cached rows touched by neither request. They are only logged and
		// not passed on.
		writeTable(newEntries, modifiedEntries, deleteEntries, unmodifiedEntries);
		
	}
	
	protected abstract void writeTable(final ConfigValueSet newEntries, final ValueTable modifiedEntries, final ValueTable deleteEntries, final ValueTable unmodifiedEntries);
	
	protected abstract void reloadTable();


}
