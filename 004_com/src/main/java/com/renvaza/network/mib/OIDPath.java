/*
 * Pairs an object name with an instance Oid and prints them as name, dot, instance. create keeps a
 * name that already has a namespace; otherwise it resolves the name through Mib.getMib() and takes
 * that attribute's qualified name.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

public class OIDPath {
	private ObjectName name;

	private Oid instance;
	public OIDPath(ObjectName name, Oid oid){
		this.name=name;
		instance=oid;
	}

	public static OIDPath create(String name, Oid oid){
		ObjectName on = new ObjectName(name);
		if (on.isNamespaceSet()){
			return new OIDPath(on, oid);
		}else {
			return new OIDPath(Mib.getMib().getAttribute(on).getFullyQualifiedName2(), oid);
		}
	}

	public String toString(){
		return name.getFullyQualifiedName() + "." + instance;
	}
}
