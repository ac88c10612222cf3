/*
 * Command-line test that takes its arguments as pairs of host and Modbus destination id. For each
 * pair it opens an MBReadIdentity connection, then reads the Basic identity, the Regular identity
 * and the Ethernet statistics in that order over the same connection, and prints every field. The
 * overloaded display methods print one labelled value per line, formatted by type, and print null
 * for any value the device never sent. An exception on one pair is printed and the loop goes on to
 * the next pair.
 */
import java.io.IOException;
import java.net.InetAddress;

import modbus.identity.MBBasicDeviceIdentityInterface;
import modbus.identity.MBEthernetStatisticsInterface;
import modbus.identity.MBReadIdentity;
import modbus.identity.MBRegularDeviceIdentityInterface;

/**
 * Modbus/TCP client
 * 
 * @category Modbus/TCP
 */
public class MBClientTest {
    public static void main(String[] args) {
        // Arguments are read two at a time. With an odd count the last host has no id, so
        // args[index + 1] throws ArrayIndexOutOfBoundsException, and the general catch prints it.
        for (int index = 0; index < args.length; index += 2) {
            try {
                String host = args[index];
                // The id is parsed as a short and then narrowed, so only the low 8 bits survive:
                // "255" becomes -1 and prints as ff through %x, and "300" becomes 44, printed as
                // 2c. A non-numeric id throws NumberFormatException, which the
                // IllegalArgumentException handler catches.
                byte bDestId = (byte) Short.parseShort(args[index + 1]);
                System.out.format("%n%nOpen Connection to Device: \"%1$s\"%n", host);
                // Construction opens the connection; the three reads below share it, and close
                // releases it once all three are done.
                MBReadIdentity readIdent = new MBReadIdentity(host);

                System.out.format("%n%nDevice: \"%1$s\" %2$x - BASIC%n", host, bDestId);
                MBBasicDeviceIdentityInterface ident = readIdent.readIdentification(bDestId, MBReadIdentity.INFO_TYPE.READ_BASIC);
                displayData(ident);

                System.out.format("%n%nDevice: \"%1$s\" %2$x - REGULAR%n", host, bDestId);
                // Reusing ident works because readIdentification builds a new object on each call.
                // With READ_REGULAR that object is an MBRegularDeviceIdentity, so displayData also
                // prints the regular fields.
                ident = readIdent.readIdentification(bDestId, MBReadIdentity.INFO_TYPE.READ_REGULAR);
                displayData(ident);

                System.out.format("%n%nDevice: \"%1$s\" %2$x - BASIC EHTERNET%n", host, bDestId);
                MBEthernetStatisticsInterface identEth = readIdent.readEthernetStatistics(bDestId);
                displayData(identEth);

                readIdent.close();
            } catch (java.lang.IllegalArgumentException ae) {
                System.out.println(ae.toString());
            } catch (IOException ioe) {
                System.out.println(ioe.toString());
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
    }

    /**
     * Prints the nineteen statistics fields in the same order parseResponse reads them from the
     * reply.
     */
    private static void displayData(MBEthernetStatisticsInterface ident) {
        display("MAC Address", ident.getMACAddress());
        display("Board Status", ident.getBoardStatus());
        display("Receive Interrupts", ident.getReceiveInterrupts());
        display("Transmit Interrupts", ident.getTransmitInterrupts());
        display("Jabber Failure Count", ident.getJabberFailureCount());
        display("Total Collisions", ident.getTotalCollisions());
        display("Receive Missed Packet Errors", ident.getReceiveMissedPacketErrors());
        display("Reserved", ident.getReserved());
        display("Chip Restart Count", ident.getChipRestartCount());
        display("Framing Errors", ident.getFramingErrors());
        display("Overflow Errors", ident.getOverflowErrors());
        display("CRC Errors", ident.getCRCErrors());
        display("Receive Buffer Errors", ident.getReceiveBufferErrors());
        display("Transmit Buffer Errors", ident.getTransmitBufferErrors());
        display("Silo Underflow", ident.getSiloUnderflow());
        display("Late Collision", ident.getLateCollision());
        display("Lost Carrier", ident.getLostCarrier());
        display("Collision Transmit Failure", ident.getCollisionTransmitFailure());
        display("IP Address", ident.getIPAddress());
    }

    private static void displayData(MBBasicDeviceIdentityInterface ident) {
        display("Vendor", ident.getVendorName());
        display("Product Code", ident.getProductCode());
        display("Revision", ident.getMajorMinorRevision());

        // Only an MBRegularDeviceIdentity, returned for READ_REGULAR, passes this test, so a basic
        // read prints just vendor, product code and revision.
        if (ident instanceof MBRegularDeviceIdentityInterface) {
            MBRegularDeviceIdentityInterface rIdent = (MBRegularDeviceIdentityInterface) ident;
            display("Vendor URL", rIdent.getVendorUrl());
            display("Product Name", rIdent.getProductName());
            display("Model Name", rIdent.getModelName());
            display("User App", rIdent.getUserApplicationName());
            display("Impl Class", rIdent.getTrImplementationClass());
            display("Com Services", rIdent.getTrComServices());
            display("ProtocolVersion", rIdent.getProtocolVersion());
            display("CIP Product Code", rIdent.getShortProductCode());
            display("Supported Functions: ", rIdent.getSupportedFunctionCodes());
            display("Device Status", rIdent.getDeviceStatus());
            display("Modbus Registers Fields Table", rIdent.getMBRegistersFieldsTable());
        }
    }

    private static void display(String fieldName, String value) {
        System.out.format("%1$s: ", fieldName);
        if (null != value) {
            System.out.format("\"%1$s\"", value);
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }

    private static void display(String fieldName, Short val) {
        System.out.format("%1$s: ", fieldName);
        if (null != val) {
            // The same argument is formatted twice: hex as an unsigned four-digit value, decimal
            // as signed. So 0x1234 prints "1234 [4660]" and (short)0xFFFF prints "ffff [-1]".
            System.out.format("%1$04x [%1$d]", val.shortValue());
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }

    private static void display(String fieldName, Long val) {
        System.out.format("%1$s: ", fieldName);
        if (null != val) {
            // intValue keeps the low 32 bits, which is where the parsed counters live. For
            // example, 258 prints "00000102 [258]".
            System.out.format("%1$08x [%1$d]", val.intValue());
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }

    private static void display(String fieldName, short[] vals) {
        System.out.format("%1$s: ", fieldName);
        if (null != vals) {
            for (int i = 0; i < vals.length; i++) {
                // Each entry prints as four hex digits followed by a space; an empty array leaves
                // only the label on the line.
                System.out.format("%1$04x ", vals[i]);
            }
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }

    private static void display(String fieldName, byte[] macAddress) {
        System.out.format("%1$s: ", fieldName);
        if (null != macAddress) {
            // Reads exactly indexes 0 to 5. %02x prints a negative byte as its unsigned value, so
            // (byte)0xAB shows as ab.
            System.out.format("%1$02x:%2$02x:%3$02x:%4$02x:%5$02x:%6$02x", macAddress[0], macAddress[1], macAddress[2],
                    macAddress[3], macAddress[4], macAddress[5]);
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }

    private static void display(String fieldName, InetAddress ipAddress) {
        System.out.format("%1$s: ", fieldName);
        if (null != ipAddress) {
            System.out.format("%1$s",ipAddress.toString());
        } else {
            System.out.format("null");
        }
        System.out.format("%n");
    }
}
