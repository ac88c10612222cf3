/*
 * Emulates an eighteen-valued CORBA enum of event categories as singleton Category instances, each
 * identified by an int ordinal from 0 to 17. Each constant registers itself, as it is built, in a
 * static array indexed by its ordinal. from_int uses that array to turn a received integer back
 * into the same instance, so values can be compared with ==. CategoryHelper sends these ordinals
 * on the wire and lists the member names in the same order, so the two orderings must stay
 * matched.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Enum definition : Category
 * 
 */
public class Category
	implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	/**
	 * Fixed at 18 and must grow with every new constant, or registering that constant fails with
	 * an ArrayIndexOutOfBoundsException during class initialization.
	 */
	private static int __size = 18;
	private static Category[] __array = new Category[__size];

	public static final int _EC_TRAP = 0;
	public static final Category EC_TRAP = new Category(_EC_TRAP);
	public static final int _EC_STATUS_BETTER = 1;
	public static final Category EC_STATUS_BETTER = new Category(_EC_STATUS_BETTER);
	public static final int _EC_STATUS_WORSE = 2;
	public static final Category EC_STATUS_WORSE = new Category(_EC_STATUS_WORSE);
	public static final int _EC_ACKNOWLEDGE_DEVICE = 3;
	public static final Category EC_ACKNOWLEDGE_DEVICE = new Category(_EC_ACKNOWLEDGE_DEVICE);
	public static final int _EC_ACKNOWLEDGE_EVENT = 4;
	public static final Category EC_ACKNOWLEDGE_EVENT = new Category(_EC_ACKNOWLEDGE_EVENT);
	public static final int _EC_DEVICE_DISCOVERY = 5;
	public static final Category EC_DEVICE_DISCOVERY = new Category(_EC_DEVICE_DISCOVERY);
	public static final int _EC_DEVICE_MANAGED = 6;
	public static final Category EC_DEVICE_MANAGED = new Category(_EC_DEVICE_MANAGED);
	public static final int _EC_APP_INFO = 7;
	public static final Category EC_APP_INFO = new Category(_EC_APP_INFO);
	public static final int _EC_ALARM = 8;
	public static final Category EC_ALARM = new Category(_EC_ALARM);
	public static final int _EC_USER_ACTIVITY = 9;
	public static final Category EC_USER_ACTIVITY = new Category(_EC_USER_ACTIVITY);
	public static final int _EC_LICENSE = 10;
	public static final Category EC_LICENSE = new Category(_EC_LICENSE);
	public static final int _EC_DEVICE_REMOVED = 11;
	public static final Category EC_DEVICE_REMOVED = new Category(_EC_DEVICE_REMOVED);
	public static final int _EC_REPORTING = 12;
	public static final Category EC_REPORTING = new Category(_EC_REPORTING);
	public static final int _EC_DOMAINS = 13;
	public static final Category EC_DOMAINS = new Category(_EC_DOMAINS);
	public static final int _EC_SCHEDULER = 14;
	public static final Category EC_SCHEDULER = new Category(_EC_SCHEDULER);
	public static final int _EC_KERNEL_ALIVE = 15;
	public static final Category EC_KERNEL_ALIVE = new Category(_EC_KERNEL_ALIVE);
	public static final int _EC_INFLUX_DB = 16;
	public static final Category EC_INFLUX_DB = new Category(_EC_INFLUX_DB);
	/**
	 * EC_LAST takes ordinal 17, the highest index __size allows, and from_int returns it like any
	 * other value.
	 */
	public static final int _EC_LAST = 17;
	public static final Category EC_LAST = new Category(_EC_LAST);

	public int value ()
	{
		return __value;
	}

	/**
	 * Example: from_int(10) returns EC_LICENSE, while from_int(18) or from_int(-1) throws
	 * BAD_PARAM.
	 */
	public static Category from_int (int value)
	{
		if (value >= 0 && value < __size){
			return __array[value];
		} else {
			throw new org.omg.CORBA.BAD_PARAM ();
		}
	}

	protected Category (int value)
	{
		__value = value;
		// Another instance built with an existing ordinal would replace the registered constant in
		// this slot.
		__array[__value] = this;
	}

}
