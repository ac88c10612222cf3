/*
 * Data record carrying a user name and password as two strings, both null until set directly or
 * passed to the two-argument constructor.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "UserCredentialsCorba"
*/

public final class UserCredentialsCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public UserCredentialsCorba() {}
	public java.lang.String name = null;
	public java.lang.String password = null;
	public UserCredentialsCorba (java.lang.String _name, java.lang.String _password)
	{
		name = _name;
		password = _password;
	}
}
