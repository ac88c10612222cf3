/*
 * Holds one authorization policy, a protocol and an integer priority, which
 * AuthorizationPolicyCorbaHelper marshals in that field order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class AuthorizationPolicyCorba implements org.omg.CORBA.portable.IDLEntity
{
	public AuthorizationProtocolCorba protocol = null;
	public  int priority = (int)0;

	public AuthorizationPolicyCorba ()
	{
	} // ctor

	public AuthorizationPolicyCorba (AuthorizationProtocolCorba _protocol, int _priority)
	{
		protocol = _protocol;
		priority = _priority;
	} // ctor

} // class AuthorizationPolicyCorba
