/*
 * Client-side proxy for the Model interface. Each method opens a request named after its
 * operation, marshals the arguments in a fixed order, sends it and unmarshals the result from the
 * reply. Wire order and types mirror exactly what ModelPOA._invoke reads and writes, so the two
 * must change together. Every method repeats one pattern: a server-side IDL exception becomes a
 * MARSHAL carrying its repository id, a RemarshalException makes the method call itself to resend,
 * and the reply stream is released in a finally block. Java serialisation stores the stub as a
 * stringified object reference and rebuilds its delegate from that string.
 */
package com.renvaza.ihivision.model.corba.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Extends ObjectImpl, whose _request, _invoke and _releaseReply forward to the delegate. A stub
 * whose delegate was never set cannot send anything.
 */
public class _ModelStub extends ObjectImpl
	implements Model
{

    /**
     * Leaves the delegate unset. It must be supplied, for example through _set_delegate, before
     * the first remote call.
     */
    public _ModelStub()
    {
    }

    /**
     * Sends an operation that has no arguments and no result. The reply is still awaited because
     * the request is created with responseExpected set to true.
     */
    public void test()
    {
        // Declared outside the try so the finally block can release whichever reply stream was
        // obtained, or null if none was.
        InputStream in = null;
        // _request and _invoke are chained directly because there are no arguments to write
        // between them.
        try
        {
            in = _invoke(_request("test", true));
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            // The exception's stream was stored in the variable so the finally block releases it
            // too. Its repository id becomes the MARSHAL message, so the caller can tell which
            // exception the server sent.
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
        		// A RemarshalException means the request must be sent again, for example after a
        		// location forward. The method calls itself, so each retry builds a fresh request
        		// and adds one stack frame.
        		test();
            return ;
        }
        finally
        {
            // Runs on success, exception and retry alike. After a retry the nested call has
            // released its own reply, and the variable here is still null.
            _releaseReply(in);
        }
    }

    /**
     * Writes deviceId as a wide string, propertyTypeIndex as a 32-bit long and inRecursive as a
     * boolean. This is the exact order ModelPOA reads them.
     */
    public void reloadDevice(String deviceId, int propertyTypeIndex, boolean inRecursive)
    {
        InputStream in = null;
        try
        {
            // All arguments must be written into this request stream before _invoke sends it.
            org.omg.CORBA.portable.OutputStream out = _request("reloadDevice", true);
            out.write_wstring(deviceId);
            out.write_long(propertyTypeIndex);
            out.write_boolean(inRecursive);
            in = _invoke(out);
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            // The retry passes the original arguments unchanged, so the resent request carries the
            // same values.
            reloadDevice(deviceId, propertyTypeIndex, inRecursive);
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Same argument layout as reloadDevice, under its own operation name. The skeleton reads these
     * three fields in the same order.
     */
    public void checkPsmForDevice(String deviceId, int propertyTypeIndex, boolean inRecursive)
    {
        InputStream in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream out = _request("checkPsmForDevice", true);
            out.write_wstring(deviceId);
            out.write_long(propertyTypeIndex);
            out.write_boolean(inRecursive);
            in = _invoke(out);
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            checkPsmForDevice(deviceId, propertyTypeIndex, inRecursive);
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Reads exactly one boolean from the reply, matching the single write_boolean in the
     * skeleton's case for this operation.
     */
    public boolean hidiscoverySendHello()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("hidiscoverySendHello", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            // The retry's result is returned directly, so a resent request yields the value from
            // the later reply.
            return hidiscoverySendHello();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean isHiDiscoveryScanning()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("isHiDiscoveryScanning", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return isHiDiscoveryScanning();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean startNetworkScan()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("startNetworkScan", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return startNetworkScan();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * The whole array is written by IpRangeListHelper as one sequence argument. The skeleton reads
     * it back with IpRangeListHelper.read before calling the operation.
     */
    public boolean startNetworkRangeScan(IpRange ipRangeList[])
    {
        InputStream in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream out = _request("startNetworkRangeScan", true);
            IpRangeListHelper.write(out, ipRangeList);
            in = _invoke(out);
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return startNetworkRangeScan(ipRangeList);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean interruptCurrentScan()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("interruptCurrentScan", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return interruptCurrentScan();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean configureNetworkScan()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("configureNetworkScan", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return configureNetworkScan();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Writes the two flags in parameter order, clearWizardDialogDevices first. No result is read
     * from the reply.
     */
    public void startWizardBackEnd(boolean clearWizardDialogDevices, boolean readProperties)
    {
        InputStream in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream out = _request("startWizardBackEnd", true);
            out.write_boolean(clearWizardDialogDevices);
            out.write_boolean(readProperties);
            in = _invoke(out);
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            startWizardBackEnd(clearWizardDialogDevices, readProperties);
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * No arguments and no result. Only the round trip and any exception matter to the caller.
     */
    public void startWizardScan()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("startWizardScan", true));
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            startWizardScan();
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Same shape as startWizardScan. The reply is awaited, so the call blocks until the server has
     * run the operation.
     */
    public void stopWizardBackEnd()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("stopWizardBackEnd", true));
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            stopWizardBackEnd();
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Boolean query with no arguments. It reads one boolean, like the other flag getters below.
     */
    public boolean isPersistent()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("isPersistent", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return isPersistent();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean isStatic()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("isStatic", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return isStatic();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    public boolean hasDbError()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("hasDbError", true));
            boolean theResult = in.read_boolean();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return hasDbError();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Struct replies are unmarshalled by the type's helper, which must mirror the
     * TrapInfoHelper.write used by the skeleton.
     */
    public TrapInfo getTrapInfo()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getTrapInfo", true));
            TrapInfo theResult = TrapInfoHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getTrapInfo();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Same pattern as getTrapInfo, using PollingInfoHelper.
     */
    public PollingInfo getPollingInfo()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getPollingInfo", true));
            PollingInfo theResult = PollingInfoHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getPollingInfo();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Same pattern as getTrapInfo, using ProjectInfoHelper.
     */
    public ProjectInfo getProjectInfo()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getProjectInfo", true));
            ProjectInfo theResult = ProjectInfoHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getProjectInfo();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Sends isPicoDevice then isProduct, and reads the returned sequence through the list helper.
     */
    public PropertyTypeInfo[] getPropertyTypeInfos(boolean isPicoDevice, boolean isProduct)
    {
        InputStream in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream out = _request("getPropertyTypeInfos", true);
            out.write_boolean(isPicoDevice);
            out.write_boolean(isProduct);
            in = _invoke(out);
            PropertyTypeInfo theResult[] = PropertyTypeInfoListHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getPropertyTypeInfos(isPicoDevice, isProduct);
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * The count arrives as a 32-bit IDL long read into an int.
     */
    public int getNumberOfDevicesToRescan()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getNumberOfDevicesToRescan", true));
            int theResult = in.read_long();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getNumberOfDevicesToRescan();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Progress arrives as an IDL double written by the skeleton with write_double.
     */
    public double getNetworkScanProgress()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getNetworkScanProgress", true));
            double theResult = in.read_double();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getNetworkScanProgress();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * The progress struct is read through WizardBackEndProgressHelper, matching the skeleton's
     * write.
     */
    public WizardBackEndProgress getWizardBackEndProgress()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getWizardBackEndProgress", true));
            WizardBackEndProgress theResult = WizardBackEndProgressHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getWizardBackEndProgress();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Returns the current value of a 32-bit counter as a separate round trip.
     */
    public int getDeviceIdentificationProgress()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getDeviceIdentificationProgress", true));
            int theResult = in.read_long();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getDeviceIdentificationProgress();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Fetched by its own request, so it and getDeviceIdentificationProgress are read at different
     * moments.
     */
    public int getDeviceIdentificationMaximum()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getDeviceIdentificationMaximum", true));
            int theResult = in.read_long();
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getDeviceIdentificationMaximum();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * The statistics come back as a sequence read by ProtocolStatisticsInfoListHelper.
     */
    public ProtocolStatisticsInfo[] getProtocolStatistics()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("getProtocolStatistics", true));
            ProtocolStatisticsInfo theResult[] = ProtocolStatisticsInfoListHelper.read(in);
            return theResult;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            return getProtocolStatistics();
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * No arguments and no result. The call only waits for the server to finish.
     */
    public void resetProtocolStatistics()
    {
        InputStream in = null;
        try
        {
            in = _invoke(_request("resetProtocolStatistics", true));
            return ;
        }
        catch (ApplicationException e)
        {
            in = e.getInputStream();
            String id = e.getId();
            throw new MARSHAL(id);
        }
        catch (RemarshalException e)
        {
            resetProtocolStatistics();
            return ;
        }
        finally
        {
            _releaseReply(in);
        }
    }

    /**
     * Returns a copy so callers cannot modify the shared static list of repository ids.
     */
    public String[] _ids()
    {
        return (String[])__ids.clone();
    }

    /**
     * Must equal the id in ModelPOA so stub and skeleton name the same interface.
     */
    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/model/corba/model/Model:1.0"
    };

    /**
     * Custom Java deserialisation reads the string written by writeObject. It converts the string
     * back into an object reference and adopts that reference's delegate, so the restored stub
     * addresses the same remote object.
     */
    private void readObject(ObjectInputStream s)
            throws IOException
    {
        String str = s.readUTF();
        // ORB.init with explicit arguments creates a new ORB for this conversion. The finally
        // block destroys it whether or not the conversion succeeds.
        ORB orb = ORB.init((String[])null, (Properties)null);
        try
        {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            // The cast requires string_to_object to return an ObjectImpl. Only the delegate is
            // taken from it.
            org.omg.CORBA.portable.Delegate del = ((ObjectImpl)obj)._get_delegate();
            _set_delegate(del);
        }
        finally
        {
            orb.destroy();
        }
    }

    /**
     * Custom Java serialisation stores no fields. It writes only the stub's stringified reference
     * with writeUTF, which limits the encoded string to 65535 bytes.
     */
    private void writeObject(ObjectOutputStream s)
            throws IOException
    {
        ORB orb = ORB.init((String[])null, (Properties)null);
        try
        {
            // object_to_string turns this stub's reference into a string that readObject can pass
            // to string_to_object.
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        }
        finally
        {
            // Destroyed even if writeUTF throws, so each call leaves no ORB behind.
            orb.destroy();
        }
    }
}
