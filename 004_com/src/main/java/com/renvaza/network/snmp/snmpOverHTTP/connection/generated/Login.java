package com.renvaza.network.snmp.snmpOverHTTP.connection.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the login element, the root of the login document exchanged when an SNMP over
 * HTTP session starts: the device, the access granted, or the reply to a password change.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "device", "access", "pwdChange" })
@XmlRootElement(name = "login")
public class Login {

	protected Device device;
	protected Access access;
	protected PwdChange pwdChange;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public Access getAccess() {
		return access;
	}

	public void setAccess(Access value) {
		this.access = value;
	}

	public PwdChange getPwdChange() {
		return pwdChange;
	}

	public void setPwdChange(PwdChange value) {
		this.pwdChange = value;
	}

}
