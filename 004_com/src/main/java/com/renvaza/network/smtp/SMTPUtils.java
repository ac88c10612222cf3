package com.renvaza.network.smtp;

import com.sun.mail.smtp.SMTPTransport;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Static helpers that send one plain-text mail over SMTP through JavaMail. The private constructor
 * keeps the class from being instantiated.
 */
public class SMTPUtils {
    private static Logger LOGGER = Logger.getLogger(SMTPUtils.class.getPackage().getName());

    /**
     * Connection security mode. The label is what the ten-argument send matches strAuthType
     * against, and defaultPort is the usual port for that mode.
     */
    public static enum SMTPAuthType {
        NORMAL("Normal", 25), STARTTLS("STARTTLS", 587), SSL("SSL", 465);
        private final String authType;
        private final int defaultPort;

        SMTPAuthType(String authType, int defaultPort) {
            this.authType = authType;
            this.defaultPort = defaultPort;
        }

        public String getAuthType() {
            return authType;
        }
        public int getDefaultPort() {
            return defaultPort;
        }
    }

    private static String mailer = "smtpsend";
    private static boolean verbose = false;
    private SMTPUtils() {
    }

    /**
     *
     * @param host
     *            is the name of the SMTP server, your may find it out from your
     *            local network security's administrator or find out by looking
     *            through your email editor program.
     *
     *            If you specify host = null, send message will treat it as
     *            "using the local host as the SMTP server.
     * @param from
     *            is the email address of the sender, the one who send this
     *            email.
     * @param to
     *            is the email address of the receiver, the one who received
     *            this email.
     * @param subject
     *            is the subject of the email.
     * @param text
     *            is the content of the email.
     * @param auth
     *            is use or not use AUTHENTICATION for authenticate the
     *            user.default is false, NOT USING AUTHENTICATION.
     * @param user
     *            User Name for service(SMTP) login name, usually it's your
     *            account's name.
     * @param password
     *            Account's password.
     */
    public static void send(String to, String subject, String from,
            String host, String text, boolean auth, String user, String password)
            throws AddressException, MessagingException {
        // Get properties object
        Properties props = System.getProperties();
        // These properties are the JVM-wide system properties, so host and auth values written
        // here remain for every later session built from them. auth is only ever set to "true"
        // here, and an earlier value is left as it is.
        if (host != null) {
            props.put("mail.smtp.host", host);
        }
        if (auth == true) {
            props.put("mail.smtp.auth", "true");
        }
        // Get session
        Session session = Session.getInstance(props, null);

        // JavaMail protocol tracing follows the logger level, so no separate switch is needed.
        if (LOGGER.isLoggable(Level.FINE)) {
            // Enable debug mode iff the logger level has been set to FINE
            session.setDebug(true);
        }

        // Define message
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // Non-strict parsing accepts a comma-separated list, so "to" may name several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress
                .parse(to, false));
        message.setSubject(subject);
        message.setText(text);
        message.setHeader("X-Mailer", mailer);
        message.setSentDate(new Date());

        // Get SMTP transport
        SMTPTransport t = (SMTPTransport) session.getTransport("smtp");

        try {
            //   If the auth is open, use sendmessage login to connect,if is not,
            // use sendmessage connect.
            if (auth) {
                // With auth the host is passed explicitly along with the credentials. connect()
                // without arguments takes the host from mail.smtp.host, or the local host when
                // none was set.
                t.connect(host, user, password);
            } else {
                t.connect();
            }
            // Send message
            t.sendMessage(message, message.getAllRecipients());
        } finally {
            // Runs even when connect or send throws, so the transport is always closed.
            if (verbose) {
                System.out.println("Response: " + t.getLastServerResponse());
            }
            t.close();
        }
    }
    /**
     * Unlike the overload above, this one uses its own Properties object, so nothing is written
     * into system properties. strAuthType picks NORMAL, STARTTLS or SSL by label, and port is
     * passed as a string.
     */
    public static void send(String to, String subject, String from,
            String host, String text, boolean auth,
            String user, String password,
            String strAuthType, String port)
            throws AddressException, MessagingException {
        // Get properties object
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        if (host != null) {
            props.put("mail.smtp.host", host);
        }
        if (port != null) {
            props.put ("mail.smtp.port", port);
        }
        // Stored as a Boolean object rather than the string "true".
        props.put("mail.smtp.auth", auth);
        if (user != null) {
            props.put("mail.smtp.user", user);
        }
        if (password != null) {
            props.put("mail.smtp.password", password);
        }

        // A null or unknown strAuthType falls back to NORMAL. The match is case-sensitive, so
        // "starttls" also gives NORMAL.
        SMTPAuthType authType = SMTPAuthType.NORMAL;
        for (SMTPAuthType type : SMTPAuthType.values()) {
            if (type.getAuthType().equals(strAuthType)) {
                authType = type;
                break;
            }
        }
        switch (authType) {
            default:
            case NORMAL:
                break;

            case STARTTLS:
                props.put("mail.smtp.starttls.enable",true);
                 break;

            case SSL:
                // With SSL and no port given, the socket factory port falls back to the mode's
                // default port, because Properties is a Hashtable and put rejects a null value.
                props.put("mail.smtp.socketFactory.port",
                        port != null ? port : String.valueOf(authType.getDefaultPort()));
                props.put("mail.smtp.socketFactory.class ", "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtp.ssl.enable",true);
                break;
        }

        // Get session
        Session session;
        // An Authenticator is attached only when both user and password are given. Otherwise the
        // session has none.
        if (null != user && null != password) {
            session = Session.getInstance(props,
              new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
              });
        } else {
            session = Session.getInstance(props);
        }
        // Define message
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // Here "to" must be a single address. It is not parsed as a list.
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        message.setText(text);

        // Send message
        Transport.send(message);
    }

    /**
     * Convenience overload that sends without authentication.
     */
    public static void send(String to, String subject, String from,
            String host, String text)
            throws AddressException, MessagingException {
        send(to, subject, from, host, text, false, null, null);
    }

    /**
     * Expects eight arguments in this order: to, subject, from, host, text, auth, user, password.
     * Fewer throw ArrayIndexOutOfBoundsException. parseBoolean gives false for anything except
     * "true", ignoring case.
     */
    public static void main(String[] args) throws AddressException,
            MessagingException {
        send(args[0], // to
                args[1], // subject
                args[2], // from
                args[3], // host
                args[4], // text
                Boolean.parseBoolean(args[5]), // auth
                args[6], // user
                args[7]); // password
    }
}
