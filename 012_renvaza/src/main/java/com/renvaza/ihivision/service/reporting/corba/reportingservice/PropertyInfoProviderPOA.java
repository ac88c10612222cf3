/*
 * Answers property queries for reports over CORBA. _invoke maps the operation name to a case,
 * reads the arguments, and calls one of four abstract query methods that a subclass implements. It
 * writes the returned array into a normal reply. If the method throws OperationFailedException,
 * the reply is instead an exception reply carrying that exception. _all_interfaces and _this give
 * the servant's repository IDs and its typed PropertyInfoProvider reference.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfoListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSetListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfoListHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

public abstract class PropertyInfoProviderPOA
	extends Servant
	implements PropertyInfoProviderOperations, InvokeHandler
{

	/**
	 * Four names map to cases 0 to 3; for example "getTranslationList" reaches case 2.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("requestPropertyInfos", 0);
		methodNumbers.put("requestPropertyData", 1);
		methodNumbers.put("getTranslationList", 2);
		methodNumbers.put("requestClosestValue", 3);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/PropertyInfoProvider:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
	};

	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		// Returns a copy, so callers cannot modify the static type list.
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		//check if the method id exist. If no throw BAD_OPERATION
		Integer methodNumberTmp = methodNumbers.get(method);
		// A name missing from the map is refused before any argument is read.
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		//can call switch with int because of auto unboxing
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// Only OperationFailedException is turned into a user-exception reply. Any other
			// exception, including one thrown while reading arguments, propagates out of _invoke.
			try
			{
				// requestPropertyInfos 
				long[] properties = PropertyIDListHelper.read (in);
				ReportLocale locale = ReportLocaleHelper.read (in);

				PropertyInfo[] result = null;
				result = requestPropertyInfos(properties, locale);
				// The reply is created only after the operation returns, so a failed call never
				// leaves a half-written normal reply.
				out = handler.createReply();
				PropertyInfoListHelper.write (out, result);
			}
			catch (OperationFailedException ex)
			{
				// An exception reply is started and the helper writes the exception into it. The
				// caller therefore receives OperationFailedException rather than a system
				// exception.
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		case 1:
		{
			try
			{
				// requestPropertyData 
				long[] properties = PropertyIDListHelper.read (in);
				// Both timestamps are IDL long long, read as 64-bit Java long, start first and
				// then end. This dispatcher does not compare them; requestPropertyData receives
				// them unchecked.
				long dataStartTimestamp = in.read_longlong();
				long dataEndTimestamp = in.read_longlong();
				ReportLocale locale = ReportLocaleHelper.read (in);

				PropertyDataSet[] result = null;
				result = requestPropertyData(properties, dataStartTimestamp, dataEndTimestamp, locale);
				out = handler.createReply();
				PropertyDataSetListHelper.write (out, result);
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
				// getTranslationList 
				String[] keys = StringListHelper.read (in);
				ReportLocale locale = ReportLocaleHelper.read (in);

				String[] result = null;
				// The keys are read before the locale and handed over together with it.
				result = getTranslationList(keys, locale);
				out = handler.createReply();
				// Both getTranslationList and requestClosestValue return string sequences, written
				// with the same helper.
				StringListHelper.write (out, result);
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
			try
			{
				// requestClosestValue 
				ClosestPropertyValueInfo[] infos = ClosestPropertyValueInfoListHelper.read (in);
				// The boolean flag follows the info sequence on the wire, so it must be read
				// second.
				boolean marked = in.read_boolean();

				String[] result = null;
				result = requestClosestValue(infos, marked);
				out = handler.createReply();
				StringListHelper.write (out, result);
			}
			catch (OperationFailedException ex)
			{
				out = handler.createExceptionReply();
				OperationFailedExceptionHelper.write (out, ex);
			}
			break;
		}

		default:
			// Reachable only if a number in methodNumbers lacks a case.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	public PropertyInfoProvider _this()
	{
		// Narrows the generic object reference to PropertyInfoProvider.
		return PropertyInfoProviderHelper.narrow(super._this_object());
	}

	public PropertyInfoProvider _this(ORB orb)
	{
		return PropertyInfoProviderHelper.narrow(super._this_object(orb));
	}
}
