/*
 * Static utilities that marshal and cast TrapData references. write and read move a reference over
 * a CORBA stream, and insert and extract do the same through an Any. narrow turns a plain CORBA
 * object into a TrapData, wrapping its delegate in a _TrapDataStub when it is not one already.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public abstract class TrapDataHelper {
  private static String _id = "IDL:trapservice/TrapData:1.0";

  public static void insert(org.omg.CORBA.Any a, TrapData that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    // The reference goes into a scratch stream and is then loaded back into the Any under the
    // TrapData type code, so the Any holds both the type and the data.
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static TrapData extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built on first call from a default ORB and cached; synchronized so that concurrent first calls
   * create only one type code.
   */
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(TrapDataHelper.id(), "TrapData");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static TrapData read(org.omg.CORBA.portable.InputStream istream) {
    return narrow(istream.read_Object(_TrapDataStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, TrapData value) {
    ostream.write_Object(value);
  }

  public static TrapData narrow(org.omg.CORBA.Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof TrapData) {
      return(TrapData)obj;
    } else if (!obj._is_a(id())) {
      throw new org.omg.CORBA.BAD_PARAM();
    } else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _TrapDataStub stub = new _TrapDataStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Like narrow, but without the _is_a check, so any non-null object is wrapped in a stub whatever
   * type it claims.
   */
  public static TrapData unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof TrapData) {
      return(TrapData)obj;
    } else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _TrapDataStub stub = new _TrapDataStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
