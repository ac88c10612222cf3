package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The OPC SNMP entry of the preferences (Edit in the OPC SNMP table): OK on an entry left as it
 * was keeps the entry's data type.
 */
class DialogPrefsOpcSnmpEntryTest {

    @Test
    void okKeepsTheDataTypeOfAnEditedIntegerEntry() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConstantsOnce.init();
        OpcSnmpEntry stored = new OpcSnmpEntry("uptime", "1.3.6.1.2.1.1.3.0", OpcDataType._OPC_DATATYPE_INTEGER);
        List<OpcSnmpEntry> list = new ArrayList<>(List.of(stored));
        DialogPrefsOpcSnmpEntry entry = new DialogPrefsOpcSnmpEntry();
        entry.setData(list, stored, null, null);

        assertTrue(entry.messageOK(false));
        assertEquals(OpcDataType._OPC_DATATYPE_INTEGER, stored.getDataType());
    }
}
