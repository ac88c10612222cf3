/*
 * Chooses the instance for each new table row by finding a free index among the rows already
 * cached, then writes the create variable at that instance. Tables in implDescription.snmpTables
 * are handled in order and share joinedTableNextInstances and wrapJoinedInstances. An instance
 * chosen for one joined table can therefore be put into a later table's createInstance pattern,
 * either by the table name or through a joinedtable-index-column token. searchNextGapInstance
 * searches a sorted set for the free index, and the map of chosen instances per joined table is
 * returned.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * Implementation for creating new entries in snmp tables, where the instance of the added new row
 * is the next free index ordinal of the instances of the preexisting table rows.
 * The preexisting table entries of joined tables are identified by comparing the
 * referenced configuration values of the new table row.
 */

public class SnmpTableValueHandlerNextInstance extends SnmpTableValueHandler<SnmpTableImplDescription> {

    @Override
    protected Map<String,Oid> createNewTableEntry(ConfigVariableRow addRow) {
        // Maps each joined table name to the instance chosen for it; later tables read it to build
        // their own instance, and it is the method's result.
        Map<String,Oid> joinedTableNextInstances = new HashMap<>();
        // Set when a reuse-index-column token matched no existing row; later tables then start
        // numbering at firstTableInst instead of after the cached instances.
        boolean wrapJoinedInstances = false;

        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            ConfigValueTable createValTable = DataContainerFactory.newConfigValueTable();

            TreeSet<Oid> sortedInstances = new TreeSet<>();
            // collect the sorted instances of the cached table rows
            for(ConfigValueRow cachedRow : cachedValueTable.getRowIterable()) {
                // Each cached row's locator for this table's joined table is its instance, so the
                // set holds one Oid per distinct locator in sorted order.
                sortedInstances.add(new Oid(cachedRow.getResourceLocator(snmpTable.joinedTable)));
            }

            String firstTableInst = "1";
            if (isStringSet(snmpTable.firstTableInst)) {
                firstTableInst = snmpTable.firstTableInst;
            }

            // With an empty prefix the search takes the prefix from the highest cached instance;
            // element 0 is that prefix and element 1 the free last node.
            String[] newInstance = searchNextGapInstance(sortedInstances, "", firstTableInst);
            String preInst = newInstance[0];
            String nextInst = wrapJoinedInstances ? firstTableInst : newInstance[1];

            // create base table entry
            boolean createVarSet = isStringSet(snmpTable.createVar)
                    && isStringSet(snmpTable.createValue);

            String instance = "";
            boolean reUseInstance = false;

            if (isStringSet(snmpTable.createInstance)) {
                instance = snmpTable.createInstance;

                // Names of joined tables already handled in this call are replaced by the instance
                // chosen for them; replaceAll treats the name as a regular expression.
                for (SnmpTableDescription otherTable : implDescription.snmpTables) {
                    Oid nextInstance = joinedTableNextInstances.get(otherTable.joinedTable);
                    if (nextInstance != null) {
                        instance = instance.replaceAll(otherTable.joinedTable, nextInstance.toString());
                    }
                }

                if (instance.indexOf('$') >= 0) {
                    // resolve column references for creating the instance
                    instance = replaceColumnReferencesFromAddRowInCreateInstance(instance, addRow);

                    // handle extra tokens
                    Matcher tokenMatcher = tokenPattern.matcher(instance);
                    while (tokenMatcher.find()) {
                        // Strips the two leading characters and the closing character of the
                        // match, leaving a body such as joinedtable-index-column=NAME.
                        String token = tokenMatcher.group().substring(2, tokenMatcher.group().length() - 1);
                        if (token.contains("joinedtable-index-column=")) {
                            // name of the implementation value from the joined table
                            String implValName = token.substring(1 + token.indexOf("="));

                            ImplementDescriptionValue implDescrVal = implDescription.getImplementDescriptionValue(implValName);
                            String joinTableName = implDescrVal.getLocatorGroup();

                            String replaceInst = null;
                            ConfigVariable var = addRow.getConfigData(implValName);
                            // Looks for an existing joined-table row whose value equals the one in
                            // the new row; that row's locator in the joined table becomes the
                            // replacement.
                            for (ConfigValueRow joinValueRow : tables2Join.get(joinTableName).getRowIterable()) {
                                ConfigValue value = joinValueRow.getConfigData(implValName);
                                if (value.equals(var)) {
                                    replaceInst = joinValueRow.getResourceLocator(joinTableName);
                                    break;
                                }
                            }
                            // No existing row matched. If the joined table got a new instance
                            // earlier in this call, that instance is used, a row is queued to
                            // write the value at it, and the variable is removed from addRow.
                            if (replaceInst == null || replaceInst.isEmpty()){
                                Oid nextOid = joinedTableNextInstances.get(joinTableName);

                                if (nextOid != null) {
                                    replaceInst = nextOid.toString();

                                    ConfigValueRow indexColValRow = DataContainerFactory.newConfigValueRow();
                                    createValTable.addContainer(indexColValRow);

                                    String mibVar = implDescrVal.properties.get("MIBVAR");

                                    ConfigValue indexColVal = new ConfigValue(
                                            joinTableName+"::"+mibVar+"."+replaceInst,
                                            var.varValue,
                                            true,
                                            mibVar,
                                            replaceInst,
                                            joinTableName
                                    );
                                    indexColValRow.setConfigData(indexColVal);
                                    addRow.removeConfigData(implValName);
                                }
                            }
                            // Neither an existing joined row nor an earlier new instance supplied
                            // an instance.
                            if (replaceInst == null || replaceInst.isEmpty()){
                                throw new UnsupportedOperationException("Can't find a valid instance for " + implValName);
                            }
                            instance = instance.replace(tokenMatcher.group(), replaceInst);

                            // Searches the free index again under the prefix just resolved, so
                            // numbering continues beneath that joined-table instance.
                            String[] nextGapInstance = searchNextGapInstance(sortedInstances, replaceInst, firstTableInst);
                            nextInst = wrapJoinedInstances ? firstTableInst : nextGapInstance[1];

                        }
                        // A matching joined row has its locator reused, and no create write is
                        // made for this table. Otherwise the token takes nextInst, and later
                        // tables wrap to firstTableInst.
                        if (token.contains("reuse-index-column=")) {
                            String implValName = token.substring(1 + token.indexOf("="));
                            String joinTableName = implDescription.getImplementDescriptionValue(implValName).getLocatorGroup();

                            for (ConfigValueRow joinValueRow : tables2Join.get(joinTableName).getRowIterable()) {
                                ConfigValue value = joinValueRow.getConfigData(implValName);
                                ConfigVariable var = addRow.getConfigData(implValName);
                                if (value.equals(var)) {
                                    reUseInstance = true;
                                    instance = instance.replace(tokenMatcher.group(), joinValueRow.getResourceLocator(snmpTable.joinedTable));
                                    break;
                                }
                            }
                            if (!reUseInstance) {
                                instance = instance.replace(tokenMatcher.group(), nextInst);
                            }
                            wrapJoinedInstances = !reUseInstance;
                        }
                        // Any next_inst placeholder takes the free index found so far.
                        instance = instance.replaceAll("\\$\\{next_inst\\}", nextInst);
                    }
                }
            } else {
                // if no explicit instance is given add preInstance and nextInstance from preceading instance
                if (!preInst.isEmpty()) {
                    // Without a createInstance, the gap search's prefix and free node are joined;
                    // for example, prefix 3 and node 8 give 3.8.
                    instance = preInst + ".";
                }
                instance = instance + nextInst;
            }

            // Stored before the write so later tables in the loop can refer to this instance.
            joinedTableNextInstances.put(snmpTable.joinedTable, new Oid(instance));

            // A reused instance already exists, so the create write is skipped.
            createVarSet = createVarSet && !reUseInstance;
            if (createVarSet) {
                // create add entry value table
                ConfigValueRow createValRow = DataContainerFactory.newConfigValueRow();
                createValTable.addContainer(createValRow);

                ConfigValue createVal = new ConfigValue(
                        "dummy",
                        snmpTable.createValue,
                        true,
                        snmpTable.createVar,
                        instance,
                        snmpTable.joinedTable
                );
                createValRow.setConfigData(createVal);
                // The create value and any index-column rows queued above go out in one set call;
                // when createVarSet is false, rows queued for this table are not written here.
                writeSnmpSetTable(createValTable);
            }
        }

