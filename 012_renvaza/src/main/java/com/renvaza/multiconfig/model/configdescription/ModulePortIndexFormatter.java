package com.renvaza.multiconfig.model.configdescription;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Implementation of a ifindex->module.port and module.port->ifindex formatter with a configurable separator (by
 * default a '.' is used. The ifIndex value map can be calculated further as defined by the subclasses
 * defined by {@link #getModulePort(com.renvaza.multiconfig.model.configdescription.ModulePortIndexFormatter.ModulePortIndexFormatContext, int) } and {@link #getIfIndex(com.renvaza.multiconfig.model.configdescription.ModulePortIndexFormatter.ModulePortIndexFormatContext, int, int) }.
 *
 */
abstract class ModulePortIndexFormatter implements ImplementDescriptionValue.Formatter {

    protected static final Logger LOGGER = Logger.getLogger(ModulePortIndexFormatter.class.getName());
    static final String DEFAULT_SEPARATOR = ".";
    final String separator;

    /**
     * Algoritm to convert ifIndex to module/port.
     *
     * @param mc_context burden with context containing matched ifAlias and mfi properties
     *
     * @param ifIndex the absolute ifIndex|ifAlias index
     *
     * @return null or a array of with module and port if successful
     */
    protected abstract int[] getModulePort(final ModulePortIndexFormatContext mc_context, final int ifIndex);

    /**
     * Algoritm to convert module/port to ifIndex.
     *
     * @param mc_context burden with context containing matched ifAlias and mfi properties
     *
     * @param module the module id
     *
     * @param port the port id
     *
     * @return the ifIndex, or -1 if it can not be calculated
     */
    protected abstract int getIfIndex(final ModulePortIndexFormatContext mc_context, final int module, final int port);

    /**
     * Creates a formatter that formats only ifindex values.
     *
     * @param separator string to use for module and port, default is '.'
     */
    ModulePortIndexFormatter(final String separator) {
        // An empty separator falls back to ".". A null separator throws NullPointerException.
        this.separator = separator.isEmpty() ? DEFAULT_SEPARATOR : separator;
    }

    @Override
    public ImplementDescriptionValue.FormatContext createContext(final String value, final Map<String, String> properties) {
        return new ModulePortIndexFormatContext(value, properties);
    }

    @Override
    public String formatInput(final ImplementDescriptionValue.FormatContext context) {

        final ModulePortIndexFormatContext mc_context = ModulePortIndexFormatContext.class.cast(context);
        // The value must be an integer ifIndex, otherwise NumberFormatException is thrown.
        final int ifIndex = Integer.parseInt(mc_context.value);
        // This fallback applies when the subclass returns null: module 1 with the ifIndex as port,
        // so "7" becomes "1.7".
        int module = 1;
        int port = ifIndex;

        final int[] modulePort = this.getModulePort(mc_context, ifIndex);
        if (modulePort != null) {
            module = modulePort[0];
            port = modulePort[1];
        }
        return Integer.toString(module) + this.separator + Integer.toString(port);
    }

    @Override
    public String formatOutput(final ImplementDescriptionValue.FormatContext context) {
        final ModulePortIndexFormatContext mc_context = ModulePortIndexFormatContext.class.cast(context);
        // split takes a regular expression, so "." is escaped or it would match every character.
        // Other separators are passed to split unchanged.
        final String[] modDotPort = mc_context.value.split(separator.equals(".") ? "\\." : separator);
        // The value needs both a module and a port part, otherwise ArrayIndexOutOfBoundsException.
        // Text after a second separator is ignored.
        final int module = Integer.parseInt(modDotPort[0]);
        final int port = Integer.parseInt(modDotPort[1]);

        final int ifIndex = this.getIfIndex(mc_context, module, port);
        // Any result of 0 or less, including the -1 for "not found", returns the port alone and
        // drops the module.
        if (ifIndex > 0) {
            return Integer.toString(ifIndex);
        }

        return Integer.toString(port);
    }

    /**
     * Holds the raw value and the row's property map. The formatters cast to this type, so a
     * context from another formatter throws ClassCastException.
     */
    protected static class ModulePortIndexFormatContext implements ImplementDescriptionValue.FormatContext {

        final String value;
        final Map<String, String> properties;

        private ModulePortIndexFormatContext(final String value, final Map<String, String> properties) {
            this.value = value;
            this.properties = properties;
        }
    }
}
