/*
 * Holds one name/value pair that JAXB reads from or writes to an Attribute element: the element's
 * text becomes content, and the name and optional useDisplayHint XML attributes fill the other two
 * fields.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for the Attribute element: the value of one MIB object, by name, as ASN.1 text or,
 * with useDisplayHint, as display text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "Attribute", namespace = "urn:x-mops:1.0")
public class Attribute {

    // Bound with @XmlValue, so the element's character content maps here, and the element can
    // carry no child elements of its own.
    @XmlValue
    protected String content;
    @XmlAttribute(name = "name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    // A Boolean rather than a boolean, so an absent useDisplayHint attribute reads as null, not
    // false; check for null before unboxing it.
    @XmlAttribute(name = "useDisplayHint")
    protected Boolean useDisplayHint;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Boolean isUseDisplayHint() {
        return useDisplayHint;
    }

    public void setUseDisplayHint(Boolean value) {
        this.useDisplayHint = value;
    }

}
