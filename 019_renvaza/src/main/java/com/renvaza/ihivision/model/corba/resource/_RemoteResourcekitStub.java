/*
 * Client-side proxy for the RemoteResourcekit interface. Each method opens a request named after
 * its operation, marshals the arguments, sends the request through the inherited delegate and
 * unmarshals the reply. Resource bytes go through ResourceHelper, name lists through
 * StringListHelper and struct lists through ResourceStructListHelper, so these encodings must
 * match the server's. Every call releases the reply in finally, reports an application exception
 * as MARSHAL carrying its repository id, and reissues itself on a remarshal request. Java
 * serialization stores the stub as a stringified object reference.
 */
package com.renvaza.ihivision.model.corba.resource;


public class _RemoteResourcekitStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.resource.RemoteResourcekit
{

  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The true flag asks for a reply, so _invoke waits for the server to answer even
                // though test returns nothing.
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
                // Runs on every exit and hands the reply stream, whether it came from _invoke or
                // from the exception, back to the ORB.
                _releaseReply ($in);
            }
  } // test

  public byte[] getResource (String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResource", true);
                // The name goes as a wstring, and the result is decoded as an octet sequence by
                // ResourceHelper, the same encoding addResource uses for data.
                $out.write_wstring (name);
                $in = _invoke ($out);
                byte[] $result = com.renvaza.ihivision.model.corba.resource.ResourceHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getResource (name);
            } finally {
                _releaseReply ($in);
            }
  } // getResource

  public com.renvaza.ihivision.model.corba.resource.ResourceStruct[] getResources (String[] names)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResources", true);
                // The names are written as a count plus wstrings, and the reply is decoded as a
                // ResourceStruct list; an empty names array still sends count 0.
                com.renvaza.ihivision.model.corba.resource.StringListHelper.write ($out, names);
                $in = _invoke ($out);
                com.renvaza.ihivision.model.corba.resource.ResourceStruct[] $result = com.renvaza.ihivision.model.corba.resource.ResourceStructListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getResources (names);
            } finally {
                _releaseReply ($in);
            }
  } // getResources

  public void removeResource (String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("removeResource", true);
                $out.write_wstring (name);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                removeResource (name);
            } finally {
                _releaseReply ($in);
            }
  } // removeResource

  public String[] getAllResourceNames ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAllResourceNames", true);
                $in = _invoke ($out);
                // The reply is a StringList, with the count first and then the wstrings.
                String[] $result = com.renvaza.ihivision.model.corba.resource.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAllResourceNames ();
            } finally {
                _releaseReply ($in);
            }
  } // getAllResourceNames

  public void addResource (String name, byte[] data)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addResource", true);
                // On the wire the name comes before the data, and the server must read them in
                // that order.
                $out.write_wstring (name);
                com.renvaza.ihivision.model.corba.resource.ResourceHelper.write ($out, data);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                addResource (name, data);
            } finally {
                _releaseReply ($in);
            }
  } // addResource

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/resource/RemoteResourcekit:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so that callers cannot alter the shared repository id list.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     // Restores the stub from the string written by writeObject: a temporary ORB turns it back
     // into an object reference, and the stub adopts that reference's delegate.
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
       // Only the reference is serialized, as a string; readObject reverses this step.
       String str = orb.object_to_string (this);
       s.writeUTF (str);
     } finally {
       orb.destroy() ;
     }
  }
} // class _RemoteResourcekitStub
