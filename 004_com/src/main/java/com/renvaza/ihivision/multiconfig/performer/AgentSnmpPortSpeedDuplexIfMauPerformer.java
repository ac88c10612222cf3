package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultData;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusData;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ValueEntry;
import com.renvaza.multiconfig.model.callback.data.Action;
import com.renvaza.multiconfig.model.callback.data.Status;
import com.renvaza.multiconfig.model.impl.ImplDescrValue;
import com.renvaza.multiconfig.model.values.ValueContainer;
import com.renvaza.multiconfig.model.values.ValueRow;
import com.renvaza.multiconfig.model.values.ValueTable;
import com.renvaza.multiconfig.model.values.factory.ValueRowFactory;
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
 * This class extend behaviour of AgentSnmpPerformer to write/read Port Speed/duplex over ifMauType MIB.
 */
public class AgentSnmpPortSpeedDuplexIfMauPerformer extends AgentSnmpPerformer {

    private static final Logger LOGGER = Logger.getLogger(AgentSnmpPortSpeedDuplexIfMauPerformer.class.getName());

    /** The property we intercept. */
    protected static final String STR_PORT_SPEED_DUPLEX = "PortSpeedDuplex";
    /** The half string. */
    protected static final String HALF = "Half";
    /** The full string. */
    protected static final String FULL = "Full";
    /** The speed_unknown constant.*/
    private static final int SPEED_UNKNOWN = 0;
    /** The speed_10_half constant.*/
    private static final int SPEED_10_HALF = 1;
    /** The speed_10_full constant.*/
    private static final int SPEED_10_FULL = 2;
    /** The speed_100_half constant.*/
    private static final int SPEED_100_HALF = 3;
    /** The speed_100_full constant.*/
    private static final int SPEED_100_FULL = 4;
    /** The speed_1g_half constant.*/
    private static final int SPEED_1G_HALF = 5;
    /** The speed_1g_full constant.*/
    private static final int SPEED_1G_FULL = 6;
    /** The speed_10g_full constant.*/
    private static final int SPEED_10G_FULL = 7;

    /** The patterns to extract half duplex interfaces. */
    private static final String PATTERN_HALF = "base\\w+HD";
    /** The patterns to extract full duplex interfaces. */
    private static final String PATTERN_FULL = "base\\w+FD";
    /** The MAU type labels of ifMauTypeListBits with their DOT3-MAU-MIB OIDs. */
    public static final String [][] MAU_TYPE_LIST_BITS_VALUES = {
        // entries with value 0.0 are not implemented/supported
        { "bOther", "0.0" },
        { "bAUI", "1.3.6.1.2.1.26.4.1" },
        { "b10base5", "1.3.6.1.2.1.26.4.2" },
        { "bFoirl", "1.3.6.1.2.1.26.4.3" },
        { "b10base2", "1.3.6.1.2.1.26.4.4" },
        { "b10baseT", "1.3.6.1.2.1.26.4.5" },
        { "b10baseFP", "1.3.6.1.2.1.26.4.6" },
        { "b10baseFB", "1.3.6.1.2.1.26.4.7" },
        { "b10baseFL", "1.3.6.1.2.1.26.4.8" },
        { "b10broad36", "1.3.6.1.2.1.26.4.9" },
        { "b10baseTHD", "1.3.6.1.2.1.26.4.10" },
        { "b10baseTFD", "1.3.6.1.2.1.26.4.11" },
        { "b10baseFLHD", "1.3.6.1.2.1.26.4.12" },
        { "b10baseFLFD", "1.3.6.1.2.1.26.4.13" },
        { "b100baseT4", "1.3.6.1.2.1.26.4.14" },
        { "b100baseTXHD", "1.3.6.1.2.1.26.4.15" },
        { "b100baseTXFD", "1.3.6.1.2.1.26.4.16" },
        { "b100baseFXHD", "1.3.6.1.2.1.26.4.17" },
        { "b100baseFXFD", "1.3.6.1.2.1.26.4.18" },
        { "b100baseT2HD", "1.3.6.1.2.1.26.4.19" },
        { "b100baseT2FD", "1.3.6.1.2.1.26.4.20" },
        { "b1000baseXHD", "1.3.6.1.2.1.26.4.21" },
        { "b1000baseXFD", "1.3.6.1.2.1.26.4.22" },
        { "b1000baseLXHD", "1.3.6.1.2.1.26.4.23" },
        { "b1000baseLXFD", "1.3.6.1.2.1.26.4.24" },
        { "b1000baseSXHD", "1.3.6.1.2.1.26.4.25" },
        { "b1000baseSXFD", "1.3.6.1.2.1.26.4.26" },
        { "b1000baseCXHD", "1.3.6.1.2.1.26.4.27" },
        { "b1000baseCXFD", "1.3.6.1.2.1.26.4.28" },
        { "b1000baseTHD", "1.3.6.1.2.1.26.4.29" },
        { "b1000baseTFD", "1.3.6.1.2.1.26.4.30" },
        { "b10GbaseX", "1.3.6.1.2.1.26.4.31" },
        { "b10GbaseLX4", "1.3.6.1.2.1.26.4.32" },
        { "b10GbaseR", "1.3.6.1.2.1.26.4.33" },
        { "b10GbaseER", "1.3.6.1.2.1.26.4.34" },
        { "b10GbaseLR", "1.3.6.1.2.1.26.4.35" },
        { "b10GbaseSR", "1.3.6.1.2.1.26.4.36" },
        { "b10GbaseW", "1.3.6.1.2.1.26.4.37" },
        { "b10GbaseEW", "1.3.6.1.2.1.26.4.38" },
        { "b10GbaseLW", "1.3.6.1.2.1.26.4.39" },
        { "b10GbaseSW", "1.3.6.1.2.1.26.4.40" } };

