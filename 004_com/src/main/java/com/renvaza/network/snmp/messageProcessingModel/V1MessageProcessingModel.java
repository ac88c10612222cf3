/*
 * Implements SNMPv1 processing. Incoming messages pass unchanged. A missing or noSuchInstance
 * value turns the whole response into an error reply with status 2 and the offending index.
 * Outgoing error codes are folded into the v1 range through a static table. Security names come
 * from the community table, through a static helper that the v2c model also calls, and the
 * security level is fixed at NO_AUTH_NO_PRIV.
 */
package com.renvaza.network.snmp.messageProcessingModel;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class V1MessageProcessingModel implements MessageProcessingModel
{
   /**
    * Filled once in the static block and afterwards only read, by processOutgoingMessage.
    */
   private static final Map<Integer, Integer> V2_TO_V1_ERRORCODE_MAPPING = new HashMap<Integer, Integer>();

   // maps SNMPv2 error status codes to their SNMPv1 counterparts
   static
   {
      // Codes 0 to 5 keep their value and the rest collapse onto 2, 3 or 5; for example, 6 becomes
      // 2 and 13 becomes 5.
      V2_TO_V1_ERRORCODE_MAPPING.put(0, 0);
      V2_TO_V1_ERRORCODE_MAPPING.put(1, 1);
      V2_TO_V1_ERRORCODE_MAPPING.put(2, 2);
      V2_TO_V1_ERRORCODE_MAPPING.put(3, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(4, 4);
      V2_TO_V1_ERRORCODE_MAPPING.put(5, 5);
      V2_TO_V1_ERRORCODE_MAPPING.put(6, 2);
      V2_TO_V1_ERRORCODE_MAPPING.put(7, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(8, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(9, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(10, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(12, 3);
      V2_TO_V1_ERRORCODE_MAPPING.put(11, 2);
      V2_TO_V1_ERRORCODE_MAPPING.put(18, 2);
      V2_TO_V1_ERRORCODE_MAPPING.put(13, 5);
      V2_TO_V1_ERRORCODE_MAPPING.put(14, 5);
      V2_TO_V1_ERRORCODE_MAPPING.put(15, 5);
      V2_TO_V1_ERRORCODE_MAPPING.put(16, 2);
      V2_TO_V1_ERRORCODE_MAPPING.put(17, 2);
   }

   private DefaultMibTable snmpCommunityTable;

   public V1MessageProcessingModel(final DefaultMibTable snmpCommunityTable)
   {
      this.snmpCommunityTable = snmpCommunityTable;
   }

   public boolean processIncomingMessage(final Message message)
   {
      return true;
   }

   public boolean supportsRequest(final int reqType)
   {
      // Only these three request types are accepted; the v2c model adds 165.
      return reqType == 160 || reqType == 161 || reqType == 163;
   }

   public boolean processVarBindNullValue(final NonTrapPDU pdu, final int varBindNr, final VarBind reqVarBind,
         final Vector<VarBind> nextVarBindList)
   {
      // The reply becomes an error response: status 2, the index of the failing binding as passed
      // in, and the binding list replaced by nextVarBindList. Returning true reports that the PDU
      // was rewritten.
      pdu.setErrorStatus(2);
      pdu.setErrorIndex(varBindNr);
      pdu.clearVarBindList();
      pdu.setVarBindList(nextVarBindList);
      return true;
   }

   public boolean processVarBindValue(final NonTrapPDU pdu, final int varBindNr, final VarBind reqVarBind,
         final Vector<VarBind> nextVarBindList)
   {
      // A value flagged noSuchInstance gets the same error rewrite as a missing value. Any other
      // value leaves the PDU untouched and returns false.
      if (reqVarBind.isNoSuchInstance())
      {
         pdu.setErrorStatus(2);
         pdu.setErrorIndex(varBindNr);
         pdu.clearVarBindList();
         pdu.setVarBindList(nextVarBindList);
         return true;
      }
      return false;
   }

   public void processOutgoingMessage(final Message message)
   {
      final NonTrapPDU pdu = message.getNonTrapPDU();
      // Replaces the error status in place on the message's own PDU; for example, 7 becomes 3.
      pdu.setErrorStatus(V2_TO_V1_ERRORCODE_MAPPING.get(pdu.getErrorStatus()));
   }

   public OctetString getSecurityName(final Message message) throws UserSubSystemException
   {
      // Only a MessageV1 is accepted; any other message type fails the cast with a
      // ClassCastException.
      return getSecurityName(((MessageV1)message).getCommunity());
   }

   public OctetString getSecurityName(final OctetString community) throws UserSubSystemException
   {
      return getSecurityNameIntern(community, snmpCommunityTable);
   }

   static OctetString getSecurityNameIntern(final OctetString community, final DefaultMibTable snmpCommunityTable)
      throws UserSubSystemException
   {
      try
      {
         // Finds the row whose snmpCommunityName equals the community and returns its
         // snmpCommunitySecurityName. Any exception from the lookup or the read is rethrown as
         // UserSubSystemException naming the community.
         return snmpCommunityTable.getEntry("snmpCommunityName", community)
            .getOctetStringValue("snmpCommunitySecurityName");
      }
      catch (final Exception e)
      {
         throw new UserSubSystemException(
            "No entry in snmpCommunityTable found for community: " + community, e);
      }
   }

   public SNMP_FRAMEWORK_MIB.SnmpSecurityLevel getSecurityLevel(final Message message)
   {
      return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV;
   }

   public SNMP_FRAMEWORK_MIB.SnmpSecurityModel getSecurityModel()
   {
      return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv1;
   }

}
