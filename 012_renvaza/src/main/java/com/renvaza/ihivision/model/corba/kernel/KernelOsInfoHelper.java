/*
 * Marshals a KernelOsInfo struct of seventeen wide strings and one boolean to and from CORBA
 * streams and Any values. type() builds the struct's TypeCode once and caches it in a static
 * field, and insert uses that TypeCode to tag the Any it fills. read and write walk the fields in
 * the same fixed order as the TypeCode members, so the three must change together or the bytes and
 * the type description will disagree. insert goes through write, and extract goes through read, so
 * every path shares that single field order.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * <code>KernelOsInfoHelper</code>
 * corba helper object for kernel OS info
 * 
 */
public abstract class KernelOsInfoHelper {
	/**
	 * Repository id of the struct, used both as the id of the struct TypeCode and as the id of the
	 * recursive TypeCode returned during construction.
	 */
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelOsInfo:1.0";

	/**
	 * Inserts kernel OS info into an any.
	 * 
	 * @param a an any.
	 * @param that a KernelOsInfo.
	 */
	public static void insert( org.omg.CORBA.Any a, KernelOsInfo that )
	{
		// The value is written into a scratch stream from the Any, and read_value then loads those
		// bytes back into the Any together with the TypeCode, so the Any ends up holding both the
		// type and the marshalled contents.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		// type() is called again here, but after the first call it only returns the cached
		// instance.
		a.read_value(out.create_input_stream(), type());
	}

	/**
	 * Extracts kernel OS info from an any.
	 * 
	 * @param a an any.
	 * @return the extracted KernelOsInfo.
	 */
	public static KernelOsInfo extract( org.omg.CORBA.Any a )
	{
		// Fields come straight off the Any's stream in the order write put them, starting with
		// captureLibName and ending with the boolean.
		return read( a.create_input_stream() );
	}

	/**
	 * True only while type() is filling the member array, so a nested call to type() made during
	 * that work gets a recursive TypeCode instead of starting a second build; it is reset once the
	 * struct TypeCode is stored.
	 */
	private static boolean __active = false;
	/**
	 * Null until the first call to type() finishes; from then on every call returns this same
	 * instance.
	 */
	private static TypeCode __typeCode = null;
	
	/**
	 * Returns the kernel OS info typecode.
	 * 
	 * @return a TypeCode.
	 */
	public static synchronized TypeCode type()
	{
		// Fast path once the cache is filled; the method is synchronized on the helper class and
		// additionally locks TypeCode.class while building.
		if( __typeCode == null ) {
			synchronized( org.omg.CORBA.TypeCode.class ) {
				if( __typeCode == null ) {
					if( __active ) {
						// Reached only on re-entry during construction, where it returns a
						// placeholder that refers to this struct by id.
						return org.omg.CORBA.ORB.init().create_recursive_tc( _id );
					}
					__active = true;
					// Indices 0 to 16 are wide strings and index 17 is the boolean, matching the
					// order used by read and write.
					StructMember[] _members = new StructMember[18];
					TypeCode _tcOf_members = null;
					// A bound of 0 makes an unbounded wide string TypeCode; every string member is
					// built the same way.
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[0] = new StructMember( "captureLibName", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[1] = new StructMember( "javaAwtGraphicsenv", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[2] = new StructMember( "javaClassVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[3] = new StructMember( "javaHome", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[4] = new StructMember( "javaRuntimeVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[5] = new StructMember( "javaSpecificationVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[6] = new StructMember( "javaVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[7] = new StructMember( "javaVmVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[8] = new StructMember( "javaVmVendor", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[9] = new StructMember( "javaVmName", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[10] = new StructMember( "javaVmInfo", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[11] = new StructMember( "javaVmSpecificationVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[12] = new StructMember( "osArch", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[13] = new StructMember( "osName", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[14] = new StructMember( "osVersion", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[15] = new StructMember( "sunArchDataModel", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[16] = new StructMember( "sunOsPatchLevel", _tcOf_members, null );
					// The only non-string member, placed last as in read and write.
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc( TCKind.tk_boolean );
					_members[17] = new StructMember( "isContainerized", _tcOf_members, null );
					// Combines the id, the struct name and the eighteen members into the cached
					// struct TypeCode.
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc( KernelOsInfoHelper.id(),"KernelOsInfo", _members );
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	/**
	 * Returns the kernel OS info id.
	 * 
	 * @return a String.
	 */
	public static String id()
	{
		return _id;
	}

	/**
	 * Reads kernel OS info from a stream.
	 * 
	 * @param istream an input stream.
	 * @return the extracted KernelOsInfo.
	 */
	public static KernelOsInfo read( org.omg.CORBA.portable.InputStream istream )
	{
		// Starts from a new instance and fills each field in TypeCode member order, so a stream
		// written by write is consumed exactly field for field.
		KernelOsInfo value = new KernelOsInfo();
		value.captureLibName = istream.read_wstring();
		value.javaAwtGraphicsenv = istream.read_wstring();
		value.javaClassVersion = istream.read_wstring();
		value.javaHome = istream.read_wstring();
		value.javaRuntimeVersion = istream.read_wstring();
		value.javaSpecificationVersion = istream.read_wstring();
		value.javaVersion = istream.read_wstring();
		value.javaVmVersion = istream.read_wstring();
		value.javaVmVendor = istream.read_wstring();
		value.javaVmName = istream.read_wstring();
		value.javaVmInfo = istream.read_wstring();
		value.javaVmSpecificationVersion = istream.read_wstring();
		value.osArch = istream.read_wstring();
		value.osName = istream.read_wstring();
		value.osVersion = istream.read_wstring();
		value.sunArchDataModel = istream.read_wstring();
		value.sunOsPatchLevel = istream.read_wstring();
		// The trailing boolean is read last, matching member 17.
		value.isContainerized = istream.read_boolean();
		return value;
	}

	/**
	 * Writes kernel OS info into a stream.
	 * 
	 * @param ostream an output stream.
	 * @param value   a KernelOsInfo to write.
	 */
	public static void write( org.omg.CORBA.portable.OutputStream ostream, KernelOsInfo value )
	{
		// Writes fields in the same sequence read expects; reordering any line here without
		// changing read and type() breaks round trips.
		ostream.write_wstring( value.captureLibName );
		ostream.write_wstring( value.javaAwtGraphicsenv );
		ostream.write_wstring( value.javaClassVersion );
		ostream.write_wstring( value.javaHome );
		ostream.write_wstring( value.javaRuntimeVersion );
		ostream.write_wstring( value.javaSpecificationVersion );
		ostream.write_wstring( value.javaVersion );
		ostream.write_wstring( value.javaVmVersion );
		ostream.write_wstring( value.javaVmVendor );
		ostream.write_wstring( value.javaVmName );
		ostream.write_wstring( value.javaVmInfo );
		ostream.write_wstring( value.javaVmSpecificationVersion );
		ostream.write_wstring( value.osArch );
		ostream.write_wstring( value.osName );
		ostream.write_wstring( value.osVersion );
		ostream.write_wstring( value.sunArchDataModel );
		ostream.write_wstring( value.sunOsPatchLevel );
		// The boolean closes the struct, as member 17.
		ostream.write_boolean( value.isContainerized );
	}

}
