package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link SnmpTableValueHandler} can be used to interact with SNMP tables. Table implementations
 * may consist of multiple SNMP tables that are joined together on one row by one or more columns.
 *
 * @param <T_IMPL> the table implementation description
 */
public abstract class SnmpTableValueHandler<T_IMPL extends SnmpTableImplDescription>
        extends AbstractTableValueHandler<T_IMPL> {

    protected static final Logger LOGGER = Logger.getLogger(SnmpTableValueHandler.class.getName());

    /**
     * a precompiled pattern to find tokens like ${asdqwe-qeqwe-}
     */
    protected final static Pattern tokenPattern = Pattern.compile("\\$\\{[\\p{Graph}&&[^\\$]]+\\}");

    /**
     * The table as it was read from the device, before any filtering.
     */
    protected ConfigValueTable origValueTable = DataContainerFactory.newConfigValueTable();

    /**
     * The requester as SNMP requester, for single reads and writes; null if the requester is none.
     */
    protected SnmpTableValueRequester<?> snmpTableValueRequester;

    @Override
    public void setRequester(final TableValueRequester<T_IMPL> requester) {
        super.setRequester(requester);
        snmpTableValueRequester = requester instanceof SnmpTableValueRequester ? (SnmpTableValueRequester<?>) requester : null;
    }

    /**
     * create a new table entry, and return a map that holds all of the
     * new instances, one for each implemented table that is involved in the "join"
     *
     * @param addRow new rows content of entry
     * @return map of instances (one for each joined table: key = locatorGroup of the
     *         instance, value = new instance)
     */
    protected abstract Map<String, Oid> createNewTableEntry(ConfigVariableRow addRow);


    /**
     * Reads the table from the device into {@link #origValueTable} and builds the
     * cached table from it.
     * <p>
     * If none of the entry formulas of the implementation is set, the cached table is the read table.
     * Otherwise a row is kept if the valid formula is set and true for it; if the valid formula
     * is not set, a row is kept unless the invalid formula is true or the free formula is true for it.
     */
    @Override
    protected void reloadTable() {

        origValueTable = tableValueRequester.readValueTable(tables2Join);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("@" + Integer.toHexString(hashCode())
                    + " origValueTable:\n" + origValueTable.toDebugString());
        }

        // An empty formula counts as unset.
        boolean validFormulaSet = isStringSet(implDescription.entryValidFormula);
        boolean invalidFormulaSet = isStringSet(implDescription.entryInvalidFormula);
        boolean freeFormulaSet = isStringSet(implDescription.entryFreeFormula);


        if (!validFormulaSet && !invalidFormulaSet && !freeFormulaSet) {
            // Without formulas, both fields refer to the same table object.
            cachedValueTable = origValueTable;
        } else {
            // The new table is assigned before parsing, so a parse failure leaves cachedValueTable
            // empty.
            cachedValueTable = DataContainerFactory.newConfigValueTable();

            try {
                final IExpression entryValidExpression, entryInvalidExpression, entryFreeExpression;

                entryValidExpression = validFormulaSet
                        ? ExpressionParser.parse(implDescription.entryValidFormula)
                        : null;
                entryInvalidExpression = invalidFormulaSet
                        ? ExpressionParser.parse(implDescription.entryInvalidFormula)
                        : null;
                entryFreeExpression = freeFormulaSet
                        ? ExpressionParser.parse(implDescription.entryFreeFormula)
                        : null;


                for (ConfigValueRow valueRow : origValueTable.getRowIterable()) {
                    // Symbols the row lacks evaluate as null; with duplicate names, the last value
                    // wins.
                    final Map<String, String> dict = new HashMap<String, String>();
                    for (ConfigValue val : valueRow.getElementIterable()) {
                        dict.put(val.varName, val.varValue);
                    }

                    final IEvaluationContext context = new IEvaluationContext() {
                        @Override
                        public Object findSymbolValue(String symbol) {
                            return dict.get(symbol);
                        }
                    };


                    try {
                        boolean showit = false;
                        // A set valid formula decides on its own; the invalid and free formulas
                        // are then not evaluated.
                        if (validFormulaSet) {
                            if (entryValidExpression.isTrue(context)) {
                                showit = true;
                            }
                        } else {
                            if (!invalidFormulaSet
                                    || !entryInvalidExpression.isTrue(context)) {
                                showit = true;
                            }
                            // A true free formula hides the row even when the invalid formula is
                            // false.
                            if (freeFormulaSet) {
                                if (entryFreeExpression.isTrue(context)) {
                                    showit = false;
                                }
                            }
                        }

                        if (showit) {
                            cachedValueTable.addContainer(valueRow);
                        }
                    } catch (EvaluationException ex) {
                        // A row whose formula fails to evaluate is logged and left out.
                        LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
                                + ex + "(" + ex.getType() + "): " + ex.getAdditionalInfo()
                                + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            } catch (ParsingException ex) {
                // A formula that does not parse aborts the whole reload.
                throw new RuntimeException(ex);
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("@" + Integer.toHexString(hashCode())
                    + " cachedValueTable:\n" + cachedValueTable.toDebugString());
        }
    }

    /**
     * Takes the prepared rows being added, modified and deleted by the controller,
     * and writes them to the device.
     *
     * @param addEntries   rows to be added
     * @param modEntries   rows to be modified
     * @param delEntries   rows to be deleted
     * @param unmodEntries rows that are not changed at all
     */
    @Override
    protected void writeTable(final ConfigVariableTable addEntries,
                              final ConfigValueTable modEntries, final ConfigValueTable delEntries,
                              final ConfigValueTable unmodEntries) {


        // writeModEntries runs first because it can move rows with a changed instance column into
        // delEntries and addEntries; the deletions and additions below then include those rows.
        writeModEntries(addEntries, modEntries, delEntries);

        writeDelEntries(delEntries);
        // The reload refreshes origValueTable, which the free-entry search for the added rows
        // reads.
        if (delEntries.numOfRows() > 0) {
            reloadTable();
        }

        writeAddEntries(addEntries);
        // Every row written by writeAddEntries is already followed by a reload. This one covers
        // the case where there are no rows to add.
        if (addEntries.numOfRows() == 0) {
            reloadTable();
        }
    }

    /**
     * Writes rows that are to be created.
     *
     * @param addEntries rows to be created
     */
    protected void writeAddEntries(ConfigVariableTable addEntries) {
        for (ConfigVariableRow addRow : addEntries.getRowIterable()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("@" + Integer.toHexString(hashCode())
                        + " looking for instance for new entry:\n"
                        + addRow.toDebugString());
            }

            //check if one of the ConfigVariables has MIBVAR and is
            //just a "delete enable" value set in the implementation
            //
            //if so, we ignore the row entirely (because the configvalue
            //was just inserted to allow a later delete action)
            boolean ignore = false;
            for (ConfigVariable addVar : addRow.getElementIterable()) {
                try {
                    ImplementDescriptionValue implVal =
                            implDescription.getImplementDescriptionValue(addVar.varName);
                    String mibVar = implVal.properties.get("MIBVAR");
                    if (mibVar == null) {
                        continue;
                    }
                    try {
                        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
                            if (mibVar.equals(snmpTable.deleteVar)) {
                                if (addVar.varValue.equals(snmpTable.deleteValue)) {
                                    ignore = true;
                                    break;
                                }
                            }
                        }
                        if (!ignore) {
                            continue;
                        }
                    } catch (Exception ex) { //e.g. NullPointerException when
                        //         the variable has no value
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                        continue;
                    }
                } catch (ImplDescrValueNotFound found) {
                    continue;
                }
                // Reached only when ignore was set, since every other path continues with the next
                // variable. A row is ignored if any variable whose MIBVAR names a table's
                // deleteVar carries exactly that table's deleteValue.
                break;
            }
            if (!ignore) {
                Map<String, Oid> joinedTableInstances =
                        findFreeTableEntryInstance();

                // No free entry, whether null or an empty map, falls back to creating one.
                if (joinedTableInstances == null || joinedTableInstances.isEmpty()) {
                    joinedTableInstances = createNewTableEntry(addRow);
                }

                if (joinedTableInstances != null && !joinedTableInstances.isEmpty()) {
                    ConfigValueRow newRow = DataContainerFactory.newConfigValueRow();

                    for (ConfigVariable addVar : addRow.getElementIterable()) {
                        try {
                            //the locator group selects the instance of the joined table
                            ImplementDescriptionValue implVal = implDescription
                                    .getImplementDescriptionValue(addVar.varName);
                            String joinedTable =
                                    implVal.getLocatorGroup();

                            // The resource name is left empty here; buildModifyCommand fills it
                            // from the MIBVAR property or the variable name.
                            newRow.setConfigData(
                                    new ConfigValue(
                                            addVar.varName, addVar.varValue,
                                            true, "", joinedTableInstances.get(joinedTable).toString(),
                                            joinedTable));
                        } catch (ImplDescrValueNotFound found) {
                            //variable not implemented: skip it
                        }
                    }
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("@" + Integer.toHexString(hashCode())
                                + " writing new entry:\n"
                                + newRow.toDebugString());
                    }
                    // For a new entry no modify-enable rows are sent and ommitOnCreation applies;
                    // reenable rows are still appended.
                    writeSnmpSetTable(buildModifyCommand(newRow, true));
                    // Reloading after each created row means the next free-entry search works on
                    // the device state that includes this row, not on stale values.
                    reloadTable();
                } else {
                    // Thrown when neither a free entry nor a new one is available; the remaining
                    // rows are not written.
                    throw new RuntimeException("Can't create new table entry");
                }
            } else {
                LOGGER.info("@" + Integer.toHexString(hashCode())
                        + " ignoring new entry:\n" + addRow.toDebugString());
            }
        }
    }

    /**
     * return the instance of a free table entry
     * see: {@link SnmpTableImplDescription#entryFreeFormula}
     *
     * @return instances if a free table entry can be found,
     *         an empty map otherwise
     */
    protected Map<String, Oid> findFreeTableEntryInstance() {
        Map<String, Oid> joinedTableInstances = new HashMap<String, Oid>();


        if (isStringSet(implDescription.entryFreeFormula)) {
            try {
                final IExpression entryFreeFormula =
                        ExpressionParser.parse(implDescription.entryFreeFormula);

                // Scans origValueTable, not cachedValueTable: reloadTable leaves out rows for
                // which the free formula is true, so free entries exist only in the unfiltered
                // table.
                for (ConfigValueRow cachedRow : origValueTable.getRowIterable()) {

                    final Map<String, String> dict = new HashMap<String, String>();
                    for (ConfigValue val : cachedRow.getElementIterable()) {
                        dict.put(val.varName, val.varValue);
                    }

                    final IEvaluationContext context = new IEvaluationContext() {
                        @Override
                        public Object findSymbolValue(String symbol) {
                            return dict.get(symbol);
                        }
                    };

                    try {
                        if (entryFreeFormula.isTrue(context)) {
                            // Every match uses the same key, so the last free row in
                            // origValueTable is the one returned.
                            joinedTableInstances.put("", new Oid(cachedRow.getResourceLocator()));
                        }
                    } catch (EvaluationException ex) {
                        LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
                                + ex + "(" + ex.getType() + "): " + ex.getAdditionalInfo()
                                + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            } catch (ParsingException ex) {
                throw new RuntimeException(ex);
            }
        }
        return joinedTableInstances;
    }

    protected void writeModEntries(ConfigVariableTable addEntries,
                                   ConfigValueTable modEntries, ConfigValueTable delEntries) {

        if (modEntries.numOfRows() == 0) {
            return;
        }

        ConfigValueTable modifyCommandTable =
                DataContainerFactory.newConfigValueTable();

        for (ConfigValueRow modifyEntry : modEntries.getRowIterable()) {
            boolean broken = false;
            for (ConfigValue val : modifyEntry.getElementIterable()) {
                try {
                    if (!val.isDirty) {
                        continue;
                    }

                    // A dirty, writable instance column changes the row's index. The row is then
                    // replaced by a delete of the original row, looked up in origValueTable by
                    // unique id, plus an add, and no modify command is built for it. A dirty
                    // read-only instance column is ignored.
                    if (isColFromInstance(val)) {
                        if (!isColReadOnly(val)) {
                        //a changed instance column of a table implementation
                            //is treated as if the entry was deleted and added again

                            //delete original entry
                            delEntries.addContainer(
                                    origValueTable.getRow(modifyEntry.getUniqueId()));
                            //add the new (modified) entry
                            addEntries.addContainer(
                                    DataContainerBridge.toConfigVariableRow(
                                            modifyEntry));

                            broken = true;
                            // Stops at the first such column; the row's other columns travel with
                            // the added row.
                            break;
                        }
                    }
                } catch (ImplDescrValueNotFound ex) {
                    // A column without an implementation description is logged and skipped.
                    LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
                            + ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
            if (!broken) {
                modifyCommandTable.addAllContainers(
                        buildModifyCommand(modifyEntry, false).getRowIterable());
            }
        }
        // All modify commands go out after every row has been examined, and writeSnmpSetTable
        // sends each row as its own request.
        writeSnmpSetTable(modifyCommandTable);
    }

    protected void writeDelEntries(ConfigValueTable delEntries) {
        if (delEntries.numOfRows() == 0) {
            return;
        }
        //the SNMP tables are handled in reverse order of their descriptions
        ListIterator<SnmpTableDescription> revSnmpTables =
                implDescription.snmpTables.listIterator(
                        implDescription.snmpTables.size());


        // Tables are handled last to first, and all deletions for one table are written before the
        // next table is looked at.
        while (revSnmpTables.hasPrevious()) {
            SnmpTableDescription snmpTable = revSnmpTables.previous();

            boolean deleteVarSet = isStringSet(snmpTable.deleteVar);
            // A table without a deleteVar gets no delete command.
            if (!deleteVarSet) {
                continue;
            }

            //instances are deleted in descending order

            //key is instance, value is del command row
            Map<Comparable<Oid>, ConfigValueRow> descendingInstances
                    = new TreeMap<Comparable<Oid>, ConfigValueRow>().descendingMap();

            //foundIdxCols: per value of a reused index column, the number of rows
            //in origValueTable having that value
            //searchedIdxCols: per value of a reused index column, the number of rows
            //to be deleted having that value
            //a row whose index value is shared by several rows is only deleted
            //if all of those rows are to be deleted
            Map<String, Integer> foundIdxCols = new HashMap<String, Integer>();
            Map<String, Integer> searchedIdxCols = new HashMap<String, Integer>();
            //holds rows for later processing
            Map<String, ConfigValueRow> postponedDelRows = new HashMap<String, ConfigValueRow>();

            for (ConfigValueRow row : delEntries.getRowIterable()) {
                String instance = row.getResourceLocator(snmpTable.joinedTable);
                ConfigValueRow delRow = DataContainerFactory.newConfigValueRow();
                try {
                    ImplementDescriptionValue delDescrVal
                            = implDescription.getImplementDescriptionValue(snmpTable.deleteVar);

                    String value = null;
                    // The description's deleteValue takes precedence over the row's own value for
                    // deleteVar. With neither, the delete fails with
                    // UnsupportedOperationException.
                    if (isStringSet(snmpTable.deleteValue)) {
                        value = snmpTable.deleteValue;
                    } else {
                        ConfigValue val = row.getConfigData(snmpTable.deleteVar);
                        if (val == null) {
                            throw new UnsupportedOperationException(
                                    "Error deleting entry: No delete value set for "
                                    + snmpTable.deleteVar + " and table entry does not contain a value for that configvalue");
                        }
                        value = val.varValue;
                    }

                    delRow.setConfigData(
                            new ConfigValue(delDescrVal.identifier, value,
                                    true, delDescrVal.properties.get("MIBVAR"), instance, snmpTable.joinedTable));
                } catch (ImplDescrValueNotFound ex) {
                    // When deleteVar is not an implemented variable, deleteVar itself becomes the
                    // resource name and deleteValue is required.
                    if (!isStringSet(snmpTable.deleteValue)) {
                        throw new UnsupportedOperationException(
                                "Error deleting entry: No delete value set for "
                                + snmpTable.deleteVar);
                    }
                    delRow.setConfigData(
                            new ConfigValue("dummy", snmpTable.deleteValue,
                                    true, snmpTable.deleteVar, instance, snmpTable.joinedTable));
                }

                // createInstance is read for every table that has a deleteVar, so it must not be
                // null there. Only the first ${...} token is inspected.
                if (snmpTable.createInstance.indexOf('$') >= 0) {
                    Matcher tokenMatcher = tokenPattern.matcher(snmpTable.createInstance);
                    if (tokenMatcher.find()) {
                        String token = tokenMatcher.group();
                        // Strips "${" and "}": "${reuse-index-column=col}" becomes
                        // "reuse-index-column=col", and implValName below becomes "col".
                        token = token.substring(2, token.length() - 1);

                        if (token.contains("reuse-index-column=")) {
                            final String implValName =
                                    token.substring(1 + token.indexOf("=")); //+1 to get rid of "="
                            // Every row being deleted must hold the reused column.
                            ConfigVariable var = row.getConfigData(implValName);
                            String idxColVal = var.varValue;
                            if (searchedIdxCols.get(idxColVal) == null) {
                                searchedIdxCols.put(idxColVal, 0);
                            }
                            searchedIdxCols.put(idxColVal,
                                    searchedIdxCols.get(idxColVal) + 1);
                            // The origValueTable count for a value is taken once, on the first
                            // deleted row with that value; later rows only raise searchedIdxCols.
                            if (foundIdxCols.get(idxColVal) == null) {
                                foundIdxCols.put(idxColVal, 0);

                                for (ConfigValueRow cachedRow : origValueTable.getRowIterable()) {
                                    ConfigValue value = cachedRow.getConfigData(implValName);
                                    if (value.equals(var)) {
                                        foundIdxCols.put(idxColVal,
                                                foundIdxCols.get(idxColVal) + 1);
                                    }
                                }
                            }
                            // A shared index value defers the delete until all rows have been
                            // counted. Only the last deferred row per value is kept.
                            if (foundIdxCols.get(idxColVal) > 1) {
                                postponedDelRows.put(idxColVal, delRow);
                                continue;
                            }
                        }
                    }
                }
                // Rows with the same instance replace each other, so at most one command is sent
                // per instance.
                descendingInstances.put(new Oid(instance), delRow);
            }
            for (Map.Entry<String, ConfigValueRow> delEntry : postponedDelRows.entrySet()) {
                Integer found = foundIdxCols.get(delEntry.getKey());
                Integer searched = searchedIdxCols.get(delEntry.getKey());
                // Example: value 5 appears in three rows of origValueTable. Deleting two of them
                // gives found 3 and searched 2, so nothing is sent. Deleting all three sends one
                // delete command, for the row deferred last.
                if (found != null && found > 1 && found.equals(searched)) {
                    descendingInstances.put(new Oid(delEntry.getValue()
                            .getResourceLocator(snmpTable.joinedTable)),
                            delEntry.getValue());
                }
            }

            ConfigValueTable descendingInstancesDelTable =
                    DataContainerFactory.newConfigValueTable();

            for (Map.Entry<Comparable<Oid>, ConfigValueRow> entry : descendingInstances.entrySet()) {
                descendingInstancesDelTable.addContainer(entry.getValue());
            }

            writeSnmpSetTable(descendingInstancesDelTable);
        }
    }


    /**
     * given a single table row being modified, build the commands for setting its
     * {@link ConfigVariable} values, framed by the modify enable and reenable commands
     * of the <code>SnmpTableImplDescription.snmpTables</code>.
     *
     * @param modifyEntry      modify command
     * @param buildForNewEntry whether the command creates a new entry
     * @return command to be executed
     */
    protected ConfigValueTable buildModifyCommand(
            final ConfigValueRow modifyEntry,
            final boolean buildForNewEntry) {

        // The result holds, in order: one enable row per table, one row with the column values,
        // and one reenable row per table.
        ConfigValueTable modifyCommandTable =
                DataContainerFactory.newConfigValueTable();

        final SnmpTableDescriptionEvaluater enableModifySet =
                new SnmpTableDescriptionEvaluater() {
                    @Override
                    public boolean isTrue(SnmpTableDescription snmpTable) {
                        return isStringSet(snmpTable.modifyVar)
                                && isStringSet(snmpTable.modifyEnableValue);
                    }
                };

        final SnmpTableDescriptionEvaluater reenableModifySet =
                new SnmpTableDescriptionEvaluater() {
                    @Override
                    public boolean isTrue(SnmpTableDescription snmpTable) {
                        return isStringSet(snmpTable.modifyVar)
                                && isStringSet(snmpTable.modifyReenableValue);
                    }
                };

        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            String instance;
            try {
                instance = modifyEntry.getResourceLocator(
                        snmpTable.joinedTable);
            } catch (UnsupportedOperationException ex) {
                // A table without a locator in this entry gets no enable row.
                continue;
            }

            if (enableModifySet.isTrue(snmpTable)) {

                //evaluate whether or not we may enable modify for the current snmpTable
                boolean modifyEnableIf = true;
                try {
                    if (isStringSet(snmpTable.modifyEnableIfExpression)) {

                        // The condition is evaluated on the row as read from the device, before
                        // the change. Enabling stays on when no such row exists, as for a new
                        // entry, and when parsing or evaluation fails.
                        ConfigValueRow cachedRow =
                                origValueTable.getRow(modifyEntry.getUniqueId());

                        if (cachedRow != null) {
                            final Map<String, String> dict = new HashMap<String, String>();
                            for (ConfigValue val : cachedRow.getElementIterable()) {
                                dict.put(val.varName, val.varValue);
                            }

                            final IEvaluationContext context = new IEvaluationContext() {
                                @Override
                                public Object findSymbolValue(String symbol) {
                                    return dict.get(symbol);
                                }
                            };

                            IExpression modifyEnableIfExpression =
                                    ExpressionParser.parse(snmpTable.modifyEnableIfExpression);

                            try {
                                modifyEnableIf = modifyEnableIfExpression.isTrue(context);

                            } catch (EvaluationException ex) {
                                LOGGER.severe("@" + Integer.toHexString(hashCode())
                                        + ":" + ex + "(" + ex.getType() + "): "
                                        + ex.getAdditionalInfo()
                                        + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.severe("@" + Integer.toHexString(hashCode()) + ":"
                            + ExceptionUtilities.getStackTraceBranchString(ex));
                }
                //no enable command when creating entries
                if (modifyEnableIf && !buildForNewEntry) {
                    ConfigValueRow enableRow =
                            DataContainerFactory.newConfigValueRow();
                    enableRow.setConfigData(
                            new ConfigValue("dummy", snmpTable.modifyEnableValue,
                                    true, snmpTable.modifyVar, instance, snmpTable.joinedTable));
                    modifyCommandTable.addContainer(enableRow);
                }
            }
        }

        Map<String, String> cachedModifyVarValues = new HashMap<String, String>();
        ConfigValueRow modifyCommand =
                DataContainerFactory.newConfigValueRow();
        modifyCommand.setUniqueId(modifyEntry.getUniqueId());
        for (ConfigValue val : modifyEntry.getElementIterable()) {
            try {
                if (isColFromInstance(val)) {
                    // Instance columns are part of the locator and are never sent as values.
                    continue;
                }

                if (buildForNewEntry) {
                    //check if current var has a property "ommitOnCreation" set.
                    //If so, we omit the current column from the create command.
                    //In case the "ommitOnCreation" tag has an empty String value
                    //we always omit. Otherwise, the actual value of the implemented variable must match it.
                    String ommitVal = implDescription.getImplementDescriptionValue(val.varName)
                            .properties.get("ommitOnCreation");
                    if (ommitVal != null) {
                        // matches requires the whole value to match, so ommitOnCreation "0|1"
                        // omits 0 and 1 but not 10.
                        if (ommitVal.isEmpty() || val.varValue.matches(ommitVal)) {
                            continue;
                        }
                    }
                }
                // set mibvar to the declared MIBVAR name.
                // If no such name exists, set mibvar to implemented var's name.
                String mibVar = implDescription.getImplementDescriptionValue(val.varName)
                        .properties.get("MIBVAR");
                if (mibVar == null) {
                    mibVar = val.varName;
                }

                ConfigValue ncv = new ConfigValue(
                        val.varName, val.varValue, val.isDirty, mibVar, val.resourceLocator, val.locatorGroup);


                boolean cached = false;
                // A value for a table's modifyVar is not written with the other columns but held
                // per joined table. It is used only if that table also has a reenable value, where
                // it replaces modifyReenableValue.
                for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
                    if (enableModifySet.isTrue(snmpTable)
                            || reenableModifySet.isTrue(snmpTable)) {
                        if (ncv.resourceName.equals(snmpTable.modifyVar)) {
                            cachedModifyVarValues.put(snmpTable.joinedTable, val.varValue);
                            cached = true;
                        }
                    }
                }

                //skip modify variables (their values are used for reenabling),
                //read only columns and columns that are neither modified
                //nor always written

                if (!cached && !isColReadOnly(val) && (val.isDirty || isColWriteAlways(val))) {
                    modifyCommand.setConfigData(ncv);
                }
            } catch (ImplDescrValueNotFound found) {
            }
        }


        // set dependent columns to default values ----------------------------

        for (ImplementDescriptionValue implVal : implDescription) {

            // This runs for new entries only. Every writable, non-instance implemented column
            // that has CREATE_VAL and is absent or unchanged in the entry is written with that
            // default.
            ConfigValue val = modifyEntry.getConfigData(implVal.identifier);
            if (!buildForNewEntry || (val != null && val.isDirty)) {
                continue;
            }
            if (isColFromInstance(implVal) || isColReadOnly(implVal)) {
                continue;
            }
            String defVal = implVal.properties.get("CREATE_VAL");
            if (defVal != null) {
                String joinedTable = implVal.getLocatorGroup();
                // The default is written to the instance of the column's own locator group.
                String instance = modifyEntry.getResourceLocator(joinedTable);

                modifyCommand.setConfigData(new ConfigValue(
                        implVal.identifier, defVal, true, implVal.properties.get("MIBVAR"), instance, joinedTable));
            }
        }



        // The column row sits between the enable and reenable rows, so the device receives enable,
        // values and reenable in that order.
        modifyCommandTable.addContainer(modifyCommand);
        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            if (reenableModifySet.isTrue(snmpTable)) {
                String instance;
                try {
                    instance = modifyEntry.getResourceLocator(
                            snmpTable.joinedTable);
                } catch (UnsupportedOperationException ex) {
                    continue;
                }
                //special case:
                //
                //if we encountered a modifyVar-name config value
                //before, its value is used for reenabling;
                //otherwise reenableValue from description is used
                String modifyReenableValue = snmpTable.modifyReenableValue;
                String cachedModifyVarValue =
                        cachedModifyVarValues.get(snmpTable.joinedTable);
                if (cachedModifyVarValue != null) {
                    modifyReenableValue = cachedModifyVarValue;
                }
                ConfigValueRow reenableRow =
                        DataContainerFactory.newConfigValueRow();

                reenableRow.setConfigData(
                        new ConfigValue("dummy", modifyReenableValue,
                                true, snmpTable.modifyVar, instance, snmpTable.joinedTable));
                modifyCommandTable.addContainer(reenableRow);
            }
        }
        return modifyCommandTable;
    }

    /**
     * writes each non-empty row of the given table in a separate step
     *
     * @param snmpSetTable rows to be written
     */
    protected void writeSnmpSetTable(final ConfigValueTable snmpSetTable) {

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("@" + Integer.toHexString(hashCode()) + " writing snmpSetTable:\n"
                    + snmpSetTable.toDebugString());
        }

        for (ConfigValueRow row : snmpSetTable.getRowIterable()) {
            // Empty rows, such as a column row with nothing to write, are skipped rather than
            // sent.
            if (row.size() > 0) {
                ConfigValueTable singleStepTable =
                        DataContainerFactory.newConfigValueTable();
                singleStepTable.addContainer(row);
                // Each row is a separate write, issued in table order.
                tableValueRequester.writeValueTable(singleStepTable);
            }
        }
    }

    /**
     * replaces in the "create instance" specification of a table description:
     * $ASCII{<column name>} by the column value as ASCII instance,
     * ${<column name>} by the column value as Oid,
     * $length by the size of the resulting instance
     *
     * @param createInstance instance specification
     * @param addRow         row providing the column values
     * @return the resulting instance
     */
    protected String replaceColumnReferencesFromAddRowInCreateInstance(
            String createInstance, ConfigVariableRow addRow) {
        String instance = createInstance;
        try {

            Matcher m;

            for (ConfigVariable confVar : addRow.getElementIterable()) {
                if ((m = trueMatcher(instance, "\\$ASCII\\{" + confVar.varName + "\\}")) != null) {
                    instance = m.replaceAll(Oid.createInstance(confVar.varValue).toString());
                }
                if ((m = trueMatcher(instance, "\\$\\{" + confVar.varName + "\\}")) != null) {

                    instance = m.replaceAll(
                            createOidFromString(confVar.varValue).toString());
                }
            }

            // Column references are replaced first, so the size computed here covers the
            // substituted values.
            if ((m = trueMatcher(instance, "\\$length")) != null) {
                // The instance is measured with "$length" and an optional following dot removed:
                // "$length.1.2.3" is measured as "1.2.3", and that size replaces every $length.
                Oid payload = new Oid(instance.replaceAll("\\$length[\\.]?", ""));

                instance = m.replaceAll(Integer.toUnsignedString(payload.getSize()));

            }
        } catch (OidException ex) {
            // On an OidException the partly substituted instance is returned.
            LOGGER.warning(ex.toString());
        }

        return instance;
    }

    private Matcher trueMatcher(String source, String regex) {
        Matcher m = Pattern.compile(regex).matcher(source);
        // replaceAll resets the matcher, so this find only decides whether to replace; every
        // occurrence is replaced.
        return m.find() ? m : null;
    }

    protected Oid createOidFromString(final String str) {
        try {
            // Example: "7" gives the one-element Oid 7 and "-3" an empty Oid. "1.3.6" fails as a
            // number and is parsed as an Oid. Text that is neither becomes an instance built from
            // the string.
            long num = Long.parseLong(str);
            return (num < 0) ? new Oid() : new Oid(num);
        } catch (NumberFormatException ex) {
        }

        try {
            return new Oid(str);
        } catch (OidException ex) {
            //not an Oid: fall back to an instance built from the string
        }
        return Oid.createInstance(str);
    }


    /* + + + + + + + + +   H E L P E R S   + +  + + + + + + + + + + + + + + + + +  */
    protected boolean isColFromInstance(final ImplementDescriptionValue implVal) {
        return implVal.boolPropertyValue("isFromInstance");
    }

    protected boolean isColFromInstance(final ConfigVariable var)
            throws ImplDescrValueNotFound {
        return isColFromInstance(
                implDescription.getImplementDescriptionValue(var.varName));
    }

    protected boolean isColReadOnly(final ImplementDescriptionValue implVal) {
        return implVal.boolPropertyValue("isReadOnly");
    }

    protected boolean isColReadOnly(final ConfigVariable var)
            throws ImplDescrValueNotFound {
        return isColReadOnly(
                implDescription.getImplementDescriptionValue(var.varName));
    }

    protected boolean isColWriteAlways(final ImplementDescriptionValue implVal) {
        return implVal.boolPropertyValue("isWriteAlways");
    }

    protected boolean isColWriteAlways(final ConfigVariable var)
            throws ImplDescrValueNotFound {
        return isColWriteAlways(
                implDescription.getImplementDescriptionValue(var.varName));
    }

    /**
     * various check methods
     */
    protected boolean isStringSet(final String s) {
        // null and "" are both treated as unset.
        return s != null && !s.isEmpty();
    }

    protected boolean isStringTrue(final String s) {
        return s != null && s.equalsIgnoreCase("true");
    }

    private interface SnmpTableDescriptionEvaluater {
        boolean isTrue(SnmpTableDescription snmpTable);
    }
}
