/*
 * Checked action failure that adds a Type category and an optional additionalInfo object to
 * ActionFailedException. Constructors without a Type record Unknown, and only the two constructors
 * with an Object parameter store additional info. toString appends the type name unless it is
 * Unknown, then the text of the info.
 */
package com.renvaza.ihivision.actions;

@SuppressWarnings("serial")
public class ActionException extends ActionFailedException {

    public enum Type {
        Unknown,
        SymbolNotFound,
        Information,
        IgnoreSilently;
    }

    private final Type type;
    private final Object additionalInfo;

    public ActionException() {
	super();
	this.type = Type.Unknown;
	this.additionalInfo = null;
    }

    public ActionException(String message) {
	super(message);
	this.type = Type.Unknown;
	this.additionalInfo = null;
    }

    public ActionException(Throwable cause) {
	super(cause);
	this.type = Type.Unknown;
	this.additionalInfo = null;
    }

    public ActionException(String message, Throwable cause) {
	super(message, cause);
	this.type = Type.Unknown;
	this.additionalInfo = null;
    }


    public ActionException(Type type) {
	super();
	this.type = type;
	this.additionalInfo = null;
    }

    public ActionException(Type type, String message) {
	super(message);
	this.type = type;
	this.additionalInfo = null;
    }

    public ActionException(Type type, Throwable cause) {
	super(cause);
	this.type = type;
	this.additionalInfo = null;
    }

    /**
     * When the second argument is declared as a String, Java picks the (Type, String) constructor
     * instead, so the text goes to the message and additionalInfo stays null.
     */
    public ActionException(Type type, Object additionalInfo) {
	super();
	this.type = type;
	this.additionalInfo = additionalInfo;
    }

    public ActionException(Type type, Object additionalInfo, Throwable cause) {
	super(cause);
	this.type = type;
	this.additionalInfo = additionalInfo;
    }

    public Object getAdditionalInfo(){
        return additionalInfo;
    }

    public Type getType(){
        return type;
    }

    /**
     * Example: type SymbolNotFound with message "x" gives the class name, then ": x", then "
     * SymbolNotFound".
     */
    public String toString() {
	String result = super.toString();
	if (false == this.type.equals(Type.Unknown)) {
	    result += (" " + this.type.name());
	}
	if (null != this.additionalInfo) {
	    result += (" " + this.additionalInfo.toString());
	}
	return result;
    }
}
