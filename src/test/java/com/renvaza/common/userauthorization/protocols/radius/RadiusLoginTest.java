/*
 * Runs a small RADIUS responder on a loopback UDP socket in its own thread and sends an
 * AuthorizationManager, with the RADIUS policy, to it. The server decodes the user name and the
 * hidden password. It accepts only erin/pw and adds a vendor specific group attribute, and it
 * rejects every other login. Each reply is signed over the response and the shared secret. The
 * test starts the thread before its first login. After each test, the socket is closed, which
 * makes the blocked receive throw and end the loop, and the thread is then joined.
 */
package com.renvaza.common.userauthorization.protocols.radius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A login through a RADIUS server: a small server on this machine knows one user and puts the
 * user's group into a vendor specific attribute; the group stands for a role.
 */
class RadiusLoginTest {

    /**
     * Both sides need the same secret: the server uses it to decode passwords and sign replies,
     * and the client config gets it too.
     */
    private static final String SECRET = "s3cret";
    /**
     * This vendor id goes into the group attribute and also into the client config, so both must
     * agree for the group to be read.
     */
    private static final int VENDOR = 248;
    /**
     * Port 0 lets the system pick a free port, which the config reads back through getLocalPort.
     */
    private final DatagramSocket server = open();
    private final Thread serverThread = new Thread(this::serve);

    /**
     * Wraps the checked exception so that the socket can be opened in a field initializer.
     */
    private static DatagramSocket open() {
        try {
            return new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterEach
    void stop() throws Exception {
        // Closing the socket makes receive throw in serve, so the loop ends, and the join waits at
        // most 2 s for the thread.
        server.close();
        serverThread.join(2000);
    }

    /** Accepts erin/pw with the group "operators" (vendor attribute type 1), rejects the rest. */
    private void serve() {
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                server.receive(request);
                // The buffer is reused, so the request is copied to exactly its received length
                // before it is parsed.
                byte[] req = Arrays.copyOf(buffer, request.getLength());
                String name = null;
                byte[] hidden = null;
                // Attributes start after the 20-byte header (code, identifier, two length bytes,
                // 16-byte authenticator); each one is type, length counting these two bytes, then
                // value, and & 0xff reads the length as unsigned.
                for (int pos = 20; pos + 2 <= req.length; pos += req[pos + 1] & 0xff) {
                    byte[] value = Arrays.copyOfRange(req, pos + 2, pos + (req[pos + 1] & 0xff));
                    // Type 1 is the user name and type 2 the hidden password.
                    if (req[pos] == 1) name = new String(value, StandardCharsets.UTF_8);
                    if (req[pos] == 2) hidden = value;
                }
                byte[] authenticator = Arrays.copyOfRange(req, 4, 20);
                byte[] password = new byte[hidden.length];
                byte[] previous = authenticator;
                // Each 16-byte block is the hidden block XOR MD5(secret + previous), where
                // previous is the request authenticator first and the prior hidden block after
                // that. For example, "pw" arrives zero-padded to 16 bytes, and trim removes the
                // trailing NULs.
                for (int i = 0; i < hidden.length; i += 16) {
                    byte[] hash = md5(SECRET.getBytes(StandardCharsets.UTF_8), previous);
                    for (int j = 0; j < 16; j++) password[i + j] = (byte) (hidden[i + j] ^ hash[j]);
                    previous = Arrays.copyOfRange(hidden, i, i + 16);
                }
                boolean accept = "erin".equals(name) && new String(password, StandardCharsets.UTF_8).trim().equals("pw");
                ByteArrayOutputStream attrs = new ByteArrayOutputStream();
                if (accept) {
                    byte[] group = "operators".getBytes(StandardCharsets.UTF_8);
                    // Vendor specific attribute (type 26): 2 header bytes, a 4-byte big-endian
                    // vendor id, and a 2-byte sub-header make 8. For "operators" (9 bytes), this
                    // gives length 17 and sub-attribute type 1 with length 11.
                    attrs.write(26);
                    attrs.write(8 + group.length);
                    attrs.writeBytes(new byte[] {0, 0, 0, (byte) VENDOR, 1, (byte) (2 + group.length)});
                    attrs.writeBytes(group);
                }
                // An accept is 20 + 17 = 37 bytes long, and a reject is only the 20-byte header.
                int length = 20 + attrs.size();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                // Code 2 accepts and code 3 rejects. The request identifier is echoed so the
                // client can pair the reply with its request, and the length is written
                // big-endian.
                answer.writeBytes(new byte[] {(byte) (accept ? 2 : 3), req[1], (byte) (length >> 8), (byte) length});
                // The request authenticator must sit in the reply while it is hashed; the digest
                // then overwrites bytes 4 to 19 as the response authenticator.
                answer.writeBytes(authenticator);
                answer.writeBytes(attrs.toByteArray());
                byte[] response = answer.toByteArray();
                System.arraycopy(md5(response, SECRET.getBytes(StandardCharsets.UTF_8)), 0, response, 4, 16);
                // The reply goes back to whatever address and port the request came from.
                server.send(new DatagramPacket(response, response.length, request.getSocketAddress()));
            }
        } catch (Exception closed) {
            // the test is over
        }
    }

    /**
     * Returns MD5 of a followed by b, which is the order both uses need: secret then
     * authenticator, or response then secret.
     */
    private static byte[] md5(byte[] a, byte[] b) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(a);
            md5.update(b);
            return md5.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void theServerDecidesTheLoginAndItsGroupGivesTheRoleAndARejectDropsTheCachedUser() {
        // The server thread must be running before the first login, or the request would not be
        // answered.
        serverThread.start();
        AuthorizationManager manager = new AuthorizationManager(() -> { });
        AuthorizationRole operator = new AuthorizationRole("r1", "operator");
        operator.addPermission(HiVisionAuthorizationPermissions.EditMode);
        manager.setRole(operator);
        // VENDOR and the trailing 1 line up with the vendor id and the sub-attribute type that
        // serve writes into its answer.
        RadiusServerConfig config = new RadiusServerConfig("127.0.0.1", SECRET, 0, server.getLocalPort(), VENDOR, 1);
        // Maps the group "operators" carried in the accept to role r1.
        config.setRoleConfig(new RadiusRoleConfig("r1", "operators"));
        manager.setRadiusServerConfig(config);
        manager.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.RADIUS, 0));

        AuthorizationUser erin = manager.authorizeUser(new UserCredentials("erin", "pw"));
        assertEquals("erin", erin.getUserName());
        assertTrue(erin.isAuthorized(HiVisionAuthorizationPermissions.Login));
        assertFalse(erin.isAuthorized(HiVisionAuthorizationPermissions.UserMgmt));
        // the remote login is cached for times the server can't be asked
        assertEquals(1, manager.getUsers().size());

        // The server rejects this password, so the cached erin is removed as well.
        assertTrue(manager.authorizeUser(new UserCredentials("erin", "wrong")).isNullUser());
        assertTrue(manager.getUsers().isEmpty());
    }
}
