/*
 * Client-side proxy for the KernelCallsSupport interface. Each method packs its arguments into a
 * CORBA request, waits for the reply and decodes the result with the matching helper. Device and
 * schedule ids, string lists, SNMP set definitions, IP/MAC lists and device configuration go
 * through helper classes such as IDHelper, StringListHelper, IpMacPairCorbaListHelper and
 * ArrayOfByteArrayHelper. Methods that declare OperationFailedException rebuild that remote
 * exception as a Java exception, and every other application exception becomes MARSHAL. Java
 * serialization stores the proxy as a stringified reference.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.scheduler.IDHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorbaHelper;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _KernelCallsSupportStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupport
{

  /**
   * Sends a request with no arguments and reads nothing from the reply. Returning normally means
   * the remote side answered without an application exception.
   */
  public void test ()
  {
            // $in stays null until _invoke or an ApplicationException supplies a stream, so the
            // finally block releases null when the request fails earlier.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The true argument marks the request as expecting a response, so _invoke blocks
                // until a reply or an exception arrives.
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // test declares no user exception, so every application exception reaches the
                // caller as MARSHAL with the repository id it received.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A RemarshalException means the request must be built again. The method calls
                // itself and carries no state over from the failed attempt.
                test ();
            } finally {
                _releaseReply ($in);
            }
  } // test

  /**
   * Writes the device id as a 64-bit longlong, then the SNMP set definitions as a sequence, and
   * reads back an SnmpSetResult array through SnmpSetResultListHelper.
   */
  public com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult[] performSnmpSet (long _deviceId, com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] _snmpSetDefinitionList) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("performSnmpSet", true);
                // This id is written directly with write_longlong rather than through IDHelper as
                // in the other device calls, so its wire form is exactly eight octets.
                $out.write_longlong (_deviceId);
                com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper.write ($out, _snmpSetDefinitionList);
                $in = _invoke ($out);
                // The result is decoded inside the try, before the finally block releases the
                // reply stream it is read from.
                com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResultListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // The exception stream is kept in $in so that the finally block still releases it
                // after the exception has been read and thrown.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // Only an id equal to OperationFailedException's repository id is read from the
                // stream and rethrown as that type; any other id becomes MARSHAL.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retried call's result is returned directly, so a successful retry looks the
                // same to the caller as a first-time success.
                return performSnmpSet (_deviceId, _snmpSetDefinitionList);
            } finally {
                _releaseReply ($in);
            }
  } // performSnmpSet

  /**
   * Sends the device id through IDHelper and reads a single wide string back from the reply.
   */
  public java.lang.String getDeviceIPAddress (long _deviceId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDeviceIPAddress", true);
                com.renvaza.ihivision.model.corba.scheduler.IDHelper.write ($out, _deviceId);
                $in = _invoke ($out);
                java.lang.String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // This is the same mapping as in performSnmpSet: the exception id decides between
                // rethrowing OperationFailedException and raising MARSHAL.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDeviceIPAddress (_deviceId);
            } finally {
                _releaseReply ($in);
            }
  } // getDeviceIPAddress

  /**
   * Sends the device id through IDHelper and returns the reply decoded by StringListHelper, so the
   * array length is whatever count the server sent.
   */
  public java.lang.String[] getDeviceAccess (long _deviceId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDeviceAccess", true);
                com.renvaza.ihivision.model.corba.scheduler.IDHelper.write ($out, _deviceId);
                $in = _invoke ($out);
                java.lang.String[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDeviceAccess (_deviceId);
            } finally {
                _releaseReply ($in);
            }
  } // getDeviceAccess

  /**
   * Sends the key list followed by the report locale, the same order as the parameters. Swapping
   * the two writes would make the server read locale data as list data.
   */
  public java.lang.String[] getTranslationList (java.lang.String[] _keyList, com.renvaza.ihivision.model.corba.scheduler.ReportLocale _language) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTranslationList", true);
                com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringListHelper.write ($out, _keyList);
                com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.write ($out, _language);
                $in = _invoke ($out);
                // Nothing here checks that the returned list has one entry per key sent.
                java.lang.String[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTranslationList (_keyList, _language);
            } finally {
                _releaseReply ($in);
            }
  } // getTranslationList

  /**
   * Works like getDeviceIPAddress but is keyed by a schedule id: the id goes out through IDHelper
   * and one wide string comes back.
   */
  public java.lang.String getTaskNameForSchedule (long _scheduleId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTaskNameForSchedule", true);
                com.renvaza.ihivision.model.corba.scheduler.IDHelper.write ($out, _scheduleId);
                $in = _invoke ($out);
                java.lang.String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTaskNameForSchedule (_scheduleId);
            } finally {
                _releaseReply ($in);
            }
  } // getTaskNameForSchedule

  /**
   * Identifies the task by name as a wide string and decodes the whole TaskDefinitionCorba reply
   * with its helper.
   */
  public com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba getTaskDefinition (java.lang.String _taskName) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTaskDefinition", true);
                $out.write_wstring (_taskName);
                $in = _invoke ($out);
                com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba $result = com.renvaza.ihivision.model.corba.task.TaskDefinitionCorbaHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTaskDefinition (_taskName);
            } finally {
                _releaseReply ($in);
            }
  } // getTaskDefinition

  /**
   * Carries no arguments and returns no result. Because it declares no user exception, a failure
   * the server reports as an application exception reaches the caller as MARSHAL.
   */
  public void reloadIpMacAddrList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadIpMacAddrList", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadIpMacAddrList ();
            } finally {
                _releaseReply ($in);
            }
  } // reloadIpMacAddrList

  /**
   * Reads the reply as an IpMacPairCorba sequence: a count, then that many structs of wide string,
   * wide string and long.
   */
  public com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] getExistentIpMacAddrList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getExistentIpMacAddrList", true);
                $in = _invoke ($out);
                com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorbaListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // No user exception is declared here, so even a failure reported by the server
                // becomes MARSHAL.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getExistentIpMacAddrList ();
            } finally {
                _releaseReply ($in);
            }
  } // getExistentIpMacAddrList

  /**
   * Uses the same wire format as getExistentIpMacAddrList; only the operation name sent in the
   * request differs.
   */
  public com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] getUserIpMacAddrList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUserIpMacAddrList", true);
                $in = _invoke ($out);
                com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorbaListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUserIpMacAddrList ();
            } finally {
                _releaseReply ($in);
            }
  } // getUserIpMacAddrList

  /**
   * Sends the device id through IDHelper and returns a two-level byte array decoded from the reply
   * by ArrayOfByteArrayHelper.
   */
  public byte[][] retrieveDeviceConfig (long _deviceId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("retrieveDeviceConfig", true);
                com.renvaza.ihivision.model.corba.scheduler.IDHelper.write ($out, _deviceId);
                $in = _invoke ($out);
                byte[][] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.ArrayOfByteArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return retrieveDeviceConfig (_deviceId);
            } finally {
                _releaseReply ($in);
            }
  } // retrieveDeviceConfig

  /**
   * Sends the file path as a wide string and expects a reply with no result. An
   * OperationFailedException from the server is read and rethrown here.
   */
  public void saveIhpFile (java.lang.String _filePath) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("saveIhpFile", true);
                $out.write_wstring (_filePath);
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
                // After the recursive retry returns, this void method falls through, and the
                // finally block then releases this attempt's stream.
                saveIhpFile (_filePath);
            } finally {
                _releaseReply ($in);
            }
  } // saveIhpFile

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/KernelCallsSupport:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static array. The first entry is this
   * interface's id and the second is a further interface the proxy reports supporting.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the delegate from the reference string written by writeObject, using a short-lived
   * ORB that is destroyed even if the conversion fails.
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
   * Stores the proxy as the ORB's string form of its reference. writeUTF refuses strings whose
   * encoded length exceeds 65535 bytes.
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
} // class _KernelCallsSupportStub
