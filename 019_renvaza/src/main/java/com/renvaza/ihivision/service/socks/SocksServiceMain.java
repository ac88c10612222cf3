/*
 * Runs a SOCKS proxy service process. The constructor reads the port and remote-access settings
 * through ApplicationProperties, loads the service-management state and, unless started in-kernel,
 * registers that management servant under a naming-service name. It then starts the proxy on its
 * own thread. Connections from local addresses are always accepted; others are accepted only if
 * AllowRemote reads true at the moment the connection arrives. main hands construction to the base
 * class through a factory.
 */
package com.renvaza.ihivision.service.socks;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;
import com.renvaza.network.socks.ProxyServer;
import com.renvaza.network.socks.server.ServerAuthenticator;
import com.renvaza.network.socks.server.SourceAddressAuthentication;
import com.renvaza.network.socks.server.SourceAddressNullAuthenticator;

import java.net.Socket;

public class SocksServiceMain extends IndHiVisionServiceMain {

    public static final String COSNAME_SERVICEMGMT          = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement.ProxyService";
    public static final String PROXY_SERVICE_NAME           = "ProxyService";

    public static final String PROXY_PORT_PARAMETER_NAME    = "ProxyPort";
    public static final String ALLOW_REMOTE_PARAMETER_NAME  = "AllowRemote";
    public static final String ARG_IN_KERNEL                = "-inkernel";

    /**
     * The listen port, checked by the port-number validator; it defaults to
     * IndHiVisionConstants.SOCKSD_PORT.
     */
    public final ApplicationProperty proxyPort = new ApplicationProperty(
        PROXY_PORT_PARAMETER_NAME,
        ApplicationPropertyValidatorFactory.getPortNumberValidator(),
        "REMOTE_ACCESS_PORT",
        "" + IndHiVisionConstants.SOCKSD_PORT,
        true,
        true,
        false);
    
    /**
     * Defaults to "false", so remote clients are refused unless this is configured; it is read
     * again for each connection.
     */
    public final ApplicationProperty allowRemote = new ApplicationProperty(
        ALLOW_REMOTE_PARAMETER_NAME,
        ApplicationPropertyValidatorFactory.getBooleanValidator(),
        "ALLOW_REMOTE_ACCESS",
        "" + false, 
        false,
        true,
        false);

    /**
     * Instance initializers run in textual order, so proxyPort and allowRemote are already set
     * when this array is built.
     */
    private final ApplicationProperty[] properties = {proxyPort, allowRemote};
    private final ApplicationProperties appProperties;
    
    private String[] args;
    private ServiceManagementImpl serviceMgmt;

    public SocksServiceMain(String[] args) {
        super();
        this.args = args;

        // When -inkernel is among the arguments, the management servant is not exported to the
        // naming service.
        boolean inKernel = ArgumentHelper.find(args, ARG_IN_KERNEL);
        // Combines the socks-service properties file with the command-line arguments.
        appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(), args);

        serviceMgmt = new ServiceManagementImpl(appProperties);
        serviceMgmt.loadFromFile();

        if(!inKernel) {
            provideServiceManagement();
        }

        // The ApplicationProperty objects are written to the log through their string form.
        logger.info("Starting Proxy server: " + proxyPort + ", " + allowRemote);
        try {
            startSocksServer();
        } catch (Exception ex) {
            // Startup failures are only printed, so construction still completes without a running
            // proxy.
            ex.printStackTrace();
        }     
    }

    public void provideServiceManagement() {
        try {
            IndHiVisionServiceImpl _serviceImpl = new IndHiVisionServiceImpl(args);
            _serviceImpl.addServant(serviceMgmt, COSNAME_SERVICEMGMT);
            initServiceImpl(_serviceImpl);
        } catch (Exception ex) {
            // A registration failure is only logged, so the constructor goes on to start the proxy
            // anyway.
            logger.severe("Cannot attach " + COSNAME_SERVICEMGMT + " to cosnaming server");
        }
    }

    public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }

    public static void main(String args[]) throws Exception {
        IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
            	// args here is main's parameter, captured by the anonymous factory.
            	return new SocksServiceMain(args);
            }        	
        });
    }

    private void startSocksServer() {
        // A non-numeric value throws NumberFormatException, which the constructor's catch prints.
        final int port = Integer.parseInt(proxyPort.getValue());

        SourceAddressAuthentication saa = new SourceAddressAuthentication() {

            public boolean acceptSourceAddress(Socket connection) {

                String cinfo = "Validation request: connection=" + connection.getRemoteSocketAddress() + 
                        "->" + connection.getLocalSocketAddress();

                // The local check comes first, so local clients are granted whatever AllowRemote
                // holds.
                if(InetAddressUtility.isLocalAddress(connection.getInetAddress())) {
                    logger.info(cinfo + " granted (local address)");
                    return true;
                }

                // parseBoolean accepts only "true" in any letter case, so for example "yes" denies
                // the connection.
                boolean remoteAllowed = Boolean.parseBoolean(allowRemote.getValue());
                logger.info(cinfo + (remoteAllowed ? " granted" : " denied"));
                return remoteAllowed;
            }
        };

        ServerAuthenticator auth = new SourceAddressNullAuthenticator(saa);
        // These are class-wide ProxyServer settings, applied before the server instance is
        // created.
        ProxyServer.setOnlyLocalAddresses(true);
        ProxyServer.setLowerTargetPortLimit(1024);
        final ProxyServer server = new ProxyServer(auth);

        // Runs the server on its own named thread so the constructor returns without waiting for
        // it.
        Thread serverThread = new Thread("Socks Proxy Thread") {

            @Override
            public void run() {
                server.start(port, 5, null);
            }
        };
        serverThread.start();
    }
}
