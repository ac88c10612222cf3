/*
 * Defines three CheckWebAccessResult singletons, EDIT_WEB_ACCESS, WEB_ACCESS and NO_ACCESS, with
 * codes 0 to 2, and maps a code back to its instance.
 */
package com.renvaza.ihivision.model.corba.kernel;

public class CheckWebAccessResult implements org.omg.CORBA.portable.IDLEntity
{
	private int value;
	private static int size = 3;
	/**
	 * Sized to three and created ahead of the constants, whose constructors register themselves
	 * here by code.
	 */
	private static CheckWebAccessResult[] enumArray = new CheckWebAccessResult[size];

	public static final int _EDIT_WEB_ACCESS = 0;
	public static final CheckWebAccessResult EDIT_WEB_ACCESS = new CheckWebAccessResult(_EDIT_WEB_ACCESS);
	public static final int _WEB_ACCESS = 1;
	public static final CheckWebAccessResult WEB_ACCESS = new CheckWebAccessResult(_WEB_ACCESS);
	public static final int _NO_ACCESS = 2;
	public static final CheckWebAccessResult NO_ACCESS = new CheckWebAccessResult(_NO_ACCESS);

	public int value()
	{
		return value;
	}

	public static CheckWebAccessResult from_int(int value)
	{
		// Codes 0 to 2 are valid; 3 raises BAD_PARAM.
		if (value >= 0 && value < size)
			return enumArray[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected CheckWebAccessResult(int value)
	{
		this.value = value;
		enumArray[this.value] = this;
	}

}
