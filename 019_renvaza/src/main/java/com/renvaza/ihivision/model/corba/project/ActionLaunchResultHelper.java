/*
 * Converts ActionLaunchResult to and from CORBA streams and Any values, and supplies its TypeCode
 * and repository id. read and write walk the six fields in one fixed order. That order must match
 * both the struct members built in type() and the peer's layout, so all three change together.
 * insert marshals through a scratch stream, and type() builds the TypeCode once and then caches
 * it.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class ActionLaunchResultHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ActionLaunchResult:1.0";

  public static void insert (org.omg.CORBA.Any a, ActionLaunchResult that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The written bytes become the Any's contents only through read_value, because writing to out
    // alone does not fill the Any.
    a.read_value (out.create_input_stream (), type ());
  }

  public static ActionLaunchResult extract (org.omg.CORBA.Any a)
  {
    // Decodes the Any's stream with this struct's field layout through read.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Double-checked lazy build. The method locks this helper class, and the inner block also locks
   * TypeCode.class, the same lock the other helpers' type() use.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // __active is true only while the build below runs. A reentrant call in that window gets
          // a recursive reference by id instead of rebuilding forever.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember [] _members0 = new org.omg.CORBA.StructMember [6];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 means an unbounded wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "actionName",
            _tcOf_members0,
            null);
          // tk_long is a 32-bit integer, matching the Java int fields exitCode and launchId.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new org.omg.CORBA.StructMember (
            "isRunning",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "exitCode",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "stdout",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "stderr",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "launchId",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ActionLaunchResultHelper.id (), "ActionLaunchResult", _members0);
          // Clears the guard once the TypeCode is cached, so later calls take the fast path.
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ActionLaunchResult read (org.omg.CORBA.portable.InputStream istream)
  {
    ActionLaunchResult value = new ActionLaunchResult ();
    // Reads follow exactly the order write emits. Swapping any two reads would shift every later
    // field and garble the struct.
    value.actionName = istream.read_wstring ();
    value.isRunning = istream.read_boolean ();
    value.exitCode = istream.read_long ();
    value.stdout = istream.read_wstring ();
    value.stderr = istream.read_wstring ();
    value.launchId = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ActionLaunchResult value)
  {
    ostream.write_wstring (value.actionName);
    ostream.write_boolean (value.isRunning);
    ostream.write_long (value.exitCode);
    ostream.write_wstring (value.stdout);
    ostream.write_wstring (value.stderr);
    ostream.write_long (value.launchId);
  }

}
