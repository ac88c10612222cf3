package com.renvaza.apps.deviceBrowser.fx.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.renvaza.apps.deviceBrowser.fx.generated package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {



    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.renvaza.apps.deviceBrowser.fx.generated
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link HVWConfig }
     * 
     */
    public HVWConfig createHVWConfig() {
        // Returns an empty root configuration object. JAXB looks up this @XmlRegistry class to
        // create instances while unmarshalling.
        return new HVWConfig();
    }

    /**
     * Create an instance of {@link HVWConfig.Devices }
     * 
     */
    public HVWConfig.Devices createHVWConfigDevices() {
        // Creates the nested Devices element holder that sits inside the root configuration.
        return new HVWConfig.Devices();
    }

    /**
     * Create an instance of {@link HVWConfig.Devices.Entry }
     * 
     */
    public HVWConfig.Devices.Entry createHVWConfigDevicesEntry() {
        // Creates a single Devices entry.
        return new HVWConfig.Devices.Entry();
    }

}
