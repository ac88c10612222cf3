/*
 * Converts between generic CORBA object references and the RemoteEventManager interface type. read
 * takes an object reference from a stream and passes it through narrow. narrow returns local
 * implementations unchanged, rejects references that fail the remote type check, and otherwise
 * wraps the reference's delegate in a new stub. unchecked_narrow does the same wrapping without
 * the type check, and type() supplies a cached interface TypeCode.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : RemoteEventManager
 * 
 */
public abstract class RemoteEventManagerHelper {

    // --------------------------------------------------------------------------------------------
    // RemoteEventManager is a IDL interface
    // --------------------------------------------------------------------------------------------
    public static void insert(org.omg.CORBA.Any any, RemoteEventManager that) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static RemoteEventManager extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "RemoteEventManager");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static RemoteEventManager read(org.omg.CORBA.portable.InputStream istream) {
        // read_Object is given the stub class so the ORB can build a proxy of that class. narrow
        // then handles null and the type check.
        return narrow(istream.read_Object(_RemoteEventManagerStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, RemoteEventManager value) {
        // value must be an org.omg.CORBA.Object, such as a stub or an activated servant's
        // reference; any other object makes the cast throw ClassCastException.
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static RemoteEventManager narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof RemoteEventManager) {
            return (RemoteEventManager) obj;
        } else if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // The new stub shares the original reference's delegate, so calls made through it
            // reach the same object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate();
            _RemoteEventManagerStub stub = new _RemoteEventManagerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a check, so no remote call is made here and a reference of the wrong type is
     * not reported at this point.
     */
    public static RemoteEventManager unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof RemoteEventManager) {
            return (RemoteEventManager) obj;
        } else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate();
            _RemoteEventManagerStub stub = new _RemoteEventManagerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0";
}
