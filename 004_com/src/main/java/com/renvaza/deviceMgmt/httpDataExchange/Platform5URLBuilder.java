package com.renvaza.deviceMgmt.httpDataExchange;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Static helpers that build URLs for file transfers with a Platform 5 device. Every failure to
 * build a URL is reported as IllegalArgumentException. Each REFERER constant equals the path
 * buildPlatform5DownloadURL produces for the matching FileType. For example, SYSTEM_LOG gives
 * "/download.html?filetype=systemlog", so change both together.
 */
public abstract class Platform5URLBuilder {
	
    // Referer values for the Platform 5 file downloads
    public static final String REFERER_PLATFORM5_SHOW_SYSTEMLOG = "/download.html?filetype=systemlog";
    public static final String REFERER_PLATFORM5_SHOW_SYSTEMINFO = "/download.html?filetype=systeminfo";
    /**
     * The referer for the audit trail download.
     */
    public static final String REFERER_PLATFORM5_SHOW_AUDITTRAIL = "/download.html?filetype=audittrail";
	
	  private static final String SEPERATOR = "&";
	
	   private static int PORT = -1;
	   /**
	    * Null until setProtocol is called. It is static, so it is shared by all callers. Every
	    * overload without a protocol argument reads it at call time, so a change affects only
	    * later calls.
	    */
	   private static String PROTOCOL;
	
	  /**
     * Returns the currently configured protocol that the URL created using the Platform 5 URL
     * builder will use.
     * 
     * @return the protocol.
     */
    public static String getProtocol() {
        return PROTOCOL;
    }

