/*
 * Client-side proxy that turns calls on a Listener into remote CORBA requests. Each operation
 * opens a request that expects a reply, writes its arguments in the order the server reads them,
 * and sends it. It frees the reply stream in finally, whether the call succeeded or failed. A user
 * exception reply is rethrown as MARSHAL carrying its repository id, and a RemarshalException
 * makes the method call itself again with the same arguments. Java serialization stores the stub
 * as a stringified object reference, resolved through a temporary ORB.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _ListenerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.trap.corba.trapservice.Listener
{

  public void connected ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // true asks for a reply, so _invoke waits for the server to answer even though the
                // operation returns nothing.
                org.omg.CORBA.portable.OutputStream $out = _request ("connected", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // No user exceptions are expected for this operation, so any that arrives is
                // reported as a marshalling error named by its id.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                connected ();
            } finally {
                _releaseReply ($in);
            }
  } // connected

  public void addTrap (IDL_MessagePacket m)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addTrap", true);
                // The packet, the only argument of addTrap, is written through its helper.
                com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacketHelper.write ($out, m);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                addTrap (m);
            } finally {
                _releaseReply ($in);
            }
  } // addTrap

  public void setIsTrapSourceSocket (boolean enable, int port)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setIsTrapSourceSocket", true);
                // enable is written before port, as a boolean and then a 32-bit CORBA long; the
                // server must read them in that order.
                $out.write_boolean (enable);
                $out.write_long (port);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setIsTrapSourceSocket (enable, port);
            } finally {
                _releaseReply ($in);
            }
  } // setIsTrapSourceSocket

  public void setIsTrapSourceService (boolean value)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setIsTrapSourceService", true);
                $out.write_boolean (value);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setIsTrapSourceService (value);
            } finally {
                _releaseReply ($in);
            }
  } // setIsTrapSourceService

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:trapservice/Listener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  public String[] _ids ()
  {
    // A copy is returned so callers cannot alter the shared list of interface ids this stub
    // claims.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF ();
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       // The string read back is a stringified reference; this stub takes over the delegate of the
       // object it resolves to, and the temporary ORB is destroyed afterwards.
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
} // class _ListenerStub
