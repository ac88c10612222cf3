package com.renvaza.network.snmp.snmpOverHTTP.connection.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}denied" minOccurs="0"/>
 *         &lt;element ref="{}username" minOccurs="0"/>
 *         &lt;element ref="{}role" minOccurs="0"/>
 *         &lt;element ref="{}roles" minOccurs="0"/>
 *         &lt;element ref="{}security" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="passwordChange" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "denied", "username", "role", "roles", "security" })
@XmlRootElement(name = "access")
public class Access {

	// Every element is optional in the schema, so each of these fields is null when its element is
	// absent from the XML.
	protected Object denied;
	// With FIELD access, JAXB binds these fields directly and the getters and setters play no part
	// in (un)marshalling.
	protected Username username;
	protected Role role;
	protected Roles roles;
	protected Security security;
	// Boolean rather than boolean, so a missing passwordChange attribute reads back as null, not
	// false.
	@XmlAttribute(name = "passwordChange")
	protected Boolean passwordChange;

	/**
	 * Gets the value of the denied property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getDenied() {
		// Typed Object, so the element is kept as whatever JAXB builds from its content; null
		// means no denied element.
		return denied;
	}

	/**
	 * Sets the value of the denied property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setDenied(Object value) {
		this.denied = value;
	}

	/**
	 * Gets the value of the username property.
	 * 
	 * @return possible object is {@link Username }
	 * 
	 */
	public Username getUsername() {
		return username;
	}

	/**
	 * Sets the value of the username property.
	 * 
	 * @param value
	 *            allowed object is {@link Username }
	 * 
	 */
	public void setUsername(Username value) {
		this.username = value;
	}

	/**
	 * Gets the value of the role property.
	 * 
	 * @return possible object is {@link Role }
	 * 
	 */
	public Role getRole() {
		return role;
	}

	/**
	 * Sets the value of the role property.
	 * 
	 * @param value
	 *            allowed object is {@link Role }
	 * 
	 */
	public void setRole(Role value) {
		this.role = value;
	}

	/**
	 * Gets the value of the roles property.
	 * 
	 * @return possible object is {@link Roles }
	 * 
	 */
	public Roles getRoles() {
		return roles;
	}

	/**
	 * Sets the value of the roles property.
	 * 
	 * @param value
	 *            allowed object is {@link Roles }
	 * 
	 */
	public void setRoles(Roles value) {
		this.roles = value;
	}

	/**
	 * Gets the value of the security property.
	 * 
	 * @return possible object is {@link Security }
	 * 
	 */
	public Security getSecurity() {
		return security;
	}

	/**
	 * Sets the value of the security property.
	 * 
	 * @param value
	 *            allowed object is {@link Security }
	 * 
	 */
	public void setSecurity(Security value) {
		this.security = value;
	}

	/**
	 * Gets the value of the passwordChange property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isPasswordChange() {
		// May return null when the attribute is absent; unboxing it straight into a boolean throws
		// NullPointerException.
		return passwordChange;
	}

	/**
	 * Sets the value of the passwordChange property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPasswordChange(Boolean value) {
		this.passwordChange = value;
	}

}
