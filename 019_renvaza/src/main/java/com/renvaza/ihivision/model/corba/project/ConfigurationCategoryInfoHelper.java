/*
 * Converts ConfigurationCategoryInfo to and from CORBA streams and Any values, and supplies its
 * TypeCode and repository id. The struct begins with a nested ObjectInfo, so read, write and
 * type() all delegate that first member to ObjectInfoHelper before handling the seven flat fields.
 * The field order in read, in write and in the members built in type() must stay the same. insert
 * marshals through a scratch stream, and type() builds the TypeCode once under locks and then
 * caches it.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class ConfigurationCategoryInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ConfigurationCategoryInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigurationCategoryInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Loads the written bytes into the Any as its value under the struct TypeCode. Without this
    // step the Any would carry only the type.
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigurationCategoryInfo extract (org.omg.CORBA.Any a)
  {
    // Decodes the Any's stream with this struct's layout, starting with the nested ObjectInfo.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Locks this helper class and then TypeCode.class, the same order used by
   * ActionLaunchResultHelper.type, so two helpers building at once take the shared lock in the
   * same sequence.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // __active guards against reentry during the build. The static synchronized method lets
          // the same thread enter again, for example through a nested helper, and that call gets a
          // recursive reference by id.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember [] _members0 = new org.omg.CORBA.StructMember [8];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // The first member's TypeCode comes from ObjectInfoHelper. If building it called back
          // into this method on the same thread, the __active guard above would hand back the
          // recursive reference.
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "objectInfo",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          // A bound of 0 marks each wide string member as unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "device",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "propertyname",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "propertylabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[6] = new org.omg.CORBA.StructMember (
            "pollingActive",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "description",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ConfigurationCategoryInfoHelper.id (), "ConfigurationCategoryInfo", _members0);
          // Resetting the guard after caching means only a call made during construction ever sees
          // __active as true.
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

  public static ConfigurationCategoryInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigurationCategoryInfo value = new ConfigurationCategoryInfo ();
    // ObjectInfoHelper consumes all of the nested struct's bytes first, so category is read from
    // where that struct ends.
    value.objectInfo = ObjectInfoHelper.read (istream);
    value.category = istream.read_long ();
    value.device = istream.read_wstring ();
    value.propertyname = istream.read_wstring ();
    value.propertylabel = istream.read_wstring ();
    value.value = istream.read_wstring ();
    // The boolean sits between the value and description strings. Both sides must keep this exact
    // position or description is misread.
    value.pollingActive = istream.read_boolean ();
    value.description = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigurationCategoryInfo value)
  {
    // Writes mirror read one for one: the nested struct first, then category, the four strings,
    // the flag and description.
    ObjectInfoHelper.write (ostream, value.objectInfo);
    ostream.write_long (value.category);
    ostream.write_wstring (value.device);
    ostream.write_wstring (value.propertyname);
    ostream.write_wstring (value.propertylabel);
    ostream.write_wstring (value.value);
    ostream.write_boolean (value.pollingActive);
    ostream.write_wstring (value.description);
  }

}
