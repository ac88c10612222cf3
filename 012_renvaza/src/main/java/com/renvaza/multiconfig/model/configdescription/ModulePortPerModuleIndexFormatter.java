package com.renvaza.multiconfig.model.configdescription;

import java.util.logging.Level;

/**
 * This formatter will transform the given ifIndex of format 123 to module.port and vice versa in
 * formatInput(incomming) and formatOutput(outgoing), using a fixed number of ports per module.
 *
 * The number of ports per module is read from the property named by ppmObjProperty. If it does
 * not exist in data, input values are mapped to module 1 with the ifIndex as port, and output
 * values are returned as the port.
 */
class ModulePortPerModuleIndexFormatter extends ModulePortIndexFormatter {

    static final String DEFAULT_PPM_OBJ_PROPERTY = "PortsPerModule";
    final String ppmObjProperty;


    /**
     * Creates a formatter that formats incoming traffic like ifIndex to module.port value representation.
     *
     * On outgoing the mapping backwards module.port to ifIndex representation is done using the number of ports configured
     *
     * The formatting of ifIndex to module.port will use the objectproperty '@ppmObjProperty' to get the
     * number of ports per module.
     *
     * If '@ppmObjProperty' can not be resolved: all values are mapped to module 1, port values are used as
     * is.
     *
     * @param separator is the separator between module and port. defaults to '.'
     *
     * @param ppmObjProperty object property that contains the number of ports per module. If
     *            not set defaults to 'PortsPerModule'
     */
    ModulePortPerModuleIndexFormatter(final String separator, final String ppmObjProperty) {
        super(separator);
        // An empty name falls back to PortsPerModule. A null name throws NullPointerException.
        this.ppmObjProperty = ppmObjProperty.isEmpty() ? DEFAULT_PPM_OBJ_PROPERTY : ppmObjProperty;
    }

    @Override
    protected int[] getModulePort(final ModulePortIndexFormatContext mc_context, final int ifIndex) {
        final String ppmObjVal = mc_context.properties.get(this.ppmObjProperty);
        if (ppmObjVal != null) {
            // The property must be an integer, otherwise NumberFormatException is thrown.
            final int portsPerModule = Integer.parseInt(ppmObjVal);
            // ifIndex is 1-based. Example: 8 ports per module and ifIndex 10 give module 9/8+1=2
            // and port 9%8+1=2, so "2.2". A value of 0 means module 1 with the ifIndex as port,
            // which avoids division by zero.
            final int module = portsPerModule==0?1:(ifIndex - 1) / portsPerModule + 1;
            final int port = portsPerModule==0?ifIndex:(ifIndex - 1) % portsPerModule + 1;
            return new int[] {module, port};
        } else {
            LOGGER.log(Level.WARNING, "Property not found in FormatContext: {0}", this.ppmObjProperty);
            // Returning null makes formatInput map the value to module 1 with the ifIndex as port.
            return null;
        }
        
    }

    @Override
    protected int getIfIndex(final ModulePortIndexFormatContext mc_context, final int module, final int port) {
        final String ppmObjVal = mc_context.properties.get(this.ppmObjProperty);
        if (ppmObjVal != null) {
            final int portsPerModule = Integer.parseInt(ppmObjVal);
            // This is the inverse of getModulePort. Example: module 2, port 2, 8 per module give 1
            // + 8 + 1 = 10. With 0 per module the result is just the port.
            return 1 + ((module - 1) * portsPerModule) + (port - 1);
        } else {
            LOGGER.log(Level.WARNING, "Property not found in FormatContext: {0}", this.ppmObjProperty);
            // -1 makes formatOutput return the port alone.
            return -1;
        }        
    }
}
