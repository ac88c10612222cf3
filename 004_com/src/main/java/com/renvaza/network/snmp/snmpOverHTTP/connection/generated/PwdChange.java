package com.renvaza.network.snmp.snmpOverHTTP.connection.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the pwdChange element of the login document: the reply to a password change,
 * holding a success element if the change was made.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "success" })
@XmlRootElement(name = "pwdChange")
public class PwdChange {

	protected Object success;

	public Object getSuccess() {
		return success;
	}

	public void setSuccess(Object value) {
		this.success = value;
	}

}
