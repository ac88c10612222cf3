/*
 * Starts the web service process: loads its settings, binds HttpServiceImpl to naming, and, only
 * when enabled, builds and starts an embedded Grizzly HTTP server. The server gets an
 * authentication probe, an IHVHandler at "/" backed by a ContentHandlerFactory, and, for one OEM
 * instance only, extra JAX-RS endpoints plus JSON compression. With the https protocol the default
 * listener is switched to TLS from a keystore before the server starts. release shuts the server
 * down, and main hands a factory for this class to the base service main.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidators;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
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
import org.omg.CORBA.ORB;

/**
 * Web service
 * 
 */
public class WebServiceMain extends IndHiVisionServiceMain {

    public static final String HTTP_ENABLED_PARAMETER_NAME = "HttpEnabled";
    public static final String HTTP_PORT_PARAMETER_NAME = "HttpPort";
    public static final String HTTP_DIR_PARAMETER_NAME = "HttpDir";
    public static final String HTTP_PROTO_PARAMETER_NAME = "HttpProto";
    public static final String HTTP_SESSION_TIMEOUT_PARAMETER_NAME = "SessionTimeout";
    
    /**
     * Used both to open the keystore and to unlock its keys in createSSLConfigurationForHttps.
     */
    private static final String KEYSTORE_PASSWORD = "password";
    /**
     * Name of the listener that GrizzlyHttpServerFactory creates; the TLS and compression setup
     * both look it up by this name.
     */
    private static final String DEFAULT_NETWORK_LISTENER = "grizzly";

    /**
     * Its default is null, so without a configured value the constructor logs a severe message.
     */
    public final ApplicationProperty httpDir = new ApplicationProperty(HTTP_DIR_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getStringValidator(),
            "WEBSERVER_BASEDIR", null, false, false);

    public final ApplicationProperty httpPort = new ApplicationProperty(HTTP_PORT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getPortNumberValidator(),
            "WEBSERVER_PORT", "" + IndHiVisionConstants.HTTPD_PORT, true, true, false);

    /**
     * ProtocolEnumValidator accepts only "http" and "https", with "http" as the default.
     */
    public final ApplicationProperty httpProto = new ApplicationProperty(HTTP_PROTO_PARAMETER_NAME, ApplicationPropertyValidatorFactory
            .getValidator(ProtocolEnumValidator.class), "WEBSERVER_PROTOCOL", "http", true, true, false);

    /**
     * With a default of "false" the HTTP server only starts when enabled explicitly.
     */
    public final ApplicationProperty httpEnabled = new ApplicationProperty(HTTP_ENABLED_PARAMETER_NAME, 
            ApplicationPropertyValidatorFactory.getBooleanValidator(),
            "WEBSERVER_NAME", "false", 
            true, true, false);
   
    /**
     * Value in minutes, limited by SessionTimeoutValidator to 10 through 60 in steps of 10; the
     * constructor turns it into milliseconds.
     */
    public final ApplicationProperty sessionTimeout = new ApplicationProperty(HTTP_SESSION_TIMEOUT_PARAMETER_NAME, 
            ApplicationPropertyValidatorFactory.getValidator(SessionTimeoutValidator.class),
            "WEBSERVER_SESSION_TIMEOUT", "20", 
            true, true);
    
    /**
     * These are handed to ApplicationProperties together with the properties file and the service
     * arguments.
     */
    private final ApplicationProperty[] properties = { httpDir, httpPort, httpProto, httpEnabled, sessionTimeout };
    
    private final ApplicationProperties appProperties;

    public final static Locale HTTP_SERVER_LOCALE = new Locale("en");
    
    private HttpServer server;
    
    /** The socket we are listen at. */
    protected ServerSocket listen;

    /** The webserviceImpl that holds everything interesting about our connections. */
    private HttpServiceImpl httpServiceImpl;
	
	/** local orb used for connecting to webservice from inside this jvm. */
	private final ORB orb;

