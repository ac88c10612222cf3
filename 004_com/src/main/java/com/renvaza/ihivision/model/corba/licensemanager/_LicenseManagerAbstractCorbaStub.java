/*
 * Client-side proxy for a remote LicenseManagerAbstractCorba object. Each method opens a request
 * named after the operation, sends it through the ObjectImpl delegate and decodes the reply. test
 * and update send no arguments and read nothing back, and getStatusData decodes its reply with
 * LicenseManagerStatusDataHelper. A user exception in the reply becomes a MARSHAL exception
 * carrying its id, and a RemarshalException sends the call again. Java serialization stores the
 * stub as its stringified object reference.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

public class _LicenseManagerAbstractCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements LicenseManagerAbstractCorba {

	@Override
	public void test() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// The true flag requests a response, so _invoke waits for the reply before the method
			// returns.
			org.omg.CORBA.portable.OutputStream _output = _request("test", true);
			_input = this._invoke(_output);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			// No user exceptions are declared for this operation, so any one that arrives is
			// rethrown as MARSHAL with its repository id as the message.
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			// The request is sent again from the start by a recursive call.
			test();
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public void update() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("update", true);
			_input = this._invoke(_output);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			update();
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public LicenseManagerStatusData getStatusData() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getStatusData", true);
			_input = this._invoke(_output);
			LicenseManagerStatusData _result = LicenseManagerStatusDataHelper.read(_input);
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return getStatusData();
		} finally {
			this._releaseReply(_input);
		}
	}

	// Type-specific CORBA::Object operations
	private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0" };

	@Override
	public String[] _ids() {
		// Returns a clone so callers cannot change the shared static id array.
		return (String[]) __ids.clone();
	}

	/**
	 * Rebuilds the reference by parsing the IOR string with a temporary ORB and adopting that
	 * object's delegate; the ORB is destroyed even if parsing fails.
	 */
	private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException {
		String str = stream.readUTF();
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, null);
		try {
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_set_delegate(delegate);
		} finally {
			orb.destroy();
		}
	}

	/**
	 * Counterpart of readObject: it writes the reference as a single UTF string, which readObject
	 * expects to find.
	 */
	private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException {
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, null);
		try {
			String ior = orb.object_to_string(this);
			stream.writeUTF(ior);
		} finally {
			orb.destroy();
		}
	}
}
