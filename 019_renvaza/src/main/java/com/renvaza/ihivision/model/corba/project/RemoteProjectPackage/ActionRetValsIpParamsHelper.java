/*
 * Converts ActionRetValsIpParams to and from CORBA streams and Any values and builds its struct
 * type code. write emits the seventeen fields in a fixed sequence: a boolean, seven wide strings,
 * six booleans, the protocol enum via its own Helper, then two booleans. read consumes them in
 * exactly that sequence. type() lists the members in the same order with matching kinds, so a peer
 * decoding through the type code sees the same layout, and insert and extract reuse write and
 * read.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

abstract public class ActionRetValsIpParamsHelper {
  private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject/ActionRetValsIpParams:1.0";

  public static void insert(org.omg.CORBA.Any any,
                            com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams that) {
    // Encodes into a scratch output stream created by the Any, sets the Any's type, then reads the
    // encoded bytes back in as the Any's value.
    org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
    any.type(type());
    write(out, that);
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Decodes directly from the Any's input stream, using the same field sequence as read.
   */
  public static com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams extract(org.omg.CORBA.Any any) {
    return read(any.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Guards against re-entry: if building a member type code calls back into type() before the
   * cache is set, the nested call returns a recursive type code that refers to this struct by id.
   */
  private static boolean __active = false;

  /**
   * Lazily builds and caches the type code; the method lock on the Helper class, the inner lock on
   * TypeCode.class and the repeated null check mean a caller that waited finds the cache filled
   * and returns the cached object.
   */
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (__typeCode == null) {
          if (__active) {
            return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
          }
          __active = true;
          // Seventeen slots, one per field, filled in read and write order; the array length and
          // the indexes must change together with any added field.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[17];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Each member's type code is created through the argument-less ORB.init() singleton,
          // which serves here as a type code factory.
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember("success",
              _tcOf_members0, null);
          // A bound of 0 means the wide string has no length limit.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[1] = new org.omg.CORBA.StructMember("macAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[2] = new org.omg.CORBA.StructMember("ipAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[3] = new org.omg.CORBA.StructMember("netMask",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[4] = new org.omg.CORBA.StructMember("gatewayIpAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[5] = new org.omg.CORBA.StructMember("stationName",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[6] = new org.omg.CORBA.StructMember("productName",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[7] = new org.omg.CORBA.StructMember("vendorName",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[8] = new org.omg.CORBA.StructMember("writabe",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[9] = new org.omg.CORBA.StructMember("ipAddrChanged",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[10] = new org.omg.CORBA.StructMember("errorStationName",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[11] = new org.omg.CORBA.StructMember("errorIpAddress",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[12] = new org.omg.CORBA.StructMember("errorNetMask",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[13] = new org.omg.CORBA.StructMember(
              "errorGatewayIpAddress", _tcOf_members0, null);
          _tcOf_members0 = ActionIpParamsProtocolHelper.type();
          _members0[14] = new org.omg.CORBA.StructMember("usedProtocol",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[15] = new org.omg.CORBA.StructMember("routerModeEagle",
              _tcOf_members0, null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(
              org.omg.CORBA.TCKind.tk_boolean);
          _members0[16] = new org.omg.CORBA.StructMember("routerMode",
              _tcOf_members0, null);
          // Uses id() so the struct's repository id matches the one the recursive placeholder
          // refers to.
          __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),
              "ActionRetValsIpParams", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams read(org.omg.CORBA.portable.InputStream istream) {
    // Starts from a default instance and overwrites every field in stream order, so the sequence
    // must match write exactly or values land in the wrong fields.
    com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams value = new com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams();
    value.success = istream.read_boolean();
    value.macAddress = istream.read_wstring();
    value.ipAddress = istream.read_wstring();
    value.netMask = istream.read_wstring();
    value.gatewayIpAddress = istream.read_wstring();
    value.stationName = istream.read_wstring();
    value.productName = istream.read_wstring();
    value.vendorName = istream.read_wstring();
    value.writabe = istream.read_boolean();
    value.ipAddrChanged = istream.read_boolean();
    value.errorStationName = istream.read_boolean();
    value.errorIpAddress = istream.read_boolean();
    value.errorNetMask = istream.read_boolean();
    value.errorGatewayIpAddress = istream.read_boolean();
    // The enum is decoded by its own Helper between the boolean groups, which keeps its position
    // fixed at index 14 of the type code.
    value.usedProtocol = ActionIpParamsProtocolHelper.read(istream);
    value.routerModeEagle = istream.read_boolean();
    value.routerMode = istream.read_boolean();
    return value;
  }

  public static void write(
                           org.omg.CORBA.portable.OutputStream ostream,
                           com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams value) {
    // Write order mirrors read: changing, adding or removing a field requires the same edit in
    // read, in type() and at the peer.
    ostream.write_boolean(value.success);
    ostream.write_wstring(value.macAddress);
    ostream.write_wstring(value.ipAddress);
    ostream.write_wstring(value.netMask);
    ostream.write_wstring(value.gatewayIpAddress);
    ostream.write_wstring(value.stationName);
    ostream.write_wstring(value.productName);
    ostream.write_wstring(value.vendorName);
    ostream.write_boolean(value.writabe);
    ostream.write_boolean(value.ipAddrChanged);
    ostream.write_boolean(value.errorStationName);
    ostream.write_boolean(value.errorIpAddress);
    ostream.write_boolean(value.errorNetMask);
    ostream.write_boolean(value.errorGatewayIpAddress);
    ActionIpParamsProtocolHelper.write(ostream, value.usedProtocol);
    ostream.write_boolean(value.routerModeEagle);
    ostream.write_boolean(value.routerMode);
  }
}
