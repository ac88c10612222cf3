/*
 * Server-side dispatcher for the ReportingService remote interface. The ORB passes each incoming
 * request to _invoke along with the operation name and an argument stream. _invoke maps the name
 * to a fixed index, unmarshals the arguments in wire order and calls the matching abstract
 * operation that a subclass implements. It then writes either the result or an
 * OperationFailedException into the reply. _all_interfaces and the two _this methods give the ORB
 * the repository ids and a typed reference for this servant.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinition;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportSchedule;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ReportingServicePOA extends Servant implements ReportingServiceOperations, InvokeHandler {

	/**
	 * Maps each operation name that _invoke can receive onto the case number of its switch branch.
	 * The static block fills it once and later code only reads it, so a new operation needs both
	 * an entry here and a matching case.
	 */
	private static Hashtable methodIndexes = new Hashtable();
	static {
		methodIndexes.put("setProjectIdentifier", new Integer(0));
		methodIndexes.put("updateReportDefinitions", new Integer(1));
		methodIndexes.put("updateReportSchedules", new Integer(2));
		methodIndexes.put("scheduledReportTriggerFired", new Integer(3));
		methodIndexes.put("createReport", new Integer(4));
		methodIndexes.put("getAvailableReports", new Integer(5));
		methodIndexes.put("deleteReportFile", new Integer(6));
		methodIndexes.put("loadReportFile", new Integer(7));
		methodIndexes.put("getReportsFolder", new Integer(8));
		methodIndexes.put("test", new Integer(9));
		methodIndexes.put("addIhvServiceClient", new Integer(10));
	}

	/**
	 * Reads arguments from _in in exactly the order the client wrote them and returns the reply
	 * stream taken from handler. For example, "deleteReportFile" looks up index 6, reads one wide
	 * string as the report id, calls deleteReportFile and answers with an empty normal reply.
	 */
	public OutputStream _invoke(String method, InputStream _in, ResponseHandler handler) {
		OutputStream out = null;
		Integer methodIndex = (Integer) methodIndexes.get(method);
		// A name missing from the table is an operation this servant does not offer, so a CORBA
		// system exception is raised with completion status maybe.
		if (methodIndex == null) {
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		switch (methodIndex.intValue()) {
		case 0: /* setProjectIdentifier */
			try {
				String projectIdentifier = _in.read_wstring();
				setProjectIdentifier(projectIdentifier);
				// The normal reply is created only after the operation returns, so a thrown
				// OperationFailedException can still switch to an exception reply instead.
				out = handler.createReply();
			} catch (OperationFailedException _ex) {
				// The declared user exception is written into an exception reply for the client
				// side to rethrow; any other exception from the operation propagates out of
				// _invoke.
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 1: /* updateReportDefinitions */
			try {
				ReportDefinition[] definitions = ReportDefinitionListHelper.read(_in);
				updateReportDefinitions(definitions);
				out = handler.createReply();
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 2: /* updateReportSchedules */
			try {
				ReportSchedule[] reportSchedules = ReportScheduleListHelper.read(_in);
				updateReportSchedules(reportSchedules);
				out = handler.createReply();
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		// This operation, like getReportsFolder, test and addIhvServiceClient below, has no
		// OperationFailedException handling, so only the normal reply path exists for it.
		case 3: { /* scheduledReportTriggerFired */
			TriggerExecution execution = TriggerExecutionHelper.read(_in);
			scheduledReportTriggerFired(execution);

			out = handler.createReply();
			break;
		}
		case 4: /* createReport */
			try {
				String name = _in.read_wstring();
				// The three arguments sit back to back in the stream with no field markers, so
				// they must be read in this order: name, interval, then locale.
				ReportDataInterval dataInterval = ReportDataIntervalHelper.read(_in);
				ReportLocale locale = ReportLocaleHelper.read(_in);
				byte[] _result = null;
				_result = createReport(name, dataInterval, locale);
				out = handler.createReply();
				// The generated report bytes follow the reply header as the reply body.
				ByteArrayHelper.write(out, _result);
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 5: /* getAvailableReports */
			try {
				ReportFile _result[] = null;
				_result = getAvailableReports();
				out = handler.createReply();
				ReportFileListHelper.write(out, _result);
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 6: /* deleteReportFile */
			try {
				String reportID = _in.read_wstring();
				deleteReportFile(reportID);
				out = handler.createReply();
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 7: /* loadReportFile */
			try {
				String name = _in.read_wstring();
				byte[] data = null;
				data = loadReportFile(name);
				out = handler.createReply();
				ByteArrayHelper.write(out, data);
			} catch (OperationFailedException _ex) {
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(out, _ex);
			}
			break;

		case 8: { /* getReportsFolder */
			String _result = null;
			_result = getReportsFolder();
			out = handler.createReply();
			out.write_wstring(_result);
			break;
		}

		case 9: /* test */
			test();
			out = handler.createReply();
			break;

		case 10: /* addIhvServiceClient */
			IhvServiceCorbaClient client = IhvServiceCorbaClientHelper.read(_in);
			addIhvServiceClient(client);
			out = handler.createReply();
			break;

		// Reached only if the table held an index without a case, since unknown names were already
		// rejected above.
		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	/**
	 * Repository ids this servant reports to the ORB: its own interface plus the IhvServiceCorba
	 * interface it also answers to.
	 */
	private static String repositoryIds[] = { "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingService:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

	/**
	 * Returns a copy so no caller can change the shared static array; the poa and objectId
	 * arguments are not used.
	 */
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		return (String[]) repositoryIds.clone();
	}

	// methods
	public ReportingService _this() {
		// Obtains an object reference for this servant and narrows it to the typed
		// ReportingService interface.
		return ReportingServiceHelper.narrow(super._this_object());
	}

	/**
	 * Variant that supplies the ORB to use when obtaining the reference.
	 */
	public ReportingService _this(ORB orb) {
		return ReportingServiceHelper.narrow(super._this_object(orb));
	}
}
