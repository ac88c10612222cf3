package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An implementation of the interface-tables in a block-description.
 */
public class ImplementDescription implements Iterable<ImplementDescriptionValue> {

    /**
     * Field defaults apply when the description leaves an attribute out: empty strings, no request
     * delay and FixedThreaded mode.
     */
    public String identifier = "";
    public String configuration = "";
    public String classification = "";
    public String className = "";
    public long requestDelayMillis = 0L;
    public ThreadMode threadMode = ThreadMode.FixedThreaded;
    public String threadPoolMax = "";
    public String threadPoolRatio = "";
    public Map<String, String> properties = new HashMap<String, String>();
    /**
     * The TreeMap keeps version entries in ascending key order when iterated.
     */
    public final Map<Integer, String> dataSheetVersionHistory = new TreeMap<>();

    /**
     * Values are keyed by identifier, and HashMap iteration order is unspecified. The order of
     * values in iterator() and toNestetString can therefore vary.
     */
    private Map<String, ImplementDescriptionValue> values = new HashMap<String, ImplementDescriptionValue>();
    private Map<String, ActionImplementation> actions = new HashMap<String, ActionImplementation>();

    // reference to the config description this implementation belongs to
    private ConfigDescription configDescription;

    /**
     * adds an ImplementDescriptionValue instance.
     *
     * @param valDescr to add
     */
    public void addImplementDescriptionValue(final ImplementDescriptionValue valDescr) {
        // A value with an identifier already present replaces the earlier one. A null argument
        // throws NullPointerException.
        this.values.put(valDescr.identifier, valDescr);
    }

    /**
     * Returns an existent ImplementDescriptionValue instance.
     *
     * @param valName to return
     * @return the ImplementDescriptionValue
     * @throws ImplDescrValueNotFound if missing value
     */
    public ImplementDescriptionValue getImplementDescriptionValue(final String valName)
        throws ImplDescrValueNotFound {
        // A missing value is an error here and throws. A missing action in getActionImplementation
        // just returns null.
        final ImplementDescriptionValue val = this.values.get(valName);
        if (val == null) {
            throw new ImplDescrValueNotFound("ImplementDescription " + this.identifier
                + " does not implement value '" + valName + "'");
        }

        return val;
    }

    @Override
    public Iterator<ImplementDescriptionValue> iterator() {
        return this.values.values().iterator();
    }

    /**
     * Adds an ActionImplementation instance.
     *
     * @param actionImplementation to add
     */
    public void addActionImplementation(final ActionImplementation actionImplementation) {
        // An action with an identifier already present replaces the earlier one.
        this.actions.put(actionImplementation.getIdentifier(), actionImplementation);
    }

    /**
     * Returns an existent ActionImplementation instance.
     *
     * @param identifier to return
     * @return the ActionImplementation
     */
    public ActionImplementation getActionImplementation(final String identifier) {
        // Returns null when no action has this identifier.
        return this.actions.get(identifier);
    }

    /**
     * Returns the ConfigDescription instance.
     *
     * @return the ConfigDescription
     */
    public ConfigDescription getConfigDescription() {
        return this.configDescription;
    }

    /**
     * Sets the ConfigDescription instance.
     *
     * @param configDescription to set
     */
    public void setConfigDescription(final ConfigDescription configDescription) {
        this.configDescription = configDescription;
    }

    /**
     * Generates for this object the its value and all its sub members.
     *
     * @param indentationLevel a value
     * @return the initialized StringBuffer instance.
     */
    public StringBuffer toNestetString(final int indentationLevel) {
        final StringBuffer indentation = new StringBuffer();
        for (int i = 0; i < indentationLevel; i++) {
            indentation.append("  ");
        }
        final StringBuffer buf = new StringBuffer(indentation).append("ImplementDescription:");
        indentation.insert(0, '\n');
        buf.append(indentation).append("  identifier = ").append(this.identifier);
        buf.append(indentation).append("  configuration = ").append(this.configuration);
        buf.append(indentation).append("  classification = ").append(this.classification);
        buf.append(indentation).append("  className = ").append(this.className);
        buf.append(indentation).append("  threadMode = ").append(this.threadMode);
        buf.append(indentation).append("  threadPoolMax = ").append(this.threadPoolMax);
        buf.append(indentation).append("  threadPoolRatio = ").append(this.threadPoolRatio);
        // Properties are printed on one line, each followed by ", ", so the list ends with a
        // trailing separator.
        buf.append(indentation).append("  properties: ");
        for (final Map.Entry<String, String> prop : this.properties.entrySet()) {
            buf.append(prop.getKey()).append(" = ").append(prop.getValue()).append(", ");
        }
        // Nested values and actions are indented one level deeper than this header.
        for (final ImplementDescriptionValue implValDescr : this) {
            buf.append('\n').append(implValDescr.toNestetString(indentationLevel + 1));
        }
        for (final ActionImplementation currentActionImplementation : this.actions.values()) {
            buf.append('\n').append(currentActionImplementation.toNestetString(indentationLevel + 1));
        }
        return buf;
    }

    @Override
    public String toString() {
        // Builds the full nested dump starting at indentation level 0.
        return this.toNestetString(0).toString();
    }

    public enum ThreadMode {
        SingleThreaded, MultiThreaded, FixedThreaded, FixedLowThreaded, FixedMedThreaded, FixedHighThreaded, SequentialThreaded, SequentialLowThreaded, SequentialMedThreaded, SequentialHighThreaded
    }

}
