package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * A reference from an implementation row to a one of the interconnecting tables
 * of a block.
 */
public class ConfigRefTableDescription implements Serializable {

    /**
     * Both fields default to empty strings, so a no-argument instance prints empty values rather
     * than "null".
     */
    public String identifier = "";
    public String configuration = "";

    /**
     * Creates an instance of ConfigRefTableDescription.
     */
    public ConfigRefTableDescription() {
    }

    /**
     * Creates an instance of ConfigRefTableDescription.
     *
     * @param identifier for initialization
     * @param configuration for initialization
     */
    public ConfigRefTableDescription(final String identifier, final String configuration) {
        this.identifier = identifier;
        this.configuration = configuration;
    }

    /**
     * Generates for this object the its value and all its sub members.
     *
     * @param indentationLevel a value
     * @return the initialized StringBuffer instance.
     */
    protected StringBuffer toNestetString(final int indentationLevel) {
        final StringBuffer indentation = new StringBuffer();
        for (int i = 0; i < indentationLevel; i++) {
            indentation.append("  ");
        }
        // The header line gets the plain indentation. The newline is added afterwards, so only the
        // field lines start on a new line.
        final StringBuffer buf = new StringBuffer(indentation).append("ConfigRefTableDescription:");
        // From here on each field begins on its own line at the same depth as the header.
        indentation.insert(0, '\n');
        buf.append(indentation).append("  reftable-identifier = ").append(this.identifier);
        buf.append(indentation).append("  reftable-configuration = ").append(this.configuration);

        return buf;
    }
}
