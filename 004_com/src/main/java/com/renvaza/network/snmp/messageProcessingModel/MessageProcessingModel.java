/*
 * Defines the per-version hooks used when handling SNMP messages. They cover a check of incoming
 * messages, a filter on request types and the handling of each requested binding with or without a
 * value. They also cover a final adjustment of the outgoing message and lookups of the security
 * name, level and model.
 */
package com.renvaza.network.snmp.messageProcessingModel;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.util.Vector;

public interface MessageProcessingModel
{
   /**
    * Carries a message together with the exception that caused a failed security-name lookup.
    */
   public static class UserSubSystemException extends Exception
   {
      public UserSubSystemException(final String message, final Exception e)
      {
         super(message, e);
      }
   }

   boolean processIncomingMessage(Message message);

   boolean supportsRequest(int reqType);

   boolean processVarBindNullValue(NonTrapPDU pdu, int i, VarBind value, Vector<VarBind> vbList);

   boolean processVarBindValue(NonTrapPDU pdu, int i, VarBind value, Vector<VarBind> vbList);

   void processOutgoingMessage(Message message);

   OctetString getSecurityName(Message message) throws UserSubSystemException;

   OctetString getSecurityName(OctetString msgUserName) throws UserSubSystemException;

   SNMP_FRAMEWORK_MIB.SnmpSecurityLevel getSecurityLevel(Message message);

   SNMP_FRAMEWORK_MIB.SnmpSecurityModel getSecurityModel();
}
