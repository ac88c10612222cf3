/*
 * Marshals KernelOsInfo over CORBA as seventeen wide strings followed by one boolean, in field
 * declaration order. write and read walk that order directly on a stream, insert and extract wrap
 * the same bytes in an Any, and type() builds and caches a struct TypeCode listing the eighteen
 * members in that same order, so all three must change together.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL definition of struct "KernelOsInfo".
*/

abstract public class KernelOsInfoHelper
{
	/**
	 * Repository id that names this struct in the TypeCode; a peer must use the same id for the
	 * types to match.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelOsInfo:1.0";

	/**
	 * Builds the encoding in a scratch output stream, then has the Any read it back with the
	 * TypeCode set first, leaving the Any holding both.
	 */
	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.kernel.KernelOsInfo s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, s);
		any.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Decodes directly from the Any's stream, so the Any must already hold a KernelOsInfo
	 * encoding.
	 */
	public static com.renvaza.ihivision.model.corba.kernel.KernelOsInfo extract (final org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Set only during the TypeCode build; a reentrant call that sees it true gets a recursive
	 * TypeCode by id rather than starting a second build.
	 */
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The method lock already serializes callers of this helper; the extra lock on the
			// TypeCode class also serializes builds across helpers that use it, and the null test
			// is repeated inside it.
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// Eighteen slots, one per struct field; index i here must match the i-th value
					// read and written below.
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [18];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					// Bound 0 means an unbounded wide string, the kind write_wstring sends.
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[0] = new org.omg.CORBA.StructMember ("captureLibName", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[1] = new org.omg.CORBA.StructMember ("javaAwtGraphicsenv", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[2] = new org.omg.CORBA.StructMember ("javaClassVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[3] = new org.omg.CORBA.StructMember ("javaHome", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[4] = new org.omg.CORBA.StructMember ("javaRuntimeVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[5] = new org.omg.CORBA.StructMember ("javaSpecificationVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[6] = new org.omg.CORBA.StructMember ("javaVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[7] = new org.omg.CORBA.StructMember ("javaVmVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[8] = new org.omg.CORBA.StructMember ("javaVmVendor", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[9] = new org.omg.CORBA.StructMember ("javaVmName", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[10] = new org.omg.CORBA.StructMember ("javaVmInfo", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[11] = new org.omg.CORBA.StructMember ("javaVmSpecificationVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[12] = new org.omg.CORBA.StructMember ("osArch", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[13] = new org.omg.CORBA.StructMember ("osName", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[14] = new org.omg.CORBA.StructMember ("osVersion", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[15] = new org.omg.CORBA.StructMember ("sunArchDataModel", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[16] = new org.omg.CORBA.StructMember ("sunOsPatchLevel", _tcOf_members0, null);
					// The last member switches to the primitive boolean TypeCode for
					// isContainerized.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
					_members0[17] = new org.omg.CORBA.StructMember ("isContainerized", _tcOf_members0, null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.kernel.KernelOsInfoHelper.id (),"KernelOsInfo", _members0);
					// Cleared only after __typeCode is set, so later calls take the cached path at
					// the outer null check.
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	/**
	 * Starts from the no-argument instance and overwrites every field; for example the first wide
	 * string on the stream becomes captureLibName and the final boolean becomes isContainerized.
	 */
	public static com.renvaza.ihivision.model.corba.kernel.KernelOsInfo read (final org.omg.CORBA.portable.InputStream in)
	{
		com.renvaza.ihivision.model.corba.kernel.KernelOsInfo result = new com.renvaza.ihivision.model.corba.kernel.KernelOsInfo ();
		result.captureLibName = in.read_wstring ();
		result.javaAwtGraphicsenv = in.read_wstring ();
		result.javaClassVersion = in.read_wstring ();
		result.javaHome = in.read_wstring ();
		result.javaRuntimeVersion = in.read_wstring ();
		result.javaSpecificationVersion = in.read_wstring ();
		result.javaVersion = in.read_wstring ();
		result.javaVmVersion = in.read_wstring ();
		result.javaVmVendor = in.read_wstring ();
		result.javaVmName = in.read_wstring ();
		result.javaVmInfo = in.read_wstring ();
		result.javaVmSpecificationVersion = in.read_wstring ();
		result.osArch = in.read_wstring ();
		result.osName = in.read_wstring ();
		result.osVersion = in.read_wstring ();
		result.sunArchDataModel = in.read_wstring ();
		result.sunOsPatchLevel = in.read_wstring ();
		result.isContainerized = in.read_boolean ();
		return result;
	}

	/**
	 * Emits fields in the order read consumes them, strings first and the boolean last; a mismatch
	 * would shift every later value.
	 */
	public static void write (final org.omg.CORBA.portable.OutputStream out, final com.renvaza.ihivision.model.corba.kernel.KernelOsInfo s)
	{
		out.write_wstring (s.captureLibName);
		out.write_wstring (s.javaAwtGraphicsenv);
		out.write_wstring (s.javaClassVersion);
		out.write_wstring (s.javaHome);
		out.write_wstring (s.javaRuntimeVersion);
		out.write_wstring (s.javaSpecificationVersion);
		out.write_wstring (s.javaVersion);
		out.write_wstring (s.javaVmVersion);
		out.write_wstring (s.javaVmVendor);
		out.write_wstring (s.javaVmName);
		out.write_wstring (s.javaVmInfo);
		out.write_wstring (s.javaVmSpecificationVersion);
		out.write_wstring (s.osArch);
		out.write_wstring (s.osName);
		out.write_wstring (s.osVersion);
		out.write_wstring (s.sunArchDataModel);
		out.write_wstring (s.sunOsPatchLevel);
		out.write_boolean (s.isContainerized);
	}

}
