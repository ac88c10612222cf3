package com.renvaza.network.http;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Helper class to build URLs for Eagle, Platform4 and Level7 devices.
 */
public abstract class URLBuilder {
	/**
	 * The class is never instantiated: it is abstract as well and holds only static members.
	 */
	private URLBuilder() {
		// Just static stuff
	}

	public static final String PROTOCOL_HTTPS = "https";
	public static final String PROTOCOL_HTTP = "http";
	public static final String PROTOCOL_SNMP = "snmp";
	public static final String PROTOCOL_CLI = "cli";

	/** Separator for WebIf parameters (Eagle) **/
	public static final String SEPARATOR_EAGLE = "&";

	/** Separator for WebIf parameters (Platform 4) **/
	public static final String SEPARATOR_PLATFORM4 = ":";

	/** Referers for uploads **/
	public static final String REFERER_PLATFORM4_EAGLE_CONFIG = "/base/httpConfig_de.html";
	public static final String REFERER_PLATFORM4_EAGLE_UPDATE = "/base/update_de.html";
	public static final String REFERER_LEVEL7_UPDATE = "/update.cgi";
	public static final String REFERER_VPN_CERT = "/base/vpn_cert_de.html";
	public static final String REFERER_HTTPS_CERT = "/base/https_cert_de.html";
	/** Referer's for downloads **/
	public static final String REFERER_SHOW_CONFIG = "/base/showconfiguration.html";
	public static final String REFERER_SHOW_VPN = "/base/system/vpnInfo.html";
	public static final String REFERER_SHOW_EVENTLOG = "/base/system/event_log.html";
	public static final String REFERER_SHOW_MESSAGE_LOG = "/base/system/dump.hmd"; // Platform4
	/** Referer for platform 4 exception log downloads **/
	public static final String REFERER_SHOW_EXCEPTION_LOG = "/base/system/exception_log.html";
	public static final String REFERER_SHOW_SYSTEMINFO = "/base/system/systemInfo.html";

	/* offline configuration and level7 special pages */
	private static final String REFERER_OCTF_OFFLINE_CONFIG = "/filesystem/offlineCfg.octf";
	private static final String REFERER_LEVEL7_SHOW_EVENTLOG = "/hmErrorLog.html";
	private static final String REFERER_LEVEL7_SHOW_SYSTEMINFO = "/systemInfo.html";

	/**
	 * Builds parameter String for WebIf.<br>
	 * Parameters are joined by the given separator (either
	 * {@value #SEPARATOR_EAGLE} or {@value #SEPARATOR_PLATFORM4})
	 * 
	 * @param userName
	 *            user name, only added if community is set
	 * @param community
	 *            password; if null, language, user and community are omitted
	 * @param separator
	 *            separator between parameters
	 * @param additionalParameters
	 *            further parameters as alternating key and value
	 * @return the parameter string
	 */
	public static String buildParameterString(String userName, String community, String separator,
			String... additionalParameters) {
		// With user "admin", community "x", separator "&" and extras "index", "3", the result is
		// "lang=…&user=admin&comm=x&index=3", with the language taken from HTTPSUtilities. Only
		// the values of the extras are URL-encoded.
		StringBuilder builder = new StringBuilder();
		if (community != null) {
			builder.append("lang").append("=").append(HTTPSUtilities.getLanguage());
			builder.append(separator);
			builder.append("user").append("=").append(userName);
			builder.append(separator);
			builder.append("comm").append("=").append(community);
		}
		// Extras must come in key/value pairs. A single extra is ignored, and any other odd count
		// throws ArrayIndexOutOfBoundsException on the last key. Without a community every pair is
		// preceded by the separator, so the result then starts with it.
		if (additionalParameters != null && additionalParameters.length > 1) {
			for (int index = 0; index < additionalParameters.length; index += 2) {
				builder.append(separator);
				builder.append(additionalParameters[index]).append("=").append(encodeValue(additionalParameters[index + 1]));
			}
		}
		return builder.toString();
	}

