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
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestEventHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestLinkHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.topology.RestProjectHandler;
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

/**
 * Implementation of an HTTP service which runs within an ORB implementation and
 * registers itself to a COSNaming service.
 *
 */
public class WebServiceMain extends IndHiVisionServiceMain {

    public static final String HTTP_ENABLED_PARAMETER_NAME = "HttpEnabled";
    public static final String HTTP_PORT_PARAMETER_NAME = "HttpPort";
    public static final String HTTP_DIR_PARAMETER_NAME = "HttpDir";
    public static final String HTTP_PROTO_PARAMETER_NAME = "HttpProto";
    public static final String HTTP_SESSION_TIMEOUT_PARAMETER_NAME = "SessionTimeout";
    private static final String KEYSTORE_PASSWORD = "password";
    private static final String DEFAULT_NETWORK_LISTENER = "grizzly";

    public final ApplicationProperty httpDir = new ApplicationProperty(
            HTTP_DIR_PARAMETER_NAME, ApplicationPropertyValidatorFactory
            .getStringValidator(), "WEBSERVER_BASEDIR", null, false, false);

    public final ApplicationProperty httpPort = new ApplicationProperty(
            HTTP_PORT_PARAMETER_NAME, ApplicationPropertyValidatorFactory
            .getPortNumberValidator(), "WEBSERVER_PORT",
            "" + IndHiVisionConstants.HTTPD_PORT, true, true, false);

    public final ApplicationProperty httpProto = new ApplicationProperty(
            HTTP_PROTO_PARAMETER_NAME,
            ApplicationPropertyValidatorFactory.getValidator(ProtocolEnumValidator.class),
            "WEBSERVER_PROTOCOL", "http", true, true, false);

    public final ApplicationProperty httpEnabled = new ApplicationProperty(
            HTTP_ENABLED_PARAMETER_NAME,
            ApplicationPropertyValidatorFactory.getBooleanValidator(),
            "WEBSERVER_NAME", "false", true, true, false);

    public final ApplicationProperty sessionTimeout = new ApplicationProperty(
            HTTP_SESSION_TIMEOUT_PARAMETER_NAME,
            ApplicationPropertyValidatorFactory.getValidator(SessionTimeoutValidator.class),
            "WEBSERVER_SESSION_TIMEOUT", "20", true, true);

    private final ApplicationProperty[] properties = new ApplicationProperty[]{
            httpDir, httpPort, httpProto, httpEnabled, sessionTimeout
    };

    private final ApplicationProperties appProperties;

    public static final Locale HTTP_SERVER_LOCALE = new Locale("en");

    private HttpServer server;
    protected ServerSocket listen;
    private HttpServiceImpl httpServiceImpl;
    private final ORB orb;

