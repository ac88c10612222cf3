/*
 * Client-side proxy for a remote EventListener. fireEvent marshals the event type and two wide
 * strings into a request, sends it and waits for the reply. readObject and writeObject let Java
 * serialization store the proxy as a stringified object reference.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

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
public class _EventListenerStub extends ObjectImpl implements EventListener {
	// methods
	public void fireEvent(ReportingEventType eventType, String projectIdentifier, String payload) {
		InputStream _in = null;
		try {
			// Passing true asks for a reply, so the call returns only after the reply arrives.
			OutputStream _out = _request("fireEvent", true);
			ReportingEventTypeHelper.write(_out, eventType);
			_out.write_wstring(projectIdentifier);
			_out.write_wstring(payload);
			_in = _invoke(_out);
			return;

		} catch (ApplicationException _ex) {
			// fireEvent declares no user exceptions, so any application exception id is reported
			// as a MARSHAL system exception.
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			// The ORB asks for the request to be sent again, so the whole call is repeated with
			// the same arguments.
			fireEvent(eventType, projectIdentifier, payload);
		} finally {
			_releaseReply(_in);
		}
	}

	// data members

	private static String[] ids = {
			"IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/EventListener:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

	public String[] _ids() {
		return (String[]) ids.clone();
	}

	/**
	 * Rebuilds the proxy from the string written by writeObject, resolving it with a temporary ORB
	 * and adopting the resolved object's delegate.
	 */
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
