/*
 * Marshals a CommonValueTableCorba by writing its rows through CommonValueRowCorbaArrayHelper, a
 * count followed by each row, and reads them back the same way. type() builds a struct TypeCode
 * with one member, valueRows. That member's type is an alias over an unbounded sequence of the row
 * TypeCode, so building it calls the row helper's type().
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueTableCorba:1.0
 */
public abstract class CommonValueTableCorbaHelper {

    private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueTableCorba:1.0";

    public static void insert(Any a, CommonValueTableCorba that) {

		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
    }

    public static CommonValueTableCorba extract(Any a) {

    	InputStream in = a.create_input_stream();
		return read(in);
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;

    synchronized public static TypeCode type() {

    	if (__typeCode == null) {

		    synchronized(TypeCode.class) {

		    	if (__typeCode == null) {

					// If type() is entered again while the build is under way, it returns a
					// recursive TypeCode naming this id, so the nested reference resolves without
					// looping.
					if (__active) {
					    return ORB.init().create_recursive_tc(_id);
					}
		    	    __active = true;

					StructMember[] _members0 = new StructMember[1];
					TypeCode _tcOf_members0 = null;
					// Building the row TypeCode takes the TypeCode.class lock again; Java locks
					// are reentrant, so the same thread carries on.
					TypeCode __6 = CommonValueRowCorbaHelper.type();
					__6 = ORB.init().create_sequence_tc(0, __6);
					__6 = ORB.init().create_alias_tc(CommonValueRowCorbaArrayHelper.id(), "CommonValueRowCorbaArray", __6);
					_tcOf_members0 = __6;
					_members0[0] = new StructMember("valueRows", _tcOf_members0, null);
				    __typeCode = ORB.init().create_struct_tc(id(), "CommonValueTableCorba", _members0);
		    	    __active = false;
				}
		    }
    	}

    	return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static CommonValueTableCorba read(InputStream in) {

		CommonValueTableCorba _result = new CommonValueTableCorba();

		_result.valueRows = CommonValueRowCorbaArrayHelper.read(in);

		return _result;
    }

    public static void write(OutputStream out, CommonValueTableCorba s) {

		CommonValueRowCorbaArrayHelper.write(out, s.valueRows);
    }
}
