/*
 * Client-side proxy for TrapData: receiveTrap hands the server a Listener object reference, and
 * getTrapList fetches the stored trap packets as a MessageArray sequence. Both calls follow the
 * same request, invoke and release pattern. User exceptions are mapped to MARSHAL, and a remarshal
 * request is answered by repeating the call.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _TrapDataStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.trap.corba.trapservice.TrapData
{

  public void receiveTrap (Listener cb)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveTrap", true);
                // Only a reference to the callback is sent, written by ListenerHelper, so the
                // server can invoke the Listener operations on the caller's object.
                com.renvaza.ihivision.service.trap.corba.trapservice.ListenerHelper.write ($out, cb);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                receiveTrap (cb);
            } finally {
                _releaseReply ($in);
            }
  } // receiveTrap

  public IDL_MessagePacket[] getTrapList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTrapList", true);
                $in = _invoke ($out);
                // The reply body is a count followed by that many packets; an empty list arrives
                // as a zero-length array.
                IDL_MessagePacket[] $result = com.renvaza.ihivision.service.trap.corba.trapservice.MessageArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retried call's result is returned, so the caller never sees the remarshal.
                return getTrapList ();
            } finally {
                _releaseReply ($in);
            }
  } // getTrapList

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:trapservice/TrapData:1.0"};

  public String[] _ids ()
  {
    // Cloned so the static id array cannot be changed through the returned value.
    return (String[])__ids.clone ();
  }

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
     // writeObject stores this reference as a string through a temporary ORB, which is destroyed
     // once the string is written.
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       String str = orb.object_to_string (this);
       s.writeUTF (str);
     } finally {
       orb.destroy() ;
     }
  }
} // class _TrapDataStub
