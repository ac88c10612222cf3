package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.LocatorConnector;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.io.IOException;

/**
 * Named connector for Ethernet connections.
 *
 */

public class EthernetConnector extends LocatorConnector {
    /** Displayed name of this Connector:*/
    private String name;

    /**
     * Erzeugt ein Objekt
     * @param owner Der Connector gehört zu dieser Figur
     * @param locator Locator, um den owner zu finden
     * @param connectorName Angezeigter Name dieses Connectors
     */
    public EthernetConnector(Figure owner, Locator locator, String connectorName)
    {  
        // All Ethernet connectors share the line's connector color.
        super(owner, locator, EthernetLineDirect.CONNECTOR_COLOR);
        name=connectorName;
    }

    /**
     * Constructor for Connection-Readers only!
     */
    public EthernetConnector() {    
        // The name stays null until read() fills it.
        super();    
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name=name;
    }

    public void write(StorableOutput dw)
    {

        super.write(dw);
        // Write order must match read(): superclass data first, then the name.
        dw.writeString(name);
    }

    public void read(StorableInput dr) throws IOException
    {
        super.read(dr);
        name=dr.readString();
        // A missing name becomes a fixed placeholder, so getName() never returns null after a
        // read.
        if ( name==null )
            name="Kopierfehler";
    }
}
