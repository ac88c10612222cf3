/*
 * Plain data record for InfluxDB connection settings exchanged over CORBA: a URL, a user name and
 * a password, all public and null until assigned.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL struct "InfluxdbConnectionInfo".
 */

public final class InfluxdbConnectionInfo
	implements IDLEntity
{
	public String url = null;
	public String username = null;
	public String password = null;

	public InfluxdbConnectionInfo ()
	{
	}

	public InfluxdbConnectionInfo (
		final String url,
		final String username,
		final String password)
	{
		this.url = url;
		this.username = username;
		this.password = password;
	}

}
