/*
 * Static utilities that marshal and cast TrapService references. write and read move a reference
 * over a CORBA stream, and insert and extract wrap it in an Any. narrow checks the repository id
 * before wrapping a foreign reference's delegate in a _TrapServiceStub.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public abstract class TrapServiceHelper {
  private static String _id = "IDL:trapservice/TrapService:1.0";

  public static void insert(org.omg.CORBA.Any a, TrapService that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // The value is written to a scratch stream, then loaded back into the Any under the
    // TrapService type code, so the Any carries both type and data.
    a.read_value(out.create_input_stream(), type());
  }

  public static TrapService extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Created on first call from a default ORB and cached; synchronized so this lazy setup runs only
   * once.
   */
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(TrapServiceHelper.id(), "TrapService");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static TrapService read(org.omg.CORBA.portable.InputStream istream) {
    return narrow(istream.read_Object(_TrapServiceStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, TrapService value) {
    ostream.write_Object(value);
  }

  public static TrapService narrow(org.omg.CORBA.Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof TrapService) {
      return(TrapService)obj;
    } else if (!obj._is_a(id())) {
      throw new org.omg.CORBA.BAD_PARAM();
    } else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _TrapServiceStub stub = new _TrapServiceStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a check that narrow performs, so any non-null object is wrapped in a stub
   * whatever type it claims.
   */
  public static TrapService unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof TrapService) {
      return(TrapService)obj;
    } else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _TrapServiceStub stub = new _TrapServiceStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
