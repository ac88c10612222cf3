/*
 * Marshals arrays of CommonValueRowCorba as a CORBA sequence. write sends the element count as a
 * long and then each row through CommonValueRowCorbaHelper, and read undoes that in the same
 * order. insert and extract carry the same format inside an Any, and type() builds the matching
 * alias TypeCode once.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorbaArray:1.0
 */
public abstract class CommonValueRowCorbaArrayHelper {

    private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorbaArray:1.0";

    public static void insert(Any a, CommonValueRowCorba[] that) {

		// The array is written to a scratch stream and read back into the Any with its type set,
		// so the Any holds the encoded value rather than the array.
		OutputStream out = a.create_output_stream();
		a.type(type());
		CommonValueRowCorbaArrayHelper.write(out, that);
		a.read_value(out.create_input_stream(), type());
    }

    public static CommonValueRowCorba[] extract(Any a) {

    	InputStream in = a.create_input_stream();
		return CommonValueRowCorbaArrayHelper.read(in);
    }

    private static TypeCode __typeCode = null;

    synchronized public static TypeCode type() {

    	if (__typeCode == null) {

		    __typeCode = CommonValueRowCorbaHelper.type();
		    // A bound of 0 makes the sequence unbounded, which matches read and write, since both
		    // accept any length.
		    __typeCode = ORB.init().create_sequence_tc(0, __typeCode);
		    __typeCode = ORB.init().create_alias_tc(CommonValueRowCorbaArrayHelper.id(), "CommonValueRowCorbaArray", __typeCode);
    	}

    	return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static CommonValueRowCorba[] read(InputStream in) {

		CommonValueRowCorba[] _result = null;

		// The length comes from the stream, so a count of 3 yields a three-element array whose
		// rows are read in order.
		int _l_result0 = in.read_long();

		int l_result = _l_result0;
		_result = new CommonValueRowCorba[l_result];
		for (int i=0; i<_result.length; i++) {
			_result[i] = CommonValueRowCorbaHelper.read(in);
		}

		return _result;
    }

    public static void write(OutputStream out, CommonValueRowCorba[] s) {

		out.write_long(s.length);
		for(int i=0; i<s.length; i++) {
			CommonValueRowCorbaHelper.write(out, s[i]);
		}
    }
}
