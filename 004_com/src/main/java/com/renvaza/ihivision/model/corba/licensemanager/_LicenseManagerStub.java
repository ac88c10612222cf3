/*
 * Client proxy for the remote LicenseManager interface, which also carries the test, update and
 * getStatusData operations inherited from LicenseManagerAbstractCorba. Each method follows the
 * same steps: create a request named after the operation, marshal the arguments, invoke it through
 * the delegate, decode the result, and release the reply stream in finally. Strings travel as wide
 * strings, LicenseData arrays and single values go through LicenseDataListHelper and
 * LicenseDataHelper, and counts go as longs. A user exception in the reply becomes MARSHAL with
 * its id, and a RemarshalException repeats the same call with the same arguments.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

public class _LicenseManagerStub extends org.omg.CORBA.portable.ObjectImpl implements LicenseManager {

	@Override
	public boolean addLicense(String licensefilecontent) {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("addLicense", true);
			// The whole license content is sent as one wide string argument, so the request grows
			// with the content's size.
			_output.write_wstring(licensefilecontent);
			_input = this._invoke(_output);
			// The boolean result is read from the reply; what true means is decided by the server.
			boolean _result = _input.read_boolean();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			// A repeated call builds a new request and marshals the argument again; the output
			// from the failed attempt is not reused.
			return addLicense(licensefilecontent);
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public boolean removeLicense(String fileName) {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("removeLicense", true);
			// The file name travels as a wide string, matching how addLicense sends its content.
			_output.write_wstring(fileName);
			_input = this._invoke(_output);
			boolean _result = _input.read_boolean();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return removeLicense(fileName);
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public LicenseData[] getLicenses() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getLicenses", true);
			_input = this._invoke(_output);
			// The reply is decoded as a whole LicenseData sequence by LicenseDataListHelper.
			LicenseData[] _result = LicenseDataListHelper.read(_input);
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return getLicenses();
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public boolean mergeLicenses(LicenseData[] licenses) {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("mergeLicenses", true);
			// The array is fully marshalled before _invoke, and its encoding must match the list
			// decoding that getLicenses uses on replies.
			LicenseDataListHelper.write(_output, licenses);
			_input = this._invoke(_output);
			boolean _result = _input.read_boolean();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return mergeLicenses(licenses);
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public String getHardwareKey() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getHardwareKey", true);
			_input = this._invoke(_output);
			// The key is returned as a wide string read from the reply.
			String _result = _input.read_wstring();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return getHardwareKey();
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public String getFingerprint() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getFingerprint", true);
			_input = this._invoke(_output);
			// The fingerprint is read the same way as the hardware key, as one wide string.
			String _result = _input.read_wstring();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return getFingerprint();
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public int getValidNodes(LicenseData[] licenses) {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getValidNodes", true);
			// Sends the given licenses, and the server computes the count from that list.
			LicenseDataListHelper.write(_output, licenses);
			_input = this._invoke(_output);
			// The count arrives as a 32-bit CORBA long, which maps directly to the Java int
			// result.
			int _result = _input.read_long();
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return getValidNodes(licenses);
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public LicenseData validateLicense(LicenseData licenseData) {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("validateLicense", true);
			// Sends one LicenseData, encoded by LicenseDataHelper.
			LicenseDataHelper.write(_output, licenseData);
			_input = this._invoke(_output);
			// The result is a separate object decoded from the reply, not the argument passed in.
			LicenseData _result = LicenseDataHelper.read(_input);
			return _result;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
			return validateLicense(licenseData);
		} finally {
			this._releaseReply(_input);
		}
	}

	@Override
	public void test() {
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// Same steps as in the other operations, but no arguments and no result, so success is
			// shown only by returning without an exception.
			org.omg.CORBA.portable.OutputStream _output = _request("test", true);
			_input = this._invoke(_output);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException _exception) {
			_input = _exception.getInputStream();
			String _exception_id = _exception.getId();
			throw new org.omg.CORBA.MARSHAL(_exception_id);
		} catch (org.omg.CORBA.portable.RemarshalException _exception) {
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
			// Decoded with the same helper and field order the server uses to write the status
			// struct.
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
	private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManager:1.0",
			"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0" };

	@Override
	public String[] _ids() {
		// Lists LicenseManager first and its base interface second, so the stub reports both
		// types; the clone keeps the shared array unchanged.
		return (String[]) __ids.clone();
	}

	/**
	 * Restores the delegate from the IOR string written by writeObject, using a temporary ORB that
	 * is always destroyed afterwards.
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
	 * Stores only the stringified reference, not any local state, so a deserialized stub talks to
	 * the same remote object.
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
