/*
 * Client-side proxy for TrapService with two operations: test, which carries no data, and
 * addIhvServiceClient, which passes a reference to an IhvServiceCorbaClient object to the server.
 * Each call builds a request that expects a reply, sends it, and releases the reply in finally.
 * User exceptions become MARSHAL, and a remarshal repeats the call. The stub reports both the
 * TrapService and the IhvServiceCorba repository ids as its interfaces.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _TrapServiceStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.trap.corba.trapservice.TrapService
{

  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // With no arguments and no result, only the request and its reply cross the wire.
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

  public void addIhvServiceClient (IhvServiceCorbaClient serviceclient)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addIhvServiceClient", true);
                // The client object is sent as a reference written by IhvServiceCorbaClientHelper,
                // not copied by value.
                com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.write ($out, serviceclient);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retry reuses the same client reference.
                addIhvServiceClient (serviceclient);
            } finally {
                _releaseReply ($in);
            }
  } // addIhvServiceClient

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:trapservice/TrapService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so the shared array of both repository ids stays unchanged.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     // Java deserialization rebuilds the stub from the stringified reference written by
     // writeObject, adopting the delegate of the object that the temporary ORB resolves.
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
} // class _TrapServiceStub
