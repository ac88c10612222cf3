/* Stand-in for a Modbus/TCP device, which cannot be had here: it answers the two requests that
 * modbus.identity sends, Read Device Identification (function 43/14) and the Ethernet statistics
 * (function 8, sub-function 21, data 3). Any other request gets exception 1 (illegal function). */
package modbus.device;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Modbus/TCP device on this machine. Its identification objects are given as arguments
 * "id=value" (id in decimal or 0x hex; a value "0x..." is bytes in hex, any other value is text).
 * The Ethernet statistics (words and counters low byte first, the IP address in reverse order)
 * give the MAC and IP address of the connection's local end, and count the frames received and
 * sent as receive and transmit interrupts.
 *
 * <pre>java modbus.device.ModbusTcpDevice [-port N] [id=value ...]</pre>
 */
public class ModbusTcpDevice implements Runnable {

    private static final int MAX_PDU = 253;

    private final ServerSocket serverSocket;
    private final Map<Integer, byte[]> objects = new TreeMap<>();
    private long framesReceived;
    private long framesSent;

    public ModbusTcpDevice(int port, String... objectArgs) throws IOException {
        for (String arg : objectArgs) {
            int eq = arg.indexOf('=');
            String value = arg.substring(eq + 1);
            objects.put(Integer.decode(arg.substring(0, eq)), value.startsWith("0x") ? hex(value.substring(2))
                    : value.getBytes(StandardCharsets.ISO_8859_1));
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    private static byte[] hex(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Serves one connection after the other until the socket is closed. */
    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                // connection closed by the client, or the device stopped
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            byte[] header = new byte[7];
            in.readFully(header);
            int length = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
            byte[] pdu = new byte[length - 1];
            in.readFully(pdu);
            synchronized (this) {
                framesReceived++;
            }
            byte[] answer = answer(pdu, socket);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(header, 0, 4);
            frame.write((answer.length + 1) >> 8);
            frame.write(answer.length + 1);
            frame.write(header[6]);
            frame.write(answer);
            out.write(frame.toByteArray());
            out.flush();
            synchronized (this) {
                framesSent++;
            }
        }
    }

    private byte[] answer(byte[] pdu, Socket socket) throws IOException {
        if (pdu.length == 4 && pdu[0] == 0x2b && pdu[1] == 0x0e && (pdu[2] == 1 || pdu[2] == 2)) {
            return identification(pdu[2], pdu[3] & 0xff);
        }
        if (pdu.length == 5 && pdu[0] == 0x08 && pdu[1] == 0 && pdu[2] == 0x15 && pdu[3] == 0 && pdu[4] == 3) {
            return ethernetStatistics(pdu, socket);
        }
        return new byte[] { (byte) (pdu[0] | 0x80), 0x01 };
    }

    /** Basic (code 1) is objects 0 to 2, regular (code 2) objects 0 to 0x7f, from the first id asked. */
    private byte[] identification(byte readCode, int firstId) {
        int lastId = readCode == 1 ? 2 : 0x7f;
        ByteArrayOutputStream objectBytes = new ByteArrayOutputStream();
        int count = 0;
        int nextId = -1;
        for (Map.Entry<Integer, byte[]> object : objects.entrySet()) {
            int id = object.getKey();
            if (id < firstId || id > lastId) {
                continue;
            }
            byte[] value = object.getValue();
            if (7 + objectBytes.size() + 2 + value.length > MAX_PDU) {
                nextId = id;
                break;
            }
            objectBytes.write(id);
            objectBytes.write(value.length);
            objectBytes.write(value, 0, value.length);
            count++;
        }
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x2b);
        pdu.write(0x0e);
        pdu.write(readCode);
        pdu.write(readCode == 1 ? 0x01 : 0x02);
        pdu.write(nextId < 0 ? 0x00 : 0xff);
        pdu.write(nextId < 0 ? 0 : nextId);
        pdu.write(count);
        pdu.write(objectBytes.toByteArray(), 0, objectBytes.size());
        return pdu.toByteArray();
    }

    private byte[] ethernetStatistics(byte[] request, Socket socket) throws IOException {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(request, 0, 5);
        pdu.write(76);
        NetworkInterface nif = NetworkInterface.getByInetAddress(socket.getLocalAddress());
        byte[] mac = nif == null ? null : nif.getHardwareAddress();
        pdu.write(mac == null || mac.length != 6 ? new byte[6] : mac);
        pdu.write(new byte[2]); // board status: no fault
        long[] counters = new long[16];
        synchronized (this) {
            counters[0] = framesReceived;
            counters[1] = framesSent;
        }
        for (long counter : counters) {
            pdu.write(new byte[] { (byte) counter, (byte) (counter >> 8), (byte) (counter >> 16), (byte) (counter >> 24) });
        }
        byte[] ip = socket.getLocalAddress().getAddress();
        for (int i = 3; i >= 0; i--) {
            pdu.write(ip.length == 4 ? ip[i] : 0);
        }
        return pdu.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = 502;
        int first = 0;
        if (args.length > 1 && args[0].equals("-port")) {
            port = Integer.parseInt(args[1]);
            first = 2;
        }
        String[] objectArgs = new String[args.length - first];
        System.arraycopy(args, first, objectArgs, 0, objectArgs.length);
        System.out.println("Modbus/TCP device on port " + port);
        new ModbusTcpDevice(port, objectArgs).run();
    }
}
