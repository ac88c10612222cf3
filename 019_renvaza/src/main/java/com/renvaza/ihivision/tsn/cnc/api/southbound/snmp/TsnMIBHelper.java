package com.renvaza.ihivision.tsn.cnc.api.southbound.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Helper for converting between MIB data and the scheduler model.
 */
public class TsnMIBHelper {
    // gate operation is always 0
    private static final byte GATE_OPERATION = 0x0;
    // interval has 4 bytes = 32 bits therefore param length needs to be length of identifier + 4 byte
    private static final byte PARAM_LENGTH = 0x5;

    /**
     * A null input gives an empty list. Each entry is operation byte, length byte, then length
     * parameter bytes. Slots are contiguous and inclusive: durations 100 and 50 give 0-99 and
     * 100-149.
     */
    public static LinkedList<TimeSlot> processControlList(OctetString controlList) {
        int index = 0;
        LinkedList<TimeSlot> timeSlots = new LinkedList<>();
        while (controlList != null) {
            // entry contains at least operation and parameter length
            if (controlList.getLength() < 2) {
                controlList = null;
                continue;
            }

            // check number of gates
            byte paramLength = controlList.getBytes()[1];
            if (controlList.getLength() < 2 + paramLength) {
                // truncated entry, nothing more to read
                controlList = null;
                continue;
            }
            byte[] parameters = controlList.getBytes(2, paramLength);
            // Matches only five all-zero parameter bytes. Such an entry is skipped and the time
            // index does not advance.
            if (Arrays.toString(parameters).equalsIgnoreCase("[0, 0, 0, 0, 0]")) {
                System.out.println("null object found");
                controlList = new OctetString(controlList.getBytes(2 + paramLength, controlList.getLength() - (2 + paramLength)));
                continue;
            }

            TimeSlot timeSlot = processByteParameters(parameters, index);

            // add new TimeSlot to the timeSlots list
            timeSlots.add(timeSlot);
            index = timeSlot.getEnd() + 1;
            // "cut off" current entry
            controlList = new OctetString(controlList.getBytes(2 + paramLength, controlList.getLength() - (2 + paramLength)));
        }

        return timeSlots;
    }

    public static OctetString generateControlList(
            LinkedList<TimeSlot> timeSlots) {
        // An empty list is returned as this fixed placeholder value instead of an empty string.
        if (timeSlots.isEmpty()) return new OctetString("00000000000000");
        OctetString ret = new OctetString();
        for (TimeSlot timeSlot : timeSlots) {
            // The duration is padded big-endian to 4 bytes, so 1000 (0x3E8) becomes 00 00 03 E8.
            // It must fit in 4 bytes.
            byte[] time_bytes = OctetString.toBigEndianFixedLength(OctetString.decode(Integer.toString(timeSlot.getDuration(), 16), 16), 4).getBytes();
            // Each entry has 7 bytes: operation 0, length 5, gate byte, then 4 duration bytes.
            // This is the layout processControlList reads back.
            OctetString newEntry = new OctetString(GATE_OPERATION);
            newEntry = newEntry.concat(new OctetString(PARAM_LENGTH));
            newEntry = newEntry.concat(new OctetString(gateStateBinaryToByte(timeSlot.getGateState())));
            newEntry = newEntry.concat(new OctetString(time_bytes));
            ret = ret.concat(newEntry);
        }
        return ret;
    }

    // process byte parameters of gate control list entry
    protected static TimeSlot processByteParameters(byte[] parameters, Integer timeIndex) {
        // parameters[0] is gate states and remaining parameters is interval duration
        byte[] ba = parameters.clone();
        // Zeroing the gate byte leaves only the duration. The zero leading byte also keeps
        // BigInteger non-negative when the top duration bit is set.
        ba[0] = 0;
        BigInteger duration = new BigInteger(ba);
        String gateState = gateStateByteToBinary(parameters[0]);

        // The end is inclusive. A duration above Integer.MAX_VALUE makes valueOf throw
        // NumberFormatException.
        return new TimeSlot(timeIndex, timeIndex + Integer.valueOf(duration.toString()) - 1, gateState);
    }

    /**
     * The highest bit comes first, so 0x81 gives "10000001".
     */
    public static String gateStateByteToBinary(Byte gateState) {
        String ret = "";
        ret += (gateState & 0x80) == 0x80 ? "1" : "0";
        ret += (gateState & 0x40) == 0x40 ? "1" : "0";
        ret += (gateState & 0x20) == 0x20 ? "1" : "0";
        ret += (gateState & 0x10) == 0x10 ? "1" : "0";
        ret += (gateState & 0x08) == 0x08 ? "1" : "0";
        ret += (gateState & 0x04) == 0x04 ? "1" : "0";
        ret += (gateState & 0x02) == 0x02 ? "1" : "0";
        ret += (gateState & 0x01) == 0x01 ? "1" : "0";
        return ret;
    }

