/*
 * Client-side proxy for SubdomainIntf. Each method marshals its arguments into a request, sends it
 * through the delegate set on this object, and turns the reply back into a return value or a Java
 * exception. Every call expects a response, and each method releases the reply stream in finally,
 * whether it returned or threw. The user exceptions OperationFailedException and
 * OperationInterruptedException are recognised by repository id and rebuilt from the reply. Any
 * other id becomes MARSHAL, and a remarshal request becomes COMM_FAILURE with no retry. The stub
 * can also be Java-serialized, in which case its object reference is stored as a string.
 */
package com.renvaza.ihivision.model.corba.domain;

public class _SubdomainIntfStub extends org.omg.CORBA.portable.ObjectImpl
        implements com.renvaza.ihivision.model.corba.domain.SubdomainIntf {

    @Override
    public void test()
            throws com.renvaza.ihivision.model.corba.project.OperationFailedException,
            com.renvaza.ihivision.model.corba.domain.OperationInterruptedException {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            // The true flag asks for a response, so _invoke returns only once a reply or an
            // exception arrives. test sends no arguments and reads no result.
            org.omg.CORBA.portable.OutputStream $out = _request("test", true);

            $in = _invoke($out);
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            // On a user exception, the reply stream holds the exception body. Assigning it to $in
            // lets finally release it after the helper has read it.
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // The repository id decides which helper decodes the body. An id that this method does
            // not declare is turned into MARSHAL carrying that id.
            if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
                throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read($in);
            else if (_id.equals("IDL:com/renvaza/ihivision/model/corba/domain/OperationInterruptedException:1.0"))
                throw com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.read($in);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            // RemarshalException is not retried here; it is reported to the caller as COMM_FAILURE
            // with the original exception's text.
            throw new org.omg.CORBA.COMM_FAILURE($rm.toString());
        } finally {
            // This runs on every exit path. If _request or _invoke threw a system exception before
            // $in was set, it is passed null.
            _releaseReply($in);
        }
    }

    @Override
    public byte[][] openConnection(byte[][] encrRequest)
            throws com.renvaza.ihivision.model.corba.project.OperationFailedException,
            com.renvaza.ihivision.model.corba.domain.OperationInterruptedException {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request("openConnection", true);
            // The argument is written after the request header and must use the same
            // encBytesArrayHelper layout that SubdomainIntfPOA reads on the other side.
            encBytesArrayHelper.write($out, encrRequest);
            $in = _invoke($out);
            // The result must be read here, before finally releases the reply stream it comes
            // from.
            byte[][] $result = encBytesArrayHelper.read($in);
            return $result;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
                throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read($in);
            else if (_id.equals("IDL:com/renvaza/ihivision/model/corba/domain/OperationInterruptedException:1.0"))
                throw com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.read($in);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            throw new org.omg.CORBA.COMM_FAILURE($rm.toString());
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void closeConnection(byte[][] encrRequest)
            throws com.renvaza.ihivision.model.corba.project.OperationFailedException,
            com.renvaza.ihivision.model.corba.domain.OperationInterruptedException {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request("closeConnection", true);
            // closeConnection returns nothing, so the reply stream is only released, never read.
            encBytesArrayHelper.write($out, encrRequest);
            $in = _invoke($out);
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
                throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read($in);
            else if (_id.equals("IDL:com/renvaza/ihivision/model/corba/domain/OperationInterruptedException:1.0"))
                throw com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.read($in);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            throw new org.omg.CORBA.COMM_FAILURE($rm.toString());
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public byte[][] getSubdomainStatus(byte[][] encrRequest)
            throws com.renvaza.ihivision.model.corba.project.OperationFailedException,
            com.renvaza.ihivision.model.corba.domain.OperationInterruptedException {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request("getSubdomainStatus", true);
            encBytesArrayHelper.write($out, encrRequest);
            $in = _invoke($out);
            // This uses the same request and reply layout as openConnection.
            byte[][] $result = encBytesArrayHelper.read($in);
            return $result;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
                throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read($in);
            else if (_id.equals("IDL:com/renvaza/ihivision/model/corba/domain/OperationInterruptedException:1.0"))
                throw com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.read($in);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            throw new org.omg.CORBA.COMM_FAILURE($rm.toString());
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void leaseLicenseNodes(byte[][] encrRequest)
            throws com.renvaza.ihivision.model.corba.project.OperationFailedException,
            com.renvaza.ihivision.model.corba.domain.OperationInterruptedException {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request("leaseLicenseNodes", true);
            // The byte arrays are sent as the only argument, matching the single read in case 4 of
            // SubdomainIntfPOA._invoke.
            encBytesArrayHelper.write($out, encrRequest);
            $in = _invoke($out);
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
                throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read($in);
            else if (_id.equals("IDL:com/renvaza/ihivision/model/corba/domain/OperationInterruptedException:1.0"))
                throw com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.read($in);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            throw new org.omg.CORBA.COMM_FAILURE($rm.toString());
        } finally {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] ids = { "IDL:com/renvaza/ihivision/model/corba/domain/SubdomainIntf:1.0" };

    @Override
    public String[] _ids() {
        // Returns a clone so callers cannot change the shared static array.
        return (String[]) ids.clone();
    }

    /**
     * Restores a deserialized stub from the string written by writeObject. A temporary ORB parses
     * the string, and the resulting object's delegate is copied onto this stub.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        // Null args and null properties mean the temporary ORB is built from default settings
        // only.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            // The temporary ORB is destroyed in finally so it does not outlive this call, even
            // when parsing the string fails.
            orb.destroy();
        }
    }

    /**
     * Only the stringified object reference is written, not any other stub state. writeUTF rejects
     * strings whose encoded form exceeds 65535 bytes.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            orb.destroy();
        }
    }
} // class _SubdomainIntfStub
