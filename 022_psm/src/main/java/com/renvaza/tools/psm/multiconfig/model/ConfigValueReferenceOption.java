package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValueReferenceOption.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ConfigValueReferenceOption">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="reference-table" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="configvalue" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="prefix" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigValueReferenceOption")
public class ConfigValueReferenceOption
{

    /**
     * The XML attribute name contains a hyphen and is mapped to the camelCase field only by this
     * annotation. Keep the annotation name when renaming the field. The field is null when the
     * attribute is absent.
     */
    @XmlAttribute(name = "reference-table")
    protected String referenceTable;

    /**
     * Required only in the schema. Without validation an absent configvalue leaves null, so
     * callers should not assume a value is always present.
     */
    @XmlAttribute(name = "configvalue", required = true)
    protected String configvalue;

    /**
     * Optional attribute, null when absent. The value is stored as given, with no trimming or
     * checks.
     */
    @XmlAttribute(name = "prefix")
    protected String prefix;

    /**
     * Gets the value of the referenceTable property.
     * 
     * @return possible object is {@link String }
     */
    public String getReferenceTable()
    {
        return referenceTable;
    }

    /**
     * Sets the value of the referenceTable property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setReferenceTable(String value)
    {
        this.referenceTable = value;
    }

    /**
     * Gets the value of the configvalue property.
     * 
     * @return possible object is {@link String }
     */
    public String getConfigvalue()
    {
        return configvalue;
    }

    /**
     * Sets the value of the configvalue property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setConfigvalue(String value)
    {
        this.configvalue = value;
    }

    /**
     * Gets the value of the prefix property.
     * 
     * @return possible object is {@link String }
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Sets the value of the prefix property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPrefix(String value)
    {
        this.prefix = value;
    }

}
