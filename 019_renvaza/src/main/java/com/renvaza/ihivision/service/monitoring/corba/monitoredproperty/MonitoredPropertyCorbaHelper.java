/*
 * Marshals MonitoredPropertyCorba to and from CORBA streams and Any values, and builds its
 * TypeCode once. read and write move the eleven fields in one fixed order, which must match the
 * struct members listed in type(). insert and extract wrap these same stream routines for Any.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class MonitoredPropertyCorbaHelper
{
	private static String _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoredproperty/MonitoredPropertyCorba:1.0";

	/**
	 * Writes the struct into a new output stream, then loads that stream into the Any together
	 * with the type code, so the Any carries both the marshalled fields and their type.
	 */
	public static void insert( Any a, MonitoredPropertyCorba that )
	{
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value( out.create_input_stream(), type() );
	}

	public static MonitoredPropertyCorba extract( Any a )
	{
		return read( a.create_input_stream() );
	}

	/**
	 * Cached type code. __active is true only while type() is building it, so a nested call made
	 * during construction gets a recursive type code by ID instead of recursing forever.
	 */
	private static TypeCode __typeCode = null;
	private static boolean __active = false;

	public synchronized static TypeCode type()
	{
		if( __typeCode == null )
		{
			synchronized( TypeCode.class )
			{
				if( __typeCode == null )
				{
					if( __active )
					{
						return ORB.init().create_recursive_tc( _id );
					}
					__active = true;
					// Eleven members in the same order as read and write. The first is typed
					// through the PropertyID alias over a 64-bit integer, and the rest use
					// primitive, enum or string codes directly.
					StructMember[] _members0 = new StructMember[11];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_longlong );
					_tcOf_members0 = ORB.init().create_alias_tc( PropertyIDHelper.id(),
						"PropertyID",
						_tcOf_members0 );
					_members0[0] = new StructMember( "monitoredPropertyID", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_longlong );
					_members0[1] = new StructMember( "guiContainer", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_longlong );
					_members0[2] = new StructMember( "startTime", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_longlong );
					_members0[3] = new StructMember( "stopTime", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_long );
					_members0[4] = new StructMember( "interval", _tcOf_members0, null );
					_tcOf_members0 = com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueTypeHelper.type();
					_members0[5] = new StructMember( "type", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_boolean );
					_members0[6] = new StructMember( "active", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_boolean );
					_members0[7] = new StructMember( "valid", _tcOf_members0, null );
					// A bound of 0 makes container and key unbounded wide strings, which matches
					// read_wstring and write_wstring below.
					_tcOf_members0 = ORB.init().create_wstring_tc( 0 );
					_members0[8] = new StructMember( "container", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().create_wstring_tc( 0 );
					_members0[9] = new StructMember( "key", _tcOf_members0, null );
					_tcOf_members0 = ORB.init().get_primitive_tc( TCKind.tk_boolean );
					_members0[10] = new StructMember( "numericType", _tcOf_members0, null );
					
					// The result is stored before __active is cleared, so later callers get the
					// cached value from the outer null check.
					__typeCode = ORB.init().create_struct_tc( MonitoredPropertyCorbaHelper.id(),
						"MonitoredPropertyCorba",
						_members0 );
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	/**
	 * Reads the fields in wire order into a new struct. The order here, in write and in type()
	 * must stay identical, or every field after the first mismatch is misread.
	 */
	public static MonitoredPropertyCorba read( InputStream istream )
	{
		MonitoredPropertyCorba value = new MonitoredPropertyCorba();
		value.monitoredPropertyID = istream.read_longlong();
		value.guiContainer = istream.read_longlong();
		value.startTime = istream.read_longlong();
		value.stopTime = istream.read_longlong();
		value.interval = istream.read_long();
		value.type = PropertyValueTypeHelper.read( istream );
		value.active = istream.read_boolean();
		value.valid = istream.read_boolean();
		value.container = istream.read_wstring();
		value.key = istream.read_wstring();
		value.numericType = istream.read_boolean();
		return value;
	}

	public static void write( OutputStream ostream, MonitoredPropertyCorba value )
	{
		ostream.write_longlong( value.monitoredPropertyID );
		ostream.write_longlong( value.guiContainer );
		ostream.write_longlong( value.startTime );
		ostream.write_longlong( value.stopTime );
		ostream.write_long( value.interval );
		PropertyValueTypeHelper.write( ostream, value.type );
		ostream.write_boolean( value.active );
		ostream.write_boolean( value.valid );
		ostream.write_wstring( value.container );
		ostream.write_wstring( value.key );
		ostream.write_boolean( value.numericType );
	}
}
