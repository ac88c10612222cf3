/*
 * Client-side proxy for the master's ServiceControl object, reached through the object's delegate.
 * Each method opens a request named after the operation, writes its arguments in the declared
 * order, and waits for the reply. No operation returns data or declares user exceptions, so an
 * application exception always ends as MARSHAL and a remarshal repeats the call.
 * MasterService.serviceReady narrows the object bound under the ServiceControl name to this
 * interface and calls servicecontrol_register on it, so that the master learns that a service it
 * started is ready.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _ServiceControlStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControl
{

  /**
   * Sends the service name first and the callback reference second; the receiving servant must
   * read them in that same order. MasterService.serviceReady passes the name taken from
   * -servicename, together with a reference to its exit callback.
   */
  public void servicecontrol_register (String serviceName, ExitCallback exitCallback)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("servicecontrol_register", true);
                $out.write_string (serviceName);
                // The callback travels as an object reference, so the remote side calls back into
                // the caller's process rather than receiving a copy.
                com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallbackHelper.write ($out, exitCallback);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A remarshal sends the same name and callback again.
                servicecontrol_register (serviceName, exitCallback);
            } finally {
                _releaseReply ($in);
            }
  } // servicecontrol_register

  /**
   * Sends a TestCallback reference followed by interval as a 64-bit integer; what the servant does
   * with them is up to that side.
   */
  public void servicecontrol_testCallback (TestCallback testCallback, long interval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("servicecontrol_testCallback", true);
                com.renvaza.ihivision.service.master.corba.servicecontrol.TestCallbackHelper.write ($out, testCallback);
                // longlong keeps the full Java long range, so no value is truncated.
                $out.write_longlong (interval);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                servicecontrol_testCallback (testCallback, interval);
            } finally {
                _releaseReply ($in);
            }
  } // servicecontrol_testCallback

  /**
   * An operation with no arguments that only waits for the reply, so a normal return shows that
   * the object answered.
   */
  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                test ();
            } finally {
                _releaseReply ($in);
            }
  } // test

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:servicecontrol/ServiceControl:1.0"};

  /**
   * A copy of the single id is returned, which keeps the shared array unchanged.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * The reference stored as a string is turned back into a delegate by a temporary ORB, which is
   * destroyed afterwards.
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
} // class _ServiceControlStub
