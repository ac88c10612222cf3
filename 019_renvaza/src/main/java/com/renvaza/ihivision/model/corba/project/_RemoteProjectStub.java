/*
 * Client-side proxy for the RemoteProject interface. Each operation opens a request named after
 * itself with _request(name, true), which expects a reply. It writes its arguments in parameter
 * order with primitive writes or list helpers, sends them with _invoke and decodes the result from
 * the reply stream. A reply carrying a declared user exception is matched by repository id against
 * that exception helper's id() and rethrown after being read, and any other id becomes MARSHAL. On
 * RemarshalException the operation calls itself again with the same arguments, and each path
 * releases the reply stream in finally.
 */
package com.renvaza.ihivision.model.corba.project;

import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParamsHelper;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import org.omg.CORBA.portable.InvokeHandler;

/**
 * Holds no per-instance fields of its own; all connection state lives in the delegate inherited
 * from ObjectImpl, which every _request and _invoke uses and which readObject restores after
 * deserialization.
 */
public class _RemoteProjectStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.model.corba.project.RemoteProject
{

  /**
   * Sends the argument-less "test" operation and returns when the reply arrives; with no declared
   * exceptions, any user-exception reply surfaces as MARSHAL.
   */
  public void test ()
  {
            // Declared outside the try so the finally block always has the current reply stream to
            // pass to _releaseReply, or null if none was obtained.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The second argument true asks for a response, so _invoke below waits for the
                // reply instead of returning at once.
                org.omg.CORBA.portable.OutputStream $out = _request ("test", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // Reassigning $in to the exception's stream makes the finally block release that
                // reply too.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The repository id becomes the MARSHAL message, the only record of which
                // exception the server raised.
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // RemarshalException means the request must be marshaled and sent again. Each
                // retry is a recursive call that adds one stack frame, and once it completes, this
                // frame runs its finally block and returns normally.
                test ();
            } finally {
                // Runs on every path, whether normal return, exception or retry, so each frame
                // hands back its own reply once.
                _releaseReply ($in);
            }
  } // test

