/*
 * Implements SNMPv3 on top of the v2c request handling. It intercepts messages whose context
 * engine ID is empty and resolves security names from the USM user table by message user name. It
 * derives the security level from the message's privacy and authentication flags, and reports USM
 * as its security model.
 */
package com.renvaza.network.snmp.messageProcessingModel;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.table.DefaultMibTable;

class V3MessageProcessingModel extends V2cMessageProcessingModel
{
   private DefaultMibTable usmUserTable;

   public V3MessageProcessingModel(final DefaultMibTable usmUserTable)
   {
      this.usmUserTable = usmUserTable;
   }

   @Override
   public boolean processIncomingMessage(final Message message)
   {
      final MessageV3 msg = (MessageV3)message;

      // an empty context engine ID is answered with a report carrying the engine ID
      if (msg.getContextEngineID().equals(OctetString.valueOf("")))
      {
         // Both the authoritative engine ID and the context engine ID are set to the string "1",
         // the PDU type is changed to 168, and false is returned. A non-empty ID returns true and
         // leaves the message untouched.
         msg.getUSM().setMsgAuthoritativeEngineID(OctetString.valueOf("1"));
         msg.setContextEngineID(OctetString.valueOf("1"));
         msg.getNonTrapPDU().setType(168);
         return false;
      }
      else
      {
         return true;
      }
   }

   @Override
   public OctetString getSecurityName(final Message message) throws UserSubSystemException
   {
      return getSecurityName(((MessageV3)message).getUSM().getMsgUserName());
   }

   @Override
   public OctetString getSecurityName(final OctetString msgUserName) throws UserSubSystemException
   {
      OctetString securityName;
      try
      {
         // Reads usmUserSecurityName from the row whose usmUserName matches. Any exception from
         // the lookup or the read is wrapped together with the user name in display form.
         securityName = usmUserTable.getEntry("usmUserName", msgUserName).getOctetStringValue("usmUserSecurityName");
      }
      catch (final Exception e)
      {
         throw new UserSubSystemException("No entry found for message username: " + msgUserName.toDisplayString(), e);
      }
      return securityName;
   }

   @Override
   public SNMP_FRAMEWORK_MIB.SnmpSecurityLevel getSecurityLevel(final Message message)
   {
      final MessageV3 msg = (MessageV3)message;
      // Privacy is tested first, so a message with both flags set reports AUTH_PRIV; a message
      // with neither flag reports NO_AUTH_NO_PRIV.
      if (msg.isPrivacyFlagSet())
      {
         return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_PRIV;
      }
      else if (msg.isAuthenticatedFlagSet())
      {
         return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV;
      }
      else
      {
         return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV;
      }
   }

   @Override
   public SNMP_FRAMEWORK_MIB.SnmpSecurityModel getSecurityModel()
   {
      return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM;
   }
}
