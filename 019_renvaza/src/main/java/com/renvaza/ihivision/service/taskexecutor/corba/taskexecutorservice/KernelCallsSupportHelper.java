/*
 * Moves KernelCallsSupport object references between CORBA streams and Any values, and turns plain
 * CORBA references into typed proxies. read takes an object reference off the stream and passes it
 * through narrow. narrow returns the object itself if it already implements KernelCallsSupport;
 * otherwise it puts the object's delegate into a new _KernelCallsSupportStub. The interface type
 * code is built lazily and then cached for all callers.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public abstract class KernelCallsSupportHelper {

    /**
     * narrow checks objects against this repository id through _is_a, and type() builds the type
     * code from it.
     */
    private static String _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/KernelCallsSupport:1.0";

    public static void insert(org.omg.CORBA.Any a, KernelCallsSupport that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The Any gets its type first, then read_value loads the marshalled reference from the
        // stream written just above.
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static KernelCallsSupport extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that callers racing on first use still store a single type code. The
     * no-argument ORB.init() returns the singleton ORB.
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    KernelCallsSupportHelper.id(), "KernelCallsSupport");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static KernelCallsSupport read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream
                .read_Object(_KernelCallsSupportStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            KernelCallsSupport value) {
        ostream.write_Object(value);
    }

    public static KernelCallsSupport narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof KernelCallsSupport) {
            return (KernelCallsSupport) obj;
        } else if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate();
            _KernelCallsSupportStub stub = new _KernelCallsSupportStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Works like narrow but skips the _is_a check, so any non-null reference is wrapped in a stub
     * without asking its type.
     */
    public static KernelCallsSupport unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof KernelCallsSupport) {
            return (KernelCallsSupport) obj;
        } else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate();
            _KernelCallsSupportStub stub = new _KernelCallsSupportStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
