/*
 * Client-side CORBA proxy for the AlarmService interface: each operation gets a request stream
 * from _request, writes its arguments in signature order, sends them through _invoke and releases
 * any reply in finally. startExecutable is requested with no reply expected, while test and
 * addIhvServiceClient wait for one. Any application exception is turned into a MARSHAL carrying
 * its repository id, and a RemarshalException makes the method call itself again with the same
 * arguments. readObject and writeObject let the stub survive Java serialization as a stringified
 * object reference.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

public class _AlarmServiceStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService {

    @Override
    public void startExecutable(int executableId, String executableName, String[] arguments, int outputStreamFlags, int flags, String workingDirectory) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("startExecutable", false);
            _output.write_long(executableId);
            _output.write_wstring(executableName);
            com.renvaza.ihivision.service.alarm.corba.alarmservice.StringListHelper.write(_output, arguments);
            _output.write_long(outputStreamFlags);
            _output.write_long(flags);
            _output.write_wstring(workingDirectory);
            _input = this._invoke(_output);
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            startExecutable(executableId, executableName, arguments, outputStreamFlags, flags, workingDirectory);
            return;
        } finally {
            this._releaseReply(_input);
        }
    }

    @Override
    public void test() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("test", true);
            _input = this._invoke(_output);
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            test();
            return;
        } finally {
            this._releaseReply(_input);
        }
    }

    @Override
    public void addIhvServiceClient(com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient client) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("addIhvServiceClient", true);
            // The client is written to the stream as an object reference through its helper.
            com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.write(_output, client);
            _input = this._invoke(_output);
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            addIhvServiceClient(client);
            return;
        } finally {
            this._releaseReply(_input);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] ids = new String[]{
        "IDL:alarmservice/AlarmService:1.0", 
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
    };

    /**
     * Returns a copy of the repository ids, so callers cannot alter the shared static array; the
     * first entry is the AlarmService interface itself.
     */
    @Override
    public String[] _ids() {
        return ids.clone();
    }

    /**
     * Rebuilds the stub from the string written by writeObject: a temporary ORB with null args and
     * properties parses the reference, this stub adopts its delegate, and the ORB is destroyed in
     * finally.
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
     * Serializes the stub as the ORB's string form of this reference rather than its fields, using
     * a temporary ORB that is destroyed afterwards.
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
