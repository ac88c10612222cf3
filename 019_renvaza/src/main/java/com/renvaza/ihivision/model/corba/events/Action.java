/*
 * Emulates a three-valued CORBA enum as singleton instances for added, acknowledged and removed,
 * each registered by its ordinal in a static lookup array.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Enum definition : Action
 * 
 */
public class Action
	implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	private static int __size = 3;
	private static Action[] __array = new Action[__size];

	public static final int _EA_ADDED = 0;
	public static final Action EA_ADDED = new Action(_EA_ADDED);
	public static final int _EA_ACKNOWLEDGED = 1;
	public static final Action EA_ACKNOWLEDGED = new Action(_EA_ACKNOWLEDGED);
	public static final int _EA_REMOVED = 2;
	public static final Action EA_REMOVED = new Action(_EA_REMOVED);

	public int value ()
	{
		return __value;
	}

	/**
	 * Maps an ordinal back to its singleton; any value outside 0 to 2 throws BAD_PARAM.
	 */
	public static Action from_int (int value)
	{
		if (value >= 0 && value < __size){
			return __array[value];
		} else {
			throw new org.omg.CORBA.BAD_PARAM ();
		}
	}

	protected Action (int value)
	{
		__value = value;
		// __size and __array are declared above the constants, so they already exist when each
		// constant registers itself here.
		__array[__value] = this;
	}

}
