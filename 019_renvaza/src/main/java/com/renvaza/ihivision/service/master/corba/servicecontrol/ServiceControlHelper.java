/*
 * Converts ServiceControl object references to and from CORBA streams and Any values, and supplies
 * the interface's TypeCode and repository id. read, extract and the holder all end in narrow,
 * which returns a local ServiceControl as it is or wraps the reference's delegate in a new
 * _ServiceControlStub. The TypeCode is cached in a static field after the first type() call.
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
 * Defined at: IDL:servicecontrol/ServiceControl:1.0
 */
public abstract class ServiceControlHelper {
    public ServiceControlHelper() {
    }
    
    /**
     * Sets the Any's type, writes the reference to a stream the Any created, then reads that
     * stream back so the Any holds the marshalled value.
     */
    public static void insert(Any a, ServiceControl that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }
    
    public static ServiceControl extract(Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build only one TypeCode; every later call
     * returns the cached one.
     */
    public static synchronized TypeCode type() {
        if (__typeCode == null) {
            ORB orb = ORB.init();
            __typeCode = orb.create_interface_tc(id(), "ServiceControl");
        }
        return __typeCode;
    }

    private static String _id = "IDL:servicecontrol/ServiceControl:1.0";

    public static String id() {
        return _id;
    }

    public static ServiceControl read(InputStream in) {
        return ServiceControlHelper.narrow(in.read_Object(_ServiceControlStub.class));
    }

    public static void write(OutputStream out, ServiceControl markerInterface) {
        out.write_Object((org.omg.CORBA.Object)markerInterface);
    }

    /**
     * Null gives null, and an object that already implements ServiceControl is returned unchanged;
     * otherwise _is_a checks the repository id and a mismatch throws BAD_PARAM.
     */
    public static ServiceControl narrow(org.omg.CORBA.Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof ServiceControl) {
            return (ServiceControl)object;
        }

        if (!object._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        }

        // The new stub shares the delegate, so calls made on it reach the same object as the
        // original reference.
        Delegate delegate = ((ObjectImpl)object)._get_delegate();
        _ServiceControlStub stub = new _ServiceControlStub();
        stub._set_delegate(delegate);
        return (ServiceControl)stub;
    }

    public static ServiceControl unchecked_narrow(org.omg.CORBA.Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof ServiceControl) {
            return (ServiceControl)object;
        }

        Delegate delegate = ((ObjectImpl)object)._get_delegate();
        _ServiceControlStub stub = new _ServiceControlStub();
        stub._set_delegate(delegate);
        return (ServiceControl)stub;
    }
}
