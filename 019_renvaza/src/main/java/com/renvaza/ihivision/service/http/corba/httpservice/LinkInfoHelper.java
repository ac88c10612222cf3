/*
 * Converts LinkInfo structs to and from CDR streams and CORBA Any values, and builds the struct's
 * TypeCode on first request and then caches it. read and write handle the seven fields in one
 * fixed order, a 64-bit id followed by six wide strings, and that order also matches the member
 * list built in type(). A change to any one of the three must be made in all of them, or the sides
 * of a call will misread each other's bytes. insert and extract route a value through an Any by
 * using these same read and write methods.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class LinkInfoHelper
{
    private static String  _id = "IDL:httpservice/LinkInfo:1.0";
    /**
    * Insert link info into an Any.
    * @param a the Any
    * @param that link info
    */
    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo that)
    {
        // The value is written to a scratch stream first, and read_value then loads those bytes
        // into the Any under the struct TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,that);
        a.read_value(out.create_input_stream(),type());
    }
    /**
    * Extract link info from an Any.
    * @param a cdr data
    * @return link info value 
    */
    public static com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo extract(org.omg.CORBA.Any a)
    {
        // The Any's TypeCode is not checked here; the Any's bytes are decoded as a LinkInfo
        // whatever they hold.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
    * Type LinkInfohelper class.
    * @return struct type code, or a recursive tc while it is being built
    */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        // Once __typeCode is set, later calls skip all building and return the cached object.
        if (__typeCode == null)
        {
	    synchronized (org.omg.CORBA.TypeCode.class)
	    {
		if (__typeCode == null)
		{
		    // __active is true only while the member list below is being built, so a nested call
		    // made during that build gets a recursive TypeCode for this id instead of starting the
		    // build again.
		    if (__active)
		    {
			return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
		    }
		    __active = true;
		    // Seven members, indexed in the same order as the fields that write() puts on the
		    // wire.
		    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
		    org.omg.CORBA.TypeCode _tcOf_members0 = null;
		    // IDL long long maps to the Java long id, and create_wstring_tc(0) gives an unbounded
		    // wide string for each text field.
		    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
		    _members0[0] = new org.omg.CORBA.StructMember(
				       "id",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[1] = new org.omg.CORBA.StructMember(
				       "label",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[2] = new org.omg.CORBA.StructMember(
				       "speed",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[3] = new org.omg.CORBA.StructMember(
				       "medium",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[4] = new org.omg.CORBA.StructMember(
				       "duplex",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[5] = new org.omg.CORBA.StructMember(
				       "link",
					_tcOf_members0,
					null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[6] = new org.omg.CORBA.StructMember(
				       "operState",
					_tcOf_members0,
					null);
		    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
				  com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoHelper.id(),
				  "LinkInfo",
				  _members0);
		    __active = false;
		}
	    }
        }
        return __typeCode;
    }
    /**
    * Id LinkInfoHelper class.
    * @return id of the struct
    */
    public static String id()
    {
        return _id;
    }
    /**
    * Read Link Info helper class.
    * @param istream cdr in stream
    * @return link info 
    */
    public static com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo value = new com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo();
        // Fields must be read in exactly the order write() emits them; for example, the 8-byte id
        // comes first, then label through operState.
        value.id = istream.read_longlong();
        value.label = istream.read_wstring();
        value.speed = istream.read_wstring();
        value.medium = istream.read_wstring();
        value.duplex = istream.read_wstring();
        value.link = istream.read_wstring();
        value.operState = istream.read_wstring();
      return value;
    }
    /**
    * Write Link Info helper class.
    * @param ostream cdr out stream
    * @param value linkinfo
    */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo value)
    {
        // Mirrors read(): the id first, then the six strings in member order.
        ostream.write_longlong(value.id);
        ostream.write_wstring(value.label);
        ostream.write_wstring(value.speed);
        ostream.write_wstring(value.medium);
        ostream.write_wstring(value.duplex);
        ostream.write_wstring(value.link);
        ostream.write_wstring(value.operState);
    }

}
