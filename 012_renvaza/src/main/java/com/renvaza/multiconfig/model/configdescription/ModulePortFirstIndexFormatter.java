package com.renvaza.multiconfig.model.configdescription;

import java.util.logging.Level;

/**
 * Will calculate module.port from ifIndex and vice versa based on the absolute ifIndex and
 * a mapping module->firstIfIndex, given as "module:firstIfIndex,..." in the property named by
 * contextObjProperty.
 * <p/>
 *
 * While formatting input/a GET every entry with firstIfIndex <= ifIndex is considered: the module of
 * the last such entry is used and the port is the smallest value of 1 + (ifIndex - firstIfIndex).
 *
 * e.g. with ModulesFirstIfIndex = 1:1,2:11,3:11,4:21
 * <ul>
 * <li>ifIndex 1 will give module.port 1.1</li>
 * <li>ifIndex 5 will give module.port 1.5</li>
 * <li>ifIndex 13 will give module.port 3.3</li>
 * </ul>
 *
 * While formatting output/a SET the ifIndex is firstIfIndex + (port - 1) of the first entry matching
 * the module.
 */
class ModulePortFirstIndexFormatter extends ModulePortIndexFormatter {

    static final String DEFAULT_MFI_OBJ_PROPERTY = "ModulesFirstIfIndex";
    final String mfiObjProperty;

    /**
     * Creates a formatter that formats only ifindex values.
     *
     * @param separator string to use for module and port, default is '.'
     * @param mfiObjProperty MFI PortStats property name of 'firstIfIndex per module', default value
     *            is 'ModulesFirstIfIndex'
     */
    ModulePortFirstIndexFormatter(final String separator, final String mfiObjProperty) {
        super(separator);
        // An empty name falls back to ModulesFirstIfIndex. A null name throws
        // NullPointerException.
        this.mfiObjProperty = mfiObjProperty.isEmpty() ? DEFAULT_MFI_OBJ_PROPERTY : mfiObjProperty;
    }

    @Override
    protected int[] getModulePort(final ModulePortIndexFormatContext mc_context, final int ifIndex) {

        final String mfiObjVal = mc_context.properties.get(this.mfiObjProperty);
        if (mfiObjVal != null) {
            // An empty property value is not logged. Returning null makes the caller map the value
            // to module 1 with the ifIndex as port.
            if (!mfiObjVal.isEmpty()) {
                int module = 0;
                int port = 0;
                // Each entry must be "module:firstIfIndex". An entry without ':' throws
                // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                // NumberFormatException.
                for (final String moduleFirstIfInfo : mfiObjVal.split(",")) {
                    final String[] moduleFirstIf = moduleFirstIfInfo.split(":");
                    final int ifOffset = ifIndex - Integer.parseInt(moduleFirstIf[1]);
                    if (ifOffset >= 0) {
                        // The module comes from the last qualifying entry in list order, while the
                        // port is the minimum over all qualifying entries. Example: 13 with
                        // 1:1,2:11,3:11,4:21 gives module 3 and port min(13,3,3)=3.
                        module = Integer.parseInt(moduleFirstIf[0]);
                        final int _port = 1 + ifOffset;
                        port = (port == 0) ? _port : Math.min(port, _port);
                    }
                }
                // When no entry has firstIfIndex <= ifIndex (for example ifIndex 0), both stay 0
                // and null is returned.
                if (module > 0 && port > 0) {
                    return new int[] { module, port };
                }
                LOGGER.log(Level.FINE, "Can not calculate module/port from ifIndex {0}, {1}={2}",
                    new Object[] { ifIndex, this.mfiObjProperty, mfiObjVal });
            }
        } else {
            LOGGER.log(Level.WARNING, "Property not found in FormatContext: {0}", this.mfiObjProperty);
        }
        return null;
    }

    @Override
    protected int getIfIndex(final ModulePortIndexFormatContext mc_context, final int module, final int port) {
        final String mfiObjVal = mc_context.properties.get(this.mfiObjProperty);
        if (mfiObjVal != null) {
            if (mfiObjVal.isEmpty()) {
                return -1;
            }
            for (final String moduleFirstIfInfo : mfiObjVal.split(",")) {
                final String[] moduleFirstIf = moduleFirstIfInfo.split(":");
                // The first entry for the module wins. Example: module 3, port 3 with 3:11 gives
                // 11 + 2 = 13.
                if (module == Integer.parseInt(moduleFirstIf[0])) {
                    final int modFirstIfIndex = Integer.parseInt(moduleFirstIf[1]);
                    return modFirstIfIndex + (port - 1);
                }
            }
            LOGGER.log(Level.FINE, "Can not calculate ifIndex from module/port {0}/{1}, {2}={3}",
                new Object[] { module, port, this.mfiObjProperty, mfiObjVal });
        } else {
            LOGGER.log(Level.WARNING, "Property not found in FormatContext: {0}", this.mfiObjProperty);
        }
        // -1 makes formatOutput fall back to returning the port alone.
        return -1;
    }
}
