/*
 * Client-side CORBA stub for EventListener. fireEvent writes the event type and the description as
 * a wide string into a request that expects a reply, invokes it, and always releases the reply
 * stream. _ids lists the repository IDs the stub reports. readObject and writeObject let Java
 * serialization carry the stub as a stringified object reference, each using a short-lived ORB.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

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

public class _EventListenerStub extends ObjectImpl implements EventListener {

    @Override
    public void fireEvent(SyslogEventType eventType, String eventDescription) {
        InputStream $in = null;
        try {
            // The true flag asks for a response, so _invoke waits for the reply.
            OutputStream $out = _request("fireEvent", true);
            SyslogEventTypeHelper.write($out, eventType);
            $out.write_wstring(eventDescription);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // The operation declares no user exceptions, so any application exception is rethrown
            // as MARSHAL carrying its repository id.
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // A RemarshalException means the request must be sent again, so the call repeats
            // itself with the same arguments; the finally block still releases this attempt's
            // reply.
            fireEvent(eventType, eventDescription);
        } finally {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0",
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy so callers cannot alter the shared static array.
        return (String[]) __ids.clone();
    }

    private void readObject(ObjectInputStream is) throws IOException {
        String str = is.readUTF();
        // The ORB exists only to resolve the string; the stub adopts the resolved object's
        // delegate before the ORB is destroyed.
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
            String str = orb.object_to_string(this);
            os.writeUTF(str);
        } finally {
            orb.destroy();
        }
    }
}
