/*
 * Reads an XML services configuration into a ServiceConfig. The constructor parses the stream with
 * JDOM, with validation and external entities turned off. It then dispatches each child of the
 * root element by name: Corba, Log and Orbd set single settings, and Services is handed to
 * buildService, which creates one Service per child element. buildService reads IORPath,
 * InitialHost, InitialPort and LogPath back from the ServiceConfig while it builds argument lists.
 * Services built before the Corba or Log element therefore see whatever values the ServiceConfig
 * held at that moment. Attributes are read through getStringFromElement, and flags through isTrue
 * and isFalse.
 */
package com.renvaza.ihivision.service.master;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class ServiceConfigReader {

	/**
	 * Resource name that the one-argument constructor looks up through the class loader of
	 * ServiceConfig, so it is resolved from the classpath root.
	 */
	public static final String CONFIG_FILE_NAME = "services.xml";


	// XML definiton strings
	private final static String	CORBA 					= "Corba"; 					
	private final static String LOG 					= "Log"; 					
	private final static String ORBD 					= "Orbd"; 					
	private final static String SERVICES 				= "Services";				
	private final static String MAIN_CLASS 				= "main-class";				
	private final static String START_DELAY 			= "StartDelay"; 			
	private final static String POST_DELAY 				= "PostDelay"; 				
	private final static String PATH 					= "Path"; 					
	private final static String NAME 					= "Name"; 					
	private final static String VALUE 					= "Value"; 					
	private final static String ENABLED 				= "Enabled"; 				
	private final static String STOPPABLE 				= "Stoppable"; 				
	private final static String YES 					= "yes"; 					
	private final static String NO 						= "no"; 					
	private final static String TRUE 					= "true"; 					
	private final static String FALSE 					= "false"; 					
	private final static String INITIAL_HOST 			= "InitialHost"; 			
	private final static String INITIAL_PORT 			= "InitialPort"; 			
	private final static String INITIAL_PORT_UNSECURE 	= "InitialPortUnsecure"; 	
	private final static String IORPATH 				= "IORPath"; 				
	private final static String NAMESERVICE_INTERNAL 	= "Internal"; 				
	private final static String ALLOW_REMOTE 			= "AllowRemote";			
	private final static String ORBDB_PATH 				= "DBPath";					
	private final static String ARG 					= "arg"; 					
	private final static String FOREIGN 				= "Foreign"; 				
	private final static String KEEP_RUNNING 			= "KeepRunning"; 			



	public ServiceConfigReader(ServiceConfig serviceConfig) throws Exception {
		this(serviceConfig, 
				serviceConfig.getClass().getClassLoader().
				        getResourceAsStream(CONFIG_FILE_NAME));
		        
	}





	public ServiceConfigReader(ServiceConfig serviceConfig, InputStream in) 
	        throws Exception {
	    
		SAXBuilder	builder = null;
		Document	doc = null;
		Element		element = null;

		builder = new SAXBuilder();
		builder.setValidation(false);
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = builder.build(in);
		// The first element in the document is the root; only its direct element children are
		// examined, and children with any other name are silently ignored.
		element = (Element)doc.getContent(new ElementFilter()).get(0);
		Iterator diter = element.getContent(new ElementFilter()).iterator();
		while (diter.hasNext()) {

			element = (Element)diter.next();

            if (element.getName().equals(CORBA))
            {
               	serviceConfig.setInitialHost(getStringFromElement(element, INITIAL_HOST));
               	// Ports are only overwritten when the attribute exists, so earlier values survive;
               	// InitialHost and IORPath, by contrast, are set to null when absent.
               	if (getStringFromElement(element, INITIAL_PORT) != null)
               		serviceConfig.setInitialPort(getStringFromElement(element, INITIAL_PORT));
               	if (getStringFromElement(element, INITIAL_PORT_UNSECURE) != null)
               		serviceConfig.setInitialPortUnsecure(getStringFromElement(element, INITIAL_PORT_UNSECURE));
               	// A non-null IORPath later makes buildService pass -IORPath instead of the host
               	// and port options.
               	serviceConfig.setIORPath(getStringFromElement(element, IORPATH));
            }
            else if (element.getName().equals(LOG))
            {
	        	serviceConfig.setLogPath(getStringFromElement(element, PATH));
            }
            else if (element.getName().equals(ORBD))
            {
            	serviceConfig.setOrbd(getStringFromElement(element, PATH));
	        	serviceConfig.setOrbDbPath(getStringFromElement(element, ORBDB_PATH));
                // isTrue yields false for a missing attribute, so the ORB daemon and these options
                // stay off unless set to yes or true.
                serviceConfig.setOrbdEnabled(isTrue(element, ENABLED));
            	serviceConfig.setNameServiceInternal(isTrue(element, NAMESERVICE_INTERNAL));
	        	serviceConfig.setAllowRemoteIors(isTrue(element, ALLOW_REMOTE));
            }
            else if (element.getName().equals(SERVICES))
            {
            	buildService(serviceConfig, element);
            }
        }
    }
        
        
        
    /**
     * Every element child of Services becomes a Service whatever its tag name; its Name attribute
     * is the key under which it is stored in the ServiceConfig.
     */
    private void buildService(ServiceConfig serviceConfig, Element element)
    {
    	Iterator itServices = null;
       	Service service = null;
    	Element	elem	= null;

    	itServices = element.getContent(new ElementFilter()).iterator();
        while (itServices.hasNext())
        {
        	elem = (Element)itServices.next();
			
			String 		name = getStringFromElement(elem, NAME);
			String 		path = getStringFromElement(elem, PATH);
			String 		clazz = getStringFromElement(elem, MAIN_CLASS);
			String 		start_delay = getStringFromElement(elem, START_DELAY);
			String 		post_delay = getStringFromElement(elem, POST_DELAY);
			boolean		enabled	= isTrue(elem, ENABLED);
			//default-Wert von stoppable ist true
			boolean		stoppable = !isFalse(elem, STOPPABLE);
			boolean 	foreign = isTrue(elem, FOREIGN);
			//default-Wert von keepRunning ist true
			boolean 	keepRunning = !isFalse(elem, KEEP_RUNNING);
			Vector<String>		vArgs = null;
			String 		arg;

						
			vArgs = new Vector<String>();
			
			Iterator itArgs = null;
			
	    	// Only children named arg contribute, in document order; their Value attribute is
	    	// added even when it is null.
	    	itArgs = elem.getContent(new ElementFilter()).iterator();
	        while (itArgs.hasNext())
	        {
	        	Element	elArg = (Element)itArgs.next();
	        	
	        	if (elArg.getName().equals(ARG))
	        	{	
	        		arg = getStringFromElement(elArg, VALUE);
	        		vArgs.addElement(arg);
	      		}
	      	}
        	// If foreign, don't set anything in the argument array
        	if (!foreign)
        	{
        		if (serviceConfig.getIORPath() != null)
		        {
	        		vArgs.addElement("-IORPath");
	        		vArgs.addElement(serviceConfig.getIORPath());
        		}
        		else
        		{
        			if (serviceConfig.getInitialHost() != null)
        			{
		        		vArgs.addElement("-ORBInitialHost");
		        		vArgs.addElement(serviceConfig.getInitialHost());
        			}
		        	if (serviceConfig.getInitialPort() != null)
		        	{
		        		vArgs.addElement("-ORBInitialPort");
		        		vArgs.addElement(serviceConfig.getInitialPort());
		        	}
        		}
        		vArgs.addElement("-servicename");
        		vArgs.addElement(name);
        	}
        	service = new Service(name, path, serviceConfig.getLogPath(), vArgs, enabled, 
    				stoppable, foreign, keepRunning, clazz, 
    				start_delay, post_delay);
        	serviceConfig.setService(name, service);
        }
    }

    
    
	/**
	 * Returns the attribute's value, which is an empty string for an empty attribute, or null when
	 * the attribute is absent.
	 */
	private static String getStringFromElement(Element element, 
	        String attribute) 
	{
		Attribute		attr = null;
		String			result = null;



		attr = element.getAttribute(attribute);
		result = (attr == null) ? null : attr.getValue();

		return (result);
	}



	/**
	 * Case-insensitive, so Yes and TRUE both give true; absent or any other text gives false.
	 */
	private boolean isTrue(Element element, String value) 
	{
		String		str = null;
		boolean 	result = false;



		str = getStringFromElement(element, value);
		if (str == null) 
		{
			result = false;
		} 
		else 
		{
			str = str.toLowerCase();
			result = YES.equals(str) || TRUE.equals(str);
		}

		return (result);
	}

	/**
	 * Not the complement of isTrue: a missing attribute gives false from both, which lets callers
	 * pick the default by choosing which one to test.
	 */
	private boolean isFalse(Element element, String value) 
	{
		String		str = null;
		boolean 	result = false;
		
		
		
		str = getStringFromElement(element, value);
		if (str == null) 
		{
			result = false;
		} 
		else 
		{
			str = str.toLowerCase();
			result = NO.equals(str) || FALSE.equals(str); 
		}
		
		return (result);
	}

	/**
	 * Class.getResourceAsStream resolves the name relative to the package of ServiceConfig, unlike
	 * the class-loader lookup in the one-argument constructor.
	 */
	public static void main(String[] argv) throws Exception {

		ServiceConfig serviceConfig = new ServiceConfig();

		InputStream in = 
		    serviceConfig.getClass().getResourceAsStream(CONFIG_FILE_NAME);

		new ServiceConfigReader(serviceConfig, in);

		System.out.println("Config:");
		System.out.println("" + serviceConfig);
	}
}
