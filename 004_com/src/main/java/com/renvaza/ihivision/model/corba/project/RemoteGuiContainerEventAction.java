/*
 * Two-valued enumeration, RGC_INSERT (0) and RGC_REMOVE (1). Each constant registers itself in a
 * static table during construction, so from_int can map a wire integer back to the shared
 * instance.
 */
package com.renvaza.ihivision.model.corba.project;

public class RemoteGuiContainerEventAction
	implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	private static int __size = 2;
	/**
	 * Declared before the constants so the table already exists when their constructors store into
	 * it; placed after them, it would still be null during those constructors.
	 */
	private static RemoteGuiContainerEventAction[] __array = new RemoteGuiContainerEventAction [__size];

	public static final int _RGC_INSERT = 0;
	public static final RemoteGuiContainerEventAction RGC_INSERT = new RemoteGuiContainerEventAction(_RGC_INSERT);
	public static final int _RGC_REMOVE = 1;
	public static final RemoteGuiContainerEventAction RGC_REMOVE = new RemoteGuiContainerEventAction(_RGC_REMOVE);

	public int value ()
	{
		return __value;
	}

	public static RemoteGuiContainerEventAction from_int (int value)
	{
		// e.g. 1 returns RGC_REMOVE, while -1 or 2 throw BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	protected RemoteGuiContainerEventAction (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
