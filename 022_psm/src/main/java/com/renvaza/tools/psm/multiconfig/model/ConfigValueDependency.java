package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValueDependency.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ConfigValueDependency">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="ConfigValueDependencyType" />
 *       &lt;attribute name="expression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigValueDependency")
public class ConfigValueDependency
{

    /**
     * Required only in the schema. Without validation either field may be null. There is no equals
     * or hashCode, so identical dependencies in a list are kept as separate entries.
     */
    @XmlAttribute(name = "type", required = true)
    protected ConfigValueDependencyType type;

    /**
     * Stored as raw XPath text. Nothing here compiles or checks it, so a malformed expression is
     * only noticed when it is evaluated.
     */
    @XmlAttribute(name = "expression", required = true)
    protected String          expression;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link ConfigValueDependencyType }
     */
    public ConfigValueDependencyType getType()
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link ConfigValueDependencyType }
     */
    public void setType(ConfigValueDependencyType value)
    {
        this.type = value;
    }

    /**
     * Gets the value of the expression property.
     * <p>
     * The expression as XPath to define the dependendent value itself and reference values. The dependent value is defined by the last Port and the ConfigValue
     * specified within this tag.
     * <p>
     * All values that have a dependency on a value are re-evaluated When the value changes. In case a dependency contains a list of Ports then each of these Ports
     * is also evaluated.
     * 
     * @return possible object is {@link String }
     */
    public String getExpression()
    {
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setExpression(String value)
    {
        this.expression = value;
    }

}
