package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One option of a config value: the value, its label and whether it may be chosen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigValueOption")
public class ConfigValueOption {

    @XmlAttribute(name = "value", required = true)
    protected String value;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "unselectable")
    protected Boolean unselectable;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * An option without the attribute can be chosen.
     */
    public boolean isUnselectable() {
        return unselectable != null && unselectable;
    }

    public void setUnselectable(Boolean value) {
        this.unselectable = value;
    }

}
