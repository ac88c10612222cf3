/*
 * Client-side proxy for a remote PropertyInfoProvider that requests property metadata, property
 * values over a time interval, translated strings and closest values. Each of the four methods
 * opens a request named after itself, writes its arguments in parameter order and reads the typed
 * result from the reply. An OperationFailedException reply is turned back into that Java
 * exception, and any other application exception becomes MARSHAL. Each method repeats itself when
 * the ORB asks for a remarshal. readObject and writeObject carry the proxy through Java
 * serialization as a stringified reference.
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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

// ------------------------------------------------------------------------
// /-------------------------------------------------------------------
// |Stub
// |-------------------------------------------------------------------
public class _PropertyInfoProviderStub extends ObjectImpl implements PropertyInfoProvider {
	// methods
	public PropertyInfo[] requestPropertyInfos(long[] ids, ReportLocale locale) throws OperationFailedException {
		// _in stays null if no reply or exception reply was obtained, and the finally block then
		// passes null to _releaseReply.
		InputStream _in = null;
		try {
			OutputStream _out = _request("requestPropertyInfos", true);
			PropertyIDListHelper.write(_out, ids);
			ReportLocaleHelper.write(_out, locale);
			_in = _invoke(_out);
			PropertyInfo _result[] = PropertyInfoListHelper.read(_in);
			return _result;

		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			// Only this repository id maps to the declared exception. Its fields are unmarshalled
			// from the same exception reply stream before it is thrown.
			if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
				throw OperationFailedExceptionHelper.read(_in);
			} else {
				throw new MARSHAL(_id);
			}
		} catch (RemarshalException _rm) {
			// A remarshal request repeats the call with the same ids and locale; each retry is a
			// fresh recursive call.
			return requestPropertyInfos(ids, locale);
		} finally {
			_releaseReply(_in);
		}
	}

	public PropertyDataSet[] requestPropertyData(long[] ids, long intervalStart, long intervalStop, ReportLocale locale)
			throws OperationFailedException {
		InputStream _in = null;
		try {
			OutputStream _out = _request("requestPropertyData", true);
			PropertyIDListHelper.write(_out, ids);
			// The interval bounds go out as 64-bit longlong values between the id list and the
			// locale, in parameter order.
			_out.write_longlong(intervalStart);
			_out.write_longlong(intervalStop);
			ReportLocaleHelper.write(_out, locale);
			_in = _invoke(_out);
			PropertyDataSet _result[] = PropertyDataSetListHelper.read(_in);
			return _result;

		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
				throw OperationFailedExceptionHelper.read(_in);
			} else {
				throw new MARSHAL(_id);
			}
		} catch (RemarshalException _rm) {
			return requestPropertyData(ids, intervalStart, intervalStop, locale);
		} finally {
			_releaseReply(_in);
		}
	}

	public String[] getTranslationList(String[] ids, ReportLocale locale) throws OperationFailedException {
		InputStream _in = null;
		try {
			OutputStream _out = _request("getTranslationList", true);
			// The requested ids are sent in the same StringList layout that is used to read the
			// translated strings back.
			StringListHelper.write(_out, ids);
			ReportLocaleHelper.write(_out, locale);
			_in = _invoke(_out);
			String _result[] = StringListHelper.read(_in);
			return _result;

		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
				throw OperationFailedExceptionHelper.read(_in);
			} else {
				throw new MARSHAL(_id);
			}
		} catch (RemarshalException _rm) {
			return getTranslationList(ids, locale);
		} finally {
			_releaseReply(_in);
		}
	}

	public String[] requestClosestValue(ClosestPropertyValueInfo[] infos, boolean findMatchesInDevice)
			throws OperationFailedException {
		InputStream _in = null;
		try {
			OutputStream _out = _request("requestClosestValue", true);
			ClosestPropertyValueInfoListHelper.write(_out, infos);
			// The flag follows the info list as a single boolean, and the answer comes back as a
			// StringList.
			_out.write_boolean(findMatchesInDevice);
			_in = _invoke(_out);
			String _result[] = StringListHelper.read(_in);
			return _result;

		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0")) {
				throw OperationFailedExceptionHelper.read(_in);
			} else {
				throw new MARSHAL(_id);
			}
		} catch (RemarshalException _rm) {
			return requestClosestValue(infos, findMatchesInDevice);
		} finally {
			_releaseReply(_in);
		}
	}

	// data members

	private static String[] ids = {
			"IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/PropertyInfoProvider:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

	/**
	 * Repository ids this proxy claims: the PropertyInfoProvider interface and
	 * IhvServiceCorbaClient. A copy is returned so callers cannot alter the static array.
	 */
	public String[] _ids() {
		return (String[]) ids.clone();
	}

	private void readObject(ObjectInputStream s) throws IOException {
		String str = s.readUTF();
		String[] args = null;
		Properties props = null;
		ORB orb = ORB.init(args, props);
		try {
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_set_delegate(delegate);
		} finally {
			orb.destroy();
		}
	}

	/**
	 * Converts this reference to its string form with a temporary ORB, which is destroyed
	 * afterwards whether or not the write succeeds.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		String[] args = null;
		Properties props = null;
		ORB orb = ORB.init(args, props);
		try {
			String str = orb.object_to_string(this);
			s.writeUTF(str);
		} finally {
			orb.destroy();
		}
	}
}
