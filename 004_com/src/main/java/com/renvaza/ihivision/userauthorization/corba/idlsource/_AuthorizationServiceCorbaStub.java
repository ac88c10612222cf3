/*
 * Client-side proxy for the remote authorization service. Each operation opens a request named
 * after the remote operation, writes its arguments in order with write_wstring or a generated
 * Helper, sends it with _invoke and reads the typed reply from the returned stream. A user
 * exception raised by the server reaches the caller as a MARSHAL carrying that exception's id. A
 * RemarshalException makes the method call itself again with the same arguments, and each reply
 * stream is handed back to the ORB in finally. Java serialization stores the stub as a stringified
 * object reference and rebuilds its delegate from that string.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

public class _AuthorizationServiceCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements AuthorizationServiceCorba {

    @Override
	public boolean isUserMgmtActive() {
        // Starts as null so the finally block can run even when _request or _invoke fails before
        // any reply exists; _releaseReply does nothing when given null.
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        // Passing true asks for a reply. The operation name must match the IDL operation
	        // exactly, because the server dispatches on this string.
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("isUserMgmtActive", true);
	        _in_stream = _invoke(_out_stream);
	        final boolean _result = _in_stream.read_boolean();
	        return _result;
        } catch (final ApplicationException _ex) {
            // The exception's stream is kept so finally releases it as well. The id names the user
            // exception the server raised; this stub does not decode it and reports it only as
            // MARSHAL.
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            // The ORB asks for the request to be marshalled again, for example after being
            // redirected to another location, so the whole call starts over; each attempt releases
            // its own reply in its own finally.
            return isUserMgmtActive();
        } finally {
            _releaseReply(_in_stream);
        }
    } // isUserMgmtActive

    @Override
	public AuthorizedSessionCorba getAuthorizedSessionCorba(final String sessionId) {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("getAuthorizedSessionCorba", true);
	        // Arguments go out in IDL parameter order. sessionId is written as a wide string, so
	        // the other side must read it with read_wstring.
	        _out_stream.write_wstring(sessionId);
	        _in_stream = _invoke(_out_stream);
	        final AuthorizedSessionCorba _result = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return getAuthorizedSessionCorba(sessionId);
        } finally {
            _releaseReply(_in_stream);
        }
    } // getAuthorizedSessionCorba

    @Override
	public AuthorizedSessionCorba authorizeSessionCorba(final UserCredentialsCorba credentials, final byte[] host) {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("authorizeSessionCorba", true);
	        // Credentials are written before the host bytes and the server reads them in that same
	        // order, so swapping these two lines breaks the call.
	        com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorbaHelper.write(_out_stream, credentials);
	        // host is a raw address byte array, the same form AuthorizedSessionCorbaServant
	        // returns from getAuthorizedHostCorba: 4 bytes for IPv4, 16 for IPv6.
	        com.renvaza.ihivision.userauthorization.corba.idlsource.InetAddressHelper.write(_out_stream, host);
	        _in_stream = _invoke(_out_stream);
	        final AuthorizedSessionCorba _result = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return authorizeSessionCorba(credentials, host);
        } finally {
            _releaseReply(_in_stream);
        }
    } // authorizeSessionCorba

    @Override
	public AuthorizationUserCorba authorizeSessionTestCorba(final String password, final UserManagementConfigCorba config) {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("authorizeSessionTestCorba", true);
	        _out_stream.write_wstring(password);
	        com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper.write(_out_stream, config);
	        _in_stream = _invoke(_out_stream);
	        final AuthorizationUserCorba _result = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return authorizeSessionTestCorba(password, config);
        } finally {
            _releaseReply(_in_stream);
        }
    } // authorizeSessionTestCorba

    @Override
	public AuthorizationManagerCorba getAuthorizationManagerCorba() {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("getAuthorizationManagerCorba", true);
	        _in_stream = _invoke(_out_stream);
	        final AuthorizationManagerCorba _result = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorbaHelper.read(_in_stream);
	        return _result;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            return getAuthorizationManagerCorba();
        } finally {
            _releaseReply(_in_stream);
        }
    } // getAuthorizationManagerCorba

    @Override
	public void saveUserManagement() {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("saveUserManagement", true);
	        _in_stream = _invoke(_out_stream);
	        // A void operation still waits for the reply, so server-side exceptions reach the
	        // caller; the reply body is never read.
	        return;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            // There is no return here. After the retry finishes, control falls through to finally,
            // which releases this attempt's still-null stream.
            saveUserManagement();
        } finally {
            _releaseReply(_in_stream);
        }
    } // saveUserManagement

    @Override
	public void removeSessionCorba(final AuthorizedSessionCorba authorizedSession) {
        org.omg.CORBA.portable.InputStream _in_stream = null;
	    try {
	        final org.omg.CORBA.portable.OutputStream _out_stream = _request("removeSessionCorba", true);
	        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.write(_out_stream, authorizedSession);
	        _in_stream = _invoke(_out_stream);
	        return;
        } catch (final ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (final RemarshalException ex) {
            removeSessionCorba(authorizedSession);
        } finally {
            _releaseReply(_in_stream);
        }
    } // removeSessionCorba

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0" };

    @Override
	public String[] _ids() {
        // Returns a copy of the single repository id, so no caller can change the shared static
        // array.
        return __ids.clone();
    }

    /**
     * Java deserialization hook that reads the string written by writeObject, resolves it with a
     * temporary ORB built from default settings, and adopts that object's delegate so the restored
     * stub reaches the same remote object.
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
     * Serializes the stub only as the text from object_to_string, which must fit within writeUTF's
     * limit of 65535 encoded bytes.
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

} // class _AuthorizationServiceCorbaStub
