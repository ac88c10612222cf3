/*
 * Parses the services XML, either from the classpath resource or from a given stream, into a
 * ServiceConfig. The direct element children of the root are dispatched by name: Corba, Log and
 * Orbd set connection, log and orbd settings, and each child of a Services element becomes a
 * Service. Each service's command line and log path are built from values already stored in the
 * config, so Corba and Log must come before Services in the file to take effect. Element names not
 * matched by the switch are ignored.
 */
package com.renvaza.ihivision.service.master;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Reader for services.xml file.
 * 
 *
 */
public class ServiceConfigReader {
	public static final String CONFIG_FILE_NAME = "services.xml";
	private static final String CORBA = "Corba";
	private static final String LOG = "Log";
	private static final String ORBD = "Orbd";
	private static final String SERVICES = "Services";
	private static final String MAIN_CLASS = "main-class";
	private static final String START_DELAY = "StartDelay";
	private static final String POST_DELAY = "PostDelay";
	private static final String PATH = "Path";
	private static final String NAME = "Name";
	private static final String VALUE = "Value";
	private static final String ENABLED = "Enabled", STOPPABLE = "Stoppable";
	private static final String YES = "yes";
	private static final String NO = "no";
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	private static final String INITIAL_HOST = "InitialHost";
	private static final String INITIAL_PORT = "InitialPort";
	private static final String INITIAL_PORT_UNSECURE = "InitialPortUnsecure";
	private static final String IORPATH = "IORPath";
	private static final String NAMESERVICE_INTERNAL = "Internal";
	private static final String ALLOW_REMOTE = "AllowRemote";
	private static final String ORBDB_PATH = "DBPath";
	private static final String ARG = "arg";
	private static final String FOREIGN = "Foreign";
	private static final String KEEP_RUNNING = "KeepRunning";

	public ServiceConfigReader(ServiceConfig sc) throws Exception {
		// Looks up the file through the class loader of the passed config's class.
		this(sc, sc.getClass().getClassLoader().getResourceAsStream(CONFIG_FILE_NAME));
	}
	public ServiceConfigReader(ServiceConfig sc, InputStream fi) throws Exception {
		SAXBuilder sax = new SAXBuilder();
		sax.setValidation(false);
		// External entities are disabled, so the parser does not load files or URLs referenced
		// from the document.
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document d = sax.build(fi);
		List l = d.getContent(new ElementFilter());
		// The first element at document level is the root; only its direct element children are
		// examined.
		Element view = (Element)l.get(0);
		l = view.getContent(new ElementFilter());
		Iterator it = l.iterator();
		Element e;
		while (it.hasNext()) {
			e = (Element)it.next();
			switch (e.getName()) {
			case CORBA:
				sc.setInitialHost(getStringFromElement(e, INITIAL_HOST));
				sc.setInitialPort(getStringFromElement(e, INITIAL_PORT));
				// A missing attribute sets the value to null, replacing defaults such as
				// ServiceConfig's initial ports.
				sc.setInitialPortUnsecure(getStringFromElement(e, INITIAL_PORT_UNSECURE));
				sc.setIORPath(getStringFromElement(e, IORPATH));
				break;
			case LOG:
				sc.setLogPath(getStringFromElement(e, PATH));				
				break;
			case ORBD:
				sc.setOrbd(getStringFromElement(e, PATH));
				sc.setOrbDbPath(getStringFromElement(e, ORBDB_PATH));
				// isTrue accepts "yes" or "true" in any letter case; a missing attribute gives
				// false.
				sc.setOrbdEnabled(isTrue(e, ENABLED));
				sc.setNameServiceInternal(isTrue(e, NAMESERVICE_INTERNAL));
				sc.setAllowRemoteIors(isTrue(e, ALLOW_REMOTE));
				break;
			case SERVICES:
				buildService( sc, e );
				break;
			}
		}
	}
	
	private void buildService(ServiceConfig sc, Element view) {
		List l = view.getContent(new ElementFilter());
		Iterator it = l.iterator();
		Element e;
		
		while (it.hasNext()) {
			e = (Element)it.next();	
			// Every child element of Services is read as a service, whatever its element name.
			String serviceName = getStringFromElement(e, NAME);
			String servicePath = getStringFromElement(e, PATH);
			String serviceMainClass = getStringFromElement(e, MAIN_CLASS);
			String serviceStartDelay = getStringFromElement(e, START_DELAY);
			String servicePostDelay = getStringFromElement(e, POST_DELAY);
			boolean serviceStatus = isTrue(e, ENABLED);
			// Stoppable and KeepRunning default to true and are turned off only by an explicit
			// "no" or "false"; Enabled and Foreign default to false.
			boolean serviceStoppable = !isFalse(e, STOPPABLE);
			boolean serviceForeign = isTrue(e, FOREIGN);
			boolean serviceKeepRunning = !isFalse(e, KEEP_RUNNING);
			List<String> serviceParameters = new ArrayList<String>();

			// Only children named arg contribute, in document order, through their Value
			// attribute; an arg with no Value adds a null parameter.
			Iterator iter = e.getContent(new ElementFilter()).iterator();
			while (iter.hasNext()) {
				Element argE = (Element)iter.next();
				if (argE.getName().equals(ARG)) {
					serviceParameters.add(getStringFromElement(argE, VALUE));				
				}
			}
			if (!serviceForeign) {
				// When IORPath is set it replaces the host and port options. Example: with no
				// IORPath, host "h" and port "1050", the parameters end with "-ORBInitialHost h
				// -ORBInitialPort 1050 -servicename <name>".
				if (sc.getIORPath() != null) {
					serviceParameters.add("-IORPath");
					serviceParameters.add(sc.getIORPath());
				} else {
					if (sc.getInitialHost() != null) {
						serviceParameters.add("-ORBInitialHost");
						serviceParameters.add(sc.getInitialHost());
					}
					if (sc.getInitialPort() != null) {
						serviceParameters.add("-ORBInitialPort");
						serviceParameters.add(sc.getInitialPort());
					}
				}
				// Appends the same option that Service.getServiceName scans for.
				serviceParameters.add("-" + Service.SERVICE_NAME_OPTION);
				serviceParameters.add(serviceName);
			}				
			// setService keeps one entry per name; a repeated Name replaces the earlier Service
			// and moves it to the end of the order.
			sc.setService(serviceName,
					new Service(serviceName, servicePath, sc.getLogPath(), serviceParameters, 
							serviceStatus, serviceStoppable, serviceForeign, serviceKeepRunning, 
							serviceMainClass, serviceStartDelay, servicePostDelay));
		}
	}
	
	private static String getStringFromElement(Element e, String attributeName) {
		Attribute a = e.getAttribute(attributeName);
		return (a == null ? null : a.getValue());
	}
	private boolean isTrue(Element e, String attributeName) {
		String s = getStringFromElement(e, attributeName);
		if (s == null)
			return false;
		String ls = s.toLowerCase();
		return YES.equals(ls) || TRUE.equals(ls);
	}
	/**
	 * Not the inverse of isTrue: a missing attribute or any other value makes both return false.
	 */
	private boolean isFalse(Element e, String attributeName) {
		String s = getStringFromElement(e, attributeName);
		if (s == null)
			return false;
		String ls = s.toLowerCase();
		return NO.equals(ls) || FALSE.equals(ls);
	}		
}
