/*
 * Hands out the package-private processing models behind the MessageProcessingModel interface,
 * creating a new instance on each call. The v1 and v2c models resolve security names from a
 * community table, the v3 model from a USM user table.
 */
package com.renvaza.network.snmp.messageProcessingModel;

import com.renvaza.network.snmp.table.DefaultMibTable;

public class MessageProcessingModelFactory
{
   public static MessageProcessingModel getV1Model(final DefaultMibTable snmpCommunityTable)
   {
      return new V1MessageProcessingModel(snmpCommunityTable);
   }

   public static MessageProcessingModel getV2cModel(final DefaultMibTable snmpCommunityTable)
   {
      return new V2cMessageProcessingModel(snmpCommunityTable);
   }

   public static MessageProcessingModel getV3Model(final DefaultMibTable usmUserTable)
   {
      return new V3MessageProcessingModel(usmUserTable);
   }
}
