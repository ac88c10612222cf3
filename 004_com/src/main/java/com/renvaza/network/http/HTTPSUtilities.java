package com.renvaza.network.http;

import com.renvaza.common.utils.Base64;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JPanel;

/**
 * Tools for SSL & IP
 * 
 */
public class HTTPSUtilities {

	static final String PARAM_AUTHORIZATION = "Authorization";

	private static final HashSet<String> OK_TOKENS = new HashSet<>();

	private static final HashSet<String> OK_REG_EXPR = new HashSet<>();

	static {

		OK_TOKENS.add("error_config_none");
		OK_TOKENS.add("error_none");
		OK_TOKENS.add("HTTP_CONFIG_UPLOAD_DE successful");
		OK_TOKENS.add("meta name=\"result\" content=\"success\"");

		OK_TOKENS.add("Update erfolgreich beendet");
		OK_TOKENS.add("Update der Konfiguration erfolgreich beendet");
		OK_TOKENS.add("completed successully");
		OK_TOKENS.add("completed successfully");
		OK_TOKENS.add("Upload successful");

		OK_REG_EXPR.add("errortoken\\p{Space}+value='\\p{Alnum}+\\.(ok|Ok|OK)'");
	}

	/**
	 * 
	 * @param message
	 * @return 1 if successful else 0
	 */

	public static int getMessageType(String message) {

		return isResponseOk(message) ? 1 : 0;
	}

	/**
	 * 
	 * @param message
	 * @return true if message indicates success
	 */

	public static boolean isResponseOk(String message) {

		if (message != null) {
			for (String token : OK_TOKENS) {

				if (message.contains(token))
					return true;
			}

			for (String token : OK_REG_EXPR) {
				Pattern p = Pattern.compile(token);
				Matcher matcher = p.matcher(message);
				boolean b = matcher.find();
				if (b)
					return true;

			}
		}
		return false;
	}

	/**
	 * @return - "de" if the default locale is German, otherwise "en"
	 * */
	static String getLanguage() {

		String language = JPanel.getDefaultLocale().getLanguage();

		if (!language.equals("de")) {
			language = "en";
		}

		return language;
	}

	/**
	 * @param url
	 *            - URL of config file.
	 * @param user
	 *            - name of user.
	 * @param password
	 *            - password of the user.
	 * @return the downloaded data
	 * @throws IOException
	 *             - if the response code is not 200 or reading fails
	 */

	public static byte[] downloadFile(URL url, String user, String password) throws IOException {

		URLConnection connection = openConnection(url, user, password);
		if (connection instanceof HttpURLConnection) {
			int responseCode = ((HttpURLConnection) connection).getResponseCode();

			if (HttpURLConnection.HTTP_OK != responseCode)
				throw new HttpIOException(responseCode);
		}

		InputStream inputStream = connection.getInputStream();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte buffer[] = new byte[10000];

		int read;
		while ((read = inputStream.read(buffer)) > 0) {
			baos.write(buffer, 0, read);
		}

		return baos.toByteArray();
	}

	public static InputStream getInputStream(URL url, String method) throws IOException {

		return getInputStream(url, method, null, null);
	}

	public static InputStream getInputStream(URL url, String method, String user, String password) throws IOException {

		HttpURLConnection con = (HttpURLConnection) openConnection(url);
		con.setRequestMethod(method);
		setAuthorization(user, password, con);
		con.setUseCaches(false);
		int responseCode = con.getResponseCode();

		if (HttpURLConnection.HTTP_OK != responseCode) {
			throw new HttpIOException(responseCode);
		}

		return con.getInputStream();
	}

	private static void setAuthorization(String user, String password, HttpURLConnection con) {

		if (user != null) {
			String authString = user + ":" + password;
			con.setRequestProperty(PARAM_AUTHORIZATION,
					"Basic " + Base64.encodeToString(authString.getBytes(), true));
		}
	}

	/**
	 * Opens an {@link URLConnection} to the specified url. The type of the
	 * {@link URLConnection} is depending on the protocol binding in the supplied
	 * url. For http or https protocol this will be a {@link HttpURLConnection}.
	 * 
	 * @param url
	 *          Url where the connection shall be opened.
	 * @return An opened URLConnection.
	 * 
	 * @throws IOException
	 */
	public static URLConnection openConnection(URL url) throws IOException {

		return openConnection(url, null, null);
	}

