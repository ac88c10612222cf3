/* Stand-in for a TSN bridge managed over NETCONF, which cannot be had here: a NETCONF server (RFC 6241
 * over SSH, RFC 6242, end-of-message framing) with one user. Its state is its 802.1Q bridge with
 * one component and the interfaces that are the bridge's ports, given as arguments; <get> and
 * <get-config> answer it, <edit-config> is written to standard output and acknowledged. */
package netconf.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.subsystem.SubsystemFactory;

/**
 * A NETCONF device on this machine (127.0.0.1). The bridge is "bridge:component:id", each
 * interface "name=portnumber".
 *
 * <pre>java netconf.device.NetconfDevice port user password bridge:component:id [name=portnumber ...]</pre>
 */
public class NetconfDevice {

    private static final String EOM = "]]>]]>";
    private static final String NS_BASE = "urn:ietf:params:xml:ns:netconf:base:1.0";
    private static final String NS_BRIDGE = "urn:ieee:std:802.1Q:yang:ieee802-dot1q-bridge";
    private static final Pattern MESSAGE_ID = Pattern.compile("message-id=\"([^\"]*)\"");

    static {
        // the class path holds several BouncyCastle versions, whose mixed signers break its use
        System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
    }

    private final SshServer server = SshServer.setUpDefaultServer();
    private final String data;
    private final PrintStream edits;

    public NetconfDevice(int port, String user, String password, PrintStream edits, String bridge,
            String... interfaces) throws IOException {
        this.edits = edits;
        String[] b = bridge.split(":");
        StringBuilder state = new StringBuilder("<bridges xmlns=\"" + NS_BRIDGE + "\"><bridge><name>" + b[0]
                + "</name><component><name>" + b[1] + "</name><id>" + b[2] + "</id></component></bridge></bridges>"
                + "<interfaces xmlns=\"urn:ietf:params:xml:ns:yang:ietf-interfaces\">");
        for (String inf : interfaces) {
            String[] i = inf.split("=");
            state.append("<interface><name>").append(i[0]).append("</name><bridge-port xmlns=\"").append(NS_BRIDGE)
                    .append("\"><port-number>").append(i[1]).append("</port-number></bridge-port></interface>");
        }
        data = state.append("</interfaces>").toString();

        Path hostKey = Files.createTempFile("netconf-device", ".key");
        Files.delete(hostKey);
        hostKey.toFile().deleteOnExit();
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(hostKey);
        keys.setAlgorithm("RSA");
        server.setKeyPairProvider(keys);
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setPasswordAuthenticator((u, p, session) -> u.equals(user) && p.equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SubsystemFactory() {
            @Override
            public String getName() {
                return "netconf";
            }

            @Override
            public Command createSubsystem(ChannelSession channel) {
                return new Session();
            }
        }));
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() throws IOException {
        server.stop(true);
    }

    /** One NETCONF session: the hello, then one reply per rpc. */
    private class Session implements Command, Runnable {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            new Thread(this, "netconf session").start();
        }

        @Override
        public void destroy(ChannelSession channel) {
        }

        @Override
        public void run() {
            try {
                send("<hello xmlns=\"" + NS_BASE + "\"><capabilities><capability>urn:ietf:params:netconf:base:1.0"
                        + "</capability></capabilities><session-id>1</session-id></hello>");
                String message;
                while ((message = read()) != null) {
                    Matcher id = MESSAGE_ID.matcher(message);
                    if (!message.contains("<rpc") || !id.find()) {
                        continue;
                    }
                    String reply;
                    if (message.contains("<edit-config")) {
                        // The edit is printed and acknowledged but never applied, so later <get>
                        // and <get-config> replies still show the state built in the constructor,
                        // unlike a real NETCONF server, where an accepted edit changes the
                        // configuration.
                        edits.println(message.substring(message.indexOf("<config>") + 8, message.lastIndexOf("</config>")));
                        reply = "<ok/>";
                    } else if (message.contains("<get")) {
                        // Both <get> and <get-config> land here, because "<get" also matches
                        // "<get-config". Any filter is ignored and the whole state is returned,
                        // whereas a NETCONF server applies filters and gives only configuration
                        // data to <get-config>.
                        reply = "<data>" + data + "</data>";
                    } else if (message.contains("<close-session")) {
                        // The session keeps running after this reply, whereas a NETCONF server
                        // ends the session after <close-session>.
                        reply = "<ok/>";
                    } else {
                        reply = "<rpc-error><error-type>protocol</error-type><error-tag>operation-not-supported</error-tag>"
                                + "<error-severity>error</error-severity></rpc-error>";
                    }
                    send("<rpc-reply message-id=\"" + id.group(1) + "\" xmlns=\"" + NS_BASE + "\">" + reply + "</rpc-reply>");
                }
            } catch (IOException e) {
                // the client went away
            }
            exit.onExit(0);
        }

        private void send(String message) throws IOException {
            out.write((message + EOM).getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /* one message up to the end-of-message mark; null at the end of the session */
        private String read() throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                message.write(b);
                if (b == '>') {
                    String text = message.toString(StandardCharsets.UTF_8.name());
                    if (text.endsWith(EOM)) {
                        return text.substring(0, text.length() - EOM.length());
                    }
                }
            }
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        String[] interfaces = new String[args.length - 4];
        System.arraycopy(args, 4, interfaces, 0, interfaces.length);
        new NetconfDevice(Integer.parseInt(args[0]), args[1], args[2], System.out, args[3], interfaces);
        System.err.println("NETCONF device on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }
}
