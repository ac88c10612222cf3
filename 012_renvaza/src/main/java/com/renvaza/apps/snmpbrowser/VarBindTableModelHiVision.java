/*
 * Var-bind table model with two column headings, object ID and display value.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.components.VarBindTableModel;

public class VarBindTableModelHiVision extends VarBindTableModel
{
    public VarBindTableModelHiVision(Mib mib)
    {
        super(mib);
        setColumnIdentifiers(new String[]{  "Object ID", "Display-Value"  });
    }
}
