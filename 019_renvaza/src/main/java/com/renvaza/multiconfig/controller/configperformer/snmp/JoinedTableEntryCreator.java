/*
 * Allocates instances for a new row that spans several joined SNMP tables, and creates them on the
 * device where the implementation asks for it. createNewTableEntry walks the joined tables in
 * their configured order, gathers the instances already present for each one from the cached
 * table, and picks a free index with findFreeIndex. It then builds the instance either as prefix
 * plus index or from the column's createInstance template. Tokens in that template can borrow an
 * instance from a matching row in tables2Join or from a table already handled in the same call, so
 * the tables they refer to must come earlier in the order. Each table's create variable is then
 * set through writeSnmpSetTable, and the method returns a map from table name to new instance.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.implementation.ColumnDescription;
import com.renvaza.multiconfig.model.implementation.ImplementationDescription;
import com.renvaza.multiconfig.model.implementation.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.table.DataRow;
import com.renvaza.multiconfig.model.table.DataRowFactory;
import com.renvaza.multiconfig.model.table.InstanceKeySet;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.CellValue;
import com.renvaza.multiconfig.model.InstanceKey;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;

public class JoinedTableEntryCreator extends SnmpTablePerformer<ImplementationDescription> {
    
    /**
     * Proposes the index after the highest existing Oid. Only the first element of the descending
     * set is examined: its leading nodes become the prefix and its last node plus one becomes the
     * index, so {2.7, 3.4} gives {"3", "5"}. With an empty set it returns "" as prefix and the
     * given prefix as index.
     */
    private String[] computeNextIndex2(TreeSet<Oid> oids, String prefix) {
        String newIndex = prefix;
        String newIndexPrefix = "";
        
        for (Oid o : oids.descendingSet()) {
            String indexPrefix = "";
            
            if (o.getSize() > 1) {
                indexPrefix = o.getOidFromStart(o.getSize() - 1).toString();
            }
            
            newIndexPrefix = indexPrefix;
            newIndex = "" + (o.getLastNode() + 1);
            break;
        }
        
        return new String[]{newIndexPrefix, newIndex};
    }
    
    /**
     * Looks for the lowest unused index at or above minIndex under one prefix and returns it as
     * {prefix, index}. With an empty prefix, the prefix of the highest Oid is adopted. Otherwise,
     * Oids whose prefix sorts above the requested one are skipped, so the first remaining Oid is
     * the highest one under that prefix. If no Oid remains, {prefix, minIndex} comes back
     * unchanged.
     */
    private String[] findFreeIndex(TreeSet<Oid> oids, String prefix, String minIndex) {
        String newIndexPrefix = prefix;
        String newIndex = minIndex;
        
        for (Oid o : oids.descendingSet()) {
            String indexPrefix = "";   
            newIndexPrefix = prefix;
            
            if (o.getSize() > 1) {
                indexPrefix = o.getOidFromStart(o.getSize() - 1).toString();
            }
            
            if (newIndexPrefix.isEmpty()) {
                newIndexPrefix = indexPrefix;
            }
            
            if (!newIndexPrefix.isEmpty() && !indexPrefix.isEmpty() && ((new Oid(indexPrefix)).compareTo(new Oid(newIndexPrefix)) > 0)) {
                continue;
            }
            
            // This is the lowest allowed Oid, the prefix followed by minIndex; reaching a
            // candidate below it ends the search. Example with Oids {3.1, 3.2, 3.4, 5.1}, prefix
            // "3" and minIndex "1": 5.1 is skipped and 3.4 is used. The loop tests 3.3 (free),
            // then 3.2 and 3.1 (taken), and stops at 3.0, so the result is {"3", "3"}.
            Oid upperLimit = new Oid(new Oid[]{new Oid(newIndexPrefix), new Oid(minIndex)});
            boolean noNewIndex = true;
            boolean stop = false;
            int i = 1;
            String test = newIndex;
            
            // Counts down from just below the highest existing index. test is overwritten on every
            // free slot, so it ends at the lowest gap, not the highest.
            while (!stop) {
                Oid testIdx = new Oid(new Oid(newIndexPrefix), (int)o.getLastNode() - i);
                if (testIdx.compareTo(upperLimit) >= 0) {
                    if (!oids.contains(testIdx)) {
                        noNewIndex = false;
                        test = "" + (o.getLastNode() - i);
                    }
                } else {
                    break;
                }
                ++i;
            }
            
            // With no gap between minIndex and the highest index, the index after the highest is
            // used. The break below means only one Oid is evaluated beyond the skipped ones.
            if (noNewIndex == true) {
                newIndex = "" + (o.getLastNode() + 1);
            } else {
                newIndex = test;
            }
            
            break;
        }
        
        return new String[]{newIndexPrefix, newIndex};
    }
    
    /**
     * Returns the new instance Oid for each joined table, keyed by table name. It may send SET
     * requests along the way and can remove keys from instKeySet when it writes them into a joined
     * table itself. A template token that resolves to no instance throws
     * UnsupportedOperationException.
     */
    @Override
    protected Map<String, Oid> createNewTableEntry(InstanceKeySet instKeySet) {
        Map<String, Oid> columnValues = new HashMap<String, Oid>();
        boolean joinedtableIdxFlag = false;
        
        for (ColumnDescription column : implDescription.joinedTables) {
            //find existing OIds in this column
            ValueTable resultTable = DataRowFactory.createValueTable();
            TreeSet<Oid> oids = new TreeSet<Oid>();
            
            // Collects the instances of this table across all cached rows. Duplicates collapse in
            // the TreeSet, and its ordering lets findFreeIndex walk the set from the top.
            for (DataRow row : cachedValueTable.getRows()) {
                oids.add(new Oid(row.getInstance(column.name)));
            }
            
            //Calculate next index
            String minIndex = "1";
            if (isStringSet(column.minIndex)) {
                minIndex = column.minIndex;
            }
            
            String[] tmpindices = findFreeIndex(oids, "", minIndex);
            String newIndexPrefix = tmpindices[0];
            String minIndex2 = minIndex;
            
            // joinedtableIdxFlag starts false, so the first table gets the computed free index.
            // Once a reuse-index-column token finds no row to reuse, later tables start from
            // minIndex as given instead.
            if (!joinedtableIdxFlag) {
                minIndex2 = tmpindices[1];
            }
            
            String newIndex = minIndex2;
            minIndex2 = "";
            String createVariable = "";
            boolean reuseIndex = false;
            
            if (isStringSet(column.createInstance)) {
                createVariable = column.createInstance;
                //replace the names of joined tables with the OID of their new instance
                for (ColumnDescription destCol : implDescription.joinedTables) {
                    // Each table that already got an instance in this call has its name replaced
                    // by that instance; replaceAll reads the name as a regular expression.
                    Oid destOid = columnValues.get(destCol.name);
                    if (destOid != null) {
                        createVariable = createVariable.replaceAll(destCol.name, destOid.toString());
                    }
                }
                //resolve joinedtable-index-column and reuse-index-column
                if (createVariable.indexOf('$') >= 0) {
                    createVariable = this.replaceColumnReferencesFromAddRowInCreateInstance(createVariable, instKeySet);
                    
                    // The matcher walks the string as it stood after column references were
                    // replaced. The replace calls below change createVariable but not the text
                    // being matched, and each matched token is substituted as literal text.
                    Matcher matcher = tokenPattern.matcher(createVariable);
                    while (matcher.find()) {
                        // Drops the token's two leading characters and its trailing one, leaving
                        // the name=column text.
                        String token = matcher.group().substring(2, matcher.group().length() - 1);
                        
                        //joinedtable-index-column will be replaced with the index of the row in the joined table of the given column
                        if (token.contains("joinedtable-index-column=")) {
                            String keyColumnName = token.substring(1 + token.indexOf("="));
                            ImplementDescriptionValue describingValue = implDescription.getDescriptionValue(keyColumnName);
                            String dstJoinTable = describingValue.getJoinedTableName();
                            String repIdx = null;
                            
                            //see if there is already an instance in the dstJoinTable
                            InstanceKey keyOfJoinedColumn = instKeySet.getKey(keyColumnName);
                            ValueTable value = tables2Join.get(dstJoinTable);

                            // An existing row in the destination table whose key cell equals the
                            // new row's key supplies the instance, so the joined entry is shared
                            // instead of being created again.
                            for (DataRow row : value.getRows()) {
                                if (row.getCell(keyColumnName).equals(keyOfJoinedColumn)) {
                                    repIdx = row.getInstance(dstJoinTable);
                                    break;
                                }
                            }
                            
                            // Otherwise the destination table must have received a new instance
                            // earlier in this loop. The key is queued as a cell for that instance
                            // in resultTable and dropped from instKeySet. That cell is written
                            // only if this table's create step below runs.
                            if (repIdx == null || repIdx.isEmpty()) {
                                //see if there is new row in the dstJoinTable
                                Oid joinOid = columnValues.get(dstJoinTable);
                                if (joinOid != null) {
                                    repIdx = joinOid.toString();
                                    DataRow newRow = DataRowFactory.createDataRow();
                                    resultTable.addRow(newRow);
                                    String columnMibName = describingValue.attributes.get("MIBVAR");
                                    newRow.addCell(new CellValue(dstJoinTable + "::" + columnMibName + "." + repIdx, keyOfJoinedColumn.value, true, columnMibName, repIdx, dstJoinTable));

                                    instKeySet.removeKey(keyColumnName);
                                }
                            }
                            
                            if (repIdx==null || repIdx.isEmpty()) {
                                throw new UnsupportedOperationException("Can't find a valid instance for " + keyColumnName);
                            }
                            createVariable = createVariable.replace(matcher.group(), repIdx);
                            
                            // The free index is then searched with the borrowed instance as
                            // prefix, so this table's instances are numbered per joined entry.
                            tmpindices = findFreeIndex(oids, repIdx, minIndex);
                            minIndex2 = minIndex;
                            if (!joinedtableIdxFlag) {
                                minIndex2 = tmpindices[1];
                            }
                            
                            newIndex = minIndex2;
                        } 
                        
                        //reuse the index of an already existing row with the same key in the joined table of the given column
                        if (token.contains("reuse-index-column=")) {
                            String keyColumnName = token.substring(1 + token.indexOf("="));
                            ImplementDescriptionValue v = implDescription.getDescriptionValue(keyColumnName);
                            String destJoinTable = v.getJoinedTableName();
                            InstanceKey keyOfJoinedColumn = instKeySet.getKey(keyColumnName);
                            
                            //find entry and substitute
                            for (DataRow row : tables2Join.get(destJoinTable).getRows()) {
                                // On a match, this table's instance is taken from that row, and
                                // reuseIndex suppresses the create SET below. Without a match, the
                                // freshly computed index is inserted.
                                CellValue foundKey = row.getCell(keyColumnName);
                                if (foundKey.equals(keyOfJoinedColumn)) {
                                    reuseIndex = true;
                                    createVariable = createVariable.replace(matcher.group(), row.getInstance(column.name));
                                    break;
                                }
                            }
                            
                            if (!reuseIndex){createVariable = createVariable.replace(matcher.group(), newIndex);}
                            
                            joinedtableIdxFlag = !reuseIndex;
                        }
                        // ${next_inst} is resolved on every token pass with the current newIndex,
                        // which may have changed after a joinedtable-index-column token.
                        createVariable = createVariable.replaceAll("\\$\\{next_inst\\}", newIndex);
                    }
                }
                
            } else {
                // Without a template, the instance is the free index, joined to any prefix by a
                // dot; for example, prefix "3" and index "3" give 3.3.
                if (!newIndexPrefix.isEmpty()) {
                    newIndexPrefix = newIndexPrefix + ".";
                }
                
                createVariable = newIndexPrefix + newIndex;
            }
            
            // Stored before the create step, so templates of later tables can refer to this
            // instance by table name.
            columnValues.put(column.name, new Oid(createVariable));
            
            //call this column's create instance
            if (isStringSet(column.createVariable) && isStringSet(column.createValue) && !reuseIndex) {
                // Writes createValue to createVariable at the new instance, in one batch with any
                // joined-key row queued above in the same resultTable.
                DataRow row = DataRowFactory.createDataRow();
                resultTable.addRow(row);
                row.addCell(new CellValue("dummy", column.createValue, true, column.createVariable, createVariable, column.name));
                writeSnmpSetTable(resultTable);
            }
            
        }

        return columnValues;
    }
}
