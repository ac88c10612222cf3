/*
 * Client-side proxy for the ModelDataHandler CORBA interface. Every operation opens a request by
 * name and marshals its arguments in the order the server skeleton reads them. It then sends the
 * request synchronously through the object's delegate, unmarshals the result with the matching
 * helper, and releases the reply stream in finally on every path. Server user exceptions are
 * rethrown as MARSHAL carrying the exception's repository id, and a RemarshalException makes the
 * method call itself again with the same arguments. Beyond the delegate the stub keeps no state of
 * its own; Java serialization stores and restores that delegate as a stringified object reference.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.EventListHelper;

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

public class _ModelDataHandlerStub extends org.omg.CORBA.portable.ObjectImpl
		implements ModelDataHandler {

	// operations

	public Event[] getEventData(int eventID) {
		// _result is assigned only after the whole reply has been read, so a partially read list
		// is never returned.
		Event[] _result = null;
		String method = "getEventData";
		InputStream _input = null;
		try {
			// Passing true asks for a reply, which makes the call synchronous: _invoke blocks
			// until the server answers or raises an exception.
			OutputStream _output = this._request(method, true);
			// write_long sends a 32-bit int, and the getEventData case in the skeleton reads it
			// back with read_long, so both sides must change together.
			_output.write_long(eventID);
			_input = _invoke(_output);
			_result = EventListHelper.read(_input);
			return _result;
		} catch (ApplicationException _ex) {
			// The exception's stream is kept only so that the finally block can release it;
			// MARSHAL is thrown because the operation has no user exception to map the id to.
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			// The ORB wants the request sent again, so the method re-enters itself with the same
			// argument and returns that call's result.
			return getEventData(eventID);
		} finally {
			_releaseReply(_input);
		}
	}

	public void acknowledgeEvent(int _ackFrom, String _userId) {
		String method = "acknowledgeEvent";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			// Argument order matters: ackFrom is written first, then the user id as a wide string,
			// matching the reads in the skeleton.
			_output.write_long(_ackFrom);
			_output.write_wstring(_userId);
			_input = _invoke(_output);
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			acknowledgeEvent(_ackFrom, _userId);
		} finally {
			_releaseReply(_input);
		}
	}

	public void acknowledgeAllEvents(String _userId) {
		String method = "acknowledgeAllEvents";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			// The user id is the only argument sent.
			_output.write_wstring(_userId);
			_input = _invoke(_output);
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			acknowledgeAllEvents(_userId);
		} finally {
			_releaseReply(_input);
		}
	}

	public byte[] getImage(String _imageId) {
		byte[] _result = null;
		String method = "getImage";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			_output.write_wstring(_imageId);
			_input = _invoke(_output);
			// The image comes back as a sequence read by bytesHelper, mirroring bytesHelper.write
			// in the skeleton's getImage case.
			_result = bytesHelper.read(_input);
			return _result;
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			return getImage(_imageId);
		} finally {
			_releaseReply(_input);
		}
	}

	public String getUserPref(String _userID) {
		String _result = null;
		String method = "getUserPref";
		InputStream _input = null;
		try {
			OutputStream _output = this._request(method, true);
			_output.write_wstring(_userID);
			_input = _invoke(_output);
			// The preference is read as a wide string, the same encoding the skeleton writes with
			// write_wstring.
			_result = _input.read_wstring();
			return _result;
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			return getUserPref(_userID);
		} finally {
			_releaseReply(_input);
		}
	}

	public DeviceInfo[] getDeviceInfoList() {
		DeviceInfo[] _result = null;
		String method = "getDeviceInfoList";
		InputStream _input = null;
		try {
			// The operation takes no arguments, so nothing is marshalled beyond the request
			// header.
			OutputStream _output = this._request(method, true);
			_input = _invoke(_output);
			_result = DeviceInfoListHelper.read(_input);
			return _result;
		} catch (ApplicationException _ex) {
			_input = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			return getDeviceInfoList();
		} finally {
			_releaseReply(_input);
		}
	}

	// CORBA oepration for inter ORB compaptibility
	private static String[] repositoryIds = {
			"IDL:httpservice/ModelDataHandler:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

	// @see org.omg.CORBA.portable.ObjectImpl#_ids()
	public com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo getDeviceInfo(long uid)
	{
		// This and the operations that follow, up to scanHiDiscovery, use the same request cycle
		// but identify their target by a 64-bit uid or take no argument.
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getDeviceInfo", true);
			// write_longlong sends the full 64-bit Java long, unlike the 32-bit write_long used by
			// getEventData.
			$out.write_longlong(uid);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo $result = com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getDeviceInfo(uid);
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.EventInfo getEventInfo(long uid)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getEventInfo", true);
			$out.write_longlong(uid);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.EventInfo $result = com.renvaza.ihivision.service.http.corba.httpservice.EventInfoHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getEventInfo(uid);
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.EventInfo[] getEventInfoList()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			// List operations take no argument and read the whole sequence in one step with the
			// matching list helper.
			org.omg.CORBA.portable.OutputStream $out = _request("getEventInfoList", true);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.EventInfo[] $result = com.renvaza.ihivision.service.http.corba.httpservice.EventInfoListHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getEventInfoList();
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo getLinkInfo(long uid)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getLinkInfo", true);
			$out.write_longlong(uid);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo $result = com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getLinkInfo(uid);
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] getLinkInfoList()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getLinkInfoList", true);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] $result = com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoListHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getLinkInfoList();
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo getProjectInfo()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getProjectInfo", true);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo $result = com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfoHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getProjectInfo();
		} finally {
			_releaseReply($in);
		}
	}

	public com.renvaza.ihivision.service.http.corba.httpservice.Topology getTopology()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getTopology", true);
			$in = _invoke($out);
			com.renvaza.ihivision.service.http.corba.httpservice.Topology $result = com.renvaza.ihivision.service.http.corba.httpservice.TopologyHelper.read($in);
			return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getTopology();
		} finally {
			_releaseReply($in);
		}
	}

	/**
	 * Void call with no arguments; the explicit return inside try still runs finally, so the reply
	 * is released.
	 */
	public void scanHiDiscovery()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("scanHiDiscovery", true);
			$in = _invoke($out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			// On remarshal the retry has no result to pass back, so only its exceptions reach the
			// caller.
			scanHiDiscovery();
		} finally {
			_releaseReply($in);
		}
	}

	/**
	 * Returns a copy of the static repository ids, so the ORB or a caller cannot modify the shared
	 * array.
	 */
	public String[] _ids() {
		return (String[]) repositoryIds.clone();
	}

	// Corba opration for java compatibility
	private void readObject(ObjectInputStream stream) throws IOException {
		// The stub is serialized as its stringified object reference; reading it back converts the
		// string through a temporary ORB and adopts that object's delegate.
		String str = stream.readUTF();
		final String[] args = null;
		final Properties props = null;
		// With null args and properties the ORB uses its default configuration; it is destroyed in
		// finally after the delegate has been taken.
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
			// object_to_string requires this stub to already have a delegate; writeUTF throws if
			// the encoded reference exceeds 65535 bytes.
			String str = orb.object_to_string(this);
			stream.writeUTF(str);
		} finally {
			orb.destroy();
		}
	}
}
