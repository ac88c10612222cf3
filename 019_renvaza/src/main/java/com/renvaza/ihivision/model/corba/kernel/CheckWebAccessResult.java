/*
 * Encodes the three CheckWebAccessResult enum values as shared instances with ordinals 0 to 2,
 * registered in a static table during class initialisation so from_int can map an integer back to
 * its instance.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL enum "CheckWebAccessResult".
 */

public class CheckWebAccessResult
implements IDLEntity
{
	private        int __value;
	private static int __size = 3;
	private static CheckWebAccessResult[] __array = new CheckWebAccessResult [__size];

	public static final int _EDIT_WEB_ACCESS = 0;
	public static final CheckWebAccessResult EDIT_WEB_ACCESS = new CheckWebAccessResult(_EDIT_WEB_ACCESS);
	public static final int _WEB_ACCESS = 1;
	public static final CheckWebAccessResult WEB_ACCESS = new CheckWebAccessResult(_WEB_ACCESS);
	public static final int _NO_ACCESS = 2;
	public static final CheckWebAccessResult NO_ACCESS = new CheckWebAccessResult(_NO_ACCESS);


	public int value ()
	{
		return __value;
	}

	public static CheckWebAccessResult from_int (int value)
	{
		if (value >= 0 && value < __size) {
			// 1 returns WEB_ACCESS; anything outside 0 to 2 throws BAD_PARAM.
			return __array[value];
		} else {
			throw new BAD_PARAM();
		}
	}

	protected CheckWebAccessResult (int value)
	{
		__value = value;
		// The value must lie in 0 to 2, or this array store fails.
		__array[__value] = this;
	}
}
