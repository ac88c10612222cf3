/*
 * Reads and writes device-monitoring settings (polling, status determination and forwarding, two
 * thresholds) on the HiVision project nodes of one device, as config values keyed by
 * implementation-description identifiers. The identifier's prefix selects a property type through
 * getPropertyTypeFromImplDescValueIdentifier. getProjectData then collects the matching model/GUI
 * container pairs beneath the device's GUI container, and the identifier's suffix selects which
 * setting readValue or writeValue touches. readDataRow reduces all matching nodes to one value per
 * identifier. writeData writes every pair, reads each one back and reports mismatches through the
 * performer status and result callbacks.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HiVisionDeviceMonitoringPerformer
        extends HiVisionPerformer {

    /**
     * Setting suffixes, matched with endsWith against identifiers. readValue and writeValue test
     * them in the same order, so a value written under one suffix is read back from the same
     * setting.
     */
    private static final String POLLING_ENABLE_SUFFIX = "PollingEnable";
    private static final String POLLING_INTERVAL_SUFFIX = "PollingInterval";
    private static final String STATUS_DETERMINE_SUFFIX = "StatusDetermineEnable";
    private static final String STATUS_FORWARD_UP_SUFFIX = "StatusForwardUp";
    private static final String THRESHOLD1_SUFFIX = "Threshold1";
    private static final String THRESHOLD2_SUFFIX = "Threshold2";
    private static final Logger LOGGER = Logger.getLogger(HiVisionDeviceMonitoringPerformer.class.getName());

    /**
     * Maps an identifier to the property type name of the project nodes it concerns, by prefix.
     * Order matters where one prefix starts another: "RingCouplingStatus" is tested before
     * "RingCoupling", so "RingCouplingStatusX" yields "RingCouplingStatus" rather than
     * "RingCoupling". The first matching branch wins.
     */
    private String getPropertyTypeFromImplDescValueIdentifier(String identifier) {
        if (identifier.startsWith("Temperature")) {
            return "Temperature";
        } else if (identifier.startsWith("SystemUptime")) {
            return "SystemUptime";
        } else if (identifier.startsWith("SystemUptime")) {
            return "SystemUptime";
        } else if (identifier.startsWith("AcaStatus")) {
            return "AcaStatus";
        } else if (identifier.startsWith("FanStatus")) {
            return "FanStatus";
        } else if (identifier.startsWith("ConfigurationStatus")) {
            return "ConfigurationStatus";
        } else if (identifier.startsWith("PowersupplyStatus")) {
            return "PowersupplyStatus";
        } else if (identifier.startsWith("PortInLoad")) {
            return "PortInLoad";
        } else if (identifier.startsWith("PortOutLoad")) {
            return "PortOutLoad";
        }

        else if (identifier.startsWith("SNTP_SecurityStatus")) {
            return "SNTP_SecurityStatus";
        } else if (identifier.startsWith("PortLink")) {
            return "PortLink";
        } else if (identifier.startsWith("RingManager")) {
            return "RingManager";
        } else if (identifier.startsWith("RingCouplingStatus")) {
            return "RingCouplingStatus";
        } else if (identifier.startsWith("RingCoupling")) {
            return "RingCoupling";
        }

        else if (identifier.startsWith("PingProtocolReachability")) {
            return "PingProtocolReachability";
        } else if (identifier.startsWith("SNMPV1ProtocolReachability")) {
            return "SNMPV1ProtocolReachability";
        } else if (identifier.startsWith("SNMPV3ProtocolReachability")) {
            return "SNMPV3ProtocolReachability";
        }

        else if (identifier.startsWith("SNTP_SecurityStatus")) {
            return "SNTP_SecurityStatus";
        } else if (identifier.startsWith("SNTP_SecurityStatus")) {
            return "SNTP_SecurityStatus";
        } else if (identifier.startsWith("Sec802_1XPortAccessControlStatus")) {
            // The returned type name differs from the identifier prefix here: the leading "Sec" is
            // dropped and the first underscore becomes a dot.
            return "802.1XPortAccessControlStatus";
        } else if (identifier.startsWith("HiDiscovery_SecurityStatus")) {
            return "HiDiscovery_SecurityStatus";
        } else if (identifier.startsWith("HTTPSecurityStatus")) {
            return "HTTPSecurityStatus";
        } else if (identifier.startsWith("TelnetSecurityStatus")) {
            return "TelnetSecurityStatus";
        } else if (identifier.startsWith("SSH_V1_SecurityStatus")) {
            return "SSH_V1_SecurityStatus";
        } else if (identifier.startsWith("SnmpV1_V2_SecurityStatus")) {
            return "SnmpV1_V2_SecurityStatus";
        } else if (identifier.startsWith("UnusedActivePortsStatus")) {
            return "UnusedActivePortsStatus";
        } else if (identifier.startsWith("InboundRuleSecurityStatus")) {
            return "InboundRuleSecurityStatus";
        } else if (identifier.startsWith("OutboundRuleSecurityStatus")) {
            return "OutboundRuleSecurityStatus";
        } else if (identifier.startsWith("Restricted_Management_Security_Status")) {
            return "Restricted_Management_Security_Status";
        } else if (identifier.startsWith("UnusedActivePortsStatus")) {
            return "UnusedActivePortsStatus";
        }

        // No known prefix: the empty type matches no reachability branch in getProjectData, so
        // pairs are found only if a container's property type name is itself empty.
        return "";
    }

    /**
     * @param propertyTypeName the property type to collect the containers for
     * @return Map of ModelContainer and GuiContainer tuples.
     */
    private Map<ModelContainer, GuiContainerImpl> getProjectData(String propertyTypeName) {
        // Keyed by ModelContainer, so if two GUI containers report the same model container, the
        // one visited later replaces the earlier one.
        final Map<ModelContainer, GuiContainerImpl> result = new HashMap<>();
        GuiContainerImpl deviceGc = getGuiContainer();
        // Searches every descendant of the device's GUI container, not only its direct children.
        List<GuiContainerImpl> propertiesGc = deviceGc.getAllChildrenRecursive();
        propertiesGc.forEach(next -> {
            // The three reachability types are not matched by the child's own type name. A child
            // must be of type "ProtocolReachability" and sit under a "Protocol" parent whose
            // instance is "Ping", "SNMP V1" or "SNMP V3" respectively. endsWith is used, so any
            // type name ending in these words takes the branch.
            if (propertyTypeName.endsWith("PingProtocolReachability")) {

                if ("Protocol".equals(next.getParentGuiContainer().getModelContainer().getPropertyTypeName()) && "Ping".equals(next.getParentGuiContainer().getModelContainer().getInstance()) && "ProtocolReachability".equals(next.getModelContainer().getPropertyTypeName())) {
                    result.put(next.getModelStatus().getModelContainer(), next);
                }

            } else if (propertyTypeName.endsWith("SNMPV1ProtocolReachability")) {

                if ("Protocol".equals(next.getParentGuiContainer().getModelContainer().getPropertyTypeName()) && "SNMP V1".equals(next.getParentGuiContainer().getModelContainer().getInstance()) && "ProtocolReachability".equals(next.getModelContainer().getPropertyTypeName())) {
                    result.put(next.getModelStatus().getModelContainer(), next);
                }

            } else if (propertyTypeName.endsWith("SNMPV3ProtocolReachability")) {

                if ("Protocol".equals(next.getParentGuiContainer().getModelContainer().getPropertyTypeName()) && "SNMP V3".equals(next.getParentGuiContainer().getModelContainer().getInstance()) && "ProtocolReachability".equals(next.getModelContainer().getPropertyTypeName())) {
                    result.put(next.getModelStatus().getModelContainer(), next);
                }

            } else if (propertyTypeName.equals(next.getModelStatus().getModelContainer().getPropertyTypeName())) {

                // Load properties also occur outside ports; only those whose parent GUI container
                // is a port are kept.
                if ("PortInLoad".equals(propertyTypeName) || "PortOutLoad".equals(propertyTypeName)) {
                    if (next.getParentGuiContainer().isPort()) {
                        result.put(next.getModelStatus().getModelContainer(), next);
                    }
                } else {
                    result.put(next.getModelStatus().getModelContainer(), next);
                }
            }

        });
        return result;
    }

    @Override
    protected ConfigValueRow readDataRow() {

        // Level check avoids building the argument array when FINE logging is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "HiVisionDeviceMonitoringPerformer {0} reads data for device with id {1} and address {2}",
                    new Object[]{hashCode(), getDevice().getDeviceId(), getDevice().getIpAddr()});
        }
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        //local cache for PropertyType matching ProjectNodes and ModelNodes
        final Map<String, Map<ModelContainer, GuiContainerImpl>> projectDataCache = new HashMap<>();

        // One pass per implementation-description value. An identifier whose property type has no
        // nodes gets no entry in the result row.
        for (ImplementDescriptionValue valImplDescr : this.implDescription) {
            // recognise property type from identifier
            final String propertyType = getPropertyTypeFromImplDescValueIdentifier(valImplDescr.identifier);

            Map<ModelContainer, GuiContainerImpl> projectData = projectDataCache.get(propertyType);

            if (projectData == null) {
                projectData = getProjectData(propertyType);
                if (!projectData.isEmpty()) {
                    projectDataCache.put(propertyType, projectData);
                }
            }

            String viewValue = "";
            boolean wasPreserved = false;
            boolean differentValForMultipleMc = false;
            // Label lets the mismatch branch leave the container loop directly from inside the try
            // block.
            mcLabel:
            for (Map.Entry<ModelContainer, GuiContainerImpl> entry : projectData.entrySet()) {
                ModelContainer mc = entry.getKey();
                GuiContainerImpl gc = entry.getValue();
                try {
                    if (mc != null && gc != null) {
                        final String loadedVal = readValue(gc, mc, valImplDescr.identifier);
                        // The mapping is looked up in reverse, from the loaded device value to its
                        // key. When no key exists (null), the raw value is shown unchanged.
                        String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                        mappedLoadedVal = mappedLoadedVal == null ? loadedVal : mappedLoadedVal;

                        /*
                         * The same property can be present multiple times within the project for
                         * different nodes. As only a single value can be shown, the loop is dropped
                         * when the first different value is obtained.
                         */
                        if (wasPreserved) {
                            // Example: three nodes load "1", "1", "0". The first stores "1", the
                            // second matches, and the third differs, so the stored "1" is replaced
                            // with the fixed marker value and the remaining nodes are skipped.
                            if (!mappedLoadedVal.equals(viewValue)) {

                                if (LOGGER.isLoggable(Level.FINE)) {
                                    LOGGER.log(Level.FINE, "Multiple values doesn't match for  {0}; {1} != {2}", new Object[]{valImplDescr.identifier, mappedLoadedVal, viewValue});
                                }
                                // setConfigData with the same identifier is used here to replace
                                // the value stored by the first node.
                                result.setConfigData(new ConfigValue(valImplDescr.identifier, "MultipleValuesAreNotEqual0cd3ec9d-979b-4a92-8318-b097f6bbbd57"));
                                differentValForMultipleMc = true;
                                break mcLabel;
                            }
                        } else {
                            // First node seen for this identifier: its value becomes the reference
                            // that later nodes are compared against.
                            viewValue = mappedLoadedVal;
                            wasPreserved = true;
                            result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
                        }

                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.log(Level.FINE, "Reading ImplementDescription {0}, ImplementDescriptionValue {1}, value==''{2}(unmapped:''{3}'')''",
                                    new Object[]{implDescription.identifier, valImplDescr.identifier, mappedLoadedVal, loadedVal});
                        }
                    }

                } //dont stop reading whole object for one read damage
                catch (Exception ex) {
                    // A failing node is wrapped with its identifier, logged, and reported as a
                    // read warning with progress 0. The loop then goes on with the next node, so
                    // one bad node does not abort the whole read.
                    final Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: " + valImplDescr.identifier, ex);
                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ, Status.STATUS_WARNING, 0, valImplEx));
                }
                // Stops the container loop once the marker has been set.
                if (differentValForMultipleMc) {
                    break;
                }
            }

        }

        return result;
    }

    /**
     * Returns value from HiVision
     *
     * @param gc the GuiContainer
     * @param mc the ModelContainer
     * @param identifier the implDescription identifier
     * @return read value as String
     */
    public String readValue(GuiContainerImpl gc, ModelContainer mc, String identifier) {
        // Identifiers ending in none of the suffixes yield "".
        String ret = "";
        if (identifier.endsWith(POLLING_ENABLE_SUFFIX)) {
            // Booleans are reported as "1" or "0", the same strings writeValue compares against.
            ret = mc.getPolling() ? "1" : "0";
        } else if (identifier.endsWith(POLLING_INTERVAL_SUFFIX)) {
            ret = Integer.toString(mc.getPollingInterval());
        } else if (identifier.endsWith(STATUS_DETERMINE_SUFFIX)) {
            ret = gc.getDetermineStatus() ? "1" : "0";
        } else if (identifier.endsWith(STATUS_FORWARD_UP_SUFFIX)) {
            // Reports "1" only when status determination and forwarding are both on. So a forward
            // flag written as "1" reads back as "0" while determination is off, and writeData then
            // warns.
            ret = (gc.getDetermineStatus() && gc.getForwardStatus()) ? "1" : "0";
        } else if (identifier.endsWith(THRESHOLD1_SUFFIX)) {
            // A node without its own status configuration reports the property type's default
            // configuration, so the read still returns a threshold. Threshold1 is the reference
            // value of entry 0.
            if (gc.getModelStatus().getStatusConfiguration() == null) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Default value assured for {0}", identifier);
                }
                // default value 
                ret = mc.getPropertyType().getDefaultStatusConfiguration().getStatusConfigEntryList().get(0).getRefValue();
            } else {
                ret = gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0).getRefValue();
            }
        } else if (identifier.endsWith(THRESHOLD2_SUFFIX)) {
            // Threshold2 is read from entry 2, while writeValue sets both entries 1 and 2 to the
            // same value.
            if (gc.getModelStatus().getStatusConfiguration() == null) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Default value assured for {0}", identifier);
                }
                // default value 
                ret = mc.getPropertyType().getDefaultStatusConfiguration().getStatusConfigEntryList().get(2).getRefValue();
            } else {
                ret = gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(2).getRefValue();
            }
        }

        return ret;
    }

    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "HiVisionDeviceMonitoringPerformer {0} writes data for device with id {1} and address {2}",
                    new Object[]{hashCode(), getDevice().getDeviceId(), getDevice().getIpAddr()});
        }

        // Flattens the value table into a single row of variables, which are written one by one.
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        // Busy status with progress 0 is sent once before any value is written.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_BUSY, 0));

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        //local cache for PropertyType matching ProjectNodes and ModelNodes
        final Map<String, Map<ModelContainer, GuiContainerImpl>> projectDataCache = new HashMap<>();

        // Each variable name is used to find its implementation-description value. That identifier
        // determines the property type, and the variable name itself selects the setting in
        // writeValue.
        for (ConfigVariable value : singleData.getElementIterable()) {
            final ImplementDescriptionValue valImplDescr = this.implDescription.getImplementDescriptionValue(value.varName);

            // Forward mapping, from the shown value to the device value; null means no mapping,
            // and the shown value is written as is.
            String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
            final boolean noRemappedWrite = remappedWriteVal == null;
            remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Writing ImplementDescription {0}, ImplementDescriptionValue {1}, value==''{2}(unmapped:''{3}'')''",
                        new Object[]{implDescription.identifier, valImplDescr.identifier, value.varValue, remappedWriteVal});
            }

            // recognise property type from identifier
            final String propertyType = getPropertyTypeFromImplDescValueIdentifier(valImplDescr.identifier);
            // Same per-call cache as in readDataRow; empty lookups are not cached.
            Map<ModelContainer, GuiContainerImpl> projectData = projectDataCache.get(propertyType);

            if (projectData == null) {
                projectData = getProjectData(propertyType);
                if (!projectData.isEmpty()) {
                    projectDataCache.put(propertyType, projectData);
                }
            }

            // The value is written to every matching node, not only the first.
            for (Map.Entry<ModelContainer, GuiContainerImpl> entry : projectData.entrySet()) {
                ModelContainer mc = entry.getKey();
                GuiContainerImpl gc = entry.getValue();

                if (mc != null && gc != null) {
                    try {

                        // Write and read-back go to the same node, so the comparison below checks
                        // what that node actually holds after the write.
                        writeValue(gc, mc, value.varName, remappedWriteVal);

                        // The read-back is mapped in reverse and compared with the originally
                        // requested, unmapped value.
                        String loadedVal = readValue(gc, mc, valImplDescr.identifier);
                        String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                        final boolean noMappedLoaded = mappedLoadedVal == null;
                        mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;
                        // fills the read back value to table for view
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));

                        // Example: a polling interval of "3" is clamped to 5 by writeValue. The
                        // read-back "5" differs from "3", so a write warning naming both values is
                        // logged and sent.
                        if (!mappedLoadedVal.equals(value.varValue)) {
                            String remappedWriteValMsg = noRemappedWrite ? "" : "(unmapped:'" + remappedWriteVal + "')";
                            String unmappedLoadedValMsg = noMappedLoaded ? "" : "(unmapped:'" + loadedVal + "')";
                            String warn = "For ImplementDescription: " + implDescription.identifier
                                    + ", ImplementDescriptionValue " + valImplDescr.identifier
                                    + ", value '" + value.varValue + "'" + remappedWriteValMsg
                                    + " was written but object returned value '" + mappedLoadedVal + "'" + unmappedLoadedValMsg;
                            LOGGER.warning(warn);
                            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_WARNING, 0, warn));
                        }
                    } catch (ImplDescrValueNotFound ex) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.fine(ex.toString());
                        }
                    } //dont stop writing whole object for one write damage
                    catch (Exception ex) {
                        // Any other failure, for example a non-numeric polling interval from
                        // parseInt, is logged and reported as a write warning, and the next node
                        // is still processed.
                        final Exception valImplEx = new Exception("Error while writing Value: " + value.varName, ex);
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_WARNING, 0, valImplEx));
                    }
                }
            }

            // Both callbacks are fired after each variable, carrying the result row accumulated so
            // far and an OK status with progress 100.
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_OK, 100));
        }

    }

    /**
     * Value is set to hivision
     *
     * @param gc the GuiContainer
     * @param mc the ModelContainer
     * @param identifier the implDescription identifier
     * @param value the value to be changed
     */
    private void writeValue(GuiContainerImpl gc, ModelContainer mc, String identifier, String value) {
        if (identifier.endsWith(POLLING_ENABLE_SUFFIX)) {
            // Any value other than "1", including "0" and unexpected strings, switches the setting
            // off.
            mc.setPolling(value.equals("1"));
        } else if (identifier.endsWith(POLLING_INTERVAL_SUFFIX)) {
            int pollingInterval = Integer.parseInt(value);
            // Intervals below 5 are raised to 5 before they are stored; larger values pass
            // unchanged.
            if (pollingInterval < 5) {
                pollingInterval = 5; // minimum value
            }
            mc.setPollingInterval(pollingInterval);
        } else if (identifier.endsWith(STATUS_DETERMINE_SUFFIX)) {
            gc.setDetermineStatus(value.equals("1"));
        } else if (identifier.endsWith(STATUS_FORWARD_UP_SUFFIX)) {
            gc.setForwardStatus(value.equals("1"));
        } else if (identifier.endsWith(THRESHOLD1_SUFFIX)) {
            // A node without its own status configuration first gets the default one, so the entry
            // lists indexed below exist.
            if (gc.getModelStatus().getStatusConfiguration() == null) {
                // write default values
                gc.getModelStatus().setDefaultStatusConfig();
            }
            // After the threshold changes, the status is recalculated and the whole status
            // configuration is stored through the HiVisionModel database connection.
            gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(0).setRefValue(value);
            gc.getModelStatus().calcStatus();
            HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(gc.getModelStatus().getStatusConfiguration());
        } else if (identifier.endsWith(THRESHOLD2_SUFFIX)) {
            if (gc.getModelStatus().getStatusConfiguration() == null) {
                // write default values
                gc.getModelStatus().setDefaultStatusConfig();
            }
            // Threshold2 sets entries 1 and 2 to the same value, while readValue reports entry 2.
            // Status recalculation and storage follow as for Threshold1.
            gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(1).setRefValue(value);
            gc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList().get(2).setRefValue(value);
            gc.getModelStatus().calcStatus();
            HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(gc.getModelStatus().getStatusConfiguration());
        }
    }

}
