/*
 * Runs the web part of the service: the constructor loads the listed properties from the
 * webservice properties file and the arguments, creates service management, obtains a local ORB
 * and registers an HttpServiceImpl through initServiceImpl. When HttpEnabled is true, it then
 * starts a Grizzly server on the configured port with one IHVHandler at "/". That handler's
 * content handler factory serves event, device, index and, optionally, REST topology pages, all
 * backed by the same httpServiceImpl. For the https protocol, the default listener is switched to
 * TLS using a JKS keystore. release stops the server again, and main hands construction to
 * IndHiVisionServiceMain.main through a factory.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.SystemPropertyHelper;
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
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestDeviceHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestLinkHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestTopologyHandler;
import com.renvaza.ihivision.service.http.services.IHVWebAuthenticator;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.glassfish.grizzly.http.CompressionConfig;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.HttpServerProbe;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.omg.CORBA.ORB;

public class WebServiceMain extends IndHiVisionServiceMain {

    public static final String HTTP_ENABLED_PARAMETER_NAME = "HttpEnabled";
    public static final String HTTP_PORT_PARAMETER_NAME = "HttpPort";
    public static final String HTTP_DIR_PARAMETER_NAME = "HttpDir";
    public static final String HTTP_PROTO_PARAMETER_NAME = "HttpProto";
    public static final String HTTP_SESSION_TIMEOUT_PARAMETER_NAME = "SessionTimeout";
    private static final String KEYSTORE_PASSWORD = "password";
    private static final String DEFAULT_NETWORK_LISTENER = "grizzly";
    /**
     * Base directory for served content; it has no default, so a missing value only produces the
     * log entry in the constructor.
     */
    public final ApplicationProperty httpDir = new ApplicationProperty(
            HTTP_DIR_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getStringValidator(),
            "WEBSERVER_BASEDIR", null, false, false);
    /**
     * Port validated as a port number, defaulting to IndHiVisionConstants.HTTPD_PORT, parsed with
     * Integer.parseInt before the server is created.
     */
    public final ApplicationProperty httpPort = new ApplicationProperty(
            HTTP_PORT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getPortNumberValidator(),
            "WEBSERVER_PORT", "" + IndHiVisionConstants.HTTPD_PORT, true, true, false);
    /**
     * Either "http" or "https" because of ProtocolEnumValidator; the constructor compares it
     * lower-cased, so only "https" turns on TLS.
     */
    public final ApplicationProperty httpProto = new ApplicationProperty(
            HTTP_PROTO_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getValidator(ProtocolEnumValidator.class),
            "WEBSERVER_PROTOCOL", "http", true, true, false);
    public final ApplicationProperty httpEnabled = new ApplicationProperty(
            HTTP_ENABLED_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getBooleanValidator(),
            "WEBSERVER_NAME", "false", true, true, false);
    /**
     * Minutes, restricted by SessionTimeoutValidator to multiples of ten from 10 to 60, default
     * 20.
     */
    public final ApplicationProperty sessionTimeout = new ApplicationProperty(
            HTTP_SESSION_TIMEOUT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getValidator(
                    SessionTimeoutValidator.class), "WEBSERVER_SESSION_TIMEOUT", "20", true, true);
    /**
     * Field initializers run in textual order, so this array sees the five properties above
     * already built when the constructor passes it to ApplicationProperties.
     */
    private final ApplicationProperty[] properties = {httpDir, httpPort, httpProto, httpEnabled, sessionTimeout};
    private final ApplicationProperties appProperties;
    public static final Locale HTTP_SERVER_LOCALE = new Locale("en");
    /**
     * Stays null when HTTP is disabled, and release relies on that.
     */
    private HttpServer server;
    protected ServerSocket listen;
    private HttpServiceImpl httpServiceImpl;
    private final ORB orb;

    @SuppressWarnings({"LeakingThisInConstructor", "CallToThreadStartDuringObjectConstruction"})
    public WebServiceMain(String[] args) {
        // read webserver config file
        appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), args);
        
        final ServiceManagementImpl serviceMgmt;
        serviceMgmt = new ServiceManagementImpl(appProperties);
        
        // The missing directory is only logged; construction continues.
        if (httpDir.getValue() == null) {
            logger.log(Level.SEVERE, "{0} is NULL", httpDir.getName());
        }
        
        orb = CosNamingHelper.createLocalORBOrGet(args);

        // Remains null if canonicalisation fails, and that null is what IHVHandler then receives
        // as its base directory.
        String baseDir = null;
        try {
            baseDir = new File(httpDir.getValue()).getCanonicalPath();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "{0} is not a valid directory: {1}",
                    new Object[]{httpDir.getName(), httpDir.getValue()});
        }
        logger.fine("Attaching httpservice to cosnaming server");
        // A failure here is only logged, leaving httpServiceImpl null for the content handlers and
        // image creator that use it later.
        try {
            httpServiceImpl = new HttpServiceImpl(args, serviceMgmt);
            initServiceImpl(httpServiceImpl);
        } catch (Exception ex) {
            logger.severe("Cannot attach httpservice to cosnaming server");
        }
        
        // determine if it is necessary to start webserver
        boolean enabled = Boolean.parseBoolean(httpEnabled.getValue());
        // Returning here skips all server setup, but the service registration above has already
        // happened.
        if (!enabled) {
            logger.info("HTTP server is disabled");
            return;
        }

        // Converts minutes to milliseconds, e.g. the default "20" becomes 20 * 60 * 1000 =
        // 1,200,000; -1 is passed on when the value is null.
        long sessionTimeoutMs = -1; // used when no session timeout is configured
        if (sessionTimeout.getValue() != null) {
            sessionTimeoutMs = Long.parseLong(sessionTimeout.getValue()) * 60 * 1000;
        }

        logger.log(Level.INFO, "Starting HTTP server: {0}, {1}, {2}",
                new Object[]{httpDir, httpPort, httpProto});

        boolean https = "https".equals(httpProto.getValue().toLowerCase());
        int port = Integer.parseInt(httpPort.getValue());

        try {
            // *** Start Grizzly HTTP Server
            server = HttpServer.createSimpleServer(null, port);
            // The authenticator is attached as a monitoring probe of the web server configuration,
            // so it receives request events alongside the handler.
            server.getServerConfiguration().
                    getMonitoringConfig().
                    getWebServerConfig().
                    addProbes(new HttpServerProbe[]{new IHVWebAuthenticator(orb)});

            // *** Register HTTP Handler for Grizzly server
            IHVHandler handler = new IHVHandler(baseDir, https);
            // The factory must be set on the handler before the handler is registered and the
            // server is started.
            setContentHandlersForIHVHandler(sessionTimeoutMs, handler);
            server.getServerConfiguration().addHttpHandler(handler, new String[]{"/"});

            // *** Set SSL

            if (https) {
                // A null configuration means keystore or SSL setup failed; throwing lands in the
                // catch below, so the server is never started.
                SSLEngineConfigurator engineCfg = createSSLConfigurationForHttps();
                if (engineCfg == null) {
                    throw new IllegalStateException("Cannot create TLS configuration for HTTPS");
                }
                NetworkListener listener;
                // Looks up the listener created by createSimpleServer by its default name; it has
                // to be made secure before start() binds it.
                listener = server.getListener(DEFAULT_NETWORK_LISTENER);

                listener.setSecure(true);
                listener.setSSLEngineConfig(engineCfg);
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "creating {0} server", (https ? "secured" : "not secured "));
            }

            // Start the server.
            logger.fine("Web Server: ready and waiting...");
            server.start();
        } catch (Exception ex) {
            // Any setup or start failure is only printed; the constructor still returns normally
            // with a server that may not be running.
            ex.printStackTrace();
        }
    }

    @Override
    public void release(ReleaseContext context) {
        // The superclass is released first, then the server is stopped immediately with
        // shutdownNow rather than gracefully.
        super.release(context);
        if (server != null) {
            server.shutdownNow();
        }
    }

    public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }

    public static class ProtocolEnumValidator extends ApplicationPropertyValidators.Enum {
        public ProtocolEnumValidator() {
            super(new String[]{"http", "https"});
        }
    }

    public static class SessionTimeoutValidator extends ApplicationPropertyValidators.Enum {
        public SessionTimeoutValidator() {
            super(new String[]{"10", "20", "30", "40", "50", "60"});
        }
    }

    public static void main(String[] args) throws Exception {
        // The anonymous factory defers construction to IndHiVisionServiceMain.main, passing the
        // same args through.
        IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new WebServiceMain(args);
            }
        });
    }

    /**
     * Returns null instead of throwing when anything fails, so callers must check the result.
     */
    private SSLEngineConfigurator createSSLConfigurationForHttps() {
        SSLEngineConfigurator engineCfg = null;
        try {
            File keystore = FileSystemHelper.findFile("keystore");
            char[] passphrase = KEYSTORE_PASSWORD.toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            // The one keystore supplies both the server's own key material and the trusted
            // certificates.
            ks.load(new FileInputStream(keystore), passphrase);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, passphrase);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(ks);
            SSLContext ssl = TLSContext.getSSLContext();
            // A null SecureRandom makes SSLContext.init use its default source of randomness.
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            engineCfg = new SSLEngineConfigurator(ssl);
            // Server mode: client certificates are requested but not required, so clients without
            // one can still complete the handshake.
            engineCfg.setClientMode(false);
            engineCfg.setNeedClientAuth(false);
            engineCfg.setWantClientAuth(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return engineCfg;
    }

    /**
     * Turns on compression for JSON responses on the default listener; a minimum size of 1 byte
     * means every non-empty JSON body qualifies.
     */
    private void setCompressionConfig(final HttpServer server) {
        final CompressionConfig compressionConfig = server.getListener(DEFAULT_NETWORK_LISTENER).getCompressionConfig(); // get compression configuration
        compressionConfig.setCompressionMode(CompressionConfig.CompressionMode.ON); // enable compression
        compressionConfig.setCompressionMinSize(1); // the min amount of bytes to compress
        compressionConfig.setCompressableMimeTypes("application/json"); // the mime types to compress
    }

    /**
     * Builds the factory rooted at "/", with locales taken from Translator and the timeout in
     * milliseconds (-1 when none is configured), then attaches it to the handler.
     */
    private void setContentHandlersForIHVHandler(long sessionTimeoutMs, IHVHandler handler) {
        // *** Add Content Handlers to HTTP Handler
        ContentHandlerFactory chFactory = new ContentHandlerFactory("/", Translator.instance());
        chFactory.setSupportedLocales(Arrays.asList(Translator.instance().getSupportedLocales()));
        chFactory.setSessionTimeout(sessionTimeoutMs);
        chFactory.addContentHandler(new IhvEventContentHandler(httpServiceImpl, Translator.instance(), null));
        chFactory.addContentHandler(new IhvDeviceContentHandler(httpServiceImpl, Translator.instance(), null));
        chFactory.addContentHandler(new IhvIndexContentHandler(Translator.instance(), null));
        // The three REST topology handlers are added only when the system property check below
        // succeeds; the HTML handlers are always present.
        if (isRestApiEnabled()) {
            chFactory.addContentHandler(new RestDeviceHandler(httpServiceImpl, Translator.instance()));
            chFactory.addContentHandler(new RestLinkHandler(httpServiceImpl, Translator.instance()));
            chFactory.addContentHandler(new RestTopologyHandler(httpServiceImpl, Translator.instance()));
        }
        // Images are produced on demand by the service's model data handler, looked up by name for
        // each request.
        chFactory.getImageContentHandler().setImageCreator(new ImageCreator() {
            @Override
            public byte[] createImage(String image) {
                return httpServiceImpl.getModelDataHandler().getImage(image);
            }
        });
        handler.setContentHandlerFactory(chFactory);
    }
    
    /**
     * The REST API is governed by the ihv.service.http.enableRestApi system property, read through
     * SystemPropertyHelper and cast to Boolean.
     */
    private static boolean isRestApiEnabled() {
        return (Boolean) SystemPropertyHelper.isSystemPropertySet("ihv.service.http.enableRestApi", true, false);
    }
}
