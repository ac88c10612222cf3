/*
 * Creates a table row through a row editor guarded by a manager ID. For each joined table it
 * reserves the editor by writing a random ID to the create variable and reading it back. It then
 * writes the new row's keys into the MIBVAR_ROWEDITOR variables and activates the editor by
 * writing 2. Finally, it finds the new row's index by reading the key column and matching its
 * value against the requested key.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.implementation.ColumnDescription;
import com.renvaza.multiconfig.model.implementation.ImplementationDescription;
import com.renvaza.multiconfig.model.implementation.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.table.DataRow;
import com.renvaza.multiconfig.model.table.InstanceKeySet;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.CellValue;
import com.renvaza.multiconfig.model.InstanceKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RowEditorEntryCreator extends SnmpTablePerformer<ImplementationDescription> {
    
    @Override
    protected Map<String, Oid> createNewTableEntry(InstanceKeySet instKeySet) {
        Map<String, Oid> columnValues = new HashMap<String, Oid>();
        
        for (ColumnDescription column : implDescription.joinedTables) {
            String index = null;
            
            String managerIdOid = column.createVariable;
            // Every joined table needs a create variable, which serves as the editor's state and
            // reservation cell.
            if (!isStringSet(managerIdOid)) {throw new UnsupportedOperationException("Error creating new entry: No create variable specified");}
            
            // The editor is addressed at instance 0 unless createInstance names another.
            String snmpIdx = "0";
            if (isStringSet(column.createInstance)) {
                snmpIdx = column.createInstance;
            }
            
            // A non-zero value means another manager holds the editor. A non-numeric reply throws
            // NumberFormatException before anything is written.
            int managerId = Integer.valueOf(snmpTableValueRequester.readSnmpValue(managerIdOid, snmpIdx));
            if (managerId != 0) {throw new UnsupportedOperationException("Error creating new entry: RowEditorState " + managerIdOid + " already reserved by MANAGER-ID " + managerId);}
           
            //own ID
            managerId = 256 + new Random().nextInt(Integer.MAX_VALUE - 256); 
            // managerId lies between 256 and Integer.MAX_VALUE - 1, so it never equals 0 or the
            // state value 2 written below.
            snmpTableValueRequester.writeSnmpValue(managerIdOid, snmpIdx, Integer.toString(managerId));
            
            // Reading the value back detects a competing writer: if another manager's ID is now
            // stored, creation stops before the editor is touched further.
            int managerIdCheck = Integer.valueOf(snmpTableValueRequester.readSnmpValue(managerIdOid, snmpIdx));   
            if (managerIdCheck != managerId) {throw new UnsupportedOperationException("Error creating new entry: RowEditorState" + managerIdOid + " expected to be set to MANAGER-ID " + managerId + ", but found MANAGER-ID " + managerIdCheck);}
            
            // From here on, any RuntimeException writes 0 back to the create variable and rethrows
            // the original exception.
            try {
            //Write keys into create variables
            for (ImplementDescriptionValue value : implDescription) {
                String mibVarRowEditor = value.attributes.get("MIBVAR_ROWEDITOR");
                if (isStringSet(mibVarRowEditor)) {
                    snmpTableValueRequester.writeSnmpValue(mibVarRowEditor, snmpIdx, instKeySet.getKey(value.columnName).value);
                }
            }
            
            //Activate row editor
            snmpTableValueRequester.writeSnmpValue(managerIdOid, snmpIdx, "2");
            
            //read index of the new row from the row editor columns
            for (ImplementDescriptionValue value : implDescription) {
                String mibVarRowEditor = value.attributes.get("MIBVAR_ROWEDITOR");
                // Only columns that are part of the instance and also have a row-editor variable
                // are searched; a later matching column overwrites an index found earlier.
                if (isColFromInstance(value) && isStringSet(mibVarRowEditor)) {
                    InstanceKey testIdEntry = new InstanceKey(value.columnName, value.attributes.get("MIBVAR"));
                    ValueTable table = snmpTableValueRequester.readSnmpTableEntry(column.name, testIdEntry);
                    
                    InstanceKey filterKey = instKeySet.getKey(value.columnName);
                    
                    for (DataRow row: table.getRows()) {
                        CellValue resultIdValue = row.getCell(value.columnName);
                        // The row whose key value equals the requested key gives the index of the
                        // created row.
                        if (resultIdValue.value.equals(filterKey.value)) {
                            index = resultIdValue.instance;
                            break;
                        }
                    }
                }
            }
            } catch (RuntimeException e) {
                // Release the reservation so the row editor is not left locked by this manager.
                snmpTableValueRequester.writeSnmpValue(managerIdOid, snmpIdx, "0");
                throw e;
            }
            
            // If no row matched, this table is left out of the returned map without an error.
            if (index != null) {
                columnValues.put(column.name, new Oid(index));
            }
        }

        return columnValues;
    }

}
