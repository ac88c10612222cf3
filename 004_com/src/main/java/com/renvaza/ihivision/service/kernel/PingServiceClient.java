/*
 * Controls the ping scan service. After each attach, configureAndStartService reads the user
 * preferences and either starts periodic scanning over the active configured address ranges or
 * stops the service. The registered listener servant turns reachable hosts into Device objects for
 * the model and turns scan start and end notices into application events. scanNetworkRanges runs a
 * one-off scan on its own thread, watches the progress the listener reports and then restores the
 * preference-based setup. The control methods return without effect while no stub is attached.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ping.PingDeviceImpl;
import com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerPOA;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDevice;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDeviceHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo;

import java.util.List;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class PingServiceClient extends IndHiVisionServiceClient<PingDevice> {

    private final PingListenerImpl pingListener = new PingListenerImpl();
    /**
     * Last percentage reported through the listener; the listener callback writes it and the
     * thread started by scanNetworkRanges polls it.
     */
    private double progress;

    public PingServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model); // no listener
    }

    public synchronized void scanNetwork() {
        // Uses interval 0 with the configured active ranges; the scanNetworkRanges thread also
        // calls this for its optional follow-up full scan.
        startPingService(0);
    }

    /**
     * The ranges are copied into CORBA AddressRange values and the ARP preference is read once,
     * all before the thread starts.
     */
    public synchronized void scanNetworkRanges(ScanRange[] ranges, final boolean scanFullAfterwards) {

        if (ihvServiceStub == null) {
            return;
        }

        final AddressRange scanRanges[] = new AddressRange[ranges.length];
        for (int i = 0; i < ranges.length; ++i) {
            AddressRange range = new AddressRange(ranges[i].getFirstIpAddr(),
                                                  ranges[i].getLastIpAddr(),
                                                  ranges[i].getNetMask());
            scanRanges[i] = range;
        }
        final boolean arp_used = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);
        // Calls start with interval 0 and only the given ranges, waits for completion, then puts
        // back the preference configuration.
        new Thread() {
            @Override
            public void run() {
                       
                progress = 0;
                ihvServiceStub.start(100, 0, scanRanges, arp_used);

                // Polls once a second until progress reaches 100. progress is reset to 0 before
                // this scan starts and then holds the last value reported through the listener.
                for (; progress < 100; ) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                // wait a while longer before restoring the regular ping configuration
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ex) {
                    return;
                }
                
                // Goes back to periodic scanning or stops, as the preferences say; with
                // scanFullAfterwards a scan over all configured ranges follows.
                configureAndStartService();
                if (scanFullAfterwards) {
                    scanNetwork();
                }
            }
        }.start();
    }

    public synchronized void interruptCurrentScan() {

        if (ihvServiceStub == null) {
            return;
        }

        ihvServiceStub.interruptCurrentScan();
    }

    @Override
    public synchronized void configureAndStartService() {
        final boolean scanActive = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE);
        // The preference is in seconds; for example 60 becomes 60000 passed as the service
        // interval.
        final int scanInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL) * 1000;
        if (scanActive) {
            startPingService(scanInterval);
        } else {
            stopPingService();
        }
    }

    private synchronized void startPingService(int interval) {
        if (ihvServiceStub == null) {
            return;
        }
        final boolean arp_used = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);
        ihvServiceStub.start(100, interval, getAddressRanges(), arp_used);
    }

    private synchronized void stopPingService() {
        if (ihvServiceStub == null) {
            return;
        }
        ihvServiceStub.stop();
    }

    /**
     * Makes two passes over the preference table: the first counts active ranges to size the
     * array, the second fills it in table order. For example, three stored ranges with the second
     * inactive give an array holding the first and third. With no active ranges the array is
     * empty.
     */
    private AddressRange[] getAddressRanges() {
        AddressRange[] result;
        List<ScanRange> scanRanges = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);

        int count = 0;
        for (ScanRange scanRange : scanRanges) {
            if (scanRange.isActive()) {
                ++count;
            }
        }

        result = new AddressRange[count];

        int index2 = 0;
        for (int i = 0; i < scanRanges.size(); ++i) {
            ScanRange element = scanRanges.get(i);
            if (element.isActive()) {
                result[index2] = new AddressRange(element.getFirstIpAddr(),
                                                  element.getLastIpAddr(),
                                                  element.getNetMask());
                ++index2;
            }
        }

        return result;
    }

    @Override
    protected String getNameToken() {
        return "PINGSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_PINGSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return pingListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object) {
        return ListenerHelper.narrow(object);
    }

    @Override
    protected PingDevice toIhvServiceStub(org.omg.CORBA.Object object) {
        return PingDeviceHelper.narrow(object);
    }

    @Override
    protected String getIhvServiceCosname() {
        return PingDeviceImpl.COSNAME_PINGSERVICE;
    }

    /**
     * Stores the value for the scanNetworkRanges poll, then calls the scanProgress hook, which
     * does nothing here and can be overridden.
     */
    protected void scanProgressInternal(double progress) {
        this.progress = progress;
        scanProgress(progress);
    }

    protected void scanProgress(double percent) {}

    class PingListenerImpl extends ListenerPOA {

        /**
         * Set by scanStart and cleared by scanEnd; it reflects only the notices this servant has
         * received.
         */
        private boolean isScanning = false;
        
        @Override
        public void pingResult(PingInfo pingInfo) {
            scanProgressInternal(pingInfo.percentDone);
            if (pingInfo.reachable) {
                Device device = new Device();
                device.setIpAddr(pingInfo.ipAddress);
                device.setMacAddr(pingInfo.macAddress);
                device.setLocalInterfaceIpAddress(pingInfo.interfaceIpAddress);
                model.pingResult(device, pingInfo.arpOnly);
            }
        }

        @Override
        public void scanStart() {
            // The event is tagged with getNameToken, PINGSERVICE_NAME, not with the
            // EVENT_PINGSERVICE prefix used by the attach events.
            isScanning = true;
            EventManager.instance().addEvent(Severity.ES_INFO,
                                             Category.EC_APP_INFO, System.getProperty("user.name"),
                                             getNameToken(),
                                             "", "${EVENT_PINGSERVICE_START}");
        }

        @Override
        public void scanEnd() {
            isScanning = false;
            EventManager.instance().addEvent(Severity.ES_INFO,
                                             Category.EC_APP_INFO, System.getProperty("user.name"),
                                             getNameToken(),
                                             "", "${EVENT_PINGSERVICE_END}");
        }

        public boolean isScanning() {
            return isScanning;
        }
    }
}
