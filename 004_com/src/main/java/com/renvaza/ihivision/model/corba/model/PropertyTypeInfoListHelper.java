/*
 * Marshals arrays of PropertyTypeInfo as a CORBA sequence: a long element count followed by each
 * element, written by PropertyTypeInfoHelper. type() wraps the struct TypeCode in an unbounded
 * sequence and names it with this list's id.
 */
package com.renvaza.ihivision.model.corba.model;

public abstract class PropertyTypeInfoListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/PropertyTypeInfoList:1.0";

  public static void insert (org.omg.CORBA.Any any, PropertyTypeInfo [] that)
  {
    org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, that);
    any.read_value (out.create_input_stream (), type ());
  }

  public static PropertyTypeInfo [] extract (org.omg.CORBA.Any any)
  {
    return read (any.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Built inside out: first the element struct, then an unbounded sequence of it, then an
      // alias carrying the list id; the result is cached after the first call.
      __typeCode = com.renvaza.ihivision.model.corba.model.PropertyTypeInfoHelper.type();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.model.PropertyTypeInfoListHelper.id (), "PropertyTypeInfoList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static PropertyTypeInfo [] read (org.omg.CORBA.portable.InputStream istream)
  {
    PropertyTypeInfo value [] = null;
    // A negative count makes the array allocation throw NegativeArraySizeException; a count of 0
    // yields an empty array.
    int length = istream.read_long ();
    value = new PropertyTypeInfo [length];
    for (int i = 0;i < value.length; ++i)
      value[i] = com.renvaza.ihivision.model.corba.model.PropertyTypeInfoHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, PropertyTypeInfo [] value)
  {
    // For example, two elements write the long 2 and then two structs of four wide strings each; a
    // null array throws NullPointerException here.
    ostream.write_long (value.length);
    for (int i = 0;i < value.length; ++i)
      com.renvaza.ihivision.model.corba.model.PropertyTypeInfoHelper.write (ostream, value[i]);
  }

}
