/*
 * Carries arrays of CategoryInfo over CORBA as an unbounded sequence under its own alias TypeCode.
 * read and write handle a count and then each element, and every element goes through
 * CategoryInfoHelper. insert and extract wrap the same pair around an Any.
 */
package com.renvaza.ihivision.model.corba.export;

public abstract class CategoryInfoListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/export/CategoryInfoList:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.export.CategoryInfo[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.export.CategoryInfo[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = com.renvaza.ihivision.model.corba.export.CategoryInfoHelper.type ();
      // A sequence bound of 0 means no maximum length, and the alias then gives the sequence this
      // helper's repository id.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.export.CategoryInfoListHelper.id (), "CategoryInfoList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.export.CategoryInfo[] read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.export.CategoryInfo value[] = null;
    // For example, a stream holding 2 and then two records yields a two-element array. A count of
    // 0 yields an empty array and reads nothing more, and a negative count makes the array
    // allocation throw NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.export.CategoryInfo[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.ihivision.model.corba.export.CategoryInfoHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.export.CategoryInfo[] value)
  {
    // The count goes first, as a CORBA long, so that read can size its array before it reads any
    // element.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.ihivision.model.corba.export.CategoryInfoHelper.write (ostream, value[_i0]);
  }

}
