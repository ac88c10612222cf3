/*
 * Client proxy for the remote translator. Each operation opens a request by operation name, writes
 * its arguments, sends it through the delegate with _invoke and reads the result from the reply.
 * Argument and result order must match the server's. Every operation handles errors the same way:
 * an application exception becomes MARSHAL, a RemarshalException makes the method call itself
 * again, and the reply stream is released in finally. The stub can also be Java-serialized as a
 * stringified object reference.
 */
package com.renvaza.common.utils.translation.corba.translator;


public class _RemoteTranslatorStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.common.utils.translation.corba.translator.RemoteTranslator
{

  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // Passing true asks for a reply, so even this call without arguments or result
                // waits until the server answers.
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // The exception's stream is kept so that finally can release it. The repository id
                // becomes the MARSHAL message, since no operation here declares a user exception.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The ORB asked for the request to be sent again, so the method repeats itself
                // from the start with a new request.
                test ();
            } finally {
                // $in is still null when the failure came before any reply; otherwise the reply
                // stream is handed back to the ORB.
                _releaseReply ($in);
            }
  } // test

  public String getTranslation (String key, String language, String country, String variant)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTranslation", true);
                // The strings go out as wide strings in the order key, language, country, variant.
                $out.write_wstring (key);
                $out.write_wstring (language);
                $out.write_wstring (country);
                $out.write_wstring (variant);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTranslation (key, language, country, variant);
            } finally {
                _releaseReply ($in);
            }
  } // getTranslation

  public String[] getTranslationList (String[] keys, String language, String country, String variant)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTranslationList", true);
                // The keys go first as a StringList count and strings, then the three locale
                // parts. The result is read as a StringList too.
                com.renvaza.common.utils.translation.corba.translator.StringListHelper.write ($out, keys);
                $out.write_wstring (language);
                $out.write_wstring (country);
                $out.write_wstring (variant);
                $in = _invoke ($out);
                String[] $result = com.renvaza.common.utils.translation.corba.translator.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTranslationList (keys, language, country, variant);
            } finally {
                _releaseReply ($in);
            }
  } // getTranslationList

  public com.renvaza.common.utils.translation.corba.translator.LocaleInfo[] getSupportedLocales ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSupportedLocales", true);
                $in = _invoke ($out);
                // The reply holds a LocaleInfoList: a count followed by that many four-string
                // structs.
                com.renvaza.common.utils.translation.corba.translator.LocaleInfo[] $result = com.renvaza.common.utils.translation.corba.translator.LocaleInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSupportedLocales ();
            } finally {
                _releaseReply ($in);
            }
  } // getSupportedLocales

  public void block ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The same two-way call as test(): the caller returns only once the reply has
                // come.
                org.omg.CORBA.portable.OutputStream $out = _request ("block", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                block ();
            } finally {
                _releaseReply ($in);
            }
  } // block

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/translation/corba/translator/RemoteTranslator:1.0"};

  /**
   * Returns a copy, so a caller cannot change the shared static id list.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the reference from the text that writeObject wrote, using a short-lived ORB that is
   * destroyed in finally. The delegate of the parsed object becomes this stub's delegate.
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
   * Writes the reference as one UTF string from object_to_string, which readObject parses back.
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
} // class _RemoteTranslatorStub
