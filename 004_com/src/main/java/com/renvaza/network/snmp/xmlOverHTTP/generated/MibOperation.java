package com.renvaza.network.snmp.xmlOverHTTP.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An rpc operation carrying get-config, edit-config, or both. Both fields are optional here, and
 * MibXmlRequest sets exactly one of them. If both are set, propOrder still writes get-config
 * before edit-config.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getConfig",
    "editConfig"
})
public class MibOperation
    extends RpcOperationType
{

    // Null leaves the get-config element out entirely.
    @XmlElement(name = "get-config", namespace = "urn:x-mops:1.0")
    protected MibOperation.GetConfig getConfig;
    // Null leaves the edit-config element out. With both fields null the operation has no
    // children.
    @XmlElement(name = "edit-config", namespace = "urn:x-mops:1.0")
    protected MibOperation.EditConfig editConfig;

    /**
     * Ruft den Wert der getConfig-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link MibOperation.GetConfig }
     *     
     */
    public MibOperation.GetConfig getGetConfig() {
        return getConfig;
    }

    /**
     * Legt den Wert der getConfig-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link MibOperation.GetConfig }
     *     
     */
    public void setGetConfig(MibOperation.GetConfig value) {
        // Independent of editConfig; setting one does not clear the other.
        this.getConfig = value;
    }

    /**
     * Ruft den Wert der editConfig-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link MibOperation.EditConfig }
     *     
     */
    public MibOperation.EditConfig getEditConfig() {
        return editConfig;
    }

    /**
     * Legt den Wert der editConfig-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link MibOperation.EditConfig }
     *     
     */
    public void setEditConfig(MibOperation.EditConfig value) {
        // Independent of getConfig; setting one does not clear the other.
        this.editConfig = value;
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
     *         &lt;element ref="{urn:x-mops:1.0}MIBData"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mibData"
    })
    public static class EditConfig {

        // Required. edit-config always wraps exactly one MIBData, and a validating marshal fails
        // while this is null.
        @XmlElement(name = "MIBData", namespace = "urn:x-mops:1.0", required = true)
        protected MibOperation.EditConfig.MIBData mibData;

        /**
         * Ruft den Wert der mibData-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link MibOperation.EditConfig.MIBData }
         *     
         */
        public MibOperation.EditConfig.MIBData getMIBData() {
            return mibData;
        }

        /**
         * Legt den Wert der mibData-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link MibOperation.EditConfig.MIBData }
         *     
         */
        public void setMIBData(MibOperation.EditConfig.MIBData value) {
            this.mibData = value;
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
         *         &lt;element ref="{urn:x-mops:1.0}MIB" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mib"
        })
        public static class MIBData {

            // Zero or more MIB groups, written in list order.
            @XmlElement(name = "MIB", namespace = "urn:x-mops:1.0")
            protected List<MibOperation.EditConfig.MIBData.MIB> mib;

            /**
             * Gets the value of the mib property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the mib property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getMIB().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link MibOperation.EditConfig.MIBData.MIB }
             * 
             * 
             */
            public List<MibOperation.EditConfig.MIBData.MIB> getMIB() {
                // Lazily created. An untouched MIBData and one whose list was fetched but left
                // empty marshal the same way, with no MIB children.
                if (mib == null) {
                    mib = new ArrayList<MibOperation.EditConfig.MIBData.MIB>();
                }
                return this.mib;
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
             *         &lt;element ref="{urn:x-mops:1.0}Node" maxOccurs="unbounded" minOccurs="0"/>
             *       &lt;/sequence>
             *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "node"
            })
            public static class MIB {

                // The nodes of one MIB, written in list order.
                @XmlElement(name = "Node", namespace = "urn:x-mops:1.0")
                protected List<MibOperation.EditConfig.MIBData.MIB.Node> node;
                // Required. MibXmlRequest fills it with the namespace of the table's parent
                // attribute, and a null value fails validation.
                @XmlAttribute(name = "name", required = true)
                @XmlSchemaType(name = "anySimpleType")
                protected String name;

                /**
                 * Gets the value of the node property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the node property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getNode().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link MibOperation.EditConfig.MIBData.MIB.Node }
                 * 
                 * 
                 */
                public List<MibOperation.EditConfig.MIBData.MIB.Node> getNode() {
                    // Never returns null. The list created here is the same one that gets
                    // marshalled.
                    if (node == null) {
                        node = new ArrayList<MibOperation.EditConfig.MIBData.MIB.Node>();
                    }
                    return this.node;
                }

                /**
                 * Ruft den Wert der name-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Legt den Wert der name-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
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
                 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
                 *           &lt;element ref="{urn:x-mops:1.0}Index"/>
                 *           &lt;element ref="{urn:x-mops:1.0}Filter"/>
                 *           &lt;element ref="{urn:x-mops:1.0}Set"/>
                 *         &lt;/choice>
                 *       &lt;/sequence>
                 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "indexOrFilterAndSet"
                })
                public static class Node {

                    // One list holds a repeated choice. The runtime class of each item picks its
                    // element name: Index, Filter or Set. Only these three classes have a mapping
                    // here. List order is document order, so index items placed first are written
                    // first.
                    @XmlElements({
                        @XmlElement(name = "Index", namespace = "urn:x-mops:1.0", type = Index.class),
                        @XmlElement(name = "Filter", namespace = "urn:x-mops:1.0", type = Filter.class),
                        @XmlElement(name = "Set", namespace = "urn:x-mops:1.0", type = MibOperation.EditConfig.MIBData.MIB.Node.Set.class)
                    })
                    protected List<Object> indexOrFilterAndSet;
                    // Optional. MibXmlRequest sets it to the table name; null omits the attribute.
                    @XmlAttribute(name = "name")
                    @XmlSchemaType(name = "anySimpleType")
                    protected String name;

                    /**
                     * Gets the value of the indexOrFilterAndSet property.
                     * 
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the indexOrFilterAndSet property.
                     * 
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getIndexOrFilterAndSet().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link Index }
                     * {@link Filter }
                     * {@link MibOperation.EditConfig.MIBData.MIB.Node.Set }
                     * 
                     * 
                     */
                    public List<Object> getIndexOrFilterAndSet() {
                        // Never returns null. Unmarshalling appends the elements to this same list
                        // in document order.
                        if (indexOrFilterAndSet == null) {
                            indexOrFilterAndSet = new ArrayList<Object>();
                        }
                        return this.indexOrFilterAndSet;
                    }

                    /**
                     * Ruft den Wert der name-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getName() {
                        return name;
                    }

                    /**
                     * Legt den Wert der name-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setName(String value) {
                        this.name = value;
                    }


                    /**
                     * <p>Java-Klasse für anonymous complex type.
                     * 
                     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                     * 
                     * <pre>
                     * &lt;complexType>
                     *   &lt;simpleContent>
                     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>anySimpleType">
                     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
                     *       &lt;attribute name="useDisplayHint" type="{http://www.w3.org/2001/XMLSchema}boolean" />
                     *     &lt;/extension>
                     *   &lt;/simpleContent>
                     * &lt;/complexType>
                     * </pre>
                     * 
                     * 
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "content"
                    })
                    public static class Set {

                        // The element's text. This type has simple content, so it carries no child
                        // elements.
                        @XmlValue
                        protected String content;
                        // Required. MibXmlRequest puts the attribute name here, and a null value
                        // fails validation.
                        @XmlAttribute(name = "name", required = true)
                        @XmlSchemaType(name = "anySimpleType")
                        protected String name;
                        // A boxed Boolean, so null omits the attribute instead of writing false.
                        @XmlAttribute(name = "useDisplayHint")
                        protected Boolean useDisplayHint;

                        /**
                         * Ruft den Wert der content-Eigenschaft ab.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getContent() {
                            return content;
                        }

                        /**
                         * Legt den Wert der content-Eigenschaft fest.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setContent(String value) {
                            this.content = value;
                        }

                        /**
                         * Ruft den Wert der name-Eigenschaft ab.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getName() {
                            return name;
                        }

                        /**
                         * Legt den Wert der name-Eigenschaft fest.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setName(String value) {
                            this.name = value;
                        }

                        /**
                         * Ruft den Wert der useDisplayHint-Eigenschaft ab.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Boolean }
                         *     
                         */
                        public Boolean isUseDisplayHint() {
                            // Returns the boxed value, which is null when the attribute was
                            // absent. Unboxing it without a check throws NullPointerException.
                            return useDisplayHint;
                        }

                        /**
                         * Legt den Wert der useDisplayHint-Eigenschaft fest.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Boolean }
                         *     
                         */
                        public void setUseDisplayHint(Boolean value) {
                            this.useDisplayHint = value;
                        }

                    }

                }

            }

        }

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
     *         &lt;element ref="{urn:x-mops:1.0}source"/>
     *         &lt;element ref="{urn:x-mops:1.0}MIBData"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "source",
        "mibData"
    })
    public static class GetConfig {

        // Required, and written before MIBData because propOrder fixes that order.
        @XmlElement(namespace = "urn:x-mops:1.0", required = true)
        protected MibOperation.GetConfig.Source source;
        // Also required. A get-config missing either child fails validation.
        @XmlElement(name = "MIBData", namespace = "urn:x-mops:1.0", required = true)
        protected MibOperation.GetConfig.MIBData mibData;

        /**
         * Ruft den Wert der source-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link MibOperation.GetConfig.Source }
         *     
         */
        public MibOperation.GetConfig.Source getSource() {
            return source;
        }

        /**
         * Legt den Wert der source-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link MibOperation.GetConfig.Source }
         *     
         */
        public void setSource(MibOperation.GetConfig.Source value) {
            this.source = value;
        }

        /**
         * Ruft den Wert der mibData-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link MibOperation.GetConfig.MIBData }
         *     
         */
        public MibOperation.GetConfig.MIBData getMIBData() {
            return mibData;
        }

        /**
         * Legt den Wert der mibData-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link MibOperation.GetConfig.MIBData }
         *     
         */
        public void setMIBData(MibOperation.GetConfig.MIBData value) {
            this.mibData = value;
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
         *         &lt;element ref="{urn:x-mops:1.0}MIB" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mib"
        })
        public static class MIBData {

            // Zero or more MIB groups, written in list order.
            @XmlElement(name = "MIB", namespace = "urn:x-mops:1.0")
            protected List<MibOperation.GetConfig.MIBData.MIB> mib;

            /**
             * Gets the value of the mib property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the mib property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getMIB().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link MibOperation.GetConfig.MIBData.MIB }
             * 
             * 
             */
            public List<MibOperation.GetConfig.MIBData.MIB> getMIB() {
                // Lazily created, so this getter never returns null.
                if (mib == null) {
                    mib = new ArrayList<MibOperation.GetConfig.MIBData.MIB>();
                }
                return this.mib;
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
             *         &lt;element ref="{urn:x-mops:1.0}Node" maxOccurs="unbounded" minOccurs="0"/>
             *       &lt;/sequence>
             *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "node"
            })
            public static class MIB {

                // The nodes to read from this MIB, written in list order.
                @XmlElement(name = "Node", namespace = "urn:x-mops:1.0")
                protected List<MibOperation.GetConfig.MIBData.MIB.Node> node;
                // Required. MibXmlRequest fills it with the namespace of the table's parent
                // attribute.
                @XmlAttribute(name = "name", required = true)
                @XmlSchemaType(name = "anySimpleType")
                protected String name;

                /**
                 * Gets the value of the node property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the node property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getNode().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link MibOperation.GetConfig.MIBData.MIB.Node }
                 * 
                 * 
                 */
                public List<MibOperation.GetConfig.MIBData.MIB.Node> getNode() {
                    // Never returns null. The list made here is the one that is marshalled.
                    if (node == null) {
                        node = new ArrayList<MibOperation.GetConfig.MIBData.MIB.Node>();
                    }
                    return this.node;
                }

                /**
                 * Ruft den Wert der name-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Legt den Wert der name-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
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
                 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
                 *           &lt;element ref="{urn:x-mops:1.0}Index"/>
                 *           &lt;element ref="{urn:x-mops:1.0}Filter"/>
                 *           &lt;element ref="{urn:x-mops:1.0}Get"/>
                 *         &lt;/choice>
                 *       &lt;/sequence>
                 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "indexOrFilterAndGet"
                })
                public static class Node {

                    // The same repeated choice as the edit-config Node, with Get in place of Set.
                    // The runtime class picks Index, Filter or Get, and list order is document
                    // order.
                    @XmlElements({
                        @XmlElement(name = "Index", namespace = "urn:x-mops:1.0", type = Index.class),
                        @XmlElement(name = "Filter", namespace = "urn:x-mops:1.0", type = Filter.class),
                        @XmlElement(name = "Get", namespace = "urn:x-mops:1.0", type = MibOperation.GetConfig.MIBData.MIB.Node.Get.class)
                    })
                    protected List<Object> indexOrFilterAndGet;
                    // Optional. MibXmlRequest sets it to the table name; null omits the attribute.
                    @XmlAttribute(name = "name")
                    @XmlSchemaType(name = "anySimpleType")
                    protected String name;

                    /**
                     * Gets the value of the indexOrFilterAndGet property.
                     * 
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the indexOrFilterAndGet property.
                     * 
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getIndexOrFilterAndGet().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link Index }
                     * {@link Filter }
                     * {@link MibOperation.GetConfig.MIBData.MIB.Node.Get }
                     * 
                     * 
                     */
                    public List<Object> getIndexOrFilterAndGet() {
                        // Never returns null. Unmarshalling appends to this same list.
                        if (indexOrFilterAndGet == null) {
                            indexOrFilterAndGet = new ArrayList<Object>();
                        }
                        return this.indexOrFilterAndGet;
                    }

                    /**
                     * Ruft den Wert der name-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getName() {
                        return name;
                    }

                    /**
                     * Legt den Wert der name-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setName(String value) {
                        this.name = value;
                    }


                    /**
                     * <p>Java-Klasse für anonymous complex type.
                     * 
                     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                     * 
                     * <pre>
                     * &lt;complexType>
                     *   &lt;simpleContent>
                     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>anySimpleType">
                     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
                     *       &lt;attribute name="useDisplayHint" type="{http://www.w3.org/2001/XMLSchema}boolean" />
                     *     &lt;/extension>
                     *   &lt;/simpleContent>
                     * &lt;/complexType>
                     * </pre>
                     * 
                     * 
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Get {

                        /**
                         * Get has no text content, only attributes. name is required and
                         * MibXmlRequest fills it with one attribute name of the table.
                         */
                        @XmlAttribute(name = "name", required = true)
                        @XmlSchemaType(name = "anySimpleType")
                        protected String name;
                        /**
                         * A boxed Boolean. Null omits the attribute, and the getter can return
                         * null.
                         */
                        @XmlAttribute(name = "useDisplayHint")
                        protected Boolean useDisplayHint;

                        /**
                         * Ruft den Wert der name-Eigenschaft ab.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getName() {
                            return name;
                        }

                        /**
                         * Legt den Wert der name-Eigenschaft fest.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setName(String value) {
                            this.name = value;
                        }

                        /**
                         * Ruft den Wert der useDisplayHint-Eigenschaft ab.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Boolean }
                         *     
                         */
                        public Boolean isUseDisplayHint() {
                            // Null when useDisplayHint was absent, so check before unboxing.
                            return useDisplayHint;
                        }

                        /**
                         * Legt den Wert der useDisplayHint-Eigenschaft fest.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Boolean }
                         *     
                         */
                        public void setUseDisplayHint(Boolean value) {
                            this.useDisplayHint = value;
                        }

                    }

                }

            }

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
         *         &lt;element ref="{urn:x-mops:1.0}running-config" minOccurs="0"/>
         *         &lt;element ref="{urn:x-mops:1.0}default-config" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "runningConfig",
            "defaultConfig"
        })
        public static class Source {

            // Typed Object, so this class does not fix the element's content. Any non-null value
            // makes running-config appear; MibXmlRequest uses an empty string.
            @XmlElement(name = "running-config", namespace = "urn:x-mops:1.0")
            protected Object runningConfig;
            // Null omits default-config. Per the fragment both elements are optional, so a source
            // with neither still validates.
            @XmlElement(name = "default-config", namespace = "urn:x-mops:1.0")
            protected Object defaultConfig;

            /**
             * Ruft den Wert der runningConfig-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link Object }
             *     
             */
            public Object getRunningConfig() {
                return runningConfig;
            }

            /**
             * Legt den Wert der runningConfig-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link Object }
             *     
             */
            public void setRunningConfig(Object value) {
                this.runningConfig = value;
            }

            /**
             * Ruft den Wert der defaultConfig-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link Object }
             *     
             */
            public Object getDefaultConfig() {
                return defaultConfig;
            }

            /**
             * Legt den Wert der defaultConfig-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link Object }
             *     
             */
            public void setDefaultConfig(Object value) {
                this.defaultConfig = value;
            }

        }

    }

}
