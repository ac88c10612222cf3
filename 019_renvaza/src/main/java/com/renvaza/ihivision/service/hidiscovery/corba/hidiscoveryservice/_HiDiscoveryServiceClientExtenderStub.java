/*
 * Client-side proxy that forwards the three extender operations to a remote object. Each call
 * sends a request without arguments, waits for the reply and handles failures the same way. Any
 * application exception id becomes MARSHAL, a RemarshalException reissues the call, and the reply
 * stream is released in finally. Serialization keeps only the stringified object reference.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _HiDiscoveryServiceClientExtenderStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender
{

  public String determineManagementNetworkCard ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("determineManagementNetworkCard", true);
                $in = _invoke ($out);
                // The result is read as a wide string, so the server must write a wstring for the
                // reply to be decoded correctly.
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // No user exceptions are declared for these operations, so every application
                // exception id ends up as MARSHAL.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // Returns the result of a new call, which builds its request from the start.
                return determineManagementNetworkCard ();
            } finally {
                _releaseReply ($in);
            }
  } // determineManagementNetworkCard

  public void scanStarted ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("scanStarted", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                scanStarted ();
            } finally {
                _releaseReply ($in);
            }
  } // scanStarted

  public void scanFinished ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("scanFinished", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                scanFinished ();
            } finally {
                _releaseReply ($in);
            }
  } // scanFinished

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:hidiscoveryservice/HiDiscoveryServiceClientExtender:1.0"};

  /**
   * Only this interface's id is listed, and a copy is returned so the static array stays
   * unchanged.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Turns the stored string back into a reference with a temporary ORB and takes over its
   * delegate. The ORB is destroyed even when the conversion fails.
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
   * Writes the reference as one writeUTF string, which is the only content readObject expects.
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
} // class _HiDiscoveryServiceClientExtenderStub