	/**
	 * Opens an {@link URLConnection} to the specified url. The type of the
	 * {@link URLConnection} is depending on the protocol binding in the supplied
	 * url. For http or https protocol this will be a {@link HttpURLConnection}.
	 * 
	 * @param url
	 *          Url where the connection shall be opened.
	 * @return An opened URLConnection.
	 * 
	 * @throws IOException
	 */
	public static URLConnection openConnection(URL url, String user, String password) throws IOException {

		URLConnection con;
		if (HTTPConstants.Protocol.HTTPS.isProtocol(url.getProtocol())) {
			// Generate context with trust manager
			SSLContext sslContext;
			try {
				sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, new TrustManager[] { new TrustfulManager() }, new SecureRandom());

				synchronized (HTTPSUtilities.class) {

					// Backup defaults
					SSLSocketFactory defaultSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
					HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

					// Configure opening of connection
					HttpsURLConnection.setFollowRedirects(false);
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new IPAddrVerifier(url.getHost()));

					// open connection
					con = url.openConnection();

					// set factory for construct of this object
					HttpsURLConnection secCon = (HttpsURLConnection) con;
					secCon.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
					secCon.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

					// Restore Defaults
					HttpsURLConnection.setDefaultSSLSocketFactory(defaultSSLSocketFactory);
					HttpsURLConnection.setDefaultHostnameVerifier(defaultHostnameVerifier);
				}
			} catch (NoSuchAlgorithmException e) {
				throw new IOException("SSL not found", e);
			} catch (KeyManagementException e) {
				throw new IOException("KeyManagement Exception", e);
			}
		} else {
			con = url.openConnection();
		}
		if (con instanceof HttpURLConnection) {
			setAuthorization(user, password, (HttpURLConnection) con);
		}
		return con;
	}

	/**
	 * Method that will determine if an https connection can be established to the
	 * supplied {@link InetAddress}. A timeout of 10s is used for the request.
	 * 
	 * This is only a point in time check!
	 * 
	 * @param addr
	 *          {@link InetAddress} to test.
	 * 
	 * @return Reliable {@link URL} representation of the https connection if it's
	 *         possible otherwise a http {@link URL} connection.
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public static URL getHttpsOrHttpUrl(InetAddress addr) throws IOException, TimeoutException {

		return getHttpsOrHttpUrl(addr, HTTPConstants.Protocol.HTTPS.getStandardPort());
	}

	/**
	 * Method that will determine if an https connection can be established to the
	 * supplied {@link InetAddress}. A timeout of 10s is used for the request.
	 * 
	 * This is only a point in time check!
	 * 
	 * @param addr
	 *          {@link InetAddress} to test.
	 * 
	 * @return Reliable {@link URL} representation of the https connection if it's
	 *         possible otherwise a http {@link URL} connection.
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public static URL getHttpsOrHttpUrl(InetAddress addr, int httpsPort) throws IOException, TimeoutException {

		String url = "https://" + getUrlHost(addr);
		if (!HTTPConstants.Protocol.HTTPS.isStandardPort(httpsPort)) {
			url += ":" + httpsPort;
		}

		URL httpsURL = new URL(url);

		try {
			HttpURLConnection con = (HttpURLConnection) openConnection(httpsURL);
			con.setConnectTimeout(10000);

			if (con.getResponseCode() != -1) {
				con.disconnect();
				return httpsURL;
			}

			// HTTPS is not possible to the specified InetAddress.
		} catch (IOException e) {
			// HTTPS is not possible to the specified InetAddress.
		}

		return new URL("http://" + getUrlHost(addr));
	}

	private static String getUrlHost(InetAddress addr) {

		String host = addr.getHostAddress();
		return addr instanceof Inet6Address ? "[" + host + "]" : host;
	}

	/**
	 * This function tells whether the supplied address supports https or not.
	 * 
	 * Be aware that this is only a point in time check! The result could be
	 * different after a while if protocols are disabled.
	 * 
	 * @param address
	 *          {@link InetAddress} to check for https capabilities.
	 * 
	 * @return True if https is supported.
	 * 
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public static boolean supportsHttps(InetAddress address) throws IOException, TimeoutException {

		return supportsHttps(address, HTTPConstants.Protocol.HTTPS.getStandardPort());
	}

	/**
	 * This function tells whether the supplied address supports https on the
	 * specific port or not.
	 * 
	 * Be aware that this is only a point in time check! The result could be
	 * different after a while if protocols are disabled.
	 * 
	 * @param address
	 *          {@link InetAddress} to check for https capabilities.
	 * @param port
	 *          Secure port for https.
	 * 
	 * @return True if https is supported on the specified port.
	 * 
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public static boolean supportsHttps(InetAddress address, int port) throws IOException, TimeoutException {

		return HTTPConstants.Protocol.HTTPS.isProtocol(getHttpsOrHttpUrl(address, port).getProtocol());
	}

	/**
	 * Returns http or https dependent on the <code>secure</code> flag.
	 * 
	 * @param secure
	 *          Secure flag.
	 * 
	 * @return https is <code>secure</code> flag is true. Otherwise http.
	 */
	public static String getHttpsOrHttpProtocol(boolean secure) {

		String protocol = secure ? "https" : "http";
		return protocol;
	}

	/**
	 * Returns the fingerprint based on the specified algorithm for the certificate.
	 * 
	 * @param algorithm
	 *          Algorithm to use for calculation of the fingerprint.
	 * @param certificate
	 *          Certificate for which the fingerprint shall be calculated.
	 * 
	 * @return Fingerprint based on the specified algorithm for the certificate.
	 */
	public static String getFingerprint(String algorithm, X509Certificate certificate)
			throws CertificateEncodingException, NoSuchAlgorithmException {

		MessageDigest instance = MessageDigest.getInstance(algorithm);
		instance.update(certificate.getEncoded());
		return toHexString(instance.digest(), ":");
	}

	/**
	 * Creates the hexadecimal String representation of the bytes with
	 * separation by <code>sep</code>. <code>sep</code> can be the empty string.
	 * 
	 * @param bytes
	 *          Binary data.
	 * @param sep
	 *          Separation.
	 * 
	 * @return Hexadecimal string representation of the binary data with separation
	 *         by <code>sep</code>.
	 */
	public static String toHexString(byte[] bytes, String sep) {

		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			sb.append(hexDigit[(b & 0xf0) >> 4]);
			sb.append(hexDigit[(b & 0x0f)]);
			if (i + 1 < bytes.length) {
				sb.append(sep);
			}
		}
		return sb.toString();
	}
}
