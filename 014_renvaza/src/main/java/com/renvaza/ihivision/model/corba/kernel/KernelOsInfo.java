/*
 * Holds a snapshot of seventeen text values plus one flag for transfer over CORBA; it has no
 * behavior, and KernelOsInfoHelper reads and writes its fields in declaration order.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL definition of struct "KernelOsInfo".
*/

public final class KernelOsInfo
	implements org.omg.CORBA.portable.IDLEntity
{
	/**
	 * String fields start as null; the no-argument constructor leaves them so, and read() in the
	 * helper overwrites each one.
	 */
	public String captureLibName = null;
	public String javaAwtGraphicsenv = null;
	public String javaClassVersion = null;
	public String javaHome = null;
	public String javaRuntimeVersion = null;
	public String javaSpecificationVersion = null;
	public String javaVersion = null;
	public String javaVmVersion = null;
	public String javaVmVendor = null;
	public String javaVmName = null;
	public String javaVmInfo = null;
	public String javaVmSpecificationVersion = null;
	public String osArch = null;
	public String osName = null;
	public String osVersion = null;
	public String sunArchDataModel = null;
	public String sunOsPatchLevel = null;
	/**
	 * Only non-string member; it travels as a CORBA boolean after all the strings.
	 */
	public boolean isContainerized = false;

	public KernelOsInfo ()
	{
	} // ctor

	/**
	 * Parameters follow field order one to one, so a positional call must list values in the same
	 * order as the struct members.
	 */
	public KernelOsInfo (String _captureLibName, String _javaAwtGraphicsenv, String _javaClassVersion, String _javaHome, String _javaRuntimeVersion, String _javaSpecificationVersion, String _javaVersion, String _javaVmVersion, String _javaVmVendor, String _javaVmName, String _javaVmInfo, String _javaVmSpecificationVersion, String _osArch, String _osName, String _osVersion, String _sunArchDataModel, String _sunOsPatchLevel, boolean _isContainerized)
	{
		captureLibName = _captureLibName;
		javaAwtGraphicsenv = _javaAwtGraphicsenv;
		javaClassVersion = _javaClassVersion;
		javaHome = _javaHome;
		javaRuntimeVersion = _javaRuntimeVersion;
		javaSpecificationVersion = _javaSpecificationVersion;
		javaVersion = _javaVersion;
		javaVmVersion = _javaVmVersion;
		javaVmVendor = _javaVmVendor;
		javaVmName = _javaVmName;
		javaVmInfo = _javaVmInfo;
		javaVmSpecificationVersion = _javaVmSpecificationVersion;
		osArch = _osArch;
		osName = _osName;
		osVersion = _osVersion;
		sunArchDataModel = _sunArchDataModel;
		sunOsPatchLevel = _sunOsPatchLevel;
		isContainerized = _isContainerized;
	} // ctor

} // class KernelOsInfo
