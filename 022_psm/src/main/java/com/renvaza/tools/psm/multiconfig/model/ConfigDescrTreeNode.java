package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigDescrTreeNode complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigDescrTreeNode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="configdescrtreenode" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="identifier" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="parent" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="configuration" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="symbol" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigDescrTreeNode", propOrder = "configdescrtreenode")
public class ConfigDescrTreeNode
{

    /**
     * Public and unannotated, so with field access it binds as repeated child elements named
     * "configdescrtreenode". When no children are present it stays null after unmarshalling, and
     * callers can also set it to null directly. Use the getter to get a non-null list.
     */
    public List<ConfigDescrTreeNode> configdescrtreenode;

    /**
     * Together with parent, this is the only state used by equals and hashCode. Changing either
     * while the node is in a HashSet or used as a HashMap key strands the entry.
     */
    @XmlAttribute(name = "identifier")
    protected String          identifier;

    @XmlAttribute(name = "parent")
    protected String          parent;

    @XmlAttribute(name = "configuration")
    protected String          configuration;

    @XmlAttribute(name = "symbol")
    protected String          symbol;

    @XmlAttribute(name = "label")
    protected String          label;

    /**
     * Gets the value of the configdescrtreenode property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
     * the JAXB object. This is why there is not a <CODE>set</CODE> method for the configdescrtreenode property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * configdescrtreenode.getConfigdescrtreenode().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ConfigDescrTreeNode }
     */
    public List<ConfigDescrTreeNode> getConfigdescrtreenode()
    {
        // The list is created lazily, so the getter never returns null. It returns the live list,
        // and additions go straight into the tree.
        if (configdescrtreenode == null)
        {
            configdescrtreenode = new ArrayList<ConfigDescrTreeNode>();
        }
        return this.configdescrtreenode;
    }

    /**
     * Gets the value of the identifier property.
     * 
     * @return possible object is {@link String }
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setIdentifier(String value)
    {
        this.identifier = value;
    }

    /**
     * Gets the value of the parent property.
     * 
     * @return possible object is {@link String }
     */
    public String getParent()
    {
        return parent;
    }

    /**
     * Sets the value of the parent property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setParent(String value)
    {
        this.parent = value;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * @return possible object is {@link String }
     */
    public String getConfiguration()
    {
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setConfiguration(String value)
    {
        this.configuration = value;
    }

    /**
     * Gets the value of the symbol property.
     * <p>
     * If /HmPrivate/ConfigDescrTree/@symbolpath is set, then this path is searched for a file that is called <symbol>.png. If such a file was found in a leaf node,
     * it is attached to the matching node.
     * 
     * @return possible object is {@link String }
     */
    public String getSymbol()
    {
        return symbol;
    }

    /**
     * Sets the value of the symbol property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setSymbol(String value)
    {
        this.symbol = value;
    }

    /**
     * Gets the value of the label property.
     * <p>
     * This is a label to show for the leaf node.
     * 
     * @return possible object is {@link String }
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Leaves out the child list, so printing a node never walks its subtree.
     */
    @Override
    public String toString()
    {
        return "ConfigDescrTreeNode{" + "identifier=" + identifier + ", parent=" + parent + ", configuration=" + configuration + ", symbol=" + symbol
                + ", label=" + label + '}';
    }

    /**
     * Uses only identifier and parent, matching equals. Nodes that differ only in configuration,
     * symbol, label or children count as equal and collapse into one entry in a set.
     */
    @Override
    public int hashCode()
    {
        // Objects.hashCode(null) is 0. With both fields null the result is 19*(19*7+0)+0 = 2527.
        int hash = 7;
        hash = 19 * hash + Objects.hashCode(this.identifier);
        hash = 19 * hash + Objects.hashCode(this.parent);
        return hash;
    }

    /**
     * Equality means the same identifier and parent. Either may be null, and two nulls count as
     * equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Uses getClass instead of instanceof, so a subclass instance is never equal to a plain
        // node. This keeps equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ConfigDescrTreeNode other = (ConfigDescrTreeNode) obj;
        if (!Objects.equals(this.identifier, other.identifier))
        {
            return false;
        }
        if (!Objects.equals(this.parent, other.parent))
        {
            return false;
        }
        return true;
    }

}
