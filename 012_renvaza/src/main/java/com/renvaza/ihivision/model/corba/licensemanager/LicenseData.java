/*
 * Holds one license record as a CORBA struct with public mutable fields: identity and content
 * values, validation flags and usage flags. Every field defaults to 0, null or false, and
 * LicenseDataHelper reads and writes them in declaration order.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.portable.IDLEntity;

/**
 * <code>LicenseData</code>
 * corba representation of license data
 * 
 */
public final class LicenseData implements IDLEntity {

  /**
   * Java int fields here travel as 32-bit CORBA long values.
   */
  public int id = 0;
  public int licenseMechanism = 0;
  public String license = null;
  public int licensingType = 0;
  public int nodes = 0;
  /**
   * Sent as the SerializableCorba octet sequence through its own helper rather than as a plain
   * field.
   */
  public byte[] version = null;
  /**
   * A Java long, marshalled as a 64-bit CORBA longlong.
   */
  public long expires = 0;
  public int serialNr = 0;
  public String customer = null;
  public String hardwareKey = null;
  public String vendor = null;
  public String regCode = null;
  public boolean corrupt = false;

  /**
   * The remaining flags are plain booleans with no relation enforced between them in this class.
   */
  public boolean dirty = false;
  public boolean isValid = false;
  public boolean validHardwareKey = false;
  public boolean validVersion = false;
  public boolean validDate = false;
  public boolean validVendor = false;
  public boolean validTimeIsLow = false;

  public boolean fullyUsed = false;
  public boolean partlyUsed = false;
  public boolean notUsed = false;

  /**
   * Used by LicenseDataHelper.read, which fills every field after construction.
   */
  public LicenseData() {

  }

  /**
   * Assigns each argument to the field of the same name; the version array is stored by reference,
   * so later changes to the caller's array show through.
   */
  public LicenseData(int _id, int _licenseMechanism, String _license, int _licensingType, int _nodes,
      byte[] _version, long _expires, int _serialNr, String _customer, String _hardwareKey, String _vendor,
      String _regCode, boolean _corrupt, boolean _dirty, boolean _isValid, boolean _validHardwareKey,
      boolean _validVersion, boolean _validDate, boolean _validVendor, boolean _validTimeIsLow, boolean _fullyUsed,
      boolean _partlyUsed, boolean _notUsed) {
    id = _id;
    licenseMechanism = _licenseMechanism;
    license = _license;
    licensingType = _licensingType;
    nodes = _nodes;
    version = _version;
    expires = _expires;
    serialNr = _serialNr;
    customer = _customer;
    hardwareKey = _hardwareKey;
    vendor = _vendor;
    regCode = _regCode;
    corrupt = _corrupt;
    dirty = _dirty;
    isValid = _isValid;
    validHardwareKey = _validHardwareKey;
    validVersion = _validVersion;
    validDate = _validDate;
    validVendor = _validVendor;
    validTimeIsLow = _validTimeIsLow;
    fullyUsed = _fullyUsed;
    partlyUsed = _partlyUsed;
    notUsed = _notUsed;
  }
}
