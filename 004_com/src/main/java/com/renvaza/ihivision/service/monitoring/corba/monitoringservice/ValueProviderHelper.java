/*
 * Converts between ValueProvider references and the CORBA forms they travel in: Any values,
 * marshalling streams and plain object references. insert and extract go through write and read,
 * and read turns the incoming reference into a ValueProvider through narrow. The TypeCode is built
 * once from the repository id and cached in a static field that all callers share.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

abstract public class ValueProviderHelper
{
  public static void insert(org.omg.CORBA.Any a, ValueProvider that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    // The Any's type is set first. The value is then loaded by writing the reference to a fresh
    // stream and reading it back into the Any under the same TypeCode.
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static ValueProvider extract(final org.omg.CORBA.Any a)
  {
    return read(a.create_input_stream());
  }

  /**
   * Built lazily by type(). Because type() is synchronized on the class, concurrent first calls
   * create it only once.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static String _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0";

  public static synchronized org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      // ORB.init() with no arguments returns the singleton ORB, which is enough for building
      // TypeCodes.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(ValueProviderHelper.id(), "ValueProvider");
    }
    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static ValueProvider read(final org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object is given the stub class so the ORB can build a _ValueProviderStub. narrow then
    // returns that stub unchanged, because it already implements ValueProvider.
    return narrow(istream.read_Object(_ValueProviderStub.class));
  }

  public static void write(final org.omg.CORBA.portable.OutputStream ostream, final ValueProvider value)
  {
    ostream.write_Object(value);
  }

  /**
   * Narrows the given <code>org.omg.CORBA.Object</code> reference to
   * <code>ValueProvider</code>.
   */
  public static ValueProvider narrow(org.omg.CORBA.Object that)
  {
    if (that == null)
    {
      return null;
    }

    // A local servant or an existing stub is returned as is, with no remote check.
    if (that instanceof ValueProvider)
    {
      return(ValueProvider)that;
    }

    // _is_a checks that the object supports the ValueProvider repository id. A negative answer
    // ends in BAD_PARAM.
    if (!that._is_a(id()))
    {
      throw new org.omg.CORBA.BAD_PARAM();
    }

    // The new stub shares the delegate, so both references reach the same remote object.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)that)._get_delegate();
    _ValueProviderStub stub = new _ValueProviderStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Narrows the given <code>org.omg.CORBA.Object</code> reference to
   * <code>ValueProvider</code>, without checking first.
   */
  public static ValueProvider unchecked_narrow(org.omg.CORBA.Object that)
  {
    if (that == null)
    {
      return null;
    }

    if (that instanceof ValueProvider)
    {
      return(ValueProvider)that;
    }

    // Unlike narrow, this makes no _is_a check before wrapping the delegate.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)that)._get_delegate();
    _ValueProviderStub stub = new _ValueProviderStub();
    stub._set_delegate(delegate);
    return stub;
  }
}