        return joinedTableNextInstances;
    }

    /**
     * Uses only the highest instance: it returns that instance's prefix and its last node plus
     * one. For highest 3.7 the result is {"3", "8"}, and an empty set gives {"", firstTableInst}.
     */
    private String[] searchNewInstance (TreeSet<Oid> sortedInstances, String firstTableInst) {
        String preInst = "";
        String nextInst = firstTableInst;

        Iterator<Oid> iterator = sortedInstances.descendingSet().iterator();
        if (iterator.hasNext()) {
            Oid oid = iterator.next();

            if (oid.getSize() > 1) {
                preInst = oid.getOidFromStart(oid.getSize() - 1).toString();
            }
            nextInst = "" + (1 + oid.getLastNode());
        }
        return new String[]{preInst, nextInst};
    }

    /**
     * Walks instances from highest down and uses the first whose prefix is not above the search
     * prefix; with no prefix given, the highest instance's prefix is used. It counts down from
     * that instance's last node to the start value and keeps the lowest missing node, or takes the
     * last node plus one if none is missing. For {1.1, 1.2, 1.4, 1.5} and start 1, 1.3 is missing,
     * so the result is {"1", "3"}.
     */
    private String[] searchNextGapInstance (TreeSet<Oid> sortedInstances, String preInst, String firstTableInst) {
        String gapPreInst = preInst;
        String nextInst = firstTableInst;

        for (Iterator<Oid> iterator = sortedInstances.descendingSet().iterator(); iterator.hasNext();){
            Oid oid = iterator.next();

            gapPreInst = preInst;

            String oidPreInst = "";
            // check if last entry has same preinstance token
            if (oid.getSize() > 1) {
                oidPreInst = oid.getOidFromStart(oid.getSize() - 1).toString();
            }
            // set preinst if not set before
            if (gapPreInst.isEmpty()) {
                gapPreInst = oidPreInst;
            }
            // Instances under a higher prefix than the one being searched are skipped.
            if (!gapPreInst.isEmpty() && !oidPreInst.isEmpty() && (new Oid(oidPreInst).compareTo(new Oid(gapPreInst)) > 0)) {
                continue;
            }

            // find a gap in the preinst values
            Oid first = new Oid(new Oid[]{new Oid(gapPreInst), new Oid(nextInst)});
            String prevId = "";
            // Runs until the candidate falls below first; each missing candidate overwrites
            // prevId, so the lowest gap wins.
            for (int i = 1; true; i++) {
                Oid previous = new Oid(
                        new Oid(gapPreInst),
                        (int) oid.getLastNode()-i);
                if (previous.compareTo(first) < 0) {
                    break;
                } else {
                    if (!sortedInstances.contains(previous)) {
                        prevId = ""+(oid.getLastNode()-i);
                    }
                }
            }
            nextInst = prevId.isEmpty() ? ""+(1+oid.getLastNode()) : prevId;
            break;
        }

        return new String[]{gapPreInst, nextInst};
    }
}
