/*
 * Client-side CORBA proxy for ExecutableListener: executableFinished marshals the id, name,
 * completion status, exit code and error message, sends them and waits for a reply. Errors follow
 * the same scheme as the other stubs: application exceptions become MARSHAL and remarshal requests
 * re-enter the method. Custom readObject and writeObject serialize the stub as a stringified
 * reference.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

public class _ExecutableListenerStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener {

    /**
     * Arguments are written as long, wstring, CompletionStatus through its helper, long, wstring;
     * the server reads them in this same order. A reply is expected, so the call blocks until the
     * listener has handled the notification.
     */
    @Override
    public void executableFinished(int executableId, String executableName, CompletionStatus completionStatus, int exitCode, String errorMessage) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("executableFinished", true);
            _output.write_long(executableId);
            _output.write_wstring(executableName);
            com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatusHelper.write(_output, completionStatus);
            _output.write_long(exitCode);
            _output.write_wstring(errorMessage);
            _input = this._invoke(_output);
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            executableFinished(executableId, executableName, completionStatus, exitCode, errorMessage);
            return;
        } finally {
            this._releaseReply(_input);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] ids = new String[]{
        "IDL:alarmservice/ExecutableListener:1.0", 
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
    };

    /**
     * Returns a copy so the static id table cannot be changed through the result.
     */
    @Override
    public String[] _ids() {
        return ids.clone();
    }

    /**
     * Restores the delegate from the stringified reference using a short-lived ORB.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            orb.destroy();
        }
    }

    /**
     * Writes this reference's string form produced by a temporary ORB.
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
}
