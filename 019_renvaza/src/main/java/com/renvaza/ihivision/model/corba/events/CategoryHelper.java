/*
 * Marshals a Category as its int ordinal and supplies the enum TypeCode, which is built once and
 * then cached. insert and extract pass through write and read. read relies on Category.from_int,
 * so an ordinal outside 0 to 17 on the stream raises BAD_PARAM.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : Category
 * 
 */
public abstract class CategoryHelper
{
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/Category:1.0";

	public static void insert(org.omg.CORBA.Any a, Category that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static Category extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if (__typeCode == null) {
			// The names must appear in ordinal order, because each name's position in this array
			// is its enum value.
			__typeCode = org.omg.CORBA.ORB.init().create_enum_tc(CategoryHelper.id(),"Category",new String[]{"EC_TRAP","EC_STATUS_BETTER","EC_STATUS_WORSE","EC_ACKNOWLEDGE_DEVICE","EC_ACKNOWLEDGE_EVENT","EC_DEVICE_DISCOVERY","EC_DEVICE_MANAGED","EC_APP_INFO","EC_ALARM","EC_USER_ACTIVITY","EC_LICENSE","EC_DEVICE_REMOVED","EC_REPORTING","EC_DOMAINS","EC_SCHEDULER","EC_KERNEL_ALIVE","EC_INFLUX_DB","EC_LAST"});
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static Category read(org.omg.CORBA.portable.InputStream istream)
	{
		return Category.from_int(istream.read_long());
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream,Category value)
	{
		ostream.write_long(value.value());
	}

}