  /**
   * Sends useReadLock, sessionId and guiName in that order, as a boolean and two wide strings, and
   * returns nothing on success. Its reply may carry either of two declared exceptions,
   * InvalidSessionException or OperationFailedException, each recognised by repository id.
   */
  public void checkSession (boolean useReadLock, String sessionId, String guiName) throws com.renvaza.ihivision.model.corba.project.InvalidSessionException, com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("checkSession", true);
                // The server reads arguments in the order they are written, so these three writes
                // must stay in parameter order.
                $out.write_boolean (useReadLock);
                $out.write_wstring (sessionId);
                $out.write_wstring (guiName);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The ids are compared in turn; the first match reads the exception body from $in
                // and throws it, and an id matching neither declared exception becomes MARSHAL.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.InvalidSessionExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.InvalidSessionExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retry resends all three original arguments, and its own exceptions propagate
                // to the caller through this frame.
                checkSession (useReadLock, sessionId, guiName);
            } finally {
                _releaseReply ($in);
            }
  } // checkSession

  /**
   * Argument-less void operation: the request holds only the operation name and a normal reply
   * carries nothing, so $in is never read.
   */
  public void emptyProject ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("emptyProject", true);
                // Kept only so the finally block can release the empty reply.
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                emptyProject ();
            } finally {
                _releaseReply ($in);
            }
  } // emptyProject

  /**
   * Writes acIpAddr as a wide string, iSnmpPort as a 32-bit IDL long and the two device flags as
   * booleans, bWithRealDevices before bWithNonRealDevices, then decodes one boolean. A call with
   * port 161 and flags true and false sends exactly those values after the address string.
   */
  public boolean isIpAddrInProject (String acIpAddr, int iSnmpPort, boolean bWithRealDevices, boolean bWithNonRealDevices)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isIpAddrInProject", true);
                $out.write_wstring (acIpAddr);
                $out.write_long (iSnmpPort);
                $out.write_boolean (bWithRealDevices);
                $out.write_boolean (bWithNonRealDevices);
                $in = _invoke ($out);
                // The whole reply body is this single boolean, read without a helper.
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // Returns the retried call's result, so the caller gets the value from whichever
                // attempt finally succeeded.
                return isIpAddrInProject (acIpAddr, iSnmpPort, bWithRealDevices, bWithNonRealDevices);
            } finally {
                _releaseReply ($in);
            }
  } // isIpAddrInProject

  /**
   * Sends a 64-bit id as an IDL long long and decodes a 32-bit IDL long; getGuiContainerDBId uses
   * the opposite pair of widths.
   */
  public int getGuiContainerId (long lngGuiContainerDBId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGuiContainerId", true);
                // write_longlong carries all 64 bits of the Java long, so values beyond the int
                // range, such as 5000000000, arrive intact.
                $out.write_longlong (lngGuiContainerDBId);
                $in = _invoke ($out);
                // The reply is read as a 32-bit long, so the server's reply type must have the
                // same width for the int to decode correctly.
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGuiContainerId (lngGuiContainerDBId);
            } finally {
                _releaseReply ($in);
            }
  } // getGuiContainerId

  /**
   * Mirror of getGuiContainerId: a 32-bit int goes out as an IDL long and a 64-bit value comes
   * back as an IDL long long.
   */
  public long getGuiContainerDBId (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGuiContainerDBId", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                // read_longlong matches the long return type, so the value needs no narrowing on
                // the way to the caller.
                long $result = $in.read_longlong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGuiContainerDBId (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getGuiContainerDBId

  /**
   * Void request with no arguments; success is known only from the absence of an exception.
   */
  public void deleteUndoMapContents ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteUndoMapContents", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // A retried void call ends this frame after its own reply has been released.
                deleteUndoMapContents ();
            } finally {
                _releaseReply ($in);
            }
  } // deleteUndoMapContents

  /**
   * No arguments; decodes one boolean. isRequestingDns, getRequestingDnsIpAddrsMax and
   * getRequestingDnsIpAddrsDone are separate round trips, so values read one after another come
   * from different replies and may reflect different moments on the server.
   */
  public boolean isRequestingDns ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isRequestingDns", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isRequestingDns ();
            } finally {
                _releaseReply ($in);
            }
  } // isRequestingDns

  /**
   * Argument-less request whose reply is a single 32-bit IDL long, returned as the Java int.
   */
  public int getRequestingDnsIpAddrsMax ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRequestingDnsIpAddrsMax", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRequestingDnsIpAddrsMax ();
            } finally {
                _releaseReply ($in);
            }
  } // getRequestingDnsIpAddrsMax

  /**
   * Same shape as getRequestingDnsIpAddrsMax, with no arguments and one 32-bit IDL long in the
   * reply, fetched in its own round trip.
   */
  public int getRequestingDnsIpAddrsDone ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRequestingDnsIpAddrsDone", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRequestingDnsIpAddrsDone ();
            } finally {
                _releaseReply ($in);
            }
  } // getRequestingDnsIpAddrsDone

  /**
   * Void and argument-less; the call returns once the server's empty reply arrives, because the
   * request was opened with a response expected.
   */
  public void requestDnsNow ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("requestDnsNow", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                requestDnsNow ();
            } finally {
                _releaseReply ($in);
            }
  } // requestDnsNow

  /**
   * Argument-less, with a boolean as the only reply content; with no declared exceptions, a
   * failure the server reports as a user exception appears here as MARSHAL.
   */
  public boolean reloadHostsFileNow ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadHostsFileNow", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return reloadHostsFileNow ();
            } finally {
                _releaseReply ($in);
            }
  } // reloadHostsFileNow

  /**
   * Sends one 32-bit id and expects an empty reply.
   */
  public void reloadVlansMembershipNow (int iTopGuiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadVlansMembershipNow", true);
                $out.write_long (iTopGuiContainer);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadVlansMembershipNow (iTopGuiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // reloadVlansMembershipNow

  /**
   * No arguments; the reply is decoded as an IDL wide string into a Java String.
   */
  public String getUUID ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUUID", true);
                $in = _invoke ($out);
                // read_wstring must match a wide-string reply; reading a narrow string here would
                // misparse the body.
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUUID ();
            } finally {
                _releaseReply ($in);
            }
  } // getUUID

  /**
   * Encodes gcList with GuiContainerListHelper and decodes a byte[][] through
   * SerializableCorbaArrayHelper; how those bytes are produced and interpreted is left to the
   * helpers and the caller.
   */
  public byte[][] getConfigObjects (int[] gcList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConfigObjects", true);
                // The array goes to the helper whole; this method neither checks nor copies it.
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, gcList);
                $in = _invoke ($out);
                // Each inner byte array is one block of the reply as the helper reads it.
                byte[][] $result = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConfigObjects (gcList);
            } finally {
                _releaseReply ($in);
            }
  } // getConfigObjects

  /**
   * Takes the same container list as getConfigObjects but decodes a single byte block with
   * SerializableCorbaHelper instead of an array of blocks.
   */
  public byte[] getMultiConfigTree (int[] gcList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getMultiConfigTree", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, gcList);
                $in = _invoke ($out);
                // The decoding helper differs from the one getConfigObjects uses, and the two are
                // not interchangeable because their layouts differ in nesting.
                byte[] $result = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getMultiConfigTree (gcList);
            } finally {
                _releaseReply ($in);
            }
  } // getMultiConfigTree

  /**
   * Writes the 32-bit container id and returns the wide string carried in the reply.
   */
  public String getUserLabel (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUserLabel", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUserLabel (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getUserLabel

  /**
   * Sends the id and then sImageURL as a wide string; the reply carries no data.
   */
  public void setImage (int iGuiContainerId, String sImageURL)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setImage", true);
                // The id precedes the string here and in the sibling setters setSymbol and
                // setBackgroundImage.
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sImageURL);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setImage (iGuiContainerId, sImageURL);
            } finally {
                _releaseReply ($in);
            }
  } // setImage

  /**
   * Same two-argument layout as setImage, an IDL long followed by a wide string, with an empty
   * reply.
   */
  public void setSymbol (int iGuiContainerId, String sSymbol)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setSymbol", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sSymbol);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setSymbol (iGuiContainerId, sSymbol);
            } finally {
                _releaseReply ($in);
            }
  } // setSymbol

  /**
   * An IDL long followed by the background image string; like setImage and setSymbol it declares
   * no exceptions.
   */
  public void setBackgroundImage (int iGuiContainerId, String sBackgroundImageURL)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setBackgroundImage", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sBackgroundImageURL);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setBackgroundImage (iGuiContainerId, sBackgroundImageURL);
            } finally {
                _releaseReply ($in);
            }
  } // setBackgroundImage

  /**
   * Sends three IDL longs, the id first and then iX and iY; setXY(12, 300, 150) writes 12, 300 and
   * 150 in that order.
   */
  public void setXY (int iGuiContainerId, int iX, int iY)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setXY", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iX);
                $out.write_long (iY);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setXY (iGuiContainerId, iX, iY);
            } finally {
                _releaseReply ($in);
            }
  } // setXY

  /**
   * Writes the container list through GuiContainerListHelper, then iDx and iDy as signed 32-bit
   * longs, so negative offsets such as -5 travel unchanged.
   */
  public void moveObjects (int[] gcList, int iDx, int iDy)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("moveObjects", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, gcList);
                // The offsets follow the encoded list, so the server must decode the list before
                // it reaches them.
                $out.write_long (iDx);
                $out.write_long (iDy);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                moveObjects (gcList, iDx, iDy);
            } finally {
                _releaseReply ($in);
            }
  } // moveObjects

  /**
   * Writes the id and the new label as a wide string; no reply data.
   */
  public void setUserLabel (int iGuiContainerId, String sUserLabel)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setUserLabel", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sUserLabel);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setUserLabel (iGuiContainerId, sUserLabel);
            } finally {
                _releaseReply ($in);
            }
  } // setUserLabel

  /**
   * Sends the id and then the segment array through LineSegmentListHelper; the retry passes the
   * same lineSegements array again.
   */
  public void setLineSegments (int iGuiContainerId, LineSegment[] lineSegements)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setLineSegments", true);
                $out.write_long (iGuiContainerId);
                // The whole array is encoded by the helper after the id.
                com.renvaza.ihivision.model.corba.project.LineSegmentListHelper.write ($out, lineSegements);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setLineSegments (iGuiContainerId, lineSegements);
            } finally {
                _releaseReply ($in);
            }
  } // setLineSegments

  /**
   * An IDL long followed by the withThickness boolean; returns nothing.
   */
  public void setLineThicknessSpeed (int iGuiContainerId, boolean withThickness)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setLineThicknessSpeed", true);
                $out.write_long (iGuiContainerId);
                $out.write_boolean (withThickness);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setLineThicknessSpeed (iGuiContainerId, withThickness);
            } finally {
                _releaseReply ($in);
            }
  } // setLineThicknessSpeed

  /**
   * Sends one container id and decodes a wide-string label from the reply.
   */
  public String getStatusCalculatorMethodLabel (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getStatusCalculatorMethodLabel", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getStatusCalculatorMethodLabel (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getStatusCalculatorMethodLabel

  /**
   * iWidth is written before iGuiContainerId, the reverse of most container operations here, which
   * send the id first; the server reads them in this order.
   */
  public void lineupObjects (int iWidth, int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("lineupObjects", true);
                // Swapping these two writes would make the server take the width as the id.
                $out.write_long (iWidth);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                lineupObjects (iWidth, iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // lineupObjects

  /**
   * Writes the id and then the TabPresets value through TabPresetsHelper, and decodes a 32-bit
   * int.
   */
  public int getDefaultTab (int iGuiContainerId, TabPresets preset)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDefaultTab", true);
                $out.write_long (iGuiContainerId);
                // The enumeration is encoded by its helper, and the server must decode it with the
                // matching helper for the value to be recognised.
                com.renvaza.ihivision.model.corba.project.TabPresetsHelper.write ($out, preset);
                $in = _invoke ($out);
                // Returned as a plain int, the same width as the tab index that setDefaultTab
                // sends.
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDefaultTab (iGuiContainerId, preset);
            } finally {
                _releaseReply ($in);
            }
  } // getDefaultTab

  /**
   * Sends two IDL longs, the id and then iGuiContainerTabIndex; no reply data.
   */
  public void setDefaultTab (int iGuiContainerId, int iGuiContainerTabIndex)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDefaultTab", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iGuiContainerTabIndex);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDefaultTab (iGuiContainerId, iGuiContainerTabIndex);
            } finally {
                _releaseReply ($in);
            }
  } // setDefaultTab

  /**
   * One id out and one IDL double back, read with read_double.
   */
  public double getDefaultZoom (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDefaultZoom", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                // A 64-bit IEEE double, so a factor such as 0.75 comes back exactly.
                double $result = $in.read_double ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDefaultZoom (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getDefaultZoom

  /**
   * Writes the id and then dZoomFactor as an IDL double, so a value such as 1.5 reaches the server
   * at full double precision.
   */
  public void setDefaultZoom (int iGuiContainerId, double dZoomFactor)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDefaultZoom", true);
                $out.write_long (iGuiContainerId);
                $out.write_double (dZoomFactor);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDefaultZoom (iGuiContainerId, dZoomFactor);
            } finally {
                _releaseReply ($in);
            }
  } // setDefaultZoom

  /**
   * Sends the id and a MediaType value encoded by MediaTypeHelper; the reply is empty.
   */
  public void setMediaType (int iGuiContainerId, MediaType mediaType)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setMediaType", true);
                $out.write_long (iGuiContainerId);
                com.renvaza.ihivision.model.corba.project.MediaTypeHelper.write ($out, mediaType);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setMediaType (iGuiContainerId, mediaType);
            } finally {
                _releaseReply ($in);
            }
  } // setMediaType

  /**
   * Writes the id, then blnThresholdModeAbsolute, then blnThresholdModeUpward as booleans; on the
   * wire the two flags differ only by position.
   */
  public void setThresholds (int iGuiContainerId, boolean blnThresholdModeAbsolute, boolean blnThresholdModeUpward)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setThresholds", true);
                $out.write_long (iGuiContainerId);
                $out.write_boolean (blnThresholdModeAbsolute);
                $out.write_boolean (blnThresholdModeUpward);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setThresholds (iGuiContainerId, blnThresholdModeAbsolute, blnThresholdModeUpward);
            } finally {
                _releaseReply ($in);
            }
  } // setThresholds

  /**
   * Sends one container id and decodes a single boolean; the numeric values are fetched separately
   * by getLowerThresholdValue, which is keyed by a string.
   */
  public boolean getLowerThreshold (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getLowerThreshold", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getLowerThreshold (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getLowerThreshold

  /**
   * Counterpart of getLowerThreshold with the same layout: an IDL long out and a boolean back.
   */
  public boolean getUpperThreshold (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUpperThreshold", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUpperThreshold (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getUpperThreshold

  /**
   * Keyed by psmName as a wide string rather than by a container id, and decodes an IDL double.
   */
  public double getLowerThresholdValue (String psmName)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getLowerThresholdValue", true);
                $out.write_wstring (psmName);
                $in = _invoke ($out);
                double $result = $in.read_double ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getLowerThresholdValue (psmName);
            } finally {
                _releaseReply ($in);
            }
  } // getLowerThresholdValue

  /**
   * Same string-keyed layout as getLowerThresholdValue; the reply is one IDL double.
   */
  public double getUpperThresholdValue (String psmName)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUpperThresholdValue", true);
                $out.write_wstring (psmName);
                $in = _invoke ($out);
                double $result = $in.read_double ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUpperThresholdValue (psmName);
            } finally {
                _releaseReply ($in);
            }
  } // getUpperThresholdValue

  /**
   * Argument-less request returning a 32-bit id; getUnusedDevicesMap, getUndoMap,
   * getRogueDeviceMap and getRootNode share this exact layout and differ only in the operation
   * name.
   */
  public int getNewDevicesMap ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getNewDevicesMap", true);
                // With nothing to write, the request holds only the operation name.
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getNewDevicesMap ();
            } finally {
                _releaseReply ($in);
            }
  } // getNewDevicesMap

  /**
   * Same layout as getNewDevicesMap, selected by the operation name "getUnusedDevicesMap".
   */
  public int getUnusedDevicesMap ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUnusedDevicesMap", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUnusedDevicesMap ();
            } finally {
                _releaseReply ($in);
            }
  } // getUnusedDevicesMap

  /**
   * Argument-less and returns one IDL long; deleteUndoMapContents is a separate void operation.
   */
  public int getUndoMap ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUndoMap", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUndoMap ();
            } finally {
                _releaseReply ($in);
            }
  } // getUndoMap

  /**
   * No arguments; the reply is one 32-bit int.
   */
  public int getRogueDeviceMap ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRogueDeviceMap", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRogueDeviceMap ();
            } finally {
                _releaseReply ($in);
            }
  } // getRogueDeviceMap

  /**
   * No arguments; the 32-bit reply has the same width as the container ids that the other
   * operations in this stub send.
   */
  public int getRootNode ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRootNode", true);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRootNode ();
            } finally {
                _releaseReply ($in);
            }
  } // getRootNode

  /**
   * Sends parent, xPos and yPos as IDL longs and returns the new 32-bit id. Unlike the getters
   * above, it declares OperationFailedException, which is read from the reply and rethrown when
   * the repository id matches.
   */
  public int createFolder (int parent, int xPos, int yPos) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createFolder", true);
                $out.write_long (parent);
                $out.write_long (xPos);
                $out.write_long (yPos);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // Only OperationFailedException is recognised; any other user-exception id becomes
                // MARSHAL carrying that id.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createFolder (parent, xPos, yPos);
            } finally {
                _releaseReply ($in);
            }
  } // createFolder

  /**
   * Same three leading IDL longs as createFolder, followed by isText and then isBubbleHelp as
   * booleans; returns a 32-bit id.
   */
  public int createDrawingElement (int parent, int xPos, int yPos, boolean isText, boolean isBubbleHelp) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createDrawingElement", true);
                $out.write_long (parent);
                $out.write_long (xPos);
                $out.write_long (yPos);
                // Both flags are written even when false, so the request always carries five
                // fields.
                $out.write_boolean (isText);
                $out.write_boolean (isBubbleHelp);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createDrawingElement (parent, xPos, yPos, isText, isBubbleHelp);
            } finally {
                _releaseReply ($in);
            }
  } // createDrawingElement

  /**
   * Identical argument layout to createFolder, distinguished only by the operation name; returns a
   * 32-bit id or throws OperationFailedException.
   */
  public int createDevice (int parent, int xPos, int yPos) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createDevice", true);
                $out.write_long (parent);
                $out.write_long (xPos);
                $out.write_long (yPos);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createDevice (parent, xPos, yPos);
            } finally {
                _releaseReply ($in);
            }
  } // createDevice

  /**
   * Sends the container id and the source and target point ids, three IDL longs in that order, and
   * returns the id from the reply.
   */
  public int createConnection (int guiContainerId, int sourceGcPointId, int targetGcPointId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createConnection", true);
                $out.write_long (guiContainerId);
                $out.write_long (sourceGcPointId);
                $out.write_long (targetGcPointId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createConnection (guiContainerId, sourceGcPointId, targetGcPointId);
            } finally {
                _releaseReply ($in);
            }
  } // createConnection

  /**
   * Writes five IDL longs, guiContainerId, source, target, sourcePort and targetPort, then sName
   * as a wide string, and returns a 32-bit id.
   */
  public int createConnectionWithEndpoints (int guiContainerId, int source, int target, int sourcePort, int targetPort, String sName) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createConnectionWithEndpoints", true);
                $out.write_long (guiContainerId);
                $out.write_long (source);
                $out.write_long (target);
                $out.write_long (sourcePort);
                $out.write_long (targetPort);
                // The name comes last, so a server reading fields in order reaches it only after
                // all five integers.
                $out.write_wstring (sName);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createConnectionWithEndpoints (guiContainerId, source, target, sourcePort, targetPort, sName);
            } finally {
                _releaseReply ($in);
            }
  } // createConnectionWithEndpoints

  /**
   * Single-argument create that writes parent and returns a 32-bit id, with
   * OperationFailedException as its only declared failure.
   */
  public int createContainer (int parent) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createContainer", true);
                $out.write_long (parent);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createContainer (parent);
            } finally {
                _releaseReply ($in);
            }
  } // createContainer

  /**
   * Writes iGuiContainerId before iTargetGuiContainerId and returns the int from the reply, or
   * throws OperationFailedException.
   */
  public int createLink (int iGuiContainerId, int iTargetGuiContainerId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createLink", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iTargetGuiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createLink (iGuiContainerId, iTargetGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // createLink

  /**
   * Void operation that can still fail with OperationFailedException; the undo flag is written
   * after the id.
   */
  public void deleteContainer (int guiContainerId, boolean undo) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteContainer", true);
                $out.write_long (guiContainerId);
                $out.write_boolean (undo);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // Even in a void method the exception body is read from this stream before it is
                // thrown.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                deleteContainer (guiContainerId, undo);
            } finally {
                _releaseReply ($in);
            }
  } // deleteContainer

  /**
   * Sends the container list and decodes a boolean; no exceptions are declared.
   */
  public boolean getDevicesToUnusedDevicesPossible (int[] gcList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDevicesToUnusedDevicesPossible", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, gcList);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDevicesToUnusedDevicesPossible (gcList);
            } finally {
                _releaseReply ($in);
            }
  } // getDevicesToUnusedDevicesPossible

  /**
   * List form of deleteContainer: the ids go through GuiContainerListHelper, and the undo flag
   * follows the whole list.
   */
  public void deleteContainers (int[] guiContainerIdList, boolean undo) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteContainers", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainerIdList);
                $out.write_boolean (undo);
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
                deleteContainers (guiContainerIdList, undo);
            } finally {
                _releaseReply ($in);
            }
  } // deleteContainers

  /**
   * One IDL long out and one back.
   */
  public int getParentGuiContainer (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getParentGuiContainer", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getParentGuiContainer (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getParentGuiContainer

  /**
   * Writes the id and returns the boolean in the reply.
   */
  public boolean isNodeDeleted (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isNodeDeleted", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isNodeDeleted (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isNodeDeleted

  /**
   * Sends iGuiContainer and decodes a wide string.
   */
  public String getQRCodeContents (int iGuiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getQRCodeContents", true);
                $out.write_long (iGuiContainer);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getQRCodeContents (iGuiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // getQRCodeContents

  /**
   * Writes eight arguments: rootNode, the two registration strings, updateMethod through
   * TopologyUpdateMethodHelper, and then oneSubnet, atLeastOnePort, autoLayout and onlySelection
   * as booleans. It returns when the reply arrives and can throw OperationFailedException.
   */
  public void autoTopology (int rootNode, String progressRegistrationId, String messageRegistrationId, TopologyUpdateMethod updateMethod, boolean oneSubnet, boolean atLeastOnePort, boolean autoLayout, boolean onlySelection) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("autoTopology", true);
                $out.write_long (rootNode);
                $out.write_wstring (progressRegistrationId);
                $out.write_wstring (messageRegistrationId);
                // The enumeration sits between the strings and the flags, and its helper's
                // encoding must match the server's.
                com.renvaza.ihivision.model.corba.project.TopologyUpdateMethodHelper.write ($out, updateMethod);
                $out.write_boolean (oneSubnet);
                $out.write_boolean (atLeastOnePort);
                $out.write_boolean (autoLayout);
                // The four flags are positional, so passing them in another order sends different
                // settings.
                $out.write_boolean (onlySelection);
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
                // The retry forwards all eight arguments unchanged.
                autoTopology (rootNode, progressRegistrationId, messageRegistrationId, updateMethod, oneSubnet, atLeastOnePort, autoLayout, onlySelection);
            } finally {
                _releaseReply ($in);
            }
  } // autoTopology

  /**
   * Sends one IDL long and returns nothing, or throws OperationFailedException.
   */
  public void autoLayout (int rootNode) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("autoLayout", true);
                $out.write_long (rootNode);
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
                autoLayout (rootNode);
            } finally {
                _releaseReply ($in);
            }
  } // autoLayout

  /**
   * Writes registrationGuiContainer and expects an empty reply; a failure may arrive as
   * OperationFailedException.
   */
  public void cancelAutoTopology (int registrationGuiContainer) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("cancelAutoTopology", true);
                $out.write_long (registrationGuiContainer);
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
                cancelAutoTopology (registrationGuiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // cancelAutoTopology

  /**
   * Writes rootGuiContainer and searchCriteria as IDL longs, then searchString, caseSensitive, and
   * language, country and variant as three separate wide strings, and decodes the result array
   * with GuiContainerSearchResultListHelper.
   */
  public GuiContainerSearchResult[] search (int rootGuiContainer, int searchCriteria, String searchString, boolean caseSensitive, String language, String country, String variant)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("search", true);
                $out.write_long (rootGuiContainer);
                $out.write_long (searchCriteria);
                $out.write_wstring (searchString);
                $out.write_boolean (caseSensitive);
                // The locale is sent as its three parts rather than as one object, so each part
                // must be supplied as a String.
                $out.write_wstring (language);
                $out.write_wstring (country);
                $out.write_wstring (variant);
                $in = _invoke ($out);
                GuiContainerSearchResult[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerSearchResultListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return search (rootGuiContainer, searchCriteria, searchString, caseSensitive, language, country, variant);
            } finally {
                _releaseReply ($in);
            }
  } // search

  /**
   * Sends the target id, the container list, xOffset, yOffset and insideOneProject in that order,
   * and decodes an int array with the same GuiContainerListHelper used for the input.
   */
  public int[] copy (int targetGuiContainer, int[] guiContainers, int xOffset, int yOffset, boolean insideOneProject) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("copy", true);
                $out.write_long (targetGuiContainer);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainers);
                $out.write_long (xOffset);
                $out.write_long (yOffset);
                $out.write_boolean (insideOneProject);
                $in = _invoke ($out);
                // The result's length is whatever the reply encodes; nothing here ties it to the
                // length of the input list.
                int[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return copy (targetGuiContainer, guiContainers, xOffset, yOffset, insideOneProject);
            } finally {
                _releaseReply ($in);
            }
  } // copy

  /**
   * Same layout as copy without the trailing boolean; returns an int array or throws
   * OperationFailedException.
   */
  public int[] link (int targetGuiContainer, int[] linkedGuiContainers, int xOffset, int yOffset) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("link", true);
                $out.write_long (targetGuiContainer);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, linkedGuiContainers);
                $out.write_long (xOffset);
                $out.write_long (yOffset);
                $in = _invoke ($out);
                int[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return link (targetGuiContainer, linkedGuiContainers, xOffset, yOffset);
            } finally {
                _releaseReply ($in);
            }
  } // link

  /**
   * Writes the target id and the list to move; void, with OperationFailedException as the declared
   * failure.
   */
  public void move (int targetGuiContainer, int[] guiContainers) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("move", true);
                $out.write_long (targetGuiContainer);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainers);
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
                move (targetGuiContainer, guiContainers);
            } finally {
                _releaseReply ($in);
            }
  } // move

  /**
   * Sends the list and decodes a boolean; its declared exception is NoSuchGuiContainerException
   * rather than OperationFailedException.
   */
  public boolean containsSpecialFolder (int[] guiContainers) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("containsSpecialFolder", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainers);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The exception helper reads its own body from the reply before the throw.
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return containsSpecialFolder (guiContainers);
            } finally {
                _releaseReply ($in);
            }
  } // containsSpecialFolder

  /**
   * Encodes and decodes an int list with the same helper, and declares no exceptions.
   */
  public int[] getAllGuiContainerLinks (int[] guiContainers)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAllGuiContainerLinks", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainers);
                $in = _invoke ($out);
                int[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAllGuiContainerLinks (guiContainers);
            } finally {
                _releaseReply ($in);
            }
  } // getAllGuiContainerLinks

  /**
   * Writes one id and decodes a GuiContainerAttributes value; NoSuchGuiContainerException is the
   * declared failure.
   */
  public GuiContainerAttributes getAttributes (int guiContainerId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributes", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                GuiContainerAttributes $result = com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributes (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributes

  /**
   * List form of getAttributes, but it declares no exceptions, so a user exception from the server
   * appears here as MARSHAL rather than NoSuchGuiContainerException.
   */
  public GuiContainerAttributes[] getAttributeList (int[] guiContainerIds)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributeList", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, guiContainerIds);
                $in = _invoke ($out);
                // Decoded with GuiContainerAttributeListHelper, whose name differs slightly from
                // the element type; it must pair with the server's encoding.
                GuiContainerAttributes[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerAttributeListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributeList (guiContainerIds);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributeList

  /**
   * Writes the module id, the port id, the GCPTI_SearchFilter through its helper and
   * addLinkedPortTypes, then decodes a GuiContainerTreeInfo.
   */
  public GuiContainerTreeInfo getPortTreeInfo (int guiContainerIdModule, int guiContainerIdPort, GCPTI_SearchFilter searchFilter, boolean addLinkedPortTypes)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPortTreeInfo", true);
                $out.write_long (guiContainerIdModule);
                $out.write_long (guiContainerIdPort);
                com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilterHelper.write ($out, searchFilter);
                $out.write_boolean (addLinkedPortTypes);
                $in = _invoke ($out);
                GuiContainerTreeInfo $result = com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPortTreeInfo (guiContainerIdModule, guiContainerIdPort, searchFilter, addLinkedPortTypes);
            } finally {
                _releaseReply ($in);
            }
  } // getPortTreeInfo

  /**
   * Sends dbId as a 64-bit IDL long long followed by the filter, and decodes a boolean.
   */
  public boolean isPortTreeNodeType (long dbId, GCPTI_SearchFilter searchFilter)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isPortTreeNodeType", true);
                // Written with write_longlong, unlike the 32-bit container ids elsewhere in this
                // stub.
                $out.write_longlong (dbId);
                com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilterHelper.write ($out, searchFilter);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isPortTreeNodeType (dbId, searchFilter);
            } finally {
                _releaseReply ($in);
            }
  } // isPortTreeNodeType

  /**
   * Writes the id, depth, onlyDevices and onlyGraphical, and decodes a GuiContainerTreeInfo;
   * declares NoSuchGuiContainerException.
   */
  public GuiContainerTreeInfo getTreeInfo (int guiContainerId, int depth, boolean onlyDevices, boolean onlyGraphical) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTreeInfo", true);
                $out.write_long (guiContainerId);
                // depth travels as a plain 32-bit int, and this method puts no range on it.
                $out.write_long (depth);
                $out.write_boolean (onlyDevices);
                $out.write_boolean (onlyGraphical);
                $in = _invoke ($out);
                GuiContainerTreeInfo $result = com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTreeInfo (guiContainerId, depth, onlyDevices, onlyGraphical);
            } finally {
                _releaseReply ($in);
            }
  } // getTreeInfo

  /**
   * Single-id request returning the same GuiContainerTreeInfo type as getTreeInfo.
   */
  public GuiContainerTreeInfo getTreePath (int guiContainerId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTreePath", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                GuiContainerTreeInfo $result = com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTreePath (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getTreePath

  /**
   * Writes connectionPointId before connectionId and decodes one GuiContainerConnectionInfo.
   */
  public GuiContainerConnectionInfo getGuiConnectionInfo (int connectionPointId, int connectionId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGuiConnectionInfo", true);
                $out.write_long (connectionPointId);
                $out.write_long (connectionId);
                $in = _invoke ($out);
                GuiContainerConnectionInfo $result = com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGuiConnectionInfo (connectionPointId, connectionId);
            } finally {
                _releaseReply ($in);
            }
  } // getGuiConnectionInfo

  /**
   * Sends rootNodeId and decodes an array with GuiContainerConnectionInfoListHelper; declares
   * NoSuchGuiContainerException.
   */
  public GuiContainerConnectionInfo[] getChildGuiConnectionInfos (int rootNodeId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getChildGuiConnectionInfos", true);
                $out.write_long (rootNodeId);
                $in = _invoke ($out);
                GuiContainerConnectionInfo[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getChildGuiConnectionInfos (rootNodeId);
            } finally {
                _releaseReply ($in);
            }
  } // getChildGuiConnectionInfos

  /**
   * Sends a list of roots and decodes GuiContainerConnectionsElsewhereInfo entries; with no
   * declared exceptions, any user exception becomes MARSHAL.
   */
  public GuiContainerConnectionsElsewhereInfo[] getGuiConnectionsElsewhereInfos (int[] rootNodeIds)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGuiConnectionsElsewhereInfos", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, rootNodeIds);
                $in = _invoke ($out);
                GuiContainerConnectionsElsewhereInfo[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGuiConnectionsElsewhereInfos (rootNodeIds);
            } finally {
                _releaseReply ($in);
            }
  } // getGuiConnectionsElsewhereInfos

  /**
   * One id out and one boolean back.
   */
  public boolean hasPollingChild (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("hasPollingChild", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return hasPollingChild (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // hasPollingChild

  /**
   * Writes connectionID and then parentID, and decodes a ConnectionEndPointPollInfo.
   */
  public ConnectionEndPointPollInfo getConnectionEndPointPollInfo (int connectionID, int parentID)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConnectionEndPointPollInfo", true);
                $out.write_long (connectionID);
                $out.write_long (parentID);
                $in = _invoke ($out);
                ConnectionEndPointPollInfo $result = com.renvaza.ihivision.model.corba.project.ConnectionEndPointPollInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConnectionEndPointPollInfo (connectionID, parentID);
            } finally {
                _releaseReply ($in);
            }
  } // getConnectionEndPointPollInfo

  /**
   * Writes portID and decodes a PortInfo; the server can report NoSuchGuiContainerException
   * instead.
   */
  public PortInfo getPortInfo (int portID) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPortInfo", true);
                $out.write_long (portID);
                $in = _invoke ($out);
                PortInfo $result = com.renvaza.ihivision.model.corba.project.PortInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPortInfo (portID);
            } finally {
                _releaseReply ($in);
            }
  } // getPortInfo

  /**
   * Writes the id and waitForLock and decodes a PortInfo array; unlike getPortInfo, it declares no
   * exceptions.
   */
  public PortInfo[] getPortInfoList (int guiContainerId, boolean waitForLock)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPortInfoList", true);
                $out.write_long (guiContainerId);
                $out.write_boolean (waitForLock);
                $in = _invoke ($out);
                PortInfo[] $result = com.renvaza.ihivision.model.corba.project.PortInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPortInfoList (guiContainerId, waitForLock);
            } finally {
                _releaseReply ($in);
            }
  } // getPortInfoList

  /**
   * Sends connectionID and decodes a ConnectionInfo, with NoSuchGuiContainerException declared.
   */
  public ConnectionInfo getConnectionInfo (int connectionID) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConnectionInfo", true);
                $out.write_long (connectionID);
                $in = _invoke ($out);
                ConnectionInfo $result = com.renvaza.ihivision.model.corba.project.ConnectionInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConnectionInfo (connectionID);
            } finally {
                _releaseReply ($in);
            }
  } // getConnectionInfo

  /**
   * Sends parentID and decodes one ConnectionListInfo.
   */
  public ConnectionListInfo getConnectionListInfo (int parentID)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConnectionListInfo", true);
                $out.write_long (parentID);
                $in = _invoke ($out);
                ConnectionListInfo $result = com.renvaza.ihivision.model.corba.project.ConnectionListInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConnectionListInfo (parentID);
            } finally {
                _releaseReply ($in);
            }
  } // getConnectionListInfo

  /**
   * Returns ConnectionListInfo[] decoded by ConnectionInfoListHelper; the helper's name differs
   * from the element type, but it is the one that must match the server's encoding.
   */
  public ConnectionListInfo[] getConnectionInfoList (int guiContainerId, boolean waitForLock)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConnectionInfoList", true);
                $out.write_long (guiContainerId);
                // waitForLock follows the id, as in getPortInfoList.
                $out.write_boolean (waitForLock);
                $in = _invoke ($out);
                ConnectionListInfo[] $result = com.renvaza.ihivision.model.corba.project.ConnectionInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConnectionInfoList (guiContainerId, waitForLock);
            } finally {
                _releaseReply ($in);
            }
  } // getConnectionInfoList

  /**
   * Writes the id and withSymbols and decodes a PropertyTypeInfo array.
   */
  public PropertyTypeInfo[] getPropertyTypeInfoList (int guiContainerId, boolean withSymbols)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeInfoList", true);
                $out.write_long (guiContainerId);
                $out.write_boolean (withSymbols);
                $in = _invoke ($out);
                PropertyTypeInfo[] $result = com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeInfoList (guiContainerId, withSymbols);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeInfoList

  /**
   * Single-id request decoding one PropertyTypeInfo.
   */
  public PropertyTypeInfo getPropertyTypeInfo (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeInfo", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                PropertyTypeInfo $result = com.renvaza.ihivision.model.corba.project.PropertyTypeInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeInfo (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeInfo

  /**
   * Writes propertyGcId and decodes a PropertyInfo; declares NoSuchGuiContainerException.
   */
  public PropertyInfo getPropertyInfo (int propertyGcId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyInfo", true);
                $out.write_long (propertyGcId);
                $in = _invoke ($out);
                PropertyInfo $result = com.renvaza.ihivision.model.corba.project.PropertyInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyInfo (propertyGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyInfo

  /**
   * Writes the id, filterString, unitFilterString and withSymbols in that order, and decodes a
   * PropertyInfo array.
   */
  public PropertyInfo[] getPropertyInfoList (int guiContainerId, String filterString, String unitFilterString, boolean withSymbols)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyInfoList", true);
                $out.write_long (guiContainerId);
                // Both filters are wide strings and are told apart only by position, so swapping
                // them would apply each filter to the wrong field.
                $out.write_wstring (filterString);
                $out.write_wstring (unitFilterString);
                $out.write_boolean (withSymbols);
                $in = _invoke ($out);
                PropertyInfo[] $result = com.renvaza.ihivision.model.corba.project.PropertyInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyInfoList (guiContainerId, filterString, unitFilterString, withSymbols);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyInfoList

  /**
   * Sends deviceId and decodes one DeviceInfo, or throws NoSuchGuiContainerException.
   */
  public DeviceInfo getDeviceInfo (int deviceId) throws com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDeviceInfo", true);
                $out.write_long (deviceId);
                $in = _invoke ($out);
                DeviceInfo $result = com.renvaza.ihivision.model.corba.project.DeviceInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDeviceInfo (deviceId);
            } finally {
                _releaseReply ($in);
            }
  } // getDeviceInfo

  /**
   * Writes the id, filterString and withSymbols and decodes a DeviceInfo array; no exceptions are
   * declared.
   */
  public DeviceInfo[] getDeviceInfoList (int guiContainerId, String filterString, boolean withSymbols)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDeviceInfoList", true);
                $out.write_long (guiContainerId);
                $out.write_wstring (filterString);
                $out.write_boolean (withSymbols);
                $in = _invoke ($out);
                DeviceInfo[] $result = com.renvaza.ihivision.model.corba.project.DeviceInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDeviceInfoList (guiContainerId, filterString, withSymbols);
            } finally {
                _releaseReply ($in);
            }
  } // getDeviceInfoList

  /**
   * Sends one id and decodes a String array with StringListHelper.
   */
  public String[] getPsms (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPsms", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPsms (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPsms

  /**
   * Writes five arguments, guiContainerId, filterString, filterId, withSymbols and categoryIndex,
   * and decodes a ConfigurationCategoryProperty array.
   */
  public ConfigurationCategoryProperty[] getConfigurationCategoryPropertiesList (int guiContainerId, String filterString, int filterId, boolean withSymbols, int categoryIndex)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getConfigurationCategoryPropertiesList", true);
                $out.write_long (guiContainerId);
                $out.write_wstring (filterString);
                $out.write_long (filterId);
                $out.write_boolean (withSymbols);
                // categoryIndex is last; a different order would shift the boolean and the two
                // ints into each other's slots.
                $out.write_long (categoryIndex);
                $in = _invoke ($out);
                ConfigurationCategoryProperty[] $result = com.renvaza.ihivision.model.corba.project.ConfigurationCategoryPropertiesListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getConfigurationCategoryPropertiesList (guiContainerId, filterString, filterId, withSymbols, categoryIndex);
            } finally {
                _releaseReply ($in);
            }
  } // getConfigurationCategoryPropertiesList

  /**
   * One id out and one boolean back; setForwardStatus writes a flag of the same type.
   */
  public boolean getForwardStatus (int guiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getForwardStatus", true);
                $out.write_long (guiContainer);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getForwardStatus (guiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // getForwardStatus

  /**
   * Writes the id and forwardStatus; empty reply.
   */
  public void setForwardStatus (int guiContainer, boolean forwardStatus)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setForwardStatus", true);
                $out.write_long (guiContainer);
                $out.write_boolean (forwardStatus);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setForwardStatus (guiContainer, forwardStatus);
            } finally {
                _releaseReply ($in);
            }
  } // setForwardStatus

  /**
   * Writes the id and sUserName as a wide string; returns nothing.
   */
  public void acknowledgeStatusChange (int guiContainer, String sUserName)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("acknowledgeStatusChange", true);
                $out.write_long (guiContainer);
                $out.write_wstring (sUserName);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                acknowledgeStatusChange (guiContainer, sUserName);
            } finally {
                _releaseReply ($in);
            }
  } // acknowledgeStatusChange

  /**
   * Sends an id and decodes a boolean; isDetermineStatusEnabled is a separate operation with the
   * same layout.
   */
  public boolean getDetermineStatus (int guiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDetermineStatus", true);
                $out.write_long (guiContainer);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDetermineStatus (guiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // getDetermineStatus

  /**
   * Same layout as getDetermineStatus, an IDL long out and a boolean back, selected by its own
   * operation name.
   */
  public boolean isDetermineStatusEnabled (int guiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isDetermineStatusEnabled", true);
                $out.write_long (guiContainer);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isDetermineStatusEnabled (guiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // isDetermineStatusEnabled

  /**
   * Writes the id and the flag determinsStatus; no reply data.
   */
  public void setDetermineStatus (int guiContainer, boolean determinsStatus)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDetermineStatus", true);
                $out.write_long (guiContainer);
                $out.write_boolean (determinsStatus);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDetermineStatus (guiContainer, determinsStatus);
            } finally {
                _releaseReply ($in);
            }
  } // setDetermineStatus

  /**
   * Writes videoContainer, the MonitorConnectionData through its helper, then xPos and yPos;
   * returns nothing.
   */
  public void monitorConnection (int videoContainer, MonitorConnectionData monitorData, int xPos, int yPos)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("monitorConnection", true);
                $out.write_long (videoContainer);
                // The struct sits between the id and the coordinates, so the server decodes it
                // before it reaches xPos.
                com.renvaza.ihivision.model.corba.project.MonitorConnectionDataHelper.write ($out, monitorData);
                $out.write_long (xPos);
                $out.write_long (yPos);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                monitorConnection (videoContainer, monitorData, xPos, yPos);
            } finally {
                _releaseReply ($in);
            }
  } // monitorConnection

  /**
   * Sends three IDL longs, the connection first and then the two end points; empty reply.
   */
  public void setConnectionEndPoints (int connectionGuiContainer, int firstGuiContainer, int secondGuiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setConnectionEndPoints", true);
                $out.write_long (connectionGuiContainer);
                $out.write_long (firstGuiContainer);
                $out.write_long (secondGuiContainer);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setConnectionEndPoints (connectionGuiContainer, firstGuiContainer, secondGuiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // setConnectionEndPoints

  /**
   * A single id out and a single boolean back.
   */
  public boolean getIsText (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIsText", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIsText (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getIsText

  /**
   * Writes deviceId and the manageDevice flag; void. The boolean parameter shares the method's
   * name but is only the second field on the wire.
   */
  public void manageDevice (int deviceId, boolean manageDevice)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("manageDevice", true);
                $out.write_long (deviceId);
                $out.write_boolean (manageDevice);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                manageDevice (deviceId, manageDevice);
            } finally {
                _releaseReply ($in);
            }
  } // manageDevice

  /**
   * Sends an id and returns a wide-string label; getModelComponentLabel is a separate operation
   * with the same layout.
   */
  public String getGuiComponentLabel (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGuiComponentLabel", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGuiComponentLabel (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getGuiComponentLabel

  /**
   * Same request and reply shape as getGuiComponentLabel, distinguished only by the operation
   * name.
   */
  public String getModelComponentLabel (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getModelComponentLabel", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getModelComponentLabel (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getModelComponentLabel

  /**
   * Writes the id and decodes a boolean.
   */
  public boolean getUserEnteredValue (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUserEnteredValue", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUserEnteredValue (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getUserEnteredValue

  /**
   * Writes iRootNode, iStartNode and iTargetNode and decodes an AvailabilityErrorInfo array, or
   * throws OperationFailedException.
   */
  public AvailabilityErrorInfo[] checkAvailabilityPreconditions (int iRootNode, int iStartNode, int iTargetNode) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("checkAvailabilityPreconditions", true);
                $out.write_long (iRootNode);
                $out.write_long (iStartNode);
                $out.write_long (iTargetNode);
                $in = _invoke ($out);
                AvailabilityErrorInfo[] $result = com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return checkAvailabilityPreconditions (iRootNode, iStartNode, iTargetNode);
            } finally {
                _releaseReply ($in);
            }
  } // checkAvailabilityPreconditions

  /**
   * Writes the same three node ids as checkAvailabilityPreconditions plus sCallbackId and returns
   * nothing; receiveAvailabilityResult is the operation in this stub that reads results by
   * callback id.
   */
  public void calcAvailability (int iRootNode, int iStartNode, int iTargetNode, String sCallbackId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("calcAvailability", true);
                $out.write_long (iRootNode);
                $out.write_long (iStartNode);
                $out.write_long (iTargetNode);
                // The callback id is the last field, after the three integers.
                $out.write_wstring (sCallbackId);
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
                calcAvailability (iRootNode, iStartNode, iTargetNode, sCallbackId);
            } finally {
                _releaseReply ($in);
            }
  } // calcAvailability

  /**
   * Writes the id and mtbf as two IDL longs; empty reply.
   */
  public void setMtbf (int iGuiContainerId, int mtbf)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setMtbf", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (mtbf);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setMtbf (iGuiContainerId, mtbf);
            } finally {
                _releaseReply ($in);
            }
  } // setMtbf

  /**
   * Same two-int layout as setMtbf, sending mttr instead.
   */
  public void setMttr (int iGuiContainerId, int mttr)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setMttr", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (mttr);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setMttr (iGuiContainerId, mttr);
            } finally {
                _releaseReply ($in);
            }
  } // setMttr

  /**
   * No arguments; decodes one HostFileInfo.
   */
  public HostFileInfo getHostFileInfo ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getHostFileInfo", true);
                $in = _invoke ($out);
                HostFileInfo $result = com.renvaza.ihivision.model.corba.project.HostFileInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getHostFileInfo ();
            } finally {
                _releaseReply ($in);
            }
  } // getHostFileInfo

  /**
   * Writes guiContainerIp and withRelevant and decodes a PollingInfo array with
   * PollingInfoListHelper.
   */
  public PollingInfo[] getPollingInfoList (int guiContainerIp, boolean withRelevant)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPollingInfoList", true);
                $out.write_long (guiContainerIp);
                $out.write_boolean (withRelevant);
                $in = _invoke ($out);
                PollingInfo[] $result = com.renvaza.ihivision.model.corba.project.PollingInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPollingInfoList (guiContainerIp, withRelevant);
            } finally {
                _releaseReply ($in);
            }
  } // getPollingInfoList

  /**
   * Encodes the list with the same PollingInfoListHelper that getPollingInfoList decodes with, so
   * a fetched array can be sent back in the same form.
   */
  public void setPollingInfoList (int guiContainerId, PollingInfo[] pollingInfoList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setPollingInfoList", true);
                $out.write_long (guiContainerId);
                com.renvaza.ihivision.model.corba.project.PollingInfoListHelper.write ($out, pollingInfoList);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setPollingInfoList (guiContainerId, pollingInfoList);
            } finally {
                _releaseReply ($in);
            }
  } // setPollingInfoList

  /**
   * No arguments; decodes the list with UserDefPropertyTypeInfoListHelper, which reads a 32-bit
   * count and then that many entries.
   */
  public UserDefPropertyTypeInfo[] getUserDefPropertyTypeInfoList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUserDefPropertyTypeInfoList", true);
                $in = _invoke ($out);
                UserDefPropertyTypeInfo[] $result = com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUserDefPropertyTypeInfoList ();
            } finally {
                _releaseReply ($in);
            }
  } // getUserDefPropertyTypeInfoList

  /**
   * Argument-less; decodes a PropertyTypeInfo array with PropertyTypeInfoListHelper.
   */
  public PropertyTypeInfo[] getPropertyTypeListForUserDefPropertyTypeList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeListForUserDefPropertyTypeList", true);
                $in = _invoke ($out);
                PropertyTypeInfo[] $result = com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeListForUserDefPropertyTypeList ();
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeListForUserDefPropertyTypeList

  /**
   * Writes one boolean and decodes a PropertyTypeInfo array.
   */
  public PropertyTypeInfo[] getContainerPropertyTypeList (boolean includeInstanceProperties)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getContainerPropertyTypeList", true);
                $out.write_boolean (includeInstanceProperties);
                $in = _invoke ($out);
                PropertyTypeInfo[] $result = com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getContainerPropertyTypeList (includeInstanceProperties);
            } finally {
                _releaseReply ($in);
            }
  } // getContainerPropertyTypeList

  /**
   * No arguments; the reply is another PropertyTypeInfo array, read by the same helper as
   * getContainerPropertyTypeList.
   */
  public PropertyTypeInfo[] getInstancePropertyTypeList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getInstancePropertyTypeList", true);
                $in = _invoke ($out);
                PropertyTypeInfo[] $result = com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getInstancePropertyTypeList ();
            } finally {
                _releaseReply ($in);
            }
  } // getInstancePropertyTypeList

  /**
   * Writes three UserDefPropertyTypeInfo lists in the fixed order deletions, changes, insertions,
   * each with its own 32-bit count. With 0 deletions, 2 changes and 1 insertion, the stream is 0,
   * then 2 and two entries, then 1 and one entry.
   */
  public void changeUserDefPropertyTypes (UserDefPropertyTypeInfo[] deletions, UserDefPropertyTypeInfo[] changes, UserDefPropertyTypeInfo[] insertions)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("changeUserDefPropertyTypes", true);
                // The helper reads value.length first, so each array must be non-null; an empty
                // array is the way to send no entries.
                com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper.write ($out, deletions);
                com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper.write ($out, changes);
                com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper.write ($out, insertions);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                changeUserDefPropertyTypes (deletions, changes, insertions);
            } finally {
                _releaseReply ($in);
            }
  } // changeUserDefPropertyTypes

  /**
   * No arguments; decodes a PsmPropertyInfo array.
   */
  public PsmPropertyInfo[] getPsmPropertyInfoList ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPsmPropertyInfoList", true);
                $in = _invoke ($out);
                PsmPropertyInfo[] $result = com.renvaza.ihivision.model.corba.project.PsmPropertyInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPsmPropertyInfoList ();
            } finally {
                _releaseReply ($in);
            }
  } // getPsmPropertyInfoList

  /**
   * Sends propertyId as a 64-bit long long and decodes the entries with
   * StatusConfigEntryListHelper, which reads a count and then each entry.
   */
  public StatusConfigEntry[] getDefaultStatusConfigEntries (long propertyId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDefaultStatusConfigEntries", true);
                $out.write_longlong (propertyId);
                $in = _invoke ($out);
                StatusConfigEntry[] $result = com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDefaultStatusConfigEntries (propertyId);
            } finally {
                _releaseReply ($in);
            }
  } // getDefaultStatusConfigEntries

  /**
   * Writes the 64-bit id list, then the entries, then overwriteProperties, so one set of entries
   * accompanies all ids in the list.
   */
  public void setMultiDefaultStatusConfigEntries (long[] propertyTypeIdList, StatusConfigEntry[] defaultStatusConfig, boolean overwriteProperties)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setMultiDefaultStatusConfigEntries", true);
                com.renvaza.ihivision.model.corba.project.LongLongListHelper.write ($out, propertyTypeIdList);
                // The entry list is encoded with its count first, so an empty array sends only 0.
                com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.write ($out, defaultStatusConfig);
                $out.write_boolean (overwriteProperties);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setMultiDefaultStatusConfigEntries (propertyTypeIdList, defaultStatusConfig, overwriteProperties);
            } finally {
                _releaseReply ($in);
            }
  } // setMultiDefaultStatusConfigEntries

  /**
   * A 64-bit id out and a 32-bit int back.
   */
  public int getPropertyTypeFromID (long propertyId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeFromID", true);
                $out.write_longlong (propertyId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeFromID (propertyId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeFromID

  /**
   * One id out and a boolean back.
   */
  public boolean hasStatusConfiguration (int guiContainer)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("hasStatusConfiguration", true);
                $out.write_long (guiContainer);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return hasStatusConfiguration (guiContainer);
            } finally {
                _releaseReply ($in);
            }
  } // hasStatusConfiguration

  /**
   * Sends a 32-bit container id, unlike getDefaultStatusConfigEntries, which takes a 64-bit id,
   * and decodes the same entry list type.
   */
  public StatusConfigEntry[] getStatusConfigEntries (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getStatusConfigEntries", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                StatusConfigEntry[] $result = com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getStatusConfigEntries (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getStatusConfigEntries

  /**
   * Writes one id; empty reply.
   */
  public void setDefaultStatusConfig (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDefaultStatusConfig", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDefaultStatusConfig (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // setDefaultStatusConfig

  /**
   * Writes iContainerId, the entry list, sUserName and sessionId in that order; no reply data and
   * no declared exceptions.
   */
  public void setStatusConfigEntries (int iContainerId, StatusConfigEntry[] stateConfigEntryList, String sUserName, String sessionId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setStatusConfigEntries", true);
                $out.write_long (iContainerId);
                // The list's count and entries come before the two strings, so the server must
                // finish reading the list before it reaches the user name.
                com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.write ($out, stateConfigEntryList);
                $out.write_wstring (sUserName);
                $out.write_wstring (sessionId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setStatusConfigEntries (iContainerId, stateConfigEntryList, sUserName, sessionId);
            } finally {
                _releaseReply ($in);
            }
  } // setStatusConfigEntries

  /**
   * Argument-less void operation.
   */
  public void snmpConfigChanged ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("snmpConfigChanged", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                snmpConfigChanged ();
            } finally {
                _releaseReply ($in);
            }
  } // snmpConfigChanged

  /**
   * Sends an id and decodes a 64-bit long long into the Java long.
   */
  public long getTimestampAsTime (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTimestampAsTime", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                long $result = $in.read_longlong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTimestampAsTime (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getTimestampAsTime

  /**
   * One id out and one boolean back; setAdjustTrap writes the matching flag.
   */
  public boolean getAdjustTrap (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAdjustTrap", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAdjustTrap (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getAdjustTrap

  /**
   * Same layout as getAdjustTrap; isPollingEnabled is a separate operation with this shape as
   * well.
   */
  public boolean getPolling (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPolling", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPolling (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPolling

  /**
   * Writes an id and decodes a 32-bit interval; setPollingInterval sends a value of the same
   * width.
   */
  public int getPollingInterval (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPollingInterval", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPollingInterval (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPollingInterval

  /**
   * Same single-id, boolean-reply layout as getPolling, under its own operation name.
   */
  public boolean isPollingEnabled (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isPollingEnabled", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isPollingEnabled (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isPollingEnabled

  /**
   * Sends an id and decodes a 32-bit size.
   */
  public int getRecordHistoryRingbufferSize (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRecordHistoryRingbufferSize", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRecordHistoryRingbufferSize (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getRecordHistoryRingbufferSize

  /**
   * Writes the id and bAdjustTrap; empty reply.
   */
  public void setAdjustTrap (int iGuiContainerId, boolean bAdjustTrap)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setAdjustTrap", true);
                $out.write_long (iGuiContainerId);
                $out.write_boolean (bAdjustTrap);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setAdjustTrap (iGuiContainerId, bAdjustTrap);
            } finally {
                _releaseReply ($in);
            }
  } // setAdjustTrap

  /**
   * Writes the id and bPolling; returns nothing.
   */
  public void setPolling (int iGuiContainerId, boolean bPolling)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setPolling", true);
                $out.write_long (iGuiContainerId);
                $out.write_boolean (bPolling);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setPolling (iGuiContainerId, bPolling);
            } finally {
                _releaseReply ($in);
            }
  } // setPolling

  /**
   * Two IDL longs, the id first and then iPollingInterval; setPollingInterval(8, 60) writes 8 and
   * then 60.
   */
  public void setPollingInterval (int iGuiContainerId, int iPollingInterval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setPollingInterval", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iPollingInterval);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setPollingInterval (iGuiContainerId, iPollingInterval);
            } finally {
                _releaseReply ($in);
            }
  } // setPollingInterval

  /**
   * Two IDL longs, the id and iRingbufferSize; empty reply.
   */
  public void setRecordHistoryRingbufferSize (int iGuiContainerId, int iRingbufferSize)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setRecordHistoryRingbufferSize", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iRingbufferSize);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setRecordHistoryRingbufferSize (iGuiContainerId, iRingbufferSize);
            } finally {
                _releaseReply ($in);
            }
  } // setRecordHistoryRingbufferSize

  /**
   * Writes one id and returns nothing.
   */
  public void deleteHistory (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteHistory", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                deleteHistory (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // deleteHistory

  /**
   * One id out and one 32-bit level back.
   */
  public int getBubbleHelpPropagationLevel (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getBubbleHelpPropagationLevel", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getBubbleHelpPropagationLevel (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getBubbleHelpPropagationLevel

  /**
   * Writes the id and then iLevel as IDL longs.
   */
  public void setBubbleHelpPropagationLevel (int iGuiContainerId, int iLevel)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setBubbleHelpPropagationLevel", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (iLevel);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setBubbleHelpPropagationLevel (iGuiContainerId, iLevel);
            } finally {
                _releaseReply ($in);
            }
  } // setBubbleHelpPropagationLevel

  /**
   * Sends an id and decodes a String array through StringListHelper; the array keeps the order in
   * which the helper reads the elements.
   */
  public String[] getModelContainerPathToDevice (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getModelContainerPathToDevice", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getModelContainerPathToDevice (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getModelContainerPathToDevice

  /**
   * Sends an id and returns the 32-bit int from the reply.
   */
  public int reloadValue (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadValue", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return reloadValue (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // reloadValue

  /**
   * Sends a list of ids through GuiContainerListHelper and expects an empty reply; unlike
   * reloadValue, it returns nothing.
   */
  public void reloadValues (int[] gcList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadValues", true);
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write ($out, gcList);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadValues (gcList);
            } finally {
                _releaseReply ($in);
            }
  } // reloadValues

  /**
   * Writes the id and the new value as a wide string, and returns a 32-bit int from the reply; the
   * value always travels as text.
   */
  public int setValue (int iContainerId, String sNewVal)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setValue", true);
                $out.write_long (iContainerId);
                $out.write_wstring (sNewVal);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return setValue (iContainerId, sNewVal);
            } finally {
                _releaseReply ($in);
            }
  } // setValue

  /**
   * Writes one id; void.
   */
  public void reloadConnection (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadConnection", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadConnection (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // reloadConnection

  /**
   * Writes iChassisId; void.
   */
  public void reloadDevicesOfChassis (int iChassisId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadDevicesOfChassis", true);
                $out.write_long (iChassisId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadDevicesOfChassis (iChassisId);
            } finally {
                _releaseReply ($in);
            }
  } // reloadDevicesOfChassis

  /**
   * Sends an id and decodes a boolean.
   */
  public boolean reloadTreeValues (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadTreeValues", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return reloadTreeValues (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // reloadTreeValues

  /**
   * Sends iDevice and decodes a UserDefPropertyInfo array.
   */
  public UserDefPropertyInfo[] getPossibleUserDefProperties (int iDevice)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPossibleUserDefProperties", true);
                $out.write_long (iDevice);
                $in = _invoke ($out);
                UserDefPropertyInfo[] $result = com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPossibleUserDefProperties (iDevice);
            } finally {
                _releaseReply ($in);
            }
  } // getPossibleUserDefProperties

  /**
   * One id out and one boolean back.
   */
  public boolean isUserDefProperty (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isUserDefProperty", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isUserDefProperty (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isUserDefProperty

  /**
   * Sends an id and decodes one UserDefPropertyInfo; no exceptions are declared.
   */
  public UserDefPropertyInfo getUserDefPropertyInfo (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getUserDefPropertyInfo", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                UserDefPropertyInfo $result = com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getUserDefPropertyInfo (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getUserDefPropertyInfo

  /**
   * Writes the id, then iPropertyClass and acLabel as wide strings, and returns a 32-bit id or
   * throws OperationFailedException. Despite its prefix, iPropertyClass is a String and is written
   * with write_wstring.
   */
  public int createProperty (int iGuiContainerId, String iPropertyClass, String acLabel) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createProperty", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (iPropertyClass);
                $out.write_wstring (acLabel);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createProperty (iGuiContainerId, iPropertyClass, acLabel);
            } finally {
                _releaseReply ($in);
            }
  } // createProperty

  /**
   * Same first three fields as createProperty, followed by alarmMonitoredId and trendMonitoredId
   * as 64-bit long longs.
   */
  public int createPropertyWhileUndo (int iGuiContainerId, String iPropertyClass, String acLabel, long alarmMonitoredId, long trendMonitoredId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createPropertyWhileUndo", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (iPropertyClass);
                $out.write_wstring (acLabel);
                // The two 64-bit ids follow the strings in this order, so reversing them would
                // hand each id to the other parameter on the server.
                $out.write_longlong (alarmMonitoredId);
                $out.write_longlong (trendMonitoredId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createPropertyWhileUndo (iGuiContainerId, iPropertyClass, acLabel, alarmMonitoredId, trendMonitoredId);
            } finally {
                _releaseReply ($in);
            }
  } // createPropertyWhileUndo

  /**
   * Writes the id and reloadInterval and decodes a boolean; reloadMapIfNeeded sends the same two
   * ints but returns nothing.
   */
  public boolean needsReload (int guiContainerId, int reloadInterval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("needsReload", true);
                $out.write_long (guiContainerId);
                $out.write_long (reloadInterval);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return needsReload (guiContainerId, reloadInterval);
            } finally {
                _releaseReply ($in);
            }
  } // needsReload

  /**
   * Same two-int request as needsReload, with an empty reply.
   */
  public void reloadMapIfNeeded (int guiContainerId, int reloadInterval)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadMapIfNeeded", true);
                $out.write_long (guiContainerId);
                $out.write_long (reloadInterval);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadMapIfNeeded (guiContainerId, reloadInterval);
            } finally {
                _releaseReply ($in);
            }
  } // reloadMapIfNeeded

  /**
   * One id out and a boolean back.
   */
  public boolean isProperty (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isProperty", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isProperty (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isProperty

  /**
   * One id out and a boolean back; isProperty and isSpecialContainer are separate round trips.
   */
  public boolean isSpecialContainer (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isSpecialContainer", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isSpecialContainer (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isSpecialContainer

  /**
   * Writes one id; void.
   */
  public void reloadDevice (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadDevice", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                reloadDevice (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // reloadDevice

  /**
   * Writes one id; void. getDefaultDeviceSymbols reads a String array for a device id.
   */
  public void setDefaultDeviceSymbols (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDefaultDeviceSymbols", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDefaultDeviceSymbols (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // setDefaultDeviceSymbols

  /**
   * Sends deviceId and decodes a String array.
   */
  public String[] getDefaultDeviceSymbols (int deviceId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDefaultDeviceSymbols", true);
                $out.write_long (deviceId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDefaultDeviceSymbols (deviceId);
            } finally {
                _releaseReply ($in);
            }
  } // getDefaultDeviceSymbols

  /**
   * Writes deviceId, numPorts, numModulesSlots and numConnectors as four IDL longs;
   * generateDevice(5, 24, 2, 1) sends 5, 24, 2 and 1 in that order.
   */
  public void generateDevice (int deviceId, int numPorts, int numModulesSlots, int numConnectors)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("generateDevice", true);
                $out.write_long (deviceId);
                $out.write_long (numPorts);
                $out.write_long (numModulesSlots);
                $out.write_long (numConnectors);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                generateDevice (deviceId, numPorts, numModulesSlots, numConnectors);
            } finally {
                _releaseReply ($in);
            }
  } // generateDevice

  /**
   * Sends an id and decodes a 32-bit count.
   */
  public int getNumHistoryValueEntries (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getNumHistoryValueEntries", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getNumHistoryValueEntries (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getNumHistoryValueEntries

  /**
   * Writes the id, startIndex and number as IDL longs and decodes a HistoryValueEntry array; a
   * call with startIndex 40 and number 20 sends 40 and then 20 after the id.
   */
  public HistoryValueEntry[] getHistoryValueEntries (int iGuiContainerId, int startIndex, int number)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getHistoryValueEntries", true);
                $out.write_long (iGuiContainerId);
                $out.write_long (startIndex);
                $out.write_long (number);
                $in = _invoke ($out);
                HistoryValueEntry[] $result = com.renvaza.ihivision.model.corba.project.HistoryValueEntryListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getHistoryValueEntries (iGuiContainerId, startIndex, number);
            } finally {
                _releaseReply ($in);
            }
  } // getHistoryValueEntries

  /**
   * Writes the id and the property name as a wide string and decodes a 32-bit int; getPortProperty
   * has the same layout.
   */
  public int getProperty (int iGuiContainerId, String sProperty)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getProperty", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sProperty);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getProperty (iGuiContainerId, sProperty);
            } finally {
                _releaseReply ($in);
            }
  } // getProperty

  /**
   * Same layout as getProperty, under the operation name "getPortProperty".
   */
  public int getPortProperty (int iGuiContainerId, String sProperty)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPortProperty", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sProperty);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPortProperty (iGuiContainerId, sProperty);
            } finally {
                _releaseReply ($in);
            }
  } // getPortProperty

  /**
   * Sends an id and decodes the same HistoryValueEntry list type as getHistoryValueEntries,
   * without paging arguments.
   */
  public HistoryValueEntry[] getHistoryForProperty (int iContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getHistoryForProperty", true);
                $out.write_long (iContainerId);
                $in = _invoke ($out);
                HistoryValueEntry[] $result = com.renvaza.ihivision.model.corba.project.HistoryValueEntryListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getHistoryForProperty (iContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getHistoryForProperty

  /**
   * Writes the id and sProperty and returns a 32-bit int.
   */
  public int getPollIntForProperty (int iGuiContainerId, String sProperty)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPollIntForProperty", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (sProperty);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPollIntForProperty (iGuiContainerId, sProperty);
            } finally {
                _releaseReply ($in);
            }
  } // getPollIntForProperty

  /**
   * Writes deviceGc and newIpAddr; empty reply.
   */
  public void ipAddrChanged (int deviceGc, String newIpAddr)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("ipAddrChanged", true);
                $out.write_long (deviceGc);
                $out.write_wstring (newIpAddr);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                ipAddrChanged (deviceGc, newIpAddr);
            } finally {
                _releaseReply ($in);
            }
  } // ipAddrChanged

  /**
   * One id out and a boolean back.
   */
  public boolean saveConfigOnDevice (int deviceGc)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("saveConfigOnDevice", true);
                $out.write_long (deviceGc);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return saveConfigOnDevice (deviceGc);
            } finally {
                _releaseReply ($in);
            }
  } // saveConfigOnDevice

  /**
   * Writes deviceGc, getCommunity and setCommunity in that order, and decodes a boolean.
   */
  public boolean setSnmpV1Config (int deviceGc, String getCommunity, String setCommunity)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setSnmpV1Config", true);
                $out.write_long (deviceGc);
                // The two strings are positional, so swapping them sends each value in the other's
                // slot.
                $out.write_wstring (getCommunity);
                $out.write_wstring (setCommunity);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return setSnmpV1Config (deviceGc, getCommunity, setCommunity);
            } finally {
                _releaseReply ($in);
            }
  } // setSnmpV1Config

  /**
   * Writes the id and the ActionParamsTrapDest struct through its helper, and decodes an
   * ActionRetValsTrapDest with the matching result helper from RemoteProjectPackage.
   */
  public ActionRetValsTrapDest actionTrapDest (int iGuiContainerId, ActionParamsTrapDest params)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("actionTrapDest", true);
                $out.write_long (iGuiContainerId);
                com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestHelper.write ($out, params);
                $in = _invoke ($out);
                ActionRetValsTrapDest $result = com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDestHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return actionTrapDest (iGuiContainerId, params);
            } finally {
                _releaseReply ($in);
            }
  } // actionTrapDest

  /**
   * Same pattern as actionTrapDest, with the IpParams parameter and result helpers.
   */
  public ActionRetValsIpParams actionIpParams (int iGuiContainerId, ActionParamsIpParams params)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("actionIpParams", true);
                $out.write_long (iGuiContainerId);
                com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsHelper.write ($out, params);
                $in = _invoke ($out);
                ActionRetValsIpParams $result = com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParamsHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return actionIpParams (iGuiContainerId, params);
            } finally {
                _releaseReply ($in);
            }
  } // actionIpParams

  /**
   * Writes videoGc and enable; void.
   */
  public void enableSignal (int videoGc, boolean enable)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("enableSignal", true);
                $out.write_long (videoGc);
                $out.write_boolean (enable);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                enableSignal (videoGc, enable);
            } finally {
                _releaseReply ($in);
            }
  } // enableSignal

  /**
   * One id out and a boolean back.
   */
  public boolean isSignalPossible (int videoGc)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isSignalPossible", true);
                $out.write_long (videoGc);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isSignalPossible (videoGc);
            } finally {
                _releaseReply ($in);
            }
  } // isSignalPossible

  /**
   * One id out and a boolean back.
   */
  public boolean checkIsTrapDestination (int iGuiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("checkIsTrapDestination", true);
                $out.write_long (iGuiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return checkIsTrapDestination (iGuiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // checkIsTrapDestination

  /**
   * Sends iDeviceGcId and decodes a wide string.
   */
  public String getIpAddr (int iDeviceGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIpAddr", true);
                $out.write_long (iDeviceGcId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIpAddr (iDeviceGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getIpAddr

  /**
   * Same layout as getIpAddr, under the operation name "getMacAddr".
   */
  public String getMacAddr (int iDeviceGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getMacAddr", true);
                $out.write_long (iDeviceGcId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getMacAddr (iDeviceGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getMacAddr

  /**
   * Sends an id and decodes a 32-bit int.
   */
  public int getSnmpPortNo (int iDeviceGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSnmpPortNo", true);
                $out.write_long (iDeviceGcId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSnmpPortNo (iDeviceGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getSnmpPortNo

  /**
   * Sends an id and decodes a wide string.
   */
  public String getSnmpConfigEntry (int iDeviceGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSnmpConfigEntry", true);
                $out.write_long (iDeviceGcId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSnmpConfigEntry (iDeviceGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getSnmpConfigEntry

  /**
   * Writes the id, newIpAddr, newMacAddr and macMibInstance, and decodes a SuccessAndInfo through
   * its helper.
   */
  public SuccessAndInfo setIpMacAddr (int iDeviceGcId, String newIpAddr, String newMacAddr, int macMibInstance)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setIpMacAddr", true);
                $out.write_long (iDeviceGcId);
                $out.write_wstring (newIpAddr);
                $out.write_wstring (newMacAddr);
                // The int follows both strings, so the server reads it last.
                $out.write_long (macMibInstance);
                $in = _invoke ($out);
                SuccessAndInfo $result = com.renvaza.ihivision.model.corba.project.SuccessAndInfoHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return setIpMacAddr (iDeviceGcId, newIpAddr, newMacAddr, macMibInstance);
            } finally {
                _releaseReply ($in);
            }
  } // setIpMacAddr

  /**
   * Writes the id and newIpAddr and decodes a boolean.
   */
  public boolean checkNewIpAddr (int iDeviceGcId, String newIpAddr)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("checkNewIpAddr", true);
                $out.write_long (iDeviceGcId);
                $out.write_wstring (newIpAddr);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return checkNewIpAddr (iDeviceGcId, newIpAddr);
            } finally {
                _releaseReply ($in);
            }
  } // checkNewIpAddr

  /**
   * Writes the device id and then eight wide strings in the fixed order oldUser, oldAuth, oldPriv,
   * newUser, newAuth, newPriv, newAuthPass, newPrivPass, and decodes a boolean.
   */
  public boolean changeSnmpV3Access (int iDeviceGcId, String oldUser, String oldAuth, String oldPriv, String newUser, String newAuth, String newPriv, String newAuthPass, String newPrivPass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("changeSnmpV3Access", true);
                $out.write_long (iDeviceGcId);
                // All eight strings share one type, so only their order tells the server which is
                // which.
                $out.write_wstring (oldUser);
                $out.write_wstring (oldAuth);
                $out.write_wstring (oldPriv);
                $out.write_wstring (newUser);
                $out.write_wstring (newAuth);
                $out.write_wstring (newPriv);
                $out.write_wstring (newAuthPass);
                $out.write_wstring (newPrivPass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The retry resends all nine arguments.
                return changeSnmpV3Access (iDeviceGcId, oldUser, oldAuth, oldPriv, newUser, newAuth, newPriv, newAuthPass, newPrivPass);
            } finally {
                _releaseReply ($in);
            }
  } // changeSnmpV3Access

  /**
   * One id out and a boolean back.
   */
  public boolean isUserGenerated (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isUserGenerated", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isUserGenerated (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isUserGenerated

  /**
   * Sends iDeviceGcId and returns the 32-bit int in the reply.
   */
  public int nameDevice (int iDeviceGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("nameDevice", true);
                $out.write_long (iDeviceGcId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return nameDevice (iDeviceGcId);
            } finally {
                _releaseReply ($in);
            }
  } // nameDevice

  /**
   * Writes the id, the three locale parts and formatExt as wide strings, and decodes an
   * InventoryData through its helper.
   */
  public InventoryData inventory (int iGuiContainerId, String language, String country, String variant, String formatExt)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("inventory", true);
                $out.write_long (iGuiContainerId);
                $out.write_wstring (language);
                $out.write_wstring (country);
                $out.write_wstring (variant);
                $out.write_wstring (formatExt);
                $in = _invoke ($out);
                InventoryData $result = com.renvaza.ihivision.model.corba.project.InventoryDataHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return inventory (iGuiContainerId, language, country, variant, formatExt);
            } finally {
                _releaseReply ($in);
            }
  } // inventory

  /**
   * No arguments; decodes an int array with GuiContainerListHelper.
   */
  public int[] getAllObjectsForInventory ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAllObjectsForInventory", true);
                $in = _invoke ($out);
                int[] $result = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAllObjectsForInventory ();
            } finally {
                _releaseReply ($in);
            }
  } // getAllObjectsForInventory

  /**
   * Sends an id and decodes a wide string.
   */
  public String getHiConfigUrl (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getHiConfigUrl", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getHiConfigUrl (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getHiConfigUrl

  /**
   * Sends an id and decodes a ProtocolInfo array.
   */
  public ProtocolInfo[] getProtocolInfoList (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getProtocolInfoList", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                ProtocolInfo[] $result = com.renvaza.ihivision.model.corba.project.ProtocolInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getProtocolInfoList (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getProtocolInfoList

  /**
   * Writes one id; void.
   */
  public void rescanProtocols (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("rescanProtocols", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                rescanProtocols (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // rescanProtocols

  /**
   * Writes guiContainer and includeVlan and decodes an IpMacAddrInfo array with
   * IpMacAddrInfoListHelper.
   */
  public IpMacAddrInfo[] getIpMacAddrInfoList (int guiContainer, boolean includeVlan)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIpMacAddrInfoList", true);
                $out.write_long (guiContainer);
                $out.write_boolean (includeVlan);
                $in = _invoke ($out);
                IpMacAddrInfo[] $result = com.renvaza.ihivision.model.corba.project.IpMacAddrInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIpMacAddrInfoList (guiContainer, includeVlan);
            } finally {
                _releaseReply ($in);
            }
  } // getIpMacAddrInfoList

  /**
   * Sends newNumRows and decodes a 32-bit int.
   */
  public int reloadIpMacAddrList (int newNumRows)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("reloadIpMacAddrList", true);
                $out.write_long (newNumRows);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return reloadIpMacAddrList (newNumRows);
            } finally {
                _releaseReply ($in);
            }
  } // reloadIpMacAddrList

  /**
   * Encodes the list with IpMacAddrInfoListHelper, the same helper getIpMacAddrInfoList decodes
   * with; empty reply.
   */
  public void setIpMacAddrInfoList (int guiContainerId, IpMacAddrInfo[] macIpAddrList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setIpMacAddrInfoList", true);
                $out.write_long (guiContainerId);
                com.renvaza.ihivision.model.corba.project.IpMacAddrInfoListHelper.write ($out, macIpAddrList);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setIpMacAddrInfoList (guiContainerId, macIpAddrList);
            } finally {
                _releaseReply ($in);
            }
  } // setIpMacAddrInfoList

  /**
   * Sends an id and decodes a wide string.
   */
  public String getPropertyTypeLabel (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeLabel", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeLabel (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeLabel

  /**
   * Sends an id and decodes a 32-bit int.
   */
  public int getPropertyType (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyType", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyType (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyType

  /**
   * Writes propertyGcId and decodes a boolean.
   */
  public boolean getIsVariable (int propertyGcId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIsVariable", true);
                $out.write_long (propertyGcId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIsVariable (propertyGcId);
            } finally {
                _releaseReply ($in);
            }
  } // getIsVariable

  /**
   * One id out and a boolean back; isList and isEnum follow the same layout.
   */
  public boolean isNumeric (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isNumeric", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isNumeric (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isNumeric

  /**
   * Same layout as isNumeric.
   */
  public boolean isList (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isList", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isList (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isList

  /**
   * Same layout as isNumeric; getEnumValues and getEnumLabels fetch the arrays in their own
   * requests.
   */
  public boolean isEnum (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isEnum", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isEnum (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // isEnum

  /**
   * Sends an id and decodes a String array; getEnumLabels is a separate request, so the two arrays
   * come from different replies.
   */
  public String[] getEnumValues (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getEnumValues", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getEnumValues (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getEnumValues

  /**
   * Same layout as getEnumValues.
   */
  public String[] getEnumLabels (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getEnumLabels", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getEnumLabels (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getEnumLabels

  /**
   * One id out and a boolean back.
   */
  public boolean getIsWritable (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIsWritable", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIsWritable (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getIsWritable

  /**
   * Sends an id and decodes a wide string.
   */
  public String getPropertyTypeDescription (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPropertyTypeDescription", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPropertyTypeDescription (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getPropertyTypeDescription

  /**
   * Writes actionName, userInput and containerId, strings first, and decodes a String array.
   */
  public String[] buildParameterString (String actionName, String userInput, int containerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("buildParameterString", true);
                $out.write_wstring (actionName);
                $out.write_wstring (userInput);
                $out.write_long (containerId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return buildParameterString (actionName, userInput, containerId);
            } finally {
                _releaseReply ($in);
            }
  } // buildParameterString

  /**
   * Writes actionName, arguments, sessionId and username as wide strings, then containerId, and
   * returns a 32-bit int; cancelAction and getActionState each take an int of the same width.
   */
  public int launchAction (String actionName, String arguments, String sessionId, String username, int containerId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("launchAction", true);
                $out.write_wstring (actionName);
                $out.write_wstring (arguments);
                $out.write_wstring (sessionId);
                $out.write_wstring (username);
                // containerId follows the four strings, the same trailing position it has in
                // buildParameterString.
                $out.write_long (containerId);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return launchAction (actionName, arguments, sessionId, username, containerId);
            } finally {
                _releaseReply ($in);
            }
  } // launchAction

  /**
   * Writes actionId; void, with no declared exceptions.
   */
  public void cancelAction (int actionId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("cancelAction", true);
                $out.write_long (actionId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                cancelAction (actionId);
            } finally {
                _releaseReply ($in);
            }
  } // cancelAction

  /**
   * Sends actionId and decodes an ActionLaunchResult, or throws OperationFailedException.
   */
  public ActionLaunchResult getActionState (int actionId) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getActionState", true);
                $out.write_long (actionId);
                $in = _invoke ($out);
                ActionLaunchResult $result = com.renvaza.ihivision.model.corba.project.ActionLaunchResultHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getActionState (actionId);
            } finally {
                _releaseReply ($in);
            }
  } // getActionState

  /**
   * Sends an id and decodes a wide string.
   */
  public String getGPSCoordinates (int guiContainerId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getGPSCoordinates", true);
                $out.write_long (guiContainerId);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getGPSCoordinates (guiContainerId);
            } finally {
                _releaseReply ($in);
            }
  } // getGPSCoordinates

  /**
   * Encodes the properties with MonitoredPropertyCorbaListHelper from the reporting package; void,
   * and may throw OperationFailedException.
   */
  public void addPropertiesToMonitoring (MonitoredPropertyCorba[] properties) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addPropertiesToMonitoring", true);
                com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.write ($out, properties);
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
                addPropertiesToMonitoring (properties);
            } finally {
                _releaseReply ($in);
            }
  } // addPropertiesToMonitoring

  /**
   * No arguments; decodes with the same MonitoredPropertyCorbaListHelper that
   * addPropertiesToMonitoring and updateMonitoredProperties encode with.
   */
  public MonitoredPropertyCorba[] getMonitoredProperties () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getMonitoredProperties", true);
                $in = _invoke ($out);
                MonitoredPropertyCorba[] $result = com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getMonitoredProperties ();
            } finally {
                _releaseReply ($in);
            }
  } // getMonitoredProperties

  /**
   * Same layout as addPropertiesToMonitoring, under the operation name
   * "updateMonitoredProperties".
   */
  public void updateMonitoredProperties (MonitoredPropertyCorba[] properties) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateMonitoredProperties", true);
                com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.write ($out, properties);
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
                updateMonitoredProperties (properties);
            } finally {
                _releaseReply ($in);
            }
  } // updateMonitoredProperties

  /**
   * Encodes the 64-bit ids with PropertyIDListHelper and decodes a boolean array with
   * BoolDataHelper; the two arrays' lengths are not compared here.
   */
  public boolean[] areMonitoredPropertiesUsedInReports (long[] ids) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("areMonitoredPropertiesUsedInReports", true);
                com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.write ($out, ids);
                $in = _invoke ($out);
                boolean[] $result = com.renvaza.ihivision.model.corba.reporting.BoolDataHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return areMonitoredPropertiesUsedInReports (ids);
            } finally {
                _releaseReply ($in);
            }
  } // areMonitoredPropertiesUsedInReports

  /**
   * No arguments; decodes a wide string.
   */
  public String getReportsFolder ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getReportsFolder", true);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getReportsFolder ();
            } finally {
                _releaseReply ($in);
            }
  } // getReportsFolder

  /**
   * No arguments; decodes the definitions with ReportDefinitionListHelper.
   */
  public ReportDefinitionCorba[] getReportDefinitions () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getReportDefinitions", true);
                $in = _invoke ($out);
                ReportDefinitionCorba[] $result = com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getReportDefinitions ();
            } finally {
                _releaseReply ($in);
            }
  } // getReportDefinitions

  /**
   * Encodes the definitions with the same ReportDefinitionListHelper; void.
   */
  public void updateReportDefinitions (ReportDefinitionCorba[] definitions) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateReportDefinitions", true);
                com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper.write ($out, definitions);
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
                updateReportDefinitions (definitions);
            } finally {
                _releaseReply ($in);
            }
  } // updateReportDefinitions

  /**
   * No arguments; decodes with ReportScheduleListHelper.
   */
  public ReportScheduleCorba[] getReportSchedules () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getReportSchedules", true);
                $in = _invoke ($out);
                ReportScheduleCorba[] $result = com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getReportSchedules ();
            } finally {
                _releaseReply ($in);
            }
  } // getReportSchedules

  /**
   * Encodes with ReportScheduleListHelper; void.
   */
  public void updateReportSchedules (ReportScheduleCorba[] reportSchedules) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateReportSchedules", true);
                com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper.write ($out, reportSchedules);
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
                updateReportSchedules (reportSchedules);
            } finally {
                _releaseReply ($in);
            }
  } // updateReportSchedules

  /**
   * Writes reportName, then the ReportDataInterval and the ReportLocale through their helpers in
   * that order, and decodes the reply bytes with ByteDataHelper.
   */
  public byte[] createReport (String reportName, ReportDataInterval reportDataIntervall, ReportLocale reportLocale) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createReport", true);
                $out.write_wstring (reportName);
                com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper.write ($out, reportDataIntervall);
                // ReportLocaleHelper comes from the scheduler package, while the interval helper
                // comes from reporting.
                com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.write ($out, reportLocale);
                $in = _invoke ($out);
                byte[] $result = com.renvaza.ihivision.model.corba.project.ByteDataHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createReport (reportName, reportDataIntervall, reportLocale);
            } finally {
                _releaseReply ($in);
            }
  } // createReport

  /**
   * Writes the path as a wide string; void.
   */
  public void deleteReportFile (String path) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteReportFile", true);
                $out.write_wstring (path);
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
                deleteReportFile (path);
            } finally {
                _releaseReply ($in);
            }
  } // deleteReportFile

  /**
   * Writes the path and decodes bytes with ByteDataHelper, the same helper createReport uses for
   * its reply.
   */
  public byte[] loadReportFile (String path) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("loadReportFile", true);
                $out.write_wstring (path);
                $in = _invoke ($out);
                byte[] $result = com.renvaza.ihivision.model.corba.project.ByteDataHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return loadReportFile (path);
            } finally {
                _releaseReply ($in);
            }
  } // loadReportFile

  /**
   * No arguments; decodes a ReportFile array.
   */
  public ReportFile[] getAvailableReports () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAvailableReports", true);
                $in = _invoke ($out);
                ReportFile[] $result = com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAvailableReports ();
            } finally {
                _releaseReply ($in);
            }
  } // getAvailableReports

  /**
   * No arguments; decodes a wide string.
   */
  public String getTaskResultsFolder ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTaskResultsFolder", true);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTaskResultsFolder ();
            } finally {
                _releaseReply ($in);
            }
  } // getTaskResultsFolder

  /**
   * No arguments; decodes ScriptCorba entries with ScriptListHelper from the task package.
   */
  public ScriptCorba[] getScripts () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getScripts", true);
                $in = _invoke ($out);
                ScriptCorba[] $result = com.renvaza.ihivision.model.corba.task.ScriptListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getScripts ();
            } finally {
                _releaseReply ($in);
            }
  } // getScripts

  /**
   * Encodes with the same ScriptListHelper; void.
   */
  public void updateScripts (ScriptCorba[] scripts) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateScripts", true);
                com.renvaza.ihivision.model.corba.task.ScriptListHelper.write ($out, scripts);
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
                updateScripts (scripts);
            } finally {
                _releaseReply ($in);
            }
  } // updateScripts

  /**
   * No arguments; decodes with TaskDefinitionListHelper.
   */
  public TaskDefinitionCorba[] getTaskDefinitions () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTaskDefinitions", true);
                $in = _invoke ($out);
                TaskDefinitionCorba[] $result = com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTaskDefinitions ();
            } finally {
                _releaseReply ($in);
            }
  } // getTaskDefinitions

  /**
   * Encodes with TaskDefinitionListHelper; void.
   */
  public void updateTaskDefinitions (TaskDefinitionCorba[] tasks) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateTaskDefinitions", true);
                com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.write ($out, tasks);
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
                updateTaskDefinitions (tasks);
            } finally {
                _releaseReply ($in);
            }
  } // updateTaskDefinitions

  /**
   * No arguments; decodes with TaskScheduleListHelper.
   */
  public TaskScheduleCorba[] getTaskSchedules () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTaskSchedules", true);
                $in = _invoke ($out);
                TaskScheduleCorba[] $result = com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTaskSchedules ();
            } finally {
                _releaseReply ($in);
            }
  } // getTaskSchedules

  /**
   * Encodes with TaskScheduleListHelper; void.
   */
  public void updateTaskSchedules (TaskScheduleCorba[] schedules) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateTaskSchedules", true);
                com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.write ($out, schedules);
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
                updateTaskSchedules (schedules);
            } finally {
                _releaseReply ($in);
            }
  } // updateTaskSchedules

  /**
   * Encodes the 64-bit ids with IDListHelper from the scheduler package; void.
   */
  public void deleteTaskResults (long[] resultIds) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteTaskResults", true);
                com.renvaza.ihivision.model.corba.scheduler.IDListHelper.write ($out, resultIds);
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
                deleteTaskResults (resultIds);
            } finally {
                _releaseReply ($in);
            }
  } // deleteTaskResults

  /**
   * Writes the file name and decodes bytes with ByteDataHelper.
   */
  public byte[] getResultFileContent (String file) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResultFileContent", true);
                $out.write_wstring (file);
                $in = _invoke ($out);
                byte[] $result = com.renvaza.ihivision.model.corba.project.ByteDataHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getResultFileContent (file);
            } finally {
                _releaseReply ($in);
            }
  } // getResultFileContent

  /**
   * No arguments; decodes with TaskResultListHelper.
   */
  public TaskResultCorba[] getResults () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getResults", true);
                $in = _invoke ($out);
                TaskResultCorba[] $result = com.renvaza.ihivision.model.corba.task.TaskResultListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getResults ();
            } finally {
                _releaseReply ($in);
            }
  } // getResults

  /**
   * No arguments; decodes with SchedulerDeviceTaskListHelper.
   */
  public SchedulerDeviceTaskCorba[] getSchedulerDeviceTasks () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSchedulerDeviceTasks", true);
                $in = _invoke ($out);
                SchedulerDeviceTaskCorba[] $result = com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSchedulerDeviceTasks ();
            } finally {
                _releaseReply ($in);
            }
  } // getSchedulerDeviceTasks

  /**
   * Encodes the int ids with LongListHelper, since an IDL long is 32 bits, and decodes the reply
   * with WaypointDataListHelper, which reads a count and then each WaypointData.
   */
  public WaypointData[] getWaypointDataList (int[] guiIdList) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getWaypointDataList", true);
                com.renvaza.ihivision.model.corba.project.LongListHelper.write ($out, guiIdList);
                $in = _invoke ($out);
                WaypointData[] $result = com.renvaza.ihivision.model.corba.project.WaypointDataListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getWaypointDataList (guiIdList);
            } finally {
                _releaseReply ($in);
            }
  } // getWaypointDataList

  /**
   * Sends callbackId and decodes a RemoteGuiEvent array. Its two declared exceptions come from the
   * callback package, CbReceiverAgedOutCorbaException and CbReceiverUnregisteredCorbaException,
   * and are tested in that order.
   */
  public RemoteGuiEvent[] receiveGuiEvents (String callbackId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveGuiEvents", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                RemoteGuiEvent[] $result = com.renvaza.ihivision.model.corba.project.RemoteGuiEventListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // Each id is checked against a helper from the callback package rather than from
                // this project package.
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveGuiEvents (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveGuiEvents

  /**
   * Writes callbackId; void, with no declared exceptions.
   */
  public void stopGuiEvents (String callbackId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopGuiEvents", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopGuiEvents (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // stopGuiEvents

  /**
   * Same layout and exception set as receiveGuiEvents, decoding RemoteMessage entries.
   */
  public RemoteMessage[] receiveGuiMessages (String callbackId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveGuiMessages", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                RemoteMessage[] $result = com.renvaza.ihivision.model.corba.project.RemoteMessageListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveGuiMessages (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveGuiMessages

  /**
   * Writes callbackId; void.
   */
  public void stopGuiMessages (String callbackId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopGuiMessages", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopGuiMessages (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // stopGuiMessages

  /**
   * Same layout and exceptions as receiveGuiEvents, decoding RemoteProgressData entries.
   */
  public RemoteProgressData[] receiveGuiProgressData (String callbackId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveGuiProgressData", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                RemoteProgressData[] $result = com.renvaza.ihivision.model.corba.project.RemoteProgressDataListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveGuiProgressData (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveGuiProgressData

  /**
   * Writes callbackId; void.
   */
  public void stopGuiProgressData (String callbackId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopGuiProgressData", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopGuiProgressData (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // stopGuiProgressData

  /**
   * Sends callbackId and decodes a String array, with the same two callback exceptions as the
   * other receive operations.
   */
  public String[] receiveAvailabilityResult (String callbackId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("receiveAvailabilityResult", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                String[] $result = com.renvaza.ihivision.model.corba.project.StringListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read ($in);
                else if ($id.equals (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.id ()))
                    throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return receiveAvailabilityResult (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // receiveAvailabilityResult

  /**
   * Writes callbackId; void.
   */
  public void stopAvailabilityResultReceiver (String callbackId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("stopAvailabilityResultReceiver", true);
                $out.write_wstring (callbackId);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                stopAvailabilityResultReceiver (callbackId);
            } finally {
                _releaseReply ($in);
            }
  } // stopAvailabilityResultReceiver

  /**
   * Writes one wide string; void.
   */
  public void setDomainUserLabel (String sUserLabel)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setDomainUserLabel", true);
                $out.write_wstring (sUserLabel);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                setDomainUserLabel (sUserLabel);
            } finally {
                _releaseReply ($in);
            }
  } // setDomainUserLabel

  /**
   * Writes filePath, the lines through StringListHelper and isTempFile, and decodes a wide string.
   */
  public String createFile (String filePath, String[] fileContent, boolean isTempFile)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createFile", true);
                $out.write_wstring (filePath);
                com.renvaza.ihivision.model.corba.project.StringListHelper.write ($out, fileContent);
                $out.write_boolean (isTempFile);
                $in = _invoke ($out);
                String $result = $in.read_wstring ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createFile (filePath, fileContent, isTempFile);
            } finally {
                _releaseReply ($in);
            }
  } // createFile

  /**
   * Encodes 64-bit ids with LongLongListHelper and decodes EventCompleteCorbaInfo entries.
   */
  public EventCompleteCorbaInfo[] getEventCompleteInfo (long[] gcIdList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getEventCompleteInfo", true);
                com.renvaza.ihivision.model.corba.project.LongLongListHelper.write ($out, gcIdList);
                $in = _invoke ($out);
                EventCompleteCorbaInfo[] $result = com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getEventCompleteInfo (gcIdList);
            } finally {
                _releaseReply ($in);
            }
  } // getEventCompleteInfo

  /**
   * Encodes 64-bit ids and decodes a long[][] with ListOfLongLongListHelper.
   */
  public long[][] getDeviceCopyInfo (long[] gcIds)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getDeviceCopyInfo", true);
                com.renvaza.ihivision.model.corba.project.LongLongListHelper.write ($out, gcIds);
                $in = _invoke ($out);
                long[][] $result = com.renvaza.ihivision.model.corba.project.ListOfLongLongListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getDeviceCopyInfo (gcIds);
            } finally {
                _releaseReply ($in);
            }
  } // getDeviceCopyInfo

  /**
   * Encodes int ids with LongListHelper, the 32-bit list, and decodes CopyDeviceInfo entries;
   * getDeviceCopyInfo, by contrast, sends 64-bit ids.
   */
  public CopyDeviceInfo[] getCopyDeviceList (int[] gcIds)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getCopyDeviceList", true);
                com.renvaza.ihivision.model.corba.project.LongListHelper.write ($out, gcIds);
                $in = _invoke ($out);
                CopyDeviceInfo[] $result = com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getCopyDeviceList (gcIds);
            } finally {
                _releaseReply ($in);
            }
  } // getCopyDeviceList

  /**
   * Sends a CopyDeviceInfo array and reads one back with the same helper, so the result has the
   * type deepCopyGuiContainer takes as its second argument.
   */
  public CopyDeviceInfo[] checkForUsedOrMultipleIpAddresses (CopyDeviceInfo[] copyDeviceInfoList)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("checkForUsedOrMultipleIpAddresses", true);
                com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.write ($out, copyDeviceInfoList);
                $in = _invoke ($out);
                CopyDeviceInfo[] $result = com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return checkForUsedOrMultipleIpAddresses (copyDeviceInfoList);
            } finally {
                _releaseReply ($in);
            }
  } // checkForUsedOrMultipleIpAddresses

  /**
   * Writes the CopyGuiContainerInfo list, then the CopyDeviceInfo list, then DeepCopyParams
   * through their helpers, and decodes a boolean.
   */
  public boolean deepCopyGuiContainer (CopyGuiContainerInfo[] copyGuiContainerInfoList, CopyDeviceInfo[] copyDeviceInfoList, DeepCopyParams deepCopyParams)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deepCopyGuiContainer", true);
                com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfoListHelper.write ($out, copyGuiContainerInfoList);
                com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.write ($out, copyDeviceInfoList);
                com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParamsHelper.write ($out, deepCopyParams);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deepCopyGuiContainer (copyGuiContainerInfoList, copyDeviceInfoList, deepCopyParams);
            } finally {
                _releaseReply ($in);
            }
  } // deepCopyGuiContainer

  /**
   * Writes the operation string and the parameters through StringListHelper; void.
   */
  public void addUsageLogEntry (String componentAndOperation, String[] parameters)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("addUsageLogEntry", true);
                $out.write_wstring (componentAndOperation);
                com.renvaza.ihivision.model.corba.project.StringListHelper.write ($out, parameters);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                addUsageLogEntry (componentAndOperation, parameters);
            } finally {
                _releaseReply ($in);
            }
  } // addUsageLogEntry

  /**
   * Encodes a DummyEventAction through its helper; void.
   */
  public void launchTestAction (DummyEventAction action)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("launchTestAction", true);
                com.renvaza.ihivision.model.corba.project.DummyEventActionHelper.write ($out, action);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                launchTestAction (action);
            } finally {
                _releaseReply ($in);
            }
  } // launchTestAction

  /**
   * No arguments; decodes CategoryInfo entries with a helper from the export package.
   */
  public CategoryInfo[] getExportCategoryInfoList () throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getExportCategoryInfoList", true);
                $in = _invoke ($out);
                CategoryInfo[] $result = com.renvaza.ihivision.model.corba.export.CategoryInfoListHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                if ($id.equals (com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.id ()))
                    throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read ($in);
                else
                    throw new org.omg.CORBA.MARSHAL ($id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getExportCategoryInfoList ();
            } finally {
                _releaseReply ($in);
            }
  } // getExportCategoryInfoList

  /**
   * Encodes CategoryUpdate entries with the export package helper; void.
   */
  public void updateExportPolicy (CategoryUpdate[] categoryUpdateList) throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("updateExportPolicy", true);
                com.renvaza.ihivision.model.corba.export.CategoryUpdateListHelper.write ($out, categoryUpdateList);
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
                updateExportPolicy (categoryUpdateList);
            } finally {
                _releaseReply ($in);
            }
  } // updateExportPolicy

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0"};

  /**
   * Returns a copy of the static id array, so callers cannot alter the ids shared by every stub
   * instance.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Java deserialization hook: it reads the stringified reference, resolves it with a temporary
   * ORB and adopts the resulting object's delegate, so the restored stub talks to the same remote
   * object.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
     String str = s.readUTF ();
     // ORB.init with null arguments creates a full ORB instance used only for this conversion.
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       org.omg.CORBA.Object obj = orb.string_to_object (str);
       // Only the delegate is copied, so this stub keeps its own class and operations.
       org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
       _set_delegate (delegate);
     } finally {
       // The temporary ORB is destroyed even if string_to_object fails.
       orb.destroy() ;
     }
  }

  /**
   * Serialization hook: it turns this stub into a stringified object reference with a temporary
   * ORB and writes it with writeUTF, the form readObject expects.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ((String[]) null, (java.util.Properties) null);
     try {
       String str = orb.object_to_string (this);
       // writeUTF limits the encoded string to 65535 bytes, so a longer reference fails with
       // UTFDataFormatException.
       s.writeUTF (str);
     } finally {
       // Destroyed in finally, so the temporary ORB is released whether or not object_to_string
       // succeeds.
       orb.destroy() ;
     }
  }
} // class _RemoteProjectStub