    /**
     * The inverse of gateStateByteToBinary. It needs at least 8 characters, otherwise charAt
     * throws. Any character other than '1' counts as 0.
     */
    public static Byte gateStateBinaryToByte(String gateState) {
        int gateStateByte = 0;
        gateStateByte = gateState.charAt(0) == '1' ? gateStateByte | 0x80 : gateStateByte;
        gateStateByte = gateState.charAt(1) == '1' ? gateStateByte | 0x40 : gateStateByte;
        gateStateByte = gateState.charAt(2) == '1' ? gateStateByte | 0x20 : gateStateByte;
        gateStateByte = gateState.charAt(3) == '1' ? gateStateByte | 0x10 : gateStateByte;
        gateStateByte = gateState.charAt(4) == '1' ? gateStateByte | 0x08 : gateStateByte;
        gateStateByte = gateState.charAt(5) == '1' ? gateStateByte | 0x04 : gateStateByte;
        gateStateByte = gateState.charAt(6) == '1' ? gateStateByte | 0x02 : gateStateByte;
        gateStateByte = gateState.charAt(7) == '1' ? gateStateByte | 0x01 : gateStateByte;
        return (byte) gateStateByte;
    }

    public static Integer calculateCycleTime(Integer numerator, Integer denominator) {
        // The fraction of a second is scaled by Constants.SECOND and truncated. For example,
        // 1/1000 gives one thousandth of Constants.SECOND.
        return (int) (((double) numerator / (double) denominator)*Constants.SECOND);
    }

    public static int ggt(int a, int b) {
        // The recursion ends when b is 0; ggt(12, 8) gives 4.
        return (b == 0) ? a : ggt(b, a % b);
    }

    /**
     * Using a bitmask string to build a new bitmask string to add ports
     * @param portIndices list of indices of ports to add
     * @param bitmask the bitmask to edit in string form
     * @return the resulting bitmask as a string
     */
    public static String portBitMaskBuilder(ArrayList<Integer> portIndices, String bitmask) {
        // Bits are only set, never cleared. Port 1 is the top bit of the first octet, and port 10
        // gives "40" in the second octet. Indices above 96 match no octet and are skipped. Indices
        // below 1 make setCharAt throw.
        ArrayList<String> parsedBitmask = portBitmaskParser(bitmask);
        for (Integer index :
                portIndices) {
            for (int i = 1; i <= 12; i++) { // bitmask octets
                if (index > i * 8) continue;
                StringBuilder octet = new StringBuilder(parsedBitmask.get(i - 1));
                octet.setCharAt((index-1)%8, '1');
                parsedBitmask.remove(i - 1);
                parsedBitmask.add(i - 1, octet.toString());
                break;
            }
        }
        String hexString = "";
        for (String string :
                parsedBitmask) {
            // Pads each octet to two lowercase hex digits, joined by single spaces.
            if (Integer.toString(Integer.parseInt(string, 2), 16).length() < 2) {
                hexString += "0" + Integer.toString(Integer.parseInt(string, 2), 16) + " ";
            } else {
                hexString += Integer.toString(Integer.parseInt(string, 2), 16) + " ";
            }
        }
        return hexString.trim();
    }

    /**
     * Parse a port DestPortMask into its constituent octets as binary strings.
     * e.g. the bitmask "00 00 08 00 00 00 00 00 00 00 00 00" would be parsed into
     * an ArrayList of length 12, with the element at index 2 being "00001000".
     *
     * @param bitmask the portbitmask as obtained from SNMP response
     * @return the bitmask parsed into octets as an ArrayList of binary strings
     */
    protected static ArrayList<String> portBitmaskParser(String bitmask) {
        ArrayList<String> parsed = new ArrayList<>();
        // After removing spaces, at least 24 hex digits are required, and any beyond that are
        // ignored.
        bitmask = bitmask.replace(" ", "");
        for (int i = 0; i < 24; i += 2) {
            String x = (new BigInteger(bitmask.substring(i, i + 2), 16)).toString(2);
            while (x.length() < 8) {
                x = "0" + x;
            }
            parsed.add(x);
        }
        return parsed;
    }
}
