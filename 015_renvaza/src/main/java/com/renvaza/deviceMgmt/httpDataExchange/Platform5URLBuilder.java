package com.renvaza.deviceMgmt.httpDataExchange;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helper class to create HTTP URL.
 * The protocol can be "HTTP" or "HTTPS".
 *
 */
public abstract class Platform5URLBuilder {

	/** Constant string for HTTP download referer: 'get syslog dialog'. */
	public static final String REFERER_PLATFORM5_SHOW_SYSTEMLOG = "/download.html?filetype=systemlog";

	/** Constant string for HTTP download referer: 'get system info dialog'. */
	public static final String REFERER_PLATFORM5_SHOW_SYSTEMINFO = "/download.html?filetype=systeminfo";

	/** Constant string for HTTP download referer: 'get audit trail dialog'. */
	public static final String REFERER_PLATFORM5_SHOW_AUDITTRAIL = "/download.html?filetype=audittrail";

	/**
	 * Not used by the builders below, which write the '&' separators into their query strings
	 * directly.
	 */
	private static final String SEPERATOR = "&";

	/**
	 * -1 until setPort runs; java.net.URL reads -1 as the protocol's default port (80 for http,
	 * 443 for https).
	 */
	private static int PORT = -1;
	/**
	 * Null until setProtocol runs. Every overload without a protocol argument passes this field,
	 * and a null protocol makes new URL throw NullPointerException, which surfaces as
	 * IllegalArgumentException.
	 */
	private static String PROTOCOL;

	public static String getProtocol() {
		return PROTOCOL;
	}

	public static void setProtocol(String protocol) {
		// The check ignores case, but the value is stored as given, so "HTTPS" is kept as "HTTPS".
		// A null argument fails here with NullPointerException before anything is stored.
		if (!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https")) {
			throw new IllegalArgumentException("protocol is not allowed: " + protocol);
		}
		PROTOCOL = protocol;
	}

	public static int getPort() {
		return PORT;
	}

	public static void setPort(int port) {
		PORT = port;
	}

	/**
	 * Builder for a simple download URL.
	 *
	 * @param hostAddress IP address of the target device.
	 * @param port The port of the target device.
	 * @param fileType The file type.
	 * @return A URL address
	 */
	public static URL buildPlatform5DownloadURL(String hostAddress, int port, FileType fileType) {
		return buildPlatform5DownloadURL(PROTOCOL, hostAddress, port, fileType);
	}

	/**
	 * Builder for download URL.
	 * This URL can be used to download the device's event log.
	 *
	 * @param hostAddress The device IP which will actually be used in the HTTPS connection.
	 * @return A URL address
	 * @throws IllegalArgumentException is thrown, if hostAddress is invalid
	 */
	public static URL buildDownloadPlatform5EventLogURL(String hostAddress, int port) throws IllegalArgumentException {
		return buildDownloadPlatform5EventLogURL(PROTOCOL, hostAddress, port);
	}

	/**
	 * Builder for download URL.
	 * This URL can be used to download the device's audit trail.
	 *
	 * @param hostAddress The device IP which will actually be used in the HTTPS connection.
	 * @return A URL address
	 * @throws IllegalArgumentException is thrown, if hostAddress is invalid
	 */
	public static URL buildDownloadPlatform5AuditTrailURL(String hostAddress, int port) throws IllegalArgumentException {
		return buildDownloadPlatform5AuditTrailURL(PROTOCOL, hostAddress, port);
	}

	/**
	 * Builder for download URL.
	 * This URL can be used to download the device's system Info.
	 *
	 * @param hostAddress The device IP which will actually be used in the HTTPS connection.
	 * @return A URL address
	 * @throws IllegalArgumentException is thrown, if hostAddress is invalid
	 */
	public static URL buildDownloadPlatform5SystemInfoURL(String hostAddress, int port) throws IllegalArgumentException {
		return buildDownloadPlatform5SystemInfoURL(PROTOCOL, hostAddress, port);
	}

	/**
	 * Builder for upload URL.
	 *
	 * @param hostAddress IP address of the target device.
	 * @param fileType File type of the file.
	 * @param location Upload destination.
	 * @param profileName profile name.
	 * @return A URL address
	 */
	public static URL buildPlatform5UploadURL(String hostAddress,
			int port, FileType fileType, Location location,
			String profileName) {

		return buildPlatform5UploadURL(PROTOCOL, hostAddress, port, fileType, location, profileName);
	}

