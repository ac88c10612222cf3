/*
 * Connects the application to the discovery service over CORBA through two servants: a listener
 * that receives each discovered device, and an extender that the service calls back to learn the
 * management network card and to report when a scan starts and ends. MAC include and exclude lists
 * are read once from OEM properties at construction. Each result is then filtered by them and
 * becomes either a warning event, when it carries an error token, or a new Device passed to the
 * model, when it is reachable. configureAndStartService stops the service and registers the
 * extender. It restarts scanning only if scanning is enabled in the user preferences.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MacAddressUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.hidiscovery.HiDiscoveryDeviceImpl;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDevice;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDeviceHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderPOA;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerHelper;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerPOA;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

/**
 * Client of the HiDiscoveryService. Provides the listener servant that receives discovery results.
 *
 * @see com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerPOA
 */
public class HiDiscoveryServiceClient extends IndHiVisionServiceClient<HiDiscoveryDevice> {

    private static final Logger LOGGER = Logger.getLogger(HiDiscoveryServiceClient.class.getName());
    /**
     * Upper-cased MAC entries parsed from a comma-separated OEM property; when both lists are
     * empty, hidiscoveryResult applies no MAC filtering at all.
     */
    private final List<String> macFilterExludes = new ArrayList<>();
    private final List<String> macFilterInludes = new ArrayList<>();

    private final HiDiscoveryListenerImpl hidiscoveryListener;
    private final HiDiscoveryServiceClientExtenderImpl serviceClientImpl;

