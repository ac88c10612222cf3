/*
 * Starts the web service process, doing all of its setup in the constructor. It loads the document
 * directory, port, protocol, enable flag and session timeout from application properties and
 * registers an HttpServiceImpl through initServiceImpl. If HTTP is enabled, it builds a Grizzly
 * server on the configured port with an authenticator probe and one IHVHandler at "/". That
 * handler gets a ContentHandlerFactory holding the event, device and index handlers, plus an image
 * creator backed by the service implementation. For HTTPS, the default listener is switched to TLS
 * using a keystore before the server starts. release stops the server, and main hands construction
 * to IndHiVisionServiceMain through a factory.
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
    /**
     * Property names under which the values below are read and validated.
     */
    public static final String HTTP_ENABLED_PARAMETER_NAME = "HttpEnabled";
    public static final String HTTP_PORT_PARAMETER_NAME = "HttpPort";
    public static final String HTTP_DIR_PARAMETER_NAME = "HttpDir";
    public static final String HTTP_PROTO_PARAMETER_NAME = "HttpProto";
    public static final String HTTP_SESSION_TIMEOUT_PARAMETER_NAME = "SessionTimeout";

    private static final String KEYSTORE_PASSWORD = "password";

    /**
     * Limits HttpProto to the two values the constructor distinguishes; only "https" turns on TLS.
     */
    public static class ProtocolEnumValidator extends ApplicationPropertyValidators.Enum {
        public ProtocolEnumValidator() {
            super(new String[] { "http", "https" });
        }
    }

    private static final String DEFAULT_NETWORK_LISTENER = "grizzly";
    
    /**
     * Session timeout in minutes, restricted to multiples of ten from 10 to 60. The constructor
     * converts it to milliseconds.
     */
    public static class SessionTimeoutValidator extends ApplicationPropertyValidators.Enum {
        public SessionTimeoutValidator() {
            super(new String[] { "10", "20", "30", "40", "50", "60" });
        }
    }

    
    public final ApplicationProperty httpDir = new ApplicationProperty(HTTP_DIR_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getStringValidator(), "WEBSERVER_BASEDIR", null, false, false);
    public final ApplicationProperty httpPort = new ApplicationProperty(HTTP_PORT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getPortNumberValidator(), "WEBSERVER_PORT", "" + IndHiVisionConstants.HTTPD_PORT, true, true,
            false);
    public final ApplicationProperty httpProto = new ApplicationProperty(HTTP_PROTO_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getValidator(ProtocolEnumValidator.class), "WEBSERVER_PROTOCOL", "http", true, true,
            false);
    /**
     * The string "false" is given here, and the constructor starts the server only when this value
     * parses as true.
     */
    public final ApplicationProperty httpEnabled = new ApplicationProperty(HTTP_ENABLED_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getBooleanValidator(), "WEBSERVER_NAME", "false", true, true, false);
    public final ApplicationProperty sessionTimeout = new ApplicationProperty(HTTP_SESSION_TIMEOUT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getValidator(SessionTimeoutValidator.class),
            "WEBSERVER_SESSION_TIMEOUT", "20", true, true);

    /**
     * Instance initializers run in declaration order, so this array is built after the five
     * property fields above and holds non-null references when ApplicationProperties reads it.
     */
    private final ApplicationProperty[] properties = { httpDir, httpPort, httpProto, httpEnabled, sessionTimeout };

    private final ApplicationProperties appProperties;
    public static final Locale HTTP_SERVER_LOCALE = new Locale("en");
    
    /**
     * Stays null when HTTP is disabled or server creation throws, which is why release checks it.
     */
    private HttpServer server;
    protected ServerSocket listen;
    private HttpServiceImpl httpServiceImpl;
    
    private final ORB orb;

    public WebServiceMain(final String[] args) {
        appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), args);

        final ServiceManagementImpl serviceManagement = new ServiceManagementImpl(appProperties);

        if (httpDir.getValue() == null) {
            logger.log(Level.SEVERE, "{0} is NULL", httpDir.getName());
        }

        this.orb = CosNamingHelper.createLocalORBOrGet(args);

        String documentRoot = null;
        try {
            // The directory is canonicalized once so IHVHandler gets an absolute path with no "."
            // or ".." parts. If this fails, documentRoot stays null.
            documentRoot = httpDir.getValue() == null ? null : new File(httpDir.getValue()).getCanonicalPath();
        }
        catch (final IOException ioe) {
            logger.log(Level.SEVERE, "{0} is not a valid directory: {1}", new Object[] { httpDir.getName(), httpDir.getValue() });
        }
        
        logger.fine("Attaching httpservice to cosnaming server");
        try {
            // Created before the enable check, so the service is registered even when HTTP is off.
            // If construction throws, httpServiceImpl stays null, and the content handlers and
            // image creator below receive that null.
            this.httpServiceImpl = new HttpServiceImpl(args, serviceManagement);
            initServiceImpl(httpServiceImpl);
        }
        catch (final Exception e) {
            logger.severe("Cannot attach httpservice to cosnaming server");
        }
        
        // Any value other than a case-insensitive "true" disables the server, and the constructor
        // returns here.
        if (!Boolean.parseBoolean(httpEnabled.getValue())) {
            logger.info("HTTP server is disabled");
            return;
        }

        // For example, "20" gives 20 * 60 * 1000 = 1,200,000 ms. A null value leaves -1, which is
        // passed to the content handler factory as is.
        long sessionTimeoutMillis = -1;
        if (sessionTimeout.getValue() != null) {
            sessionTimeoutMillis = Long.parseLong(sessionTimeout.getValue()) * 60 * 1000;
        }
        logger.log(Level.INFO, "Starting HTTP server: {0}, {1}, {2}", new Object[] { httpDir, httpPort, httpProto });

        // The value is lower-cased so "HTTPS" also selects TLS. It is dereferenced without a null
        // check.
        boolean https = "https".equals(httpProto.getValue().toLowerCase());
        int port = Integer.parseInt(httpPort.getValue());
        
        try {
            // Passing a null document root means only the handlers registered below serve content.
            // The default listener this creates is the one looked up by DEFAULT_NETWORK_LISTENER.
            this.server = HttpServer.createSimpleServer(null, port);
            
            // IHVWebAuthenticator is attached as a monitoring probe on the web server, so it
            // receives the server's request events.
            server.getServerConfiguration().getMonitoringConfig().getWebServerConfig().addProbes(new HttpServerProbe[] { new IHVWebAuthenticator(orb) });
            
            final IHVHandler handler = new IHVHandler(documentRoot, https);
            // The factory must be attached before the handler is registered and the server
            // started, because IHVHandler.service dereferences it on every request.
            setContentHandlersForIHVHandler(sessionTimeoutMillis, handler);
            server.getServerConfiguration().addHttpHandler(handler, new String[] { "/" });

            // TLS must be configured on the listener before server.start, which comes last in this
            // block.
            if (https) {
                final SSLEngineConfigurator sslConfig = createSSLConfigurationForHttps();
                NetworkListener listener = server.getListener(DEFAULT_NETWORK_LISTENER);
                listener.setSecure(true);
                listener.setSSLEngineConfig(sslConfig);
            }
            
            if (logger.isLoggable( Level.FINE)){
                logger.log(Level.FINE, "creating {0} server", https ? "secured" : "not secured ");
            }
            
            logger.fine("Web Server: ready and waiting...");
            server.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }
  
    
    @Override
    public void release(ReleaseContext context) {
        // The parent's resources are released first, then the HTTP server is stopped immediately
        // with shutdownNow rather than a graceful shutdown.
        super.release(context);
        
        if (server != null) {
            server.shutdownNow();
        }
    }

    public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }

    public static void main(final String[] args) throws Exception {
        // IndHiVisionServiceMain.main drives the service lifecycle, and this factory supplies a
        // WebServiceMain built from the same arguments.
        IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new WebServiceMain(args);
            }
        });
    }
    
    /**
     * Loads the JKS keystore located by FileSystemHelper.findFile and uses it for both key and
     * trust material. The resulting engine runs in server mode and requests client certificates
     * without requiring them. Any failure is printed and null is returned.
     */
    private SSLEngineConfigurator createSSLConfigurationForHttps(){
        SSLEngineConfigurator result = null;
        try {
            KeyManagerFactory kmf;
            KeyStore ks;
            char[] passphrase;
            File keystore = FileSystemHelper.findFile("keystore");
            passphrase = KEYSTORE_PASSWORD.toCharArray();
            ks = KeyStore.getInstance("JKS");
            FileInputStream kstream = new FileInputStream(keystore);
            ks.load(kstream, passphrase);
 
            kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, passphrase);
 
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(ks);

            SSLContext sslc = TLSContext.getSSLContext();
            sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            result = new SSLEngineConfigurator(sslc);

            result.setClientMode(false);
            result.setNeedClientAuth(false);
            result.setWantClientAuth(true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enables compression on the default listener for application/json responses of at least one
     * byte.
     */
    private void setCompressionConfig( HttpServer server){
        CompressionConfig compressionConfig = server.getListener(DEFAULT_NETWORK_LISTENER).getCompressionConfig();
        compressionConfig.setCompressionMode(CompressionConfig.CompressionMode.ON); // the mode values can be : CompressionMode.OFF, CompressionMode.ON, CompressionMode.FORCE
        compressionConfig.setCompressionMinSize(1); // the min amount of bytes to compress
        compressionConfig.setCompressableMimeTypes(new String[] { "application/json" });
}
    /**
     * The factory is rooted at "/" and uses the translator's supported locales and the session
     * timeout computed in the constructor. It receives three content handlers: events and devices,
     * which both read from httpServiceImpl, and the index.
     */
    private void setContentHandlersForIHVHandler(long sessionTimeoutMillis, IHVHandler handler) {
        ContentHandlerFactory contentHandlerFactory = new ContentHandlerFactory("/",Translator.instance());
        contentHandlerFactory.setSupportedLocales(Arrays.asList(Translator.instance().getSupportedLocales()));
        contentHandlerFactory.setSessionTimeout(sessionTimeoutMillis);
        contentHandlerFactory.addContentHandler(new IhvEventContentHandler(this.httpServiceImpl,Translator.instance(),null));
        contentHandlerFactory.addContentHandler(new IhvDeviceContentHandler(this.httpServiceImpl,Translator.instance(),null));
        contentHandlerFactory.addContentHandler(new IhvIndexContentHandler(Translator.instance(),null));
        // The anonymous creator reads httpServiceImpl through the enclosing instance on every
        // call, so each image request fetches bytes from the model data handler at request time.
        contentHandlerFactory.getImageContentHandler().setImageCreator(new ImageCreator(){
            @Override
            public byte[] createImage(String request) {
                return WebServiceMain.this.httpServiceImpl.getModelDataHandler().getImage(request);
            }
        });
        handler.setContentHandlerFactory(contentHandlerFactory);
    }
    
    
}
