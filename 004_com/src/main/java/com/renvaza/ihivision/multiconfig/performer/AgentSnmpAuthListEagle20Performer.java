/*
 * Gates writes of the default authentication list on that name appearing in the agent's auth-list
 * name table; every other variable goes straight to the inherited write.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

/**
 * writes the default AuthList only if it is contained in the
 * AuthList name table
 */
public class AgentSnmpAuthListEagle20Performer extends AgentSnmpMibVarPerformer {

   @Override
   protected void writeValue(Agent agent, String mibVar, String instance, String value) throws InterruptedException, SnmpException, NotConvertableException {
      if (mibVar.equals("hmSec2UserAuthListDefault")) {
         String authList = value;
         // Compares against the display value of column 0 in each row; no match writes nothing and
         // raises no error.
         for (MibVariableList entry: agent.getSnmpTable("hmSec2UserAuthListName").getMibVarLists()) {
            if (entry.getDisplayValue(0).equals(authList)) {
               super.writeValue(agent, mibVar, instance, value);
            }
         }
      } else {
         super.writeValue(agent, mibVar, instance, value);
      }
   }
}
