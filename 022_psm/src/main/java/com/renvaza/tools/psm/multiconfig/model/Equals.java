package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="property" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pattern" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "equals")
public class Equals {

    /**
     * Only property is required. value and pattern are both optional, so readers must handle
     * either, both or neither being null; nothing here forces exactly one of them.
     */
    @XmlAttribute(name = "property", required = true)
    protected String property;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "pattern")
    protected String pattern;

    /**
     * Gets the value of the property property.
     * 
     * @return possible object is {@link String }
     */
    public String getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setProperty(String value) {
        this.property = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setValue(String value) {
        // The parameter shadows the field, so the this qualifier is what makes the assignment
        // reach the field.
        this.value = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return possible object is {@link String }
     */
    public String getPattern() {
        // pattern is kept as raw text. It is neither compiled nor syntax-checked when read or set.
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

}
