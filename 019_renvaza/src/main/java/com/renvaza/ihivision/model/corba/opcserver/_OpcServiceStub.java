/*
 * Client-side proxy for the remote OPC service. It registers and removes listener callbacks,
 * browses and resolves nodes by path, manages subscriptions, reads and writes values, and asks for
 * the server's current time. Each method marshals its arguments into a two-way request, invokes it
 * and decodes the reply with OpcNodeHelper or OpcNodeListHelper; path lists go out through
 * StringListHelper and values through OpcValueListHelper. Calls share no state beyond the object's
 * delegate, and each one restarts from the beginning when the ORB signals a remarshal.
 */
package com.renvaza.ihivision.model.corba.opcserver;


public class _OpcServiceStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.opcserver.OpcService
{

  /**
   * Passes the listener as an object reference through OpcServiceListenerHelper and returns the
   * single node decoded from the reply with OpcNodeHelper.
   */
  public OpcNode registerCallback (OpcServiceListener listener)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("registerCallback", true);
                com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerHelper.write ($out, listener);
                $in = _invoke ($out);
                OpcNode $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The operation declares no user exceptions, so an application exception reply
                // becomes a MARSHAL exception carrying the reply's repository id.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A remarshal repeats the whole call, rebuilding the request, and returns that
                // call's result.
                return registerCallback (listener);
            } finally {
                // Runs on every exit path and hands the reply stream back to the ORB; the stream
                // is null when _invoke produced none.
                _releaseReply ($in);
            }
  } // registerCallback

  /**
   * Sends the same kind of listener reference as registerCallback; the reply carries no data.
   */
  public void unregisterCallback (OpcServiceListener listener)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("unregisterCallback", true);
                com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerHelper.write ($out, listener);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                unregisterCallback (listener);
            } finally {
                _releaseReply ($in);
            }
  } // unregisterCallback

  /**
   * Sends a single path as a wide string; the reply is an OpcNode sequence read through
   * OpcNodeListHelper.
   */
  public OpcNode[] getChildren (String path)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getChildren", true);
                $out.write_wstring (path);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getChildren (path);
            } finally {
                _releaseReply ($in);
            }
  } // getChildren

  /**
   * Works like getChildren but takes many paths at once, sent as a StringList. The paths array
   * must be non-null, because its length is written first.
   */
  public OpcNode[] resolveNodes (String[] paths)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("resolveNodes", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return resolveNodes (paths);
            } finally {
                _releaseReply ($in);
            }
  } // resolveNodes

  /**
   * Sends the path list followed by the interval as an IDL long long of 8 bytes, so the server
   * reads them in that order.
   */
  public OpcNode[] subscribe (String[] paths, long interval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("subscribe", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                $out.write_longlong (interval);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return subscribe (paths, interval);
            } finally {
                _releaseReply ($in);
            }
  } // subscribe

  /**
   * Uses the same wire layout as subscribe, the path list then the long long interval, under a
   * different operation name.
   */
  public OpcNode[] changeSubscription (String[] paths, long interval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("changeSubscription", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                $out.write_longlong (interval);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return changeSubscription (paths, interval);
            } finally {
                _releaseReply ($in);
            }
  } // changeSubscription

  /**
   * Sends only the path list and, like the other path operations, returns a node sequence.
   */
  public OpcNode[] unsubscribe (String[] paths)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("unsubscribe", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return unsubscribe (paths);
            } finally {
                _releaseReply ($in);
            }
  } // unsubscribe

  /**
   * The request id follows the paths as a 4-byte long; the stub only passes it through.
   */
  public OpcNode[] requestValues (String[] paths, int requestId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("requestValues", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                $out.write_long (requestId);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return requestValues (paths, requestId);
            } finally {
                _releaseReply ($in);
            }
  } // requestValues

  /**
   * Sends three arguments in order: the path list, the value list through OpcValueListHelper, and
   * the request id. Each array is encoded with its own count, so 3 paths and 3 values put the long
   * 3 on the wire twice.
   */
  public OpcNode[] setValues (String[] paths, OpcValue[] values, int requestId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setValues", true);
                com.renvaza.ihivision.model.corba.opcserver.StringListHelper.write ($out, paths);
                com.renvaza.ihivision.model.corba.opcserver.OpcValueListHelper.write ($out, values);
                $out.write_long (requestId);
                $in = _invoke ($out);
                OpcNode[] $result = com.renvaza.ihivision.model.corba.opcserver.OpcNodeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return setValues (paths, values, requestId);
            } finally {
                _releaseReply ($in);
            }
  } // setValues

  /**
   * Sends no arguments and reads the reply as a 64-bit long long.
   */
  public long getCurrentTime ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getCurrentTime", true);
                $in = _invoke ($out);
                long $result = $in.read_longlong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getCurrentTime ();
            } finally {
                _releaseReply ($in);
            }
  } // getCurrentTime

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:opcserver/OpcService:1.0"};

  /**
   * Returns a copy so that callers cannot change the shared static id array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the stub from its stringified reference by adopting the delegate of an object created
   * by a temporary ORB. The ORB is destroyed in finally whether or not conversion succeeds.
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
   * Writes the stub as a stringified object reference produced by a temporary ORB, which is
   * destroyed after use.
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
} // class _OpcServiceStub
