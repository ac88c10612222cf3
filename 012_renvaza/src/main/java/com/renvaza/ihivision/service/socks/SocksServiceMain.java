/*
 * Reads a proxy port and a remote-access flag from the SOCKS service properties file and the
 * command-line arguments, then starts a SOCKS proxy on a background thread. Unless "-inkernel" is
 * among the arguments, it first registers a service-management servant with the naming service.
 * The constructor fixes the order: properties and service management are set up before
 * startSocksServer reads the port. Each incoming connection is checked by source address. Local
 * clients are always accepted, and remote clients are accepted only when the allowRemote value,
 * read again for every connection, parses as true.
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

public class SocksServiceMain extends IndHiVisionServiceMain
{
	public static final String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement.ProxyService";	

	static public final String PROXY_SERVICE_NAME = "ProxyService";

	static public final String PROXY_PORT_PARAMETER_NAME = "ProxyPort";
	static public final String ALLOW_REMOTE_PARAMETER_NAME = "AllowRemote";
	/**
	 * Validated as a port number, with IndHiVisionConstants.SOCKSD_PORT turned into text as the
	 * default; startSocksServer parses it with Integer.parseInt, so a non-numeric value makes
	 * startup fail.
	 */
	public final ApplicationProperty proxyPort = new ApplicationProperty(PROXY_PORT_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getPortNumberValidator(), "REMOTE_ACCESS_PORT", "" + IndHiVisionConstants.SOCKSD_PORT, true, true, false);
	/**
	 * Defaults to "false" and is parsed with Boolean.parseBoolean for each connection, so only
	 * "true" (any case) lets non-local clients in; "yes" or "1" deny them.
	 */
	public final ApplicationProperty allowRemote = new ApplicationProperty(ALLOW_REMOTE_PARAMETER_NAME, ApplicationPropertyValidatorFactory.getBooleanValidator(), "ALLOW_REMOTE_ACCESS", "false", false, true, false);

	private final ApplicationProperty[] properties = new ApplicationProperty[]
	{ proxyPort, allowRemote };

	private final ApplicationProperties appProperties;

	private String[] args;
	
	private ServiceManagementImpl serviceMgmt;
	
	public static final String ARG_IN_KERNEL = "-inkernel";

	//------------------------------------------------------------------------

	public SocksServiceMain(final String[] args)
	{
		this.args = args;
		// Present anywhere in args, this flag skips the naming-service registration, but the proxy
		// still starts.
		final boolean inKernel = ArgumentHelper.find(args, ARG_IN_KERNEL);	
		appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(), args);		
		serviceMgmt = new ServiceManagementImpl(appProperties);
		// Runs before startSocksServer, which reads proxyPort once to choose the listening port.
		serviceMgmt.loadFromFile();
		if (!inKernel) 
		{
			provideServiceManagement();
		}
		
				
		logger.info("Starting Proxy server: " + proxyPort + ", " + allowRemote);
		// Failures while setting up the server, such as a NumberFormatException for a bad port,
		// are only printed, so the constructor still completes; failures inside the server thread
		// are not caught here.
		try								
		{
			startSocksServer();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps serviceMgmt in a fresh service implementation built from the same args and binds it
	 * under COSNAME_SERVICEMGMT. Any exception is logged as severe and swallowed, so the proxy
	 * starts even without naming registration.
	 */
	public void provideServiceManagement()
	{
		try
		{
			IndHiVisionServiceImpl _serviceImpl = new IndHiVisionServiceImpl(args);
			_serviceImpl.addServant(serviceMgmt, COSNAME_SERVICEMGMT);
			initServiceImpl(_serviceImpl);
		}
		catch (Exception ex)
		{
			logger.severe("Cannot attach " + COSNAME_SERVICEMGMT + " to cosnaming server");
		}
	}

	//------------------------------------------------------------------------

	public ApplicationProperties getApplicationProperties()
	{
		return appProperties;
	}

	//------------------------------------------------------------------------

	public static void main(final String[] args) throws Exception
	{
		// Hands creation to the shared service entry point through a factory, which builds this
		// class from the same args.
		IndHiVisionServiceMain.main(args, new ServiceMainFactory()
		{
			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception
			{
				return new SocksServiceMain(args);
			}
		});
	}

	//------------------------------------------------------------------------

	private void startSocksServer() {
		final int port = Integer.parseInt(proxyPort.getValue());

		// Local source addresses are accepted before allowRemote is consulted, so local clients
		// get in even when remote access is off.
		SourceAddressAuthentication saa = new SourceAddressAuthentication() {
            @Override
            public boolean acceptSourceAddress(Socket connection) {
                String cinfo = "Validation request: connection=" + connection.getRemoteSocketAddress() + "->" + connection.getLocalSocketAddress();
                if (InetAddressUtility.isLocalAddress(connection.getInetAddress())) {
                    logger.info(cinfo + " granted (local address)");
                    return true;
                }
                boolean remoteAllowed = Boolean.parseBoolean(allowRemote.getValue());
                logger.info(cinfo + (remoteAllowed ? " granted" : " denied"));
                return remoteAllowed;
            }
        };
		final ServerAuthenticator auth = new SourceAddressNullAuthenticator(saa);
        // These static settings are applied before the ProxyServer instance is constructed.
        ProxyServer.setOnlyLocalAddresses(true);
        ProxyServer.setLowerTargetPortLimit(1024);
        final ProxyServer server = new ProxyServer(auth);
		// server.start is called on a separately named thread rather than on the constructing
		// thread; the backlog-like 5 and the null argument are passed as they are.
		final Thread serverThread = new Thread("Socks Proxy Thread") {
			@Override
			public void run() {
				server.start(port, 5, null);
			}
		};
		serverThread.start();
	}
}
