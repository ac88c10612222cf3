/*
 * Marshals a ServiceParameter array as a length-prefixed sequence and describes it as the
 * ServiceParameterList alias TypeCode.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ServiceParameterListHelper
{
	private static String _id = "IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceParameterList:1.0";

	public static void insert( org.omg.CORBA.Any a, ServiceParameter [] that )
	{
	        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
	        a.type (type());
	        write (out, that);
	        a.read_value (out.create_input_stream(), type());
	}

	public static ServiceParameter [] extract( org.omg.CORBA.Any a )
	{
	   return read( a.create_input_stream() );
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	public synchronized static org.omg.CORBA.TypeCode type()
	{
		if ( __typeCode == null )
		{
			__typeCode = ServiceParameterHelper.type();
			// The element TypeCode is wrapped in an unbounded sequence and then in an alias
			// carrying this helper's id.
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc( 0, __typeCode );
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc( id(), "ServiceParameterList", __typeCode );
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static ServiceParameter [] read( org.omg.CORBA.portable.InputStream istream )
	{
	        ServiceParameter value[] = null;
	        // The count comes first; 0 yields an empty array, and a negative count makes array
	        // creation throw NegativeArraySizeException.
	        int _len0 = istream.read_long();
	        value = new ServiceParameter[_len0];
	        for (int _o1 = 0;_o1 < value.length; ++_o1)
	          value[_o1] = ServiceParameterHelper.read (istream);
	        return value;
	}

	public static void write( org.omg.CORBA.portable.OutputStream ostream, ServiceParameter[] value )
	{
	        // The count is written as a CORBA long before the elements, matching read.
	        ostream.write_long(value.length);
	        for (int _i0 = 0;_i0 < value.length; ++_i0)
	          ServiceParameterHelper.write (ostream, value[_i0]);
	}
}
