/*
 * Client proxy for RemoteUserPrefs. Each method opens a request named after its operation, writes
 * the arguments in a fixed order, invokes it through the delegate set on this object and reads any
 * result from the reply. Wide strings go through write_wstring and read_wstring, and preference
 * structs and lists through UserPrefHelper and UserPrefListHelper, so the argument order must
 * match what the server reads. All methods share one pattern: a remarshal request repeats the call
 * with the same arguments, an exception id not declared for the operation becomes MARSHAL, and the
 * reply stream is released in finally.
 */
package com.renvaza.ihivision.model.corba.userprefs;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import org.omg.CORBA.portable.OutputStream;

public class _RemoteUserPrefsStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefs
{

  /**
   * Sends an operation with no arguments and reads nothing back; true on _request asks for a
   * reply, so the call waits for the server.
   */
  public void test ()
  {
            // $in stays null until a reply or exception stream arrives, and _releaseReply in
            // finally gets whichever one was set.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // test declares no user exceptions, so any exception id sent by the server is
                // reported as MARSHAL carrying that id.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // RemarshalException asks for the request to be sent again; the recursive call
                // builds a new request from scratch with the same arguments.
                test ();
            } finally {
                _releaseReply ($in);
            }
  } // test

  public void ensureUserSpecificProperties (String userIdentifier)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("ensureUserSpecificProperties", true);
                // The single argument is written as a wide string, the form the server must read
                // it in.
                $out.write_wstring (userIdentifier);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                ensureUserSpecificProperties (userIdentifier);
            } finally {
                _releaseReply ($in);
            }
  } // ensureUserSpecificProperties

  /**
   * The reply is a UserPref array, read by UserPrefListHelper as a count followed by that many
   * structs.
   */
  public UserPref[] getAllUserPrefs ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAllUserPrefs", true);
                $in = _invoke ($out);
                UserPref[] $result = com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retried call's result is returned directly, so the caller sees only the
                // outcome of the last attempt.
                return getAllUserPrefs ();
            } finally {
                _releaseReply ($in);
            }
  } // getAllUserPrefs

  public void setUserPref (UserPref userPref)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setUserPref", true);
                // The struct goes out as its name then its value, the order UserPrefHelper.write
                // fixes.
                com.renvaza.ihivision.model.corba.userprefs.UserPrefHelper.write ($out, userPref);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setUserPref (userPref);
            } finally {
                _releaseReply ($in);
            }
  } // setUserPref

  /**
   * Writes propertyBaseName, className and then the whole list; the server reads them by position.
   */
  public void setTable (String propertyBaseName, String className, UserPref[] tableContents)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setTable", true);
                $out.write_wstring (propertyBaseName);
                $out.write_wstring (className);
                com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.write ($out, tableContents);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setTable (propertyBaseName, className, tableContents);
            } finally {
                _releaseReply ($in);
            }
  } // setTable

  public void mergeTable (String propertyBaseName, String className, UserPref[] currentTableContents, UserPref[] originalTableContents)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("mergeTable", true);
                $out.write_wstring (propertyBaseName);
                $out.write_wstring (className);
                // The current list is written before the original list, and the server tells them
                // apart only by this order, so swapping the two writes would swap their meaning.
                com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.write ($out, currentTableContents);
                com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.write ($out, originalTableContents);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                mergeTable (propertyBaseName, className, currentTableContents, originalTableContents);
            } finally {
                _releaseReply ($in);
            }
  } // mergeTable

  /**
   * All three arguments travel as wide strings; hiddenColumns is a single string, not a list.
   */
  public void modifyColumnVisibilityTable (String userIdentifier, String tableIdentifier, String hiddenColumns)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("modifyColumnVisibilityTable", true);
                $out.write_wstring (userIdentifier);
                $out.write_wstring (tableIdentifier);
                $out.write_wstring (hiddenColumns);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                modifyColumnVisibilityTable (userIdentifier, tableIdentifier, hiddenColumns);
            } finally {
                _releaseReply ($in);
            }
  } // modifyColumnVisibilityTable

  /**
   * Takes no arguments and returns nothing, so only exceptions and remarshal requests come back
   * from the server.
   */
  public void determineManagementNetworkCard ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("determineManagementNetworkCard", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                determineManagementNetworkCard ();
            } finally {
                _releaseReply ($in);
            }
  } // determineManagementNetworkCard

  /**
   * Same shape as determineManagementNetworkCard: an empty request and an empty reply.
   */
  public void determineMgmtIpAddrs ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("determineMgmtIpAddrs", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                determineMgmtIpAddrs ();
            } finally {
                _releaseReply ($in);
            }
  } // determineMgmtIpAddrs

  public String getIndHiVisionHostsFileName ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIndHiVisionHostsFileName", true);
                $in = _invoke ($out);
                // The only result is one wide string read from the reply.
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIndHiVisionHostsFileName ();
            } finally {
                _releaseReply ($in);
            }
  } // getIndHiVisionHostsFileName

  public boolean hostsFileExists ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("hostsFileExists", true);
                $in = _invoke ($out);
                // The only result is one CORBA boolean read from the reply.
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return hostsFileExists ();
            } finally {
                _releaseReply ($in);
            }
  } // hostsFileExists

  /**
   * The one operation here with declared exceptions. The exception id selects which helper reads
   * the exception body from the reply stream, and ids it does not recognise still become MARSHAL.
   */
  public RemoteUserPrefsChangeEvent[] receiveEvents (String registrationId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveEvents", true);
                $out.write_wstring (registrationId);
                $in = _invoke ($out);
                // The result list is read by RemoteUserPrefsChangeEventListHelper; an empty list
                // comes back as a zero-length array.
                RemoteUserPrefsChangeEvent[] $result = com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsChangeEventListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The ids are compared as exact strings with the repository ids the two exception
                // helpers report.
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveEvents (registrationId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveEvents

  public void stopEvents (String registrationId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopEvents", true);
                // registrationId is the same kind of wide string that receiveEvents sends.
                $out.write_wstring (registrationId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopEvents (registrationId);
            } finally {
                _releaseReply ($in);
            }
  } // stopEvents

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefs:1.0"};

  /**
   * Returns a copy, so a caller that changes the array cannot alter the static __ids shared by all
   * stubs.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the reference from the string that writeObject stored. A short-lived ORB turns the
   * string into an object, and this stub takes over that object's delegate; the ORB is destroyed
   * in finally even when the conversion throws.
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
   * Stores the reference in its string form through a temporary ORB. writeUTF limits the encoded
   * string to 65535 bytes, and readObject must read it back with readUTF.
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
} // class _RemoteUserPrefsStub
