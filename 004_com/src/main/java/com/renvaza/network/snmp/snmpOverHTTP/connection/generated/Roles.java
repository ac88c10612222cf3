package com.renvaza.network.snmp.snmpOverHTTP.connection.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the roles element of the login document: the roles of the user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "role" })
@XmlRootElement(name = "roles")
public class Roles {

	@XmlElement(name = "role")
	protected List<Role> role;

	/**
	 * The live list; add to it to add a role.
	 */
	public List<Role> getRole() {
		if (role == null) {
			role = new ArrayList<Role>();
		}
		return this.role;
	}

}
