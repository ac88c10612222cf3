/*
 * Client-side proxy for a remote authorized session, built the same way as
 * _AuthorizationServiceCorbaStub. Each getter sends a request with no arguments and unmarshals one
 * typed value, while modifyPassword writes its argument first. A server user exception becomes
 * MARSHAL with the exception's id, and a RemarshalException reruns the same call. Each reply
 * stream is released in finally. Serialization turns the stub into a stringified reference and
 * back.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

public class _AuthorizedSessionCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements AuthorizedSessionCorba {

    @Override
	public String getSessionId() {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("getSessionId", true);
	        _in_stream = _invoke(_out_stream);
	        // The id arrives as a wide string, the same encoding the service stub uses when it
	        // sends a session id to getAuthorizedSessionCorba.
	        final String _result = _in_stream.read_wstring();
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return getSessionId();
        } finally {
            _releaseReply(_in_stream);
        }
    } // getSessionId

    @Override
	public AuthorizationUserCorba getAuthorizedUserCorba() {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("getAuthorizedUserCorba", true);
	        _in_stream = _invoke(_out_stream);
	        // The user comes back through its Helper; the server side produces it from the wrapped
	        // session's model user via AuthorizationUserFactory.
	        final AuthorizationUserCorba _result = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return getAuthorizedUserCorba();
        } finally {
            _releaseReply(_in_stream);
        }
    } // getAuthorizedUserCorba

    @Override
	public byte[] getAuthorizedHostCorba() {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("getAuthorizedHostCorba", true);
	        _in_stream = _invoke(_out_stream);
	        // The bytes come from InetAddress.getAddress on the server: 4 for IPv4 or 16 for IPv6.
	        // InetAddress.getByAddress can turn them back into an address.
	        final byte _result[] = com.renvaza.ihivision.userauthorization.corba.idlsource.InetAddressHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return getAuthorizedHostCorba();
        } finally {
            _releaseReply(_in_stream);
        }
    } // getAuthorizedHostCorba

    @Override
	public boolean modifyPassword(final UserModifiedPasswordCorba userModifiedPassword) {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("modifyPassword", true);
	        // The password change is marshalled by its Helper. The boolean that follows is the
	        // server's answer, returned unchanged; a false answer differs from a failure, which
	        // arrives as an exception.
	        com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorbaHelper.write(_out_stream, userModifiedPassword);
	        _in_stream = _invoke(_out_stream);
	        final boolean _result = _in_stream.read_boolean();
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return modifyPassword(userModifiedPassword);
        } finally {
            _releaseReply(_in_stream);
        }
    } // modifyPassword

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0" };

    @Override
	public String[] _ids() {
        // Returns a copy so no caller can modify the shared static repository id array.
        return __ids.clone();
    }

    /**
     * Rebuilds the delegate from the saved string using a short-lived ORB with default settings;
     * that ORB is destroyed in finally whether or not resolution succeeds.
     */
    private void readObject(final java.io.ObjectInputStream s) throws java.io.IOException {
        final String str = s.readUTF();
        final String[] args = null;
        final java.util.Properties props = null;
        final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            final org.omg.CORBA.Object obj = orb.string_to_object(str);
            final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            orb.destroy();
        }
    }

    /**
     * Writes the stub as one UTF string, the only data readObject reads back.
     */
    private void writeObject(final java.io.ObjectOutputStream s) throws java.io.IOException {
        final String[] args = null;
        final java.util.Properties props = null;
        final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            final String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            orb.destroy();
        }
    }

} // class _AuthorizedSessionCorbaStub
