/*
 * Name with an optional namespace, written as namespace, "::", then name. equals and hashCode both
 * use that combined form, so a name without a namespace never equals the same name with one.
 */
package com.renvaza.network.mib;

public class ObjectName {
	private String name;
	private String namespace;
	public static final String NAMESPACE_SEPARATOR="::";

	/**
	 * The namespace may be null here, which behaves like a name without a separator.
	 */
	public ObjectName(String name, String nameSpace) throws IllegalArgumentException {
		if (name == null){
			throw new IllegalArgumentException("Name is NULL");
		}
		this.name=name;
		namespace=nameSpace;
	}

	public ObjectName(String name) throws IllegalArgumentException{
		if (name == null){
			throw new IllegalArgumentException("Name is NULL");
		}
		// Splits at the first separator only: "M::x" gives namespace M and name x, and "a::b::c"
		// gives a and b::c. With no separator the namespace stays null.
		final int index = name.indexOf(NAMESPACE_SEPARATOR);
		if (index == -1) {
			this.name=name;
		}else{
			this.namespace = name.substring(0,index);
			this.name = name.substring(namespace.length() + NAMESPACE_SEPARATOR.length(),name.length());
		}
	}

	public boolean isNamespaceSet(){
		return namespace != null;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public String getFullyQualifiedName(){
		StringBuilder rval = new StringBuilder();
		if (namespace != null) {
			rval.append(namespace).append(NAMESPACE_SEPARATOR);
		}
		rval.append(name);
		return rval.toString();
	}

	public int hashCode(){
		return getFullyQualifiedName().hashCode();
	}

	public boolean equals(final Object compare){
		if (compare == null || !(compare instanceof ObjectName)){
			return false;
		}
		return getFullyQualifiedName().equals(((ObjectName) compare).getFullyQualifiedName());
	}

	public String toString(){
		return getFullyQualifiedName();
	}
}
