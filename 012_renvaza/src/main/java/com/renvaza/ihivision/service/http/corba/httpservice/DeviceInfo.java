/*
 * Data record for one device as carried over CORBA, with seventeen public fields that
 * DeviceInfoHelper reads and writes in declaration order. The no-argument constructor leaves
 * numbers at zero, the flag false and references null. The full constructor assigns each field
 * from its matching argument.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import org.omg.CORBA.portable.IDLEntity;

public final class DeviceInfo implements IDLEntity
{
  public long id = (long)0;
  public String type = null;
  public String psm = null;
  public int status = 0;
  public String label = null;
  public String device = null;
  public String product = null;
  public String chassistype = null;
  public String name = null;
  public String location = null;
  public String contact = null;
  public String swversion = null;
  public String serialnumber = null;
  public String chassisname = null;
  public boolean rebuild = false;
  /**
   * Nested struct, marshalled through SnmpV3CredentialsHelper as part of this record.
   */
  public SnmpV3Credentials credentials = null;
  public String managementIp = null;

  public DeviceInfo ()
  {
  } // ctor

  public DeviceInfo (long _id, String _type, String _psm, int _status, String _label, String _device, String _product, String _chassistype, String _name, String _location, String _contact, String _swversion, String _serialnumber, String _chassisname, boolean _rebuild, SnmpV3Credentials _credentials, String _managementIp)
  {
    id = _id;
    type = _type;
    psm = _psm;
    status = _status;
    label = _label;
    device = _device;
    product = _product;
    chassistype = _chassistype;
    name = _name;
    location = _location;
    contact = _contact;
    swversion = _swversion;
    serialnumber = _serialnumber;
    chassisname = _chassisname;
    rebuild = _rebuild;
    credentials = _credentials;
    managementIp = _managementIp;
  } // ctor

} // class DeviceInfo
