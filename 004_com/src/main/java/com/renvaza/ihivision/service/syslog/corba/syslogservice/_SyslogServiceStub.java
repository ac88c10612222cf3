/*
 * Client-side CORBA stub for SyslogService with three operations. forwardMessage marshals a
 * message plus a destination sequence, test sends an empty request, and addIhvServiceClient passes
 * an object reference. Each operation follows the same pattern: open a request that expects a
 * reply, write the arguments through their helpers, invoke, turn application exceptions into
 * MARSHAL, retry on RemarshalException, and release the reply in finally. _ids and the
 * serialization hooks match those of the EventListener stub.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage.DestinationsHelper;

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

public class _SyslogServiceStub extends ObjectImpl implements SyslogService {

    @Override
    public void forwardMessage(SyslogMessageCorba message, DestinationCorba[] destinations) {
        InputStream $in = null;
        try {
            OutputStream $out = _request("forwardMessage", true);
            SyslogMessageCorbaHelper.write($out, message);
            // Destinations are written by DestinationsHelper as a count followed by the elements,
            // so the server must read them in that order after the message.
            DestinationsHelper.write($out, destinations);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // No user exceptions are declared, so a server exception becomes MARSHAL carrying its
            // repository id.
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // Resends by calling itself again with the same arguments; each attempt releases its
            // own reply in finally.
            forwardMessage(message, destinations);
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void test() {
        InputStream $in = null;
        try {
            // No arguments are written; the round trip itself is the whole call.
            OutputStream $out = _request("test", true);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            test();
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void addIhvServiceClient(IhvServiceCorbaClient client) {
        InputStream $in = null;
        try {
            OutputStream $out = _request("addIhvServiceClient", true);
            // The client is marshalled as an object reference, so the server can call back on it.
            IhvServiceCorbaClientHelper.write($out, client);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            addIhvServiceClient(client);
        } finally {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService:1.0",
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

    @Override
    public String[] _ids() {
        // A copy keeps callers from altering the static ID list.
        return (String[]) __ids.clone();
    }

    private void readObject(ObjectInputStream is) throws IOException {
        String str = is.readUTF();
        // A fresh ORB turns the serialized string back into a reference, and the stub takes over
        // that reference's delegate.
        ORB orb = ORB.init((String[]) null, (Properties) null);
        try {
            ObjectImpl impl = (ObjectImpl) orb.string_to_object(str);
            _set_delegate(impl._get_delegate());
        } finally {
            orb.destroy();
        }
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        ORB orb = ORB.init((String[]) null, (Properties) null);
        try {
            // Serializes the stub as its stringified reference.
            String str = orb.object_to_string(this);
            os.writeUTF(str);
        } finally {
            orb.destroy();
        }
    }
}
