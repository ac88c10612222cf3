/*
 * A CORBA-style enumeration of three SNMP set outcomes, held as int-valued singleton constants.
 * The constructor registers each constant in a static lookup array, and from_int maps an int back
 * to its constant.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.portable.IDLEntity;

public class SnmpSetResult
	implements IDLEntity
{
	private int value;
	/**
	 * _member_count and _members are declared above the constants. They are therefore initialised
	 * first, and each constant's constructor can store itself into _members.
	 */
	private static int _member_count = 3;
	private static SnmpSetResult[] _members = new SnmpSetResult[_member_count];
	public final static int _SSR_SUCCESSFULLY_EXECUTED = 0;
	public final static SnmpSetResult SSR_SUCCESSFULLY_EXECUTED = new SnmpSetResult(_SSR_SUCCESSFULLY_EXECUTED);
	public final static int _SSR_ERROR_WHILE_EXECUTED = 1;
	public final static SnmpSetResult SSR_ERROR_WHILE_EXECUTED = new SnmpSetResult(_SSR_ERROR_WHILE_EXECUTED);
	public final static int _SSR_NOT_EXECUTED = 2;
	public final static SnmpSetResult SSR_NOT_EXECUTED = new SnmpSetResult(_SSR_NOT_EXECUTED);
	public int value()
	{
		return value;
	}

	/**
	 * Valid values are 0 to 2. For example, 1 returns SSR_ERROR_WHILE_EXECUTED, while 3 or -1
	 * throws BAD_PARAM.
	 */
	public static SnmpSetResult from_int(int value)
	{
		if (value >= 0 && value < _member_count)
			return _members[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}
	protected SnmpSetResult(int value)
	{
		this.value = value;
		_members[value] = this;
	}
}
