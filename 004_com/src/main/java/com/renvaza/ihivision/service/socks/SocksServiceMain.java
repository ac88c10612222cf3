/*
 * Runs the SOCKS proxy service. The constructor loads the port and remote-access properties,
 * creates the service management object and loads its saved state. It then exports that object
 * through the naming service unless started with -inkernel, and starts the proxy on its own
 * thread. Connections from local source addresses are always accepted, while remote ones follow
 * the AllowRemote property, which is read at each check. main passes a factory to the shared
 * IndHiVisionServiceMain entry point, and that factory builds this class.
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
import com.renvaza.network.socks.server.SourceAddressAuthentication;
import com.renvaza.network.socks.server.SourceAddressNullAuthenticator;

import java.net.InetAddress;

public class SocksServiceMain extends IndHiVisionServiceMain {
	
	public static final String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement.ProxyService";
	public static final String PROXY_SERVICE_NAME = "ProxyService";

	public static final String PROXY_PORT_PARAMETER_NAME = "ProxyPort";
	public static final String ALLOW_REMOTE_PARAMETER_NAME = "AllowRemote";

	public static final String ARG_IN_KERNEL = "-inkernel";
	
  /**
   * Validated as a port number. Its default is the SOCKSD_PORT constant turned into a string,
   * which startSocksServer later parses with Integer.parseInt.
   */
  public final ApplicationProperty proxyPort = new ApplicationProperty(	PROXY_PORT_PARAMETER_NAME,
  		ApplicationPropertyValidatorFactory.getPortNumberValidator(),
  		"REMOTE_ACCESS_PORT", "" + IndHiVisionConstants.SOCKSD_PORT, true, true,
  		false);

	/**
	 * Validated as a boolean with default "false", so remote sources are refused unless the
	 * property is set.
	 */
	public final ApplicationProperty allowRemote = new ApplicationProperty(	ALLOW_REMOTE_PARAMETER_NAME,
  		ApplicationPropertyValidatorFactory.getBooleanValidator(),
  		"ALLOW_REMOTE_ACCESS", "false", false, true, false);
	
  private final ApplicationProperty[] properties = new ApplicationProperty[] {
  		proxyPort,
  		allowRemote};

	private final ApplicationProperties appProperties;
  private String[] args;

	private ServiceManagementImpl serviceMgmt;

  public SocksServiceMain(final String[] args) {
  	this.args = args;

		// When -inkernel is among the arguments, the management object is still created and loaded
		// but is not registered with the naming service.
		boolean inKernel = ArgumentHelper.find(args, ARG_IN_KERNEL);
  	
		// load Application Properties
  	appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(), args);
  	
		// create ServiceManagement CORBA object
  	serviceMgmt = new ServiceManagementImpl(appProperties);
  	
  	// load service management properties from file
  	serviceMgmt.loadFromFile();
  	
  	// Registration hands over the serviceMgmt object that has already been loaded from file, so
  	// loading must come first.
  	if(!inKernel)
  		provideServiceManagement();
  	
		// create proxy server
   	logger.info("Starting Proxy server: " + proxyPort + ", " + allowRemote);
   	// Any exception while starting the proxy, including an unparsable port, is only printed, so
   	// construction still completes.
   	try {
    	startSocksServer();
    }
    catch(Exception e) {
	    e.printStackTrace();
    }

  }

	/**
	 * A failure to create the service or register the servant is logged and not rethrown, so the
	 * caller cannot tell whether registration succeeded.
	 */
	public void provideServiceManagement() {
		try {
      IndHiVisionServiceImpl service = new IndHiVisionServiceImpl(args);
			service.addServant(serviceMgmt, COSNAME_SERVICEMGMT);
			initServiceImpl(service);
    } catch (Exception e) {
    	logger.severe("Cannot attach " + COSNAME_SERVICEMGMT + " to cosnaming server");
    }
	}
  
  public ApplicationProperties getApplicationProperties() {
  	return appProperties;
  }
  
	public static void main(final String[] args) throws Exception {
		IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				return new SocksServiceMain(args);
			}
		});
	}
	
	 private void startSocksServer() {
    // The port is parsed once here, so a later change to the property does not move the listening
    // port.
    final int port = Integer.parseInt(proxyPort.getValue());

    SourceAddressAuthentication sourceAddressAuthentication = new SourceAddressAuthentication() {
	
			public boolean acceptSourceAddress(InetAddress connection) {
				String validationRequestMsg = "Validation request: " + "connection=" + connection.getHostAddress();
				
				if(InetAddressUtility.isLocalAddress(connection))	{
					logger.info(validationRequestMsg + " granted (local address)");
					return true;
				}
				else {
					// Read at every remote check rather than once at start. Boolean.parseBoolean
					// returns true only for "true" in any letter case, so "yes" or "1" denies
					// access.
					boolean allowRemoteResponse = Boolean.parseBoolean(allowRemote.getValue());
					logger.info(validationRequestMsg + (allowRemoteResponse ? " granted" : " denied"));
					return allowRemoteResponse;
				}
			}    	
    };
    
		final SourceAddressNullAuthenticator sourceAddressNullAuthenticator = new SourceAddressNullAuthenticator(sourceAddressAuthentication);
    
    ProxyServer.setOnlyLocalAddresses(true);
    ProxyServer.setLowerTargetPortLimit(1024);
    
		final ProxyServer proxyServer = new ProxyServer(sourceAddressNullAuthenticator);

    // The proxy runs on a separate named thread so the constructor returns instead of waiting in
    // start.
    new Thread("Socks Proxy Thread") {
    	public void run() {
    		proxyServer.start(port, 5, null);
    	}
    }.start();
  }
}