	private static String encodeValue(String value) {
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * For resolving passwords
	 */
	public static interface PasswordResolver {

		/**
		 * Used for every protocol other than http, https and cli.
		 */
		String resolveSnmpPassword(SNMPAgent agent);

		String resolvePasswordWebCli(String authentication, byte[] password, OctetString contextEngineID,
				boolean includeTestId);
	}

	/**
	 * Default implementation which encrypts passwords with
	 * {@link WebIfEncryption}. See {@link #setPasswordResolver(PasswordResolver)}
	 */
	public static PasswordResolver PASSWORD_RESOLVER = new PasswordResolver() {
		@Override
		public String resolveSnmpPassword(SNMPAgent singleAgent) {
			return WebIfEncryption.encrypt(singleAgent.getSnmpConfig(), singleAgent.getContextEngineID(), true);
		}

		@Override
		public String resolvePasswordWebCli(String authentication, byte[] password, OctetString contextEngineID,
				boolean includeTestId) {
			return WebIfEncryption.encryptWebCli(authentication, password, contextEngineID, includeTestId);
		}

	};

	/**
	 * Set the appropriate {@link PasswordResolver} instance.
	 */
	public static void setPasswordResolver(PasswordResolver passwordResolver) {
		// The field is static, so this replaces the resolver for every URL built afterwards,
		// across all callers. With null, the credential-based builders fail with
		// IllegalArgumentException.
		URLBuilder.PASSWORD_RESOLVER = passwordResolver;
	}

	/**
	 * Builds a URL with given parameters for a out of scope request.<br>
	 * The parameters are handled by WebIf - hence you need a separator between
	 * different parameters<br>
	 * As available separators there are allowed
	 * <ul>
	 * <li>{@link #SEPARATOR_EAGLE "&amp;"}</li>
	 * <li>{@link #SEPARATOR_PLATFORM4 ":"}</li>
	 * </ul>
	 * This is needed for switches which are based on Eagle or Platform 4
	 */
	private static URL buildInternal(String separator, String protocol, SNMPAgent singleAgent, int port, String file,
			String... additionalParameters) {
		// The protocol decides which credentials go into the query. Http and https use the web
		// user and password, and cli uses the CLI ones. Every other value, snmp included, uses the
		// SNMP user name and the resolved SNMP password.
		try {
			String user = "";
			String password = "";
			switch (protocol) {
			case PROTOCOL_HTTP:
			case PROTOCOL_HTTPS:
				// These branches cast the config to DeviceCredentialsEntry. Any other config type
				// throws ClassCastException, which the catch below does not wrap. The password is
				// turned into bytes with the platform default charset.
				password = PASSWORD_RESOLVER.resolvePasswordWebCli(singleAgent.getSnmpConfig().getAuthentication(),
						((DeviceCredentialsEntry) singleAgent.getSnmpConfig()).getWebPassword().getBytes(),
						singleAgent.getContextEngineID(), true);
				user = ((DeviceCredentialsEntry) singleAgent.getSnmpConfig()).getWebUserName();
				break;
			case PROTOCOL_CLI:
				password = PASSWORD_RESOLVER.resolvePasswordWebCli(singleAgent.getSnmpConfig().getAuthentication(),
						((DeviceCredentialsEntry) singleAgent.getSnmpConfig()).getCliPassword().getBytes(),
						singleAgent.getContextEngineID(), true);
				user = ((DeviceCredentialsEntry) singleAgent.getSnmpConfig()).getCliUserName();
				break;
			default:
				password = PASSWORD_RESOLVER.resolveSnmpPassword(singleAgent);
				user = singleAgent.getSnmpConfig().getUsername();
				break;
			}
			// The resolved password is passed as the community, so credentials are always included
			// unless the resolver returns null.
			String param = buildParameterString(user, password, separator, additionalParameters);

			// The file is used as it is. With no credentials and no extras the URL ends in a bare
			// "?". The separator is not checked here, only by the public callers that accept one
			// from outside.
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port, file + "?" + param);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	private static void checkSeparator(String separator) {
		// Only the two separator constants pass. A null separator throws NullPointerException
		// rather than IllegalArgumentException.
		if (!(separator.equals(SEPARATOR_EAGLE) || separator.equals(SEPARATOR_PLATFORM4))) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Builds a URL for a out of scope request.<br>
	 * The parameter are handled by WebInterface - hence you need a separator
	 * between different parameters<br>
	 * As available separators there are allowed<br>
	 * "&amp;" (Eagle) or ":" (Platform 4)
	 *
	 * @param isHTTPs
	 *            Defines which protocol is used (https: or http:)
	 * @param port
	 *            Port to be used
	 * @param singleAgent
	 *            agent to retrieve the target address and user name
	 * @param file
	 *            File you are looking for
	 * @param separator
	 *            defines the separator between different parameters
	 * @param snmpWritePassword
	 *            Password of SNMP write user
	 * @return the built URL
	 * @throws IllegalArgumentException
	 *             on an invalid separator or if the URL cannot be built
	 */
	public static URL buildURL(boolean isHTTPs, int port, SNMPAgent singleAgent, String file, String separator,
			String snmpWritePassword) {
		// This runs before the try block, so a bad separator gives an IllegalArgumentException
		// without a cause.
		checkSeparator(separator);
		try {
			// This always uses the SNMP user name and the password exactly as passed, whatever the
			// protocol. A null password leaves the credentials out of the query.
			String param = buildParameterString(singleAgent.getSnmpConfig().getUsername(), snmpWritePassword,
					separator);

			return new URL(isHTTPs ? PROTOCOL_HTTPS : PROTOCOL_HTTP,
					singleAgent.getSnmpConfig().getTarget().getHostAddress(), port, file + "?" + param);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public static URL buildDownloadPlatform4EventLogURL(SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		// Plain HTTP with no query string. The Eagle event log uses the same path over HTTPS with
		// credentials.
		return buildDownloadPlatform4EventLogURL(PROTOCOL_HTTP, singleAgent, port);
	}

	public static URL buildDownloadPlatform4EventLogURL(String protocol, SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		try {
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_SHOW_EVENTLOG);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}

	}

	public static URL buildDownloadPlatform4ScrambledMessageLogURL(SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		return buildDownloadPlatform4ScrambledMessageLogURL(PROTOCOL_HTTP, singleAgent, port);
	}

	public static URL buildDownloadPlatform4ScrambledMessageLogURL(String protocol, SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		try {
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_SHOW_MESSAGE_LOG);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * Generic CSS-file for all platforms
	 */
	private static final String DEFAULT_CSS = "/base/style.css";

	/**
	 * The argument order here is agent, protocol, port, unlike the protocol-first overloads.
	 */
	public static URL buildDownloadCSS(SNMPAgent singleAgent, String protocol, int port) {
		try {
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port, DEFAULT_CSS);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * Builds a URL without any parameters.
	 */
	private static URL buildInternal(SNMPAgent singleAgent, String protocol, int port, String file)
			throws IllegalArgumentException {
		try {
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port, file);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public static URL buildDownloadPlatform4ExceptionLogURL(SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		return buildDownloadPlatform4ExceptionLogURL(PROTOCOL_HTTP, singleAgent, port);
	}

	public static URL buildDownloadPlatform4ExceptionLogURL(String protocol, SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		return buildInternal(singleAgent, protocol, port, REFERER_SHOW_EXCEPTION_LOG);
	}

	public static URL buildDownloadLevel7EventLogURL(SNMPAgent singleAgent, int port) throws IllegalArgumentException {
		try {
			return new URL(PROTOCOL_HTTP, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_LEVEL7_SHOW_EVENTLOG);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * Same path as the Platform 4 event log, but over HTTPS with web credentials joined by the
	 * Eagle separator.
	 */
	public static URL buildDownloadEagleEventLogURL(SNMPAgent singleAgent, int port) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_SHOW_EVENTLOG);
	}

	public static URL buildDownloadPlatform4SystemInfoURL(SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		return buildDownloadPlatform4SystemInfoURL(PROTOCOL_HTTP, singleAgent, port);
	}

	public static URL buildDownloadPlatform4SystemInfoURL(String protocol, SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		try {
			return new URL(protocol, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_SHOW_SYSTEMINFO);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public static URL buildDownloadLevel7SystemInfoURL(SNMPAgent singleAgent, int port)
			throws IllegalArgumentException {
		try {
			return new URL(PROTOCOL_HTTP, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_LEVEL7_SHOW_SYSTEMINFO);
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public static URL buildDownloadEagleSystemInfoURL(SNMPAgent singleAgent, int port) throws IllegalArgumentException {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_SHOW_SYSTEMINFO);
	}

	public static URL buildDownloadEagleFLMURL(SNMPAgent singleAgent, int port, String shown, String selected) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, "/base/system/hmFLMDataGet.csv",
				"interface", shown, "mode", selected);
	}

	public static URL buildDownloadEagleVPNInfoURL(SNMPAgent singleAgent, int port, int index) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_SHOW_VPN, "index",
				Integer.toString(index));
	}

	public static URL buildDownloadEagleConfigurationURL(SNMPAgent singleAgent, int port, String fileName,
			String configStore) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_SHOW_CONFIG, "FILENAME",
				fileName, "CONFIGSTORE", configStore);
	}

	public static URL buildDownloadPlatform4ConfigURL(String fileName, SNMPAgent singleAgent) {
		// Defaults to HTTP on port 80.
		return buildDownloadPlatform4ConfigURL(PROTOCOL_HTTP, fileName, singleAgent, 80);
	}

	/**
	 * Platform 4 file system downloads
	 */
	public static URL buildDownloadPlatform4ConfigURL(String protocol, String configFileName, SNMPAgent singleAgent,
			int port) {
		// The file name is appended after /filesystem/ without encoding, so it must already be
		// valid in a URL path.
		return buildInternal(SEPARATOR_PLATFORM4, protocol, singleAgent, port, "/filesystem/" + configFileName);
	}

	public static URL buildUploadUpdateURL(SNMPAgent singleAgent, int port, String protocol, String separator) {
		// This is the only caller of the parameterised builder that takes a separator from
		// outside, hence the explicit check.
		checkSeparator(separator);
		return buildInternal(separator, protocol, singleAgent, port, REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	public static URL buildUploadEagleUpdateURL(SNMPAgent singleAgent, int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	public static URL buildUploadPlatform4UpdateURL(SNMPAgent singleAgent, int port) {
		return buildUploadPlatform4UpdateURL(PROTOCOL_HTTP, singleAgent, port);
	}

	public static URL buildUploadPlatform4UpdateURL(String protocol, SNMPAgent singleAgent, int port) {
		return buildInternal(SEPARATOR_PLATFORM4, protocol, singleAgent, port, REFERER_PLATFORM4_EAGLE_UPDATE);
	}

	public static URL buildUploadEagleVPNCertURL(SNMPAgent singleAgent, int port, String passwd, int index) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_VPN_CERT, "passwd", passwd,
				"index", Integer.toString(index));
	}

	public static URL buildUploadEagleHTTPCertURL(SNMPAgent singleAgent, int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_HTTPS_CERT);
	}

	public static URL buildUploadEagleConfigURLToACA(SNMPAgent singleAgent, int port) {
		// CONFIGSTORE=aca is appended after the credentials.
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_PLATFORM4_EAGLE_CONFIG,
				"CONFIGSTORE", "aca");
	}

	public static URL buildUploadEagleConfigURL(SNMPAgent singleAgent, int port) {
		return buildInternal(SEPARATOR_EAGLE, PROTOCOL_HTTPS, singleAgent, port, REFERER_PLATFORM4_EAGLE_CONFIG);
	}

	public static URL buildUploadPlatform4ConfigURL(SNMPAgent singleAgent) {
		return buildUploadPlatform4ConfigURL(PROTOCOL_HTTP, singleAgent, 80);
	}

	public static URL buildUploadPlatform4ConfigURL(String protocol, SNMPAgent singleAgent, int port) {
		return buildInternal(SEPARATOR_PLATFORM4, protocol, singleAgent, port, REFERER_PLATFORM4_EAGLE_CONFIG);
	}

	public static URL buildUploadLevel7UpdateURL(SNMPAgent singleAgent, int port) {
		try {
			// No credentials are sent, and the language is fixed to "de" instead of the one from
			// HTTPSUtilities.
			return new URL(PROTOCOL_HTTP, singleAgent.getSnmpConfig().getTarget().getHostAddress(), port,
					REFERER_LEVEL7_UPDATE + "?lang=de");
		} catch (MalformedURLException | NullPointerException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public static URL buildOCTFOfflineConfigURL(SNMPAgent singleAgent) {
		// Always HTTP on port 80, with the web credentials joined by the Platform 4 separator.
		return buildInternal(SEPARATOR_PLATFORM4, PROTOCOL_HTTP, singleAgent, 80, REFERER_OCTF_OFFLINE_CONFIG);
	}
}
