/*
 * Client-side proxy for the RemoteDomains CORBA interface. Each method builds a two-way request
 * named after its operation, writes its arguments in IDL order, and invokes it through the
 * delegate inherited from ObjectImpl, then decodes the reply. User exceptions in a reply are
 * matched by repository id against the helpers of the declared exceptions and rethrown. Any other
 * id becomes a MARSHAL system exception. A RemarshalException makes the method call itself again
 * with the same arguments. Java serialization stores the stub as a stringified object reference,
 * so a deserialized copy addresses the same remote object.
 */
package com.renvaza.ihivision.model.corba.domain;


public class _RemoteDomainsStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.domain.RemoteDomains
{

  /**
   * test sends no arguments and reads nothing back. It declares no user exceptions, so any
   * ApplicationException in its reply is turned into MARSHAL carrying the reply's repository id.
   */
  public void test ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The second argument true marks the request as two-way, so _invoke waits for the
                // reply. The operation string must match the server's IDL operation name exactly,
                // or the server cannot dispatch it.
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // The exception's reply stream is kept in $in so that the finally block releases
                // this reply as well.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The repository id becomes the MARSHAL message, so the caller can still see which
                // exception the server raised.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A RemarshalException means the request has to be sent again. The retry recurses
                // with the same arguments. For a void operation like this one, control then leaves
                // the catch block and the method returns.
                test ();
            } finally {
                // This runs on every path, including when _invoke threw before $in was set, in
                // which case null is passed.
                _releaseReply ($in);
            }
  } // test

  /**
   * The arguments go on the wire in parameter order: three wide strings, then the info bytes
   * through SerializableCorbaHelper, then the mask as a 32-bit IDL long. The server reads them in
   * that same order, so reordering these writes would corrupt the request.
   */
  public void addSubdomain (java.lang.String _id, java.lang.String _name, java.lang.String _location, byte[] _serialisedIhivInfo, int _licensedNodeMask) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addSubdomain", true);
                $out.write_wstring (_id);
                $out.write_wstring (_name);
                $out.write_wstring (_location);
                com.renvaza.ihivision.model.corba.domain.SerializableCorbaHelper.write ($out, _serialisedIhivInfo);
                $out.write_long (_licensedNodeMask);
                // The reply for this void operation carries no body, so nothing is read from $in
                // after _invoke returns.
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // OperationFailedException is the only declared exception, so its helper's id is
                // the only one checked. When it matches, the helper reads the exception's fields
                // from the reply stream before it is thrown.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retry sends every argument again, including the info bytes, because the
                // request is rebuilt from scratch.
                addSubdomain (_id, _name, _location, _serialisedIhivInfo, _licensedNodeMask);
            } finally {
                _releaseReply ($in);
            }
  } // addSubdomain

  /**
   * removeSubdomain identifies the subdomain by a 32-bit int, whereas addSubdomain sends a
   * wide-string id. Exception mapping and retry work the same way as in addSubdomain.
   */
  public void removeSubdomain (int _subdomainId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("removeSubdomain", true);
                $out.write_long (_subdomainId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                removeSubdomain (_subdomainId);
            } finally {
                _releaseReply ($in);
            }
  } // removeSubdomain

  /**
   * updateSubdomain writes the same fields as addSubdomain, in the same order, except that the
   * first field is the int subdomain id rather than a wide string.
   */
  public void updateSubdomain (int _subdomainId, java.lang.String _name, java.lang.String _location, byte[] _serialisedIhivInfo, int _licensedNodeMask) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateSubdomain", true);
                $out.write_long (_subdomainId);
                $out.write_wstring (_name);
                $out.write_wstring (_location);
                com.renvaza.ihivision.model.corba.domain.SerializableCorbaHelper.write ($out, _serialisedIhivInfo);
                $out.write_long (_licensedNodeMask);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                updateSubdomain (_subdomainId, _name, _location, _serialisedIhivInfo, _licensedNodeMask);
            } finally {
                _releaseReply ($in);
            }
  } // updateSubdomain

  /**
   * leaseLicenseNodes sends two 32-bit longs, first the subdomain id and then the additional node
   * count. Swapping the writes would swap the server's view of the two values.
   */
  public void leaseLicenseNodes (int id, int additionalNumOfNodes) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("leaseLicenseNodes", true);
                $out.write_long (id);
                $out.write_long (additionalNumOfNodes);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                leaseLicenseNodes (id, additionalNumOfNodes);
            } finally {
                _releaseReply ($in);
            }
  } // leaseLicenseNodes

  /**
   * stopLicenseLeasing sends a single int id and expects either an empty reply or
   * OperationFailedException.
   */
  public void stopLicenseLeasing (int id) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopLicenseLeasing", true);
                $out.write_long (id);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopLicenseLeasing (id);
            } finally {
                _releaseReply ($in);
            }
  } // stopLicenseLeasing

  /**
   * reloadSubdomain follows the same single-id request shape as stopLicenseLeasing.
   */
  public void reloadSubdomain (int id) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadSubdomain", true);
                $out.write_long (id);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadSubdomain (id);
            } finally {
                _releaseReply ($in);
            }
  } // reloadSubdomain

  /**
   * getSubdomains sends no arguments. After _invoke returns, it decodes the reply with
   * SubdomainInfoCorbaListHelper. On a remarshal, it returns whatever array the retried call
   * produces.
   */
  public com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba[] getSubdomains () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSubdomains", true);
                $in = _invoke ($out);
                // The result must be read before the finally block releases the reply stream.
                com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba[] $result = com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorbaListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSubdomains ();
            } finally {
                _releaseReply ($in);
            }
  } // getSubdomains

  /**
   * getDomainsStatus declares no user exceptions, so every ApplicationException in its reply
   * becomes MARSHAL.
   */
  public int getDomainsStatus ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDomainsStatus", true);
                $in = _invoke ($out);
                // The status is a 32-bit IDL long read straight from the reply.
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDomainsStatus ();
            } finally {
                _releaseReply ($in);
            }
  } // getDomainsStatus

  /**
   * getDomainsStatusReason follows the same pattern as getDomainsStatus but decodes a wide string.
   */
  public java.lang.String getDomainsStatusReason ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDomainsStatusReason", true);
                $in = _invoke ($out);
                java.lang.String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDomainsStatusReason ();
            } finally {
                _releaseReply ($in);
            }
  } // getDomainsStatusReason

  /**
   * getDomainsStatusChange decodes a single boolean from the reply. It maps exceptions and retries
   * the same way as the other no-argument status queries.
   */
  public boolean getDomainsStatusChange ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDomainsStatusChange", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDomainsStatusChange ();
            } finally {
                _releaseReply ($in);
            }
  } // getDomainsStatusChange

  /**
   * receiveDomainsEvents sends the receiver id as a wide string and decodes the reply as a
   * DomainsEvent list through DomainsEventListHelper.
   */
  public com.renvaza.ihivision.model.corba.domain.DomainsEvent[] receiveDomainsEvents (java.lang.String receiverId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveDomainsEvents", true);
                $out.write_wstring (receiverId);
                $in = _invoke ($out);
                com.renvaza.ihivision.model.corba.domain.DomainsEvent[] $result = com.renvaza.ihivision.model.corba.domain.DomainsEventListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // Two user exceptions are possible. They are tested in turn: the aged-out id
                // first, then the unregistered id. Any other id becomes MARSHAL.
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveDomainsEvents (receiverId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveDomainsEvents

  /**
   * stopDomainsEvents sends the receiver id and expects an empty reply. Unlike
   * receiveDomainsEvents, it maps every user exception to MARSHAL.
   */
  public void stopDomainsEvents (java.lang.String receiverId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopDomainsEvents", true);
                $out.write_wstring (receiverId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopDomainsEvents (receiverId);
            } finally {
                _releaseReply ($in);
            }
  } // stopDomainsEvents

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0"};

  /**
   * Reports the single repository id this stub supports. It returns a clone, so callers cannot
   * alter the shared static array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Reads the string written by writeObject and resolves it with a temporary ORB. The stub then
   * adopts that object's delegate, so later calls on this stub go to the same remote object.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF ();
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       org.omg.CORBA.Object obj = orb.string_to_object (str);
       // The cast requires string_to_object to return an ObjectImpl. Any other kind of object
       // fails with ClassCastException.
       org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
       _set_delegate (delegate);
     } finally {
       // The temporary ORB is destroyed even when string_to_object throws.
       orb.destroy() ;
     }
  }

  /**
   * The serialized form is a single UTF string holding this stub's stringified reference, which is
   * the format readObject expects. A temporary ORB performs the conversion and is destroyed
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
} // class _RemoteDomainsStub
