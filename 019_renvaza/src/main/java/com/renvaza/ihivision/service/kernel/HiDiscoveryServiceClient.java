/*
 * Connects to the discovery service over CORBA and turns its results into model devices and
 * events. The constructor loads MAC include and exclude filters from the OEM properties.
 * configureAndStartService stops the service, publishes the extender servant to it, and restarts
 * scanning only if user preferences have scanning switched on. Through that extender the service
 * asks for the management network card and reports the start and end of each scan. The listener
 * servant receives each discovery result, applies the MAC filter, and either records a warning or
 * hands a reachable device to the model.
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

public class HiDiscoveryServiceClient extends IndHiVisionServiceClient<HiDiscoveryDevice> {

    private static final Logger LOGGER = Logger.getLogger(HiDiscoveryServiceClient.class.getName());
    
    /**
     * Filled only in the constructor and only read by the listener servant afterwards. When both
     * lists are empty, MAC filtering is skipped.
     */
    private final List<String> macFilterExludes = new ArrayList<>();
    private final List<String> macFilterInludes = new ArrayList<>();

    // servants
    private final HiDiscoveryListenerImpl hidiscoveryListener;
    /**
     * Published to the service in configureAndStartService so the service can call back for the
     * network card and for scan start and end events.
     */
    private final HiDiscoveryServiceClientExtenderImpl serviceClientImpl;
    
    /**
     * Constructor
     */
    public HiDiscoveryServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        // The model is passed on because the listener hands discovered devices to it.
        super(rootPoa, orb, null, model); // No ClientListener needs to be passed.
        hidiscoveryListener = new HiDiscoveryListenerImpl();
        serviceClientImpl = new HiDiscoveryServiceClientExtenderImpl();
        
        // init MAC filter
        initMacFilter(macFilterExludes, IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_MAC_FILTER_EXCLUDES"));
        initMacFilter(macFilterInludes, IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_MAC_FILTER_INCLUDES"));
    }

    /**
     * Adds the comma separated, upper-cased entries of macFilter to macFilterList.
     */
    private void initMacFilter(List<String> macFilterList, String macFilter) {
        // A missing OEM property leaves the list empty, which switches that side of the filter
        // off.
        if(macFilterList == null || macFilter == null) {
            return;
        }
        // Empty pieces are dropped and each entry is upper-cased without trimming, so "ab:cd,,ef"
        // adds "AB:CD" and "EF".
        String[] filters = macFilter.split(",");
        for(String filter : filters) {
            if(filter.length() > 0) {
                macFilterList.add(filter.toUpperCase());
            }
        }
    }
    
    /*
     * configureAndStartService
     *  -  publish the HiDiscoveryServiceClientExtender servant to the service
     *  -  IhvServiceStub.start(long interval)
     */
    @Override
    public void configureAndStartService() {
        
        // Without a resolved stub there is no service to configure, so the call returns without
        // doing anything.
        if (ihvServiceStub == null) {
            return;
        }

        // read from UserPrefs the Boolean PROPERTY_HIDISCOVERYSCAN_ACTIVE
        boolean hidiscoveryScanActive = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE);
        
        // read from UserPrefs the Integer PROPERTY_HIDISCOVERYSCAN_INTERVAL
        int hidiscoveryScanInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL);
        // Converts seconds to milliseconds, so 30 becomes 30000. The product is computed in int
        // before it is widened to long, so values above 2147483 seconds overflow.
        long scanInterval = hidiscoveryScanInterval * 1000;
        
        // The service is stopped first so that a scan already running ends even when scanning is
        // now switched off; it is started again below only when scanning is active.
        ihvServiceStub.stop();
        
        // resolve 'name' and 'publish' the 'serviceClient'
        try {

            // servant_to_reference registers the extender servant with the root POA. If that
            // fails, the error is only printed and the code still goes on to start the scan,
            // without the extender having been set.
            HiDiscoveryServiceClientExtender serviceClient =
                    HiDiscoveryServiceClientExtenderHelper.narrow(rootPoa.servant_to_reference(serviceClientImpl));
            ihvServiceStub.setHiDiscoveryServiceClientExtender(serviceClient);

        } catch (ServantNotActive | WrongPolicy ex) {

            ex.printStackTrace();
        }
        
        // start the service
        if (hidiscoveryScanActive) {
            try {

                ihvServiceStub.start(scanInterval);

            } catch (DeviceException d) {

                d.printStackTrace();
            }
        }
    }
    
    /**
     * If no network card is selected, it asks UserPrefs to determine one and reads the selection
     * again. The card may still be "" at that point. A DeviceException from the service is passed
     * to the caller.
     */
    public void sendHello() throws DeviceException {
        
        String networkCard = getManagementNetworkCard();
        if(networkCard == null || networkCard.length() == 0) {
            UserPrefs.instance().determineManagementNetworkCard();
            
            networkCard = getManagementNetworkCard();
        }
        
        // void sendHello(in string netCard) raises(DeviceException);
        ihvServiceStub.sendHello(networkCard);
    }

    /**
     * @return The data of the last selected management network card entry, or "" if none is selected.
     */
    private String getManagementNetworkCard() {
        
        String networkCard = "";
        // Every entry is checked and no early exit is taken, so when several entries are selected
        // the last one wins. If none is selected the result is "".
        List list = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);
        for (int i = 0; i < list.size(); i++) {
            StringData stringData = (StringData) list.get(i);
            if (stringData.isSelected()) {
                networkCard = stringData.getData();
            }
        }
        return networkCard;
    }

    
    
    
    /**
     * @return "HIDISCOVERYSERVICE_NAME"
     */
    @Override
    protected String getNameToken() {
        return "HIDISCOVERYSERVICE_NAME"; 
    }

    /**
     * @return "EVENT_HIDISCOVERYSERVICE"
     */
    @Override
    protected String getEventToken() {
        return "EVENT_HIDISCOVERYSERVICE";
    }

    /**
     * @return The Servant of HiDiscoveryServiceClient.
     */
    @Override
    protected Servant getServiceClientServant() {
        return hidiscoveryListener;
    }

    /**
     * @param serviceClientReference
     * @return The 'Listener' specific stub of this 'HIDISCOVERYSERVICE' client.
     */
    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
        return ListenerHelper.narrow(serviceClientReference);
    }

    /**
     * @param obj
     * @return The 'HIDISCOVERYSERVICE' specific CORBA stub.
     */
    @Override
    protected HiDiscoveryDevice toIhvServiceStub(org.omg.CORBA.Object obj) {
        return HiDiscoveryDeviceHelper.narrow(obj);
    }

    /**
     * @return HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE 
     */
    @Override
    protected String getIhvServiceCosname() {
        return HiDiscoveryDeviceImpl.COSNAME_HIDISCOVERYSERVICE;
    }
    
    
    
    
    
    
    /**
     * Servant through which the service delivers each discovery result.
     */
    class HiDiscoveryListenerImpl extends ListenerPOA {

        
        @Override
        public void hidiscoveryResult(HiDiscoveryInfo hidiscoveryInfo) {

            // Any exception while parsing or matching the MAC address is swallowed, and the result
            // then goes on unfiltered as though it had been accepted.
            try {
                // MAC filter
                if(!macFilterInludes.isEmpty() || !macFilterExludes.isEmpty()) {    
                    MacAddress macAddress = new MacAddress(hidiscoveryInfo.macAddress);
                    if(!MacAddressUtilities.matches(macAddress, macFilterInludes, macFilterExludes)) {
                        LOGGER.log(Level.INFO, "{0} not accepted by MAC filter: includes {1}, excludes {2}", new Object[]{hidiscoveryInfo.macAddress, macFilterInludes, macFilterExludes});
                        return;
                    }
                }
            }
            catch(Exception ex) {
                // do nothing
            }
            
            // A non-empty error token becomes a warning event and no device is created. Otherwise
            // only reachable hosts reach the model, as a new Device carrying just the IP and MAC
            // address.
            if(hidiscoveryInfo.errorToken.length() > 0) {
                EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
                        System.getProperty("user.name"), "", "", hidiscoveryInfo.errorToken);
            }
            else {
                if (hidiscoveryInfo.reachable) {
                    Device device = new Device();
                    device.setIpAddr(hidiscoveryInfo.ipAddress);

                    device.setMacAddr(hidiscoveryInfo.macAddress);
                    model.hidiscoveryResult(device);
                }
            }
        }
    }
     
    
    
    /**
     * Servant the service calls to obtain the management network card and to report scan progress.
     */
    class HiDiscoveryServiceClientExtenderImpl extends HiDiscoveryServiceClientExtenderPOA {

        @Override
        public String determineManagementNetworkCard() {
            // Uses the same fallback as sendHello: if no card is selected, UserPrefs determines
            // one and the selection is read again. The returned value may still be "".
            String networkCard = getManagementNetworkCard();
            
            if(networkCard == null || networkCard.length() == 0) {
                UserPrefs.instance().determineManagementNetworkCard();
                
                networkCard = getManagementNetworkCard();
            }
            
            return networkCard;
        }

        /**
         * Each scan start and each scan end adds one info event, using the service's name token
         * and the matching START or END event token.
         */
        @Override
        public void scanStarted() {
            // add event
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                    System.getProperty("user.name"), "HIDISCOVERYSERVICE_NAME", "", "EVENT_HIDISCOVERYSERVICE_START");
        }

        @Override
        public void scanFinished() {
            // add event
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                    System.getProperty("user.name"), "HIDISCOVERYSERVICE_NAME", "", "EVENT_HIDISCOVERYSERVICE_END");
        }
        
    }
}
