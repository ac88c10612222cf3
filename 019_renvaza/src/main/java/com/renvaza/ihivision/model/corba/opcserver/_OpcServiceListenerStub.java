/*
 * Client-side proxy for a remote listener. Each method opens a two-way request named after the
 * operation, marshals its arguments in IDL order, sends it with _invoke and waits for the reply
 * before returning. Every call follows the same try/catch/finally shape. The stub can also be
 * Java-serialized as a stringified object reference.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _OpcServiceListenerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener
{

  /**
   * Sends the event list through OpcEventListHelper, then the request id; the reply carries no
   * data. On RemarshalException the whole call is repeated with the same arguments. The finally
   * block releases whatever reply stream was obtained, which is null if _invoke threw.
   */
  public void processOpcEvents (OpcEvent[] events, int requestID)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("processOpcEvents", true);
                com.renvaza.ihivision.model.corba.opcserver.OpcEventListHelper.write ($out, events);
                $out.write_long (requestID);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // These operations declare no user exceptions, so any application exception reply
                // is raised as a MARSHAL system exception carrying the reported repository id.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                processOpcEvents (events, requestID);
            } finally {
                _releaseReply ($in);
            }
  } // processOpcEvents

  public void setLoggingState (boolean activate)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setLoggingState", true);
                // The only argument is a single CDR boolean.
                $out.write_boolean (activate);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setLoggingState (activate);
            } finally {
                _releaseReply ($in);
            }
  } // setLoggingState

  public void terminate ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // Carries no arguments, yet it is still two-way, so the call blocks until the
                // reply arrives.
                org.omg.CORBA.portable.OutputStream $out = _request ("terminate", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                terminate ();
            } finally {
                _releaseReply ($in);
            }
  } // terminate

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:opcserver/OpcServiceListener:1.0"};

  /**
   * Returns a copy so that callers cannot modify the shared static id array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the stub from the stringified reference written by writeObject. A temporary ORB
   * converts the string and the stub adopts the resulting delegate; the ORB is destroyed
   * afterwards even if conversion fails.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF ();
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       org.omg.CORBA.Object obj = orb.string_to_object (str);
       org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
       _set_delegate (delegate);
     } finally {
       orb.destroy() ;
     }
  }

  /**
   * Serializes the stub as its stringified object reference rather than as its fields, using a
   * temporary ORB that is destroyed after use.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       String str = orb.object_to_string (this);
       s.writeUTF (str);
     } finally {
       orb.destroy() ;
     }
  }
} // class _OpcServiceListenerStub
