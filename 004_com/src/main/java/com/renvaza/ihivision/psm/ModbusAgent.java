package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.SystemPropertyHelper;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import modbus.identity.MBBasicDeviceIdentityInterface;
import modbus.identity.MBReadIdentity;
import modbus.identity.MBRegularDeviceIdentityInterface;

public class ModbusAgent {

    private final static Logger LOGGER = LogHelper.getMyLogger(ModbusAgent.class);

    /**
     * Class fields
     */
    private String ipAddr = ""; 	        // Holds the IP address.

    /**
     * Stored as a signed byte. -1 carries the same bits as unsigned id 255 and passes through
     * getMbDestinationIdByte unchanged.
     */
    private static final byte MB_DESTINATION_ID = -1;

    /**
     * Read once when the class loads; changing the system property later has no effect on any
     * ModbusAgent.
     */
    private static final boolean MODBUS_PROTOCOL_DISABLED = (boolean) SystemPropertyHelper
                                                            .isSystemPropertySet("ihv.protocols.modbus.disable", true, false);

    /**
     * Constructor.
     * <p>
     * @param  ipAddr The Device IP address
     */
    public ModbusAgent(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    /**
     * Check the reachability of the device via Modbus TCP/IP if the device is
     * supporting this protocol.
     * Some Renvaza IO devices which are Modbus masters in others test devices. (e.g. the
     * MMS6230-2G).
     *
     * @return <code>true</code> if the device is Modbus TCP/IP reachable and
     *         <code>false</code> if not. All error conditions return <code>false</code>.
     */
    public boolean modbusTcpReachable() {
        return modbusTcpReachable(MB_DESTINATION_ID);
    }

    /**
     * Check the reachability of the device via Modbus TCP/IP if the device is
     * supporting this protocol.
     * Some Renvaza IO devices which are Modbus masters in others test devices. (e.g. the
     * MMS6230-2G).
     * <p>
     * @param destinationId MB destination id
     * @return <code>true</code> if the device is Modbus TCP/IP reachable and
     *         <code>false</code> if not. All error conditions return <code>false</code>.
     */
    public boolean modbusTcpReachable(int destinationId) {
        // When disabled, no connection is opened and the device counts as unreachable.
        if (MODBUS_PROTOCOL_DISABLED) {
            return false;
        }

        try {
            boolean isAlive = false;
            MBReadIdentity modbusIdentity = new MBReadIdentity(ipAddr);
            MBBasicDeviceIdentityInterface info;
            try {
                info = modbusIdentity.readIdentification(getMbDestinationIdByte(destinationId),
                                                  MBReadIdentity.INFO_TYPE.READ_BASIC);
            } finally {
                modbusIdentity.close();
            }
            // A reply counts only if at least one of vendor name, product code or revision is
            // present. An empty identification is treated as not reachable.
            if ((info != null)
                    && ((info.getVendorName() != null)
                        || (info.getProductCode() != null)
                        || (info.getMajorMinorRevision() != null))) isAlive = true;

            return isAlive;

        } catch (IllegalArgumentException e) {
            // Exceptions are only logged at INFO and fall through to the false result below.
            LOGGER.log(Level.INFO, "IP addr: {0}, IllegalArgumentException: {1}", new Object[] {ipAddr, e});

        } catch (IOException e) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IOException: {1}", new Object[] {ipAddr, e});

        } catch (Exception e) {
            LOGGER.log(Level.INFO, "IP addr: {0}, Exception: {1}", new Object[] {ipAddr, e});
        }

        // All error cases end up here
        return false;
    }

    /**
     * Returns the modbus ids including the product name. There is no other
     * hardware identification in the modbus protocol.
     *
     * @param basic retrieve the basic or regular device identity fields
     * @return the modbus id container. Entries without an available id are
     * <code>null</code>.
     */
    String[] modbusTcpReadDeviceIdentity(boolean basic) {
        return modbusTcpReadDeviceIdentity(basic, MB_DESTINATION_ID);
    }

    /**
     * Returns the modbus ids including the product name. There is no other
     * hardware identification in the modbus protocol.
     * <p>
     * @param basic          retrieve the basic or regular device identity fields
     * @param destinationId  MB destination id
     * @return the modbus id container. Entries without an available id are
     * <code>null</code>.
     */
    String[] modbusTcpReadDeviceIdentity(boolean basic, int destinationId) {

        // The layout is fixed: 0 is vendor, 1 is product code and 2 is revision, while 3 to 7 come
        // only from a regular identity. Slots never filled stay null.
        String[] identity = new String[8];

        if (MODBUS_PROTOCOL_DISABLED) {
            return identity;  // array will be filled with nulls
        }

        try {
            MBReadIdentity modbusIdentity = new MBReadIdentity(ipAddr);
            try {
            MBBasicDeviceIdentityInterface info = modbusIdentity.readIdentification(getMbDestinationIdByte(destinationId),
                                                  basic
                                                  ? MBReadIdentity.INFO_TYPE.READ_BASIC
                                                  : MBReadIdentity.INFO_TYPE.READ_REGULAR);
            if (info != null) {
                identity[0] = info.getVendorName();
                identity[1] = info.getProductCode();
                identity[2] = info.getMajorMinorRevision();
                // If the returned object is only a basic identity, slots 3 to 7 stay null.
                if (info instanceof MBRegularDeviceIdentityInterface) {
                    MBRegularDeviceIdentityInterface regularInfo = (MBRegularDeviceIdentityInterface)info;
                    identity[3] = regularInfo.getVendorUrl();
                    identity[4] = regularInfo.getProductName();
                    identity[5] = regularInfo.getModelName();
                    identity[6] = regularInfo.getUserApplicationName();
                    identity[7] = Short.toString(regularInfo.getProtocolVersion());
                }
            }
            } finally {
                modbusIdentity.close();
            }

        } catch (IllegalArgumentException e) {
            // Slots assigned before the failure keep their values, so a partly filled array can be
            // returned.
            LOGGER.log(Level.INFO, "IP addr: {0}, IllegalArgumentException: {1}", new Object[] {ipAddr, e});

        } catch (IOException e) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IOException: {1}", new Object[] {ipAddr, e});

        } catch (Exception e) {
            LOGGER.log(Level.INFO, "IP addr: {0}, Exception: {1}", new Object[] {ipAddr, e});
        }

        return identity;
    }

    /**
     * Ids 128 to 255 become -128 to -1 with the same bits; for example, 200 becomes -56 (0xC8).
     * For any other value, the cast keeps only the low 8 bits.
     */
    private static byte getMbDestinationIdByte(int id) {
        // Unsigned unit ids above 127 are mapped onto the signed byte range
        if (id > Byte.MAX_VALUE) id -= 256;
        return (byte)id;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }
}
