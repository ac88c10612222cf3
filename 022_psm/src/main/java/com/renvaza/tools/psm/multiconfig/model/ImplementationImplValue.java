package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts every property element before every mapvalue element when marshalled. The names
 * must match the two list fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplementationImplValue", propOrder = { "property", "mapvalue"})
public class ImplementationImplValue {

    // With no annotation, each list maps to repeated child elements named property and mapvalue.
    // If no such elements are present, the field stays null until its getter creates an empty
    // list.
    protected List<ImplValueProperty> property;
    protected List<ImplValueMapValue> mapvalue;
    // required is enforced only under schema validation.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the property property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the property property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ImplValueProperty }
     */
    public List<ImplValueProperty> getProperty() {
        if (property == null) {
            property = new ArrayList<ImplValueProperty>();
        }
        return this.property;
    }

    /**
     * Gets the value of the mapvalue property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the mapvalue property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMapvalue().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ImplValueMapValue }
     */
    public List<ImplValueMapValue> getMapvalue() {
        if (mapvalue == null) {
            mapvalue = new ArrayList<ImplValueMapValue>();
        }
        return this.mapvalue;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}
