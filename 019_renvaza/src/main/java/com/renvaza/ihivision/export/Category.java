/*
 * Holds one export category: a fixed name, label and property list plus a changeable export flag.
 * The flag is a Boolean object and may be null. toString shows the properties through their own
 * toString, for logging.
 */
package com.renvaza.ihivision.export;

import java.util.Arrays;
import java.util.List;

public class Category {
    private final String name;
    private final String label;
    /**
     * The only mutable field. The property list is stored as passed, not copied, so later changes
     * to that list show through.
     */
    private Boolean exportEnabled;
    private final List<Property> properties;

    public Category(String name, String label, Boolean exportEnabled, List<Property> properties) {
        this.name = name;
        this.label = label;
        this.exportEnabled = exportEnabled;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Boolean isExportEnabled() {
        return exportEnabled;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setExportEnabled(Boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
    }

    @Override
    public String toString() {
        // A null property list makes toArray throw a NullPointerException here.
        final String propsStr = Arrays.deepToString(properties.toArray());
        return "Category{" +
                "name=" + name +
                ", label=" + label +
                ", exportEnabled=" + exportEnabled +
                ", properties=" + propsStr +
                '}';
    }
}
