/*
 * Client-side proxy for TaskExecutorService that sends project identification, scheduler trigger
 * notices, result-file deletion and retrieval, a results folder query, a connectivity test and
 * client registration to the remote object as CORBA requests. Every method writes its arguments
 * into a request that expects a reply, invokes it, and decodes any result with a helper. Where
 * OperationFailedException is declared it is rebuilt from the reply; other application exceptions
 * become MARSHAL. The reply is released in finally, and a remarshal request is answered by
 * repeating the call.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class _TaskExecutorServiceStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService
{

  /**
   * Sends the identifier as one wide string. The server can reject it with
   * OperationFailedException, which is read from the exception stream and rethrown.
   */
  public void setProjectIdentifier (java.lang.String _identifier) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            // $in is null until _invoke or the exception supplies a stream, so the finally block
            // may release null.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setProjectIdentifier", true);
                $out.write_wstring (_identifier);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // Only OperationFailedException's repository id is decoded as that exception; any
                // other id becomes MARSHAL carrying that id.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A remarshal request repeats the whole call with the same identifier; the
                // recursive call's own finally releases its own reply.
                setProjectIdentifier (_identifier);
            } finally {
                _releaseReply ($in);
            }
  } // setProjectIdentifier

  /**
   * Passes the trigger execution through TriggerExecutionHelper. No user exception is declared, so
   * application exceptions surface as MARSHAL.
   */
  public void scheduledTaskTriggerFired (com.renvaza.ihivision.model.corba.scheduler.TriggerExecution _scheduledExecution)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("scheduledTaskTriggerFired", true);
                com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper.write ($out, _scheduledExecution);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                scheduledTaskTriggerFired (_scheduledExecution);
            } finally {
                _releaseReply ($in);
            }
  } // scheduledTaskTriggerFired

  /**
   * Sends the file names through StringListHelper and reads a boolean sequence back with
   * BoolListHelper. The code does not check that the sequence length matches the number of names
   * sent.
   */
  public boolean[] deleteResultFiles (java.lang.String[] _resultFileNames) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteResultFiles", true);
                com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringListHelper.write ($out, _resultFileNames);
                $in = _invoke ($out);
                // BoolListHelper.read sizes the array from the leading count, so a reply of 2,
                // true, false gives a two-element array.
                boolean[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.BoolListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteResultFiles (_resultFileNames);
            } finally {
                _releaseReply ($in);
            }
  } // deleteResultFiles

  /**
   * Sends the file name as a wide string and decodes the reply with ByteArrayHelper as a count
   * followed by that many octets; a count of 1024 gives a byte[1024].
   */
  public byte[] getResultFileContent (java.lang.String _resultFileName) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResultFileContent", true);
                $out.write_wstring (_resultFileName);
                $in = _invoke ($out);
                byte[] $result = com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.ByteArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retried call's bytes are returned directly, so the caller cannot tell a
                // retried success from a first one.
                return getResultFileContent (_resultFileName);
            } finally {
                _releaseReply ($in);
            }
  } // getResultFileContent

  /**
   * Takes no arguments and reads one wide string back. With no user exception declared, remote
   * failures become MARSHAL.
   */
  public java.lang.String getResultsFolderPath ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResultsFolderPath", true);
                $in = _invoke ($out);
                java.lang.String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getResultsFolderPath ();
            } finally {
                _releaseReply ($in);
            }
  } // getResultsFolderPath

  /**
   * Sends an empty request and reads nothing back; returning normally means the remote call
   * completed without an application exception.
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
                test ();
            } finally {
                _releaseReply ($in);
            }
  } // test

  /**
   * Marshals the client object reference through IhvServiceCorbaClientHelper, and no result is
   * returned. Any application exception becomes MARSHAL.
   */
  public void addIhvServiceClient (com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient _serviceClient)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addIhvServiceClient", true);
                com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.write ($out, _serviceClient);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A remarshal request sends the same client reference again by calling this method
                // recursively.
                addIhvServiceClient (_serviceClient);
            } finally {
                _releaseReply ($in);
            }
  } // addIhvServiceClient

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/TaskExecutorService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static array. The first entry is this
   * interface's id and the second is a further interface the proxy reports supporting.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the proxy from the reference string produced by writeObject, taking over the delegate
   * of the resolved object. The temporary ORB is destroyed in finally either way.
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
   * Serializes the proxy as the ORB's string form of its reference. writeUTF rejects strings whose
   * encoded form is longer than 65535 bytes.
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
} // class _TaskExecutorServiceStub
