/*
 * Answers the web service's requests over CORBA with data from the application model. A
 * ModelDataHandlerImpl servant returns device summaries, events from recent days, image bytes and
 * preference values, and it acknowledges events. The client itself needs no configuration. Its
 * overrides supply the servant, the name and event tokens and the reference narrowing used by the
 * shared service-client base class. Device summaries are read under the project's read lock, so
 * the device list and containers are not walked while a writer holds the lock.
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

    private final ModelDataHandlerImpl dataHandler;

    public HttpServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model);
        this.dataHandler = new ModelDataHandlerImpl();
    }

    @Override
    public void configureAndStartService() {
        // http service does not require a configuration, it gets all data from model and eventmanager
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
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object servant) {
        return ModelDataHandlerHelper.narrow(servant);
    }

    @Override
    protected HttpService toIhvServiceStub(org.omg.CORBA.Object servant) {
        return HttpServiceHelper.narrow(servant);
    }

    @Override
    protected String getIhvServiceCosname() {
        return HttpServiceImpl.COSNAME_WEB_SERVICE;
    }

    class ModelDataHandlerImpl extends ModelDataHandlerPOA {


        /**
         * For each device, picks the non-link GUI container with the highest status. Because the
         * comparison is strict, the first of equal statuses wins, e.g. statuses [5 (link), 3, 3]
         * pick the first 3. Devices whose containers are all links, or that have none, are left
         * out of the result.
         */
        @Override
        public DeviceInfo[] getDeviceInfoList() {
            Project project = HiVisionModel.instance().getProject();
            List<Device> devList = project.getDeviceList();
            List<DeviceInfo> deviceinfos = new ArrayList<>();

            // The list is iterated only while the read lock is held. The finally block releases it
            // even if reading a port parameter throws.
            Lock lock = project.getLock().readLock();
            lock.lock();

            try {
                for (Device dev : devList) {
                    List<GuiContainerImpl> guiContainerList = dev.getDevice().getGuiContainerList();
                    // pick the non-link container with the highest status
                    GuiContainerImpl choosen = null;
                    for (GuiContainerImpl guiContainer : guiContainerList) {
                        if (!guiContainer.isLink() && (choosen == null || guiContainer.getStatus() > choosen.getStatus())) {
                            choosen = guiContainer;
                        }
                    }
                    if (choosen != null) {
                        ModelContainer moco = choosen.getModelContainer();
                        String product = moco.getPortParameter("Product", true);
                        String chassis = moco.getPortParameter("Chassis", true);
                        String systemName = moco.getPortParameter("SystemName", true);
                        String systemLocation = moco.getPortParameter("SystemLocation", true);
                        String systemContact = moco.getPortParameter("SystemContact", true);
                        // Each parameter is read from the chosen container's model container by
                        // key. The last DeviceInfo field is the inverse of needsRebuild.
                        String firmware = moco.getPortParameter("Agent;FirmwareVersion", true);

                        String chassisName = moco.getPortParameter("ChassisName", true);
                        String chassisSerialNumber = moco.getPortParameter("ChassisSerialNumber", true);

                        DeviceInfo devInfo = new DeviceInfo(
                                choosen.getImage(),
                                choosen.getDevice().getPsm().getLabel(),
                                choosen.getStatus(),
                                choosen.getDisplayLabel(),
                                choosen.getDevice().getIpAddr(),
                                product,
                                chassis,
                                systemName,
                                systemLocation,
                                systemContact,
                                firmware,
                                chassisSerialNumber,
                                chassisName,
                                !choosen.getDevice().isNeedsRebuild());
                        deviceinfos.add(devInfo);
                    }
                }
            }finally{
                lock.unlock();
            }

            return deviceinfos.toArray(new DeviceInfo[deviceinfos.size()]);
        }

        @Override
        public Event[] getEventData(int count) {
            Event[] events = EventManager.instance().getAllEvents();

            long millisBack = System.currentTimeMillis() - (count * 86400000L);

            List<Event> allEvents = new ArrayList<>();

            for (Event eventData : events) {
                if (count < 0 || eventData.timestamp >= millisBack) {
                    allEvents.add(eventData);
                }
            }
            return allEvents.toArray(new Event[allEvents.size()]);
        }

        @Override
        public void acknowledgeEvent(int id, String userName) {
            EventManager.instance().acknowledgeEvent(id, userName, true);
        }

        /**
         * Looks the name up in the resource cache first. It then tries the image path directly,
         * and then again with the icon theme preference prefixed. The image is returned as PNG
         * bytes. A missing path, a missing image or a write failure all yield an empty array
         * rather than null.
         */
        @Override
        public byte[] getImage(String imageName) {

            String imgPath = getImagePath(imageName);

            // The path is null only when imageName itself is null and the cache has no entry for
            // it.
            if (imgPath == null) {
                return new byte[0];
            }

            BufferedImage image = Iconkit.instance().getImage(imgPath, false);

            if (image == null) {
                image = Iconkit.instance().getImage(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + imgPath);
            }
            if (image == null) {
                return new byte[0];
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                ImageIO.write(image, "png", stream);
            } catch (IOException ex) {
                Logger.getLogger(HttpServiceClient.class.getName()).log(Level.SEVERE, null, ex);
                return new byte[0];
            }
            return stream.toByteArray();
        }

        private String getImagePath(String imageName) {
            String imgPathFromCache = ResourceMapper.getImagePathNameFromCache(imageName);
            // Without a cache entry, the requested name is used unchanged as the path.
            return imgPathFromCache == null ? imageName : imgPathFromCache;
        }

        @Override
        public void acknowledgeAllEvents(String userName) {
            EventManager.instance().acknowledgeAllEvents(userName);
        }

        @Override
        public String getUserPref(String key) {
            // String.valueOf makes a null property come back as the text "null", so the caller
            // always receives a string.
            return String.valueOf(UserPrefs.instance().getProperty(key));
        }

    }

}
