/*
 * Client-side CORBA stub for the reporting service. Each call packs its arguments into a request
 * for the named remote operation and sends it through the delegate inherited from ObjectImpl. It
 * then reads back either the result or a declared user exception. Every method follows one
 * pattern: open a request that expects a reply, write the arguments, invoke, and read the result.
 * An OperationFailedException reply is thrown to the caller, and any other user exception becomes
 * MARSHAL. The method retries on RemarshalException and releases the reply stream in finally. The
 * stub also answers for the IhvServiceCorba interface and serializes itself as a stringified
 * object reference.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _ReportingServiceStub extends ObjectImpl implements ReportingService {

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * setProjectIdentifier(java.lang.String)
   */
  @Override
  public void setProjectIdentifier(final String identifier) throws OperationFailedException {
    // Starts null so the finally block can release whichever reply stream was obtained, whether
    // from a normal reply or from an ApplicationException, even when the request failed before any
    // reply arrived.
    InputStream _in = null;
    try {
      // The true flag asks for a reply, so _invoke waits until the server answers or raises an
      // exception. The operation name must match the server's operation exactly.
      final OutputStream _out = _request("setProjectIdentifier", true);
      // Written as a CORBA wide string, so the server must read a wstring at the same position.
      _out.write_wstring(identifier);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      // A user exception reply carries its body in this stream, which is also the one released in
      // finally.
      _in = _are.getInputStream();
      final String _id = _are.getId();
      // Repository ids are compared exactly. OperationFailedException is the only user exception
      // this operation declares, so its body is read from the reply and thrown to the caller.
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_in);
      }
      // Any other user exception id is not part of this operation's signature, so it is reported
      // as a CORBA MARSHAL system exception carrying that id.
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      // RemarshalException means the ORB wants the request sent again. The method calls itself
      // with the same arguments, which builds a fresh request, and it repeats this for as long as
      // the ORB keeps asking.
      setProjectIdentifier(identifier);
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * updateReportDefinitions
   * (com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba[])
   */
  @Override
  public void updateReportDefinitions(final ReportDefinitionCorba[] definitions) throws OperationFailedException {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("updateReportDefinitions", true);
      // The helper writes the whole array in the layout it defines, which must match the type the
      // server reads for this operation.
      ReportDefinitionListHelper.write(_out, definitions);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_in);
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      updateReportDefinitions(definitions);
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * updateReportSchedules
   * (com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba[])
   */
  @Override
  public void updateReportSchedules(final ReportScheduleCorba[] reportSchedules) throws OperationFailedException {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("updateReportSchedules", true);
      ReportScheduleListHelper.write(_out, reportSchedules);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_in);
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      updateReportSchedules(reportSchedules);
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * scheduledReportTriggerFired(com.renvaza.ihivision.model.corba.scheduler.TriggerExecution)
   */
  @Override
  public void scheduledReportTriggerFired(final TriggerExecution triggerExecution) {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("scheduledReportTriggerFired", true);
      TriggerExecutionHelper.write(_out, triggerExecution);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      // This operation has no throws clause, so every ApplicationException becomes MARSHAL,
      // whatever its id.
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      scheduledReportTriggerFired(triggerExecution);
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * createReport(java.lang.String,
   * com.renvaza.ihivision.model.corba.reporting.ReportDataInterval,
   * com.renvaza.ihivision.model.corba.scheduler.ReportLocale)
   */
  @Override
  public byte[] createReport(final String reportFile, final ReportDataInterval dataInterval, final ReportLocale locale)
      throws OperationFailedException {
    InputStream _in = null;
    try {
      // Arguments are written in declaration order: the report file name as a wstring, then the
      // data interval, then the locale. The server must read them in that order.
      final OutputStream _out = _request("createReport", true);
      _out.write_wstring(reportFile);
      ReportDataIntervalHelper.write(_out, dataInterval);
      ReportLocaleHelper.write(_out, locale);
      _in = _invoke(_out);
      // Returning from inside try still runs finally, so the reply stream is released after the
      // byte array has been read from it.
      return ByteArrayHelper.read(_in);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_are.getInputStream());
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      // The retry's result is returned directly, and that nested call releases its own reply.
      return createReport(reportFile, dataInterval, locale);
    } finally {
      _releaseReply(_in);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * getAvailableReports()
   */
  @Override
  public ReportFile[] getAvailableReports() throws OperationFailedException {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("getAvailableReports", true);
      // No arguments are written, so the request carries only the operation name.
      _in = _invoke(_out);
      return ReportFileListHelper.read(_in);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_are.getInputStream());
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      return getAvailableReports();
    } finally {
      _releaseReply(_in);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * deleteReportFile(java.lang.String)
   */
  @Override
  public void deleteReportFile(final String reportFile) throws OperationFailedException {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("deleteReportFile", true);
      _out.write_wstring(reportFile);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_in);
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      deleteReportFile(reportFile);
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * loadReportFile(java.lang.String)
   */
  @Override
  public byte[] loadReportFile(final String reportFile) throws OperationFailedException {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("loadReportFile", true);
      _out.write_wstring(reportFile);
      _in = _invoke(_out);
      return ByteArrayHelper.read(_in);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
        throw OperationFailedExceptionHelper.read(_are.getInputStream());
      }
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      return loadReportFile(reportFile);
    } finally {
      _releaseReply(_in);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * getReportsFolder()
   */
  @Override
  public String getReportsFolder() {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("getReportsFolder", true);
      _in = _invoke(_out);
      // The result is read as a wstring, the same wide-string encoding used for the string
      // arguments in this stub.
      return _in.read_wstring();
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      return getReportsFolder();
    } finally {
      _releaseReply(_in);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceOperations#
   * test()
   */
  @Override
  public void test() {
    InputStream _in = null;
    try {
      // No arguments are sent and no result is read. A normal return still means the server
      // produced a reply.
      final OutputStream _out = _request("test", true);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      test();
    } finally {
      _releaseReply(_in);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations#
   * addIhvServiceClient(com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)
   */
  @Override
  public void addIhvServiceClient(final IhvServiceCorbaClient client) {
    InputStream _in = null;
    try {
      final OutputStream _out = _request("addIhvServiceClient", true);
      // This operation comes from IhvServiceCorbaOperations, which this stub also covers, as the
      // second repository id below shows.
      IhvServiceCorbaClientHelper.write(_out, client);
      _in = _invoke(_out);
    } catch (final ApplicationException _are) {
      _in = _are.getInputStream();
      final String _id = _are.getId();
      throw new MARSHAL(_id);
    } catch (final RemarshalException _rme) {
      addIhvServiceClient(client);
    } finally {
      _releaseReply(_in);
    }

  }

  // Type-specific CORBA::Object operations
  private static String __ids[] = {
    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
  };

  /*
   * (non-Javadoc)
   * 
   * @see org.omg.CORBA.portable.ObjectImpl#_ids()
   */
  @Override
  public String[] _ids() {
    // Returns a copy so callers cannot change the shared static array. The two ids tell the ORB
    // that this reference supports both the reporting interface and the IhvServiceCorba interface.
    return __ids.clone();
  }

  /**
   * Reads back the string stored by writeObject and turns it into an object reference with a
   * short-lived ORB. It then takes over that reference's delegate, so the deserialized stub
   * addresses the same remote object. The cast requires string_to_object to return an ObjectImpl.
   */
  private void readObject(final java.io.ObjectInputStream stream) throws java.io.IOException {
    final String str = stream.readUTF();
    final ORB orb = ORB.init((String[]) null, (java.util.Properties) null);
    try {
      final org.omg.CORBA.Object obj = orb.string_to_object(str);
      this._set_delegate(((ObjectImpl) obj)._get_delegate());
    } finally {
      // The temporary ORB is destroyed even if the conversion fails.
      orb.destroy();
    }
  }

  private void writeObject(final java.io.ObjectOutputStream stream) throws java.io.IOException {
    final ORB orb = ORB.init((String[]) null, (java.util.Properties) null);
    try {
      // The stub's state is its object reference, so it is written as the ORB's stringified form.
      // writeUTF throws if the encoded string exceeds 65535 bytes.
      final String str = orb.object_to_string(this);
      stream.writeUTF(str);
    } finally {
      orb.destroy();
    }
  }

}
