/*
 * Converts TestCallback object references to and from CORBA streams and Any values, and supplies
 * the interface's TypeCode and repository id. Reading goes through narrow, which returns a local
 * TestCallback as it is or wraps the reference's delegate in a new _TestCallbackStub.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Defined at: IDL:servicecontrol/TestCallback:1.0
 */
public abstract class TestCallbackHelper {
    public TestCallbackHelper() {
    }
    
    /**
     * Sets the Any's type, writes the reference to a stream the Any created, then reads that
     * stream back so the Any holds the value.
     */
    public static void insert(Any a, TestCallback that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }
    
    public static TestCallback extract(Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Built once under the class lock and cached, so every later call returns the same TypeCode.
     */
    public static synchronized TypeCode type() {
        if (__typeCode == null) {
            ORB orb = ORB.init();
            __typeCode = orb.create_interface_tc(id(), "TestCallback");
        }
        return __typeCode;
    }

    private static String _id = "IDL:servicecontrol/TestCallback:1.0";

    public static String id() {
        return _id;
    }

    public static TestCallback read(InputStream in) {
        return TestCallbackHelper.narrow(in.read_Object(_TestCallbackStub.class));
    }

    public static void write(OutputStream out, TestCallback markerInterface) {
        out.write_Object((org.omg.CORBA.Object)markerInterface);
    }

    public static TestCallback narrow(org.omg.CORBA.Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof TestCallback) {
            return (TestCallback)object;
        }

        // _is_a asks whether the object supports this repository id, and a mismatch throws
        // BAD_PARAM.
        if (!object._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        }

        // The stub shares the delegate, so it addresses the same object as the original reference.
        Delegate delegate = ((ObjectImpl)object)._get_delegate();
        _TestCallbackStub stub = new _TestCallbackStub();
        stub._set_delegate(delegate);
        return (TestCallback)stub;
    }

    /**
     * Works like narrow but skips the _is_a check.
     */
    public static TestCallback unchecked_narrow(org.omg.CORBA.Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof TestCallback) {
            return (TestCallback)object;
        }

        Delegate delegate = ((ObjectImpl)object)._get_delegate();
        _TestCallbackStub stub = new _TestCallbackStub();
        stub._set_delegate(delegate);
        return (TestCallback)stub;
    }
}
