/*
 * Converts ConfigurationCategoryProperty to and from CORBA streams and Any values and builds its
 * struct TypeCode. write emits the fifteen fields in a fixed order and read consumes them in that
 * same order, so the two methods and the member list in type() must change together. insert and
 * extract wrap these stream methods around an Any. type() builds its TypeCode once and caches it
 * in a static field shared by every caller.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ConfigurationCategoryPropertyHelper
{

	// repository id
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConfigurationCategoryProperty:1.0";

	// insert method
	public static void insert(Any a, ConfigurationCategoryProperty that)
	{
		// Marshals the struct into the Any's own buffer and then has the Any load that encoding
		// under the struct TypeCode, so the Any keeps the values as of this call, not a reference
		// to that.
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	// extract method
	public static ConfigurationCategoryProperty extract(Any a)
	{
		// Decodes straight from the Any's content without checking its TypeCode, so the Any must
		// actually hold this struct.
		return read(a.create_input_stream());
	}

	// static type code
	private static TypeCode __typeCode = null;
	/**
	 * True only while the member list is being built, so a reentrant type() call gets a recursive
	 * TypeCode instead of looping.
	 */
	private static boolean __active = false;

	public static synchronized TypeCode type()
	{
		if (__typeCode == null)
		{
			synchronized (TypeCode.class)
			{
				if (__typeCode == null)
				{
					// With both locks held, a call that finds __active set can only come from the
					// same thread, during a nested member's type() lookup.
					if (__active)
					{
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members0 = new StructMember[15];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ObjectInfoHelper.type();
					_members0[0] = new StructMember("objectInfo", _tcOf_members0, null);
					_tcOf_members0 = ObjectInfoHelper.type();
					_members0[1] = new StructMember("parentObjectInfo", _tcOf_members0, null);
					// tk_long is the 32-bit IDL long, which matches the Java int that read() and
					// write() use for category.
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[2] = new StructMember("category", _tcOf_members0, null);
					// A bound of 0 makes the wide string unbounded; every string member in this
					// struct uses that form.
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[3] = new StructMember("device", _tcOf_members0, null);
					_tcOf_members0 = DeviceInfoHelper.type();
					_members0[4] = new StructMember("deviceInfo", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[5] = new StructMember("propertyname", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[6] = new StructMember("propertylabel", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[7] = new StructMember("description", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[8] = new StructMember("value", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[9] = new StructMember("pollingActive", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[10] = new StructMember("portId", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[11] = new StructMember("moduleId", _tcOf_members0, null);
					_tcOf_members0 = ConfigurationCategoryInfoHelper.type();
					// Wraps the element TypeCode in an unbounded sequence, matching the
					// count-prefixed arrays that read() and write() handle.
					_tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
					_members0[12] = new StructMember("portPropertyList", _tcOf_members0, null);
					_tcOf_members0 = ConfigurationCategoryInfoHelper.type();
					_tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
					_members0[13] = new StructMember("modulePropertyList", _tcOf_members0, null);
					_tcOf_members0 = ConfigurationCategoryInfoHelper.type();
					_tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
					_members0[14] = new StructMember("devicePropertyList", _tcOf_members0, null);
					// Members are listed in the same order in which the fields are streamed;
					// reordering either side breaks decoding of this type.
					__typeCode = ORB.init().create_struct_tc(id(), "ConfigurationCategoryProperty", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	// id method
	public static String id()
	{
		return _id;
	}

	// read method
	public static ConfigurationCategoryProperty read(InputStream istream)
	{
		ConfigurationCategoryProperty value = new ConfigurationCategoryProperty();
		value.objectInfo = ObjectInfoHelper.read(istream);
		value.parentObjectInfo = ObjectInfoHelper.read(istream);
		value.category = (int) istream.read_long();
		value.device = istream.read_wstring();
		value.deviceInfo = DeviceInfoHelper.read(istream);
		value.propertyname = istream.read_wstring();
		value.propertylabel = istream.read_wstring();
		value.description = istream.read_wstring();
		value.value = istream.read_wstring();
		value.pollingActive = istream.read_boolean();
		value.portId = istream.read_wstring();
		value.moduleId = istream.read_wstring();

		// The element count sizes the array, so a count of 3 leads to three
		// ConfigurationCategoryInfo reads, and a negative count makes the allocation throw
		// NegativeArraySizeException.
		int _len0 = istream.read_long();
		value.portPropertyList = new ConfigurationCategoryInfo[_len0];
		for (int _o0 = 0; _o0 < value.portPropertyList.length; ++_o0)
		{
			value.portPropertyList[_o0] = ConfigurationCategoryInfoHelper.read(istream);
		}

		_len0 = istream.read_long();
		value.modulePropertyList = new ConfigurationCategoryInfo[_len0];
		for (int _o1 = 0; _o1 < value.modulePropertyList.length; ++_o1)
		{
			value.modulePropertyList[_o1] = ConfigurationCategoryInfoHelper.read(istream);
		}

		_len0 = istream.read_long();
		value.devicePropertyList = new ConfigurationCategoryInfo[_len0];
		for (int _o2 = 0; _o2 < value.devicePropertyList.length; ++_o2)
		{
			value.devicePropertyList[_o2] = ConfigurationCategoryInfoHelper.read(istream);
		}

		return value;
	}

	// write method
	public static void write(OutputStream ostream, ConfigurationCategoryProperty value)
	{
		// Fields go out in exactly the order that read() consumes them.
		ObjectInfoHelper.write(ostream, value.objectInfo);
		ObjectInfoHelper.write(ostream, value.parentObjectInfo);
		ostream.write_long(value.category);
		ostream.write_wstring(value.device);
		DeviceInfoHelper.write(ostream, value.deviceInfo);
		ostream.write_wstring(value.propertyname);
		ostream.write_wstring(value.propertylabel);
		ostream.write_wstring(value.description);
		ostream.write_wstring(value.value);
		ostream.write_boolean(value.pollingActive);
		ostream.write_wstring(value.portId);
		ostream.write_wstring(value.moduleId);
		// An empty list writes a count of 0 and no elements.
		ostream.write_long(value.portPropertyList.length);
		for (int _i0 = 0; _i0 < value.portPropertyList.length; ++_i0)
		{
			ConfigurationCategoryInfoHelper.write(ostream, value.portPropertyList[_i0]);
		}

		ostream.write_long(value.modulePropertyList.length);
		for (int _i1 = 0; _i1 < value.modulePropertyList.length; ++_i1)
		{
			ConfigurationCategoryInfoHelper.write(ostream, value.modulePropertyList[_i1]);
		}

		ostream.write_long(value.devicePropertyList.length);
		for (int _i2 = 0; _i2 < value.devicePropertyList.length; ++_i2)
		{
			ConfigurationCategoryInfoHelper.write(ostream, value.devicePropertyList[_i2]);
		}

	}

} // class ConfigurationCategoryPropertyHelper
