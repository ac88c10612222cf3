/*
 * Carries the settings for an InfluxDB connection test as a plain CORBA struct: a version plus
 * URL, credentials, organization and API token, all public and null until set.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.portable.IDLEntity;

public final class InfluxdbConnectionInfo implements IDLEntity
{        
  public InfluxDBVersion influxDBVersion = null;
  public String url = null;
  public String username = null;
  public String password = null;
  public String organization = null;
  public String apiToken = null;

  public InfluxdbConnectionInfo ()
  {
  } // ctor

  /**
   * Assigns each argument as given, with no checks.
   */
  public InfluxdbConnectionInfo (InfluxDBVersion _influxDBVersion, String _url, String _username, String _password, String _organization, String _apiToken)
  {
    influxDBVersion = _influxDBVersion;
    url = _url;
    username = _username;
    password = _password;
    organization = _organization;
    apiToken = _apiToken;
  } // ctor

} // class InfluxdbConnectionInfo
