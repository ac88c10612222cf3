/*
 * Serves as the server-side base for listener objects. The ORB hands each incoming request to
 * _invoke, which looks up the operation name in a static table, decodes the arguments in wire
 * order, calls the matching abstract operation that a subclass implements, and returns an empty
 * reply. _this obtains a narrowed reference to the servant.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class OpcServiceListenerPOA
    extends Servant
    implements OpcServiceListenerOperations,
               InvokeHandler
{
    /**
     * Maps each operation name to the case number that _invoke switches on; the names and numbers
     * must stay in step with the switch.
     */
    private static Hashtable _methods = new Hashtable();
    static
    {
        _methods.put( "processOpcEvents", new Integer(0) );
        _methods.put( "setLoggingState", new Integer(1) );
        _methods.put( "terminate", new Integer(2) );
    }

    public OutputStream _invoke( String $method, InputStream in, ResponseHandler $rh ) {
        OutputStream out = null;
        Integer __method = (Integer)_methods.get ($method);
        // Unknown names throw BAD_OPERATION with COMPLETED_MAYBE before any argument is read.
        if ( __method == null ) {
            throw new BAD_OPERATION( 0, CompletionStatus.COMPLETED_MAYBE );
        }
        switch ( __method.intValue () ) {
            case 0: { // opcserver/OpcServiceListener/processOpcEvents
                // Arguments are read in declaration order: the event array first, then requestID
                // as a 32-bit IDL long. Reading them in any other order would decode the wrong
                // values.
                OpcEvent[] events = OpcEventListHelper.read( in );
                int requestID = in.read_long();
                processOpcEvents( events, requestID );
                // The reply carries no result body because the operation returns void.
                out = $rh.createReply();
                break;
            }
            case 1: { // opcserver/OpcServiceListener/setLoggingState
                boolean activate = in.read_boolean();
                setLoggingState( activate );
                out = $rh.createReply();
                break;
            }
            case 2: { // opcserver/OpcServiceListener/terminate
                terminate();
                out = $rh.createReply();
                break;
            }
            default: {
                throw new BAD_OPERATION( 0, CompletionStatus.COMPLETED_MAYBE );
            }
        } // switch
        return out;
    } // _invoke
    private static String[] ids = {
        "IDL:opcserver/OpcServiceListener:1.0",
    };
    public String[] _all_interfaces( POA poa, byte[] objectId ) {
        // Returns a copy so that callers cannot alter the shared static id list.
        return (String[])ids.clone();
    }

    public OpcServiceListener _this() {
        return OpcServiceListenerHelper.narrow( super._this_object() );
    }
    public OpcServiceListener _this( ORB orb ) {
        return OpcServiceListenerHelper.narrow( super._this_object( orb ) );
    }
} // class OpcServiceListenerPOA
