/*
 * Client-side proxy for RemoteWindowClient. Each operation opens a request named after itself with
 * a reply expected, writes any command string as a wstring, sends the request with _invoke and
 * releases the reply stream afterwards. The delegate set on the stub, either by a helper's narrow
 * or by readObject, decides where the calls go. Java serialization stores the object reference as
 * a string.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public class _RemoteWindowClientStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient
{

  public void exitWindow ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The second argument true asks for a reply, so even this void call waits for the
                // remote side to answer.
                org.omg.CORBA.portable.OutputStream $out = _request ("exitWindow", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // A user exception from the remote side is reported as a MARSHAL system exception
                // carrying its repository id, since the operation declares no user exceptions.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A RemarshalException asks for the request to be sent again, so the method calls
                // itself; this retry runs before this attempt's finally block.
                exitWindow ();
            } finally {
                // Runs on every exit path, including with a null stream when no reply was
                // received.
                _releaseReply ($in);
            }
  } // exitWindow

  public void popupWindow ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("popupWindow", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                popupWindow ();
            } finally {
                _releaseReply ($in);
            }
  } // popupWindow

  public void processCmdSynchron (String cmd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("processCmdSynchron", true);
                // The command is the only argument in the request body and is written as a CORBA
                // wstring.
                $out.write_wstring (cmd);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                processCmdSynchron (cmd);
            } finally {
                _releaseReply ($in);
            }
  } // processCmdSynchron

  public void processCmdAsynchron (String cmd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("processCmdAsynchron", true);
                $out.write_wstring (cmd);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                processCmdAsynchron (cmd);
            } finally {
                _releaseReply ($in);
            }
  } // processCmdAsynchron

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/remotewindow/corba/remotewindow/RemoteWindowClient:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so that callers cannot change the shared static id list.
    return (String[])__ids.clone ();
  }

  /**
   * Deserialization reads the stringified reference, resolves it with a temporary ORB and adopts
   * that object's delegate; the ORB is destroyed in finally whether or not this succeeds.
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
   * Serialization writes this reference as a string obtained from a temporary ORB, in the form
   * that readObject reads back.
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
} // class _RemoteWindowClientStub
