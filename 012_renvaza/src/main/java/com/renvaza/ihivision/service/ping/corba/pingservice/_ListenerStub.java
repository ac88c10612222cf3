/*
 * Client-side proxy for a remote Listener: each callback becomes a request on the delegate set by
 * the helper's narrow methods or by readObject. pingResult marshals its PingInfo through
 * PingInfoHelper, while scanStart and scanEnd send no arguments. All three expect a reply, handle
 * errors the same way and release the reply stream in a finally block. Java serialization stores
 * the stub as a stringified object reference.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _ListenerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.ping.corba.pingservice.Listener
{

  public void pingResult (PingInfo pingInfo)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The true flag asks for a response, so _invoke waits for the listener's reply
                // before returning.
                org.omg.CORBA.portable.OutputStream $out = _request ("pingResult", true);
                com.renvaza.ihivision.service.ping.corba.pingservice.PingInfoHelper.write ($out, pingInfo);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                pingResult (pingInfo);
            } finally {
                // Runs on every path; $in stays null when no reply stream was obtained.
                _releaseReply ($in);
            }
  } // pingResult

  public void scanStart ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("scanStart", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                scanStart ();
            } finally {
                _releaseReply ($in);
            }
  } // scanStart

  public void scanEnd ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("scanEnd", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                scanEnd ();
            } finally {
                _releaseReply ($in);
            }
  } // scanEnd

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:pingservice/Listener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so that callers cannot change the shared static id list.
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the stub from the stringified reference that writeObject stored, using a short-lived
   * ORB.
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
   * The reference string goes through writeUTF, which throws UTFDataFormatException if its
   * modified UTF-8 form exceeds 65535 bytes.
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
} // class _ListenerStub
