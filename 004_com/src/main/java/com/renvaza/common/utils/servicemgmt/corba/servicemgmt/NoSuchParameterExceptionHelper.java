/*
 * Marshals NoSuchParameterException for CORBA. write sends the repository id and then the message
 * as a wide string, and read consumes them in the same order. insert and extract move the
 * exception into and out of an Any. type lazily builds and caches an exception TypeCode with a
 * single wstring member named message.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class NoSuchParameterExceptionHelper {
	private static String _id = 	"IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/NoSuchParameterException:1.0";

	public static void insert (org.omg.CORBA.Any a, NoSuchParameterException that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// The Any is filled by writing to a scratch stream and reading that stream back under the
		// type code set just above.
		a.read_value (out.create_input_stream (), type ());
	}

	public static NoSuchParameterException extract (org.omg.CORBA.Any a) {
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type () {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					// __active marks a build in progress; a re-entrant call during construction
					// receives a recursive TypeCode that refers to the id instead of starting a
					// second build.
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_members0[0] = new org.omg.CORBA.StructMember (
						"message",
						_tcOf_members0=org.omg.CORBA.ORB.init().create_wstring_tc(0),
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (NoSuchParameterExceptionHelper.id (), "NoSuchParameterException", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id () {
		return _id;
	}

	public static NoSuchParameterException read (org.omg.CORBA.portable.InputStream istream) {
		NoSuchParameterException new_one = new NoSuchParameterException ();
		@SuppressWarnings("unused")
		String _dummy = istream.read_string ();
		new_one.message = istream.read_wstring ();

		return new_one;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, NoSuchParameterException value) {
		ostream.write_string (id ());
		ostream.write_wstring (value.message);
	}

}
