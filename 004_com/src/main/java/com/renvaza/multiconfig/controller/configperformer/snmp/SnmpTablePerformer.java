package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.description.ImplDescription;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.description.TableEntryRule;
import com.renvaza.multiconfig.config.values.ChangeItem;
import com.renvaza.multiconfig.config.values.ConfigValueSet;
import com.renvaza.multiconfig.config.values.ValueRow;
import com.renvaza.multiconfig.config.values.ValueTable;
import com.renvaza.multiconfig.config.values.valuefactory.ChangeConverter;
import com.renvaza.multiconfig.config.values.valuefactory.ChangeValueFactory;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generic performer for standard SNMP tables adding custom logic like combined
 * inclusionFilter for all entries, populate free rows etc. Subclasses need to
 * specify how to create new entries.
 */
public abstract class SnmpTablePerformer<T_IMPL extends ImplDescription> extends TableHandler<T_IMPL> {

	protected static final Logger LOGGER = Logger.getLogger(SnmpTablePerformer.class.getName());

	/**
	 * Pattern to find tokens in the createInstance attribute.
	 */
	protected static final Pattern tokenPattern = Pattern.compile("\\$\\{[\\p{Graph}&&[^\\$]]+\\}");

	/**
	 * Initialized with an empty table.
	 */
	protected ValueTable origValueTable = ChangeValueFactory.createValueTable();

