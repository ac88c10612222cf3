/*
 * Lets a TopologyUpdateMethod travel as an out or inout argument by wrapping it in a Streamable;
 * all marshalling and the TypeCode come from TopologyUpdateMethodHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class TopologyUpdateMethodHolder
  implements org.omg.CORBA.portable.Streamable
{
  public TopologyUpdateMethod value = null;

  public TopologyUpdateMethodHolder ()
  {
  }

  public TopologyUpdateMethodHolder (TopologyUpdateMethod initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces the held value with the member decoded from the stream.
    value = TopologyUpdateMethodHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    TopologyUpdateMethodHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return TopologyUpdateMethodHelper.type ();
  }

}
