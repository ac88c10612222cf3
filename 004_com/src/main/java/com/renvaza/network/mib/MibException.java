/*
 * Exception for MIB loading and lookup errors. It carries a Type category plus, depending on how
 * it was built, the offending value, an import map or a list of semantic errors. Constructors
 * without a Type set UNDEFINED. Fields not set by the chosen factory or constructor stay null, so
 * getValue, getImportNotFoundMap and getSemanticMIBExceptionsList may return null.
 */
package com.renvaza.network.mib;

import java.util.List;
import java.util.Map;

public class MibException extends Exception{
	public static enum ImportNotFound {MIB_NAME,IMPORT_NAME,FROM_MIB};
	public static enum Type{UNDEFINED,IO_ERROR,PARSE_ERROR, LEXICAL_ERROR,PARENT_NOT_FOUND, IMPORT_NOT_FOUND, MIB_ALREADY_LOADED,PARENT_MIB_ATTRIBUTE_NOT_FOUND,NO_PRECEDING_SLIBING,NO_FOLLOWING_SLIBING,MIB_ENUM_NOT_FOUND_VALUE,MIB_ENUM_NOT_FOUND_INDEX,NOT_LOADED_DUE_TO};
	private Map<ImportNotFound, String>  importNotFoundMap;
	private final Type type;
	protected String value;
	List<SemanticMIBException> semanticMIBExceptionsList;

    /**
     * Used by lookups such as getParent and MibEnum's getters, which pass the name or value that
     * was not found so callers can read it through getValue.
     */
    public static MibException singleValueException(Type type,String value,String message){
        MibException rval = new MibException( type, message);
        rval.value=value;
		return rval;
	}

	/**
	 * Stores the caller's map itself, and getImportNotFoundMap returns that same map.
	 */
	public static MibException importNotFound(Type type, Map<ImportNotFound, String> importNotFoundMap,String message){
		MibException rval = new MibException(type,message);
		rval.importNotFoundMap = importNotFoundMap;
		return rval;
	}

	public MibException(Type type, String message) {
		super(message);
		this.type = type;
	}

	public MibException(){
		this.type = Type.UNDEFINED;
		}
	public MibException(String message, Throwable cause) {
		super(message, cause);
		type = Type.UNDEFINED;
	}

	public MibException(Type type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public MibException(Type type, String message, List<SemanticMIBException> semanticMIBExceptionsList) {
		this(type, message);
		this.semanticMIBExceptionsList = semanticMIBExceptionsList;
	}

	public MibException(Throwable cause) {
		super(cause);
		type = Type.UNDEFINED;
	}

	public MibException(String message) {
		super(message);
		type = Type.UNDEFINED;
	}

	public Map<ImportNotFound, String>  getImportNotFoundMap(){
		return importNotFoundMap;
	}

	public String getValue(){return value;}

	public Type getType() {
		return type;
	}

	public List<SemanticMIBException> getSemanticMIBExceptionsList() {return semanticMIBExceptionsList;}
}
