/*
 * Holds one recorded value of a model item as a string together with its timestamp, plus a
 * database id exposed through the AbstractPersistable id methods. A value is filled either from a
 * ModelContainer snapshot or from database columns through setAllFromDb. getValueLabel turns the
 * raw string into a display label using the container's property type.
 */
package com.renvaza.ihivision.model;

import java.sql.Timestamp;

/**
 * Class for HistoryValue
 */
public class HistoryValue extends AbstractPersistable {
    private long historyValueId = 0;
    private String value = "";
    private Timestamp timestamp = new Timestamp(0);
    private ModelContainer modelContainer = null;

    public HistoryValue() {
    }

    /**
     * Creates a HistoryValue with value and timestamp taken from the given ModelContainer.
     */
    public HistoryValue(ModelContainer modelContainer) {
        setValueFromModelContainer(modelContainer);
    }

    /**
     * The container is stored first and then read, so a null container throws NullPointerException
     * at getValue. Value and timestamp are copied at this moment and do not follow later changes
     * to the container.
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
     * A null container, a missing property type or a non-enum type returns the raw value
     * unchanged. For enum types the value is mapped to its enum label, and that label goes through
     * LabelUtils for translation only when the property type has a psm.
     */
    public String getValueLabel(ModelContainer modelContainer) {
        if (modelContainer != null) {
            PropertyType propertyType = modelContainer.getPropertyType();
            if (propertyType != null && propertyType.isEnumType()) {
                if (propertyType.getPsm() == null) {
                    return propertyType.getEnumLabel(value);
                }
                return LabelUtils.getTranslatableLabel(propertyType.getEnumLabel(value), propertyType.getPsm());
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
    public void setDbId(long dbId) {
        setHistoryValueId(dbId);
    }

    public void setModelContainer(ModelContainer modelContainer) {
        this.modelContainer = modelContainer;
    }

    public ModelContainer getModelContainer() {
        return modelContainer;
    }

    /**
     * Sets id, value and timestamp in one step and leaves the container link as it is, for rows
     * read back from the database.
     */
    public void setAllFromDb(long historyValueId, String value, Timestamp timestamp) {
        this.historyValueId = historyValueId;
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * Every line is indented by level spaces. For example, level 2 with separator "\n" starts with
     * "  --------\n  HistoryValue:\n".
     */
    public String toPrintableString(String separator, int level) {
        StringBuffer ret = new StringBuffer();
        String start = new String();
        for (int i = 0; i < level; i++) {
            start += " ";
        }

        ret.append(start).append("--------").append(separator);

        ret.append(start).append("HistoryValue:").append(separator);
        ret.append(start).append("Value:").append(value).append(separator);
        ret.append(start).append("TimeStamp:").append(timestamp).append(separator);

        return ret.toString();
    }
}
