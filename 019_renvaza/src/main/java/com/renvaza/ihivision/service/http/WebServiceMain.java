/*
 * Reads web server settings from a properties file and the command line, attaches an HTTP service
 * object to the CORBA naming service, and, when enabled, builds a Grizzly server that serves the
 * HTML GUI at the root and, for one OEM instance, three JAX-RS endpoint trees. The constructor
 * does all of this in order: properties, ORB, canonical base directory, service attachment, then
 * the server itself. The server is configured completely, including TLS and compression, before it
 * is started, and release shuts it down if one was created.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidators;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.security.TLSContext;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.ImageCreator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.http.contenthandler.devices.IhvDeviceContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.events.IhvEventContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.index.IhvIndexContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.xml.IhvXmlDeviceContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.xml.IhvXmlEventContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.xml.IhvXmlTranslationContentHandler;
import com.renvaza.ihivision.service.http.services.IHVWebAuthenticator;
import com.renvaza.ihivision.service.http.services.rest.impl.ResourceMapper;
import com.renvaza.ihivision.service.http.services.rest.jackson.MyResourceConfig;
import com.renvaza.ihivision.service.http.services.rest.jackson.MyResourceConfigRestconf;
import com.renvaza.ihivision.service.http.services.rest.jackson.MyResourceConfigWellKnown;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.ext.RuntimeDelegate;

import org.glassfish.grizzly.http.CompressionConfig;
import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.HttpServerProbe;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.omg.CORBA.ORB;

/**
 * Webservice to get access to a web application
 */
public class WebServiceMain extends IndHiVisionServiceMain {

	public static final String HTTP_ENABLED_PARAMETER_NAME  = "HttpEnabled";
	public static final String HTTP_PORT_PARAMETER_NAME     = "HttpPort";
	public static final String HTTP_DIR_PARAMETER_NAME      = "HttpDir";
	public static final String HTTP_PROTO_PARAMETER_NAME    = "HttpProto";
	public static final String HTTP_SESSION_TIMEOUT_PARAMETER_NAME = "SessionTimeout";



	/**
	 * Used as both the keystore password and the key password in createSSLConfigurationForHttps.
	 */
	private static final String KEYSTORE_PASSWORD = "password";
	
	/**
	 * Name of the network listener that GrizzlyHttpServerFactory creates, used to look that
	 * listener up for TLS and compression settings.
	 */
	private static final String DEFAULT_NETWORK_LISTENER = "grizzly";

	/**
	 * PROTECTED REGION ID(com.renvaza.ihivision.service.http.WebServiceMain.members) ENABLED START
	 */

	public final ApplicationProperty httpDir = new ApplicationProperty(
			HTTP_DIR_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getStringValidator(),
			"WEBSERVER_BASEDIR", null, false, false);

	/**
	 * The trailing boolean flags differ from httpDir's, which takes no default and ends in two
	 * false flags.
	 */
	public final ApplicationProperty httpPort = new ApplicationProperty(HTTP_PORT_PARAMETER_NAME,
			ApplicationPropertyValidatorFactory.getPortNumberValidator(), "WEBSERVER_PORT",
			"" + IndHiVisionConstants.HTTPD_PORT, true, true, false);

	public final ApplicationProperty httpProto = new ApplicationProperty(HTTP_PROTO_PARAMETER_NAME,
			ApplicationPropertyValidatorFactory.getValidator(ProtocolEnumValidator.class),
			"WEBSERVER_PROTOCOL", "http", true, true, false);

	public final ApplicationProperty httpEnabled = new ApplicationProperty(HTTP_ENABLED_PARAMETER_NAME,
			ApplicationPropertyValidatorFactory.getBooleanValidator(), "WEBSERVER_NAME", "false",
			true, true, false);

	/**
	 * Value is in minutes; the constructor converts it to milliseconds.
	 */
	public final ApplicationProperty sessionTimeout = new ApplicationProperty(
			HTTP_SESSION_TIMEOUT_PARAMETER_NAME, ApplicationPropertyValidatorFactory
					.getValidator(SessionTimeoutValidator.class),
			"WEBSERVER_SESSION_TIMEOUT", "20", true, true);


