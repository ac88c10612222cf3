/*
 * Holds one exportable property as an immutable name, condition, user-defined flag, parent
 * instance and label, plus an export-enabled flag that stays mutable. PropertyPersister writes and
 * reads the five constructor values to and from XML, and the export-enabled flag is set only
 * afterwards through its setter.
 */
package com.renvaza.ihivision.export;

public class Property {

    public static final String PORT_IN_CONNECTION_COND = "PortInConnection";

    public static final String PING_PARENT_INSTANCE = "Ping";

    private final String name;
    private final String condition;
    private final Boolean userDefinedProperty;
    private final String parentInstance;
    private final String label;
    /**
     * Left out of the constructor and left out of the XML written by PropertyPersister, so it is
     * null until setExportEnabled is called.
     */
    private Boolean exportEnabled;

    public Property(String name, String condition, Boolean userDefinedProperty, String parentInstance, String label) {
        this.name = name;
        this.condition = condition;
        this.userDefinedProperty = userDefinedProperty;
        this.parentInstance = parentInstance;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    /**
     * Boxed, so it can be null; PropertyPersister writes the userDefProperty attribute only when
     * this is non-null.
     */
    public Boolean getUserDefinedProperty() {
        return userDefinedProperty;
    }

    public String getParentInstance() {
        return parentInstance;
    }

    public Boolean getExportEnabled() {
        return exportEnabled;
    }

    public void setExportEnabled(Boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "Property{" +
                "name=" + name +
                ", condition=" + condition +
                ", userDefinedProperty=" + userDefinedProperty +
                ", parentInstance=" + parentInstance +
                ", label=" + label +
                ", exportEnabled=" + exportEnabled +
                '}';
    }
}
