/*
 * Server-side dispatcher for RemoteEventManager. The ORB calls _invoke with an operation name, an
 * argument stream and a response handler. _invoke decodes the arguments, calls the matching
 * operation that a concrete subclass must implement, and encodes the reply. Operation names map to
 * switch cases through a static table filled once at class load, and each case reads its arguments
 * in the exact order the caller wrote them. The remaining methods report the supported repository
 * id and return a typed reference to this servant.
 */
package com.renvaza.ihivision.model.corba.events;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;

import java.util.Hashtable;

/**
 * Interface definition: RemoteEventManager.
 * 
 */

public abstract class RemoteEventManagerPOA extends org.omg.PortableServer.Servant
        implements RemoteEventManagerOperations, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each operation name to the case number used in _invoke's switch. The twelve names map
     * to cases 0 through 11, so a new operation needs both an entry here and a matching case.
     */
    private static Hashtable _methods = new Hashtable();
    static {
        _methods.put("test", new java.lang.Integer(0));
        _methods.put("getAllEvents", new java.lang.Integer(1));
        _methods.put("addEvent", new java.lang.Integer(2));
        _methods.put("addEventEvent", new java.lang.Integer(3));
        _methods.put("removeEvent", new java.lang.Integer(4));
        _methods.put("removeEvents", new java.lang.Integer(5));
        _methods.put("acknowledgeEvent", new java.lang.Integer(6));
        _methods.put("acknowledgeEvents", new java.lang.Integer(7));
        _methods.put("receiveEvents", new java.lang.Integer(8));
        _methods.put("stopEvents", new java.lang.Integer(9));
        _methods.put("addAuditTrailEvent", new java.lang.Integer(10));
        _methods.put("addAuditTrailEventEvent", new java.lang.Integer(11));
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String $method,
                                                       org.omg.CORBA.portable.InputStream in,
                                                       org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        // An operation name that is not in the table is answered with BAD_OPERATION.
        // COMPLETED_MAYBE tells the caller that it cannot be sure whether anything ran.
        if (__method == null) {
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (__method.intValue()) {
        case 0: // test
        {
            test();
            // The reply is created only after the operation returns, so a runtime exception thrown
            // by test() propagates to the ORB instead of producing a normal reply.
            out = $rh.createReply();
            break;
        }

        case 1: // getAllEvents
        {
            Event[] $result = null;
            $result = getAllEvents();
            out = $rh.createReply();
            // A result is written into the reply stream after createReply. Operations that have no
            // result send an empty reply.
            EventListHelper.write(out, $result);
            break;
        }

        case 2: // addEvent
        {
            // The six arguments are read in declaration order: two enums encoded as IDL longs,
            // then four wide strings. Reading them in any other order would misinterpret every
            // later value.
            Severity severity = SeverityHelper.read(in);
            Category category = CategoryHelper.read(in);
            String date = in.read_wstring();
            String text1 = in.read_wstring();
            String text2 = in.read_wstring();
            String text3 = in.read_wstring();
            addEvent(severity, category, date, text1, text2, text3);
            out = $rh.createReply();
            break;
        }

        case 3: // addEventEvent
        {
            Event event = EventHelper.read(in);
            addEventEvent(event);
            out = $rh.createReply();
            break;
        }

        case 4: // removeEvent
        {
            // Event keys are IDL longs, which are read as Java int.
            int eventKey = in.read_long();
            removeEvent(eventKey);
            out = $rh.createReply();
            break;
        }

        case 5: // removeEvents
        {
            // Several keys arrive as one LongList, encoded as a count followed by the values.
            int[] eventKeys = LongListHelper.read(in);
            removeEvents(eventKeys);
            out = $rh.createReply();
            break;
        }

        case 6: // acknowledgeEvent
        {
            int eventKey = in.read_long();
            String userId = in.read_wstring();
            acknowledgeEvent(eventKey, userId);
            out = $rh.createReply();
            break;
        }

        case 7: // acknowledgeEvents
        {
            int[] eventKeys = LongListHelper.read(in);
            String userId = in.read_wstring();
            acknowledgeEvents(eventKeys, userId);
            out = $rh.createReply();
            break;
        }

        case 8: // receiveEvents
        {
            // receiveEvents is the only operation here that declares user exceptions. Each one is
            // caught and written by its helper into an exception reply, so the caller can raise
            // the same exception type.
            try {
                String receiverId = in.read_wstring();
                EventResponse[] $result = null;
                $result = receiveEvents(receiverId);
                out = $rh.createReply();
                EventResponseListHelper.write(out, $result);
            } catch (CbReceiverAgedOutCorbaException anAged) {
                // createExceptionReply marks the reply as a user exception. The normal reply in
                // the try block is never created when the operation throws.
                out = $rh.createExceptionReply();
                CbReceiverAgedOutCorbaExceptionHelper.write(out, anAged);
            } catch (CbReceiverUnregisteredCorbaException anUcc) {
                out = $rh.createExceptionReply();
                CbReceiverUnregisteredCorbaExceptionHelper.write(out, anUcc);
            }
            break;
        }

        case 9: // stopEvents
        {
            String receiverId = in.read_wstring();
            stopEvents(receiverId);
            out = $rh.createReply();
            break;
        }

        case 10: // addAuditTrailEvent
        {
            // The argument layout is the same as addEvent's, but the values are passed to
            // addAuditTrailEvent.
            Severity severity = SeverityHelper.read(in);
            Category category = CategoryHelper.read(in);
            String date = in.read_wstring();
            String text1 = in.read_wstring();
            String text2 = in.read_wstring();
            String text3 = in.read_wstring();
            addAuditTrailEvent(severity, category, date, text1, text2, text3);
            out = $rh.createReply();
            break;
        }

        case 11: // addAuditTrailEventEvent
        {
            Event event = EventHelper.read(in);
            addAuditTrailEventEvent(event);
            out = $rh.createReply();
            break;
        }

        // This case is not reached while every table entry has a matching case. It still answers
        // BAD_OPERATION if a table entry is ever added without one.
        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        } // end switch
        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0" };

    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a copy so that callers cannot change the shared id array.
        return (String[]) __ids.clone();
    }

    public RemoteEventManager _this() {
        // super._this_object supplies the CORBA reference for this servant, which narrow turns
        // into a RemoteEventManager.
        return RemoteEventManagerHelper.narrow(super._this_object());
    }

    public RemoteEventManager _this(org.omg.CORBA.ORB orb) {
        // Works the same way, but obtains the reference through the given ORB.
        return RemoteEventManagerHelper.narrow(super._this_object(orb));
    }

};