	/**
	 * Method for populating origValueTable by a copy of all entries of the table
	 * instance as retrieved from SNMP.
	 */
	@Override
	protected void reloadTable() {
		// origValueTable keeps every row as read, while cachedValueTable gets only the rows
		// passing the filters below. Free-entry search, original-row lookups and deletion counting
		// all use the unfiltered table.
		origValueTable = tableValueRequester.readValueTable(tables2Join);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " origValueTable:\n" + origValueTable.dump());
		}
		final boolean hasInclusionFilter = isStringSet(implDescription.inclusionFilter);
		final boolean hasExclusionFilter = isStringSet(implDescription.exclusionFilter);
		final boolean hasFreeEntryFilter = isStringSet(implDescription.freeEntryFilter);
		if (!(hasInclusionFilter || hasExclusionFilter || hasFreeEntryFilter)) {
			// Without any filter, both fields refer to the same table object.
			cachedValueTable = origValueTable;
		} else {
			cachedValueTable = ChangeValueFactory.createValueTable();
			try {
				IExpression iFilterExpression = null;
				IExpression eFilterExpression = null;
				IExpression fEntryFilterExpression = null;
				if (hasInclusionFilter) {
					iFilterExpression = ExpressionParser.parse(implDescription.inclusionFilter);
				}
				if (hasExclusionFilter) {
					eFilterExpression = ExpressionParser.parse(implDescription.exclusionFilter);
				}
				if (hasFreeEntryFilter) {
					fEntryFilterExpression = ExpressionParser.parse(implDescription.freeEntryFilter);
				}
				// Each row's entries become the expression symbols, keyed by entry name. A name
				// not present in the row resolves to null.
				for (final ValueRow valueRow : origValueTable.getRows()) {
					final Map<String, String> symbols = new HashMap<>();
					for (final ConfigValueEntry valueEntry : valueRow.getEntries()) {
						symbols.put(valueEntry.name, valueEntry.value);
					}
					final IEvaluationContext context = new IEvaluationContext() {
						@Override
						public Object findSymbolValue(final String name) {
							return symbols.get(name);
						}
					};
					try {
						boolean evalResult = false;
						// A set inclusionFilter alone decides, and exclusionFilter and
						// freeEntryFilter are then ignored. Otherwise a row is kept unless the
						// exclusion or the free-entry filter is true, so free entries stay out of
						// the cached table.
						if (hasInclusionFilter) {
							if (iFilterExpression.isTrue(context)) {
								evalResult = true;
							}
						} else {
							if (!hasExclusionFilter || !eFilterExpression.isTrue(context)) {
								evalResult = true;
							}
							if (hasFreeEntryFilter && fEntryFilterExpression.isTrue(context)) {
								evalResult = false;
							}
						}
						if (evalResult) {
							cachedValueTable.addRow(valueRow);
						}
					} catch (EvaluationException e) {
						// A row whose filter fails to evaluate is left out of the cached table.
						// The remaining rows are still processed.
						LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":" + e + "(" + e.getType() + "): "
								+ e.getAdditionalInfo() + "\n" + ExceptionUtilities.getStackTraceBranchString(e));
					}
				}
			} catch (ParsingException e) {
				// A filter that does not parse aborts the reload. cachedValueTable is then left as
				// the new empty table.
				throw new RuntimeException(e);
			}
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " cachedValueTable:\n" + cachedValueTable.dump());
		}
	}

	/**
	 * Write a changed set of entries: modifications first, then deletions, then
	 * additions.
	 * 
	 * @see #createNewTableEntry(ChangeItem)
	 */
	@Override
	protected void writeTable(final ConfigValueSet changeSet, final ValueTable newValues, final ValueTable oldValues,
			final ValueTable deletedEntries) {
		// Modification runs first because it moves rows with changed instance columns into
		// oldValues and changeSet. The next two steps then delete and re-add those rows.
		writeModEntries(changeSet, newValues, oldValues);
		writeDelEntries(oldValues);
		// Reload after deleting so writeAddEntries searches free entries in the table as it is
		// after deletion.
		if (oldValues.size() > 0) {
			reloadTable();
		}
		writeAddEntries(changeSet);
		// writeAddEntries reloads after every entry it writes, so an extra reload is only needed
		// when there was nothing to add.
		if (changeSet.size() == 0) {
			reloadTable();
		}
	}

	/**
	 * Writes new entries. Entries having a column value that matches a
	 * tableEntryRule are ignored, all others are written to a free or newly
	 * created table entry.
	 * 
	 * @param changeSet
	 */
	protected void writeAddEntries(final ConfigValueSet changeSet) {
		for (final ChangeItem item : changeSet.getItems()) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("@" + Integer.toHexString(hashCode()) + " looking for instance for new entry:\n"
						+ item.dump());
			}

			// Check whether new tableentry shall be assigned to a certain
			// instance, if instance is not set for a certain column then it
			// means it does not belong to existing instance and shall create
			// new table entry
			boolean entryBelongsToInstance = false;
			// An item belongs to an existing instance when one of its columns has a MIBVAR equal
			// to a rule's column and a value equal to that rule's matchValue. The first such hit
			// ends the search, and columns without description or MIBVAR are skipped.
			for (final ConfigItem newItem : item.getConfigItems()) {
				try {
					final ImplDescrValue newImplDescrValue = implDescription.getDescrValue(newItem.name);
					final String mib_Variable_Name = newImplDescrValue.attributes.get("MIBVAR");
					if (mib_Variable_Name == null) { // indexvariable
						continue;
					}
					try {
						for (final TableEntryRule tableEntryRule : implDescription.tableEntryRules) {
							if (mib_Variable_Name.equals(tableEntryRule.column)
									&& newItem.value.equals(tableEntryRule.matchValue)) {
								entryBelongsToInstance = true;
								break;
							}
						}
						if (!entryBelongsToInstance) {
							continue;
						} else {
							break;
						}
					} catch (final Exception e) {
						// An error while checking the rules is logged, and the next column is
						// checked.
						LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
					}
				} catch (ImplDescrValueNotFound e) {
					continue;
				}
			}

			Map<String, Oid> instanceMap = null;
			// Items bound to an existing instance are not written at all. Other items take a free
			// entry if freeEntryFilter finds one, else a new entry from the subclass.
			if (!entryBelongsToInstance) {
				instanceMap = findFreeTableEntryInstance();
				if (instanceMap == null || instanceMap.isEmpty()) {
					instanceMap = createNewTableEntry(item);
				}
			} else {
				LOGGER.info("@" + Integer.toHexString(hashCode()) + " ignoring new entry:\n" + item.dump());
				continue;
			}

			// If neither a free nor a created entry exists, the whole write aborts, and items
			// after this one are not processed.
			if (instanceMap == null || instanceMap.isEmpty()) {
				throw new RuntimeException("Can't create new table entry");
			}
			// Search all column of a future table entry loop all entries and
			// create next Valuerow.
			final ValueRow key = ChangeValueFactory.createValueRow();
			// Every described column needs its reference as a key in instanceMap, since a missing
			// key makes get return null and toString throw NullPointerException. A free entry from
			// findFreeTableEntryInstance only has the key "".
			for (final ConfigItem newItem : item.getConfigItems()) {
				try {
					final ImplDescrValue newImplDescrValue = implDescription.getDescrValue(newItem.name);
					final String tableEntryName = newImplDescrValue.getReference();
					key.addEntry(new ConfigValueEntry(newItem.name, newItem.value, true, "",
							instanceMap.get(tableEntryName).toString(), tableEntryName));
				} catch (ImplDescrValueNotFound e) {
					continue;
				}
			}
			// Build up table entry command
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("@" + Integer.toHexString(hashCode()) + " writing new entry:\n" + key.dump());
			}
			// With create=true, setValue rules emit nothing and ommitOnCreation applies.
			writeSnmpSetTable(buildModifyCommand(key, true));
			// Reload origValueTable to calculate next free instance
			reloadTable();
		}
	}

	/**
	 * Customization function to perform the actual creation of a new table entry
	 * having the given contents as well as populating additional (indexed) columns
	 * necessary for this addition.
	 * 
	 * @throws UnsupportedOperationException When not all necessary data by
	 *                                       tableEntryRules is provided or not
	 *                                       configured correctly by user.
	 * @param item
	 * @return Map from the oid column to the Oid of the created table entry
	 */
	protected abstract Map<String, Oid> createNewTableEntry(ChangeItem item);

	/**
	 * Finds a free instance by searching the original table with the
	 * freeEntryFilter if given.
	 */
	protected Map<String, Oid> findFreeTableEntryInstance() {
		// Without freeEntryFilter the map stays empty, and the caller then creates a new entry.
		Map<String, Oid> instanceMap = new HashMap<>();
		if (isStringSet(implDescription.freeEntryFilter)) {
			try {
				final IExpression iFilterExpression = ExpressionParser.parse(implDescription.freeEntryFilter);
				for (final ValueRow valueRow : origValueTable.getRows()) {
					final Map<String, String> symbols = new HashMap<>();
					for (final ConfigValueEntry valueEntry : valueRow.getEntries()) {
						symbols.put(valueEntry.name, valueEntry.value);
					}
					final IEvaluationContext context = new IEvaluationContext() {
						@Override
						public Object findSymbolValue(final String name) {
							return symbols.get(name);
						}
					};
					try {
						if (iFilterExpression.isTrue(context)) {
							// All matches share the key "", so the last matching row in table
							// order wins. Rows whose filter fails to evaluate are logged and
							// skipped, and a filter that does not parse throws RuntimeException.
							instanceMap.put("", new Oid(valueRow.getOidString()));
						}
					} catch (EvaluationException e) {
						LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":" + e + "(" + e.getType() + "): "
								+ e.getAdditionalInfo() + "\n" + ExceptionUtilities.getStackTraceBranchString(e));
					}
				}
			} catch (ParsingException e) {
				throw new RuntimeException(e);
			}
		}
		return instanceMap;
	}

	/**
	 * Method for modifying table content. Rows with a writable column taken from
	 * the instance are moved to the deleted rows and the change set, all other
	 * rows are written directly.
	 * 
	 * @param changeSet receives the rows which have to be re-added.
	 * @param newValues new values to be written. Contains only changed entries.
	 * @param oldValues receives the original rows which have to be deleted.
	 */
	protected void writeModEntries(final ConfigValueSet changeSet, final ValueTable newValues,
			final ValueTable oldValues) {
		if (newValues.size() == 0) {
			return; // nothing to do here
		}
		final ValueTable commandTable = ChangeValueFactory.createValueTable();
		for (final ValueRow valueRow : newValues.getRows()) {
			// One writable, non-read-only instance column sends the whole row to delete and
			// re-add. The break keeps each row from being added more than once.
			boolean contentOfOneColFromInstance = false; // Assume column does
															// not belong to
															// instance
			for (final ConfigValueEntry newEntry : valueRow.getEntries()) {
				try {
					if (!newEntry.writable || !isColFromInstance(newEntry)) {
						// Nothing to write
						continue;
					}
					if (isColReadOnly(newEntry)) {
						// We can't write the readonly stuff anyway
						continue;
					}
				} catch (ImplDescrValueNotFound e) {
					// An entry without description is logged and handled like a column not taken
					// from the instance.
					LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
							+ ExceptionUtilities.getStackTraceBranchString(e));
					continue;
				}
				oldValues.addRow(origValueTable.findRow(valueRow.getKey()));
				changeSet.addItem(ChangeConverter.convert(valueRow));
				contentOfOneColFromInstance = true;
				break;
			}
			if (!contentOfOneColFromInstance) {
				// Rows without such a column are updated in place with create=false, so setValue
				// rules apply to them.
				commandTable.addRows(buildModifyCommand(valueRow, false).getRows());
			}
		}
		// All in-place rows are passed together here, but they are still sent one SNMP set per
		// row.
		writeSnmpSetTable(commandTable);
	}

	/**
	 * Method for deleting table contents. For every tableEntryRule having a column
	 * the matchValue (or the row's own value of that column) is written to the
	 * rows to be deleted.
	 * 
	 * @param oldValues The original rows to be deleted.
	 */
	protected void writeDelEntries(final ValueTable oldValues) {
		if (oldValues.size() == 0) {
			return; // nothing to do here
		}

		// Process the tableEntryRules in reverse order.
		final ListIterator<TableEntryRule> deleteRuleListIterator = implDescription.tableEntryRules
				.listIterator(implDescription.tableEntryRules.size());
		// Rules are walked last to first, the reverse of the order createNewTableEntry uses. Rules
		// without a column are skipped.
		while (deleteRuleListIterator.hasPrevious()) {
			final TableEntryRule deleteRule = deleteRuleListIterator.previous();
			if (!isStringSet(deleteRule.column)) {
				continue;
			}
			// Collect the deletion table first
			final Map<Oid, ValueRow> sorted = new TreeMap<Oid, ValueRow>().descendingMap();
			// Per reused index: number of rows in the original table and number of
			// rows to be deleted
			final Map<String, Integer> totalRowCount = new HashMap<>();
			final Map<String, Integer> usedRowCount = new HashMap<>();
			// Rows whose reused index is shared with further rows. They are only
			// deleted once all rows sharing that index are to be deleted.
			final Map<String, ValueRow> obtainsInternalIndexCount = new HashMap<>();

			// Rows are collected in sorted, keyed by Oid, so they are written highest instance
			// first. Two rows with the same Oid leave only the last one.
			ROWLOOP: for (final ValueRow valueRow : oldValues.getRows()) {
				final String oidString = valueRow.getValue(deleteRule.oidColumn);
				final ValueRow deleteRow = ChangeValueFactory.createValueRow();
				String value;
				try {
					final ImplDescrValue descrValue = implDescription.getDescrValue(deleteRule.column);
					// matchValue takes priority over the row's own value. With neither,
					// UnsupportedOperationException aborts the deletion after earlier rules were
					// already written.
					if (isStringSet(deleteRule.matchValue)) {
						value = deleteRule.matchValue;
					} else {
						final ConfigValueEntry entry = valueRow.getEntry(deleteRule.column);
						if (entry != null) {
							value = entry.value;
						} else {
							throw new UnsupportedOperationException("Error deleting entry: "
									+ "No delete value set for " + deleteRule.column
									+ " and table entry does not contain a value " + "for that configvalue");
						}
					}
					deleteRow.addEntry(new ConfigValueEntry(descrValue.name, value, true,
							descrValue.attributes.get("MIBVAR"), oidString, deleteRule.oidColumn));
				} catch (ImplDescrValueNotFound implDescrValueNotFound) {
					// For a column without description, matchValue is required, and the column
					// name itself is written as the MIB variable.
					if (isStringSet(deleteRule.matchValue)) {
						value = deleteRule.matchValue;
					} else {
						throw new UnsupportedOperationException(
								"Error deleting entry: " + "No delete value set for " + deleteRule.column);
					}
					deleteRow.addEntry(new ConfigValueEntry("dummy", value, true, deleteRule.column, oidString,
							deleteRule.oidColumn));
				}
				// See comment for obtainsInternalIndexCount definition
				if (deleteRule.createInstance.indexOf('$') >= 0) {
					final Matcher matcher = tokenPattern.matcher(deleteRule.createInstance);
					if (matcher.find()) {
						final String token = matcher.group().substring(2, matcher.group().length() - 1);
						if (token.contains("reuse-index-column=")) {
							final String columnName = token.substring(token.indexOf("=") + 1);
							final ConfigItem itemToDel = valueRow.getEntry(columnName);
							// Every row to delete and every original row must carry this column,
							// else a NullPointerException is thrown.
							final String complexIndex = itemToDel.value;
							if (usedRowCount.get(complexIndex) == null) {
								usedRowCount.put(complexIndex, 0);
							}
							usedRowCount.put(complexIndex, usedRowCount.get(complexIndex) + 1);
							if (totalRowCount.get(complexIndex) == null) {
								totalRowCount.put(complexIndex, 0);
								// count logically identical rows
								for (final ValueRow table : origValueTable.getRows()) {
									if (table.getEntry(columnName).equals(itemToDel)) {
										totalRowCount.put(complexIndex, totalRowCount.get(complexIndex) + 1);
									}
								}
							}
							// A row whose index value occurs in more than one original row is held
							// back. Example: value 5 in 3 original rows; deleting 2 of them writes
							// nothing for 5, while deleting all 3 writes one delete row.
							if (totalRowCount.get(complexIndex) > 1) {
								obtainsInternalIndexCount.put(complexIndex, deleteRow);
								continue ROWLOOP;
							}
						}
					}
				}
				sorted.put(new Oid(oidString), deleteRow);
			}
			// See comment for definition of obtainsInternalIndexCount
			for (final Map.Entry<String, ValueRow> entry : obtainsInternalIndexCount.entrySet()) {
				final Integer totalCount = totalRowCount.get(entry.getKey());
				final Integer usedCount = usedRowCount.get(entry.getKey());
				// Only the last held-back row per index value is kept. So at most one delete is
				// written per shared index, and only when every row sharing it is being deleted.
				if (totalCount != null && totalCount > 1 && totalCount.equals(usedCount)) {
					sorted.put(new Oid(entry.getValue().getValue(deleteRule.oidColumn)), entry.getValue());
				}
			}
			final ValueTable deleteTable = ChangeValueFactory.createValueTable();
			for (final Map.Entry<Oid, ValueRow> entry : sorted.entrySet()) {
				deleteTable.addRow(entry.getValue());
			}
			// One SNMP set is sent per row, in descending Oid order, before the next rule is
			// handled.
			writeSnmpSetTable(deleteTable);
		}
	}

	/**
	 * Build command to write over SNMP.
	 * 
	 * @param create true if creation of new entry shall be performed. The
	 *               defaultValue attribute instead of setValue get used.
	 */
	protected ValueTable buildModifyCommand(final ValueRow valueRow, final boolean create) {
		// Rows come in three groups: setValue rules, then the entry's own columns, then
		// default-value rules. writeSnmpSetTable sends them in that order.
		final ValueTable command = ChangeValueFactory.createValueTable();
		// 1. create setValue commands always first for mib variables from rules
		final EntryFilter2 setValuesEntryFilter = new EntryFilter2() {
			@Override
			public boolean matches(final TableEntryRule entry) {
				return isStringSet(entry.mibVar) && isStringSet(entry.setValue);
			}
		};
		final EntryFilter2 defaultValuesEntryFilter = new EntryFilter2() {
			@Override
			public boolean matches(final TableEntryRule entry) {
				return isStringSet(entry.mibVar) && isStringSet(entry.defaultValue);
			}
		};
		for (final TableEntryRule tableEntry : implDescription.tableEntryRules) {
			final String oidString;
			try {
				oidString = valueRow.getValue(tableEntry.oidColumn);
			} catch (UnsupportedOperationException e) {
				// skip the whole rule in case not all columns are
				// referenced in the ChangeItem (otherwise
				// getValue(String) would throw an UnsupportedOperationException)
				continue;
			}
			if (setValuesEntryFilter.matches(tableEntry)) {
				// The condition is checked against the original row. With no original row, a parse
				// error or an evaluation error, the rule counts as met.
				boolean matchesCondition = true;
				try {
					if (isStringSet(tableEntry.condition)) {
						// evaluate the condition against the original row
						final ValueRow originalRow = origValueTable.findRow(valueRow.getKey());
						if (originalRow != null) {
							final Map<String, String> symbols = new HashMap<>();
							for (final ConfigValueEntry valueEntry : originalRow.getEntries()) {
								symbols.put(valueEntry.name, valueEntry.value);
							}
							final IEvaluationContext context = new IEvaluationContext() {
								@Override
								public Object findSymbolValue(final String name) {
									return symbols.get(name);
								}
							};
							final IExpression expression = ExpressionParser.parse(tableEntry.condition);
							try {
								matchesCondition = expression.isTrue(context);
							} catch (EvaluationException e1) {
								LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":" + e1 + "(" + e1.getType()
										+ "): " + e1.getAdditionalInfo() + "\n"
										+ ExceptionUtilities.getStackTraceBranchString(e1));
							}
						}
					}
				} catch (Exception e) {
					LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
							+ ExceptionUtilities.getStackTraceBranchString(e));
				}
				if (matchesCondition) {
					// On creation, setValue rules emit nothing, although the condition is still
					// evaluated.
					if (!create) {
						final ValueRow row = ChangeValueFactory.createValueRow();
						row.addEntry(new ConfigValueEntry("dummy", tableEntry.setValue, true, tableEntry.mibVar,
								oidString, tableEntry.oidColumn));
						command.addRow(row);
					}
				}
			}
		}
		// 2. create command for all other mib variables of the entry
		final Map<String, String> defaultRuleMatcherMap = new HashMap<String, String>();
		{
			final ValueRow row = ChangeValueFactory.createValueRow();
			// The row starts with the key entry, and instance columns are not added again below.
			row.addEntry(valueRow.getKey());
			for (final ConfigValueEntry entry : valueRow.getEntries()) {
				try {
					if (isColFromInstance(entry)) {
						// skip instance columns, the key entry was already
						// added above
						continue;
					}
					// An empty ommitOnCreation drops the column on every create. Otherwise it is a
					// regex that must match the whole value; for example, "0" drops "0" but not
					// "10".
					if (create) {
						final String ommitOnCreation = implDescription.getDescrValue(entry.name).attributes
								.get("ommitOnCreation");
						if (ommitOnCreation != null && (ommitOnCreation.isEmpty() || entry.value.matches(ommitOnCreation))) {
							continue;
						}
					}

					// Without MIBVAR, the config value name is used as the MIB variable.
					String mibVar = implDescription.getDescrValue(entry.name).attributes.get("MIBVAR");
					if (mibVar == null) {
						mibVar = entry.name;
					}
					final ConfigValueEntry configValueEntry = new ConfigValueEntry(entry.name, entry.value,
							entry.writable, mibVar, entry.oid, entry.oidColumn);
					boolean create_set_rule_exists = false;
					// A column whose MIB variable is also named by a setValue or defaultValue rule
					// is not written here. Its value is stored under that rule's oidColumn for
					// step 3.
					for (final TableEntryRule tableEntry : implDescription.tableEntryRules) {
						if (setValuesEntryFilter.matches(tableEntry)
								|| defaultValuesEntryFilter.matches(tableEntry)) {
							if (configValueEntry.mibVar.equals(tableEntry.mibVar)) {
								defaultRuleMatcherMap.put(tableEntry.oidColumn, entry.value);
								create_set_rule_exists = true;
							}
						}
					}
					if (!create_set_rule_exists) {
						if (!isColReadOnly(entry)) {
							// Only columns that are not read-only and are writable or flagged
							// isWriteAlways are added. Columns without description are skipped
							// through the catch.
							if (entry.writable || isColWriteAlways(entry)) {
								row.addEntry(configValueEntry);
							}
						}
					}
				} catch (ImplDescrValueNotFound e) {
					// entries without description are skipped
				}
			}

			// Add additional create values
			for (final ImplDescrValue implDescrValue : implDescription) {
				// CREATE_VAL is added, on creation only, for described columns that are absent from
				// the row or not writable, and neither instance nor read-only.
				final ConfigValueEntry entry = valueRow.getEntry(implDescrValue.name);
				if (create && (entry == null || !entry.writable)
						&& (!isColFromInstance(implDescrValue) && !isColReadOnly(implDescrValue))) {
					final String createVal = implDescrValue.attributes.get("CREATE_VAL");
					if (createVal != null) {
						final String oidString = implDescrValue.getReference();
						final String oid = valueRow.getValue(oidString);
						final ConfigValueEntry configValueEntry = new ConfigValueEntry(implDescrValue.name, createVal,
								true, implDescrValue.attributes.get("MIBVAR"), oid, oidString);
						row.addEntry(configValueEntry);
					}
				}
			}
			command.addRow(row);
		}
		// 3. finally finish with mib variables with default values
		for (final TableEntryRule tableEntry : implDescription.tableEntryRules) {
			if (defaultValuesEntryFilter.matches(tableEntry)) {
				final String oidString;
				try {
					oidString = valueRow.getValue(tableEntry.oidColumn);
				} catch (UnsupportedOperationException e) {
					// skip the rule if not all columns are referenced in
					// the ChangeItem (otherwise
					// getValue(String) would throw an UnsupportedOperationException)
					continue;
				}
				final String defaultValue = tableEntry.defaultValue;
				final String defaultRuleMatchValue = defaultRuleMatcherMap.get(tableEntry.oidColumn);
				final String defaultValueToUse;
				// A value recorded in step 2 for this oidColumn replaces the rule's defaultValue.
				if (defaultRuleMatchValue != null) {
					defaultValueToUse = defaultRuleMatchValue;
				} else {
					defaultValueToUse = defaultValue;
				}
				final ValueRow row = ChangeValueFactory.createValueRow();
				// only one data part in this row
				row.addEntry(new ConfigValueEntry("dummy", defaultValueToUse, true, tableEntry.mibVar, oidString,
						tableEntry.oidColumn));
				command.addRow(row);
			}
		}
		return command;
	}

	/**
	 * Dump and write command table to snmp.
	 * 
	 * @param command
	 */
	protected void writeSnmpSetTable(final ValueTable command) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("@" + Integer.toHexString(hashCode()) + " writing snmpSetTable:\n" + command.dump());
		}
		// write each non-empty row separately
		for (ValueRow row : command.getRows()) {
			if (row.size() == 0) {
				continue;
			}
			final ValueTable commandTable = ChangeValueFactory.createValueTable();
			commandTable.addRow(row);
			tableValueRequester.writeValueTable(commandTable);
		}
	}

	/**
	 * Replaces some notations in the create instance strings used for adding new
	 * table entries. The column may be written as ${name} or $ASCII{name} </br>
	 * </br>
	 * The following replacements are supported: </br>
	 * Replace ${ConfigValueName} by the OID created from the column value </br>
	 * Replace $ASCII{ConfigValueName} by the OID instance created from the column
	 * value as string </br>
	 * Replace $length by the number of OID parts of the remaining string
	 * 
	 * @param createInstance
	 * @param item
	 */
	protected String replaceColumnReferencesFromAddRowInCreateInstance(final String createInstance, ChangeItem item) {
		String modifedCreateInstance = createInstance;
		try {
			for (ConfigItem configItem : item.getConfigItems()) {
				// Items are handled in order, with $ASCII{name} replaced before ${name}.
				Matcher matcher = trueMatcher(modifedCreateInstance, "\\$ASCII\\{" + configItem.name + "\\}");
				if (matcher != null) {
					modifedCreateInstance = matcher.replaceAll(Oid.createInstance(configItem.value).toString());
				}
				matcher = trueMatcher(modifedCreateInstance, "\\$\\{" + configItem.name + "\\}");
				if (matcher != null) {
					final Oid oidFromValue = createOidFromString(configItem.value);
					modifedCreateInstance = matcher.replaceAll(oidFromValue.toString());
				}

			}
			// Will replace string '$length'
			final Matcher matcher = trueMatcher(modifedCreateInstance, "\\$length");
			if (matcher != null) {
				String withoutColumnButLength = modifedCreateInstance.replaceAll("\\$length[\\.]?", "");
				Oid createInstanceAsOid = new Oid(withoutColumnButLength);
				int length = createInstanceAsOid.getSize();
				modifedCreateInstance = matcher.replaceAll(Integer.toUnsignedString(length));
			}
		} catch (OidException e) {
			LOGGER.warning(e.toString());
		}
		return modifedCreateInstance;
	}

	/**
	 * Returns a matcher that has already found a match, or null. replaceAll resets it, so every
	 * occurrence is still replaced.
	 */
	private Matcher trueMatcher(final String string, final String fittingSearch) {
		// This local pattern shadows the static tokenPattern field.
		final Pattern tokenPattern = Pattern.compile(fittingSearch);
		Matcher matcher = tokenPattern.matcher(string);
		boolean found = matcher.find();
		if (!found) {
			matcher = null;
		}
		return matcher;
	}

	/**
	 * Take the given String and try to recognize it as Oid (in oid notation) or
	 * number. Otherwise create and return an OID instance from the string.
	 * 
	 * @param value
	 */
	protected Oid createOidFromString(final String value) {
		Oid oid;
		try {
			// "42" becomes the one-part Oid 42, "-1" an empty Oid, and "1.3.6" is parsed as a
			// dotted OID. Anything else goes through Oid.createInstance, and numbers beyond long
			// range also fall through to the dotted parse.
			final long val = Long.parseLong(value);
			if (val < 0) {
				// negative numbers give an empty Oid
				oid = new Oid();
			} else {
				oid = new Oid(val);
			}
		} catch (NumberFormatException e) {
			try {
				oid = new Oid(value);
			} catch (OidException e1) {
				oid = Oid.createInstance(value);
			}
		}
		return oid;
	}

	/**
	 * Private helper interface for filtering table rules.
	 */
	private interface EntryFilter2 {

		/**
		 * Returns true if the given entry matches the filters criteria.
		 * 
		 * @param entry
		 */
		boolean matches(TableEntryRule entry);
	}

	/**
	 * Returns true if the value has the flag "isFromInstance".
	 * 
	 * @param descrValue
	 */
	protected boolean isColFromInstance(final ImplDescrValue descrValue) {
		return descrValue.hasFlag("isFromInstance");
	}

	/**
	 * Returns true if the described value of the item has the flag
	 * "isFromInstance".
	 * 
	 * @param changeItem
	 * @throws ImplDescrValueNotFound
	 */
	protected boolean isColFromInstance(final ConfigItem changeItem) throws ImplDescrValueNotFound {
		return isColFromInstance(implDescription.getDescrValue(changeItem.name));
	}

	/**
	 * Returns true if the value has the flag "isReadOnly".
	 * 
	 * @param descrValue
	 */
	protected boolean isColReadOnly(final ImplDescrValue descrValue) {
		return descrValue.hasFlag("isReadOnly");
	}

	/**
	 * Returns true if the described value of the item has the flag "isReadOnly".
	 * 
	 * @param changeItem
	 * @throws ImplDescrValueNotFound
	 */
	protected boolean isColReadOnly(final ConfigItem changeItem) throws ImplDescrValueNotFound {
		return isColReadOnly(implDescription.getDescrValue(changeItem.name));
	}

	/**
	 * Returns true if the value must always be written, i.e. it has the flag
	 * "isWriteAlways".
	 * 
	 * @param descrValue
	 */
	protected boolean isColWriteAlways(final ImplDescrValue descrValue) {
		return descrValue.hasFlag("isWriteAlways");
	}

	/**
	 * Returns true if the described value of the item has the flag
	 * "isWriteAlways".
	 * 
	 * @param changeItem
	 * @throws ImplDescrValueNotFound
	 */
	protected boolean isColWriteAlways(final ConfigItem changeItem) throws ImplDescrValueNotFound {
		return isColWriteAlways(implDescription.getDescrValue(changeItem.name));
	}

	/**
	 * Returns true if value is set.
	 * 
	 * @param string
	 */
	protected boolean isStringSet(final String string) {
		// Both null and "" count as unset, while whitespace counts as set.
		return string != null && string.isEmpty() == false;
	}

	/**
	 * Returns true if value is true.
	 * 
	 * @param string
	 */
	protected boolean isStringTrue(final String string) {
		return string != null && string.equalsIgnoreCase("true");
	}
}
