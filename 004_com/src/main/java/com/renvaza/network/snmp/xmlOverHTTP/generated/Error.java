package com.renvaza.network.snmp.xmlOverHTTP.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element error in the urn:x-mops:1.0 namespace, with an optional extendedErrorHandling child
 * and an optional snmp-error-status attribute. A reply may carry only the status, only the
 * details, both, or neither.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "extendedErrorHandling"
})
@XmlRootElement(name = "error", namespace = "urn:x-mops:1.0")
public class Error {

    // Null when the document has no extendedErrorHandling element; a null value marshals as no
    // element.
    @XmlElement(namespace = "urn:x-mops:1.0")
    protected Error.ExtendedErrorHandling extendedErrorHandling;
    // Null when the attribute is absent, so callers must check before comparing with a constant.
    @XmlAttribute(name = "snmp-error-status")
    protected SNMPErrorStatus snmpErrorStatus;

    /**
     * Ruft den Wert der extendedErrorHandling-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Error.ExtendedErrorHandling }
     *     
     */
    public Error.ExtendedErrorHandling getExtendedErrorHandling() {
        return extendedErrorHandling;
    }

    /**
     * Legt den Wert der extendedErrorHandling-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Error.ExtendedErrorHandling }
     *     
     */
    public void setExtendedErrorHandling(Error.ExtendedErrorHandling value) {
        this.extendedErrorHandling = value;
    }

    /**
     * Ruft den Wert der snmpErrorStatus-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link SNMPErrorStatus }
     *     
     */
    public SNMPErrorStatus getSnmpErrorStatus() {
        return snmpErrorStatus;
    }

    /**
     * Legt den Wert der snmpErrorStatus-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link SNMPErrorStatus }
     *     
     */
    public void setSnmpErrorStatus(SNMPErrorStatus value) {
        this.snmpErrorStatus = value;
    }


    /**
     * <p>Java-Klasse für anonymous complex type.
     * 
     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{urn:x-mops:1.0}parameter" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class ExtendedErrorHandling {

        // Parameter texts in document order; duplicates are kept as separate entries.
        @XmlElement(namespace = "urn:x-mops:1.0")
        protected List<String> parameter;
        // Required by the schema. A validating marshal fails while this is null.
        @XmlAttribute(name = "path", required = true)
        @XmlSchemaType(name = "anySimpleType")
        protected String path;

        /**
         * Gets the value of the parameter property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the parameter property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getParameter().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getParameter() {
            // A null field and an empty list both marshal with no parameter elements. This getter
            // never returns null.
            if (parameter == null) {
                parameter = new ArrayList<String>();
            }
            return this.parameter;
        }

        /**
         * Ruft den Wert der path-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPath() {
            return path;
        }

        /**
         * Legt den Wert der path-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPath(String value) {
            this.path = value;
        }

    }

}
