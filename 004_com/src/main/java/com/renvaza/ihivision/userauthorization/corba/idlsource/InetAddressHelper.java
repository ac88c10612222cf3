/*
 * Marshals a byte array as the IDL alias `InetAddress`, an unbounded sequence of octets. `write`
 * sends a 32-bit length followed by the raw bytes, and `read` consumes the same layout. `insert`
 * and `extract` carry the value through a CORBA Any, using the same encoding and the type code
 * that `type` builds lazily.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class InetAddressHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/InetAddress:1.0";

  public static void insert(final Any a, final byte[] that)
  {
    final OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static byte[] extract(final Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The type code is built in three steps: the octet primitive, an unbounded sequence of it
      // (bound 0), then an alias that names the sequence with this helper's repository id.
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet); 
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.userauthorization.corba.idlsource.InetAddressHelper.id (),"InetAddress",__typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static byte[] read (final org.omg.CORBA.portable.InputStream istream)
  {
    byte[] value = null;
    final int _len0 = istream.read_long ();
    // A negative length can only come from a corrupt or foreign stream; it is rejected before any
    // buffer is sized, with `COMPLETED_NO`.
    if (_len0 < 0)
    {
      throw new org.omg.CORBA.MARSHAL ("Invalid sequence length: " + _len0, 0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
    }
    // The bytes are read in chunks of at most 4096, so a large length prefix does not allocate the
    // whole array before the data arrives. For example, a length of 10000 reads 4096, 4096, then
    // 1808, and a length of 0 skips the loop and returns an empty array.
    final byte[] chunk = new byte[Math.min (_len0, 4096)];
    final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream (chunk.length);
    int remaining = _len0;
    while (remaining > 0)
    {
      final int n = Math.min (remaining, chunk.length);
      istream.read_octet_array (chunk, 0, n);
      buffer.write (chunk, 0, n);
      remaining -= n;
    }
    value = buffer.toByteArray ();
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final byte[] value)
  {
    // `value` must not be null, since its length is read first; the length written here is the
    // prefix that `read` checks.
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
