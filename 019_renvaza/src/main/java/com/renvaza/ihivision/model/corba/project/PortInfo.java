/*
 * Holds one port record as public mutable fields that PortInfoHelper reads and writes one by one
 * in declaration order. The no-argument constructor leaves the defaults set here, null for
 * references and zero or false for numbers and flags. The full constructor assigns every field
 * from its matching argument.
 */
package com.renvaza.ihivision.model.corba.project;


public final class PortInfo implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Nested struct marshalled first by ObjectInfoHelper; it starts as null until set.
   */
  public com.renvaza.ihivision.model.corba.project.ObjectInfo objectInfo = null;
  public String portName = null;
  public String device = null;
  public int snmpPort = 0;
  public boolean autoneg = false;
  /**
   * link and admin are IDL short values, carried as Java short and written with write_short.
   */
  public short link = (short)0;
  public short admin = (short)0;
  public String connectionParams = null;
  public String userInfo = null;
  public String inLoad = null;
  public String image = null;
  public String symbol = null;
  public int pvid = 0;
  public String vlanMemberset = null;
  /**
   * ingressFiltering, mediumType and vlanConsChck are enum objects written by their own helpers.
   * They are null after the no-argument constructor.
   */
  public com.renvaza.ihivision.model.corba.project.TriStateBoolean ingressFiltering = null;
  public com.renvaza.ihivision.model.corba.project.MediumType mediumType = null;
  public com.renvaza.ihivision.model.corba.project.VLANConsistencyCheck vlanConsChck = null;
  /**
   * The two SFP power values are IDL doubles, and on the stream they follow every other field.
   */
  public double sfpCurrentTxPowerdBm = (double)0;
  public double sfpCurrentRxPowerdBm = (double)0;

  public PortInfo ()
  {
  } // ctor

  /**
   * Assigns all nineteen fields with no checks, so null arguments are stored as null.
   */
  public PortInfo (com.renvaza.ihivision.model.corba.project.ObjectInfo _objectInfo, String _portName, String _device, int _snmpPort, boolean _autoneg, short _link, short _admin, String _connectionParams, String _userInfo, String _inLoad, String _image, String _symbol, int _pvid, String _vlanMemberset, com.renvaza.ihivision.model.corba.project.TriStateBoolean _ingressFiltering, com.renvaza.ihivision.model.corba.project.MediumType _mediumType, com.renvaza.ihivision.model.corba.project.VLANConsistencyCheck _vlanConsChck, double _sfpCurrentTxPowerdBm, double _sfpCurrentRxPowerdBm)
  {
    objectInfo = _objectInfo;
    portName = _portName;
    device = _device;
    snmpPort = _snmpPort;
    autoneg = _autoneg;
    link = _link;
    admin = _admin;
    connectionParams = _connectionParams;
    userInfo = _userInfo;
    inLoad = _inLoad;
    image = _image;
    symbol = _symbol;
    pvid = _pvid;
    vlanMemberset = _vlanMemberset;
    ingressFiltering = _ingressFiltering;
    mediumType = _mediumType;
    vlanConsChck = _vlanConsChck;
    sfpCurrentTxPowerdBm = _sfpCurrentTxPowerdBm;
    sfpCurrentRxPowerdBm = _sfpCurrentRxPowerdBm;
  } // ctor

} // class PortInfo