    public HiDiscoveryServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model);
        hidiscoveryListener = new HiDiscoveryListenerImpl();
        serviceClientImpl = new HiDiscoveryServiceClientExtenderImpl();
        // The lists are filled only here, before any result can arrive; afterwards the listener
        // only reads them.
        initMacFilter(macFilterExludes, IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_MAC_FILTER_EXCLUDES"));
        initMacFilter(macFilterInludes, IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_MAC_FILTER_INCLUDES"));
    }

    /**
     * Splits on commas, drops empty pieces and upper-cases the rest without trimming, e.g.
     * "00:80:63:aa,,00:80:63:BB" gives ["00:80:63:AA", "00:80:63:BB"]. A missing property (null)
     * leaves the list empty.
     */
    private void initMacFilter(List<String> filter, String strMacAddresses) {
        if (filter == null || strMacAddresses == null) {
            return;
        }

        for (String macAddress : strMacAddresses.split(",")) {
            if (macAddress.length() > 0) {
                filter.add(macAddress.toUpperCase());
            }
        }
    }

    /**
     * Registers the client extender servant at the HiDiscoveryService and starts scanning if enabled.
     */
    @Override
    public void configureAndStartService() {
        // With no service stub held, nothing is stopped, registered or started.
        if (ihvServiceStub == null) {
            return;
        }
        boolean shouldStartAndAutoscan = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE);
        // The preference holds seconds and the service expects milliseconds, e.g. 60 becomes
        // 60000.
        long autoRescanTime = (long) (UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL) * 1000);
        // The service is stopped unconditionally, so when scanning is disabled it stays stopped
        // after this call.
        ihvServiceStub.stop();
        try {
            // The root POA turns the extender servant into a reference the service can call back.
            // If this fails the error is only printed, and scanning is still started below.
            HiDiscoveryServiceClientExtender serviceClient = HiDiscoveryServiceClientExtenderHelper.narrow(rootPoa.servant_to_reference(serviceClientImpl));
            ihvServiceStub.setHiDiscoveryServiceClientExtender(serviceClient);
        } catch (ServantNotActive | WrongPolicy ex) {
            ex.printStackTrace();
        }
        if (shouldStartAndAutoscan) {
            try {
                ihvServiceStub.start(autoRescanTime);
            } catch (DeviceException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a hello message via the HiDiscovery service.
     *
     * @throws DeviceException if error occurs during sending hello-message to the service.
     */
    public void sendHello() throws DeviceException {
        // If no card is selected, the preferences are asked to determine one, and the table is
        // read once more. The result may still be empty and is passed on as is.
        String mngmNetworkCard = getManagementNetworkCard();
        if (mngmNetworkCard == null || mngmNetworkCard.length() == 0) {
            UserPrefs.instance().determineManagementNetworkCard();
            mngmNetworkCard = getManagementNetworkCard();
        }

        ihvServiceStub.sendHello(mngmNetworkCard);
    }

    /**
     * Scans the whole preference table and keeps the last selected entry, e.g. [eth0 unselected,
     * eth1 selected] gives "eth1". Returns "" when nothing is selected.
     */
    private String getManagementNetworkCard() {
        String res = "";
        List<StringData> itemList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);
        for (int i = 0; i < itemList.size(); i++) {
            StringData item = itemList.get(i);
            if (item.isSelected()) {
                res = item.getData();
            }
        }
        return res;
    }

    @Override
    protected String getNameToken() {
        return "HIDISCOVERYSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_HIDISCOVERYSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return hidiscoveryListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object servant) {
        return ListenerHelper.narrow(servant);
    }

    @Override
    protected HiDiscoveryDevice toIhvServiceStub(org.omg.CORBA.Object servant) {
        return HiDiscoveryDeviceHelper.narrow(servant);
    }

    @Override
    protected String getIhvServiceCosname() {
        return HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE;
    }

    /**
     * Implementation of the listener interface of HiDiscoveryService. This interface provides to
     * transmit information about devices found during the device discovery process.
     */
    class HiDiscoveryListenerImpl extends ListenerPOA {

        /**
         * Passes the information about a HiDiscovery Device found in the network to the
         * application. This information includes the reachability, the IP address and the MAC address.
         *
         * @param info Information about the device.
         *
         * @see com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerPOA#hidiscoveryResult(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo)
         */
        @Override
        public void hidiscoveryResult(HiDiscoveryInfo info) {
            // Filtering is skipped when both lists are empty. Any exception while parsing or
            // matching the MAC is swallowed, so that device is handled as if it passed the filter.
            try {
                if (!macFilterInludes.isEmpty() || !macFilterExludes.isEmpty()) {
                    MacAddress mac = new MacAddress(info.macAddress);
                    if (!MacAddressUtilities.matches(mac, macFilterInludes, macFilterExludes)) {

                        LOGGER.log(Level.INFO, "{0} not accepted by MAC filter: includes {1}, excludes {2}",
                                new Object[]{info.macAddress, macFilterInludes, macFilterExludes});
                        return;
                    }
                }
            } catch (Exception ex) {
                // do nothing
            }
            // A non-empty error token is posted as a warning event with the token as its message,
            // and no device is created. Otherwise only reachable results reach the model;
            // unreachable ones are dropped without an event.
            if (info.errorToken.length() > 0) {
                EventManager.instance().addEvent(
                        Severity.ES_WARNING,
                        Category.EC_APP_INFO,
                        System.getProperty("user.name"),
                        "",
                        "",
                        info.errorToken);
            } else {
                if (info.reachable) {
                    // The new Device carries only the IP and MAC addresses reported by the
                    // service.
                    Device newDevice = new Device();
                    newDevice.setIpAddr(info.ipAddress);
                    newDevice.setMacAddr(info.macAddress);
                    model.hidiscoveryResult(newDevice);
                }
            }
        }
    }

    /**
     * Servant the service calls back: it supplies the management network card and reports scan
     * start and end as info events.
     */
    class HiDiscoveryServiceClientExtenderImpl extends HiDiscoveryServiceClientExtenderPOA {
        @Override
        public String determineManagementNetworkCard() {
            // Same lookup-then-determine sequence as sendHello, but here the result is returned to
            // the service instead of being sent.
            String mngmNetworkCard = getManagementNetworkCard();
            if (mngmNetworkCard == null || mngmNetworkCard.length() == 0) {
                UserPrefs.instance().determineManagementNetworkCard();
                mngmNetworkCard = getManagementNetworkCard();
            }
            return mngmNetworkCard;
        }

        @Override
        public void scanStarted() {
            // The start and end events differ only in their message token; both are posted under
            // the discovery service's name token for the current OS user.
            EventManager.instance().addEvent(
                    Severity.ES_INFO,
                    Category.EC_APP_INFO,
                    System.getProperty("user.name"),
                    "HIDISCOVERYSERVICE_NAME",
                    "",
                    "EVENT_HIDISCOVERYSERVICE_START");

        }

        @Override
        public void scanFinished() {
            EventManager.instance().addEvent(
                    Severity.ES_INFO,
                    Category.EC_APP_INFO,
                    System.getProperty("user.name"),
                    "HIDISCOVERYSERVICE_NAME",
                    "",
                    "EVENT_HIDISCOVERYSERVICE_END");
        }
    }
}
