package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.implementation.ColumnDescription;
import com.renvaza.multiconfig.model.implementation.ImplementationDescription;
import com.renvaza.multiconfig.model.implementation.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.table.DataRow;
import com.renvaza.multiconfig.model.table.DataRowFactory;
import com.renvaza.multiconfig.model.table.InstanceKeySet;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.ConfigKey;
import com.renvaza.multiconfig.model.CellValue;
import com.renvaza.multiconfig.model.InstanceKey;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for SNMP performers: reads and joins tables per joined table name and writes rows one at a
 * time; subclasses provide the raw SNMP access.
 */
public abstract class AbstractSnmpPerformer<T_IMPL> implements ConfigPerformer2<ImplementationDescription> {

    protected ConfigKey configObj;
    
    protected ImplementationDescription implDescription;

    @Override
    public void setConfigObj(ConfigKey configObj) {
        // A null config object is rejected at once rather than stored.
        if (configObj != null) {
            this.configObj = configObj;
        } else {
            throw new NullPointerException("ConfigObject is null");
        }
    }

    @Override
    public void setImplementDescription(ImplementationDescription implementDescription) {
        this.implDescription = implementDescription;
    }
    
    //------------------------------------------------------------------------------------------------------
    // Table configuration
    //------------------------------------------------------------------------------------------------------
    
    @Override
    public void deleteValueTable(ValueTable deleteTable) {
        // Row deletion is not offered over SNMP; callers get an exception.
        throw new UnsupportedOperationException("Not supported for Snmp requests.");
    }

    /**
     * Obtain a table by reading it from a device.
     * 
     * The MIB variables of all columns defined in the implementation description are grouped by their joined table and
     * read with one request per joined table. The rows of the other joined tables are joined into the rows of the main
     * table according to the join definitions of the implementation description. The resulting table will be returned.
     * 
     * @param cachedValueTable will contain the table read for each joined table
     */
    @Override
    public ValueTable readValueTable(Map<String, ValueTable> cachedValueTable) {
        //Sort the variables into requests and send out
        //Try to gather as much values as it is possible for in one SNMP-request
        ValueTable joinedTable = null;
        
        //Assemble lists of variables included in SNMP requests for the separate joined tables
        Map<String, InstanceKeySet> mibVars2 = new HashMap<String, InstanceKeySet>();
        
        for (ImplementDescriptionValue value : implDescription) {
            //skip values with CREATE_VAL
            String code = value.attributes.get("CREATE_VAL");
            // Columns with a CREATE_VAL are only written when a row is created, so they are left
            // out of reads.
            if(code != null && !code.isEmpty()) {continue;}

            String mibVar = value.attributes.get("MIBVAR");
            if (mibVar != null && !mibVar.isEmpty()) {
                String joinedTableName = value.getJoinedTableName();
                InstanceKeySet mibVars = mibVars2.get(joinedTableName);
                
                if (mibVars == null) {
                    mibVars = DataRowFactory.createInstanceKeySet();
                    mibVars2.put(joinedTableName, mibVars);
                }
                
                // Variables are grouped by joined table so each table is read with one request.
                mibVars.addKey(new InstanceKey(value.columnName, mibVar));
            }
            
            for (ImplementDescriptionValue.VariableJoin join : value.joins) {
                mibVar = join.attributes.get("MIBVAR");
                if (mibVar != null && !mibVar.isEmpty()) {
                    InstanceKeySet mibVars = mibVars2.get(join.joinedTable);
                    
                    if (mibVars == null) {
                        mibVars = DataRowFactory.createInstanceKeySet();
                        mibVars2.put(join.joinedTable, mibVars);
                    }
                    
                    // A join variable is stored under the owning column name, so its cells appear
                    // under that column after joining.
                    mibVars.addKey(new InstanceKey(value.columnName, mibVar));
                }
            }
        }
        
        //Send out requests for each joined table
        cachedValueTable.clear();
        for (Map.Entry<String, InstanceKeySet> entry : mibVars2.entrySet()) {
            ValueTable result = readSnmpTableEntry(entry.getKey(), entry.getValue());
            cachedValueTable.put(entry.getKey(), result);
        }
        
        //join the tables. Results of all tables will be inserted into the main table ("")
        joinedTable = cachedValueTable.get("");
        // Without a main table ("") an empty table is returned, although the other tables remain
        // in the cache.
        if (joinedTable != null) {
            ColumnDescription firstJoin = null;
            
            //join the other tables one after another
            for (Map.Entry<String, ValueTable> entry : cachedValueTable.entrySet()) {
                // Identity comparison skips the main table itself.
                if(entry.getValue() == joinedTable) {continue;}
                
                firstJoin = (firstJoin != null) ? firstJoin : implDescription.getJoinedTable("");
                // Without a description for the main table, a default ColumnDescription supplies
                // the join OID slice settings.
                firstJoin = (firstJoin != null) ? firstJoin : new ColumnDescription();
                ColumnDescription secondJoin = implDescription.getJoinedTable(entry.getKey());
                
                if (secondJoin == null) {
                    // Every table read must have a joinedTable description, or its join slice
                    // cannot be computed.
                    throw new IllegalArgumentException("implementation " + implDescription.name + " doesn't contain a joinedTable with name: \"" + entry.getKey() + "\"");
                }
                
                for (DataRow row1 : joinedTable.getRows()) {
                    // Rows are matched by comparing slices of their instance OIDs taken with each
                    // table's start, length and step.
                    Oid joinValue1 = new Oid(row1.getInstance("")).subOid(firstJoin.joinOidStart, firstJoin.joinOidLength, firstJoin.joinOidStep);
                    
                    for (DataRow row2 : entry.getValue().getRows()) {
                        Oid joinValue2 = new Oid(row2.getInstance(entry.getKey())).subOid(secondJoin.joinOidStart, secondJoin.joinOidLength, secondJoin.joinOidStep);
                        
                        // Only the first matching row is merged. Main rows without a match keep
                        // just their own cells, and unmatched rows of other tables are dropped.
                        if (joinValue1.equals(joinValue2)) {
                            row1.addCells(row2.getCells());
                            break;
                        }
                    }
                }
            }
        } else {
            joinedTable = DataRowFactory.createValueTable();
        }
        
        return joinedTable;
    }

    @Override
    public void writeValueTable(ValueTable table) {
        for (DataRow row : table.getRows()) {
            // Each row is written with its own call, so rows before a failing one are already
            // written.
            writeSnmpTableEntry(row);
        }
    }

    //------------------------------------------------------------------------------------------------------
    // internal methods
    //------------------------------------------------------------------------------------------------------

    protected boolean isStringSet(String setString) {
        return (setString != null && !setString.isEmpty());
    }
    
    protected void requestDelay() {
        // The delay is only applied when the configured value is positive.
        if (implDescription.requestDelayMs > 0) {
            try {
                Thread.sleep(implDescription.requestDelayMs);
            } catch (InterruptedException ex) {
            }
        }
    }
    
    //------------------------------------------------------------------------------------------------------
    // method stubs
    //------------------------------------------------------------------------------------------------------
    
    protected abstract ValueTable readSnmpTableEntry(String tableName, InstanceKeySet keySet);
    
    protected abstract ValueTable readSnmpTableEntry(String tableName, InstanceKey key);
    
    public abstract void writeSnmpValue(String mibVarName, String snmpIndex, String value);
    
    public abstract void writeSnmpValue(CellValue value);
    
    protected abstract String readSnmpValue(String mibVarName, String snmpIndex);
    
    protected abstract void writeSnmpTableEntry(DataRow row);

}
