package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * helper stub class for the model data handler
 * 
 * 
 */
public abstract class ModelDataHandlerHelper {
    
    /** model data httpservice interface id */
    private static String _id = "IDL:httpservice/ModelDataHandler:1.0";

    /**
     * @param a the any object
     * @param that the object to add to the ony
     */
    public static void insert(org.omg.CORBA.Any a, ModelDataHandler that) {
        // Marshals the reference and reads it back into the Any, which then carries the interface
        // type code.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * @param a a given any object
     * @return the model data object got from any 
     */
    public static ModelDataHandler extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode typeCode = null;

    /**
     * @return get the action type
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        // Created once on first use; the method lock keeps two threads from building it at the
        // same time.
        if (typeCode == null) {
            typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "ModelDataHandler");
        }
        return typeCode;
    }

    /**
     * @return the model data http interface id
     */
    public static String id() {
        return _id;
    }

    /**
     * @param istream the incoming data stream
     * @return the retrieved model data handler object
     */
    public static ModelDataHandler read(org.omg.CORBA.portable.InputStream istream) {
        // Unmarshalled as _ModelDataHandlerStub and then narrowed, which may make a remote _is_a
        // call.
        return narrow(istream.read_Object (_ModelDataHandlerStub.class));
    }

    /**
     * @param ostream the outgoing stream
     * @param value the model data handler object to write to the stream
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, ModelDataHandler value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * @param obj the corba object
     * @return  the model data handler stub
     */
    public static ModelDataHandler narrow(org.omg.CORBA.Object obj) {
        // null stays null, and a local object already implementing ModelDataHandler is returned
        // unchanged; a remote reference failing _is_a causes BAD_PARAM.
        if (obj == null)
            return null;
        else if (obj instanceof ModelDataHandler)
            return (ModelDataHandler)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The new stub shares the existing delegate, so it talks to the same remote object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)
                    ._get_delegate();
            _ModelDataHandlerStub stub = new _ModelDataHandlerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * @param obj a corba stub
     * @return a unchecks narrowtype of the object
     */
    public static ModelDataHandler unchecked_narrow(org.omg.CORBA.Object obj) {
        // Skips the _is_a check and so any remote call; a reference of another type fails only
        // when an operation is used.
        if (obj == null)
            return null;
        else if (obj instanceof ModelDataHandler)
            return (ModelDataHandler)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)
                    ._get_delegate();
            _ModelDataHandlerStub stub = new _ModelDataHandlerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }
}
