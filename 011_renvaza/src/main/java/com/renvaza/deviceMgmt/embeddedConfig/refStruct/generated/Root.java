/*
 * Each class maps one XML element, and its nested static classes mirror the element nesting, so
 * Root.CONFIGDATA.MIB.Node.Attribute is the Attribute element inside Node inside MIB. With field
 * access JAXB fills and reads the protected fields directly and skips the setters. XML attributes
 * become String or Boolean fields that stay null when absent. Child elements become lists that the
 * getters create on first use and hand out live, so callers change the structure by editing those
 * lists, which have no setters.
 */
package com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The reference structure (JAXB binding of ReferenceStructure.xml): the MIBs of a device's
 * configuration, each with the nodes (tables and scalar groups) that belong to it and, per
 * node, the attributes listed for it; plus the default converters of objects and textual
 * conventions.
 *
 * <pre>
 * &lt;Root&gt;
 *   &lt;CONFIGDATA&gt;
 *     &lt;MIB name="IF-MIB" featureId="..."&gt;
 *       &lt;Node name="ifEntry" featureId="..." mibHandler="..." setFactoryHandler="..."&gt;
 *         &lt;Attribute name="ifAdminStatus" convert="..." featureId="..." exclude="false"/&gt;
 *   &lt;DefaultConverter&gt;
 *     &lt;Converter name="..."&gt;
 *       &lt;MIB name="..."&gt;&lt;ObjectType name="..."/&gt;&lt;TextualConvention name="..."/&gt;
 * </pre>
 */
@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.FIELD)
public class Root {

    /**
     * Null until it is set, or until an unmarshalled document supplies a CONFIGDATA element;
     * unlike the list getters, getCONFIGDATA never creates one, so callers that walk the MIBs need
     * it present.
     */
    @XmlElement(name = "CONFIGDATA")
    protected CONFIGDATA configdata;

    /**
     * Optional like CONFIGDATA: it stays null when the document has no DefaultConverter element.
     */
    @XmlElement(name = "DefaultConverter")
    protected DefaultConverter defaultConverter;

    public CONFIGDATA getCONFIGDATA() {
        return configdata;
    }

    public void setCONFIGDATA(CONFIGDATA value) {
        this.configdata = value;
    }

    public DefaultConverter getDefaultConverter() {
        return defaultConverter;
    }

