/*
 * Sends one Access-Request over UDP with the user name and the hidden password, then waits for a
 * matching reply and reports whether the server accepted the user. isAuthentificated builds the
 * packet with writeAttribute and hidePassword, fills in the length last, and checks replies with
 * isAuthentic; md5 serves both. A random request authenticator and identifier tie each reply to
 * its request, and the shared secret keys both the password hiding and the reply check.
 */
package com.renvaza.network.radius.authentification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks a user's password with a RADIUS server (RFC 2865 Access-Request with User-Password).
 */
public class RadiusAuthentificationModel {

    private static final Logger LOGGER = Logger.getLogger(RadiusAuthentificationModel.class.getName());

    public static final int RADIUS_PORT = 1812;
    private static final int ACCESS_REQUEST = 1;
    private static final int ACCESS_ACCEPT = 2;
    private static final int ATTR_USER_NAME = 1;
    private static final int ATTR_USER_PASSWORD = 2;
    private static final int TIMEOUT_MILLIS = 5000;

    private final SecureRandom random = new SecureRandom();
    /**
     * @param server       address of the RADIUS server
     * @param sharedSecret the secret this client shares with the server
     * @return the user name if the server accepts the user, null if it rejects the user or does
     * not answer
     */
    public String isAuthentificated(String server, String sharedSecret, String userName, String password) {
        byte[] secret = sharedSecret.getBytes(StandardCharsets.UTF_8);
        // These 16 random bytes are the request authenticator: they seed the password hiding, and
        // a genuine reply's authenticator is computed over them.
        byte[] authenticator = new byte[16];
        random.nextBytes(authenticator);
        int identifier = random.nextInt(256);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.write(ACCESS_REQUEST);
        request.write(identifier);
        // Placeholder length bytes, overwritten once the whole packet size is known.
        request.write(0);
        request.write(0);
        request.write(authenticator, 0, 16);
        writeAttribute(request, ATTR_USER_NAME, userName.getBytes(StandardCharsets.UTF_8));
        writeAttribute(request, ATTR_USER_PASSWORD, hidePassword(password.getBytes(StandardCharsets.UTF_8), secret, authenticator));
        byte[] packet = request.toByteArray();
        // The length is big-endian in bytes 2 and 3; for example, a 20-byte header, a 7-byte name
        // attribute and an 18-byte password attribute give 45, written as 0x00 and 0x2D.
        packet[2] = (byte) (packet.length >> 8);
        packet[3] = (byte) packet.length;

        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(server), RADIUS_PORT));
            byte[] buffer = new byte[4096];
            // Replies with another identifier or a failed authenticator check are skipped and the
            // loop reads again; the 5 second receive timeout throws an IOException, which ends the
            // wait with null.
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                byte[] response = Arrays.copyOf(buffer, answer.getLength());
                if (response.length >= 20 && (response[1] & 0xff) == identifier && isAuthentic(response, authenticator, secret)) {
                    // Any verified code other than Access-Accept, such as Access-Reject, yields
                    // null.
                    return (response[0] & 0xff) == ACCESS_ACCEPT ? userName : null;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "RADIUS server {0} not reachable: {1}", new Object[] {server, e.getMessage()});
            return null;
        }
    }

    private static void writeAttribute(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        // The length byte also counts the type byte and the length byte, so a 5-byte value gives
        // 7.
        out.write(value.length + 2);
        out.write(value, 0, value.length);
    }

    /** The password padded to 16 byte blocks, each XORed with MD5(secret + previous block). */
    private static byte[] hidePassword(byte[] password, byte[] secret, byte[] authenticator) {
        // Rounds up to a multiple of 16 with at least one block: a password of 0 to 16 bytes gives
        // 16, and one of 17 bytes gives 32; Arrays.copyOf pads with zero bytes.
        int length = Math.max(16, (password.length + 15) / 16 * 16);
        byte[] result = Arrays.copyOf(password, length);
        byte[] previous = authenticator;
        for (int i = 0; i < length; i += 16) {
            byte[] hash = md5(secret, previous);
            for (int j = 0; j < 16; j++) {
                result[i + j] ^= hash[j];
            }
            // Each later block is chained on the ciphertext just produced, and the first block on
            // the request authenticator.
            previous = Arrays.copyOfRange(result, i, i + 16);
        }
        return result;
    }

    /** The response authenticator is MD5(code, id, length, request authenticator, attributes, secret). */
    private static boolean isAuthentic(byte[] response, byte[] requestAuthenticator, byte[] secret) {
        int length = ((response[2] & 0xff) << 8) | (response[3] & 0xff);
        // Rejects a declared length that is shorter than the header or longer than the bytes
        // received.
        if (length < 20 || length > response.length) {
            return false;
        }
        // The check copies the reply up to its declared length and puts the request authenticator
        // in place of the response authenticator before hashing with the secret appended.
        byte[] check = Arrays.copyOf(response, length);
        System.arraycopy(requestAuthenticator, 0, check, 4, 16);
        return Arrays.equals(md5(check, secret), Arrays.copyOfRange(response, 4, 20));
    }

    private static byte[] md5(byte[] first, byte[] second) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(first);
            md5.update(second);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
