/*
 * Turns the results of multi-config write operations into audit trail events. processCBData drops
 * anything that is not a write by an agent or config performer on a device with an implementation
 * description. At 100% progress it posts one success, warning or error entry; below 100% it posts
 * only warnings. The entry text comes from getCombinedValues, which lists every written value, and
 * getMessage, which adds the kind of operation and the device name.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.multiconfig.performer.ActionPerformer;
import com.renvaza.ihivision.multiconfig.performer.AgentPerformer;
import com.renvaza.multiconfig.config.description.ImplementationDescription;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.values.ValueRow;
import com.renvaza.multiconfig.config.callback.CBData;
import com.renvaza.multiconfig.config.callback.CBData.ActionType;
import com.renvaza.multiconfig.config.callback.CBData.StatusCode;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerBinding;

import java.util.Iterator;

class AuditTrailMultiConfigResultListener implements CBDataListener<PerformerBinding>
{

   public AuditTrailMultiConfigResultListener()
   {
   }

   @Override
   public void processCBData(PerformerBinding o)
   {
      // Callbacks are filtered in order: a null binding, a non-write action, any other performer
      // type and a device without a known implementation description all end here without an
      // event.
      if (o == null)
      {
         return;
      }
      if (o.configStatus.getActionType() != ActionType.ACTION_WRITE)
      {
         return;
      }
      if (!(o.performerData.performer instanceof AgentPerformer || o.performerData.performer instanceof AbstractConfigPerformer))
      {
         return;
      }
      ConfigDescriptionManager scd = HiVisionModel.instance().getConfigDesrcManager();
      if (scd == null || o.configStatus.getDevice() == null || scd.findImplementDescription(o.configStatus.getDevice()) == null)
      {
         return;
      }
      String deviceName;
      // A device without an address is reported with an empty name, which still goes through the
      // translator.
      if (o.configStatus.getDevice().address == null)
      {
         deviceName = "";
      }
      else
      {
         deviceName = o.configStatus.getDevice().address.name;
      }
      ImplementationDescription impl = scd.findImplementDescription(o.configStatus.getDevice());
      
      // Message posting once 100% is reached, earlier only for warnings
      if (o.configStatus.getProgress() == 100)
      {
         String val;
         val = getCombinedValues(o, impl, o.performerData.performer);
         StringBuilder message = new StringBuilder(getMessage(Translator.instance().getTranslation(deviceName), val, o.performerData.performer));
         switch (o.configStatus.getStatus())
         {
            case STATUS_OK:
               // The translated success prefix and a space go in front of the getMessage text; the
               // error case does the same with the failure prefix.
               message.insert(0, new StringBuilder(Translator.instance().getTranslation("AUDIT_TRAIL_SUCCESSFUL_USER_ACTION"))
                       .append(" "));
               EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "", "",
                       message.toString());
               break;
            case STATUS_WARNING:
               if (o.configStatus.getStatus() == CBData.StatusCode.STATUS_WARNING)
               {
                  // Each message is followed by a period with no space, so the messages "timeout"
                  // and "no access" give "Warning: timeout.no access.".
                  StringBuilder warnMessage = new StringBuilder("Warning: ");
                  for (String msg : o.configStatus.getMessages())
                  {
                     warnMessage.append(msg);
                     warnMessage.append(".");
                  }
                  EventManager.instance().addAuditTrailEvent(Severity.ES_WARNING, Category.EC_LICENSE, System.getProperty("user.name"), "", "",
                          "Failing Snmp Set(Device: " + Translator.instance().getTranslation(deviceName) + "): " + warnMessage.toString());
               }
               break;
            case STATUS_ERROR:
               message.insert(0, new StringBuilder(Translator.instance().getTranslation("AUDIT_TRAIL_FAILING_USER_ACTION"))
                       .append(" "));
               EventManager.instance().addAuditTrailEvent(Severity.ES_ERROR, Category.EC_LICENSE, System.getProperty("user.name"), "", "",
                       message.toString());
               break;
            default:
               break;
         }
      }
      else if (o.configStatus.getProgress() < 100 && o.configStatus.getStatus() == StatusCode.STATUS_WARNING)
      {
         StringBuilder warnMessage = new StringBuilder("Warning: ");
         for (String msg : o.configStatus.getMessages())
         {
            warnMessage.append(msg);
            warnMessage.append(".");
         }
         EventManager.instance().addAuditTrailEvent(Severity.ES_WARNING, Category.EC_LICENSE, System.getProperty("user.name"), "", "",
                 "Failing Snmp Set(Device: " + Translator.instance().getTranslation(deviceName) + "): " + warnMessage.toString());
      }

   }

   /**
    * Scans the description entries in order and returns the MIBVAR property of the first entry
    * whose key matches, or "" when no entry matches.
    */
   private String getMibVar(ImplementationDescription descrs, String key)
   {
      for (ImplDescrValue desc : descrs)
      {
         if (desc.key.equals(key))
         {
            return desc.properties.get("MIBVAR");
         }
      }
      return "";
   }
   
   private String getMessage(String device, String val, ConfigPerformer performer)
   {
      StringBuilder message = new StringBuilder("");
      if (performer instanceof ActionPerformer)
      {
         // Action performers get fixed untranslated text: device "sw1" with values v gives "Snmp
         // Action(Device: sw1): v". Other performers use the translated set-request and device
         // labels.
         message.append("Snmp Action").append("(").append("Device").append(": ").append(device).append("): ").append(val);
      }
      else
      {
         message = message.append(Translator.instance().getTranslation("AUDIT_TRAIL_SNMP_SET_REQUEST")).append(" ")
                 .append("(").append(Translator.instance().getTranslation("AUDIT_TRAIL_DEVICE")).append(": ").append(device).append("): ")
                 .append(val);
      }
      return message.toString();
   }

   private String getCombinedValues(PerformerBinding o, ImplementationDescription impl, ConfigPerformer currentFeaturePerformer)
   {
      // Entries from all rows go into one list, with ", " before every entry except the first,
      // including across rows.
      StringBuilder returnStr = new StringBuilder("");
      Iterator<ValueRow> it = o.performerData.valueRows.getRows().iterator();
      while (it.hasNext())
      {
         ValueRow row = it.next();
         for (ConfigValueEntry value : row.getEntries())
         {
            if (returnStr.length() > 0)
            {
               returnStr.append(", ");
            }

            // Action performers show the translated action label as the name of every entry; other
            // performers show the MIB variable looked up by the entry's key in the implementation
            // description.
            if (currentFeaturePerformer instanceof ActionPerformer)
            {
               returnStr.append(Translator.instance().getTranslation("AUDIT_TRAIL_ACTION"));
            }
            else
            {
               returnStr.append(getMibVar(impl, value.mibVar));
            }

            // Each entry ends up as name = "value"; for example, two entries with MIB variables a
            // and b and values 1 and 2 give: a = "1", b = "2".
            returnStr.append(" = \"");
            returnStr.append(value.value);
            returnStr.append("\"");
         }
      }
      return returnStr.toString();
   }
}
