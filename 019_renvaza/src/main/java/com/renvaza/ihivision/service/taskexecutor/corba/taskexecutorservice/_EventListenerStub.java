/*
 * Client-side proxy that turns calls on the EventListener interface into CORBA requests. Each
 * operation opens a request that expects a reply, marshals its arguments in declaration order,
 * invokes it, and releases the reply stream in finally. The serialization hooks write the proxy
 * out and restore it as a stringified object reference.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.events.SeverityHelper;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorbaHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _EventListenerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListener
{

  public void fireServiceEvent (Severity severity, String information)
  {
            // $in stays null until a reply or exception stream arrives, so the finally block may
            // release null if the request fails before then.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The true flag asks for a response, so _invoke blocks until the remote side
                // answers.
                org.omg.CORBA.portable.OutputStream $out = _request ("fireServiceEvent", true);
                com.renvaza.ihivision.model.corba.events.SeverityHelper.write ($out, severity);
                $out.write_wstring (information);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                fireServiceEvent (severity, information);
            } finally {
                _releaseReply ($in);
            }
  } // fireServiceEvent

  public void fireTaskEvent (TaskResultCorba taskResultCorba)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("fireTaskEvent", true);
                // The task result is written entirely by TaskResultCorbaHelper; this proxy adds
                // nothing of its own to the request.
                com.renvaza.ihivision.model.corba.task.TaskResultCorbaHelper.write ($out, taskResultCorba);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                fireTaskEvent (taskResultCorba);
            } finally {
                _releaseReply ($in);
            }
  } // fireTaskEvent

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/EventListener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  /**
   * Returns a copy so callers cannot change the shared static list of repository ids this proxy
   * reports.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the proxy from the reference string saved by writeObject and adopts the delegate of
   * the object it resolves to. The temporary ORB is destroyed in finally whether or not the
   * conversion succeeds.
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
   * writeUTF rejects strings whose encoded form is longer than 65535 bytes, so a very long
   * reference cannot be serialized this way.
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
} // class _EventListenerStub
