/*
 * Probes one IP address over Modbus TCP by requesting the device identification, and turns the
 * answer into either a reachability flag or an eight-slot string array. Both entry points have an
 * overload that supplies the default destination id -1, which getMbDestinationIdByte turns into
 * the byte sent as unit identifier. Each request opens an MBReadIdentity on the current ipAddr and
 * closes it in a finally block. Every exception is caught and logged at INFO, so callers get false
 * or null entries on failure rather than an exception.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.SystemPropertyHelper;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import modbus.identity.MBBasicDeviceIdentityInterface;
import modbus.identity.MBReadIdentity;
import modbus.identity.MBRegularDeviceIdentityInterface;

/**
 * One Modbus agent
 */
public class ModbusAgent {

    /* Class constants first. */
    private static final Logger LOGGER = LogHelper.getMyLogger(ModbusAgent.class);
    /**
     * Default unit identifier; as a byte, -1 has the same bit pattern as 255.
     */
    private static final byte MB_DESTINATION_ID = -1;
    private String ipAddr = "";
    /**
     * Read once when the class loads, so changing the property later has no effect until the JVM
     * restarts; when true both probe methods return before creating any connection.
     */
    private static final boolean MODBUS_PROTOCOL_DISABLED = SystemPropertyHelper.isSystemPropertySet("ihv.protocols.modbus.disable", true, false);
    
    /**
     * Agent creation.
     * @param ipAddr
     */
    public ModbusAgent(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public boolean modbusTcpReachable() {
        return modbusTcpReachable(MB_DESTINATION_ID);
    }

    public boolean modbusTcpReachable(int mbDestinationId) {

        if (MODBUS_PROTOCOL_DISABLED) {
            return false;
        }
        
        boolean response = false;
        try {
            MBReadIdentity readIdent = new MBReadIdentity(ipAddr);
            MBBasicDeviceIdentityInterface ident;
            try {
                ident = readIdent.readIdentification(getMbDestinationIdByte(mbDestinationId), MBReadIdentity.INFO_TYPE.READ_BASIC);
            } finally {
                // Closing in finally releases the connection even when readIdentification throws;
                // that exception still reaches the catch blocks below.
                readIdent.close();
            }
            // Any one of the three basic identity fields being present counts as a live Modbus
            // device; an answer with all three null is treated as unreachable.
            if (ident != null && (ident.getVendorName() != null || ident.getProductCode() != null || ident.getMajorMinorRevision() != null)) {
                response = true;
            }
        } catch (IllegalArgumentException ae) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IllegalArgumentException: {1}", new Object[]{ipAddr, ae});
        } catch (IOException ioe) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IOException: {1}", new Object[]{ipAddr, ioe});
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "IP addr: {0}, Exception: {1}", new Object[]{ipAddr, ex});
        }
        
        return response;
    }

    String[] modbusTcpReadDeviceIdentity(boolean requestBasic) {
        return modbusTcpReadDeviceIdentity(requestBasic, MB_DESTINATION_ID);
    }

    String[] modbusTcpReadDeviceIdentity(boolean requestBasic, int mbDestinationId) {

        // Slots 0-2 hold vendor name, product code and revision; slots 3-7 hold URL, product name,
        // model name, user application name and protocol version. Unfilled slots stay null, and
        // all of them do when disabled or on failure.
        String modbusIdentityValues[] = new String[8];

        if (MODBUS_PROTOCOL_DISABLED) {
            return modbusIdentityValues;
        }
        
        try {
            MBReadIdentity readIdent = new MBReadIdentity(ipAddr); 
            MBBasicDeviceIdentityInterface ident;
            try {
                ident = readIdent.readIdentification(getMbDestinationIdByte(mbDestinationId), requestBasic ? MBReadIdentity.INFO_TYPE.READ_BASIC : MBReadIdentity.INFO_TYPE.READ_REGULAR);
            } finally {
                readIdent.close();
            }
            if (ident != null) {
                modbusIdentityValues[0] = ident.getVendorName();
                modbusIdentityValues[1] = ident.getProductCode();
                modbusIdentityValues[2] = ident.getMajorMinorRevision();
                // A basic-only answer, or any object not implementing the regular interface,
                // leaves slots 3-7 null even when requestBasic was false.
                if (ident instanceof MBRegularDeviceIdentityInterface) {
                    MBRegularDeviceIdentityInterface rIdent = (MBRegularDeviceIdentityInterface) ident;
                    modbusIdentityValues[3] = rIdent.getVendorUrl();
                    modbusIdentityValues[4] = rIdent.getProductName();
                    modbusIdentityValues[5] = rIdent.getModelName();
                    modbusIdentityValues[6] = rIdent.getUserApplicationName();
                    modbusIdentityValues[7] = Short.toString(rIdent.getProtocolVersion());
                }
            }
        } catch (IllegalArgumentException ae) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IllegalArgumentException: {1}", new Object[]{ipAddr, ae});
        } catch (IOException ioe) {
            LOGGER.log(Level.INFO, "IP addr: {0}, IOException: {1}", new Object[]{ipAddr, ioe});
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "IP addr: {0}, Exception: {1}", new Object[]{ipAddr, ex});
        }
        return modbusIdentityValues;
    }

    private static byte getMbDestinationIdByte(int mbDestinationId) {
        // Maps the unsigned range onto Java's signed byte: for example 255 becomes -1 and 128
        // becomes -128, while 0..127 and negative values pass to the cast unchanged.
        if (mbDestinationId > 127) {
            mbDestinationId -= 256;
        }

        return (byte) mbDestinationId;
    }   
    
    /**
     * Get IP address of this agent.
     * @return
     */
    public String getIpAddr() {
        return ipAddr;
    }
    
    /**
     * Set IP address of this agent.
     * @param ipAddr
     */
    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }
}
