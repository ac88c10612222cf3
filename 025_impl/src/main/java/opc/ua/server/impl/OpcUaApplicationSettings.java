/*
 * Reads the server's configuration from a properties resource on the classpath into one shared
 * settings object, substituting a built-in default for each absent key. Callers take the shared
 * object from getInstance, call load once with the resource name, then read values through the
 * getters. The constructor assigns nothing, so until load has run the strings are null, the ports
 * zero and allowUnencrypted false. Each key is the common prefix, a dot and a suffix, so the UA
 * port is read from OpcUaServer.Ua.Port.
 */
package opc.ua.server.impl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Application setting class.
 *
 *
 */
public class OpcUaApplicationSettings {

	/**
	 * Joined with a dot to every key suffix in load; changing it renames every key the properties
	 * file must use.
	 */
	private static final String DEFAULT_PROPERTY_PREFIX = "OpcUaServer";
	private static final String DEFAULT_APPLICATION_NAME = "OpcUaServer";
	private static final String DEFAULT_NAMESPACE = "http://www.opc.org/OPCUA/OpcUaServer";
	private static final String DEFAULT_ADDRESS_SPACE_URL = "http://www.opc.com/OPCUA/DefaultAddressSpace";
	private static final String DEFAULT_DISCOVERY_URL = "opc.tcp://localhost:4840";

	private static final String DEFAULT_UA_HOST = "localhost";
	/**
	 * Port defaults are strings because they pass through Properties.getProperty and are parsed
	 * afterwards, exactly like a value read from the file.
	 */
	private static final String DEFAULT_UA_PORT = "52520";
	private static final String DEFAULT_HTTPS_PORT = "52443";
	private static final String DEFAULT_ORB_HOST = "localhost";
	private static final String DEFAULT_ORB_PORT = "11153";
	private static final String DEFAULT_SERVICE_ID = "OpcUa";
	private static final String DEFAULT_SERVICE_KIND = "XX";
	private static final String DEFAULT_VENDOR_URL = "opc.org";
	private static final String DEFAULT_VENDOR_NAME = "OPC";
	/**
	 * Parsed with Boolean.parseBoolean like a configured value, so unencrypted access stays off
	 * unless the file enables it.
	 */
	private static final String DEFAULT_ALLOW_UNENCRYPTED = "false";
	private static final String DEFAULT_CERTIFICATE_PASSWORD = "opcua";

	/**
	 * Fields are assigned one by one inside load, so a parse failure part way through leaves every
	 * later field with its earlier value.
	 */
	private String applicationName;
	private String namespaceUri;
	private int port;
	private int httpsPort;
	private int orbPort;
	private String orbHost;
	private String discoveryUrl;
	private String addressSpaceUrl;
	private String host;
	private String serviceId;
	private String serviceKind;
	private String vendorUrl;
	private String vendorName;
	private String issuerName;
	private String privateKeyPassword;

	private boolean allowUnencrypted;

	/**
	 * Uses the OpcUaServer class name rather than this class, so these messages follow that
	 * logger's configuration.
	 */
	private static Logger logger = Logger.getLogger(OpcUaServer.class.getName());

	//============================================================================
	/// Default instance to be used by interested classes.
	//============================================================================
	private static OpcUaApplicationSettings DEFAULT_INSTANCE = new OpcUaApplicationSettings();

	//============================================================================
	/// Get a singleton instance of the application settings class.
	//============================================================================
	public static OpcUaApplicationSettings getInstance() {
		if( DEFAULT_INSTANCE == null ) {
			DEFAULT_INSTANCE = new OpcUaApplicationSettings();
		}

		// Every caller receives the same object, so values stored by one load call are seen by all
		// of them; nothing here calls load itself.
		return DEFAULT_INSTANCE;
	}

	//============================================================================
	///  Load application settings from the specified property file.
	//============================================================================
	public boolean load( String path ) {
		// Declared outside the try so the finally block can close the stream on every exit path,
		// including after a failed read.
		InputStream input = null;

		Properties prop = new Properties();

		try {
			// The path is resolved by the class loader as a classpath resource name, not as a
			// filesystem path, so a file on disk outside the classpath is not found.
			input = getClass().getClassLoader().getResourceAsStream( path );
			// getResourceAsStream reports a missing resource with null rather than an exception;
			// throwing here routes it to the catch that logs the path and returns false.
			if( input == null ) {
				throw new FileNotFoundException( path );
			}
			// An IOException here leaves every field untouched, since no assignment has run yet.
			prop.load( input );

			applicationName = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".ApplicationName",
					DEFAULT_APPLICATION_NAME );

			namespaceUri = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".Namespace",
					DEFAULT_NAMESPACE );

