package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every field is an XML attribute, so there are no child elements and no propOrder. Attribute
 * order in the document does not matter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplementationSnmpTable")
public class ImplementationSnmpTable {

    /**
     * This is the only attribute marked required, and even that is enforced only under schema
     * validation. Every other attribute below is null when absent.
     */
    @XmlAttribute(name = "deleteVar", required = true)
    protected String deleteVar;
    /**
     * The delete, modify, create and entry attributes are kept as raw strings. No parsing or
     * checking of their content happens in this class.
     */
    @XmlAttribute(name = "deleteValue")
    protected String deleteValue;
    /**
     * Attribute names are case-sensitive and must match the XML exactly, e.g. modifyVar, not
     * modifyvar.
     */
    @XmlAttribute(name = "modifyVar")
    protected String modifyVar;
    @XmlAttribute(name = "modifyEnableValue")
    protected String modifyEnableValue;
    @XmlAttribute(name = "modifyReenableValue")
    protected String modifyReenableValue;
    @XmlAttribute(name = "modifyEnableIfExpression")
    protected String modifyEnableIfExpression;
    /**
     * The three entry formulas are independent optional strings. Nothing here requires that they
     * be given together or agree with each other.
     */
    @XmlAttribute(name = "entryFreeFormula")
    protected String entryFreeFormula;
    @XmlAttribute(name = "entryValidFormula")
    protected String entryValidFormula;
    @XmlAttribute(name = "entryInvalidFormula")
    protected String entryInvalidFormula;
    /**
     * createVar, createInstance and createValue are separate optional attributes. The class does
     * not enforce that any one of them implies the others.
     */
    @XmlAttribute(name = "createVar")
    protected String createVar;
    @XmlAttribute(name = "createInstance")
    protected String createInstance;
    @XmlAttribute(name = "createValue")
    protected String createValue;
    /**
     * An absent attribute reads as null rather than 0, and no size limit applies. A non-numeric
     * value cannot be held here.
     */
    @XmlAttribute(name = "firstTableInst")
    protected BigInteger firstTableInst;

    /**
     * Gets the value of the deleteVar property.
     *
     * @return possible object is {@link String }
     */
    public String getDeleteVar() {
        return deleteVar;
    }

    /**
     * Sets the value of the deleteVar property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDeleteVar(String value) {
        // Setters store whatever they are given, including null, and a null attribute is left out
        // when marshalled.
        this.deleteVar = value;
    }

    /**
     * Gets the value of the deleteValue property.
     *
     * @return possible object is {@link String }
     */
    public String getDeleteValue() {
        return deleteValue;
    }

    /**
     * Sets the value of the deleteValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDeleteValue(String value) {
        this.deleteValue = value;
    }

    /**
     * Gets the value of the modifyVar property.
     *
     * @return possible object is {@link String }
     */
    public String getModifyVar() {
        return modifyVar;
    }

    /**
     * Sets the value of the modifyVar property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModifyVar(String value) {
        this.modifyVar = value;
    }

    /**
     * Gets the value of the modifyEnableValue property.
     *
     * @return possible object is {@link String }
     */
    public String getModifyEnableValue() {
        return modifyEnableValue;
    }

    /**
     * Sets the value of the modifyEnableValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModifyEnableValue(String value) {
        this.modifyEnableValue = value;
    }

    /**
     * Gets the value of the modifyReenableValue property.
     *
     * @return possible object is {@link String }
     */
    public String getModifyReenableValue() {
        return modifyReenableValue;
    }

    /**
     * Sets the value of the modifyReenableValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModifyReenableValue(String value) {
        this.modifyReenableValue = value;
    }

    /**
     * Gets the value of the modifyEnableIfExpression property.
     *
     * @return possible object is {@link String }
     */
    public String getModifyEnableIfExpression() {
        return modifyEnableIfExpression;
    }

    /**
     * Sets the value of the modifyEnableIfExpression property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModifyEnableIfExpression(String value) {
        this.modifyEnableIfExpression = value;
    }

    /**
     * Gets the value of the entryFreeFormula property.
     *
     * @return possible object is {@link String }
     */
    public String getEntryFreeFormula() {
        return entryFreeFormula;
    }

    /**
     * Sets the value of the entryFreeFormula property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEntryFreeFormula(String value) {
        this.entryFreeFormula = value;
    }

    /**
     * Gets the value of the entryValidFormula property.
     *
     * @return possible object is {@link String }
     */
    public String getEntryValidFormula() {
        return entryValidFormula;
    }

    /**
     * Sets the value of the entryValidFormula property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEntryValidFormula(String value) {
        this.entryValidFormula = value;
    }

    /**
     * Gets the value of the entryInvalidFormula property.
     *
     * @return possible object is {@link String }
     */
    public String getEntryInvalidFormula() {
        return entryInvalidFormula;
    }

    /**
     * Sets the value of the entryInvalidFormula property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEntryInvalidFormula(String value) {
        this.entryInvalidFormula = value;
    }

    /**
     * Gets the value of the createVar property.
     *
     * @return possible object is {@link String }
     */
    public String getCreateVar() {
        return createVar;
    }

    /**
     * Sets the value of the createVar property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCreateVar(String value) {
        this.createVar = value;
    }

    /**
     * Gets the value of the createInstance property.
     *
     * @return possible object is {@link String }
     */
    public String getCreateInstance() {
        return createInstance;
    }

    /**
     * Sets the value of the createInstance property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCreateInstance(String value) {
        this.createInstance = value;
    }

    /**
     * Gets the value of the createValue property.
     *
     * @return possible object is {@link String }
     */
    public String getCreateValue() {
        return createValue;
    }

    /**
     * Sets the value of the createValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCreateValue(String value) {
        this.createValue = value;
    }

    /**
     * Gets the value of the firstTableInst property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getFirstTableInst() {
        // Callers must handle null. Unboxing or arithmetic on the result fails when the attribute
        // was absent.
        return firstTableInst;
    }

    /**
     * Sets the value of the firstTableInst property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setFirstTableInst(BigInteger value) {
        this.firstTableInst = value;
    }
}
