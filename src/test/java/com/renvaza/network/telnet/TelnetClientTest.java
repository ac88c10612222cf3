/*
 * Plays a device with a one-connection server socket on the loopback address and drives a
 * TelnetClient against it. The device runs as a CompletableFuture task: it sends a prompt, reads
 * two lines, sends a question, reads one answer byte, and returns what it read joined by bars.
 * Meanwhile the test thread connects, sends two lines, and waits for the question before
 * answering. Both sides must keep this order, or a read blocks until the timeouts fail the test.
 */
package com.renvaza.network.telnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TelnetClientTest {

    /**
     * A CLI session as TelnetCommandSequence runs one, against a device played by a server
     * socket: the login prompt reaches the listener, a command line reaches the device, and the
     * logout question is answered before the device closes the connection.
     */
    @Test
    void sendsCommandsReadsAnswersAndAnswersTheLogoutQuestion() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> device = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    // ISO-8859-1 maps each byte to one char, so the answer read below is the raw
                    // byte the client sent.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    out.write("User:".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    String user = in.readLine();
                    String logout = in.readLine();
                    out.write("Would you like to save them now? (y/n)".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    int answer = in.read();
                    return user + "|" + logout + "|" + (char) answer;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            // StringBuffer is synchronized, as the listener may be called on another thread than
            // the one that checks it.
            StringBuffer read = new StringBuffer();
            TelnetClient client = new TelnetClient();
            client.setCharListener(new TelnetClient.CharListener() {
                public void charRead(char[] characters) {
                    read.append(characters);
                }

                public void connectionClosed() {
                }

                public void exceptionCaught(IOException exception) {
                }
            });
            client.connect("127.0.0.1", server.getLocalPort());
            client.send("admin");
            // Sends logout, waits up to 5000 ms for the question text, and then answers with the
            // single byte n; true means the text arrived in time.
            assertTrue(client.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', 5000));
            // The device saw the user line, the logout line and the answer byte, in that order.
            assertEquals("admin|logout|n", device.get(5, TimeUnit.SECONDS));
            // The device closes the socket after reading the answer; waiting for the close makes
            // the check of read come after the connection has ended.
            client.waitForClose();
            assertTrue(read.toString().startsWith("User:"), read.toString());
        }
    }
}
