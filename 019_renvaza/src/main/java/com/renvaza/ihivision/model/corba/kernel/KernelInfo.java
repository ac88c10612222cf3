/*
 * Plain data struct returned by getKernelInfo: seven port numbers, plus version text, a version
 * number as a byte array, build date, suffix and patch level.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class KernelInfo implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Ports default to 0 and the object fields to null until they are set by the full constructor or
   * by direct assignment.
   */
  public int ihvPortCorba = 0;
  public int ihvPortTrapDemoNet = 0;
  public int ihvPortHttpServer = 0;
  public int ihvPortSocksProxy = 0;
  public int ihvPortOpcUaHttp = 0;
  public int ihvPortOpcUaHttps = 0;
  public int ihvPortCorbaUnsecure = 0;
  public String ihvVersion = null;
  public byte ihvVersionNum[] = null;
  public String ihvVersionBuildDate = null;
  public String ihvVersionSuffix = null;
  public String ihvVersionPatchLevel = null;

  public KernelInfo ()
  {
  } // ctor

  public KernelInfo (int _ihvPortCorba, int _ihvPortTrapDemoNet, int _ihvPortHttpServer, int _ihvPortSocksProxy, int _ihvPortOpcUaHttp, int _ihvPortOpcUaHttps, int _ihvPortCorbaUnsecure, String _ihvVersion, byte[] _ihvVersionNum, String _ihvVersionBuildDate, String _ihvVersionSuffix, String _ihvVersionPatchLevel)
  {
    ihvPortCorba = _ihvPortCorba;
    ihvPortTrapDemoNet = _ihvPortTrapDemoNet;
    ihvPortHttpServer = _ihvPortHttpServer;
    ihvPortSocksProxy = _ihvPortSocksProxy;
    ihvPortOpcUaHttp = _ihvPortOpcUaHttp;
    ihvPortOpcUaHttps = _ihvPortOpcUaHttps;
    ihvPortCorbaUnsecure = _ihvPortCorbaUnsecure;
    ihvVersion = _ihvVersion;
    // The array reference is stored as given, not copied, so later changes to the caller's array
    // show up here.
    ihvVersionNum = _ihvVersionNum;
    ihvVersionBuildDate = _ihvVersionBuildDate;
    ihvVersionSuffix = _ihvVersionSuffix;
    ihvVersionPatchLevel = _ihvVersionPatchLevel;
  } // ctor

} // class KernelInfo
