/*
 * Marshals ClosestPropertyValueInfo over CORBA and builds its struct TypeCode once;
 * ClosestPropertyValueInfoListHelper reuses that TypeCode for its list elements. read and write
 * move the fields as two 64-bit longs and a boolean, in the same order as the TypeCode members.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.IDHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

/**
 * @brief Helper class for: ClosestPropertyValueInfo
 */
abstract public class ClosestPropertyValueInfoHelper
{

     /**
     * @brief Insert method
     *       puts the value into an Any
     */
	public static void insert(Any any, ClosestPropertyValueInfo s) 	{
		// The Any's own output stream is filled first and then fed back through read_value, so the
		// Any ends up holding the encoded struct tagged with type().
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}


	/**
	 * @brief Get Extract function 
     *       get Any value for ClosestPropertyValueInfo
     *@return ClosestPropertyValueInfo  
     */
	public static ClosestPropertyValueInfo extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;
	private static boolean __active = false;


	/**
	 * @brief Get Type method
	 *  
     * @return TypeCode  
     */
	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// True only during the build below, so a nested call made while the members
					// are being constructed returns a recursive TypeCode for this id.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember []_members = new StructMember[3];
					TypeCode _tcOf_members = null;
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					// propertyID is typed as the ID alias over a 64-bit long, while timestamp
					// stays a bare long long; an alias adds a name but no wire bytes, so both
					// encode as eight bytes.
					_tcOf_members = ORB.init().create_alias_tc(IDHelper.id(),"ID",_tcOf_members);
					_members[0] = new StructMember("propertyID",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members[1] = new StructMember("timestamp",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[2] = new StructMember("lookForward",_tcOf_members,null);
					__typeCode = ORB.init().create_struct_tc(id(),"ClosestPropertyValueInfo",_members);
					// Cleared once __typeCode is set, so later calls take the cached value through
					// the outer null check.
					__active = false;
				}
			}
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ClosestPropertyValueInfo:1.0";


	/**
	 *    
     * @return id  
     */
	public static String id()	 {
		return _id;
	}


	/**
	 * @brief read stream
     * @return ClosestPropertyValueInfo  
     */
	public static ClosestPropertyValueInfo read(org.omg.CORBA.portable.InputStream istream)	 {
		ClosestPropertyValueInfo value = new ClosestPropertyValueInfo();
		// Read order mirrors write: propertyID, then timestamp, then lookForward.
		value.propertyID = istream.read_longlong();
		value.timestamp = istream.read_longlong();
		value.lookForward = istream.read_boolean();
		return value;
	}


    /**
     * @brief write stream
     */  
	public static void write(org.omg.CORBA.portable.OutputStream ostream, ClosestPropertyValueInfo value) 	{
		ostream.write_longlong(value.propertyID);
		ostream.write_longlong(value.timestamp);
		ostream.write_boolean(value.lookForward);
	}


}
