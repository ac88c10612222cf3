package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the XML. The attribute names come from the annotations, not from the accessor
 * names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationHttpCommand")
public class ActionImplementationHttpCommand
{
	/**
	 * type, filetype, productfamilytype and file are marked required. This is enforced only when a
	 * schema is applied, so callers should still expect null.
	 */
	@XmlAttribute(name = "type", required = true)
	protected ActionImplementationHttpCommandType type;

	/**
	 * filetype and productfamilytype are enums. Their XML text must match the XmlEnumValue strings
	 * exactly, including case.
	 */
	@XmlAttribute(name = "filetype", required = true)
	protected ActionImplementationHttpFileType filetype;

	@XmlAttribute(name = "productfamilytype", required = true)
	protected ActionImplementationHttpProductFamilyType productfamilytype;

	@XmlAttribute(name = "file", required = true)
	protected java.lang.String file;

	/**
	 * secure and post stay null when absent, which differs from false. Unboxing null throws
	 * NullPointerException.
	 */
	@XmlAttribute(name = "secure")
	protected java.lang.Boolean secure;

	@XmlAttribute(name = "post")
	protected java.lang.Boolean post;

	/**
	 * The port is kept as text. No numeric or range check happens here, so parsing it and handling
	 * a bad value fall to the caller.
	 */
	@XmlAttribute(name = "httpportnumber")
	protected java.lang.String httpportnumber;

	/**
	 * filename is optional and separate from the required file attribute.
	 */
	@XmlAttribute(name = "filename")
	protected java.lang.String filename;

	/**
	 * Ruft den Wert der type-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ActionImplementationHttpCommandType }
	 * 
	 */
	public ActionImplementationHttpCommandType getType()
	{
		return type;
	}

	/**
	 * Legt den Wert der type-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link ActionImplementationHttpCommandType
	 *            }
	 * 
	 */
	public void setType(ActionImplementationHttpCommandType value)
	{
		this.type = value;
	}

	/**
	 * Ruft den Wert der filetype-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ActionImplementationHttpFileType }
	 * 
	 */
	public ActionImplementationHttpFileType getFiletype()
	{
		return filetype;
	}

	/**
	 * Legt den Wert der filetype-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link ActionImplementationHttpFileType }
	 * 
	 */
	public void setFiletype(ActionImplementationHttpFileType value)
	{
		this.filetype = value;
	}

	/**
	 * Ruft den Wert der productfamilytype-Eigenschaft ab.
	 * 
	 * @return possible object is
	 *         {@link ActionImplementationHttpProductFamilyType }
	 * 
	 */
	public ActionImplementationHttpProductFamilyType getProductfamilytype()
	{
		return productfamilytype;
	}

	/**
	 * Legt den Wert der productfamilytype-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link ActionImplementationHttpProductFamilyType
	 *            }
	 * 
	 */
	public void setProductfamilytype(ActionImplementationHttpProductFamilyType value)
	{
		this.productfamilytype = value;
	}

	/**
	 * Ruft den Wert der file-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getFile()
	{
		return file;
	}

	/**
	 * Legt den Wert der file-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setFile(java.lang.String value)
	{
		this.file = value;
	}

	/**
	 * Ruft den Wert der secure-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public java.lang.Boolean isSecure()
	{
		return secure;
	}

	/**
	 * Legt den Wert der secure-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setSecure(java.lang.Boolean value)
	{
		this.secure = value;
	}

	/**
	 * Ruft den Wert der post-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public java.lang.Boolean isPost()
	{
		return post;
	}

	/**
	 * Legt den Wert der post-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setPost(java.lang.Boolean value)
	{
		this.post = value;
	}

	/**
	 * Ruft den Wert der httpportnumber-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getHttpportnumber()
	{
		return httpportnumber;
	}

	/**
	 * Legt den Wert der httpportnumber-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setHttpportnumber(java.lang.String value)
	{
		this.httpportnumber = value;
	}

	/**
	 * Ruft den Wert der filename-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getFilename()
	{
		return filename;
	}

	/**
	 * Legt den Wert der filename-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setFilename(java.lang.String value)
	{
		this.filename = value;
	}
}
