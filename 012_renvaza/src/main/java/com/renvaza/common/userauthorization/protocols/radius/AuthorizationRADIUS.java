/*
 * Asks the configured RADIUS hosts over UDP whether a user's name and password are valid, and
 * turns the group values of an accepting answer into role names. authorizeUserRoles walks the host
 * list and calls request. request builds an Access-Request with packet, writeAttribute and
 * hidePassword, sends it to the authentication port and waits for an answer that isAuthentic
 * accepts. readGroups then fills a set with the configured vendor's group values, and
 * authorizeUserRoles keeps the checked roles whose role-config value is in that set. The shared
 * secret both hides the password and verifies the answer.
 */
package com.renvaza.common.userauthorization.protocols.radius;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks users with a RADIUS server (RFC 2865, password authentication) and reads their roles
 * from the vendor specific group attribute of the server's answer.
 */
public class AuthorizationRADIUS implements IAuthorizationBackend {

    private static final Logger LOGGER = Logger.getLogger(AuthorizationRADIUS.class.getName());

    private static final int ACCESS_REQUEST = 1;
    private static final int ACCESS_ACCEPT = 2;
    private static final int ATTR_USER_NAME = 1;
    private static final int ATTR_USER_PASSWORD = 2;
    private static final int ATTR_VENDOR_SPECIFIC = 26;
    /**
     * Applies to each wait in socket.receive; a host that sends nothing within it throws
     * SocketTimeoutException, an IOException, and the next host is tried.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final RadiusServerConfig serverConfig;

    public AuthorizationRADIUS(RadiusServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public RadiusServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * The hosts are asked in turn until one answers; its answer is final.
     */
    @Override
    public AuthResult authorizeUserRoles(List<String> authorizedRoles, UserCredentials credentials,
            Collection<AuthorizationRole> checkRoles) {
        // Hosts are separated by commas and/or whitespace, so "h1, h2 h3" gives h1, h2 and h3; a
        // leading comma yields an empty first entry, which is skipped, and a list with no host at
        // all ends in SERVICE_ERROR.
        for (String host : serverConfig.getHost().trim().split("[\\s,]+")) {
            if (host.isEmpty()) {
                continue;
            }
            try {
                Set<String> groups = new HashSet<>();
                // A reject from a reachable host ends the login at once; only an IOException, such
                // as a timeout, an unknown host or a failed send, moves on to the next host.
                if (!request(host, credentials, groups)) {
                    LOGGER.log(Level.WARNING, "User {0} rejected by RADIUS server {1}", new Object[] {credentials.getName(), host});
                    return AuthResult.AUTHENTICATION_ERROR;
                }
                Map<String, String> rolesNamesById = new HashMap<>();
                for (AuthorizationRole role : checkRoles) {
                    rolesNamesById.put(role.getRoleId(), role.getRoleName());
                }
                // A role is granted when it is among checkRoles and its role-config value is one
                // of the answer's groups; for example, checked role r1 "Admin" with role-config r1
                // → "admins" and groups {"admins"} adds "Admin".
                for (RadiusRoleConfig roleConfig : serverConfig.getRolesConfigs()) {
                    String roleName = rolesNamesById.get(roleConfig.getRoleId());
                    if (roleName != null && groups.contains(roleConfig.getVendorAttribute())) {
                        authorizedRoles.add(roleName);
                    }
                }
                // An accepted user with no matching role is treated as a failed login, unlike in
                // the local backend.
                if (authorizedRoles.isEmpty()) {
                    LOGGER.log(Level.WARNING, "No roles authorized for user {0}", credentials.getName());
                    return AuthResult.AUTHENTICATION_ERROR;
                }
                return AuthResult.SUCCESS;
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "RADIUS server {0} not reachable: {1}", new Object[] {host, e.getMessage()});
            }
        }
        return AuthResult.SERVICE_ERROR;
    }

    /**
     * Sends an Access-Request and collects the group values of an Access-Accept.
     *
     * @return whether the server accepted the user
     */
    private boolean request(String host, UserCredentials credentials, Set<String> groups) throws IOException {
        byte[] secret = serverConfig.getSharedSecret().getBytes(StandardCharsets.UTF_8);
        byte[] authenticator = new byte[16];
        RANDOM.nextBytes(authenticator);
        // The identifier fits one byte (0 to 255) and is compared with byte 1 of each answer to
        // pair it with this request.
        int identifier = RANDOM.nextInt(256);

        ByteArrayOutputStream attributes = new ByteArrayOutputStream();
        writeAttribute(attributes, ATTR_USER_NAME, credentials.getName().getBytes(StandardCharsets.UTF_8));
        writeAttribute(attributes, ATTR_USER_PASSWORD,
                hidePassword(credentials.getPassword().getBytes(StandardCharsets.UTF_8), secret, authenticator));
        byte[] request = packet(ACCESS_REQUEST, identifier, authenticator, attributes.toByteArray());

        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(host),
                    serverConfig.getAuthPortNumber()));
            byte[] buffer = new byte[4096];
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                byte[] response = Arrays.copyOf(buffer, answer.getLength());
                // The length test comes first so that isAuthentic can read the header bytes;
                // answers that are too short, carry another identifier or fail the authenticator
                // check are dropped, and the loop waits for the next datagram.
                if (response.length < 20 || (response[1] & 0xff) != identifier || !isAuthentic(response, authenticator, secret)) {
                    continue;
                }
                // Any code other than Access-Accept, such as a reject or a challenge, counts as a
                // rejection.
                if ((response[0] & 0xff) != ACCESS_ACCEPT) {
                    return false;
                }
                readGroups(response, groups);
                return true;
            }
        }
    }

    private static void writeAttribute(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        // The length byte counts the two header bytes too, so user name "bob" is written as 1, 5,
        // 'b', 'o', 'b'.
        out.write(value.length + 2);
        out.write(value, 0, value.length);
    }

    private static byte[] packet(int code, int identifier, byte[] authenticator, byte[] attributes) {
        // The header is the code, the identifier, a two-byte big-endian length and the 16-byte
        // authenticator; for example, 23 bytes of attributes give length 43, written as 0 and 43.
        int length = 20 + attributes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        out.write(identifier);
        out.write(length >> 8);
        out.write(length & 0xff);
        out.write(authenticator, 0, 16);
        out.write(attributes, 0, attributes.length);
        return out.toByteArray();
    }

    /** The password padded to 16 byte blocks, each XORed with MD5(secret + previous block). */
    private static byte[] hidePassword(byte[] password, byte[] secret, byte[] authenticator) {
        // Rounds up to a multiple of 16 with at least one block: a 20-byte password gives 32 and
        // an empty one 16, and copyOf fills the padding with zeros.
        int length = Math.max(16, (password.length + 15) / 16 * 16);
        byte[] result = Arrays.copyOf(password, length);
        byte[] previous = authenticator;
        for (int i = 0; i < length; i += 16) {
            byte[] hash = md5(secret, previous);
            for (int j = 0; j < 16; j++) {
                result[i + j] ^= hash[j];
            }
            // The next block is keyed with this block's hidden bytes, so the blocks must be
            // processed in order.
            previous = Arrays.copyOfRange(result, i, i + 16);
        }
        return result;
    }

    /** Checks the response authenticator: MD5(code, id, length, request authenticator, attributes, secret). */
    private static boolean isAuthentic(byte[] response, byte[] requestAuthenticator, byte[] secret) {
        int length = ((response[2] & 0xff) << 8) | (response[3] & 0xff);
        if (length < 20 || length > response.length) {
            return false;
        }
        // Bytes beyond the declared length are ignored, and bytes 4 to 19 are replaced by the
        // request authenticator before hashing, because the server computes the answer's
        // authenticator over the request's.
        byte[] check = Arrays.copyOf(response, length);
        System.arraycopy(requestAuthenticator, 0, check, 4, 16);
        return Arrays.equals(md5(check, secret), Arrays.copyOfRange(response, 4, 20));
    }

    private void readGroups(byte[] response, Set<String> groups) {
        int length = ((response[2] & 0xff) << 8) | (response[3] & 0xff);
        int pos = 20;
        // Walks the type-length-value attributes after the 20-byte header and stops at the first
        // one whose length is under 2 or runs past the packet, so a malformed tail is not read.
        while (pos + 2 <= length) {
            int type = response[pos] & 0xff;
            int attrLength = response[pos + 1] & 0xff;
            if (attrLength < 2 || pos + attrLength > length) {
                break;
            }
            if (type == ATTR_VENDOR_SPECIFIC && attrLength > 6) {
                // A Vendor-Specific attribute longer than 6 bytes holds a 4-byte big-endian vendor
                // id followed by sub-attributes in the same type-length-value form. Only the
                // configured vendor's sub-attributes of the configured type become group strings;
                // for example, a sub-attribute of that type with length 7 and value "admin" adds
                // "admin".
                int vendorId = ((response[pos + 2] & 0xff) << 24) | ((response[pos + 3] & 0xff) << 16)
                        | ((response[pos + 4] & 0xff) << 8) | (response[pos + 5] & 0xff);
                int sub = pos + 6;
                while (vendorId == serverConfig.getGroupMemberAttrVendorId() && sub + 2 <= pos + attrLength) {
                    int subType = response[sub] & 0xff;
                    int subLength = response[sub + 1] & 0xff;
                    if (subLength < 2 || sub + subLength > pos + attrLength) {
                        break;
                    }
                    if (subType == serverConfig.getGroupMemberAttrTypeId()) {
                        groups.add(new String(response, sub + 2, subLength - 2, StandardCharsets.UTF_8));
                    }
                    sub += subLength;
                }
            }
            pos += attrLength;
        }
    }

    private static byte[] md5(byte[] first, byte[] second) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(first);
            md5.update(second);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception as an unchecked one, so the packet helpers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
