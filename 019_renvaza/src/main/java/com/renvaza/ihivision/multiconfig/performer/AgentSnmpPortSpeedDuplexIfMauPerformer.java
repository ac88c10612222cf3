/*
 * Reads and writes a port's speed and duplex over SNMP, exchanging it with the configuration layer
 * as a small integer code. Reading fetches ifMauDefaultType for the port's ifIndex.mauIndex
 * instance, has Agent turn that type into speed and duplex strings, and encodes them with
 * getSpeedDuplexValue. Writing decodes the code with getSpeedAndDuplex and reads ifMauTypeListBits
 * to learn which MAU types the port offers. It then builds a regex for the wanted speed and
 * duplex, takes the first offered type name that matches, and sets ifMauDefaultType to that name's
 * OID from the table. writeData reads each value back after writing and reports a warning when it
 * differs from what was requested.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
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
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on the inherited implDescription, configObjHelper and callback supports; readDataRow and
 * writeData catch errors per implementation value, so one failing value does not stop the rest.
 */
public class AgentSnmpPortSpeedDuplexIfMauPerformer extends AgentSnmpPerformer {

    private static final Logger LOGGER = Logger.getLogger(AgentSnmpPortSpeedDuplexIfMauPerformer.class.getName());

    /**
     * Identifier of the only implementation value that readValue and writeValue act on; for any
     * other identifier readValue returns null and writeValue does nothing.
     */
    protected final static String STR_PORT_SPEED_DUPLEX = "PortSpeedDuplex";
    /**
     * Compared with the duplex string from Agent.getMauDuplex and with the strings produced by
     * getSpeedAndDuplex; any other string counts as neither duplex.
     */
    protected final static String HALF = "Half";
    protected final static String FULL = "Full";

    /**
     * Integer codes exchanged with the configuration layer: getSpeedDuplexValue produces them and
     * getSpeedAndDuplex decodes them; 0 means speed or duplex could not be determined, and 10000
     * has only a full-duplex code.
     */
    private final static int SPEED_UNKNOWN = 0;
    private final static int SPEED_10_HALF = 1;
    private final static int SPEED_10_FULL = 2;
    private final static int SPEED_100_HALF = 3;
    private final static int SPEED_100_FULL = 4;
    private final static int SPEED_1G_HALF = 5;
    private final static int SPEED_1G_FULL = 6;
    private final static int SPEED_10G_FULL = 7;

    /**
     * Suffixes that buildPattern appends after a speed prefix, so "b100" plus PATTERN_FULL matches
     * names such as "b100baseTXFD"; \w+ needs at least one character between "base" and "HD" or
     * "FD".
     */
    private final static String PATTERN_HALF = "base\\w+HD";
    private final static String PATTERN_FULL = "base\\w+FD";

