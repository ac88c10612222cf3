package com.renvaza.ihivision.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The export information of one device property: its name and type, its value as text and as a
 * number, its status, and the path of the device it belongs to (key and value pairs).
 */
public class PropertyExportInfo implements ExportInfo {

    private final String propertyName;
    private int propertyType;
    private String value;
    private Number numValue;
    private Integer status;
    private List<String[]> path = new ArrayList<>();

    public PropertyExportInfo(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getName() {
        return propertyName;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Number getNumValue() {
        return numValue;
    }

    public void setNumValue(Number numValue) {
        this.numValue = numValue;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String[]> getPath() {
        return path;
    }

    public void setPath(List<String[]> path) {
        this.path = path;
    }
}