	/**
	 * Builder for download URL.
	 *
	 * @param hostAddress IP address of the target device.
	 * @param fileType File type of the file.
	 * @param source Download source.
	 * @param profileName profile name.
	 * @return A URL address
	 */
	public static URL buildPlatform5DownloadURL(String hostAddress, int port, FileType fileType,
			Location source, String profileName) {
		return buildPlatform5DownloadURL(PROTOCOL, hostAddress, port, fileType, source, profileName);
	}

	/**
	 * File types for HTTP uploading and (staged) downloading.
	 *
	 */
	public enum FileType {
		/**
		 * The descriptions are the exact filetype values sent in the query string. CONFIG_SCRIPT
		 * and SCRIPT both send "script", so the device cannot tell them apart.
		 */
		CONFIG("config"),
		SUPPORT_INFO("supportinfo"),
		SYSTEM_LOG("systemlog"),
		CONFIG_SCRIPT("script"),
		AUDIT_TRAIL("audittrail"),
		SYSTEM_INFO("systeminfo"),
		SSH_KEY("sshkey"),
		HTTPS_CERT("httpscert"),
		FIRMWARE("firmware"),
		BRIDGE_IED("bridge_ied"),
		CAM_CERT("camcert"),
		LDAP_CERT("ldapcert"),
		VPN_CERT("vpncert"),
		EDS_FILE("edsfile"),
		SCRIPT("script"),
		GSDML_FILE("gsdmlprofinet"),
		FLM_DATA("flmdata"),
		MAIL_CERT("mailcert"),
		SYSLOG_CA_CERT("syslogcacert");


		private final String description;


		private FileType(String desc) {
			description = desc;
		}


		public String getDescription() {
			return description;
		}
	}

	/**
	 * Locations for HTTP uploading and downloading.
	 *
	 */
	public enum Location {

		/**
		 * The descriptions are the destination/source values sent in the query string; NMV sends
		 * "nvm".
		 */
		ENVM("envm"),
		NMV("nvm"),
		RUNNING_CONFIG("running-config"),
		DEFAULT_CONFIG("default-config");


		private final String description;


		private Location(String desc) {
			description = desc;
		}


		public String getDescription() {
			return description;
		}
	}

	public static URL buildPlatform5DownloadURL(String protocol, String hostAddress,
			int port, FileType fileType) {

		try {
			// A null fileType, or an invalid protocol or host, is rethrown as
			// IllegalArgumentException, so callers only need to handle that one type.
			return new URL(protocol, hostAddress, port,
					"/download.html?filetype="
					+ fileType.getDescription());
		} catch (MalformedURLException | NullPointerException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static URL buildDownloadPlatform5EventLogURL(String protocol, String hostAddress,
			int port) throws IllegalArgumentException {

		return buildPlatform5DownloadURL(protocol, hostAddress, port, FileType.SYSTEM_LOG);
	}

	public static URL buildDownloadPlatform5AuditTrailURL(String protocol, String hostAddress,
			int port) throws IllegalArgumentException {

		return buildPlatform5DownloadURL(protocol, hostAddress, port, FileType.AUDIT_TRAIL);
	}

	public static URL buildDownloadPlatform5SystemInfoURL(String protocol, String hostAddress,
			int port) throws IllegalArgumentException {

		return buildPlatform5DownloadURL(protocol, hostAddress, port, FileType.SYSTEM_INFO);
	}

	public static URL buildPlatform5UploadURL(String protocol, String hostAddress,
			int port, FileType fileType, Location location,
			String profileName) {

		try {
			// destination is added only for a non-null location, and profile only for a non-empty
			// name, URL-encoded as UTF-8. Example: CONFIG, NMV, "my cfg" gives
			// /upload.html?filetype=config&destination=nvm&profile=my+cfg.
			return new URL(protocol, hostAddress, port,
					"/upload.html?filetype="
					+ fileType.getDescription()
					+ (location != null ? ("&destination=" + location.getDescription()) : "")
					+ ((profileName != null && !profileName.isEmpty()) ? ("&profile="
					+ URLEncoder.encode(profileName, "UTF-8")) : ""));
		} catch (MalformedURLException | NullPointerException | UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static URL buildPlatform5DownloadURL(String protocol, String hostAddress,
			int port, FileType fileType, Location source,
			String profileName) {

		try {
			// Same layout as the upload URL, but on download.html and with source= in place of
			// destination=.
			return new URL(protocol, hostAddress, port,
					"/download.html?filetype="
					+ fileType.getDescription()
					+ (source != null ? ("&source=" + source.getDescription()) : "")
					+ ((profileName != null && !profileName.isEmpty()) ? ("&profile="
					+ URLEncoder.encode(profileName, "UTF-8")) : ""));
		} catch (MalformedURLException | NullPointerException | UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
