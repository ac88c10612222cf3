/*
 * Client-side proxy for a remote DashboardDataSourceCorba object, in which every operation follows
 * one pattern: open a request that expects a reply, write the arguments in the order the server
 * reads them, invoke, read any result, and release the reply in finally. User exceptions become
 * the two declared callback exceptions in receiveDataSetCBData and MARSHAL everywhere else. A
 * RemarshalException makes the method call itself again, and Java serialization goes through a
 * stringified object reference.
 */
package hmi.dashboard.corba.idlsource;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _DashboardDataSourceCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements hmi.dashboard.corba.idlsource.DashboardDataSourceCorba
{

  public void subscribe (String id, byte[] request, boolean updateOnChange)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The true flag asks for a reply, so _invoke waits for the server's answer even
                // though subscribe returns nothing.
                org.omg.CORBA.portable.OutputStream $out = _request ("subscribe", true);
                $out.write_wstring (id);
                // The bytes go as a 32-bit length followed by the octets; id comes first as a wide
                // string and updateOnChange last.
                hmi.dashboard.corba.idlsource.SerializableCorbaHelper.write ($out, request);
                $out.write_boolean (updateOnChange);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The operation declares no user exceptions, so any exception id the server
                // reports is rethrown as MARSHAL carrying that id.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // RemarshalException means the ORB wants the request sent again; recursing
                // rebuilds it from the same arguments and adds a stack frame per retry.
                subscribe (id, request, updateOnChange);
            } finally {
                _releaseReply ($in);
            }
  } // subscribe

  public void unsubscribe (String id)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("unsubscribe", true);
                $out.write_wstring (id);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                unsubscribe (id);
            } finally {
                _releaseReply ($in);
            }
  } // unsubscribe

  public byte[][] receiveDataSetCBData (String receiverId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveDataSetCBData", true);
                $out.write_wstring (receiverId);
                $in = _invoke ($out);
                // Reads the outer count and then each inner length-prefixed array, the reverse of
                // SerializableCorbaArrayHelper.write.
                byte[][] $result = hmi.dashboard.corba.idlsource.SerializableCorbaArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The repository id picks the exception type, and its helper reads the exception's
                // members from the reply stream so the caller gets a typed checked exception.
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retry's result is returned, since no return follows the try statement.
                return receiveDataSetCBData (receiverId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveDataSetCBData

  public void unregisterDataSetCBData (String receiverId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("unregisterDataSetCBData", true);
                $out.write_wstring (receiverId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                unregisterDataSetCBData (receiverId);
            } finally {
                _releaseReply ($in);
            }
  } // unregisterDataSetCBData

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:hmi/dashboard/corba/idlsource/DashboardDataSourceCorba:1.0"};

  /**
   * Returns a copy, so callers cannot change the shared static id array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the stub from the string writeObject wrote: a temporary ORB turns it back into an
   * object, the stub adopts that object's delegate, and the ORB is destroyed even if the
   * conversion fails.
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
   * Writes only the stringified object reference, not a connection, so a deserialized copy
   * reconnects through readObject.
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
} // class _DashboardDataSourceCorbaStub