    public void setDefaultConverter(DefaultConverter value) {
        this.defaultConverter = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CONFIGDATA {

        @XmlElement(name = "MIB")
        protected List<MIB> mib;

        /**
         * Returns the live list, creating an empty one on the first call, so the result is never
         * null; ReferenceStructureGenerator adds to it and createSupportedSubset removes through
         * its iterator, and both changes are what a later marshal writes.
         */
        public List<MIB> getMIB() {
            if (mib == null) {
                mib = new ArrayList<MIB>();
            }
            return mib;
        }

        /**
         * The MIB element under CONFIGDATA, a different class from DefaultConverter's MIB; JAXB
         * picks the class by the parent element.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class MIB {

            @XmlElement(name = "Node")
            protected List<Node> node;

            @XmlAttribute(name = "name")
            protected String name;

            /**
             * Null when the attribute is absent; FeatureValidator.isSupported treats null or empty
             * as supported, so such a MIB is kept by createSupportedSubset.
             */
            @XmlAttribute(name = "featureId")
            protected String featureId;

            public List<Node> getNode() {
                if (node == null) {
                    node = new ArrayList<Node>();
                }
                return node;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getFeatureId() {
                return featureId;
            }

            public void setFeatureId(String value) {
                this.featureId = value;
            }

            /**
             * When createSupportedSubset finds a node's feature unsupported, it removes the node
             * together with all its attributes without checking them.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Node {

                @XmlElement(name = "Attribute")
                protected List<Attribute> attribute;

                @XmlAttribute(name = "name")
                protected String name;

                @XmlAttribute(name = "featureId")
                protected String featureId;

                /**
                 * Kept as plain strings exactly as read; this class neither checks nor resolves
                 * them, and Attribute carries its own pair with the same names.
                 */
                @XmlAttribute(name = "mibHandler")
                protected String mibHandler;

                @XmlAttribute(name = "setFactoryHandler")
                protected String setFactoryHandler;

                /**
                 * getAttributeByName scans this list front to back and stops at the first name
                 * match, so with two Attribute elements of one name only the first counts for
                 * isExcluded and isIncluded.
                 */
                public List<Attribute> getAttribute() {
                    if (attribute == null) {
                        attribute = new ArrayList<Attribute>();
                    }
                    return attribute;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public String getFeatureId() {
                    return featureId;
                }

                public void setFeatureId(String value) {
                    this.featureId = value;
                }

                public String getMibHandler() {
                    return mibHandler;
                }

                public void setMibHandler(String value) {
                    this.mibHandler = value;
                }

                public String getSetFactoryHandler() {
                    return setFactoryHandler;
                }

                public void setSetFactoryHandler(String value) {
                    this.setFactoryHandler = value;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Attribute {

                    @XmlAttribute(name = "name")
                    protected String name;

                    @XmlAttribute(name = "convert")
                    protected String convert;

                    @XmlAttribute(name = "mibHandler")
                    protected String mibHandler;

                    @XmlAttribute(name = "setFactoryHandler")
                    protected String setFactoryHandler;

                    @XmlAttribute(name = "featureId")
                    protected String featureId;

                    /**
                     * Boolean rather than boolean, so an absent exclude attribute stays null and
                     * is left out again when marshalled instead of being written as false.
                     */
                    @XmlAttribute(name = "exclude")
                    protected Boolean exclude;

                    public String getName() {
                        return name;
                    }

                    public void setName(String value) {
                        this.name = value;
                    }

                    public String getConvert() {
                        return convert;
                    }

                    public void setConvert(String value) {
                        this.convert = value;
                    }

                    public String getMibHandler() {
                        return mibHandler;
                    }

                    public void setMibHandler(String value) {
                        this.mibHandler = value;
                    }

                    public String getSetFactoryHandler() {
                        return setFactoryHandler;
                    }

                    public void setSetFactoryHandler(String value) {
                        this.setFactoryHandler = value;
                    }

                    public String getFeatureId() {
                        return featureId;
                    }

                    public void setFeatureId(String value) {
                        this.featureId = value;
                    }

                    /**
                     * Maps null to false. With exclude absent, isIncluded is true and isExcluded
                     * is false for the listed attribute, and only exclude="true" makes it
                     * excluded.
                     */
                    public boolean isExclude() {
                        return exclude != null && exclude.booleanValue();
                    }

                    /**
                     * Passing null drops the attribute from the XML, while isExclude still reports
                     * false.
                     */
                    public void setExclude(Boolean value) {
                        this.exclude = value;
                    }
                }
            }
        }
    }

    /**
     * Optional section beside CONFIGDATA; its Converter lists are independent of the CONFIGDATA
     * MIBs and createSupportedSubset leaves them as they are.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DefaultConverter {

        @XmlElement(name = "Converter")
        protected List<Converter> converter;

        public List<Converter> getConverter() {
            if (converter == null) {
                converter = new ArrayList<Converter>();
            }
            return converter;
        }

        /**
         * One converter by name, holding for each MIB the object types and textual conventions it
         * is the default for.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Converter {

            @XmlElement(name = "MIB")
            protected List<MIB> mib;

            @XmlAttribute(name = "name")
            protected String name;

            public List<MIB> getMIB() {
                if (mib == null) {
                    mib = new ArrayList<MIB>();
                }
                return mib;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            /**
             * Shares the element name MIB with CONFIGDATA.MIB but is its own class holding only a
             * name and the two lists.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class MIB {

                @XmlElement(name = "ObjectType")
                protected List<ObjectType> objectType;

                /**
                 * Object types and textual conventions go into separate lists, so the order in
                 * which the two kinds interleave in the XML is not kept.
                 */
                @XmlElement(name = "TextualConvention")
                protected List<TextualConvention> textualConvention;

                @XmlAttribute(name = "name")
                protected String name;

                public List<ObjectType> getObjectType() {
                    if (objectType == null) {
                        objectType = new ArrayList<ObjectType>();
                    }
                    return objectType;
                }

                public List<TextualConvention> getTextualConvention() {
                    if (textualConvention == null) {
                        textualConvention = new ArrayList<TextualConvention>();
                    }
                    return textualConvention;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * This nested ObjectType holds only a name and is unrelated to the MIB library's
                 * ObjectType that ReferenceStructureGenerator reads.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class ObjectType {

                    @XmlAttribute(name = "name")
                    protected String name;

                    public String getName() {
                        return name;
                    }

                    public void setName(String value) {
                        this.name = value;
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class TextualConvention {

                    @XmlAttribute(name = "name")
                    protected String name;

                    public String getName() {
                        return name;
                    }

                    public void setName(String value) {
                        this.name = value;
                    }
                }
            }
        }
    }
}