	/**
	 * Declared after the five property fields, so their initializers have already run and the
	 * array holds no null entries.
	 */
	private final ApplicationProperty[] properties = { httpDir, httpPort, httpProto, httpEnabled,
			sessionTimeout };

	/**
	 * PROTECTED REGION END
	 */

	private final ApplicationProperties appProperties;

	public static final Locale HTTP_SERVER_LOCALE = new Locale("en");

	/**
	 * PROTECTED REGION ID(com.renvaza.ihivision.service.http.WebServiceMain.members) ENABLED
	 * START
	 */

	private HttpServer server;
	protected ServerSocket listen;
	private HttpServiceImpl httpServiceImpl;
	private final ORB orb;

	/**
	 * PROTECTED REGION END
	 */

	public WebServiceMain(String[] args) {

		// Must run before any property getValue call below, since the property values are loaded
		// here from the web service properties file and the args.
		appProperties = new ApplicationProperties(properties, IndHiVisionConstants
				.PROPERTIES_FILE_WEBSERVICE(), args);
		ServiceManagementImpl serviceMgmt = new ServiceManagementImpl(appProperties);
		/**
		 * PROTECTED REGION ID(com.renvaza.ihivision.service.http.WebServiceMain)
		 * ENABLED START
		 */
		String baseDir = null;

		// A missing base directory is only logged; construction goes on and the handler receives a
		// null baseDir.
		if (this.httpDir.getValue() == null) {
			logger.log(Level.SEVERE, "{0} is NULL", this.httpDir.getName());
		}

		orb = CosNamingHelper.createLocalORBOrGet(args);

		try {
			// Canonical path resolves relative parts and links, so the handler gets an absolute
			// directory; on IOException baseDir stays null.
			baseDir = this.httpDir.getValue() == null ? null : new File(this.httpDir.getValue()).getCanonicalPath();
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "{0} is not a valid directory: {1}", new Object[] {
					this.httpDir.getName(), this.httpDir.getValue() });
		}

		logger.fine("Attaching httpservice to cosnaming server");
		try {
			// Created and attached even when the HTTP server turns out to be disabled, so the
			// service is registered either way.
			this.httpServiceImpl = new HttpServiceImpl(args, serviceMgmt);
			// A failure here aborts construction, because the web server set up below needs
			// httpServiceImpl.
			initServiceImpl(this.httpServiceImpl);
		} catch (Exception ex) {
			logger.severe("Cannot attach httpservice to cosnaming server");
			throw new IllegalStateException("Cannot attach httpservice to cosnaming server", ex);
		}

		// parseBoolean yields false for null or any text other than "true" in any case, so only an
		// explicit true enables the server.
		boolean enabled = Boolean.parseBoolean(this.httpEnabled.getValue());
		if (!enabled) {
			logger.info("HTTP server is disabled");
			return;
		}

		// Stays -1 when no timeout is set and is passed to the content handler factory unchanged.
		long sessionTimeoutMs = -1;
		if (this.sessionTimeout.getValue() != null) {
			// Minutes to milliseconds, for example the default 20 gives 20 * 60 * 1000 =
			// 1,200,000.
			sessionTimeoutMs = Long.parseLong(this.sessionTimeout.getValue()) * 60 * 1000;
		}

		logger.log(Level.INFO, "Starting HTTP server: {0}, {1}, {2}", new Object[] { this.httpDir,
				this.httpPort, this.httpProto });
		// Lower-casing means "HTTPS" also selects TLS.
		boolean https = "https".equals(this.httpProto.getValue().toLowerCase());

