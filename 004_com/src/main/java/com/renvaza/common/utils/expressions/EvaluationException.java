/*
 * Checked error raised while evaluating an expression tree. It carries a Type that tells which
 * rule failed, plus an optional extra value such as the name of a missing symbol.
 */
package com.renvaza.common.utils.expressions;

public class EvaluationException extends Exception {
	public enum Type {
		Unknown,
		SymbolNotFound,
		NeedOneChild, 
		NeedTwoChildren,
		WrongType, 
		WrongExpectedType
	}

	private final Type type;
	private final Object additionalInfo;

	public EvaluationException() {
		this.type = Type.Unknown;
		this.additionalInfo = null;
	}

	/**
	 * Wrapping only a cause records Type.Unknown. Symbol uses this to report non-evaluation
	 * failures from the context lookup.
	 */
	public EvaluationException(Throwable cause) {
		super(cause);
		this.type = Type.Unknown;
		this.additionalInfo = null;
	}

	public EvaluationException(Type type) {
		// The cast selects the (Type, Object) constructor; a bare null would match both it and
		// (Type, Throwable) and would not compile.
		this(type, (Object)null);
	}

	public EvaluationException(Type type, Throwable cause) {
		this(type, null, cause);
	}

	public EvaluationException(Type type, Object additionalInfo) {
		this.type = type;
		this.additionalInfo = additionalInfo;
	}

	public EvaluationException(Type type, Object additionalInfo, Throwable cause) {
		super(cause);
		this.type = type;
		this.additionalInfo = additionalInfo;
	}

	public Object getAdditionalInfo() {
		return this.additionalInfo;
	}

	public Type getType() {
		return this.type;
	}
}
