/*
 * Pairs a configuration value string with its type string, as kept in ImplementDescriptionValue's
 * configValueViews map.
 */
package com.renvaza.multiconfig.model.configdescription;

public class ConfigValueItem {

    public String configValue;
    public String type;

    public ConfigValueItem(final String configValue, final String type) {
        this.configValue = configValue;
        this.type = type;
    }

}
