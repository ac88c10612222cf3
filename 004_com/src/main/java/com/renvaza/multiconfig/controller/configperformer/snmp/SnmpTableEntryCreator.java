/*
 * For each table entry rule of the description, builds a one-entry set command that writes the
 * rule's create value to its create column at a computed instance. The instance comes from the
 * rule's createInstance template or from the change item's value for that column. The command is
 * sent through writeSnmpSetTable, and if a lookup column is set the table is reloaded to find the
 * actual instance. The instances collected per oid column are returned to writeAddEntries, which
 * then writes the rest of the new row.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.description.ImplDescription;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.description.TableEntryRule;
import com.renvaza.multiconfig.config.values.ChangeItem;
import com.renvaza.multiconfig.config.values.ValueRow;
import com.renvaza.multiconfig.config.values.ValueTable;
import com.renvaza.multiconfig.config.values.valuefactory.ChangeValueFactory;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates missing SNMP table rows. For every tableEntryRule the create column is
 * written, optionally followed by a lookup of the created table entry.
 */
public class SnmpTableEntryCreator extends SnmpTablePerformer<ImplDescription> {

	/**
	 * Build command and create new table entry.
	 */
	@Override
	protected Map<String, Oid> createNewTableEntry(final ChangeItem item) {
		Map<String, Oid> instanceMap = new HashMap<String, Oid>();
		for (final TableEntryRule tableEntryRule : implDescription.tableEntryRules) {
			String OID = null;
			String value = null;
			final ValueTable command = ChangeValueFactory.createValueTable();
			final ValueRow row = ChangeValueFactory.createValueRow();
			ConfigValueEntry entry;
			// A rule without a create column aborts the whole creation, even when earlier rules
			// have already been written to the device.
			if (!isStringSet(tableEntryRule.createColumn)) {
				throw new UnsupportedOperationException("Error creating new entry: " + "No create variable specified");
			}

			try {
				final ImplDescrValue descrValue = implDescription.getDescrValue(tableEntryRule.createColumn);
				if (isStringSet(tableEntryRule.createInstance)) {
					// An explicit createInstance takes precedence; its ${name}, $ASCII{name} and
					// $length tokens are resolved from the item's columns.
					OID = replaceColumnReferencesFromAddRowInCreateInstance(tableEntryRule.createInstance, item);
				}

				if (isStringSet(tableEntryRule.createValue)) {
					value = tableEntryRule.createValue;
				}

				// Search value for column of future table entry in new change
				// row
				ConfigItem newItem = item.getItem(tableEntryRule.createColumn);

				// When the item carries the create column, its value fills whichever of instance
				// and value the rule left unset; e.g. value "5" yields instance OID 5 via
				// createOidFromString.
				if (newItem != null) {
					if (OID == null) {
						final Oid oid = createOidFromString(newItem.value);
						OID = oid.toString();
					}
					if (value == null) {
						value = newItem.value;
					}
				} else {
					if (OID == null || value == null) {
						throw new UnsupportedOperationException(
								"Error creating new entry: " + "New table entry does not contain a value "
										+ "for " + tableEntryRule.createColumn);
					}
				}

				entry = new ConfigValueEntry("dummy", value, true, descrValue.attributes.get("MIBVAR"), OID,
						tableEntryRule.oidColumn);
			} catch (ImplDescrValueNotFound implDescrValueNotFound) {
				if (isStringSet(tableEntryRule.createInstance)) {
					OID = replaceColumnReferencesFromAddRowInCreateInstance(tableEntryRule.createInstance, item);
				} else {
					throw new UnsupportedOperationException(
							"Error creating new entry: " + "No create instance set for " + tableEntryRule.createColumn);
				}
				if (isStringSet(tableEntryRule.createValue)) {
					value = tableEntryRule.createValue;
				} else {
					throw new UnsupportedOperationException(
							"Error creating new entry: " + "No create value set for " + tableEntryRule.createColumn);
				}
				entry = new ConfigValueEntry("dummy", value, true, tableEntryRule.createColumn, OID,
						tableEntryRule.oidColumn);
			}

			row.addEntry(entry);
			command.addRow(row);
			writeSnmpSetTable(command);
			if (isStringSet(tableEntryRule.lookupColumn)) {
				// Find the new table entry after refreshing the table
				reloadTable();
				// The first row whose lookup column equals the written value, ignoring case,
				// supplies the instance; if no row matches, the computed OID is kept.
				for (final ValueRow valueRow : origValueTable.getRows()) {
					if (valueRow.getEntry(tableEntryRule.lookupColumn).value.equalsIgnoreCase(entry.value)) {
						OID = valueRow.getOidString();
						break;
					}
				}
			}
			if (OID != null) {
				// Rules sharing an oidColumn overwrite each other here, so the last such rule's
				// instance wins.
				instanceMap.put(tableEntryRule.oidColumn, new Oid(OID));
			}
		}
		return instanceMap;
	}
}