    /**
     * MAU type names paired with their OIDs. A row's index is the bit position, counted from the
     * most significant bit, that getAvailableOptions reads in ifMauTypeListBits. getDot3MauTypeOid
     * looks names up here to get the OID written to ifMauDefaultType, and buildPattern refers to
     * rows 1 to 9 and 14 by index, so the row order carries meaning.
     */
    public final static String[][] MAU_TYPE_LIST_BITS_VALUES = {{"bOther", "0.0"}, {"bAUI", "1.3.6.1.2.1.26.4.1"}, {"b10base5", "1.3.6.1.2.1.26.4.2"},
        {"bFoirl", "1.3.6.1.2.1.26.4.3"}, {"b10base2", "1.3.6.1.2.1.26.4.4"}, {"b10baseT", "1.3.6.1.2.1.26.4.5"},
        {"b10baseFP", "1.3.6.1.2.1.26.4.6"}, {"b10baseFB", "1.3.6.1.2.1.26.4.7"}, {"b10baseFL", "1.3.6.1.2.1.26.4.8"},
        {"b10broad36", "1.3.6.1.2.1.26.4.9"}, {"b10baseTHD", "1.3.6.1.2.1.26.4.10"}, {"b10baseTFD", "1.3.6.1.2.1.26.4.11"},
        {"b10baseFLHD", "1.3.6.1.2.1.26.4.12"}, {"b10baseFLFD", "1.3.6.1.2.1.26.4.13"}, {"b100baseT4", "1.3.6.1.2.1.26.4.14"},
        {"b100baseTXHD", "1.3.6.1.2.1.26.4.15"}, {"b100baseTXFD", "1.3.6.1.2.1.26.4.16"}, {"b100baseFXHD", "1.3.6.1.2.1.26.4.17"},
        {"b100baseFXFD", "1.3.6.1.2.1.26.4.18"}, {"b100baseT2HD", "1.3.6.1.2.1.26.4.19"}, {"b100baseT2FD", "1.3.6.1.2.1.26.4.20"},
        {"b1000baseXHD", "1.3.6.1.2.1.26.4.21"}, {"b1000baseXFD", "1.3.6.1.2.1.26.4.22"}, {"b1000baseLXHD", "1.3.6.1.2.1.26.4.23"},
        {"b1000baseLXFD", "1.3.6.1.2.1.26.4.24"}, {"b1000baseSXHD", "1.3.6.1.2.1.26.4.25"}, {"b1000baseSXFD", "1.3.6.1.2.1.26.4.26"},
        {"b1000baseCXHD", "1.3.6.1.2.1.26.4.27"}, {"b1000baseCXFD", "1.3.6.1.2.1.26.4.28"}, {"b1000baseTHD", "1.3.6.1.2.1.26.4.29"},
        {"b1000baseTFD", "1.3.6.1.2.1.26.4.30"}, {"b10GbaseX", "1.3.6.1.2.1.26.4.31"}, {"b10GbaseLX4", "1.3.6.1.2.1.26.4.32"},
        {"b10GbaseR", "1.3.6.1.2.1.26.4.33"}, {"b10GbaseER", "1.3.6.1.2.1.26.4.34"}, {"b10GbaseLR", "1.3.6.1.2.1.26.4.35"},
        {"b10GbaseSR", "1.3.6.1.2.1.26.4.36"}, {"b10GbaseW", "1.3.6.1.2.1.26.4.37"}, {"b10GbaseEW", "1.3.6.1.2.1.26.4.38"},
        {"b10GbaseLW", "1.3.6.1.2.1.26.4.39"}, {"b10GbaseSW", "1.3.6.1.2.1.26.4.40"}, {"b10GbaseCX4", "1.3.6.1.2.1.26.4.41"},
        {"b2BaseTL", "1.3.6.1.2.1.26.4.42"}, {"b10PassTS", "1.3.6.1.2.1.26.4.43"}, {"b100BaseBX10D", "1.3.6.1.2.1.26.4.44"},
        {"b100BaseBX10U", "1.3.6.1.2.1.26.4.45"}, {"b100BaseLX10", "1.3.6.1.2.1.26.4.46"}, {"b1000BaseBX10D", "1.3.6.1.2.1.26.4.47"},
        {"b1000BaseBX10U", "1.3.6.1.2.1.26.4.48"}, {"b1000BaseLX10", "1.3.6.1.2.1.26.4.49"}, {"b1000BasePX10D", "1.3.6.1.2.1.26.4.50"},
        {"b1000BasePX10U", "1.3.6.1.2.1.26.4.51"}, {"b1000BasePX20D", "1.3.6.1.2.1.26.4.52"}, {"b1000BasePX20U", "1.3.6.1.2.1.26.4.53"},
        {"b10GbaseT", "1.3.6.1.2.1.26.4.54"}, {"b10GbaseLRM", "1.3.6.1.2.1.26.4.55"}, {"b1000baseKX", "1.3.6.1.2.1.26.4.56"},
        {"b10GbaseKX4", "1.3.6.1.2.1.26.4.57"}, {"b10GbaseKR", "1.3.6.1.2.1.26.4.58"}, {"b10G1GbasePRXD1", "1.3.6.1.2.1.26.4.59"},
        {"b10G1GbasePRXD2", "1.3.6.1.2.1.26.4.60"}, {"b10G1GbasePRXD3", "1.3.6.1.2.1.26.4.61"}, {"b10G1GbasePRXU1", "1.3.6.1.2.1.26.4.62"},
        {"b10G1GbasePRXU2", "1.3.6.1.2.1.26.4.63"}, {"b10G1GbasePRXU3", "1.3.6.1.2.1.26.4.64"}, {"b10GbasePRD1", "1.3.6.1.2.1.26.4.65"},
        {"b10GbasePRD2", "1.3.6.1.2.1.26.4.66"}, {"b10GbasePRD3", "1.3.6.1.2.1.26.4.67"}, {"b10GbasePRU1", "1.3.6.1.2.1.26.4.68"},
        {"b10GbasePRU3", "1.3.6.1.2.1.26.4.69"}, {"b40GbaseKR4", "1.3.6.1.2.1.26.4.70"}, {"b40GbaseCR4", "1.3.6.1.2.1.26.4.71"},
        {"b40GbaseSR4", "1.3.6.1.2.1.26.4.72"}, {"b40GbaseFR", "1.3.6.1.2.1.26.4.73"}, {"b40GbaseLR4", "1.3.6.1.2.1.26.4.74"},
        {"b100GbaseCR10", "1.3.6.1.2.1.26.4.75"}, {"b100GbaseSR10", "1.3.6.1.2.1.26.4.76"}, {"b100GbaseLR4", "1.3.6.1.2.1.26.4.77"},
        {"b100GbaseER4", "1.3.6.1.2.1.26.4.78"}, {"b1000baseT1", "1.3.6.1.2.1.26.4.79"}, {"b1000basePX30D", "1.3.6.1.2.1.26.4.80"},
        {"b1000basePX30U", "1.3.6.1.2.1.26.4.81"}, {"b1000basePX40D", "1.3.6.1.2.1.26.4.82"}, {"b1000basePX40U", "1.3.6.1.2.1.26.4.83"},
        {"b10G1GbasePRXD4", "1.3.6.1.2.1.26.4.84"}, {"b10G1GbasePRXU4", "1.3.6.1.2.1.26.4.85"}, {"b10GbasePRD4", "1.3.6.1.2.1.26.4.86"},
        {"b10GbasePRU4", "1.3.6.1.2.1.26.4.87"}, {"b25GbaseCR", "1.3.6.1.2.1.26.4.88"}, {"b25GbaseCRS", "1.3.6.1.2.1.26.4.89"},
        {"b25GbaseKR", "1.3.6.1.2.1.26.4.90"}, {"b25GbaseKRS", "1.3.6.1.2.1.26.4.91"}, {"b25GbaseR", "1.3.6.1.2.1.26.4.92"},
        {"b25GbaseSR", "1.3.6.1.2.1.26.4.93"}, {"b25GbaseT", "1.3.6.1.2.1.26.4.94"}, {"b40GbaseER4", "1.3.6.1.2.1.26.4.95"},
        {"b40GbaseR", "1.3.6.1.2.1.26.4.96"}, {"b40GbaseT", "1.3.6.1.2.1.26.4.97"}, {"b100GbaseCR4", "1.3.6.1.2.1.26.4.98"},
        {"b100GbaseKR4", "1.3.6.1.2.1.26.4.99"}, {"b100GbaseKP4", "1.3.6.1.2.1.26.4.100"}, {"b100GbaseR", "1.3.6.1.2.1.26.4.101"},
        {"b100GbaseSR4", "1.3.6.1.2.1.26.4.102"}, {"b2p5GbaseT", "1.3.6.1.2.1.26.4.103"}, {"b5GbaseT", "1.3.6.1.2.1.26.4.104"},
        {"b100baseT1", "1.3.6.1.2.1.26.4.105"}, {"b1000baseRHA", "1.3.6.1.2.1.26.4.106"}, {"b1000baseRHB", "1.3.6.1.2.1.26.4.107"},
        {"b1000baseRHC", "1.3.6.1.2.1.26.4.108"}, {"b2p5GbaseKX", "1.3.6.1.2.1.26.4.109"}, {"b2p5GbaseX", "1.3.6.1.2.1.26.4.110"},
        {"b5GbaseKR", "1.3.6.1.2.1.26.4.111"}, {"b5GbaseR", "1.3.6.1.2.1.26.4.112"}, {"b10GpassXR", "1.3.6.1.2.1.26.4.113"},
        {"b25GbaseLR", "1.3.6.1.2.1.26.4.114"}, {"b25GbaseER", "1.3.6.1.2.1.26.4.115"}, {"b50GbaseR", "1.3.6.1.2.1.26.4.116"},
        {"b50GbaseCR", "1.3.6.1.2.1.26.4.117"}, {"b50GbaseKR", "1.3.6.1.2.1.26.4.118"}, {"b50GbaseSR", "1.3.6.1.2.1.26.4.119"},
        {"b50GbaseFR", "1.3.6.1.2.1.26.4.120"}, {"b50GbaseLR", "1.3.6.1.2.1.26.4.121"}, {"b50GbaseER", "1.3.6.1.2.1.26.4.122"},
        {"b100GbaseCR2", "1.3.6.1.2.1.26.4.123"}, {"b100GbaseKR2", "1.3.6.1.2.1.26.4.124"}, {"b100GbaseSR2", "1.3.6.1.2.1.26.4.125"},
        {"b100GbaseDR", "1.3.6.1.2.1.26.4.126"}, {"b200GbaseR", "1.3.6.1.2.1.26.4.127"}, {"b200GbaseDR4", "1.3.6.1.2.1.26.4.128"},
        {"b200GbaseFR4", "1.3.6.1.2.1.26.4.129"}, {"b200GbaseLR4", "1.3.6.1.2.1.26.4.130"}, {"b200GbaseCR4", "1.3.6.1.2.1.26.4.131"},
        {"b200GbaseKR4", "1.3.6.1.2.1.26.4.132"}, {"b200GbaseSR4", "1.3.6.1.2.1.26.4.133"}, {"b200GbaseER4", "1.3.6.1.2.1.26.4.134"},
        {"b400GbaseR", "1.3.6.1.2.1.26.4.135"}, {"b400GbaseSR16", "1.3.6.1.2.1.26.4.136"}, {"b400GbaseDR4", "1.3.6.1.2.1.26.4.137"},
        {"b400GbaseFR8", "1.3.6.1.2.1.26.4.138"}, {"b400GbaseLR8", "1.3.6.1.2.1.26.4.139"}, {"b400GbaseER8", "1.3.6.1.2.1.26.4.140"},
        {"b10baseT1L", "1.3.6.1.2.1.26.4.141"}, {"b10baseT1SHD", "1.3.6.1.2.1.26.4.142"}, {"b10baseT1SMD", "1.3.6.1.2.1.26.4.143"},
        {"b10baseT1SFD", "1.3.6.1.2.1.26.4.144"}};
    /**
     * Bound for bit positions and name lookups; bits past the last row have no name and are
     * ignored.
     */
    public final static int MASK_LENGTH = MAU_TYPE_LIST_BITS_VALUES.length;

