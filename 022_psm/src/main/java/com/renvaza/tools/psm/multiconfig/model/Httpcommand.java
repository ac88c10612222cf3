package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="file" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="filetype" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="productfamilytype" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="secure" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="httpsportnumber" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="post" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="filename" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="handledcodes" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="httpportnumber" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "httpcommand")
public class Httpcommand {

    /**
     * The first four attributes are required by the schema. The remaining six are optional and
     * stay null when the XML omits them. No check is made here either way.
     */
    @XmlAttribute(name = "type", required = true)
    protected String type;
    @XmlAttribute(name = "file", required = true)
    protected String file;
    @XmlAttribute(name = "filetype", required = true)
    protected String filetype;
    @XmlAttribute(name = "productfamilytype", required = true)
    protected String productfamilytype;
    /**
     * secure uses a boxed Boolean rather than boolean, so an absent attribute stays null instead
     * of becoming false. Callers must handle null before unboxing.
     */
    @XmlAttribute(name = "secure")
    protected Boolean secure;
    /**
     * Port numbers are held as strings, so they are neither parsed nor range-checked here. A
     * non-numeric or out-of-range port passes through unchanged.
     */
    @XmlAttribute(name = "httpsportnumber")
    protected String httpsportnumber;
    @XmlAttribute(name = "post")
    protected Boolean post;
    @XmlAttribute(name = "filename")
    protected String filename;
    /**
     * handledcodes is stored as one string, with no splitting or validation in this class.
     */
    @XmlAttribute(name = "handledcodes")
    protected String handledcodes;
    @XmlAttribute(name = "httpportnumber")
    protected String httpportnumber;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the file property.
     * 
     * @return possible object is {@link String }
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the value of the file property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setFile(String value) {
        this.file = value;
    }

    /**
     * Gets the value of the filetype property.
     * 
     * @return possible object is {@link String }
     */
    public String getFiletype() {
        return filetype;
    }

    /**
     * Sets the value of the filetype property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setFiletype(String value) {
        this.filetype = value;
    }

    /**
     * Gets the value of the productfamilytype property.
     * 
     * @return possible object is {@link String }
     */
    public String getProductfamilytype() {
        return productfamilytype;
    }

    /**
     * Sets the value of the productfamilytype property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setProductfamilytype(String value) {
        this.productfamilytype = value;
    }

    /**
     * Gets the value of the secure property.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isSecure() {
        // The wrapper is returned as is. Auto-unboxing the result, as in an if condition, throws
        // NullPointerException when the attribute was absent. The is prefix follows the JAXB
        // convention for Boolean properties.
        return secure;
    }

    /**
     * Sets the value of the secure property.
     * 
     * @param value allowed object is {@link Boolean }
     */
    public void setSecure(Boolean value) {
        this.secure = value;
    }

    /**
     * Gets the value of the httpsportnumber property.
     * 
     * @return possible object is {@link String }
     */
    public String getHttpsportnumber() {
        return httpsportnumber;
    }

    /**
     * Sets the value of the httpsportnumber property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setHttpsportnumber(String value) {
        this.httpsportnumber = value;
    }

    /**
     * Gets the value of the post property.
     * 
     * @return possible object is {@link Boolean }
     */
    public Boolean isPost() {
        // As with isSecure, null means the post attribute was not given. It must not be unboxed
        // without a null check.
        return post;
    }

    /**
     * Sets the value of the post property.
     * 
     * @param value allowed object is {@link Boolean }
     */
    public void setPost(Boolean value) {
        this.post = value;
    }

    /**
     * Gets the value of the filename property.
     * 
     * @return possible object is {@link String }
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the value of the filename property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setFilename(String value) {
        this.filename = value;
    }

    /**
     * Gets the value of the handledcodes property.
     * 
     * @return possible object is {@link String }
     */
    public String getHandledcodes() {
        return handledcodes;
    }

    /**
     * Sets the value of the handledcodes property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setHandledcodes(String value) {
        this.handledcodes = value;
    }

    /**
     * Gets the value of the httpportnumber property.
     * 
     * @return possible object is {@link String }
     */
    public String getHttpportnumber() {
        return httpportnumber;
    }

    /**
     * Sets the value of the httpportnumber property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setHttpportnumber(String value) {
        this.httpportnumber = value;
    }

}
