/*
 * Models the mib-response body as a tree that JAXB fills from a reply. MibResponse holds one
 * MIBData, which lists MIB elements. Each MIB mixes Scalar and Table children in document order,
 * and a Table lists Entry rows. Scalars and Entries carry Attribute name/value pairs. The items of
 * the mixed list must be told apart by their runtime type. List getters create their lists on
 * first call, so an element with no children gives an empty list, and additions to it go into the
 * tree.
 */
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

/**
 * <p>
 * Java class for the response to a MIB operation: per MIB, the scalars and the tables with their
 * entries, each as a list of attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mibData"
})
public class MibResponse {

    // Marked required for the schema, but the field starts null, so getMIBData returns null until
    // it is set or unmarshalled.
    @XmlElement(name = "MIBData", namespace = "urn:x-mops:1.0", required = true)
    protected MibResponse.MIBData mibData;

    public MibResponse.MIBData getMIBData() {
        return mibData;
    }

    public void setMIBData(MibResponse.MIBData value) {
        this.mibData = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mib"
    })
    public static class MIBData {

        @XmlElement(name = "MIB", namespace = "urn:x-mops:1.0")
        protected List<MibResponse.MIBData.MIB> mib;

        // Returns the live list, not a copy; there is no setter, so MIB elements are added through
        // this list.
        public List<MibResponse.MIBData.MIB> getMIB() {
            if (mib == null) {
                mib = new ArrayList<MibResponse.MIBData.MIB>();
            }
            return this.mib;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "scalarOrTableOrNode"
        })
        public static class MIB {

            // @XmlElements picks the Java class by element name: a Scalar element becomes a Scalar
            // object and a Table element becomes a Table, and both are kept in one list in the
            // order they appear.
            @XmlElements({
                @XmlElement(name = "Scalar", namespace = "urn:x-mops:1.0", type = MibResponse.MIBData.MIB.Scalar.class),
                @XmlElement(name = "Table", namespace = "urn:x-mops:1.0", type = MibResponse.MIBData.MIB.Table.class)
            })
            protected List<Object> scalarOrTableOrNode;
            // The MIB's name, a required XML attribute; it stays null if it is neither read nor
            // set.
            @XmlAttribute(name = "name", required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String name;

            // Items are Scalar or Table instances, the two types declared above; an empty MIB
            // element gives an empty list.
            public List<Object> getScalarOrTableOrNode() {
                if (scalarOrTableOrNode == null) {
                    scalarOrTableOrNode = new ArrayList<Object>();
                }
                return this.scalarOrTableOrNode;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "attribute"
            })
            public static class Scalar {

                // The attributes of the scalar group, as Attribute name/value pairs in document
                // order.
                @XmlElement(name = "Attribute", namespace = "urn:x-mops:1.0")
                protected List<Attribute> attribute;
                @XmlAttribute(name = "name", required = true)
                @XmlSchemaType(name = "anySimpleType")
                protected String name;

                public List<Attribute> getAttribute() {
                    if (attribute == null) {
                        attribute = new ArrayList<Attribute>();
                    }
                    return this.attribute;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "entry"
            })
            public static class Table {

                @XmlElement(name = "Entry", namespace = "urn:x-mops:1.0")
                protected List<MibResponse.MIBData.MIB.Table.Entry> entry;
                @XmlAttribute(name = "name", required = true)
                @XmlSchemaType(name = "anySimpleType")
                protected String name;

                // Rows come in the order the reply lists them; the list is created on first call
                // and returned live, like the other list getters.
                public List<MibResponse.MIBData.MIB.Table.Entry> getEntry() {
                    if (entry == null) {
                        entry = new ArrayList<MibResponse.MIBData.MIB.Table.Entry>();
                    }
                    return this.entry;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                // An Entry has no name or index field of its own, so a row is known only by the
                // attributes it carries.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "attribute"
                })
                public static class Entry {

                    @XmlElement(name = "Attribute", namespace = "urn:x-mops:1.0")
                    protected List<Attribute> attribute;

                    // Creates the list on the first call, so an Entry with no Attribute children
                    // gives an empty list, never null.
                    public List<Attribute> getAttribute() {
                        if (attribute == null) {
                            attribute = new ArrayList<Attribute>();
                        }
                        return this.attribute;
                    }

                }

            }

        }

    }

}
