/*
 * Client-side proxy for the HttpService CORBA interface. Each method opens a request that names
 * the operation, marshals its arguments, invokes the request synchronously through the delegate,
 * and releases the reply stream in finally. A user exception from the server is turned into a
 * MARSHAL system exception carrying that exception's repository id. A RemarshalException, which is
 * the ORB asking for the request to be sent again, makes the same method call itself again. For
 * Java serialization the object reference is stored as a stringified reference, and the delegate
 * is rebuilt from it when the stub is read back.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _HttpServiceStub extends org.omg.CORBA.portable.ObjectImpl
		implements HttpService {

	public void test() {
		String method = "test";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			_input = _invoke(_output);
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			// Retries by re-entering the method, which opens a fresh request; each retry adds a
			// stack frame.
			test();
		} finally {
			_releaseReply(_input);
		}
	}

	public void addIhvServiceClient(IhvServiceCorbaClient client) {
		String method = "addIhvServiceClient";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			// The client is written through its helper, so the server receives an object reference
			// it can call back on.
			IhvServiceCorbaClientHelper.write(_output, client);
			_input = _invoke(_output);
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			addIhvServiceClient(client);
		} finally {
			_releaseReply(_input);
		}
	}

	// CORBA oepration for inter ORB compaptibility
	private static String[] repositoryIds = {
			"IDL:httpservice/HttpService:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

	// @see org.omg.CORBA.portable.ObjectImpl#_ids()
	public String[] _ids() {
		return (String[]) repositoryIds.clone();
	}

	// Corba opration for java compatibility
	private void readObject(ObjectInputStream stream) throws IOException {
		String str = stream.readUTF();
		final String[] args = null;
		final Properties props = null;
		ORB orb = ORB.init(args, props);
		try {
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
					._get_delegate();
			_set_delegate(delegate);
		} finally {
			orb.destroy();
		}
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		final String[] args = null;
		final Properties props = null;
		ORB orb = ORB.init(args, props);
		try {
			String str = orb.object_to_string(this);
			stream.writeUTF(str);
		} finally {
			orb.destroy();
		}
	}
}
