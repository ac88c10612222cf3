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

/**
 * This class acts as a config reader for the "services.xml" file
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

    private static final String ENABLED = "Enabled";

    private static final String STOPPABLE = "Stoppable";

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

    /**
     * Konstruktor
     * @param sc Die <code>ServiceConfig</code>, die gefuellt werden soll
     * @throws Exception Bei Parserfehlern
     */
    public ServiceConfigReader(ServiceConfig sc) throws Exception {
        // Loads services.xml through the class loader, so the name is resolved from the classpath
        // root.
        this(sc, sc.getClass().getClassLoader().getResourceAsStream(CONFIG_FILE_NAME));
    }

    /**
     * Konstruktor.
     * @param sc Die <code>ServiceConfig</code>, die gefuellt werden soll
     * @param is Der Inputstream
     * @throws Exception Bei Parserfehlern
     */
    public ServiceConfigReader(ServiceConfig sc, InputStream is) throws Exception {
        SAXBuilder sax = new SAXBuilder();
        sax.setValidation(false);
        // keine externen Entities und DTDs nachladen
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = sax.build(is);
        List list = document.getContent(new ElementFilter());
        Element e;
        // The first element is taken as the root, and its name is not checked.
        Element rootElement = (Element) list.get(0);
        list = rootElement.getContent(new ElementFilter());
        Iterator it = list.iterator();
        // Children are handled in document order, and elements with unknown names are skipped.
        // Services must follow Corba and Log, because buildService() copies the log path and ORB
        // settings from sc when it runs. A repeated element overwrites the values set earlier.
        while (it.hasNext()) {
            e = (Element) it.next();
            if (e.getName().equals(CORBA)) {
                // A missing port attribute keeps the default port of ServiceConfig; any other
                // missing attribute sets null.
                sc.setInitialHost(getStringFromElement(e, INITIAL_HOST));
                if (getStringFromElement(e, INITIAL_PORT) != null) {
                    sc.setInitialPort(getStringFromElement(e, INITIAL_PORT));
                }
                if (getStringFromElement(e, INITIAL_PORT_UNSECURE) != null) {
                    sc.setInitialPortUnsecure(getStringFromElement(e, INITIAL_PORT_UNSECURE));
                }
                sc.setIORPath(getStringFromElement(e, IORPATH));
            }
            else if (e.getName().equals(LOG)) {
                sc.setLogPath(getStringFromElement(e, PATH));
            }
            else if (e.getName().equals(ORBD)) {
                sc.setOrbd(getStringFromElement(e, PATH));
                sc.setOrbDbPath(getStringFromElement(e, ORBDB_PATH));
                sc.setOrbdEnabled(isTrue(e, ENABLED));
                sc.setNameServiceInternal(isTrue(e, NAMESERVICE_INTERNAL));
                sc.setAllowRemoteIors(isTrue(e, ALLOW_REMOTE));
            }
            else if (e.getName().equals(SERVICES)) {
                buildService(sc, e);
            }
        }
    }

    /**
     * Baut die Services aus den Kindelementen
     * @param sc Die <code>ServiceConfig</code>, die gefuellt werden soll
     * @param servicesElement Das Element, das die Services beschreibt
     */
    private void buildService(ServiceConfig sc, Element servicesElement) {
        List children = servicesElement.getContent(new ElementFilter());
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            // Every service needs a Name; a null name fails in ServiceConfig.setService() when the
            // Hashtable put is made.
            String serviceName = getStringFromElement(e, NAME);
            String servicePath = getStringFromElement(e, PATH);
            String serviceMainClass = getStringFromElement(e, MAIN_CLASS);
            String serviceStartDelay = getStringFromElement(e, START_DELAY);
            String servicePostDelay = getStringFromElement(e, POST_DELAY);
            // Enabled must be an explicit yes or true. Stoppable and KeepRunning are true unless
            // they are explicitly no or false.
            boolean serviceStatus = isTrue(e, ENABLED);
            boolean serviceStoppable = !isFalse(e, STOPPABLE);
            boolean serviceForeign = isTrue(e, FOREIGN);
            boolean serviceKeepRunning = !isFalse(e, KEEP_RUNNING);
            Vector serviceParameters = new Vector();
            // Only "arg" children count, in document order, and each one needs a Value attribute.
            Iterator iter = e.getContent(new ElementFilter()).iterator();
            while (iter.hasNext()) {
                Element argE = (Element) iter.next();
                if (argE.getName().equals(ARG)) {
                    serviceParameters.addElement(getStringFromElement(argE, VALUE));
                }
            }

            // Hier noch Parameter hinzufuegen
            if (!serviceForeign) {
                if (sc.getIORPath() != null) {
                    serviceParameters.addElement("-IORPath");
                    serviceParameters.addElement(sc.getIORPath());
                }
                else {
                    if (sc.getInitialHost() != null) {
                        serviceParameters.addElement("-ORBInitialHost");
                        serviceParameters.addElement(sc.getInitialHost());
                    }
                    if (sc.getInitialPort() != null) {
                        serviceParameters.addElement("-ORBInitialPort");
                        serviceParameters.addElement(sc.getInitialPort());
                    }
                }
                serviceParameters.addElement("-servicename");
                serviceParameters.addElement(serviceName);
            }
            // A later service with the same Name replaces the earlier one and moves to the end of
            // the list.
            sc.setService(serviceName,
                    new Service(serviceName, servicePath, sc.getLogPath(), serviceParameters, serviceStatus,
                            serviceStoppable, serviceForeign, serviceKeepRunning, serviceMainClass, serviceStartDelay,
                            servicePostDelay));
        }
    }

    /**
     * Holt einen String aus einem XML-Element heraus
     * @param e Das XML-Element
     * @param attributeName Der Attributename
     * @return String
     */
    private static String getStringFromElement(Element e, String attributeName) {
        Attribute attribute = e.getAttribute(attributeName);
        return attribute == null ? null : attribute.getValue();
    }

    /**
     * Liefert true, wenn im angegebenen Element das angegebene Attribut einen Wahrheitswert darstellt
     * @param e Das XML-Element
     * @param attributeName Der Attributename
     * @return <code>boolean</code>, true wenn das Attribut "yes" oder "true" ist
     */
    private boolean isTrue(Element e, String attributeName) {
        String s = getStringFromElement(e, attributeName);
        if (s == null) {
            return false;
        }
        // The comparison ignores case, so "Yes" counts. Values such as "1" are neither true nor
        // false.
        s = s.toLowerCase();
        return YES.equals(s) || TRUE.equals(s);
    }

    /**
     * Liefert true, wenn im angegebenen Element das angegebene Attribut explizit falsch ist
     * @param e Das XML-Element
     * @param attributeName Der Attributename
     * @return <code>boolean</code>, true wenn das Attribut "no" oder "false" ist
     */
    private boolean isFalse(Element e, String attributeName) {
        String s = getStringFromElement(e, attributeName);
        if (s == null) {
            return false;
        }
        s = s.toLowerCase();
        return NO.equals(s) || FALSE.equals(s);
    }

    public static void main(String[] args) throws Exception {
        ServiceConfig cfg = new ServiceConfig();
        new ServiceConfigReader(cfg);
        System.out.println("Config:");
        System.out.println("" + cfg);
    }

}
