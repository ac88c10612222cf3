package com.renvaza.network.http;

import com.renvaza.common.utils.Base64;
import com.renvaza.common.utils.security.TLSContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JPanel;

/**
 * Utility functionalities for https.
 *
 */
public class HTTPSUtilities {

    final static String PARAM_AUTHORIZATION = "Authorization";
    private final static HashSet<String> OK_TOKENS = new HashSet<>();
    private final static HashSet<String> OK_REG_EXPR = new HashSet<>();
    static {
        // List of tokens that indicate a successful upload.
        OK_TOKENS.add("error_config_none");
        OK_TOKENS.add("error_none");
        OK_TOKENS.add("HTTP_CONFIG_UPLOAD_DE successful");
        OK_TOKENS.add("meta name=\"result\" content=\"success\"");
        OK_TOKENS.add("Update erfolgreich beendet");
        OK_TOKENS.add("Update der Konfiguration erfolgreich beendet");
        OK_TOKENS.add("completed successully");
        OK_TOKENS.add("completed successfully");
        OK_TOKENS.add("Upload successful");

        // List of regular expressions that indicate a successful upload.
        OK_REG_EXPR.add("errortoken\\p{Space}+value='\\p{Alnum}+\\.(ok|Ok|OK)'");
    }

    public static int getMessageType(String msg) {
        if (isResponseOk(msg)) {
            return 1;
        }
        return 0;
    }

