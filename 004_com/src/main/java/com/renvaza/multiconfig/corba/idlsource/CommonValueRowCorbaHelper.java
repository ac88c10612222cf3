/*
 * Marshals a single CommonValueRowCorba, whose one member is written by
 * SerializableCorbaArrayHelper as a sequence of octet sequences. type() builds the struct TypeCode
 * lazily under a lock, nesting the octet sequence inside two alias-wrapped sequences. insert,
 * extract and the holder share the same read and write.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorba:1.0
 */
public abstract class CommonValueRowCorbaHelper {

    private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorba:1.0";

    public static void insert(Any a, CommonValueRowCorba that) {

		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
    }

    public static CommonValueRowCorba extract(Any a) {

    	InputStream in = a.create_input_stream();
		return read(in);
    }

    private static TypeCode __typeCode = null;
    /**
     * Set while the TypeCode is being built, so a nested call back into type() during the build
     * gets a recursive TypeCode reference instead of recursing without end.
     */
    private static boolean __active = false;

    synchronized public static TypeCode type() {

    	if (__typeCode == null) {

		    // The nested lock on TypeCode.class and the repeated null check mean that only the
		    // first caller builds the TypeCode; later callers return the stored one.
		    synchronized(TypeCode.class) {

		    	if (__typeCode == null) {

					if (__active) {
					    return ORB.init().create_recursive_tc(_id);
					}
		    	    __active = true;

					StructMember[] _members0 = new StructMember[1];
					TypeCode _tcOf_members0 = null;
					TypeCode __4 = ORB.init().get_primitive_tc(TCKind.tk_octet);
					__4 = ORB.init().create_sequence_tc(0, __4);
					__4 = ORB.init().create_alias_tc(SerializableCorbaHelper.id(), "SerializableCorba", __4);
					__4 = ORB.init().create_sequence_tc(0, __4);
					__4 = ORB.init().create_alias_tc(SerializableCorbaArrayHelper.id(), "SerializableCorbaArray", __4);
					_tcOf_members0 = __4;
					_members0[0] = new StructMember("commonValues", _tcOf_members0, null);
				    __typeCode = ORB.init().create_struct_tc(id(), "CommonValueRowCorba", _members0);
		    	    __active = false;
				}
		    }
    	}

    	return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static CommonValueRowCorba read(InputStream in) {

		// Only the single member is read, so the stream carries no extra header for the struct
		// itself.
		CommonValueRowCorba _result = new CommonValueRowCorba();

		_result.commonValues = SerializableCorbaArrayHelper.read(in);

		return _result;
    }

    public static void write(OutputStream out, CommonValueRowCorba s) {

		SerializableCorbaArrayHelper.write(out, s.commonValues);
    }
}
