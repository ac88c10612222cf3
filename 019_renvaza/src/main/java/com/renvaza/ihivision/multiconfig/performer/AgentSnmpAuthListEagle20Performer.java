/*
 * Writes a default authentication list only when the value matches a name already present in the
 * device's authentication list table; all other MIB variables are written through the parent class
 * unchanged.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

public class AgentSnmpAuthListEagle20Performer extends AgentSnmpMibVarPerformer {

    @Override
    protected void writeValue(Agent agent, String mibVar, String instance, String value) throws InterruptedException, SnmpException, NotConvertableException {
        if (mibVar.equals("hmSec2UserAuthListDefault")) {

            MibTable authListTable = agent.getSnmpTable("hmSec2UserAuthListName");
            // The first column of each row is compared with the value. The parent write runs once
            // for every matching row, and if no name matches, nothing is written and no error is
            // raised.
            for (MibVariableList nameEntry : authListTable.getMibVarLists()) {
                if (nameEntry.getDisplayValue(0).equals(value)) {
                    super.writeValue(agent, mibVar, instance, value);
                }
            }
        } else {
            super.writeValue(agent, mibVar, instance, value);
        }
    }
}