    /** The number of entries in MAU_TYPE_LIST_BITS_VALUES. */
    public static final int MASK_LENGTH = MAU_TYPE_LIST_BITS_VALUES.length;

    @Override
    protected ValueRow readDataRow() {
        getAgent();

        ValueRow valueRow = ValueRowFactory.createRow();

        for (ImplDescrValue implDescrValue : implDescription) {
            try {
                String value = readValue(getPort(), implDescrValue.name);
                
                // get the @label for the value
                String mappedValue = implDescrValue.valueMap.getKey(value);
                
                // some output is better not touched!
                if ( mappedValue == null ) {
                	// A value with no label in the map is passed on raw.
                	mappedValue = value;
                }

                valueRow.add(new ValueEntry(implDescrValue.name, mappedValue));

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Reading ImplementDescription {0}, ImplementDescriptionValue {1}, value==''{2}(unmapped:''{3}'')''", //$NON-NLS-1$
                            new Object[] { implDescription.name, implDescrValue.name, mappedValue, value });
                }
            } catch (Exception e) {
                Exception e2 = new Exception("Error while reading ImplementDescriptionValue: " + implDescrValue.name, e); //$NON-NLS-1$
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e2));
                Exception e3 = new Exception(
                        "${CM_ERROR_READING_IMPLEMENTATION}: ${" + implDescription.getDefinition().getEntry(implDescrValue.name).labelKey + "}", e); //$NON-NLS-1$//$NON-NLS-2$

                // A failing value becomes a warning, and the row is still returned with the other
                // values.
                performerStatusCBSupport.fireCBData(new PerformerStatusData(this, Action.ACTION_READ, Status.STATUS_WARNING,
                        0, e3));
            }
        }
        return valueRow;
    }

    /**
     * This method reads the default port speed/duplex if the oid value is the port speed/duplex property.
     * @param port The port to read.
     * @param oid The oid value
     * @return The readed value.
     * @throws InterruptedException If something goes wrong while interrupting.
     * @throws SnmpException If an SNMP-Error occurs.
     */
    protected String readValue(ModelContainer port, String oid) throws InterruptedException, SnmpException {
        String retVal = null;
        // Only PortSpeedDuplex is read here; for any other name null is returned.
        if (oid.equals(STR_PORT_SPEED_DUPLEX)) {
            String portIfIndex = port.getProperty("PortIfIndex").getValue();
            String portMauIndex = port.getProperty("PortMauIndex").getValue();
            String MauType = getAgent().getSnmpValUncaught("ifMauDefaultType",
                    portIfIndex + "." + portMauIndex).getValue();
            final String speed= Agent.getMauSpeed(MauType);
            final String duplex=Agent.getMauDuplex(MauType);
            // An unparsable speed converts to 0, which getSpeedDuplexValue reports as
            // SPEED_UNKNOWN (0). Example: speed "100" with "Full" gives "4".
            retVal = Integer.toString(getSpeedDuplexValue(ConversionUtils.convertToInt(speed, 0), duplex));
        }
        return retVal;
    }

    @Override
    public void writeData(ValueContainer valueContainer, ValueContainer prevValueContainer) {
        getAgent();
        ValueTable values = valueContainer.getValueTable();

        performerStatusCBSupport.fireCBData(new PerformerStatusData(this, Action.ACTION_WRITE, Status.STATUS_BUSY,
                0));

        // wanted to see the values that were realy written (with the mapped value...)
        ValueRow valueRow = ValueRowFactory.createRow();
        
        for (ConfigValue value : values.getValues()) {
            // write all values from table
            try {
                ImplDescrValue implDescrValue = implDescription.getValue(value.name);
                

                // Mapping
                // OIDValue represents target value (the value that will be sent to out...)
                String OIDValue = implDescrValue.valueMap.get(value.value);
                // If required oid value is not found in the table so we keep the value unmapped.
                boolean isUnmapped = (OIDValue == null);
                if (isUnmapped) {
                	// keep the 'old' value
                    OIDValue = value.value;
                } 
                
                // for logging
                final String unmappedStr = isUnmapped ? "" : "(unmapped:'"+OIDValue+"')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Writing ImplementDescription {0}, ImplementDescriptionValue {1}, value=='{2}'(unmapped:''{3}'')''", //$NON-NLS-1$
                            new Object[] { implDescription.name, implDescrValue.name, value.value, OIDValue });
                }
                
                writeValue(getPort(), value.name, OIDValue);

                // Now check the value (maybe the mapping was incomplete - so it could be not nice...)
                String val = readValue(getPort(), implDescrValue.name);
                // val is the unlabeled one (e.g. "65")

                // get the @label for the value
                String lVal = implDescrValue.valueMap.getKey(val);

                // some output is better not touched!
                final boolean isNotRemapped = (lVal == null); 
                if (isNotRemapped ) {
                	lVal = val;
                }
                
                valueRow.add(new ValueEntry(implDescrValue.name, lVal));
                
                // A difference between the read-back label and the requested value is reported as
                // a warning, not an error, and the loop goes on.
                if (!lVal.equals(value.value)) {
                	final String remappedStr = isNotRemapped ? "" : "(unmapped:'"+val+"')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                	LOGGER.warning("For ImplementDescription: " + implDescription.name + ", ImplementDescriptionValue " //$NON-NLS-1$ //$NON-NLS-2$
                            + implDescrValue.name + ", value '" + value.value + "'"+unmappedStr+" was written but object returned value '" + lVal + "'"+remappedStr); //$NON-NLS-1$ //$NON-NLS-2$
                    
                    performerStatusCBSupport.fireCBData(new PerformerStatusData(this, Action.ACTION_WRITE,
                            Status.STATUS_WARNING, 0, "For ImplementDescription: " + implDescription.name
                                    + ", ImplementDescriptionValue " + implDescrValue.name + ", value '" + value.value + "'"+unmappedStr+" was written but object returned value '"
                                    + lVal + "'"+remappedStr)); //$NON-NLS-1$
                }
            } catch (ImplDescrValueNotFound ide) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ide.toString());
                }
                // A value the description does not define is skipped quietly.
                continue;
            } catch (Exception e) {
                Exception e2 = new Exception("Error while writing value: " + value.name, e); //$NON-NLS-1$
                
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e2));
                Exception ei = new Exception("${CM_ERROR_WRITING_IMPLEMENTATION}: ${" //$NON-NLS-1$
                        + implDescription.getDefinition().getEntry(value.name).labelKey + "}", e); //$NON-NLS-1$
                
                // A failed value is reported as a warning, and the remaining values are still
                // written.
                performerStatusCBSupport.fireCBData(new PerformerStatusData(this, Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, ei));
            }
        }

        // create result with the values that were realy written... 
        performerResultCBSupport.fireCBData(new PerformerResultData(this, valueRow,
                Action.ACTION_WRITE));
        
        
        // OK at 100 is sent even when some values produced warnings.
        performerStatusCBSupport.fireCBData(new PerformerStatusData(this, Action.ACTION_WRITE,
                Status.STATUS_OK, 100));
    }

    /**
     * This method writes/configures the default port speed/duplex
     * @param port The port to write.
     * @param oid The oid value
     * @param newValue The value to write.
     * @throws InterruptedException If something goes wrong while interrupting.
     * @throws SnmpException If an SNMP-Error occurs.
     * @throws NotConvertableException If type of value is not right.
     */
    protected void writeValue(ModelContainer port, String oid, String newValue) throws InterruptedException,
            SnmpException, NotConvertableException {

        // Only PortSpeedDuplex is written here; any other name is ignored without error.
        if (oid.equals(STR_PORT_SPEED_DUPLEX)) {
            
            // get the speed and duplex for the "newValue"
            String[] speedAndDuplex = getSpeedAndDuplex(ConversionUtils.convertToInt(newValue, 0));

            String portIfIndex = port.getProperty("PortIfIndex").getValue();
            String portMauIndex = port.getProperty("PortMauIndex").getValue();
            
            // The port's supported MAU types are read first so that only a type the device lists
            // is written to ifMauDefaultType. Both objects are indexed by ifIndex.mauIndex.
            String sValue = getAgent().getSnmpValUncaught("ifMauTypeListBits",
                    portIfIndex + "." + portMauIndex).getValue();
            
            List<String> avail = getAvailableOptions(
                    correctMauListBitsIfNeeded(sValue));
            
            final String ret = getOptionFromAvailable(buildPattern(ConversionUtils.convertToInt(speedAndDuplex[0]), speedAndDuplex[1]), avail);
            
            // With no supported match nothing is sent and only a warning is logged. The read-back
            // in writeData then sees the unchanged value.
            if (ret != null) {
                // ret is a label taken from the table, so this lookup finds its OID.
                String dot3MauTypeOid = getDot3MauTypeOid(ret); 
                getAgent().setSnmpValUncaught("ifMauDefaultType",
                        portIfIndex + "." + portMauIndex, dot3MauTypeOid);
            } else {
                LOGGER.log(Level.WARNING, "The combination of {0} - {1} is not supported by the port {2}", new Object[] { speedAndDuplex[0], speedAndDuplex[1], portIfIndex });
            }
        } 
    }

    /**
     * This method returns the model container of the port.
     * @return port
     */
    protected ModelContainer getPort() {
        return configObjHelper.getModelContainer();
    }

    /**
     * This method converts speed and duplex to its mapping value in combobox.
     * @param speed Interface speed.
     * @param duplex Interface duplex mode ("Half" or "Full").
     * @return Mapped value speed-duplex for combobox.
     */
    protected static int getSpeedDuplexValue(int speed, String duplex) {

        boolean isHalf = duplex.equals(HALF);
        boolean isFull = duplex.equals(FULL);

        // isHalf == isFull holds when duplex is neither "Half" nor "Full"; both cannot be true at
        // once. A null duplex throws.
        if (speed == 0 || isHalf == isFull) {
            // it is unknown, that the link is half duplex OR full duplex
            // both false result in same code
            return SPEED_UNKNOWN;
        }

        int value = SPEED_UNKNOWN;

        if (speed == 10) {
            // Speed 10
            value = isHalf ? SPEED_10_HALF : SPEED_10_FULL;
        } else if (speed == 100) {
            // Speed 100
            value = isHalf ? SPEED_100_HALF : SPEED_100_FULL;
        } else if (speed == 1000) {
            // Speed 1000
            value = isHalf ? SPEED_1G_HALF : SPEED_1G_FULL;
        } else if (speed == 10000) {
            // Speed 10000
            value = SPEED_10G_FULL;
        }

        return value;
    }

    /**
     * This method returns (for the given label of Labels in  MAU_TYPE_LIST_BITS_VALUES list) corresponding DOT3-MAU-MIB OID
     * @param label 
     * @return DOT3-MAU-MIB OID
     */
    private static String getDot3MauTypeOid(String label) {
        for (int pos = 0; pos < MASK_LENGTH; pos++) {
            if (label.equals(MAU_TYPE_LIST_BITS_VALUES[pos][0])) {
                return MAU_TYPE_LIST_BITS_VALUES[pos][1];
            }
        }
        // Returns null for a label that is not in the table.
        return null;
    }

    /**
     * This method converts the given value to speed and duplex
     * @param value
     * @return array of speed and duplex
     */
    protected static String[] getSpeedAndDuplex(int value) {
        // These codes are the inverse of getSpeedDuplexValue and must stay in step with the SPEED_
        // constants. Any other value, including 0, yields "UNKNOWN" for both parts.
        String[] speedAndDuplex = new String[2];
        switch (value) {
            case 1 :
                speedAndDuplex[0] = "10";
                speedAndDuplex[1] = HALF;
                break;
            case 2 :
                speedAndDuplex[0] = "10";
                speedAndDuplex[1] = FULL;
                break;
            case 3 :
                speedAndDuplex[0] = "100";
                speedAndDuplex[1] = HALF;
                break;
            case 4 :
                speedAndDuplex[0] = "100";
                speedAndDuplex[1] = FULL;
                break;
            case 5 :
                speedAndDuplex[0] = "1000";
                speedAndDuplex[1] = HALF;
                break;
            case 6 :
                speedAndDuplex[0] = "1000";
                speedAndDuplex[1] = FULL;
                break;
            case 7 :
                speedAndDuplex[0] = "10000";
                speedAndDuplex[1] = FULL;
                break;
            default :
                speedAndDuplex[0] = "UNKNOWN";
                speedAndDuplex[1] = "UNKNOWN";
        }
        return speedAndDuplex;
    }

    /**
     * This method returns correct -snmp result.
     * @param snmpResult of snmp calls.
     * @return Fixed snmp resutl.
     */
    public static String correctMauListBitsIfNeeded(String snmpResult) {
        // A shorter reply is padded with trailing zero bytes so that each bit keeps its position,
        // e.g. "40 00" becomes "40 00 00 00 00". Unpadded, 0x4000 would be read as a 15-bit number
        // and its bits would land on the wrong table entries. A longer reply is left as it is.
        final int desiredBytesCount = 5; // should contain 5 HEX bytes
        String ret = snmpResult.trim();
        // Bytes are expected to be separated by single spaces. An empty reply counts as one byte
        // and becomes " 00 00 00 00"; getAvailableOptions strips the spaces.
        String[] bytes = ret.split(" ");
        int missingBytes = desiredBytesCount - bytes.length;
        if (missingBytes > 0) {
            StringBuilder sb = new StringBuilder(ret);
            for (int i = 0; i < missingBytes; i++) {
                sb.append(" 00");
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * This method gets available options from ifMauTypeListBits snmp read string.
     * @param sValue The read value.
     * @return Available option which can be set for port.
     */
    public static List<String> getAvailableOptions(String sValue) {
        List<String> availableList = new ArrayList<String>();
        sValue = sValue.replace(" ", "");
        // The bytes are read as one big-endian number, so the high bit of the first byte becomes
        // bit position 0. BigInteger drops leading zeros, and the padding below has to restore
        // them.
        BigInteger bigInteger = new BigInteger(sValue, 16);
        String mask = bigInteger.toString(2);
        // The mask is padded to four bits per hex digit, and to at least 40 characters, which is
        // the five bytes of bits.
        final int diff = Math.max(sValue.length() * 4, MASK_LENGTH - 1) - mask.length();
        if (diff > 0) {
            StringBuilder maskSB = new StringBuilder();
            for (int i = 0; i < diff; i++) {
                maskSB.append("0");
            }
            maskSB.append(mask);
            mask = maskSB.toString();
        }
        // Character pos of the mask selects table entry pos. Example: "00 00 40 00 00" gives hex
        // 400000, which is 23 binary digits; 17 zeros are prepended, the 1 sits at pos 17, and
        // b100baseFXHD is offered. An all-zero value offers nothing.
        for (int pos = 0; pos < mask.length() && pos < MASK_LENGTH; pos++) {
            if (mask.charAt(pos) == '1') {
                availableList.add(MAU_TYPE_LIST_BITS_VALUES[pos][0]);
            } 
        }
        return availableList;
    }

    /**
     * This method build pattern for option from current speed and duplex.
     * @param speed The interface speed.
     * @param duplex The interface duplex mode (HALF/FULL).
     * @return The Built pattern.
     */
    public static String buildPattern(int speed, String duplex) {
        // The result must match a whole label. Example: 100 with "Full" gives
        // "(?:b100base\w+FD)|(?:b100baseT4)", and 10000 gives "b10Gbase\w{1,3}" whatever the
        // duplex.
        String option = "b";
        switch (speed) {
            case 10 :
                option += "10";
                break;
            case 100 :
                option += "100";
                break;
            case 1000 :
                option += "1000";
                break;
            // This returns early because the 10 Gb labels carry no HD/FD suffix, so no duplex part
            // may be appended.
            case 10000 :
                option += "10Gbase\\w{1,3}";
                return option;
            // Any other speed leaves only "b", so the pattern becomes "bbase\w+HD" or "bbase\w+FD"
            // and matches no label.
            default :
                break;
        }
        if (duplex.equals(HALF)) {
            option += PATTERN_HALF;
            // The 10 Mb types without a duplex suffix (table entries 1 to 9, bAUI to b10broad36)
            // are accepted as half duplex.
            if (speed == 10) {
                StringBuilder stringBuilder = new StringBuilder("(?:");
                stringBuilder.append(option).append(")|");
                for (int i = 1; i < 10; i++) {
                    stringBuilder.append("(?:").append(MAU_TYPE_LIST_BITS_VALUES[i][0]).append(")|");
                }
                // This removes the trailing "|" left by the loop, so the alternation does not end
                // in an empty branch.
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("|"));
                option = stringBuilder.toString();
            }
        } else if (duplex.equals(FULL)) {
            option += PATTERN_FULL;
            // b100baseT4 (entry 14) has no duplex suffix and is accepted as 100 full duplex.
            if (speed == 100) {
                StringBuilder stringBuilder = new StringBuilder("(?:");
                stringBuilder.append(option).append(")|(?:").append(MAU_TYPE_LIST_BITS_VALUES[14][0]).append(")");
                option = stringBuilder.toString();
            }
        }
        return option;
    }

    /**
     * This method get the right option from available options.
     * @param pattern Pattern to extract correct configuration value.
     * @param availableList List of possible configuration values.
     * @return Correct configuration value.
     */
    public static String getOptionFromAvailable(String pattern, List<String> availableList) {
        final Pattern p = Pattern.compile(pattern);
        // The first match in list order wins. The list follows table order, so for 100 full
        // b100baseT4 is chosen over b100baseTXFD, which in turn beats b100baseFXFD.
        for (String avail : availableList) {
            Matcher m = p.matcher(avail);
            if (m.matches()) {
                return avail;
            }
        }
        return null;
    }
}
