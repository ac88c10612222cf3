/*
 * Sends one mail through SMTPUtils to a minimal SMTP server of the test, which runs on a
 * background thread on a free loopback port. It then checks the subject, the recipient and the
 * body that the server received. The port reaches SMTPUtils through the system property
 * mail.smtp.port, which is set once the server socket is bound. After each test the property goes
 * back to the value read when the test instance was created.
 */
package com.renvaza.network.smtp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A mail through SMTPUtils to an SMTP server on this machine (a minimal one of the test). */
class SMTPUtilsTest {

    /**
     * Read when the instance is created, before the test changes the property.
     */
    private final String oldPort = System.getProperty("mail.smtp.port");

    @AfterEach
    void restorePort() {
        if (oldPort == null) {
            System.clearProperty("mail.smtp.port");
        } else {
            System.setProperty("mail.smtp.port", oldPort);
        }
    }

    /** Answers one SMTP session (RFC 5321) and returns what the client sent after DATA. */
    private static String receiveOneMail(ServerSocket server) throws Exception {
        // Accepts a single connection and answers it until QUIT or end of stream.
        try (Socket s = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            // The server speaks first with a 220 greeting, which an SMTP client waits for before
            // EHLO.
            out.print("220 localhost ESMTP\r\n");
            out.flush();
            StringBuilder data = new StringBuilder();
            String line;
            // One reply per command line: 250 for EHLO, HELO and anything else such as MAIL or
            // RCPT, 354 for DATA, and 221 for QUIT, which also ends the session.
            while ((line = in.readLine()) != null) {
                String command = line.toUpperCase();
                if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                    out.print("250 localhost\r\n");
                } else if (command.startsWith("DATA")) {
                    out.print("354 end with .\r\n");
                    out.flush();
                    // Collects the header and body lines up to the line holding a single dot,
                    // which ends DATA; each line is stored with a newline.
                    while (!(line = in.readLine()).equals(".")) {
                        data.append(line).append('\n');
                    }
                    out.print("250 queued\r\n");
                } else if (command.startsWith("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    break;
                } else {
                    out.print("250 ok\r\n");
                }
                out.flush();
            }
            return data.toString();
        }
    }

    @Test
    void sendsAMailToTheLocalServer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The server runs on the common pool so send can talk to it from this thread; checked
            // exceptions are wrapped because a Supplier cannot throw them.
            CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> {
                try {
                    return receiveOneMail(server);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            System.setProperty("mail.smtp.port", Integer.toString(server.getLocalPort()));
            SMTPUtils.send("ops@lab.example", "Link down", "hivision@lab.example", "127.0.0.1", "Port 3 of netdev is down.");
            // Waits at most 30 seconds; an exception on the server side surfaces here wrapped in
            // ExecutionException.
            String received = mail.get(30, TimeUnit.SECONDS);
            assertTrue(received.contains("Subject: Link down"), received);
            assertTrue(received.contains("To: ops@lab.example"), received);
            assertTrue(received.contains("Port 3 of netdev is down."), received);
        }
    }
}
