/*
 * Holds one recorded value of a model container as a string, together with its timestamp and a
 * database id that is exposed through the persistable getDbId/setDbId pair. A value is filled in
 * one of two ways: from a live container, which also keeps a reference to that container, or from
 * stored columns via setAllFromDb, which leaves the container reference untouched. getValueLabel
 * turns the raw string into a display label when the container's property type is an enum.
 */
package com.renvaza.ihivision.model;

import java.sql.Timestamp;

public class HistoryValue extends AbstractPersistable {

    private long historyValueId = 0;
    private String value = "";
    /**
     * The empty value and the epoch-zero timestamp stay in place until a setter runs, so a fresh
     * instance returns neither null from getValue nor null from getTimestamp.
     */
    private Timestamp timestamp = new Timestamp(0);
    private ModelContainer modelContainer = null;

    public HistoryValue() {
    }

    public HistoryValue(ModelContainer modelContainer) {
        setValueFromModelContainer(modelContainer);
    }

    /**
     * Value and timestamp are read once here, so later changes in the container are not picked up
     * unless this is called again. A null container throws NullPointerException.
     */
    public void setValueFromModelContainer(ModelContainer modelContainer) {
        this.modelContainer = modelContainer;
        this.value = modelContainer.getValue();
        this.timestamp = modelContainer.getTimestamp();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * Uses the container passed in, not the stored one. A non-enum type, a null container or a
     * null property type all fall through to the raw value, and enum labels go through LabelUtils
     * only when the property type has a psm.
     */
    public String getValueLabel(ModelContainer modelContainer) {
        if (modelContainer != null) {
            PropertyType pt = modelContainer.getPropertyType();
            if (pt != null) {
                if (pt.isEnumType()) {
                    if (pt.getPsm() == null) {
                        return pt.getEnumLabel(value);
                    } else {
                        return LabelUtils.getTranslatableLabel(pt.getEnumLabel(value), pt.getPsm());
                    }
                }
            }
        }
        return value;
    }

    public long getHistoryValueId() {
        return historyValueId;
    }

    public void setHistoryValueId(long historyValueId) {
        this.historyValueId = historyValueId;
    }

    @Override
    public long getDbId() {
        return getHistoryValueId();
    }

    @Override
    public void setDbId(long id) {
        setHistoryValueId(id);
    }

    public void setModelContainer(ModelContainer modelContainer) {
        this.modelContainer = modelContainer;
    }

    public ModelContainer getModelContainer() {
        return modelContainer;
    }

    /**
     * Sets the id together with the data so the row keeps its identity; modelContainer has to be
     * set separately.
     */
    public void setAllFromDb(long historyValueId, String value, Timestamp timestamp) {
        this.historyValueId = historyValueId;
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * Builds a four-line block where each line starts with indent spaces and ends with cr; with
     * indent 2 and cr "\n" the first line is "  --------".
     */
    public String toPrintableString(String cr, int indent) {
        StringBuffer out = new StringBuffer();
        String indentString = new String();
        for (int i = 0; i < indent; i++) {
            indentString += " ";
        }
        out.append(indentString).append("--------").append(cr);
        out.append(indentString).append("HistoryValue:").append(cr);
        out.append(indentString).append("Value:").append(value).append(cr);
        out.append(indentString).append("TimeStamp:").append(timestamp).append(cr);
        return out.toString();
    }
}
