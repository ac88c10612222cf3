/*
 * Client-side proxy for RemoteWindowServer that turns each operation into a CORBA request with a
 * reply expected. Arguments are written in their declared order: client references through
 * RemoteWindowClientHelper, command parameters through StringArrayHelper, and names, class names,
 * keys and languages as wstrings. Results come back as a wstring, a StringArray or a ByteArray.
 * Every method reports a remote user exception as MARSHAL, repeats itself on a RemarshalException
 * and releases the reply in finally. Java serialization stores the reference as a string through a
 * short-lived ORB.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public class _RemoteWindowServerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowServer
{

  public void addRemoteWindow (com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client, String className)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The request expects a reply, so even this void call blocks until the server
                // answers or the call fails.
                org.omg.CORBA.portable.OutputStream $out = _request ("addRemoteWindow", true);
                // CDR arguments are positional, so the client reference must come before the class
                // name to match the order of the operation's parameters.
                com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientHelper.write ($out, client);
                $out.write_wstring (className);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // The exception's reply stream is kept in $in so that finally releases it; the
                // user exception becomes MARSHAL with its repository id, because the operation
                // declares none.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The same request is rebuilt and sent again by calling the method anew.
                addRemoteWindow (client, className);
            } finally {
                _releaseReply ($in);
            }
  } // addRemoteWindow

  public void removeRemoteWindow (com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // Only the client reference is sent, marshalled through the same helper as in
                // addRemoteWindow.
                org.omg.CORBA.portable.OutputStream $out = _request ("removeRemoteWindow", true);
                com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientHelper.write ($out, client);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                removeRemoteWindow (client);
            } finally {
                _releaseReply ($in);
            }
  } // removeRemoteWindow

  public void ready ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("ready", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                ready ();
            } finally {
                _releaseReply ($in);
            }
  } // ready

  public String callGetStringCommand (String[] pars)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("callGetStringCommand", true);
                // The parameters travel as a count followed by one wstring each; a null array
                // throws NullPointerException in the helper before anything is sent.
                com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.write ($out, pars);
                $in = _invoke ($out);
                // The result is read from the reply as a single wstring.
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // Here the retry's result is returned, whereas the void methods only need the
                // repeated call to finish.
                return callGetStringCommand (pars);
            } finally {
                _releaseReply ($in);
            }
  } // callGetStringCommand

  public String[] callGetStringArrayCommand (String[] pars)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("callGetStringArrayCommand", true);
                com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.write ($out, pars);
                $in = _invoke ($out);
                // The reply holds a 32-bit count followed by that many wstrings, which are decoded
                // into a new array.
                String[] $result = com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return callGetStringArrayCommand (pars);
            } finally {
                _releaseReply ($in);
            }
  } // callGetStringArrayCommand

  public byte[] getImageAsStream (String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getImageAsStream", true);
                $out.write_wstring (name);
                $in = _invoke ($out);
                // The image arrives as a length-prefixed octet sequence; an empty sequence gives
                // an empty array, not null.
                byte[] $result = com.renvaza.common.utils.remotewindow.corba.remotewindow.ByteArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getImageAsStream (name);
            } finally {
                _releaseReply ($in);
            }
  } // getImageAsStream

  public String getTranslation (String key, String language)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTranslation", true);
                // The key is written before the language, matching the order of the parameters.
                $out.write_wstring (key);
                $out.write_wstring (language);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTranslation (key, language);
            } finally {
                _releaseReply ($in);
            }
  } // getTranslation

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/remotewindow/corba/remotewindow/RemoteWindowServer:1.0"};

  public String[] _ids ()
  {
    // Returns a copy, so callers cannot change the static id list.
    return (String[])__ids.clone ();
  }

  /**
   * Reads the reference string written by writeObject, converts it back to an object with a
   * temporary ORB and takes over that object's delegate; the ORB is destroyed in finally even if
   * the conversion fails.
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
   * Writes this stub's stringified reference, obtained from a temporary ORB that is destroyed
   * afterwards.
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
} // class _RemoteWindowServerStub
