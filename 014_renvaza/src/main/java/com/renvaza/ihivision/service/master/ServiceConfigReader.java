/*
 * Parses the services XML into a ServiceConfig; all of the work happens in the constructor. It
 * builds a JDOM document without validation and with external general and parameter entities
 * disabled, then visits the root's child elements in document order and dispatches on their names.
 * Each child of a Services element becomes one Service, and its parameters include the Corba
 * settings already stored. A Corba element therefore has to appear before Services for IORPath,
 * InitialHost or InitialPort to be passed to the services; element names not handled here are
 * ignored.
 */
package com.renvaza.ihivision.service.master;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Reader for ServiceConfig.
 * Builds services from services.xml.
 */

public class ServiceConfigReader
{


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

    public ServiceConfigReader(ServiceConfig config) throws Exception 
    {
        // Reads services.xml from the classpath through the class loader that loaded
        // ServiceConfig.
        this(config, config.getClass().getClassLoader().getResourceAsStream(CONFIG_FILE_NAME));
    }

    public ServiceConfigReader(ServiceConfig config, InputStream osFile) throws Exception
    {
        SAXBuilder builder = new SAXBuilder();
        builder.setValidation(false);
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(osFile);
        // The first element child of the document is the root, and only its element children are
        // processed.
        List<?> elems = ((Element) doc.getContent(new ElementFilter()).get(0)).getContent(new ElementFilter());

        for (Object obj : elems)
        {
            Element e = (Element) obj;

            // Names matching no case fall through without any effect.
            switch (e.getName())
            {
            case LOG:   // log path
            {
                config.setLogPath(getStringFromElement(e, PATH));
                break;
            }

            case ORBD:  // orbd path, db path, enable and internal mode
            {
                config.setOrbd(getStringFromElement(e, PATH));
                config.setOrbDbPath(getStringFromElement(e, ORBDB_PATH));
                config.setOrbdEnabled(isTrue(e, ENABLED));
                config.setNameServiceInternal(isTrue(e, NAMESERVICE_INTERNAL));
                config.setAllowRemoteIors(isTrue(e, ALLOW_REMOTE));
                break;
            }

            case SERVICES:
            {
                buildService(config, e);
            }
            break;
            // Each attribute missing here is stored as null, which replaces the default
            // initialPort and initialPortUnsecure values.
            case CORBA:
            {
                config.setInitialHost(getStringFromElement(e, INITIAL_HOST));
                config.setInitialPort(getStringFromElement(e, INITIAL_PORT));
                config.setInitialPortUnsecure(getStringFromElement(e, INITIAL_PORT_UNSECURE));
                config.setIORPath(getStringFromElement(e, IORPATH));
                break;
            }
            }
        }
    }

    /**
     * Every element child of Services becomes a service, whatever its tag name. Enabled and
     * Foreign default to false unless they say yes or true, while Stoppable and KeepRunning
     * default to true unless they say no or false.
     */
    private void buildService(ServiceConfig config, Element e)
    {
        Object obj;
        Element sub;
        List<?> subl;
        for (Object o : e.getContent(new ElementFilter()))
        {
            sub = (Element) o;

            String name = getStringFromElement(sub, NAME);
            String path = getStringFromElement(sub, PATH);
            String mainClass = getStringFromElement(sub, MAIN_CLASS);
            String startDelay = getStringFromElement(sub, START_DELAY);
            String postDelay = getStringFromElement(sub, POST_DELAY);
            boolean active = isTrue(sub, ENABLED);
            boolean stoppable = !isFalse(sub, STOPPABLE);
            boolean foreign = isTrue(sub, FOREIGN);
            boolean keepRunning = !isFalse(sub, KEEP_RUNNING);

            List<String> params = new ArrayList<String>();
            subl = sub.getContent(new ElementFilter());
            for (Object aSubl : subl)
            {
                obj = aSubl;
                // Only children named "arg" count as parameters, and each contributes its Value
                // attribute in document order.
                if (obj instanceof Element && ((Element) obj).getName().equals(ARG))
                {
                    String parameter = getStringFromElement((Element) obj, VALUE);
                    params.add(parameter);
                }
            }

            // Non-foreign services receive the connection arguments, with IORPath taking
            // precedence over host and port. For example, with IORPath "/tmp/ior" and one arg
            // "-v", service "db" gets [-v, -IORPath, /tmp/ior, -servicename, db].
            if (!foreign)
            {
                if (config.getIORPath() != null)
                {
                    params.add("-IORPath");
                    params.add(config.getIORPath());
                }
                else
                {
                    if (config.getInitialHost() != null)
                    {
                        params.add("-ORBInitialHost");
                        params.add(config.getInitialHost());
                    }
                    if (config.getInitialPort() != null)
                    {
                        params.add("-ORBInitialPort");
                        params.add(config.getInitialPort());
                    }
                }
                params.add("-servicename");
                params.add(name);
            }

            Service service = new Service(name, path, config.getLogPath(), params, active, stoppable, foreign, keepRunning, mainClass, startDelay, postDelay);
            // A duplicate Name replaces the earlier service and moves it to the end of the order.
            config.setService(name, service);
        }
    }

    private static String getStringFromElement(Element e, String name)
    {
        Attribute attr = e.getAttribute(name);
        // An absent attribute yields null, never an empty string.
        return attr == null ? null : attr.getValue();
    }

    /**
     * The match ignores case, and an absent attribute is false here and in isFalse alike. This
     * lets callers pick the default: isTrue for a default of false, or !isFalse for a default of
     * true; e.g. an absent Stoppable gives stoppable = true, and Stoppable="No" gives false.
     */
    private boolean isTrue(Element e, String name)
    {
        String value = getStringFromElement(e, name);
        if (value == null)
            return false;

        value = value.toLowerCase();

        return YES.equals(value) || TRUE.equals(value);
    }

    private boolean isFalse(Element e, String name)
    {
        String value = getStringFromElement(e, name);
        if (value == null)
            return false;

        value = value.toLowerCase();

        return NO.equals(value) || FALSE.equals(value);
    }

}