    /**
     * Check if the response of a https file upload contains an indication for a
     * successfully finished upload.
     *
     * @param responseStream The response to check
     * @return true means upload finished successful
     */
    public static boolean isResponseOk(String responseStream) {
        if (responseStream != null) {
            for (String okToken : OK_TOKENS) {
                if (responseStream.contains(okToken)) {
                    return true;
                }
            }
            for (String okExpr : OK_REG_EXPR) {
                if (Pattern.compile(okExpr).matcher(responseStream).find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get the language string 'de' or 'en' defining the current document
     * structure. If not sure... take 'en'
     */
    static String getLanguage() {
        String language = JPanel.getDefaultLocale().getLanguage();
        if (!language.equals("de")) {
            language = "en";
        }
        return language;
    }

    public static byte[] downloadFile(URL url, String username, String password)
            throws IOException {
        URLConnection conn = openConnection(url, username, password);
        if (conn instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) conn).getResponseCode();
            if (HttpURLConnection.HTTP_OK != code) {
                throw new HttpIOException(code);
            }
        }
        InputStream in = conn.getInputStream();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i;
        byte[] buf = new byte[10000];
        while ((i = in.read(buf)) > 0) {
            out.write(buf, 0, i);
        }
        return out.toByteArray();
    }

    /**
     * Returns an InputStream for the given URL.
     *
     * @param url URL
     * @param method request method
     * @return InputStream
     * @throws IOException
     */
    public static InputStream getInputStream(URL url, String method) throws IOException {
        return getInputStream(url, method, null, null);
    }

    /**
     * Returns an InputStream for the given URL with basic authentication if
     * username and password were supplied.
     *
     * @param url URL
     * @param method request method
     * @param username username
     * @param password password
     * @return InputStream
     * @throws IOException
     */
    public static InputStream getInputStream(URL url,
            String method, String username, String password)
            throws IOException {
        HttpURLConnection uc =
                (HttpURLConnection) HTTPSUtilities.openConnection(url, username, password);
        uc.setRequestMethod(method);
        uc.setUseCaches(false);
        int code = uc.getResponseCode();
        if (HttpURLConnection.HTTP_OK != code) {
            throw new HttpIOException(code);
        }
        return uc.getInputStream();
    }

    /**
     * Set request property to use basic authentication.
     *
     * @param username username
     * @param password password
     * @param conn HttpURLConnection
     */
    private static void setBasicAuthorization(String username, String password,
            HttpURLConnection conn) {
        if (username != null) {
            String loginData = username + ":" + password;
            conn.setRequestProperty(PARAM_AUTHORIZATION,
                    "Basic " + Base64.encodeToString(loginData.getBytes(), true));
        }
    }

    /**
     * Set request property to use mops token.
     *
     * @param mopsToken Mops-token
     * @param conn HttpURLConnection
     */
    private static void setMopsAuthorization(String mopsToken,
            HttpURLConnection conn) {
        if (mopsToken != null) {
            conn.setRequestProperty(PARAM_AUTHORIZATION,
                    "Mops " + mopsToken);
        }
    }

    /**
     * Opens and returns connection for the given URL.
     *
     * If the given URL is only accessible via https, the TrustFulManager will
     * be used.
     *
     * @param url URL
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConnection(URL url)
            throws IOException {
        return openConnection(url, null, null);
    }

    /**
     * Opens and returns connection for the given URL.
     *
     * If the given URL is only accessible via https, the TrustFulManager will
     * be used.
     *
     * If a username/password combination is given, basic authorization will be
     * set.
     *
     * @param url URL
     * @param username username
     * @param password password
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConnection(URL url,
            String username, String password)
            throws IOException {
        URLConnection con = null;
        if (HTTPConstants.Protocol.HTTPS.isProtocol(url.getProtocol())) {
            //this is necessary to define a specific ip that the certificate has to be issued for. This ensures,
            //that a certificate issued by a trusted CA for another ip can not be used by the device tool to
            //trick the user into believing it is doing the right thing. Furthermore this ensures that we check if 
            //the certificate was issued for the ip we will talk to.
            String ipAdr = url.getHost();
            try {
                SSLContext sc = TLSContext.getSSLContext();
                sc.init(null, new TrustManager[]{new TrustfulManager()},
                        new SecureRandom());

                synchronized (HTTPSUtilities.class) {
                    SSLSocketFactory defSSLSocFact = HttpsURLConnection.getDefaultSSLSocketFactory();
                    HostnameVerifier defHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    HttpsURLConnection.setFollowRedirects(false);

                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new IPAddrVerifier(ipAdr));

                    con = url.openConnection();
                    ((HttpsURLConnection) con).setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                    ((HttpsURLConnection) con).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                    HttpsURLConnection.setDefaultSSLSocketFactory(defSSLSocFact);
                    HttpsURLConnection.setDefaultHostnameVerifier(defHostnameVerifier);
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IOException("SSL not found", e);
            } catch (KeyManagementException e) {
                throw new IOException("KeyManagement Exception", e);
            }
        } else {
            con = url.openConnection();
        }
        // set basic authorization if required and possible
        if (con instanceof HttpURLConnection) {
            setBasicAuthorization(username, password, (HttpURLConnection) con);
        }
        return con;
    }

    /**
     * Opens and returns connection for the given URL.
     *
     * If the given URL is only accessible via https, the TrustFulManager will
     * be used.
     *
     * @param url URL
     * @param token Mops-token
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConnection(URL url, String token)
            throws IOException {
        URLConnection con = null;
        if (HTTPConstants.Protocol.HTTPS.isProtocol(url.getProtocol())) {
            //this is necessary to define a specific ip that the certificate has to be issued for. This ensures,
            //that a certificate issued by a trusted CA for another ip can not be used by the device tool to
            //trick the user into believing it is doing the right thing. Furthermore this ensures that we check if 
            //the certificate was issued for the ip we will talk to.
            String ipAdr = url.getHost();
            try {
                SSLContext sc = TLSContext.getSSLContext();
                sc.init(null, new TrustManager[]{new TrustfulManager()},
                        new SecureRandom());

                synchronized (HTTPSUtilities.class) {
                    SSLSocketFactory defSSLSocFact = HttpsURLConnection.getDefaultSSLSocketFactory();
                    HostnameVerifier defHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    HttpsURLConnection.setFollowRedirects(false);

                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new IPAddrVerifier(ipAdr));

                    con = url.openConnection();
                    ((HttpsURLConnection) con).setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                    ((HttpsURLConnection) con).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                    HttpsURLConnection.setDefaultSSLSocketFactory(defSSLSocFact);
                    HttpsURLConnection.setDefaultHostnameVerifier(defHostnameVerifier);
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IOException("SSL not found", e);
            } catch (KeyManagementException e) {
                throw new IOException("KeyManagement Exception", e);
            }
        } else {
            con = url.openConnection();
        }
        // set mops authorization if a token is given
        if ((con instanceof HttpURLConnection) && (token != null)) {
            setMopsAuthorization(token, (HttpURLConnection) con);
        }
        return con;
    }

    /**
     * Returns the secure web address "https" for a given device address.
     * Currently the standard port is used. Returns "http://<adress>" if a
     * device does not support https.
     *
     * @param adress ip address of device
     * @return proper URL
     * @throws IOException
     */
    public static URL getHttpsOrHttpUrl(InetAddress adress)
            throws IOException, TimeoutException {
        return getHttpsOrHttpUrl(adress,
                HTTPConstants.Protocol.HTTPS.getStandardPort());
    }

    /**
     * Returns the secure web address "https" for a given device address.
     * Returns "http://<adress>" if a device does not support https.
     *
     * @param adress ip address of device
     * @param port https port
     * @return proper URL
     * @throws IOException
     */
    public static URL getHttpsOrHttpUrl(InetAddress adress, int port)
            throws IOException, TimeoutException {
        String host = adress instanceof Inet6Address ? "[" + adress.getHostAddress() + "]" : adress.getHostAddress();
        String protocol = "https://" + host;
        if (!HTTPConstants.Protocol.HTTPS.isStandardPort(port)) {
            protocol += ":" + port;
        }
        URL url = new URL(protocol);
        HttpURLConnection connection;
        //try first with HTTPS 
        try {
            connection = (HttpURLConnection) HTTPSUtilities.openConnection(url);
            connection.setConnectTimeout(10000);
            if (connection.getResponseCode() != -1) {
                connection.disconnect();
                return url;
            }
        } catch (IOException e) {
            // could not connect via HTTPS, fall back to HTTP.
        }
        return new URL("http://" + host);
    }

    /**
     * Test connection via https.
     *
     * @param adress ip address of the device
     * @return boolean true is device understands https
     * @throws IOException
     */
    public static boolean supportsHttps(InetAddress adress)
            throws IOException, TimeoutException {
        return supportsHttps(adress,
                HTTPConstants.Protocol.HTTPS.getStandardPort());
    }

    /**
     * Test connection via https.
     *
     * @param adress ip address of the device
     * @param port https port
     * @return boolean true is device understands https
     * @throws IOException
     */
    public static boolean supportsHttps(InetAddress adress, int port)
            throws IOException, TimeoutException {
        URL httpsOrHttpURL = getHttpsOrHttpUrl(adress, port);
        return HTTPConstants.Protocol.HTTPS.isProtocol(httpsOrHttpURL.getProtocol());

    }

    /**
     * Returns an https or http string
     *
     * @param secure
     * @return http or https
     */
    public static String getHttpsOrHttpProtocol(boolean secure) {
        return secure ? "https" : "http";
    }

    /**
     * Returns a certificate fingerprint for a given hash algorithm.
     *
     * @param algorithm hash algorithm
     * @param certificate the certificate
     * @return fingerprint in HEX notation
     */
    public static String getFingerprint(String algorithm, X509Certificate certificate)
            throws CertificateEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(certificate.getEncoded());

        byte[] data = md.digest();
        // ... and print everything hexadecimal
        String result = toHexString(data, ":");
        return result;
    }

    /**
     * Returns a string corresponding to the given byte array in hexadecimal
     * format, e.g. '12:34:5A:9C'.
     *
     * @param bytes byte array to convert
     * @param separator string to delimit the bytes
     * @return hexadecimal string representation of given byte array
     */
    public static String toHexString(byte[] bytes, String separator) {
        final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < bytes.length; j++) {
            byte b = bytes[j];
            sb.append(HEX_DIGITS[(b & 0xF0) >> 4]);
            sb.append(HEX_DIGITS[b & 0x0F]);
            if ((j + 1) < bytes.length) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
