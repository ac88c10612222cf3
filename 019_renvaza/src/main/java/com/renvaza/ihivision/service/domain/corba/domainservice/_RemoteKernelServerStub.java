/*
 * Client-side proxy for the RemoteKernelServer CORBA interface: a no-argument test call plus four
 * getters, each of which sends a request without arguments and returns an object reference read
 * from the reply. Every method opens a request that expects a reply, invokes it through the
 * delegate, decodes the result with the matching helper, maps an application exception to MARSHAL
 * with its id, retries on RemarshalException by calling itself again, and releases the reply
 * stream in finally. RemoteKernelServerHelper.narrow and unchecked_narrow create these stubs and
 * give them a delegate; Java serialization stores the stub as a stringified reference.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;


public class _RemoteKernelServerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer
{

  /**
   * Sends test with an empty body and reads nothing from a normal reply.
   */
  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // Recursive retry; this frame then only runs finally and returns.
                test ();
            } finally {
                _releaseReply ($in);
            }
  } // test

  /**
   * The reply holds one object reference that KernelControlHelper.read turns into a typed
   * KernelControl.
   */
  public com.renvaza.ihivision.model.corba.kernel.KernelControl getKernelControl ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getKernelControl", true);
                $in = _invoke ($out);
                // The result must be read before finally releases the reply stream it comes from.
                com.renvaza.ihivision.model.corba.kernel.KernelControl $result = com.renvaza.ihivision.model.corba.kernel.KernelControlHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getKernelControl ();
            } finally {
                _releaseReply ($in);
            }
  } // getKernelControl

  /**
   * Same request and reply shape as getKernelControl, with SubdomainIntfHelper decoding the reply.
   */
  public com.renvaza.ihivision.model.corba.domain.SubdomainIntf getSubdomainInterface ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSubdomainInterface", true);
                $in = _invoke ($out);
                com.renvaza.ihivision.model.corba.domain.SubdomainIntf $result = com.renvaza.ihivision.model.corba.domain.SubdomainIntfHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSubdomainInterface ();
            } finally {
                _releaseReply ($in);
            }
  } // getSubdomainInterface

  /**
   * Returns an untyped reference read by ObjectHelper, so callers narrow it to a concrete
   * interface themselves.
   */
  public org.omg.CORBA.Object getSubdomainStubObject ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The operation name sent is resolveSubdomainStubObject, not the Java method name,
                // and the server dispatches on this exact string.
                org.omg.CORBA.portable.OutputStream $out = _request ("resolveSubdomainStubObject", true);
                $in = _invoke ($out);
                org.omg.CORBA.Object $result = org.omg.CORBA.ObjectHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSubdomainStubObject ();
            } finally {
                _releaseReply ($in);
            }
  } // getSubdomainStubObject

  /**
   * The reply reference is typed by RemoteEventManagerHelper.read; any failure path follows the
   * shared MARSHAL and retry handling.
   */
  public com.renvaza.ihivision.model.corba.events.RemoteEventManager getRemoteEventManager ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRemoteEventManager", true);
                $in = _invoke ($out);
                com.renvaza.ihivision.model.corba.events.RemoteEventManager $result = com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRemoteEventManager ();
            } finally {
                _releaseReply ($in);
            }
  } // getRemoteEventManager

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/domain/corba/domainservice/RemoteKernelServer:1.0"};

  /**
   * Returns a copy of the single-entry id array so callers cannot change the shared static one.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Resolves the string written by writeObject and adopts that reference's delegate; the temporary
   * ORB is destroyed in finally even on failure.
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
   * Serializes the stub as its object_to_string form, the string readObject reads back with
   * readUTF.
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
} // class _RemoteKernelServerStub
