/*
 * Base for named MIB items that belong to a MIBDefinition. Identity is the fully qualified name
 * "namespace::name", where the namespace is the definition's name, or empty when there is no
 * definition. equals and hashCode both use that string, so attributes of different subclasses with
 * the same name and module are equal. StatusType is a closed set of constants compared by
 * identity. formatDescriptionText cleans up quoted description text for subclasses.
 */
package com.renvaza.network.mib;

import java.io.Serializable;

public abstract class Attribute {

	public static final String NAMESPACE_SEPARATOR = "::";

	private transient MIBDefinition mibDefinition;

	private String name;

	public static class StatusType implements Serializable {

		static final long serialVersionUID = 1L;

		public static final StatusType UNSET = new StatusType("unset");
		public static final StatusType MANDATORY = new StatusType("mandatory");
		public static final StatusType OPTIONAL = new StatusType("optional");

		public static final StatusType CURRENT = new StatusType("current");
		public static final StatusType DEPRECATED = new StatusType("deprecated");
		public static final StatusType OBSOLETE = new StatusType("obsolete");

		private final String id;

		private StatusType(String id) {
			this.id = id;
		}

		public String toString() {
			return this.id;
		}
	}

	Attribute(MIBDefinition mibDefintion, String name) {
		setName(name);
		this.mibDefinition = mibDefintion;
	}

	public String getFullyQualifiedName() {
		// For example, name "ifIndex" in module "IF-MIB" gives "IF-MIB::ifIndex"; with no
		// definition the result is "::ifIndex".
		return getNamespace() + NAMESPACE_SEPARATOR + getName();
	}

	public ObjectName getFullyQualifiedName2() {
		return new ObjectName(getName(), getNamespace());
	}

	public String getNamespace() {
		return mibDefinition == null ? "" : mibDefinition.getName();
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int hashCode() {
		return getFullyQualifiedName().hashCode();
	}

	public boolean hasName(String name) {
		// Compares only the short name and ignores the namespace; throws NullPointerException if
		// this attribute's name is null.
		return this.name.equals(name);
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof Attribute)) {
			return false;
		}
		Attribute a = (Attribute) o;

		// Any two Attribute subclasses count as equal when their qualified names match, which
		// keeps equals consistent with hashCode.
		return getFullyQualifiedName().equals(a.getFullyQualifiedName());
	}

	public String toString() {
		return getName();
	}

	MIBDefinition getMIBDefintion() {
		return mibDefinition;
	}

	static String formatDescriptionText(String text) {
		StringBuffer sb = new StringBuffer();
		if (text == null) {
			return null;
		}

		int len = text.length();
		char ch;
		// Each newline is kept, and the inner loop then skips the spaces and tabs that follow it.
		// The decrement undoes the outer loop's increment, so the next non-blank character is
		// processed next. For example, "\"a\n   b\"" becomes "\"a\nb\"", and removeQuote then
		// makes it "a\nb".
		for (int i = 0; i < len; ++i) {
			if ((ch = text.charAt(i)) == '\n') {
				++i;
				for (; i < len; ++i) {
					char tmp = text.charAt(i);
					if (tmp != ' ' && tmp != '\t') {
						break;
					}
				}
				--i;
			}
			sb.append(ch);
		}
		removeQuote(sb);
		return sb.toString();
	}

	private static void removeQuote(StringBuffer sb) {
		// The trailing quote is removed only when a leading quote was removed, so "a\"" is left
		// alone and a lone "\"" becomes empty.
		if (sb.length() > 0 && sb.charAt(0) == '"') {
			sb.replace(0, 1, "");
			int len = sb.length();
			if (len > 0 && sb.charAt(len - 1) == '"') {
				sb.replace(len - 1, len, "");
			}
		}
	}
}
