/*
 * Converts references to the ConfigPerformerServiceCorba interface. write sends an object
 * reference, and read takes one from the stream, naming _ConfigPerformerServiceCorbaStub as the
 * expected class, then passes it through narrow. narrow returns null for null and returns objects
 * that already implement the interface unchanged. Any other reference is checked with _is_a
 * against the id and its delegate is wrapped in a new stub; unchecked_narrow skips that check.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0
 */
public abstract class ConfigPerformerServiceCorbaHelper {

    private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0";

    public static void insert(Any a, ConfigPerformerServiceCorba that) {

		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
    }

    public static ConfigPerformerServiceCorba extract(Any a) {

    	InputStream in = a.create_input_stream();
		return read(in);
    }

    private static TypeCode __typeCode = null;

    synchronized public static TypeCode type() {

    	if (__typeCode == null) {

		    // The interface TypeCode carries only the repository id and the name, and it is
		    // created on the first call.
		    __typeCode = ORB.init().create_interface_tc(ConfigPerformerServiceCorbaHelper.id(), "ConfigPerformerServiceCorba");
    	}

    	return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ConfigPerformerServiceCorba read(InputStream in) {

		return ConfigPerformerServiceCorbaHelper.narrow(in.read_Object(_ConfigPerformerServiceCorbaStub.class));
    }

    public static void write(OutputStream out, ConfigPerformerServiceCorba s) {

		out.write_Object(s);
    }

    public static ConfigPerformerServiceCorba narrow(org.omg.CORBA.Object that) {

		if (that == null) {
		    return null;
		}
		else if (that instanceof com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba) {
	    	return (com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba) that;
		}
		else if (!that._is_a(id())) {
		    // A reference that does not report this id is rejected with BAD_PARAM.
		    throw new BAD_PARAM();
		}

		// The cast expects an ObjectImpl, and the new stub shares its delegate, so calls on the
		// stub reach the same object.
		Delegate dlg = ((org.omg.CORBA.portable.ObjectImpl) that)._get_delegate();
		_ConfigPerformerServiceCorbaStub stub = new _ConfigPerformerServiceCorbaStub();
		stub._set_delegate(dlg);
		return stub;
    }

    public static ConfigPerformerServiceCorba unchecked_narrow(org.omg.CORBA.Object that) {

		if (that == null) {
		    return null;
		}
		else if (that instanceof com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba) {
	    	return (com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba) that;
		}

		// Unlike narrow, no _is_a call is made here, so the stub is built without checking the
		// reference's type.
		Delegate dlg = ((org.omg.CORBA.portable.ObjectImpl) that)._get_delegate();
		_ConfigPerformerServiceCorbaStub stub = new _ConfigPerformerServiceCorbaStub();
		stub._set_delegate(dlg);
		return stub;
    }
}
