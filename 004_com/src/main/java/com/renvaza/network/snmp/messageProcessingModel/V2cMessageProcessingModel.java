/*
 * Implements SNMPv2c processing with the same community-table lookup as the v1 model. Incoming and
 * outgoing messages are left as they are. A requested binding without a value is answered by
 * appending a copy that carries an exception value, instead of failing the whole PDU.
 * V3MessageProcessingModel inherits this request handling.
 */
package com.renvaza.network.snmp.messageProcessingModel;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.util.Vector;

class V2cMessageProcessingModel implements MessageProcessingModel
{
   private DefaultMibTable snmpCommunityTable;

   /**
    * Leaves the community table null. The v3 subclass reaches this constructor implicitly and
    * overrides both security-name lookups, so the table is never read there.
    */
   V2cMessageProcessingModel()
   {
   }

   public V2cMessageProcessingModel(final DefaultMibTable snmpCommunityTable)
   {
      this.snmpCommunityTable = snmpCommunityTable;
   }

   public boolean processIncomingMessage(final Message message)
   {
      return true;
   }

   public boolean supportsRequest(final int reqType)
   {
      return reqType == 160 || reqType == 161
             || reqType == 163 || reqType == 165;
   }

   public boolean processVarBindNullValue(final NonTrapPDU pdu, final int varBindNr, final VarBind reqVarBind,
         final Vector<VarBind> nextVarBindList)
   {
      // The value is set on a clone, not on reqVarBind itself. Returning false reports that no
      // error rewrite took place.
      final VarBind vb = (VarBind)reqVarBind.clone();
      // a get request answers noSuchObject, all others endOfMibView
      vb.setValue(pdu.getType() == 160 ? VarBind.NO_SUCH_OBJECT : VarBind.END_OF_MIB_VIEW);
      pdu.addVarBind(vb);
      return false;
   }

   public boolean processVarBindValue(final NonTrapPDU pdu, final int varBindNr, final VarBind reqVarBind,
         final Vector<VarBind> nextVarBindList)
   {
      // A present value never alters the PDU here, unlike the v1 rule for noSuchInstance.
      return false;
   }

   public void processOutgoingMessage(final Message message)
   {
   }

   public OctetString getSecurityName(final Message message) throws UserSubSystemException
   {
      return getSecurityName(((MessageV2c)message).getCommunity());
   }

   public OctetString getSecurityName(final OctetString community) throws UserSubSystemException
   {
      return V1MessageProcessingModel.getSecurityNameIntern(community, snmpCommunityTable);
   }

   public SNMP_FRAMEWORK_MIB.SnmpSecurityLevel getSecurityLevel(final Message message)
   {
      return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV;
   }

   public SNMP_FRAMEWORK_MIB.SnmpSecurityModel getSecurityModel()
   {
      return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv2c;
   }
}
