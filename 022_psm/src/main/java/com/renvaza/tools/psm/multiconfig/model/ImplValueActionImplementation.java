package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplValueActionImplementation.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ImplValueActionImplementation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}command" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}dictcommand" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}httpcommand" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}telnetcommandsequence" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="actionid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ignoreerror" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplValueActionImplementation", propOrder = {
        "command", "dictcommand", "httpcommand", "telnetcommandsequence" })
public class ImplValueActionImplementation {

    // Each command kind sits in its own list, bound to repeated child elements. propOrder writes
    // all command entries first, then dictcommand, httpcommand and telnetcommandsequence, so only
    // the order within one kind is kept.
    protected List<ActionImplementationCommand> command;
    protected List<ActionImplementationDictCommand> dictcommand;
    protected List<ActionImplementationHttpCommand> httpcommand;
    protected List<ActionImplementationTelnetCommandSequence> telnetcommandsequence;
    // actionid is required by the schema but is not checked here.
    @XmlAttribute(name = "actionid", required = true)
    protected String actionid;
    // ignoreerror is boxed so that an absent attribute reads as null, not false.
    @XmlAttribute(name = "ignoreerror")
    protected Boolean ignoreerror;

    /**
     * Gets the value of the command property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no setter.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCommand().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActionImplementationCommand }
     */
    public List<ActionImplementationCommand> getCommand() {
        // Each list getter creates its list on first call, so callers never see null and can add
        // items directly. No setter exists for replacing a list.
        if (command == null)
            command = new ArrayList<ActionImplementationCommand>();
        // The returned list is live, so changes made through it change this object.
        return this.command;
    }

    /**
     * Gets the value of the dictcommand property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no setter.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDictcommand().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActionImplementationDictCommand }
     */
    public List<ActionImplementationDictCommand> getDictcommand() {
        if (dictcommand == null)
            dictcommand = new ArrayList<ActionImplementationDictCommand>();
        return this.dictcommand;
    }

    /**
     * Gets the value of the httpcommand property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no setter.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHttpcommand().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActionImplementationHttpCommand }
     */
    public List<ActionImplementationHttpCommand> getHttpcommand() {
        if (httpcommand == null)
            httpcommand = new ArrayList<ActionImplementationHttpCommand>();
        return this.httpcommand;
    }

    /**
     * Gets the value of the telnetcommandsequence property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no setter.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTelnetcommandsequence().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActionImplementationTelnetCommandSequence }
     */
    public List<ActionImplementationTelnetCommandSequence> getTelnetcommandsequence() {
        if (telnetcommandsequence == null)
            telnetcommandsequence = new ArrayList<ActionImplementationTelnetCommandSequence>();
        return this.telnetcommandsequence;
    }

    /**
     * Gets the value of the actionid property.
     * 
     * @return possible object is {@link String }
     */
    public String getActionid() {
        return actionid;
    }

    /**
     * Sets the value of the actionid property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setActionid(String value) {
        this.actionid = value;
    }

    /**
     * Gets the value of the ignoreerror property.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isIgnoreerror() {
        // Unboxing a null result throws NullPointerException, so check for null when the attribute
        // may be missing.
        return ignoreerror;
    }

    /**
     * Sets the value of the ignoreerror property.
     * 
     * @param value allowed object is {@link Boolean }
     */
    public void setIgnoreerror(Boolean value) {
        this.ignoreerror = value;
    }

}
