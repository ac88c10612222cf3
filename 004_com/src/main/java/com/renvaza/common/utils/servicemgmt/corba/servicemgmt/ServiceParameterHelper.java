/*
 * Converts ServiceParameter to and from CORBA streams and Any values and describes it with a
 * TypeCode. read and write handle the eleven fields in one fixed order, delegating nested values
 * to ParameterValueHelper and ParameterDependencyListHelper, so sender and receiver must use the
 * same order. type() builds the struct TypeCode once and caches it; insert relies on it to tag the
 * Any.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ServiceParameterHelper
{
	private static String _id = "IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceParameter:1.0";

	public static void insert( org.omg.CORBA.Any a, ServiceParameter that )
	{
	        // Marshals into a scratch stream and then loads the Any from it, so the Any holds the
	        // encoded value together with its TypeCode.
	        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
	        a.type (type());
	        write (out, that);
	        a.read_value (out.create_input_stream(), type());
	}

	public static ServiceParameter extract( org.omg.CORBA.Any a )
	{
	   // Decodes the Any's contents in read's field order; the shown code does not compare the
	   // Any's TypeCode with type() first.
	   return read( a.create_input_stream() );
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;

	public synchronized static org.omg.CORBA.TypeCode type()
	{
		// Double-checked: the outer test skips the lock once the TypeCode is cached, and the inner
		// test stops a second build.
		if ( __typeCode == null )
		{
			synchronized( org.omg.CORBA.TypeCode.class )
			{
				if ( __typeCode == null )
				{
					// Set while the struct is being built; if a nested helper's type() calls back
					// here during that build, a recursive TypeCode naming this id is returned
					// instead of starting another build.
					if ( __active )
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc( _id );
					}
					__active = true;
					// Eleven members, one per field, in the same order read and write use; adding
					// a field means changing all three together.
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[11];
					org.omg.CORBA.TypeCode _tcOf_members = null;
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[0] = new org.omg.CORBA.StructMember( "name", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[1] = new org.omg.CORBA.StructMember( "validatorClass", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc( 0 );
					_members[2] = new org.omg.CORBA.StructMember( "label", _tcOf_members, null );
					_tcOf_members = ParameterValueHelper.type();
					_members[3] = new org.omg.CORBA.StructMember( "value", _tcOf_members, null );
					_tcOf_members = ParameterValueHelper.type();
					_members[4] = new org.omg.CORBA.StructMember( "defaultValue", _tcOf_members, null );
					_tcOf_members = ParameterValueHelper.type();
					_members[5] = new org.omg.CORBA.StructMember( "propertyValue", _tcOf_members, null );
					_tcOf_members = ParameterValueHelper.type();
					_members[6] = new org.omg.CORBA.StructMember( "cmdLineValue", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc( org.omg.CORBA.TCKind.tk_boolean );
					_members[7] = new org.omg.CORBA.StructMember( "restartRequired", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc( org.omg.CORBA.TCKind.tk_boolean );
					_members[8] = new org.omg.CORBA.StructMember( "changeable", _tcOf_members, null );
					_tcOf_members = ParameterDependencyHelper.type();
					// Dependencies are described as an unbounded sequence (bound 0) of
					// ParameterDependency wrapped in the ParameterDependencyList alias.
					_tcOf_members = org.omg.CORBA.ORB.init().create_sequence_tc( 0, _tcOf_members );
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc( ParameterDependencyListHelper.id(), "ParameterDependencyList", _tcOf_members );
					_members[9] = new org.omg.CORBA.StructMember( "dependencies", _tcOf_members, null );
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc( org.omg.CORBA.TCKind.tk_boolean );
					_members[10] = new org.omg.CORBA.StructMember( "secretValue", _tcOf_members, null );
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc( ServiceParameterHelper.id(), "ServiceParameter", _members );
					// Cleared only after __typeCode is stored, so later calls take the cached
					// path.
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

	public static ServiceParameter read( org.omg.CORBA.portable.InputStream istream )
	{
	        // Each field is read in the order write emits it; a mismatch would misalign every
	        // following field.
	        ServiceParameter value = new ServiceParameter();
	        value.name = istream.read_wstring();
	        value.validatorClass = istream.read_wstring();
	        value.label = istream.read_wstring();
	        value.value = ParameterValueHelper.read(istream);
	        value.defaultValue = ParameterValueHelper.read(istream);
	        value.propertyValue = ParameterValueHelper.read(istream);
	        value.cmdLineValue = ParameterValueHelper.read(istream);
	        value.restartRequired = istream.read_boolean();
	        value.changeable = istream.read_boolean();
	        value.dependencies = ParameterDependencyListHelper.read (istream);
	        value.secretValue = istream.read_boolean();
	        return value;
	}

	public static void write( org.omg.CORBA.portable.OutputStream ostream, ServiceParameter value )
	{
	        ostream.write_wstring(value.name);
	        ostream.write_wstring(value.validatorClass);
	        ostream.write_wstring(value.label);
	        ParameterValueHelper.write(ostream, value.value);
	        ParameterValueHelper.write(ostream, value.defaultValue);
	        ParameterValueHelper.write(ostream, value.propertyValue);
	        ParameterValueHelper.write(ostream, value.cmdLineValue);
	        ostream.write_boolean(value.restartRequired);
	        ostream.write_boolean(value.changeable);
	        ParameterDependencyListHelper.write (ostream, value.dependencies);
	        ostream.write_boolean(value.secretValue);
	}
}
