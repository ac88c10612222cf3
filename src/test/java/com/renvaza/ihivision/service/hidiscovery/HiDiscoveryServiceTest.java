/*
 * Runs the HiDiscovery service in this VM on a private name service, registers a listener and a
 * client extender that names the loopback interface, and starts a scan. A second thread acts as a
 * device: it captures one request on loopback and replies with a hello response built from the
 * project's PDU classes. The test checks the request's destination address and the IP address that
 * the service reports to the listener. Capturing and sending raw frames needs root or CAP_NET_RAW.
 */
package com.renvaza.ihivision.service.hidiscovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDevice;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDeviceHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderPOA;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerPOA;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.hidiscovery.HiDiscoveryUtils;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.MACAddressDataSet;
import com.renvaza.network.hidiscovery.PDU;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 4: the HiDiscovery service, configured as its command line client configures it ("c 60000 lo"),
 * sends its hello request to the HiDiscovery multicast address over the capture library (libpcap) and
 * reports the device that answers to its listener. No device answers here: the test answers the
 * request it captures on the loopback interface with a hello response of the project's own PDU
 * classes, as a device would (root or CAP_NET_RAW).
 */
class HiDiscoveryServiceTest {

    @Test
    void reportsTheDeviceThatAnswersTheHelloRequest() throws Exception {
        ConstantsOnce.init();
        int port;
        // Port 0 lets the OS pick a port that is free at that moment for the private name service.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        // Constructing the main binds the service in the name service, which lets the resolve
        // below find it.
        new HiDiscoveryServiceMain(new String[0]);
        HiDiscoveryDevice service = HiDiscoveryDeviceHelper.narrow(
                CosNamingHelper.resolveObject(orb, HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE));

        // The listener uses offer, so results beyond the capacity of 100 are dropped rather than
        // blocking the ORB thread that delivers them.
        BlockingQueue<HiDiscoveryInfo> results = new ArrayBlockingQueue<>(100);
        ListenerPOA listener = new ListenerPOA() {
            public void hidiscoveryResult(HiDiscoveryInfo hidiscoveryInfo) {
                results.offer(hidiscoveryInfo);
            }
        };
        // Activates the listener on the root POA so the service can call back into this process.
        org.omg.CORBA.Object ref = CosNamingHelper.getRootPOA(orb).servant_to_reference(listener);
        // the service keeps the registering call while the client lives
        Thread client = new Thread(() -> service.addIhvServiceClient(ListenerHelper.narrow(ref)));
        // Daemon, so the blocked registering call does not keep the VM alive after the test.
        client.setDaemon(true);
        client.start();
        service.setHiDiscoveryServiceClientExtender(HiDiscoveryServiceClientExtenderHelper.narrow(
                CosNamingHelper.getRootPOA(orb).servant_to_reference(new HiDiscoveryServiceClientExtenderPOA() {
                    public void scanStarted() {
                    }
                    public String determineManagementNetworkCard() {
                        // Makes the service send its request on loopback, where the device thread
                        // listens.
                        return "lo";
                    }
                    public void scanFinished() {
                    }
                })));

        CaptureDevice lo = Arrays.stream(EthernetCapture.getCaptureDevices())
                .filter(d -> d.getName().equals("lo")).findFirst().get();
        // Capacity 1, since the device thread captures a single request.
        BlockingQueue<EthernetPacket> requests = new ArrayBlockingQueue<>(1);
        Thread device = new Thread(() -> {
            try {
                // The filter compares fixed header fields at frame offsets 14, 16 and 20 to select
                // only the service's request; if nothing is captured, request[0] throws, the
                // exception is printed, and the main thread fails on "no hello request sent".
                EthernetPacket[] request = EthernetCapture.capturePackets(lo,
                        "(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)", 20000, 1, false);
                requests.offer(request[0]);
                PDU hello = new PDU(PDU.SERVICEID_HELLO);
                hello.setServiceType(PDU.SERVICETYPE_RESPONSE);
                hello.getAttrList().add(new IPAddressDataSet("192.0.2.7", "255.255.255.0", "0.0.0.0"));
                MacAddress mac = new MacAddress("02:00:00:00:00:07");
                hello.getAttrList().add(new MACAddressDataSet(1, mac));
                // Bytes 6 to 11 of an Ethernet frame are its source MAC, so the reply goes back to
                // the interface that sent the request.
                MacAddress requester = new MacAddress(Arrays.copyOfRange(request[0].getPacketData(), 6, 12));
                // Sends the frame from the made-up device MAC to the requester, matching the MAC
                // attribute inside the PDU.
                EthernetCapture.sendPacket(lo, requester, mac, HiDiscoveryUtils.getEthernetPacket(requester, hello));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        device.start();
        // Gives the capture time to open before the service sends its request, which could
        // otherwise go unseen.
        Thread.sleep(500);

        service.start(60000);
        try {
            EthernetPacket request = requests.poll(20, TimeUnit.SECONDS);
            assertNotNull(request, "no hello request sent");
            // The first six bytes of the frame are its destination MAC, which must be the
            // HiDiscovery multicast address.
            assertEquals("01 80 63 00 00 01", new MacAddress(request.getPacketData()).toString());
            HiDiscoveryInfo result = results.poll(20, TimeUnit.SECONDS);
            assertNotNull(result, "no device reported");
            assertEquals("192.0.2.7", result.ipAddress);
        } finally {
            // Stops the scan even when an assertion fails, so its sending does not outlive the
            // test.
            service.stop();
        }
    }
}