    /**
     * Sets the protocol for the Platform 5 HHC.
     * 
     * @param protocol must be either "http" or "https", case-insensitive.
     * @throws IllegalArgumentException if <code>protocol</code> is not "http" or "https".
     */
    public static void setProtocol(String protocol) {
        // A null protocol throws NullPointerException here rather than IllegalArgumentException.
        // The value is stored in the caller's case, for example "HTTPS".
        if (!(protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https"))) {
            throw new IllegalArgumentException("protocol is not allowed: " + protocol);
        }
        Platform5URLBuilder.PROTOCOL = protocol;
    }

    /**
     * Returns the currently configured port.
     * 
     * @return the port.
     */
    public static int getPort() {
        return PORT;
    }

    /**
     * Sets the port of the Platform 5 HHC.
     * 
     * @param port the port to use. Use -1 for no port configuration.
     */
    public static void setPort(int port) {
        Platform5URLBuilder.PORT = port;
    }

   
/**
     * Creates a URL for the Platform 5 HHC to download a file of the specified type. Uses the
     * current protocol.
     * 
     * @param address the device address
     * @param port
     * @param type the file type
     * @return the URL
     */
    public static URL buildPlatform5DownloadURL(String address, int port, FileType type) {
        // Uses PROTOCOL as it is at the moment of the call.
        return buildPlatform5DownloadURL(PROTOCOL, address, port, type);

    }

    public static URL buildDownloadPlatform5EventLogURL(String address, int port) throws IllegalArgumentException {
        return buildDownloadPlatform5EventLogURL(PROTOCOL, address, port);
    }

    public static URL buildDownloadPlatform5AuditTrailURL(String address, int port) throws IllegalArgumentException {
        return buildDownloadPlatform5AuditTrailURL(PROTOCOL, address, port);
    }

    public static URL buildDownloadPlatform5SystemInfoURL(String address, int port) throws IllegalArgumentException {
        return buildDownloadPlatform5SystemInfoURL(PROTOCOL, address, port);
    }

    /**
     * Creates a URL for the Platform 5 HHC to upload a file for the specified destination and the
     * specified profile. Uses the current protocol.
     * 
     * @param address
     * @param port
     * @param fileType
     * @param location the destination of the uploaded file, may be <code>null</code>.
     * @param profile the configuration profile to use, may be <code>null</code> or empty.
     * @return the URL
     */
    public static URL buildPlatform5UploadURL(String address, int port, FileType fileType, Location location,
            String profile) {
        return buildPlatform5UploadURL(PROTOCOL, address, port, fileType, location, profile);
    }

    /**
     * Creates a URL for the Platform 5 HHC to download a file from the specified source and the
     * specified profile. Uses the current protocol.
     * 
     * @param address
     * @param port
     * @param fileType
     * @param source the source of the downloaded file, may be <code>null</code>.
     * @param profile the configuration profile to use, may be <code>null</code> or empty.
     * @return the URL
     */
    public static URL buildPlatform5DownloadURL(String address, int port, FileType fileType, Location source,
            String profile) {
        return buildPlatform5DownloadURL(PROTOCOL, address, port, fileType, source, profile);
    }

    /**
     * Location on the device a file is transferred from or to. 
     */
    public enum Location {
        /**
         * The description is sent unencoded as the destination or source value of the query.
         */
        ENVM("envm"),
        NMV("nvm"),
        RUNNING_CONFIG("running-config"),
        DEFAULT_CONFIG("default-config");

        private final String description;

        private Location(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum FileType {
        /**
         * CONFIG_SCRIPT and SCRIPT share the description "script", so they produce identical URLs.
         * Descriptions go into the query unencoded, so they must not contain characters that need
         * encoding.
         */
        CONFIG("config"), SUPPORT_INFO("supportinfo"), SYSTEM_LOG("systemlog"), CONFIG_SCRIPT("script"), AUDIT_TRAIL(
                "audittrail"), SYSTEM_INFO("systeminfo"), SSH_KEY("sshkey"), HTTPS_CERT("httpscert"), FIRMWARE(
                "firmware"), BRIDGE_IED("bridge_ied"), CAM_CERT("camcert"), LDAP_CERT("ldapcert"), VPN_CERT("vpncert"), EDS_FILE(
                "edsfile"), SCRIPT("script"), GSDML_FILE("gsdmlprofinet"), FLM_DATA("flmdata"), MAIL_CERT("mailcert"), SYSLOG_CA_CERT(
                "syslogcacert");

        private final String description;

        private FileType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

   
    /**
     * Creates a URL for the Platform 5 HHC to download a file of the specified type.
     * 
     * @param protocol
     * @param address the device address
     * @param port
     * @param filetype the file type
     * @return the URL
     */

    public static URL buildPlatform5DownloadURL(String protocol, String address, int port, FileType filetype) {

        URL url = null;
        try {

            // Example: SYSTEM_INFO gives the path "/download.html?filetype=systeminfo". A port of
            // -1 makes the URL use the default port of the protocol.
            url = new URL(protocol, address, port, "/download.html?filetype=" + filetype.getDescription());

        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            // A null file type fails inside the try and is reported the same way as a malformed
            // URL.
            throw new IllegalArgumentException(e);
        }
        return url;
    }

    /**
     * Creates a URL for the Platform 5 HHC to download the system log.
     * 
     * @param protocol
     * @param address
     * @param port
     * @return the URL
     * @throws IllegalArgumentException
     */
    public static URL buildDownloadPlatform5EventLogURL(String protocol, String address, int port)
            throws IllegalArgumentException {

        return buildPlatform5DownloadURL(protocol, address, port, FileType.SYSTEM_LOG);
    }

    /**
     * Creates a URL for the Platform 5 HHC to download the audit trail log.
     * 
     * @param protocol
     * @param address
     * @param port
     * @return the URL
     * @throws IllegalArgumentException
     */
    public static URL buildDownloadPlatform5AuditTrailURL(String protocol, String address, int port)
            throws IllegalArgumentException {

        return buildPlatform5DownloadURL(protocol, address, port, FileType.AUDIT_TRAIL);
    }

    /**
     * Creates a URL for the Platform 5 HHC to download the system information.
     * 
     * @param protocol
     * @param address
     * @param port
     * @return the URL
     * @throws IllegalArgumentException
     */
    public static URL buildDownloadPlatform5SystemInfoURL(String protocol, String address, int port)
            throws IllegalArgumentException {

        return buildPlatform5DownloadURL(protocol, address, port, FileType.SYSTEM_INFO);
    }

    /**
     * Creates a URL for the Platform 5 HHC to download the support information.
     */
    public static URL buildDownloadPlatform5SupportInfoURL(String protocol, String address, int port)
            throws IllegalArgumentException {

        return buildPlatform5DownloadURL(protocol, address, port, FileType.SUPPORT_INFO);
    }

    /**
     * Creates a URL for the Platform 5 HHC to upload a file for the specified destination and the
     * specified profile.
     * 
     * @param protocol
     * @param address
     * @param port
     * @param fileType
     * @param location the destination of the uploaded file, may be <code>null</code>.
     * @param profile the configuration profile to use, may be <code>null</code> or empty.
     * @return the URL
     */
    public static URL buildPlatform5UploadURL(String protocol, String address, int port, FileType fileType,
            Location location, String profile) {

        URL url = null;
        try {

            // Builds the path from the fixed enum descriptions plus optional parts, and only the
            // profile is URL-encoded. Example: CONFIG, RUNNING_CONFIG and profile "my cfg" give
            // "/upload.html?filetype=config&destination=running-config&profile=my+cfg". A null
            // location drops the destination part, and a null or empty profile drops the profile
            // part.
            url = new URL(protocol, address, port, "/upload.html?filetype=" + fileType.getDescription()
                    + (location != null ? "&destination=" + location.getDescription() : "")
                    + ((profile != null && !profile.isEmpty()) ? "&profile=" + URLEncoder.encode(profile, "UTF-8") : ""));

        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to be reached.
            throw new IllegalArgumentException(e);
        }
        return url;
    }

    /**
     * Creates a URL for the Platform 5 HHC to download a file from the specified source and the
     * specified profile.
     * 
     * @param protocol
     * @param address
     * @param port
     * @param filetype
     * @param location the source of the downloaded file, may be <code>null</code>.
     * @param profile the configuration profile to use, may be <code>null</code> or empty.
     * @return the URL
     */
    public static URL buildPlatform5DownloadURL(String protocol, String address, int port, FileType filetype,
            Location location, String profile) {

        URL url = null;
        try {

            // Same layout as the upload URL, but the location is sent as "source" and the path is
            // "/download.html". Example: CONFIG, NMV and no profile give
            // "/download.html?filetype=config&source=nvm".
            url = new URL(protocol, address, port, "/download.html?filetype=" + filetype.getDescription()
                    + (location != null ? "&source=" + location.getDescription() : "")
                    + ((profile != null && !profile.isEmpty()) ? "&profile=" + URLEncoder.encode(profile, "UTF-8") : ""));

        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return url;
    }

}