    @Override
    protected ConfigValueRow readDataRow() {
        // The return value is discarded here; readValue fetches the agent again for each SNMP
        // call.
        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                // A failure on one value is caught below, so the row still carries every value
                // that could be read.
                String loadedVal = readValue(getPort(), valImplDescr.identifier);
                // mapping.getKey translates the device value back to the configuration-side value;
                // when no key exists the raw value is kept.
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                mappedLoadedVal = mappedLoadedVal == null ? loadedVal : mappedLoadedVal;

                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Reading ImplementDescription {0}, ImplementDescriptionValue {1}, value==''{2}(unmapped:''{3}'')''", new Object[]{implDescription.identifier, valImplDescr.identifier, mappedLoadedVal, loadedVal});
                }
            } catch (Exception ex) {
                // Two exceptions are built: one naming the identifier for the log, and one with
                // placeholder keys around the configured label, sent to the status callback as a
                // warning without ending the loop.
                Exception valImplLog = new Exception("Error while reading ImplementDescriptionValue: " + valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplLog));

                Exception valImplEx = new Exception("${CM_ERROR_READING_IMPLEMENTATION}: ${" + implDescription.getConfigDescription().getConfigDescriptionValue(valImplDescr.identifier).label + "}", ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }

    protected String readValue(ModelContainer port, String identifier) throws InterruptedException, SnmpException {
        // For a 1000 speed reported as Full the result is "6"; an unrecognised speed or duplex
        // gives "0".
        if (identifier.equals(STR_PORT_SPEED_DUPLEX)) {
            String ifIndex = port.getProperty("PortIfIndex").getValue();
            String mauIndex = port.getProperty("PortMauIndex").getValue();
            // The MAU instance is addressed as ifIndex.mauIndex, both taken from port properties;
            // for example ifIndex 3 and mauIndex 1 give the instance 3.1.
            String ifMauTypeOid = getAgent().getSnmpValUncaught("ifMauDefaultType", ifIndex + "." + mauIndex).getValue();
            String speedStr = Agent.getMauSpeed(ifMauTypeOid);
            String duplex = Agent.getMauDuplex(ifMauTypeOid);
            // A speed string that does not convert to an int becomes SPEED_UNKNOWN, which
            // getSpeedDuplexValue turns into 0.
            int speed = ConversionUtils.convertToInt(speedStr, SPEED_UNKNOWN);
            return Integer.toString(getSpeedDuplexValue(speed, duplex));
        }
        return null;
    }

    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        getAgent();
        // The table is flattened into one row of variables; deleteTable is not used here.
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        // The status sequence is BUSY at 0 here, a WARNING for each failing or mismatching value
        // in the loop, and OK at 100 after the result callback, even when some values failed.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        /* store and remap value, after the writing check the correctness */
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                // mapping.get is the forward direction of the getKey lookup used when reading; a
                // value without a mapping is written as given.
                String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
                boolean noRemappedWrite = (remappedWriteVal == null);
                remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Writing ImplementDescription {0}, ImplementDescriptionValue {1}, value=='{2}'(unmapped:''{3}'')''", new Object[]{implDescription.identifier, valImplDescr.identifier, value.varValue, remappedWriteVal});
                }

                // After writing, the value is read back, mapped back with getKey and compared with
                // the original configuration value rather than the remapped one; the read-back
                // value is what goes into the result row.
                writeValue(getPort(), value.varName, remappedWriteVal);
                String loadedVal = readValue(getPort(), valImplDescr.identifier);
                String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = (mappedLoadedVal == null);
                mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;

                result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));

                // A mismatch also shows up when writeValue found no matching MAU type and only
                // logged it, because then the device keeps its previous setting.
                if (!mappedLoadedVal.equals(value.varValue)) {
                    String remappedWriteValMsg = noRemappedWrite ? "" : "(unmapped:'" + remappedWriteVal + "')";
                    String unmappedLoadedValMsg = noMappedLoaded ? "" : "(unmapped:'" + loadedVal + "')";
                    String warn = "For ImplementDescription: " + implDescription.identifier + ", ImplementDescriptionValue "
                            + valImplDescr.identifier + ", value '" + value.varValue + "'" + remappedWriteValMsg
                            + " was written but object returned value '" + mappedLoadedVal + "'" + unmappedLoadedValMsg;
                    LOGGER.warning(warn);
                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
                }
            } catch (ImplDescrValueNotFound ex) {
                // A variable without an implementation description is skipped and logged only at
                // FINE, with no status callback.
                if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(ex.toString());
            } catch (Exception ex) {
                Exception valImplLog = new Exception("Error while writing value: " + value.varName, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplLog));

                // Mirrors readDataRow: a detailed log entry plus a labelled warning for the status
                // callback, then the loop goes on with the next variable.
                Exception valImplEx = new Exception("${CM_ERROR_WRITING_IMPLEMENTATION}: ${" + implDescription.getConfigDescription().getConfigDescriptionValue(value.varName).label + "}", ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }

        // The result row holds read-back values only for variables that got through both the write
        // and the read without an exception.
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    }

    protected void writeValue(ModelContainer port, String identifier, String value) throws InterruptedException, SnmpException, NotConvertableException {
        if (identifier.equals(STR_PORT_SPEED_DUPLEX)) {

            // The code is decoded into speed and duplex strings, for example 4 gives
            // {"100","Full"}; an unknown code gives "UNKNOWN" for both.
            String[] speedAndDuplexStr = getSpeedAndDuplex(ConversionUtils.convertToInt(value, SPEED_UNKNOWN));

            String ifIndex = port.getProperty("PortIfIndex").getValue();
            String mauIndex = port.getProperty("PortMauIndex").getValue();
            // The list of supported MAU types comes back as a hex octet string; it is padded
            // before decoding so that short replies still yield at least 40 bits.
            String ifMauTypeListBitsVal = getAgent().getSnmpValUncaught("ifMauTypeListBits", ifIndex + "." + mauIndex).getValue();
            ifMauTypeListBitsVal = correctMauListBitsIfNeeded(ifMauTypeListBitsVal);
            List<String> availableOptions = getAvailableOptions(ifMauTypeListBitsVal);
            // For 100 and Full the pattern matches "b100baseTXFD", "b100baseFXFD", "b100baseT2FD"
            // or "b100baseT4"; whichever of these the port offers first in table order is chosen.
            String pattern = buildPattern(ConversionUtils.convertToInt(speedAndDuplexStr[0]), speedAndDuplexStr[1]);
            //the matchingOption can be null
            String matchingOption = getOptionFromAvailable(pattern, availableOptions);
            if (matchingOption != null) {
                // The chosen name always comes from the table, so the lookup finds its OID, which
                // becomes the new default type.
                String valToBeSet = getDot3MauTypeOid(matchingOption);
                getAgent().setSnmpValUncaught("ifMauDefaultType", ifIndex + "." + mauIndex, valToBeSet);
            } else {
                // An unsupported combination is only logged: no SNMP set happens and no exception
                // reaches writeData, where it surfaces only if the read-back value differs.
                String warn = "The combination of {0} - {1} is not supported by the port {2}";
                LOGGER.log(Level.WARNING, warn, new Object[]{speedAndDuplexStr[0], speedAndDuplexStr[1], ifIndex});
            }
        }
    }

    /**
     * The port model this performer works on; its PortIfIndex and PortMauIndex properties address
     * the SNMP MAU instance.
     */
    protected ModelContainer getPort() {
        return configObjHelper.getModelContainer();
    }

    /**
     * Returns 0 for speed 0, for a duplex other than Half or Full, or for any speed other than 10,
     * 100, 1000 and 10000. Example: (100, "Full") gives 4, and 10000 gives 7 for either duplex.
     */
    protected static int getSpeedDuplexValue(int speed, String duplexStr) {
        boolean halfDuplex = duplexStr.equals(HALF);
        boolean fullDuplex = duplexStr.equals(FULL);

        // halfDuplex == fullDuplex holds only when the string is neither Half nor Full, since it
        // cannot equal both.
        if (speed == 0 || (halfDuplex == fullDuplex)) {
            return 0;
        }

        if (speed == 10) {
            return halfDuplex ? SPEED_10_HALF : SPEED_10_FULL;
        }
        if (speed == 100) {
            return halfDuplex ? SPEED_100_HALF : SPEED_100_FULL;
        }
        if (speed == 1000) {
            return halfDuplex ? SPEED_1G_HALF : SPEED_1G_FULL;
        }
        if (speed == 10000) {
            return SPEED_10G_FULL;
        }
        return 0;
    }

    /**
     * A linear search of the name column that returns null for an unknown name.
     */
    private static String getDot3MauTypeOid(String optionString) {
        for (int i = 0; i < MASK_LENGTH; i++) {
            if (optionString.equals(AgentSnmpPortSpeedDuplexIfMauPerformer.MAU_TYPE_LIST_BITS_VALUES[i][0])) {
                return AgentSnmpPortSpeedDuplexIfMauPerformer.MAU_TYPE_LIST_BITS_VALUES[i][1];
            }
        }

        return null;
    }

    /**
     * The inverse of getSpeedDuplexValue for codes 1 to 7; the strings match HALF, FULL and the
     * speeds buildPattern accepts. Any other code, including 0, gives "UNKNOWN" twice.
     */
    protected static String[] getSpeedAndDuplex(int value) {
        String[] result = new String[2];
        switch (value) {
            case SPEED_10_FULL:
                result[0] = "10";
                result[1] = "Full";
                break;
            case SPEED_10_HALF:
                result[0] = "10";
                result[1] = "Half";
                break;
            case SPEED_100_FULL:
                result[0] = "100";
                result[1] = "Full";
                break;
            case SPEED_100_HALF:
                result[0] = "100";
                result[1] = "Half";
                break;
            case SPEED_1G_FULL:
                result[0] = "1000";
                result[1] = "Full";
                break;
            case SPEED_1G_HALF:
                result[0] = "1000";
                result[1] = "Half";
                break;
            case SPEED_10G_FULL:
                result[0] = "10000";
                result[1] = "Full";
                break;
            default:
                result[0] = "UNKNOWN";
                result[1] = "UNKNOWN";
                break;
        }
        return result;
    }

    /**
     * Appends "00" octets until there are five, so later decoding yields at least 40 bits.
     * Example: "40 00" has two octets and becomes "40 00 00 00 00"; input with five or more octets
     * is only trimmed. Octets must be separated by single spaces for the count to be right.
     */
    public static String correctMauListBitsIfNeeded (String ifMauTypeListBitsVal) {
    	final int RFC_COMPLIANT_LENGTH = 5;
    	//first remove spaces from the begin and from the end
        ifMauTypeListBitsVal = ifMauTypeListBitsVal.trim();
        //get all 8bit octets
        String[] octets = ifMauTypeListBitsVal.split(" ");
        int length = octets.length;
        int diff = RFC_COMPLIANT_LENGTH - length;
        if( diff > 0 ) {
        	StringBuilder sb = new StringBuilder(ifMauTypeListBitsVal);
        	for( int i = 0; i< diff; i++) {
        		// pad with empty octets
        		sb.append(" 00");
        	}
        	return sb.toString();
        }
        return ifMauTypeListBitsVal;
    }
    
    /**
     * Reads the hex string as a bit mask with the most significant bit as position 0 and returns
     * the table names of the set positions, in table order.
     */
    public static List<String> getAvailableOptions(String hexVal) {
        List<String> result = new ArrayList<>();
        hexVal = hexVal.replace(" ", "");
        // BigInteger drops leading zeros, so the binary string is shorter than the real width
        // whenever the leading hex digits have zero high bits.
        String mask = new BigInteger(hexVal, 16).toString(2);
        // The loop prepends diff minus one zeros, restoring exactly four bits per hex digit.
        // Example: "0008000000" has 10 digits and a 28-character binary form, so 12 zeros are
        // added; position 12 is then set, giving "b10baseFLHD".
        int diff = 4 * hexVal.length() + 1 - mask.length();
        for (int i = 1; i < diff; i++) {
            mask = "0" + mask;
        }    

        // With a five-octet value only the first 40 rows can appear; positions past MASK_LENGTH
        // are never read.
        for (int i = 0; i < mask.length() && i < MASK_LENGTH; i++) {
            if (mask.charAt(i) == '1') {
                result.add(AgentSnmpPortSpeedDuplexIfMauPerformer.MAU_TYPE_LIST_BITS_VALUES[i][0]);
            }
        }        
        return result;
    }
    
    /**
     * Builds a regex that getOptionFromAvailable matches against whole table names: a speed prefix
     * followed by a duplex suffix. Speed 10000 returns at once with a pattern accepting one to
     * three characters after "b10Gbase", such as "b10GbaseSR" or "b10GbaseLX4", whatever the
     * duplex.
     */
    public static String buildPattern(int speed, String duplex) {
        String result = "b";
            switch (speed) {
            case 10:
                result = "b10";
                break;
            case 100:
                result = "b100";
                break;
            case 1000:
                result = "b1000";
                break;
            case 10000:
                return "b10Gbase\\w{1,3}";
            // Other speeds keep the bare "b", giving patterns such as "bbase\w+FD" that no table
            // name matches, so writeValue finds no option.
            default:
                break;
        }
        
        // A duplex other than Half or Full adds no suffix, leaving a bare prefix such as "b100"
        // that matches no table name.
        if (duplex.equals(HALF)) {
            result += PATTERN_HALF;
            // Half duplex at 10 also accepts the names of rows 1 to 9 exactly, giving
            // "(?:b10base\w+HD)|(?:bAUI)|" and so on up to "(?:b10broad36)"; the trailing "|" left
            // by the loop is then removed.
            if (speed == 10) {
                StringBuilder sb = new StringBuilder("(?:");
                sb.append(result).append(")|");
                for (int i = 1; i < 10; i++) {
                    sb.append("(?:").append(AgentSnmpPortSpeedDuplexIfMauPerformer.MAU_TYPE_LIST_BITS_VALUES[i][0]).append(")|");
                }
                sb.deleteCharAt(sb.lastIndexOf("|"));
                result = sb.toString();
            }
        } else if (duplex.equals(FULL)) {
            result += PATTERN_FULL;
            // Full duplex at 100 also accepts row 14, "b100baseT4", as an exact alternative.
            if (speed == 100) {
                StringBuilder sb = new StringBuilder("(?:");
                sb.append(result).append(")|(?:").append(AgentSnmpPortSpeedDuplexIfMauPerformer.MAU_TYPE_LIST_BITS_VALUES[14][0]).append(")");
                result = sb.toString();
            }
        }
        
        return result;
    }
    
    //to match the subset
    public static String getOptionFromAvailable(String pattern, List<String> available) {
        // matches() requires the whole name to fit the pattern. The first match in list order,
        // which is table order, wins: at 10 Half with both bAUI and b10baseTHD available, bAUI is
        // returned. Null comes back when nothing matches or the list is empty.
        Pattern patt = Pattern.compile(pattern);
        for (String currentChoice : available) {
            Matcher mat = patt.matcher(currentChoice);
            if (mat.matches()) {
                return currentChoice;
            }
        }
        return null;
    }

}