			addressSpaceUrl = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".AddressSpaceUrl",
					DEFAULT_ADDRESS_SPACE_URL );

			discoveryUrl = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".DiscoveryUrl",
					DEFAULT_DISCOVERY_URL );

			host = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".Ua.Host",
					DEFAULT_UA_HOST );

			// Integer.parseInt throws NumberFormatException for a value such as 52520x; neither
			// catch handles it, so it reaches the caller after the finally closes the stream, and
			// the fields assigned above keep their new values.
			port = Integer.parseInt(
					prop.getProperty(
							DEFAULT_PROPERTY_PREFIX + ".Ua.Port",
							DEFAULT_UA_PORT ) );

			httpsPort = Integer.parseInt(
					prop.getProperty(
							DEFAULT_PROPERTY_PREFIX + ".Ua.HttpsPort",
							DEFAULT_HTTPS_PORT ) );

			orbPort = Integer.parseInt(
					prop.getProperty(
							DEFAULT_PROPERTY_PREFIX + ".Orb.Port",
							DEFAULT_ORB_PORT ) );

			orbHost = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".Orb.Host",
					DEFAULT_ORB_HOST );

			serviceId = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".Service.Id",
					DEFAULT_SERVICE_ID );

			serviceKind = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".Service.Kind",
					DEFAULT_SERVICE_KIND );

			vendorUrl = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".vendor.url",
					DEFAULT_VENDOR_URL );
			vendorName = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".vendor.name",
					DEFAULT_VENDOR_NAME );

			// The default depends on vendorName, so this read must stay after it: with no vendor
			// keys set, the default vendor name OPC gives the issuer name OPCSampleCA.
			issuerName = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".issuer.name",
					vendorName + "SampleCA" );

			privateKeyPassword = prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".private.password",
					DEFAULT_CERTIFICATE_PASSWORD );

			// Boolean.parseBoolean yields true only for "true" in any letter case; yes, 1 or a
			// misspelling all give false.
			allowUnencrypted = Boolean.parseBoolean(
					prop.getProperty(
					DEFAULT_PROPERTY_PREFIX + ".AllowUnencrypted",
					DEFAULT_ALLOW_UNENCRYPTED ) );

		} catch( FileNotFoundException e) {
			// Reports the failure through the return value instead of throwing, so callers must
			// check it; fields keep their earlier values.
			logger.log(
					Level.SEVERE,
					"Configuration file '" + path + "' not found",
					e );
			return false;
		} catch( IOException e) {
			logger.log(
					Level.SEVERE,
					"Error while reading the configuration file",
					e);
			return false;

		} finally {
			// input is still null when the resource was missing, and then there is nothing to
			// close.
			if( input != null ) {
				try {
					// A close failure is logged but does not change the result: load still returns
					// true when reading succeeded.
					input.close();
				} catch ( IOException e ) {
					logger.log(
							Level.SEVERE,
							"Error while closing file",
							e );
					e.printStackTrace();
				}
			}
		}

		// Reached only when the resource was found and every value was read and parsed.
		return true;
	}

	//============================================================================
	/// Returns URL of the Corba server vendor.
	//============================================================================
	public String getVendorUrl() {
		return vendorUrl;
	}

	//============================================================================
	/// Returns the name of Corba server vendor.
	//============================================================================
	public String getVendorName() {
		return vendorName;
	}

	//============================================================================
	/// Returns name of the issuer of the UA application certificates.
	//============================================================================
	public String getIssuerName() {
		return issuerName;
	}

	//============================================================================
	/// Returns password of the UA server private key.
	//============================================================================
	public String getPrivateKeyPassword() {
		return privateKeyPassword;
	}

	//============================================================================
	/// Returns application name of the UA server.
	//============================================================================
	public String getApplicationName(){ return applicationName; }

	//============================================================================
	/// Returns namespace of the UA server.
	//============================================================================
	public String getNamespaceUri(){ return namespaceUri; }

	//============================================================================
	/// Returns host of this UA server.
	//============================================================================
	public String getHost(){ return host; }

	//============================================================================
	/// Returns TCP/IP port of this UA server.
	//============================================================================
	public int getPort(){ return port; }

	//============================================================================
	/// Returns HTTPS port of this UA server.
	//============================================================================
	public int getHttpsPort() 	{ return httpsPort; }

	//============================================================================
	/// Returns internal port for Corba communication.
	//============================================================================
	public int getOrbPort(){ return orbPort; }

	//============================================================================
	/// Returns host for Corba communication.
	//============================================================================
	public String getOrbHost(){ return orbHost; }

	//============================================================================
	/// Returns address space URL
	//============================================================================
	public String getAddressSpaceUrl() {
		return addressSpaceUrl;
	}

	//============================================================================
	/// Returns discovery URL
	//============================================================================
	public String getDiscoveryUrl() {
		return discoveryUrl;
	}

	//============================================================================
	/// Returns service identifier - used by the Corba service
	//============================================================================
	public String getServiceId() {
		return serviceId;
	}

	//============================================================================
	/// Returns service kind identifier - used by the Corba service
	//============================================================================
	public String getServiceKind() {
		return serviceKind;
	}

	//============================================================================
	/// Returns allowUnencrypted.
	//============================================================================
	public boolean getAllowUnencrypted() {
		return allowUnencrypted;
	}
}