    /**
     * Creates the HTTP service on the local ORB, attaches it to the naming
     * service and starts the web server if it is enabled.
     *
     * @param args command line arguments
     */
    public WebServiceMain(String[] args) {
        // Property values come from the webservice properties file and the command line. This must
        // run first because every later step reads the property fields.
        appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), args);

        ServiceManagementImpl serviceMgmt = new ServiceManagementImpl(appProperties);

        // A missing base directory is only logged and construction goes on.
        if (httpDir.getValue() == null) {
            logger.log(Level.SEVERE, "{0} is NULL", httpDir.getName());
        }

        orb = CosNamingHelper.createLocalORBOrGet(args);
        // the real base directory
        String baseDir = null;
        try {
            // The canonical path resolves relative parts. On an IOException baseDir stays null and
            // is still passed to IHVHandler.
            baseDir = new File(httpDir.getValue()).getCanonicalPath();
        }
        catch (IOException ex) {
            logger.log(Level.SEVERE, "{0} is not a valid directory: {1}", new Object[]{
                    httpDir.getName(), httpDir.getValue()});
        }

        // Start local httpservice
        logger.fine("Attaching httpservice to cosnaming server");
        // A failure here is logged and aborts construction, because the web server set up below
        // needs httpServiceImpl.
        try {
            httpServiceImpl = new HttpServiceImpl(args, serviceMgmt);
            initServiceImpl(httpServiceImpl);
        }
        catch (Exception ex) {
            logger.severe("Cannot attach httpservice to cosnaming server");
            throw new IllegalStateException("Cannot attach httpservice to cosnaming server", ex);
        }

        // parseBoolean yields true only for "true" in any case. Any other value disables the
        // server, and so does the default "false".
        boolean enabled = Boolean.parseBoolean(httpEnabled.getValue());

        // The early return leaves server null, which release() checks for.
        if (!enabled) {
            logger.info("HTTP server is disabled");
            return;
        }

        // -1 is passed on unchanged when no session timeout is configured.
        long sessionTimeoutMs = -1;

        if (sessionTimeout.getValue() != null) {
            // The property is in minutes. For example, 20 gives 20 * 60 * 1000 = 1,200,000 ms.
            // SessionTimeoutValidator limits it to 10..60, so the product stays far below the long
            // range.
            sessionTimeoutMs = Long.parseLong(sessionTimeout.getValue()) * 60 * 1000;
        }

        logger.log(Level.INFO, "Starting HTTP server: {0}, {1}, {2}", new Object[]{
                httpDir, httpPort, httpProto});
        // Any value other than "https", in any case, serves plain HTTP.
        boolean https = "https".equals(httpProto.getValue().toLowerCase());
        int port = Integer.parseInt(httpPort.getValue());

        try {
            // The listener created here is looked up later by DEFAULT_NETWORK_LISTENER, so those
            // names must match.
            this.server = HttpServer.createSimpleServer(null, port);
            this.server.getServerConfiguration().getMonitoringConfig().getWebServerConfig()
                    .addProbes(new HttpServerProbe[]{new IHVWebAuthenticator(orb)});

            IHVHandler handler = new IHVHandler(baseDir, https);

            setContentHandlersForIHVHandler(sessionTimeoutMs, handler);

            // Mapping to "/" routes every request path to the single IHVHandler.
            this.server.getServerConfiguration().addHttpHandler(handler, new String[]{"/"});

            // TLS has to be set on the listener before start() binds the port.
            if (https) {
                SSLEngineConfigurator engineCfg = createSSLConfigurationForHttps();
                NetworkListener listener = this.server.getListener(DEFAULT_NETWORK_LISTENER);
                listener.setSecure(true);
                listener.setSSLEngineConfig(engineCfg);
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "creating {0} server",
                        (https ? "secured" : "not secured "));
            }

            logger.fine("Web Server: ready and waiting...");

            this.server.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void release(ReleaseContext context) {
        // The base class is released first. shutdownNow() stops the server without waiting for
        // requests in progress.
        super.release(context);
        if (this.server != null) {
            this.server.shutdownNow();
        }
    }

    public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }

    /**
     * Runs the web service with the given command line arguments.
     *
     * @param args command line arguments
     * @throws Exception when an exception occurs
     */
    public static void main(final String[] args) throws Exception {
        // The base class drives the service lifecycle and calls the factory to build this
        // instance.
        IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {

            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new WebServiceMain(args);
            }
        });
    }

    /**
     * Builds the TLS setup from the "keystore" file. It throws an IllegalStateException if loading
     * the store or any later step throws.
     */
    private SSLEngineConfigurator createSSLConfigurationForHttps() {
        SSLEngineConfigurator engineCfg = null;

        try {
            File keystore = FileSystemHelper.findFile("keystore");
            // One passphrase both opens the store and unlocks its private keys, so every key entry
            // must use it.
            char[] passphrase = (KEYSTORE_PASSWORD).toCharArray();

            KeyStore ks = KeyStore.getInstance("JKS");

            ks.load(new FileInputStream(keystore), passphrase);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, passphrase);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            // The same store doubles as the truststore that client certificates are checked
            // against.
            tmf.init(ks);

            SSLContext ssl = TLSContext.getSSLContext();
            // A null SecureRandom lets JSSE use its default randomness source.
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            engineCfg = new SSLEngineConfigurator(ssl);
            engineCfg.setClientMode(false);
            // Client certificates are requested but not required, so clients without one are still
            // accepted.
            engineCfg.setNeedClientAuth(false);
            engineCfg.setWantClientAuth(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException("Cannot set up TLS for HTTPS", ex);
        }

        return engineCfg;
    }

    private void setCompressionConfig(HttpServer httpServer) {
        CompressionConfig compressionConfig = httpServer
                .getListener(DEFAULT_NETWORK_LISTENER)
                .getCompressionConfig();
        compressionConfig.setCompressionMode(CompressionConfig.CompressionMode.ON);
        // A minimum of 1 byte means every JSON response is compressed, whatever its size.
        compressionConfig.setCompressionMinSize(1); // the min amount of bytes to compress
        compressionConfig.setCompressableMimeTypes(new String[]{"application/json"});
    }

    private void setContentHandlersForIHVHandler(long sessionTimeoutMs,
                                                 IHVHandler handler) {
        // Registers every content handler on one factory rooted at "/" and attaches that factory
        // to the given handler.
        ContentHandlerFactory chFactory = new ContentHandlerFactory("/",
                Translator.instance());
        chFactory.setSupportedLocales(Arrays.asList(Translator.instance()
                .getSupportedLocales()));
        chFactory.setSessionTimeout(sessionTimeoutMs);

        chFactory.addContentHandler(new IhvEventContentHandler(httpServiceImpl, Translator
                .instance(), null));
        chFactory.addContentHandler(new IhvDeviceContentHandler(httpServiceImpl, Translator
                .instance(), null));
        chFactory.addContentHandler(new IhvIndexContentHandler(Translator
                .instance(), null));
        // The REST handlers exist only when the system property enables them. The HTML handlers
        // above are always present.
        if (isRestApiEnabled()) {
            chFactory.addContentHandler(new RestDeviceHandler(httpServiceImpl, Translator
                    .instance()));
            chFactory.addContentHandler(new RestLinkHandler(httpServiceImpl, Translator
                    .instance()));
            chFactory.addContentHandler(new RestTopologyHandler(httpServiceImpl, Translator
                    .instance()));
            chFactory.addContentHandler(new RestEventHandler(httpServiceImpl, Translator
                    .instance()));
            chFactory.addContentHandler(new RestProjectHandler(httpServiceImpl, Translator
                    .instance()));
        }

        // httpServiceImpl is read when an image is requested, not when this creator is built.
        chFactory.getImageContentHandler().setImageCreator(new ImageCreator() {

            @Override
            public byte[] createImage(String image) {
                return httpServiceImpl.getModelDataHandler().getImage(image);
            }
        });

        handler.setContentHandlerFactory(chFactory);
    }

    private static boolean isRestApiEnabled() {
        return (Boolean) SystemPropertyHelper.isSystemPropertySet(
                "ihv.service.http.enableRestApi", true, false);
    }

    public static class ProtocolEnumValidator extends ApplicationPropertyValidators.Enum {

        public ProtocolEnumValidator() {
            super(new String[]{"http", "https"});
        }

    }

    // session-timeout
    public static class SessionTimeoutValidator extends ApplicationPropertyValidators.Enum {

        public SessionTimeoutValidator() {
            // Values are minutes, from 10 to 60 in steps of 10. The constructor converts them to
            // milliseconds.
            super(new String[]{"10", "20", "30", "40", "50", "60"});
        }

    }
}