		// starting Grizzly2 in the main thread
		final int port = Integer.parseInt(this.httpPort.getValue());
		final ResourceConfig resourceConfig = new MyResourceConfig();
		try {
			// Binds all interfaces; the URI is plain http even for HTTPS because TLS is switched
			// on for the listener further down. The false argument keeps the server stopped until
			// start is called below.
			this.server = GrizzlyHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:"
					+ port), resourceConfig, false);
			// The probe is handed the ORB and receives the web server's monitoring events.
			this.server.getServerConfiguration().getMonitoringConfig().getWebServerConfig()
					.addProbes(new HttpServerProbe[] { new IHVWebAuthenticator(this.orb) });

			// Static settings read by the REST resource mapper, set before any request can arrive.
			ResourceMapper.setHttpPort(Integer.toString(port));
			ResourceMapper.setIsHttps(https);

			IHVHandler handler = new IHVHandler(baseDir, https);
			setContentHandlersForIHVHandler(sessionTimeoutMs, handler);
			// Root handler for the HTML GUI; the more specific REST paths added below are
			// registered alongside it.
			this.server.getServerConfiguration().addHttpHandler(handler, "/");

			// RESTful services only for IndHiVision
			if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision) {
				// Each endpoint gets its own resource config instance, separate from the one
				// passed to the server factory.
				HttpHandler restServiceHandler = RuntimeDelegate.getInstance().createEndpoint(
						new MyResourceConfig(), HttpHandler.class);
				this.server.getServerConfiguration().addHttpHandler(
						restServiceHandler,
						new String[] { "/rest" });

				HttpHandler wellKnownServiceHandler = RuntimeDelegate.getInstance()
						.createEndpoint(new MyResourceConfigWellKnown(), HttpHandler.class);
				this.server.getServerConfiguration().addHttpHandler(
						wellKnownServiceHandler,
						new String[] { "/.well-known" });

				HttpHandler restconfServiceHandler = RuntimeDelegate.getInstance()
						.createEndpoint(new MyResourceConfigRestconf(), HttpHandler.class);
				this.server.getServerConfiguration().addHttpHandler(
						restconfServiceHandler,
						new String[] { "/restconf" });
				
				// Set gzip for rest answer
				setCompressionConfig(this.server);
			}

			// Uses the same listener the server factory created; a failure in the TLS setup
			// throws, which skips start below.
			if (https) {
				SSLEngineConfigurator engineCfg = createSSLConfigurationForHttps();
				NetworkListener listener = this.server.getListener(DEFAULT_NETWORK_LISTENER);
				listener.setSecure(true);
				listener.setSSLEngineConfig(engineCfg);
			}

			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "creating {0} server", (https ? "secured" : "not secured "));
			}

			logger.fine("Web Server: ready and waiting...");

			// Reached only if every step above succeeded. Any exception is printed and swallowed,
			// so the object is still constructed, possibly with a server that exists but was never
			// started.
			this.server.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		/**
		 * PROTECTED REGION END
		 */
	}

	@Override
	public void release(final ReleaseContext context) {
		// Parent resources are released first, then the server.
		super.release(context);
		/**
		 * PROTECTED REGION ID(
		 * com.renvaza.ihivision.service.http.WebServiceMain.release)
		 * ENABLED START
		 */

		if (this.server != null) {
			// server is null when HTTP is disabled, so this is skipped then.
			this.server.shutdownNow();
		}

		/**
		 * PROTECTED REGION END
		 */
	}

	/**
	 * Use this method to get access to configuration parameters.
	 */
	public ApplicationProperties getApplicationProperties() {
		return this.appProperties;
	}

	public static void main(final String[] args) throws Exception {
		// Construction is deferred to the inherited main, which calls the factory to build the
		// service.
		main(args, new ServiceMainFactory() {
			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				return new WebServiceMain(args);
			}
		});
	}

	/**
	 * PROTECTED REGION ID(com.renvaza.ihivision.service.http.WebServiceMain.Methods) ENABLED
	 * START
	 */

	private SSLEngineConfigurator createSSLConfigurationForHttps() {
		SSLEngineConfigurator engineCfg = null;
		try {
			// The same keystore file serves as both key store and trust store.
			File keystore = FileSystemHelper.findFile("keystore");			
			char[] passphrase = KEYSTORE_PASSWORD.toCharArray();

			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(new FileInputStream(keystore), passphrase);

			// Key managers provide the server certificate; trust managers judge certificates that
			// clients offer.
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, passphrase);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);

			SSLContext ssl = TLSContext.getSSLContext();
			// A null SecureRandom lets the context use its default source.
			ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			engineCfg = new SSLEngineConfigurator(ssl);
			// Server mode makes the engine run the server side of the handshake.
			engineCfg.setClientMode(false);
			// client authentication is not needed
			engineCfg.setNeedClientAuth(false);
			// Clients are asked for a certificate, but a handshake without one is still accepted.
			engineCfg.setWantClientAuth(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown so the constructor's catch stops before the server is started.
			throw new IllegalStateException("Cannot set up TLS for HTTPS", ex);
		}
		return engineCfg;
	}

	private void setCompressionConfig(HttpServer server) {
		// Must be called after the server exists, since the listener comes from the server
		// factory.
		CompressionConfig compressionConfig = server.getListener(DEFAULT_NETWORK_LISTENER)
				.getCompressionConfig();
		// Set the compression mode. Could be set to:
		// -> off: 			Do not use compression, Default
		// -> on: 			Compress data, using GZIP, if the client specifies it in the request
		// ("Accept-Encoding: gzip")
		// -> force: 		The same as on, but the check for the "Accept-Encoding" header will
		// be skipped
		compressionConfig.setCompressionMode(CompressionConfig.CompressionMode.ON); // the mode to compress data
		// Set the minimum size, in bytes, under which the entity will not be compressed.
		compressionConfig.setCompressionMinSize(1);
		// Set the list of MIME types for which compression will be used. The MIME types may
		// include regexps.
		compressionConfig.setCompressableMimeTypes(new String[] { "application/json" });
	}
	
	/**
	 * Builds one factory rooted at "/" that shares the Translator singleton and the session
	 * timeout across all content handlers, then installs it on the root handler.
	 */
	private void setContentHandlersForIHVHandler(long sessionTimeoutMs, IHVHandler handler) {
		// Event and device handlers get the HTTP service for data access; the index handler does
		// not.
		ContentHandlerFactory chFactory = new ContentHandlerFactory("/", Translator.instance());
		chFactory.setSupportedLocales(Arrays.asList(Translator.instance().getSupportedLocales()));
		chFactory.setSessionTimeout(sessionTimeoutMs);
		chFactory.addContentHandler(new IhvEventContentHandler(this.httpServiceImpl, Translator
				.instance(), null));
		chFactory.addContentHandler(new IhvDeviceContentHandler(this.httpServiceImpl, Translator
				.instance(), null));
		chFactory.addContentHandler(new IhvIndexContentHandler(Translator.instance(), null));
		chFactory.addContentHandler(new IhvXmlDeviceContentHandler(this.httpServiceImpl, Translator
				.instance()));
		chFactory.addContentHandler(new IhvXmlEventContentHandler(this.httpServiceImpl, Translator
				.instance()));
		chFactory.addContentHandler(new IhvXmlTranslationContentHandler(this.httpServiceImpl,
				Translator.instance()));
		// Images the GUI asks for are fetched by name from the service's model data handler as raw
		// bytes.
		chFactory.getImageContentHandler().setImageCreator(new ImageCreator() {

			@Override
			public byte[] createImage(String image) {
				return WebServiceMain.this.httpServiceImpl.getModelDataHandler().getImage(image);
			}

		});

		// Must run before the handler is added to the server so requests never see a handler
		// without a factory.
		handler.setContentHandlerFactory(chFactory);
	}

	/**
	 * PROTECTED REGION END
	 */

	public static class ProtocolEnumValidator extends ApplicationPropertyValidators.Enum {
		/**
		 * Restricts HttpProto to exactly these two values, which matches the https check in the
		 * constructor.
		 */
		public ProtocolEnumValidator() {
			super(new String[] { "http", "https" });
		}
	}

	/**
	 * Allowed session timeouts in minutes, from 10 to 60 in steps of ten; the default 20 is one of
	 * them.
	 */
	public static class SessionTimeoutValidator extends ApplicationPropertyValidators.Enum {
		public SessionTimeoutValidator() {
			super(new String[] { "10", "20", "30", "40", "50", "60" });
		}
	}
}
