package com.renvaza.common.utils.mops;

import com.renvaza.common.utils.Base64;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.xmlOverHTTP.generated.Hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Negotiates a session with a device over its MOPS resource: the client's hello (NETCONF base
 * capability) is posted to "/x-mops" of the device's web server, authenticated with the user and
 * password, and the session-id of the hello the device answers is the session token.
 */
public class MopsAuthentication {

    private static final String MOPS_CONTENT_TYPE = "application/x-mops+xml";
    private static final String NETCONF_BASE_CAPABILITY = "urn:ietf:params:netconf:base:1.0";

    private MopsAuthentication() {
    }

    /**
     * @param url the device's web address; only its protocol, host and port are used
     * @param user the user name, or null for no authentication
     * @param password the user's password
     * @param trustManager decides on the device's certificate of an https address
     * @return the session token, or null when the device answers without a session
     */
    public static String negotiateSessionToken(final URL url, final String user, final String password,
            final TrustManager trustManager) throws IOException, JAXBException, GeneralSecurityException {
        final URL mopsUrl = new URL(url, SNMPoverHTTPConnection.MIB_XML_REQUEST_URI);
        final HttpURLConnection con = (HttpURLConnection) mopsUrl.openConnection();
        if (con instanceof HttpsURLConnection) {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            ((HttpsURLConnection) con).setSSLSocketFactory(sslContext.getSocketFactory());
            // The device is addressed as the URL names it, mostly by its IP address.
            ((HttpsURLConnection) con).setHostnameVerifier((host, session) -> host.equals(url.getHost()));
        }
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", MOPS_CONTENT_TYPE);
        con.setRequestProperty("Accept", MOPS_CONTENT_TYPE);
        if (user != null) {
            con.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), false));
        }

        final Hello hello = new Hello();
        final Hello.Capabilities capabilities = new Hello.Capabilities();
        capabilities.getCapability().add(NETCONF_BASE_CAPABILITY);
        hello.setCapabilities(capabilities);
        final JAXBContext context = JAXBContext.newInstance(Hello.class);
        try (OutputStream out = con.getOutputStream()) {
            context.createMarshaller().marshal(hello, out);
        }

        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final Object reply;
            try (InputStream in = con.getInputStream()) {
                reply = context.createUnmarshaller().unmarshal(in);
            }
            if (reply instanceof Hello && ((Hello) reply).getSessionId() != null) {
                return ((Hello) reply).getSessionId().toString();
            }
            return null;
        } finally {
            con.disconnect();
        }
    }
}
