package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A classification's condition that a device property equals the value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassificationEquals")
public class ClassificationEquals {

    @XmlAttribute(name = "property", required = true)
    protected String property;
    @XmlAttribute(name = "value", required = true)
    protected String value;

    public String getProperty() {
        return property;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
