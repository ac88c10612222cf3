package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Configuration.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="Configuration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}configvalue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{}ConfigurationType" />
 *       &lt;attribute name="accesstype" type="{}ConfigAccessType" />
 *       &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="reloadproperties" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="helptag" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Configuration", propOrder = {
        "configvalue" })
public class Configuration {

    // Although unannotated, this list is bound under FIELD access to the repeated configvalue
    // child elements listed in propOrder. Renaming the field changes the element name and breaks
    // the propOrder entry.
    protected List<ConfigValue> configvalue;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // type and label are required by the schema. accesstype, reloadproperties and helptag are
    // optional and stay null when the XML omits them. Nothing here enforces the required ones.
    @XmlAttribute(name = "type", required = true)
    protected ConfigurationType type;
    @XmlAttribute(name = "accesstype")
    protected ConfigAccessType accesstype;
    @XmlAttribute(name = "label", required = true)
    protected String label;
    @XmlAttribute(name = "reloadproperties")
    protected String reloadproperties;
    @XmlAttribute(name = "helptag")
    protected String helptag;

    /**
     * Gets the value of the configvalue property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no setter.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigvalue().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ConfigValue }
     */
    public List<ConfigValue> getConfigvalue() {
        // The list is created on first access, so callers never get null. An element with no
        // configvalue children and a freshly built object both yield an empty list.
        if (configvalue == null)
            configvalue = new ArrayList<ConfigValue>();
        // This returns the live list itself, so edits by the caller change this object and what
        // gets marshalled.
        return this.configvalue;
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

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link ConfigurationType }
     */
    public ConfigurationType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link ConfigurationType }
     */
    public void setType(ConfigurationType value) {
        this.type = value;
    }

    /**
     * Gets the value of the accesstype property.
     * 
     * @return possible object is {@link ConfigAccessType }
     */
    public ConfigAccessType getAccesstype() {
        return accesstype;
    }

    /**
     * Sets the value of the accesstype property.
     * 
     * @param value allowed object is {@link ConfigAccessType }
     */
    public void setAccesstype(ConfigAccessType value) {
        this.accesstype = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return possible object is {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the reloadproperties property.
     * 
     * @return possible object is {@link String }
     */
    public String getReloadproperties() {
        return reloadproperties;
    }

    /**
     * Sets the value of the reloadproperties property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setReloadproperties(String value) {
        this.reloadproperties = value;
    }

    /**
     * Gets the value of the helptag property.
     * 
     * @return possible object is {@link String }
     */
    public String getHelptag() {
        return helptag;
    }

    /**
     * Sets the value of the helptag property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setHelptag(String value) {
        this.helptag = value;
    }

}
