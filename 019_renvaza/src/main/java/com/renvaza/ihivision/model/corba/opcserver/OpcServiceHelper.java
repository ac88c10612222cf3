/*
 * Converts between generic CORBA object references and the OpcService type. read takes a reference
 * off a stream and narrows it, and write puts the reference on the stream. insert and extract
 * route Any values through these two methods, and type() caches an interface type code built from
 * the repository id.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class OpcServiceHelper {
    private static String _id = "IDL:opcserver/OpcService:1.0";

    public static void insert( Any a, OpcService that ) {
        OutputStream out = a.create_output_stream();
        a.type( type() );
        write( out, that );
        a.read_value( out.create_input_stream(), type() );
    }

    public static OpcService extract( Any a ) {
        return read( a.create_input_stream() );
    }

    private static TypeCode typeCode = null;
    /**
     * Synchronized so that only one thread builds and stores the cached type code.
     */
    public static synchronized TypeCode type() {
        if (typeCode == null) {
            typeCode = ORB.init().create_interface_tc( id(), "OpcService" );
        }
        return typeCode;
    }

    public static String id() {
        return _id;
    }

    public static OpcService read( InputStream istream ) {
        return narrow( istream.read_Object( _OpcServiceStub.class ) );
    }

    public static void write( OutputStream ostream, OpcService value ) {
        ostream.write_Object( value );
    }

    /**
     * Returns null for null, and returns the object itself if it already implements OpcService.
     * Otherwise it asks the object whether it supports this repository id, throws BAD_PARAM if it
     * does not, and wraps the object's delegate in a new stub that forwards calls.
     */
    public static OpcService narrow( org.omg.CORBA.Object obj ) {
        if( obj == null ) {
            return null;
        } else if( obj instanceof OpcService ) {
            return (OpcService)obj;
        } else if( !obj._is_a( id() ) ) {
            throw new BAD_PARAM();
        } else {
            Delegate delegate = ( (ObjectImpl)obj )._get_delegate();
            _OpcServiceStub stub = new _OpcServiceStub();
            stub._set_delegate( delegate );
            return stub;
        }
    }

    /**
     * Works like narrow but skips the repository id check, so the type is not confirmed before the
     * delegate is wrapped.
     */
    public static OpcService unchecked_narrow( org.omg.CORBA.Object obj ) {
        if( obj == null ) {
            return null;
        } else if( obj instanceof OpcService ) {
            return (OpcService)obj;
        } else {
            Delegate delegate = ( (ObjectImpl)obj )._get_delegate();
            _OpcServiceStub stub = new _OpcServiceStub();
            stub._set_delegate( delegate );
            return stub;
        }
    }
} // class OpcServiceHelper
