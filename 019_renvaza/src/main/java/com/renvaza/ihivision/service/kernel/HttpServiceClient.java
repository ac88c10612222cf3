/*
 * Connects the kernel to the web service over CORBA and answers the web service's data requests
 * from the in-process model. The overrides give the base client its naming and event tokens, the
 * service's naming-service name, and helpers that narrow plain CORBA references to the service
 * stub and to this side's callback stub. The servant registered for callbacks is the single inner
 * handler. Through it the web service reads device summaries, recent events, icon images as PNG
 * bytes and user preferences, and acknowledges events. Every answer is read from model singletons
 * at call time, not from state kept in this client.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.http.HttpServiceImpl;
import com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.HttpService;
import com.renvaza.ihivision.service.http.corba.httpservice.HttpServiceHelper;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerHelper;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerPOA;
import com.renvaza.ihivision.service.http.services.rest.impl.ResourceMapper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class HttpServiceClient extends IndHiVisionServiceClient<HttpService> {

    /**
     * Created once with the client and returned by getServiceClientServant, so the same servant
     * object answers each callback from the web service.
     */
    private final ModelDataHandlerImpl dataHandler = new ModelDataHandlerImpl();

    public HttpServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model);
    }

    @Override
    public void configureAndStartService() {
    }

    @Override
    protected String getNameToken() {
        return "WEBSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_WEBSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return dataHandler;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
        // Narrows to the ModelDataHandler stub, the callback interface that the inner servant
        // implements.
        return ModelDataHandlerHelper.narrow(serviceClientReference);
    }

    @Override
    protected HttpService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
        return HttpServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname() {
        return HttpServiceImpl.COSNAME_WEB_SERVICE;
    }

    /**
     * CORBA servant for the web service's requests. Its methods read model singletons on each call
     * and return arrays, possibly empty, rather than null.
     */
    class ModelDataHandlerImpl  extends ModelDataHandlerPOA {

        /**
         * It collects the device icons and their status, name, label, ip
         * addr from the model.
         *
         * @return the list of {@link DeviceInfo}s.
         */
        @Override
        public DeviceInfo[] getDeviceInfoList() {
            Project project = HiVisionModel.instance().getProject();

            List<Device> devices = project.getDeviceList();
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            // The project's read lock guards the walk over devices. It is released in finally, so
            // an exception from a model getter cannot leave the project locked.
            Lock lock = project.getLock().readLock();
            lock.lock();
            try {
                for (Device device : devices) {
                    ModelContainer deviceRoot = device.getDevice();
                    List<GuiContainerImpl> guiDeviceRoots = deviceRoot.getGuiContainerList();
                    // Link entries are skipped, and the container with the largest getStatus value
                    // wins; on a tie the first one is kept. For example, statuses 1, 3, 3 pick the
                    // first 3. A device whose containers are all links adds no entry.
                    GuiContainerImpl worstStatusDevice = null;
                    for (GuiContainerImpl guiDeviceRoot : guiDeviceRoots) {
                        if (!guiDeviceRoot.isLink() && (worstStatusDevice == null
                                || guiDeviceRoot.getStatus() > worstStatusDevice.getStatus())) {
                            worstStatusDevice = guiDeviceRoot;
                        }
                    }
                    if (worstStatusDevice != null) {
                        ModelContainer mc = worstStatusDevice.getModelContainer();

                        String product            = mc.getPortParameter("Product", true);
                        String chassis            = mc.getPortParameter("Chassis", true);
                        String sysName            = mc.getPortParameter("SystemName", true);
                        String sysLocation        = mc.getPortParameter("SystemLocation", true);
                        String sysContact         = mc.getPortParameter("SystemContact", true);
                        String swVersion          = mc.getPortParameter("Agent;FirmwareVersion", true);
                        String chassisName        = mc.getPortParameter("ChassisName", true);
                        String serialNumber       = mc.getPortParameter("ChassisSerialNumber", true);
                        // The last field is true when the device does not need a rebuild.
                        DeviceInfo di = new DeviceInfo(worstStatusDevice.getImage(),
                                                       worstStatusDevice.getDevice().getPsm().getLabel(),
                                                       worstStatusDevice.getStatus(),
                                                       worstStatusDevice.getDisplayLabel(),
                                                       worstStatusDevice.getDevice().getIpAddr(), product,
                                                       chassis, sysName, sysLocation, sysContact, swVersion,
                                                       serialNumber, chassisName, !worstStatusDevice.getDevice().isNeedsRebuild());
                        deviceInfos.add(di);
                    }
                }
            } finally {
                lock.unlock();
            }
            return deviceInfos.toArray(new DeviceInfo[deviceInfos.size()]);
        }

        /**
         * It collects events within the given timeframe.
         * @param daysIncluded a negative value means all values will come
         * @return the array of events as received from <code>EventManager</code>.
         */
        @Override
        public Event[] getEventData(int daysIncluded) {
            Event[] allEvents = EventManager.instance().getAllEvents();
            long now = System.currentTimeMillis();
            // The 24L literal makes the product long, so large day counts cannot overflow int. For
            // example, daysIncluded 2 gives minAge = now - 172,800,000 ms, while 0 keeps only
            // events stamped at or after now.
            long minAge = now - (daysIncluded * 24L * 3600 * 1000);
            List<Event> res = new ArrayList<>();
            for (Event event : allEvents) {
                // A negative day count short-circuits the age test, so every event is returned.
                if (daysIncluded < 0 || event.timestamp >= minAge) {
                    res.add(event);
                }
            }
            return res.toArray(new Event[res.size()]);

        }

        /**
         * It acknowledges the given event.
         *
         * @param eventId event id
         * @param username username
         */
        @Override
        public void acknowledgeEvent(int eventId, String username) {
            EventManager.instance().acknowledgeEvent(eventId, username, true);
        }

        /**
         * It serves the client with requested image.
         *
         * @param path the path of the image
         * @return the image content as byte array.
         */
        @Override
        public byte[] getImage(String path) {
            // A cached mapping replaces the requested path. Without one the path is used as given,
            // so null reaches the next check only when the input was null and had no cached
            // mapping.
            path = getImagePath(path);
            if (path == null) {
                return new byte[0];
            }
            BufferedImage img = Iconkit.instance().getImage(path, false);

            if (img == null) {
                // As a fallback, it is tried to find the image within
                // the active icon theme folder.
                img = Iconkit.instance().getImage(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME)
                                                  + path);
            }
            if (img == null) {
                return new byte[0];
            }

            // The image is always re-encoded as PNG, whatever its source format. Every failure
            // path returns an empty array, so callers can test the length instead of handling
            // null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bos);
            } catch (IOException ex) {
                Logger.getLogger(HttpServiceClient.class.getName()).log(Level.SEVERE, null, ex);
                return new byte[0];
            }
            return bos.toByteArray();
        }

        private String getImagePath(String path) {
            String ret = ResourceMapper.getImagePathNameFromCache(path);
            return ret == null ? path : ret;
        }

        /**
         * It acknowledges all the events.
         *
         * @param username username
         */
        @Override
        public void acknowledgeAllEvents(String username) {
            EventManager.instance().acknowledgeAllEvents(username);
        }

        /**
        * It gets the requested user preference.
        *
        * @param property user preference key
        * @return the string value of the property ("null" if it is not set)
        */
        @Override
        public String getUserPref(String property) {
            String s = String.valueOf(UserPrefs.instance().getProperty(property));
            return s;
        }
    }
}
