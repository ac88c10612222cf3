/*
 * Maps the status configuration of a model status to a table with Operator, RefValue and Status
 * columns, and writes or deletes rows back into it. Reading turns each StatusConfigEntry into a
 * row. Writing appends new entries and persists them, then recalculates the status, and deleting
 * removes matching entries from both the list and the database. setConfigObj must be called before
 * any table call, since configObjHelper starts as null.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.core.description.ImplementationDescription;
import com.renvaza.multiconfig.core.description.ImplDescrValue;
import com.renvaza.multiconfig.core.values.factory.ResultFactory;
import com.renvaza.multiconfig.core.values.ValueRow;
import com.renvaza.multiconfig.core.values.ValueTable;
import com.renvaza.multiconfig.core.ConfigObject;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigStringListTableValueRequester implements ConfigTableAccessor<ImplementationDescription> {

	private ConfigObjectHelper configObjHelper = null;
	private ImplementationDescription implDescription;

	@Override
	public void setConfigObj(final ConfigObject object) {
		configObjHelper = new ConfigObjectHelper(object);
	}

	@Override
	public void setImplementDescription(final ImplementationDescription implDescription) {
		this.implDescription = implDescription;
	}

	@Override
	public ValueTable readValueTable(final Map<String, ValueTable> extraValueTables) {
		final ValueTable table = ResultFactory.newValueTable();

		final ModelStatus modelStatus = configObjHelper.getModelStatus();
		final StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();

		// A model status without a status configuration yields an empty table.
		if (null == statusConfig)
			return table;

		// One row is produced per entry, holding only those of the three known columns that the
		// implementation description names. The operator is written as a decimal string and the
		// status as its label.
		for (int i = 0; i < statusConfig.getStatusConfigEntryList().size(); i++) {
			final StatusConfigEntry entry = statusConfig.getStatusConfigEntryList().get(i);
			final ValueRow row = ResultFactory.newValueRow();

			for (final ImplDescrValue descr : implDescription) {
				switch (descr.name) {
				case "Operator":
					row.addValue(new ConfigValueEntry("Operator", Integer.toString(entry.getOperator())));
					break;
				case "RefValue":
					row.addValue(new ConfigValueEntry("RefValue", entry.getRefValue()));
					break;
				case "Status":
					row.addValue(new ConfigValueEntry("Status", ModelStatusUtils.getStatusLabel(entry.getStatus())));
					break;
				}
			}
			table.addRow(row);
		}

		return table;
	}

	@Override
	public void writeValueTable(final ValueTable table) {
		final ModelStatus modelStatus = configObjHelper.getModelStatus();
		if (null == modelStatus) {
			System.err.println("modelstatus: null");
			return;
		}

		// Every row must carry RefValue, Operator and Status entries, and Operator must parse as
		// an int.
		final List<StatusConfigEntry> newEntries = getStatusConfigEntries(table);

		// Because this flag is constant, every write with an existing status configuration is
		// persisted and recalculated.
		final boolean needsUpdate = true;

		final StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();

		if (null != statusConfig) {
			for (final StatusConfigEntry newEntry : newEntries) {
				// New entries are built through the model factory from the parsed values and
				// appended. Nothing here checks for an equal existing entry, so writing a present
				// row can add a copy.
				statusConfig.add(HiVisionModel.instance().newStatusConfigEntry(
					newEntry.getRefValue(),
					newEntry.getOperator(),
					newEntry.getStatus()));

			}

			if (needsUpdate) {
				HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfig);
				// The status is recalculated only after the configuration has been stored.
				modelStatus.calcStatus();
			}
		}
	}

	@Override
	public void deleteValueTable(final ValueTable table) {
		final ModelStatus modelStatus = configObjHelper.getModelStatus();
		if (null == modelStatus) {
			System.err.println("modelstatus: null");
			return;
		}

		final List<StatusConfigEntry> delEntries = getStatusConfigEntries(table);
		// An empty table returns before any database write.
		if (delEntries.isEmpty())
			return;

		final StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
		if (null != statusConfig) {
			final List<StatusConfigEntry> statusConfigEntryList = statusConfig.getStatusConfigEntryList();

			for (final StatusConfigEntry delEntry : delEntries) {
				// A fresh iterator is used for each entry to delete, and iterator removal keeps
				// the list traversal valid. Every entry matching on all three fields is removed,
				// duplicates included.
				Iterator<StatusConfigEntry> configIter = statusConfigEntryList.iterator();
				while (configIter.hasNext()) {
					final StatusConfigEntry configEntry = configIter.next();
					if (configEntry.getRefValue().equals(delEntry.getRefValue()) && (configEntry.getOperator() == delEntry.getOperator())
						&& (configEntry.getStatus() == delEntry.getStatus())) {
						// The database entry is deleted first and then dropped from the in-memory
						// list.
						HiVisionModel.instance().getDbConnection().deleteDbStatusConfigEntry(configEntry);
						configIter.remove();
					}
				}
			}

			// The whole configuration is rewritten, even when nothing matched.
			HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfig);
		}
	}

	/**
	 * Status labels are turned back into ints with getStatusLabelInt, the inverse of the label
	 * written by readValueTable.
	 */
	private List<StatusConfigEntry> getStatusConfigEntries(final ValueTable table) {
		final List<StatusConfigEntry> configEntriesList = new ArrayList<>();
		for (final ValueRow row : table.getRows()) {
			configEntriesList.add(new StatusConfigEntry(
				((ConfigValueEntry) row.getValue("RefValue")).value,
				Integer.parseInt(((ConfigValueEntry) row.getValue("Operator")).value),
				ModelStatusUtils.getStatusLabelInt(((ConfigValueEntry) row.getValue("Status")).value)));
		}

		return configEntriesList;
	}
}
