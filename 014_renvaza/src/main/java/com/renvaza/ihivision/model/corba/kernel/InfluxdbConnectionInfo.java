package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL definition of struct "InfluxdbConnectionInfo".
*/

public final class InfluxdbConnectionInfo
	implements org.omg.CORBA.portable.IDLEntity
{
	/**
	 * Version of the database
	 */
	public com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion influxDBVersion = null;

	/**
	 * URL of the database to be used
	 */
	public String url = null;

	/**
	 * username to be used
	 */
	public String username = null;

	/**
	 * username's password to be used
	 */
	public String password = null;

	/**
	 * organization to be used
	 */
	public String organization = null;

	/**
	 * API Token to be used
	 */
	public String apiToken = null;

	/**
	 * Leaves every field null; read fills all of them in member order.
	 */
	public InfluxdbConnectionInfo ()
	{
	} // ctor

	/**
	 * Stores the arguments as given, without checks, so null or empty strings pass through
	 * unchanged.
	 */
	public InfluxdbConnectionInfo (com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion _influxDBVersion, String _url, String _username, String _password, String _organization, String _apiToken)
	{
		influxDBVersion = _influxDBVersion;
		url = _url;
		username = _username;
		password = _password;
		organization = _organization;
		apiToken = _apiToken;
	} // ctor

} // class InfluxdbConnectionInfo
