/*
 * Holds one implementation entry of the multiconfig XML as a JAXB-bound bean. JAXB reads and
 * writes the fields directly, mapping the four lists to repeated child elements and the scalar
 * fields to attributes. The list getters create their list on first use and hand back that same
 * live list, so callers add entries through them rather than through a setter. The attributes use
 * plain getters and setters.
 */
package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access and no element annotations, each list field maps to child elements named after
 * the field, such as property. propOrder fixes their output order: all property elements, then
 * snmptable, implvalue and actionimplementation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Implementation", propOrder = { "property", "snmptable",
    "implvalue", "actionimplementation" })
public class Implementation {

    protected List<ImplDescrProperty> property;

    protected List<ImplementationSnmpTable> snmptable;

    protected List<ImplementationImplValue> implvalue;

    protected List<ImplValueActionImplementation> actionimplementation;

    // required=true marks name, configuration, classification and performerclass as mandatory
    // attributes. The optional attributes below stay null when the XML omits them.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "configuration", required = true)
    protected String configuration;

    @XmlAttribute(name = "classification", required = true)
    protected String classification;

    @XmlAttribute(name = "performerclass", required = true)
    protected  PerformerClass    performerclass;

    @XmlAttribute(name = "implparserclass")
    protected ImplParserClass    implparserclass;

    @XmlAttribute(name = "threadmode")
    protected ThreadMode    threadmode;

    // BigInteger puts no size limit on the value. It is null when the attribute is absent, so any
    // reader needs a null check before using it.
    @XmlAttribute(name = "threadpoolmax")
    protected BigInteger    threadpoolmax;

    // Returns the stored list, creating an empty ArrayList only when the field is null. The same
    // list object comes back on every later call, so entries added through it are written out on
    // marshalling. The other three list getters follow this pattern.
    public List<ImplDescrProperty> getProperty() {
        if (property == null) {
            property = new ArrayList<ImplDescrProperty>();
        }
        return this.property;
    }

    public List<ImplementationSnmpTable> getSnmptable() {
        if (snmptable == null) {
            snmptable = new ArrayList<ImplementationSnmpTable>();
        }
        return this.snmptable;
    }

    public List<ImplementationImplValue> getImplvalue() {
        if (implvalue == null) {
            implvalue = new ArrayList<ImplementationImplValue>();
        }
        return this.implvalue;
    }

    public List<ImplValueActionImplementation> getActionimplementation() {
        if (actionimplementation == null) {
            actionimplementation = new ArrayList<ImplValueActionImplementation>();
        }
        return this.actionimplementation;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(String value) {
        this.configuration = value;
    }

    public String getClassification() {
        return this.classification;
    }

    public void setClassification(String value) {
        this.classification = value;
    }

    public PerformerClass getPerformerclass() {
        return this.performerclass;
    }

    public void setPerformerclass(PerformerClass value) {
        this.performerclass = value;
    }

    public ImplParserClass getImplparserclass() {
        return this.implparserclass;
    }

    public void setImplparserclass(ImplParserClass value) {
        this.implparserclass = value;
    }

    public ThreadMode getThreadmode() {
        return this.threadmode;
    }

    public void setThreadmode(ThreadMode value) {
        this.threadmode = value;
    }

    public BigInteger getThreadpoolmax() {
        return this.threadpoolmax;
    }

    public void setThreadpoolmax(BigInteger value) {
        this.threadpoolmax = value;
    }
}