    public WebServiceMain(final String[] servicearguments) {

        appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), servicearguments);
        ServiceManagementImpl serviceMgmt = new ServiceManagementImpl(appProperties);

        // Only logged; construction goes on.
        if (httpDir.getValue() == null) {
            logger.log(Level.SEVERE, "{0} is NULL", httpDir.getName());
        }

		// create a local ORB for accessing the webservice object
		orb = CosNamingHelper.createLocalORBOrGet(servicearguments);
        String dirname = null;
        try {
            // The canonical form matters because IHVHandler compares the canonical paths of
            // requested files against this directory as a prefix.
            dirname = new File(httpDir.getValue()).getCanonicalPath();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "{0} is not a valid directory: {1}", new Object[] { httpDir.getName(), httpDir.getValue() });
        }
        
        // now bind web service impl to cosnaming
        logger.fine("Attaching httpservice to cosnaming server");
        try {
            // The service is bound even when the HTTP server is disabled; a failure is logged and
            // construction goes on.
            httpServiceImpl = new HttpServiceImpl(servicearguments, serviceMgmt);
            initServiceImpl(httpServiceImpl);
        } catch (Exception e1) {
            logger.severe("Cannot attach httpservice to cosnaming server");
        }

        // Returning here leaves server null, so release has nothing to shut down.
        if (!Boolean.parseBoolean(httpEnabled.getValue())) {
            logger.info("HTTP server is disabled");
            return;
        }

        // Set session timeout, if it is specified. If not set, then the timeout is disabled
        long sessionTimeout_ = -1;
        String sessionTimeoutValue = sessionTimeout.getValue();
        if (sessionTimeoutValue != null) {
            // Minutes to milliseconds, e.g. "20" gives 20 * 60 * 1000 = 1,200,000.
            sessionTimeout_ = Long.parseLong(sessionTimeoutValue) * 60 * 1000;
        }

        logger.log(Level.INFO, "Starting HTTP server: {0}, {1}, {2}", new Object[] { httpDir, httpPort, httpProto });

        // The comparison is case-insensitive; any value other than https means plain HTTP.
        final boolean useHttps = "https".equals(httpProto.getValue().toLowerCase());
        final int port = Integer.parseInt(httpPort.getValue());

        MyResourceConfig rc = new MyResourceConfig();

        // Start web service
        try {
            server = GrizzlyHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:" + port), rc, false);
            server.getServerConfiguration().getMonitoringConfig().getWebServerConfig().addProbes(new HttpServerProbe[] { new IHVWebAuthenticator(orb) });
            // ResourceMapper receives the same port and protocol that the listener uses.
            ResourceMapper.setHttpPort(Integer.toString(port));
            ResourceMapper.setIsHttps(useHttps);
            IHVHandler ihvHandler = new IHVHandler(dirname, useHttps);
            setContentHandlersForIHVHandler(sessionTimeout_, ihvHandler);
            // Requests not matched by the more specific paths added below reach this handler,
            // which serves content handlers first and files from the base directory after that.
            server.getServerConfiguration().addHttpHandler(ihvHandler, "/");
            
            if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision) {
                // Each endpoint gets its own resource config; the rc instance only backs the
                // server created above.
                HttpHandler httpRestHandler = RuntimeDelegate.getInstance().createEndpoint(new MyResourceConfig(), HttpHandler.class);
                server.getServerConfiguration().addHttpHandler(httpRestHandler, "/rest");

                HttpHandler httpWellKnownHandler = RuntimeDelegate.getInstance().createEndpoint(new MyResourceConfigWellKnown(), HttpHandler.class);
                server.getServerConfiguration().addHttpHandler(httpWellKnownHandler, "/.well-known");

                HttpHandler httpRestconfHandler = RuntimeDelegate.getInstance().createEndpoint(new MyResourceConfigRestconf(), HttpHandler.class);
                server.getServerConfiguration().addHttpHandler(httpRestconfHandler, "/restconf");

                // enable compression for json requests
                setCompressionConfig(server);
            }

            if (useHttps) {
                // Returns null if loading the keystore or building the context fails, since that
                // method only prints the exception.
                final SSLEngineConfigurator sec = createSSLConfigurationForHttps();
                final NetworkListener networkListener = server.getListener(DEFAULT_NETWORK_LISTENER);
                networkListener.setSecure(true);
                networkListener.setSSLEngineConfig(sec);
            }
            
            
            if (logger.isLoggable(Level.FINE)) {
            	logger.log(Level.FINE, "creating {0} server", useHttps ? "secured" : "not secured ");
            }

            // Start server
            logger.fine("Web Server: ready and waiting...");
            // Started only after all handlers, probes and listener settings are in place; any
            // failure in this block is printed and the constructor returns normally.
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
	public void release(final ReleaseContext context) {
    	// The base release runs first, then the server, if one was created, is stopped at once.
    	super.release(context);
        if (server != null){
            server.shutdownNow();
        }
    }

	public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }

    /**
     * The base main builds the instance through this factory, so the constructor's work runs
     * inside it.
     */
    public static void main(final String[] servicearguments) throws Exception {
        ServiceMainFactory factory = new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new WebServiceMain(servicearguments);
            }            
        };
        IndHiVisionServiceMain.main(servicearguments, factory);
    }
    
    public static class ProtocolEnumValidator extends ApplicationPropertyValidators.Enum {
        public ProtocolEnumValidator() {
            // Restricts HttpProto to these two values.
            super(new String[] { "http", "https" });
        }
    }

    public static class SessionTimeoutValidator extends ApplicationPropertyValidators.Enum {
        public SessionTimeoutValidator() {
            // Allowed timeouts in minutes.
            super(new String[] { "10", "20", "30", "40", "50", "60" });
        }
    }

    /**
     * Creates a SSL configuration object which is used by the web server to open SSL connections.
     * @return SSL configuration object
     */
    private SSLEngineConfigurator createSSLConfigurationForHttps() {
        // Stays null when any step below throws.
        SSLEngineConfigurator sec = null;
        try {
            // Located by file name through FileSystemHelper.
            final File keyStoreFile = FileSystemHelper.findFile("keystore");
            final char[] password = KEYSTORE_PASSWORD.toCharArray();

            // Load keyStore file
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(new FileInputStream(keyStoreFile), password);

            // The same keystore provides both the server keys and the trusted certificates.
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
            keyManagerFactory.init(keyStore, password);

            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
            trustManagerFactory.init(keyStore);

            // Create SSL Context and initialize it with key and trust manager info
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null random source makes the JSSE use its default SecureRandom.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

            sec = new SSLEngineConfigurator(sslContext);
            sec.setClientMode(false);
            sec.setNeedClientAuth(false);
            // Clients are asked for a certificate but can connect without one, since need is
            // false.
            sec.setWantClientAuth(true);
            // Only these protocol versions are offered on the listener.
            sec.setEnabledProtocols(new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sec;
    }
    
    /**
     * Enables compression for json requests.
     * @param server Server to configure
     */
    private void setCompressionConfig(final HttpServer server) {
        final CompressionConfig compressionConfig = server.getListener(DEFAULT_NETWORK_LISTENER).getCompressionConfig();
        compressionConfig.setCompressionMode(CompressionConfig.CompressionMode.ON);
        // A minimum size of 1 byte means every non-empty response of the listed type is
        // compressed.
        compressionConfig.setCompressionMinSize(1);
        compressionConfig.setCompressableMimeTypes("application/json");
    }
    
    /**
     * Sets and initializes the content handlers for the given IHV handler.
     * @param sessionTimeout Session timeout in milliseconds, -1 if disabled
     * @param ihvHandler IHV handler to which the content handlers are added
     */
    private void setContentHandlersForIHVHandler(final long sessionTimeout, IHVHandler ihvHandler) {
        // The factory is rooted at "/", matching the path under which IHVHandler is registered.
        ContentHandlerFactory chf = new ContentHandlerFactory("/", Translator.instance());
        
        chf.setSupportedLocales(Arrays.asList(Translator.instance().getSupportedLocales()));
        // The value is in milliseconds, or -1 when disabled.
        chf.setSessionTimeout(sessionTimeout);
        chf.addContentHandler(new IhvEventContentHandler(httpServiceImpl, Translator.instance(), null));
        chf.addContentHandler(new IhvDeviceContentHandler(httpServiceImpl, Translator.instance(), null));
        chf.addContentHandler(new IhvIndexContentHandler(Translator.instance(), null));
        chf.addContentHandler(new IhvXmlDeviceContentHandler(httpServiceImpl, Translator.instance()));
        chf.addContentHandler(new IhvXmlEventContentHandler(httpServiceImpl, Translator.instance()));
        chf.addContentHandler(new IhvXmlTranslationContentHandler(httpServiceImpl, Translator.instance()));
        chf.getImageContentHandler().setImageCreator(new ImageCreator() {
            @Override
            public byte[] createImage(String imageName) {
                // The handler is read on every image request, so it uses whichever client
                // addIhvServiceClient stored last.
                return httpServiceImpl.getModelDataHandler().getImage(imageName);
            }
        });
        // Must be set before requests arrive, because IHVHandler.service calls the factory on each
        // request.
        ihvHandler.setContentHandlerFactory(chf);
    }
}
