/*
 * Maps thirteen CORBA enum codes, 0 to 12, to one shared instance each: every constant's
 * constructor stores itself in a static array slot equal to its code, and from_int reads that slot
 * to turn a received int into the constant. The int constants are both the wire codes and the
 * array indexes.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL enum "InfluxDbTestOperationResult".
*/

public class InfluxDbTestOperationResult
	implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	/**
	 * Number of codes; it must equal the count of constants below, since from_int bounds checks
	 * against it and the array is sized by it, so adding a result without raising it would make
	 * that constructor index past the array end.
	 */
	private static int __size = 13;
	/**
	 * Created before the constants because static fields run in textual order; if the constants
	 * came first, their constructors would find this array still null.
	 */
	private static InfluxDbTestOperationResult[] __array = new InfluxDbTestOperationResult [__size];

	/**
	 * Each int code is paired with the instance built from it on the next line; the codes must run
	 * 0 to 12 without gaps so every array slot is filled.
	 */
	public static final int _ITOR_OK = 0;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_OK = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_OK);
	public static final int _ITOR_OPP_NOT_ALLOWED = 1;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_OPP_NOT_ALLOWED = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_OPP_NOT_ALLOWED);
	public static final int _ITOR_OPP_ERROR = 2;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_OPP_ERROR = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_OPP_ERROR);
	public static final int _ITOR_SSL_ERROR = 3;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_SSL_ERROR = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_SSL_ERROR);
	public static final int _ITOR_CONNECTION_NOT_ESTABLISHED = 4;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_CONNECTION_NOT_ESTABLISHED = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_CONNECTION_NOT_ESTABLISHED);
	public static final int _ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = 5;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_CCERTIFICATE_NEEDS_CONFIRMATION);
	public static final int _ITOR_AUTHENTICATION_FAILED = 6;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_AUTHENTICATION_FAILED = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_AUTHENTICATION_FAILED);
	public static final int _ITOR_WRONG_PROTOCOL = 7;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_WRONG_PROTOCOL = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_WRONG_PROTOCOL);
	public static final int _ITOR_NO_WRITE_PERMISSION = 8;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_NO_WRITE_PERMISSION = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_NO_WRITE_PERMISSION);
	public static final int _ITOR_UNSUPPORTED_DB_VERSION = 9;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_UNSUPPORTED_DB_VERSION = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_UNSUPPORTED_DB_VERSION);
	public static final int _ITOR_ORGANIZATION_NOT_FOUND = 10;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_ORGANIZATION_NOT_FOUND = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_ORGANIZATION_NOT_FOUND);
	public static final int _ITOR_COULD_NOT_CREATE_BUCKET = 11;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_COULD_NOT_CREATE_BUCKET = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_COULD_NOT_CREATE_BUCKET);
	public static final int _ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS = 12;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS = new com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult(_ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS);

	public int value()
	{
		return __value;
	}

	/**
	 * Checks the range before indexing: from_int(12) returns ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS,
	 * while 13 or -1 raises BAD_PARAM instead of an array exception.
	 */
	public static com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult from_int(int value)
	{
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	/**
	 * Registration happens as a side effect of construction, so each new instance replaces
	 * whatever sat in the slot for its code.
	 */
	protected InfluxDbTestOperationResult (int value)
	{
		__value = value;
		__array[__value] = this;
	}

}// InfluxDbTestOperationResult
