/*
 * Turns the results of multi-config operations into audit trail events. Only write operations
 * carried out by an AgentPerformer or an AbstractTableValuePerformer are handled, and only when
 * the config descriptions hold an implement description for the operation's config identity. The
 * message names the device and lists each written value as `name = "value"`. The name is the MIB
 * variable from the implement description, or the translated action label for action performers.
 * Every event is filed under Category.EC_LICENSE with the current OS user name.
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
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerOperationInfo;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

class AuditTrailMultiConfigResultListener implements CBDataListener<PerformerOperationInfo> {
    
    public AuditTrailMultiConfigResultListener() {
     }

    @Override
    public void processCBData(PerformerOperationInfo cbData) {
        if (cbData == null) {
            return;
        }
        // Read operations, and writes by any other performer type, end here and produce no audit
        // entry.
        if (cbData.operationStatus.getObjAction() == ObjectConfigStatus.Action.ACTION_WRITE
                && (cbData.operationResult.performer instanceof AgentPerformer
                || cbData.operationResult.performer instanceof AbstractTableValuePerformer)) {

            ConfigDescriptionManager configDesrcManager = HiVisionModel.instance().getConfigDesrcManager();
            ImplementDescription implementDescription;
            // If the manager or the identity is missing, or no implement description exists for
            // the identity, no event is written, because the value names come from that
            // description.
            if (configDesrcManager != null
                    && cbData.operationStatus.getConfigIdentity() != null
                    && configDesrcManager.getImplementDescription(cbData.operationStatus.getConfigIdentity()) != null) {

                // An identity with no config object gives an empty device name. The name is
                // translated before it is put into any message.
                String device = cbData.operationStatus.getConfigIdentity().configObj == null
                        ? "" : cbData.operationStatus.getConfigIdentity().configObj.objName;
                implementDescription = configDesrcManager.getImplementDescription(cbData.operationStatus.getConfigIdentity());

                // At 100% progress exactly one event is written. STATUS_OK gives info with the
                // success prefix, STATUS_WARNING a warning with its messages, STATUS_ERROR gives
                // error with the failure prefix, and other statuses write nothing here.
                if (cbData.operationStatus.getObjProgress() == 100) {
                    // The values and the message body are built only at 100% progress, the one
                    // point at which the full operation result is reported.
                    String combinedValues = getCombinedValues(cbData, implementDescription, cbData.operationResult.performer);
                    StringBuilder auditTrailMsg = new StringBuilder(
                            getMessage(Translator.instance().getTranslation(device),
                            combinedValues, cbData.operationResult.performer));

                    switch (cbData.operationStatus.getObjStatus()) {
                        case STATUS_OK:
                            auditTrailMsg.insert(0, new StringBuilder(
                                    Translator.instance().getTranslation("AUDIT_TRAIL_SUCCESSFUL_USER_ACTION")).append(" "));
                            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                    System.getProperty("user.name"), "", "", auditTrailMsg.toString());
                            break;
                        case STATUS_WARNING:
                            if (cbData.operationStatus.getObjStatus() == ObjectConfigStatus.Status.STATUS_WARNING) {
                                StringBuilder combinedMsg = new StringBuilder("Warning: ");
                                for (String msg : cbData.operationStatus.getMessages()) {
                                    combinedMsg.append(msg);
                                    combinedMsg.append(".");
                                }
                                EventManager.instance().addAuditTrailEvent(Severity.ES_WARNING, Category.EC_LICENSE,
                                        System.getProperty("user.name"), "", "", "Failing Snmp Set(Device: "
                                        + Translator.instance().getTranslation(device) + "): " + combinedMsg.toString());
                            }
                            break;
                        case STATUS_ERROR:
                            auditTrailMsg.insert(0, new StringBuilder(
                                    Translator.instance().getTranslation("AUDIT_TRAIL_FAILING_USER_ACTION")).append(" "));
                            EventManager.instance().addAuditTrailEvent(Severity.ES_ERROR, Category.EC_LICENSE,
                                    System.getProperty("user.name"), "", "", auditTrailMsg.toString());
                            break;
                        default:
                            break;
                    }
                } else if (cbData.operationStatus.getObjProgress() < 100
                        && cbData.operationStatus.getObjStatus() == ObjectConfigStatus.Status.STATUS_WARNING) {
                    StringBuilder combinedMsg = new StringBuilder("Warning: ");
                    for (String msg : cbData.operationStatus.getMessages()) {
                        combinedMsg.append(msg);
                        combinedMsg.append(".");
                    }
                    EventManager.instance().addAuditTrailEvent(Severity.ES_WARNING, Category.EC_LICENSE,
                            System.getProperty("user.name"), "", "", "Failing Snmp Set(Device: "
                            + Translator.instance().getTranslation(device) + "): " + combinedMsg.toString());
                }
            }
        }
    }
    
    /**
     * Scans the implement description in order and returns the MIBVAR property of the first entry
     * whose identifier equals the config variable name. It returns "" when no entry matches.
     */
    private String getMibVar(ImplementDescription implementDescription, String configVarName) {
        for (ImplementDescriptionValue valImplDescr : implementDescription) {
            if (valImplDescr.identifier.equals(configVarName)) {
                return valImplDescr.properties.get("MIBVAR");
            }
        }
        return "";
    }


    /**
     * Action performers get the fixed text "Snmp Action(Device: X): values". All other performers
     * get translated labels in the form "<set request> (<device>: X): values".
     */
    private String getMessage(String device, String combinedValues, ConfigPerformer performer) {
        StringBuilder msg = new StringBuilder("");
        if (performer instanceof ActionPerformer) {
            msg.append("Snmp Action(Device: ").append(device).append("): ").append(combinedValues);
        } else {
            msg = msg.append(Translator.instance().getTranslation("AUDIT_TRAIL_SNMP_SET_REQUEST"))
                    .append(" (")
                    .append(Translator.instance().getTranslation("AUDIT_TRAIL_DEVICE"))
                    .append(": ").append(device)
                    .append("): ").append(combinedValues);
        }
        return msg.toString();
    }

    /**
     * Walks every element of every result row and joins the entries with ", ". Two values with MIB
     * variables A and B give `A = "1", B = "2"`. For an action performer each name is the
     * translated action label instead. An empty result gives "".
     */
    private String getCombinedValues(PerformerOperationInfo cbData,
            ImplementDescription implementDescription,
            ConfigPerformer performer) {
        StringBuilder combinedValues = new StringBuilder("");
        for (ConfigValueRow row : cbData.operationResult.result.getRowIterable()) {
            for (ConfigValue cv : row.getElementIterable()) {
                if (combinedValues.length() > 0) {
                    combinedValues.append(", ");
                }
                if (performer instanceof ActionPerformer) {
                    combinedValues.append(Translator.instance().getTranslation("AUDIT_TRAIL_ACTION"));
                } else {
                    combinedValues.append(getMibVar(implementDescription, cv.varName));
                }
                combinedValues.append(" = \"");
                combinedValues.append(cv.varValue);
                combinedValues.append("\"");
            }
        }
        return combinedValues.toString();
    }
    
    
}
