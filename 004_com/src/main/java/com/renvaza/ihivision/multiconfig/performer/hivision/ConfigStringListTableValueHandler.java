/*
 * Table handler that writes a changed table by deleting rows through tableValueRequester and then
 * writing them back, keeping cachedValueTable as the last table read. writeTable deletes the
 * changed rows, deletes the cached rows whose keys appear in the old table, writes the old table,
 * writes one row per change in the value set, and finally reloads the cache.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.core.description.ImplementationDescription;
import com.renvaza.multiconfig.core.values.factory.ResultFactory;
import com.renvaza.multiconfig.core.values.ValueRow;
import com.renvaza.multiconfig.core.values.ValueTable;
import com.renvaza.multiconfig.core.values.ChangeItem;
import com.renvaza.multiconfig.core.values.ConfigValueSet;
import com.renvaza.multiconfig.core.ConfigItem;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;

public class ConfigStringListTableValueHandler extends TableHandler<ImplementationDescription> {

	@Override
	protected void reloadTable() {
		// The cache is replaced wholesale by a fresh read, with tables2Join passed as the extra
		// tables.
		cachedValueTable = tableValueRequester.readValueTable(tables2Join);
	}

	@Override
	protected void writeTable(
		final ConfigValueSet configValueSet,
		final ValueTable oldConfigValueTable,
		final ValueTable changedValueTable,
		final ValueTable writtenValueTable) {

		// first delete old values
		tableValueRequester.deleteValueTable(changedValueTable);
		// then find values for others to delete
		final ValueTable changedRows = ResultFactory.newValueTable();
		for (final ValueRow row : oldConfigValueTable.getRows()) {
			// Only keys already present in the cached table add a row; the cached row is deleted
			// rather than the old one.
			final ValueRow rowToAdd = getConfigValueRow(row.getKey());
			if (rowToAdd != null)
				changedRows.addRow(rowToAdd);
		}
		tableValueRequester.deleteValueTable(changedRows);

		// then write new values
		tableValueRequester.writeValueTable(oldConfigValueTable);

		final ValueTable resultTable = ResultFactory.newValueTable();

		// create config result table
		for (final ChangeItem change : configValueSet.getChanges()) {
			final ValueRow resultRow = ResultFactory.newValueRow();
			for (final ConfigItem item : change.getItems())
				resultRow.addValue(new ConfigValueEntry(item.name, item.value));
			resultTable.addRow(resultRow);
		}

		tableValueRequester.writeValueTable(resultTable);

		// reload cached table
		reloadTable();
	}

	/**
	 * Looks up a row in the cached table by its key. Callers treat a null result as no cached row.
	 */
	private ValueRow getConfigValueRow(final String ipaddress) {
		return cachedValueTable.getRow(ipaddress);
	}

}
