package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplValueFormatter.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ImplValueFormatter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="{}ImplValueFormatterType" />
 *       &lt;attribute name="ppmObjProperty" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="separator" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplValueFormatter")
public class ImplValueFormatter {

    /**
     * type is required and bound to ImplValueFormatterType, whose only constant is
     * MODULE_PORT_INDEX. ppmObjProperty and separator are optional strings and stay null when
     * absent.
     */
    @XmlAttribute(name = "type", required = true)
    protected ImplValueFormatterType type;
    @XmlAttribute(name = "ppmObjProperty")
    protected String ppmObjProperty;
    /**
     * separator is stored verbatim with no trimming. An empty attribute gives an empty string,
     * while a missing one gives null.
     */
    @XmlAttribute(name = "separator")
    protected String separator;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link ImplValueFormatterType }
     */
    public ImplValueFormatterType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link ImplValueFormatterType }
     */
    public void setType(ImplValueFormatterType value) {
        this.type = value;
    }

    /**
     * Gets the value of the ppmObjProperty property.
     * 
     * @return possible object is {@link String }
     */
    public String getPpmObjProperty() {
        return ppmObjProperty;
    }

    /**
     * Sets the value of the ppmObjProperty property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPpmObjProperty(String value) {
        this.ppmObjProperty = value;
    }

    /**
     * Gets the value of the separator property.
     * 
     * @return possible object is {@link String }
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * Sets the value of the separator property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setSeparator(String value) {
        this.separator = value;
    }

}
