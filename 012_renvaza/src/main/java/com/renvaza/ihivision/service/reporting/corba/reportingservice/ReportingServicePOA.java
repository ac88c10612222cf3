/*
 * Dispatches the reporting service interface over CORBA. _invoke turns each operation name into a
 * case number, reads the arguments in signature order, and calls the matching abstract method of a
 * subclass. Results such as report bytes, report file lists or a folder name are written into the
 * reply. Seven of the eleven operations catch OperationFailedException and answer with an
 * exception reply. The other four have no such handler, so only a normal reply is built for them.
 * _this narrows the servant to a ReportingService reference.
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

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

public abstract class ReportingServicePOA
	extends Servant
	implements ReportingServiceOperations, InvokeHandler
{

	/**
	 * Eleven names map to cases 0 to 10. For example "loadReportFile" maps to 7, and its case
	 * reads a path and returns bytes. Any new entry needs a matching case.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("setProjectIdentifier", 0);
		methodNumbers.put("updateReportDefinitions", 1);
		methodNumbers.put("updateReportSchedules", 2);
		methodNumbers.put("scheduledReportTriggerFired", 3);
		methodNumbers.put("createReport", 4);
		methodNumbers.put("getAvailableReports", 5);
		methodNumbers.put("deleteReportFile", 6);
		methodNumbers.put("loadReportFile", 7);
		methodNumbers.put("getReportsFolder", 8);
		methodNumbers.put("test", 9);
		methodNumbers.put("addIhvServiceClient", 10);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingService:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
	};

	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		// Returns a copy so the static repository ID array cannot be changed by callers.
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		//check if the method id exist. If no throw BAD_OPERATION
		Integer methodNumberTmp = methodNumbers.get(method);
		// Unknown names throw before the request stream is touched.
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		//can call switch with int because of auto unboxing
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// The try covers reading and the call, but only OperationFailedException is caught.
			// Other failures leave _invoke.
			try
			{
				// setProjectIdentifier 
				String identifier = in.read_wstring();

				setProjectIdentifier(identifier);
				// Operations without a result create a plain reply and write nothing after it.
				out = handler.createReply();
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 1:
		{
			try
			{
				// updateReportDefinitions 
				ReportDefinitionCorba[] reports = ReportDefinitionListHelper.read (in);

				updateReportDefinitions(reports);
				out = handler.createReply();
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 2:
		{
			try
			{
				// updateReportSchedules 
				ReportScheduleCorba[] reportSchedules = ReportScheduleListHelper.read (in);

				updateReportSchedules(reportSchedules);
				out = handler.createReply();
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 3:
		{
			// scheduledReportTriggerFired 
			TriggerExecution triggerExecution = TriggerExecutionHelper.read (in);

			scheduledReportTriggerFired(triggerExecution);
			out = handler.createReply();
			break;
		}

		case 4:
		{
			try
			{
				// createReport 
				String reportName = in.read_wstring();
				// The interval and the locale follow the report name on the wire; reading them in
				// another order would misread the stream.
				ReportDataInterval interval = ReportDataIntervalHelper.read (in);
				ReportLocale locale = ReportLocaleHelper.read (in);

				byte[] result = null;
				result = createReport(reportName, interval, locale);
				out = handler.createReply();
				// The report is returned as raw bytes through ByteArrayHelper; loadReportFile's
				// result is written the same way.
				ByteArrayHelper.write (out, result);
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 5:
		{
			try
			{
				// getAvailableReports 

				ReportFile[] result = null;
				// getAvailableReports takes no arguments, so nothing is read from the request
				// before the call.
				result = getAvailableReports();
				out = handler.createReply();
				ReportFileListHelper.write (out, result);
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 6:
		{
			try
			{
				// deleteReportFile 
				String path = in.read_wstring();

				// The path is read as a wide string and passed as is; the dispatcher does no path
				// checking.
				deleteReportFile(path);
				out = handler.createReply();
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 7:
		{
			try
			{
				// loadReportFile 
				String path = in.read_wstring();

				byte[] result = null;
				// The file content is returned only after the whole load succeeds, and only then
				// is the reply created.
				result = loadReportFile(path);
				out = handler.createReply();
				ByteArrayHelper.write (out, result);
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 8:
		{
			// getReportsFolder 

			String result = null;
			// Without a try block, a failure here is never turned into an OperationFailedException
			// reply.
			result = getReportsFolder();
			out = handler.createReply();
			// The folder name is written directly as a wide string, with no helper.
			out.write_wstring(result);
			break;
		}

		case 9:
		{
			// test 
			test();
			out = handler.createReply();
			break;
		}

		case 10:
		{
			// addIhvServiceClient 
			IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read (in);

			// The client is decoded by its helper and handed to addIhvServiceClient unchanged.
			addIhvServiceClient(serviceClient);
			out = handler.createReply();
			break;
		}

		default:
			// Reached only if methodNumbers holds a number with no case below.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	public ReportingService _this()
	{
		// Narrows the generic reference from _this_object to ReportingService.
		return ReportingServiceHelper.narrow(super._this_object());
	}

	public ReportingService _this(ORB orb)
	{
		// This overload passes the given ORB to _this_object before narrowing the result.
		return ReportingServiceHelper.narrow(super._this_object(orb));
	}
}
