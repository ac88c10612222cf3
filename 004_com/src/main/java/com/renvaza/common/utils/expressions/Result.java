/*
 * Value holder passed between nodes during evaluation. Nodes test the runtime type of the held
 * Object before casting it.
 */
package com.renvaza.common.utils.expressions;

public class Result {
	private Object value;

	public Object getValue() {
		return this.value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isTypeInteger() {
		// A null value counts as none of the three types.
		return (this.value != null) && (this.value instanceof Integer);
	}
	
	public boolean isTypeString() {
		return (this.value != null) && (this.value instanceof String);
	}
	
	public boolean isTypeBoolean() {
		return (this.value != null) && (this.value instanceof Boolean);
	}
	
	/**
	 * The pair helpers need both sides to be of one type, and they dereference both Results, so
	 * neither Result may be null.
	 */
	public static boolean areTypeInteger(Result a, Result b) {
		return a.isTypeInteger() && b.isTypeInteger();
	}

	public static boolean areTypeString(Result a, Result b) {
		return a.isTypeString() && b.isTypeString();
	}
	
	public static boolean areTypeBoolean(Result a, Result b) {
		return a.isTypeBoolean() && b.isTypeBoolean();
	}
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("Result(");
		b.append(this.value.getClass().getSimpleName());
		b.append("=").append(this.value);
		b.append(")");
		return b.toString();
	}
}
