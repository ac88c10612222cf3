/*
 * Converts ActionParamsIpParams to and from CORBA streams and Any values and builds its struct
 * type code. write and read walk the six fields in one fixed order (command, four wide strings,
 * protocol) and hand the two enum fields to their own Helpers. insert and extract reuse the same
 * pair, and type() describes the members in that same order so the Any and the stream agree.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

abstract public class ActionParamsIpParamsHelper {
  private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject/ActionParamsIpParams:1.0";

  public static void insert(org.omg.CORBA.Any any,
                            com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams that) {
    // Writes the struct into a scratch stream, tags the Any with the struct type, then loads the
    // encoded bytes back into the Any as its value.
    org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
    any.type(type());
    write(out, that);
    any.read_value(out.create_input_stream(), type());
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams extract(org.omg.CORBA.Any any) {
    return read(any.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the type code is being built, so a re-entrant call to type() during construction
   * gets a recursive type code by id instead of looping.
   */
  private static boolean __active = false;

  /**
   * Builds the struct type code once and caches it; the null check repeats inside the lock so a
   * second thread that waited does not rebuild it.
   */
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (__typeCode == null) {
          if (__active) {
            return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[6];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ActionParamsIpParamsCommandHelper.type();
          _members0[0] = new org.omg.CORBA.StructMember("command",
              _tcOf_members0, null);
          // A bound of 0 declares an unbounded wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[1] = new org.omg.CORBA.StructMember("ipAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[2] = new org.omg.CORBA.StructMember("netMask",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[3] = new org.omg.CORBA.StructMember("gatewayIpAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[4] = new org.omg.CORBA.StructMember("stationName",
              _tcOf_members0, null);
          _tcOf_members0 = ActionIpParamsProtocolHelper.type();
          _members0[5] = new org.omg.CORBA.StructMember("usedProtocol",
              _tcOf_members0, null);
          __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),
              "ActionParamsIpParams", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams read(org.omg.CORBA.portable.InputStream istream) {
    // Fields are read in exactly the order write emits them; reordering either method alone makes
    // decoded values land in the wrong fields.
    com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams value = new com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams();
    value.command = ActionParamsIpParamsCommandHelper.read(istream);
    value.ipAddress = istream.read_wstring();
    value.netMask = istream.read_wstring();
    value.gatewayIpAddress = istream.read_wstring();
    value.stationName = istream.read_wstring();
    value.usedProtocol = ActionIpParamsProtocolHelper.read(istream);
    return value;
  }

  public static void write(
                           org.omg.CORBA.portable.OutputStream ostream,
                           com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams value) {
    ActionParamsIpParamsCommandHelper.write(ostream, value.command);
    ostream.write_wstring(value.ipAddress);
    ostream.write_wstring(value.netMask);
    ostream.write_wstring(value.gatewayIpAddress);
    ostream.write_wstring(value.stationName);
    ActionIpParamsProtocolHelper.write(ostream, value.usedProtocol);
  }
}
