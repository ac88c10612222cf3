/*
 * Client-side CORBA stub that turns each PingDevice call into a request on the remote object it is
 * bound to. Every operation follows the same pattern. It opens a request that expects a reply,
 * marshals the arguments in IDL order and invokes the request. It then releases the reply stream
 * in finally. A user-exception reply becomes a MARSHAL system exception carrying that exception's
 * repository id, and a remarshal signal repeats the whole call with the same arguments. The stub
 * can also be Java-serialized, in which case it travels as a stringified object reference.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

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

/**
 * ping.corba.pingservice._PingDeviceStub
 */

public class _PingDeviceStub extends ObjectImpl
        implements PingDevice {

    @Override
    public void startEx(int interval, int timeout, int packetSize, int maxThreadCount, AddressRange[] ranges) {
        InputStream $in = null;
        try {
            // Arguments must be written in the exact order and types of the IDL signature.
            // write_long sends each int as a 32-bit CORBA long, and the server reads the values
            // back in this same sequence.
            OutputStream $out = _request("startEx", true);
            $out.write_long(interval);
            $out.write_long(timeout);
            $out.write_long(packetSize);
            $out.write_long(maxThreadCount);
            AddressRangeListHelper.write($out, ranges);
            // _invoke blocks until the reply arrives. No result is read because the operation
            // returns nothing.
            $in = _invoke($out);

        } catch (ApplicationException $ex) {
            // Storing the exception's stream in $in lets the finally block release it before
            // MARSHAL propagates.
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            // RemarshalException tells the client to send the request again, so the call is
            // rebuilt from the original arguments.
            startEx(interval, timeout, packetSize, maxThreadCount, ranges);
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void start(int writeDelay, int refreshDelay, AddressRange[] ranges, boolean forceStart) {
        InputStream $in = null;
        try {
            OutputStream $out = _request("start", true);
            $out.write_long(writeDelay);
            $out.write_long(refreshDelay);
            AddressRangeListHelper.write($out, ranges);
            // Here the boolean follows the address ranges, whereas in startEx every int precedes
            // them. The server unmarshals in the order written.
            $out.write_boolean(forceStart);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            start(writeDelay, refreshDelay, ranges, forceStart);
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void stop() {
        InputStream $in = null;
        try {
            OutputStream $out = _request("stop", true);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            stop();
        } finally {
            _releaseReply($in);
        }
    }

    @Override
    public void interruptCurrentScan() {
        InputStream $in = null;
        try {
            OutputStream $out = _request("interruptCurrentScan", true);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            interruptCurrentScan();
        } finally {
            _releaseReply($in);
        }

    }

    @Override
    public void test() {
        InputStream $in = null;
        try {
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
    public void addIhvServiceClient(IhvServiceCorbaClient callback) {
        InputStream $in = null;
        try {
            OutputStream $out = _request("addIhvServiceClient", true);
            // The callback is marshalled as an object reference through its helper.
            IhvServiceCorbaClientHelper.write($out, callback);
            $in = _invoke($out);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException $rm) {
            addIhvServiceClient(callback);
        } finally {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:pingservice/PingDevice:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
    };

    @Override
    public String[] _ids() {
        // Returns a copy so that callers cannot change the shared static array, which holds the
        // two repository ids this stub reports.
        return (String[]) __ids.clone();
    }

    private void readObject(ObjectInputStream s)
            throws IOException {
        // Restores the stub from the stringified reference that writeObject wrote. A temporary ORB
        // resolves the reference, and only its delegate is kept, so this stub targets the same
        // remote object.
        String str = s.readUTF();
        String[] args = null;
        Properties props = null;
        ORB orb = ORB.init(args, props);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate =
                ((ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            // The temporary ORB is destroyed even if resolving the reference fails.
            orb.destroy();
        }
    }

    private void writeObject(ObjectOutputStream s)
            throws IOException {
        String[] args = null;
        Properties props = null;
        ORB orb = ORB.init(args, props);
        try {
            // object_to_string yields the reference text that readObject later passes to
            // string_to_object.
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            orb.destroy();
        }
    }
} // class _PingDeviceStub
