package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * In this class a combination of different commands, attributes and pieces of text can be stored. When a command has a
 * certain type, only the attributes supported for that type must be set.
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="CommandType" />
 *       &lt;attribute name="expression" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="mibvariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="instance" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ignoretimeout" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ontimeoutexpressiontrue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="maxpollcount" type="{http://www.w3.org/2001/XMLSchema}short" />
 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "command")
public class Command
{

    /**
     * Fields are bound directly (XmlAccessType.FIELD), so the XML attribute names come from these
     * annotations, not from the getters. Type is a plain String rather than an enum, so any text
     * is accepted here and interpreted elsewhere. Required=true only shapes the schema; without
     * schema validation an absent type leaves this field null.
     */
    @XmlAttribute(name = "type", required = true)
    protected String          type;

    /**
     * How the expression is read depends on type. For ExecuteMIBSnapshot it has the form
     * MIBVARIABLE.INSTANCE followed by optional "; reset" or "; limit=SECONDS".
     */
    @XmlAttribute(name = "expression")
    protected String          expression;

    @XmlAttribute(name = "mibvariable")
    protected String          mibvariable;

    @XmlAttribute(name = "instance")
    protected String          instance;

    /**
     * Wrapper Boolean, so null means the attribute was absent. Unboxing a null here, for example
     * in an if, throws NullPointerException.
     */
    @XmlAttribute(name = "ignoretimeout")
    protected Boolean         ignoretimeout;

    @XmlAttribute(name = "ontimeoutexpressiontrue")
    protected Boolean         ontimeoutexpressiontrue;

    /**
     * Wrapper Short, null when absent. Its range is -32768..32767, and the documented meaning
     * applies only when type is WaitForSysUpTime.
     */
    @XmlAttribute(name = "maxpollcount")
    protected Short           maxpollcount;

    /**
     * Null and a given name are documented to behave differently: null reuses the file of the last
     * WriteToFile command. Do not replace null with a default name.
     */
    @XmlAttribute(name = "file")
    protected String          file;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setType(String value)
    {
        this.type = value;
    }

    /**
     * Gets the value of the expression property.
     * <p>
     * This is the expression to evaluate, when the command is of the type Print, Expression, Search or Write. When the command is ExecuteMIBSnapshot then the
     * expression has the following format:
     * <p>
     * MIBVARIABLE.INSTANCE [; reset | limit=SECONDS]
     * <p>
     * When a MIB var is marked as load/save and has a default value in the MIB or an entry in the prefs MIB variable then this is used for the instance.
     * Otherwise the default instance is derived from the MIB definition of the variable.
     * <p>
     * The semicolon can be used to add the result of the MIB snapshot calculation to the overall statistic of the instance. Then the results must be published
     * with a diagnostic message.
     * <p>
     * In the interfaces.mibvariable tag the MIB variable name without the instance is defined. The attribute interfaces.mibvariables.instance is either
     * <p>
     * - a literal or an expression or
     * <p>
     * - the attribute name of a Port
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

    /**
     * Gets the value of the mibvariable property.
     * <p>
     * If either this or the instance parameter is empty then all MIB related actions of the step are skipped.
     * 
     * @return possible object is {@link String }
     */
    public String getMibvariable()
    {
        return mibvariable;
    }

    /**
     * Sets the value of the mibvariable property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setMibvariable(String value)
    {
        this.mibvariable = value;
    }

    /**
     * Gets the value of the instance property.
     * <p>
     * The instance within the MIB variable.
     * 
     * @return possible object is {@link String }
     */
    public String getInstance()
    {
        return instance;
    }

    /**
     * Sets the value of the instance property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setInstance(String value)
    {
        this.instance = value;
    }

    /**
     * Gets the value of the ignoretimeout property.
     * <p>
     * If true then this tag is on success always regardless of any timeout of a MIB request.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isIgnoretimeout()
    {
        // May return null when the attribute is absent. Compare with Boolean.TRUE.equals(...)
        // rather than unboxing.
        return ignoretimeout;
    }

    /**
     * Sets the value of the ignoretimeout property.
     * 
     * @param value allowed object is {@link Boolean }
     */
    public void setIgnoretimeout(Boolean value)
    {
        this.ignoretimeout = value;
    }

    /**
     * Gets the value of the ontimeoutexpressiontrue property.
     * <p>
     * If true then the expression is tested after a MIB timeout errror. It takes into account RowStatus from the instance or another variable (depending on the
     * definition of the expression). The reasoning is that after a MIB write access, a device can be restarted by certain RowStatus settings. Then, depending on
     * the order of packets, it can temporarily stop responding which would result in a timeout of the next MIB polling request even if the variable is correctly
     * set.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isOntimeoutexpressiontrue()
    {
        return ontimeoutexpressiontrue;
    }

    /**
     * Sets the value of the ontimeoutexpressiontrue property.
     * 
     * @param value allowed object is {@link Boolean }
     */
    public void setOntimeoutexpressiontrue(Boolean value)
    {
        this.ontimeoutexpressiontrue = value;
    }

    /**
     * Gets the value of the maxpollcount property.
     * <p>
     * Only valid when type is equal to WaitForSysUpTime. The number of retries for reaching the SysUpTime.
     * 
     * @return possible object is {@link Short }
     */
    public Short getMaxpollcount()
    {
        return maxpollcount;
    }

    /**
     * Sets the value of the maxpollcount property.
     * 
     * @param value allowed object is {@link Short }
     */
    public void setMaxpollcount(Short value)
    {
        this.maxpollcount = value;
    }

    /**
     * Gets the value of the file property.
     * <p>
     * This is the name of a file at root level. Only valid when 'type' is equal to WriteToFile or PrintToFile. When the filename is nil then the file from the last
     * WriteToFile command shall be overridden.
     * <p>
     * The file will be created in the temp folder of the PSM installation.
     * 
     * @return possible object is {@link String }
     */
    public String getFile()
    {
        return file;
    }

    /**
     * Sets the value of the file property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setFile(String value)
    {
        this.file = value;
    }

}
