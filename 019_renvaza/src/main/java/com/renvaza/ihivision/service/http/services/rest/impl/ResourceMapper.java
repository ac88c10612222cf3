package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteDomainsImpl;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.StatusCalculator;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;
import com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.MediumType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.VLANCheck;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Connection;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Device;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.DomainEntry;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Event;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Folder;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Port;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Property;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Status;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.StatusCode;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All state is static and every mapping method is static; the public constructor creates an
 * instance that holds nothing.
 */
public class ResourceMapper {

    /**
     * Maps each URL-encoded image path handed out in a link to the raw image name from the model,
     * so the image endpoint can reverse the encoding. Every access locks on the map itself,
     * because HashMap is not synchronized for concurrent callers.
     */
    private final static HashMap<String, String> imagePathNameCache = new HashMap<String, String>();
    /**
     * Fixed English locale for all translations and date text in REST output, so responses do not
     * depend on the server's default locale.
     */
    private final static Locale REST_LOCALE = Locale.ENGLISH;
    /**
     * SimpleDateFormat is not thread-safe, so createRestEventFromModelEvent formats inside a block
     * synchronized on this instance. The pattern gives abbreviated weekday, unpadded day,
     * abbreviated month, four-digit year, 24-hour time and a numeric zone offset such as +0100.
     */
    private final static DateFormat REST_DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", REST_LOCALE);
    /**
     * When non-null, this overrides the host part of generated links; while it is null,
     * gethostName asks the local host for its canonical name on each call.
     */
    private static String hostName = null;
    /**
     * Port string inserted into every generated link; setHttpPort replaces it.
     */
    private static String httpPort = "11147";
    /**
     * Path segments placed after host and port; getResourceLinkUrl joins them with URL_SEPRATOR
     * and the resource id.
     */
    private static final String URL_REST_EVENTS = "rest/events";
    private static final String URL_REST_FOLDERS = "rest/folders";
    private static final String URL_REST_DEVICES = "rest/devices";
    private static final String URL_REST_CONNECTIONS = "rest/connections";
    private static final String URL_REST_TOPOLOGY = "rest/topology";
    private static final String URL_IMAGES = "image";
    private static final String URL_HTTP = "http://";
    private static final String URL_HTTPS = "https://";
    private static final String URL_SEPRATOR = "/";
    public final static String HTTP_PORT_PARAMETER_NAME = "HttpPort";
    /**
     * Reassigned by every mapDomain call to the freshly resolved remote domains object.
     */
    private static com.renvaza.ihivision.model.corba.domain.RemoteDomains domains;
    private static boolean isHttps = false;

    public ResourceMapper() {
    }

    /**
     * Returns the configured host name if one is set, otherwise the canonical name of the local
     * host; on UnknownHostException it logs at SEVERE and returns null.
     */
    private static String gethostName() {
        LOGGER.fine("providing host name");
        try {
            if (hostName != null) {
                return hostName;
            }
            return Inet4Address.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException ex) {
            Logger.getLogger(ResourceMapper.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    /**
     * Declared after gethostName, but still initialized during class initialization, before any
     * static method can run.
     */
    private static final Logger LOGGER = Logger.getLogger(ResourceMapper.class.getName());

    /**
     * Looks up the GUI container whose model id matches and maps it with every DeviceExpandParam
     * flag set. Returns null when the id is unknown (-1) or the container is not an IP device, for
     * example when a folder id is passed to the device resource.
     */
    public static Device mapDevice(final int id) {
        LOGGER.log(Level.FINE, "mapping device with id {0}", id);

        Project project = HiVisionModel.instance().getProject();
        // findGuiContainerDbId searches under the root map and reports -1 for an id it cannot
        // find; all lookups through it in this class test for that value.
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            GuiContainerImpl container = HiVisionModel.instance().getProject().getGuiContainer(guiContainerId);
            if (container.isIpDevice()) {
                return createDeviceFromGuiContainer(container);
            }
        }
        return null;
    }

    /**
     * Builds the device list from the project's model devices rather than by walking maps. One
     * model device can appear in several GUI containers, and each of them outside the undo map
     * becomes its own Device entry. A null expand parameter yields no flags, giving the minimal
     * form of each device.
     */
    public static List<Device> mapDeviceList(String expandList) {
        List<Device> deviceList = new ArrayList<>();
        LOGGER.log(Level.FINE, "mapping device list having expandList: {0}", expandList);

        Project project = HiVisionModel.instance().getProject();
        // fetch all ip devices from the project
        final List<com.renvaza.ihivision.model.Device> devices = project.getDeviceList();

        for (com.renvaza.ihivision.model.Device d : devices) {
            final ModelContainer deviceRoot = d.getDevice();
            final List<GuiContainerImpl> guiDeviceRoots = deviceRoot.getGuiContainerList();

            for (GuiContainerImpl guiDevice : guiDeviceRoots) {
                // Containers inside the undo map's tree are left out, so only devices placed
                // outside it are listed.
                if (!project.getUndoMap().isObjectInTree(guiDevice)) {
                    deviceList.add(createDeviceFromGuiContainer(guiDevice, getExpandFlags(DeviceExpandParam.class, getExpandKeysFromParameter(expandList))));
                }
            }
        }
        return deviceList;
    }

    /**
     * Returns a fully expanded folder for the id, or null when the id is unknown or isFolder
     * rejects the container. When a parent exists it is always attached here in shallow form,
     * whatever the LINKS_PARENT_FOLDER flag says.
     */
    public static Folder mapFolder(final int id) {
        LOGGER.log(Level.FINE, "mapping folder with id {0}", id);

        Project project = HiVisionModel.instance().getProject();
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            GuiContainerImpl container = project.getGuiContainer(guiContainerId);
            if (isFolder(container)) {
                Folder folder = new Folder();
                folder = createFolderFromGuiContainer(folder, container, getExpandFlags(FolderExpandParam.class, getExpandKeysFromParameter(getExpandAllString(FolderExpandParam.class))));
                if(container.getParentGuiContainer()!=null){
                    Folder parentfolder = new Folder();
                    // An empty BitSet sized to FolderExpandParam means no flags. The parent
                    // therefore carries only id, link flag, link, label, status and any realistic
                    // image link, and the recursion stops at one level.
                    parentfolder = createFolderFromGuiContainer(parentfolder, container.getParentGuiContainer(), new BitSet(FolderExpandParam.values().length));
                    folder.setLinksParentFolder(parentfolder);
                }
                return folder;
            }
        }
        return null;
    }

    /**
     * Maps every folder-like container of the project with the same expand flags, in the order
     * getAllMaps returns them, followed by the root map.
     */
    public static List<Folder> mapFolderList(final String expandList) {
        LOGGER.log(Level.FINE, "mapping folder list having expandList: {0}", expandList);

        final List<Folder> folderList = new ArrayList<>();

        Project project = HiVisionModel.instance().getProject();
        List<GuiContainerImpl> containers = project.getAllMaps(true);
        // The root map is appended after the maps from getAllMaps(true) so the root folder is
        // mapped too.
        containers.add(project.getRootMap());

        // Flags are parsed once and shared by every folder in the loop.
        BitSet expandFlags = getExpandFlags(FolderExpandParam.class, getExpandKeysFromParameter(expandList));
        for (GuiContainerImpl container : containers) {
            if (isFolder(container)) {
                Folder folder = new Folder();
                // The fresh parent object is filled and attached only when LINKS_PARENT_FOLDER is
                // requested and a parent exists; otherwise it is discarded.
                Folder parentfolder = new Folder();
                folder = createFolderFromGuiContainer(folder, container, expandFlags);
                if (checkExpand(expandFlags, FolderExpandParam.LINKS_PARENT_FOLDER) && container.getParentGuiContainer() != null) {
                    parentfolder = createFolderFromGuiContainer(parentfolder, container.getParentGuiContainer(), new BitSet(FolderExpandParam.values().length));
                    folder.setLinksParentFolder(parentfolder);
                }
                folderList.add(folder);
            }
        }
        return folderList;
    }

    /**
     * Reads the root node's container id under the project's read lock, then lets mapFolder do the
     * mapping after the lock is released. Any exception during the lookup yields null, and the
     * finally block releases the lock on both paths.
     */
    public static Folder mapRootFolder() {
        LOGGER.log(Level.FINE, "mapping root folder");

        long guiContainerDbId = 0;
        Project project = HiVisionModel.instance().getProject();
        final Lock lock = project.getLock().readLock();
        lock.lock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(project.getRootNode());
            guiContainerDbId = gc.getGuiContainerId();
        } catch (Exception ex) {
            return null;
        } finally {
            lock.unlock();
        }
        // The long container id is narrowed to int because mapFolder takes an int id.
        return mapFolder((int) guiContainerDbId);
    }

    /**
     * Looks the event up by its internal key in EventManager; an unknown key gives null.
     */
    public static Event mapEvent(final int id) {
        LOGGER.log(Level.FINE, "mapping event with id {0}", id);

        com.renvaza.ihivision.model.corba.events.Event corbaEve = EventManager.instance().findEvent(id);
        if (corbaEve != null) {
            return createRestEventFromModelEvent(corbaEve);
        }
        return null;
    }

    /**
     * Maps every event that EventManager returns, in the same order; an empty store gives an empty
     * list.
     */
    public static List<Event> mapEventList() {
        LOGGER.log(Level.FINE, "mapping event list");

        final List<Event> events = new ArrayList<>();
        final List<com.renvaza.ihivision.model.corba.events.Event> modelEvents = EventManager.instance().getAllEventsList();
        for (com.renvaza.ihivision.model.corba.events.Event modelEve : modelEvents) {
            events.add(createRestEventFromModelEvent(modelEve));
        }
        return events;
    }

    /**
     * Translates the model's numeric status into a REST code: 1 is UNAVAILABLE, 2 OK, 3 WARNING
     * and 4 ERROR, while 0 or any other value is NONE. Used for status reasons; insertStatusValue
     * applies the same table directly to a Status.
     */
    private static StatusCode mapModelStatus(int modelStatus) {
        switch (modelStatus) {
            case 1:
                return StatusCode.UNAVAILABLE;

            case 2:
                return StatusCode.OK;

            case 3:
                return StatusCode.WARNING;

            case 4:
                return StatusCode.ERROR;

            case 0:
            default:
                return StatusCode.NONE;
        }
    }

    /**
     * Builds a container's Status from its numeric status and its list of status reasons. The NONE
     * preset is replaced by insertStatusValue, which sets a code for every input.
     */
    private static Status mapStatus(GuiContainerImpl container) {
        Status status = new Status();
        status.setStatusCode(StatusCode.NONE);
        int modelStatus = container.getStatus();
        insertStatusValue(status, modelStatus);
        status.setReasonList(mapReasonList(container));
        return status;
    }

    /**
     * Same table as mapModelStatus: a model status of 3 sets WARNING, while 7 or -1 sets NONE.
     */
    private static void insertStatusValue(Status status, int modelStatus) {
        switch (modelStatus) {
            case 1:
                status.setStatusCode(StatusCode.UNAVAILABLE);
                break;
            case 2:
                status.setStatusCode(StatusCode.OK);
                break;
            case 3:
                status.setStatusCode(StatusCode.WARNING);
                break;
            case 4:
                status.setStatusCode(StatusCode.ERROR);
                break;
            default:
                status.setStatusCode(StatusCode.NONE);
                break;
        }
    }

    /**
     * Copies a model event into its REST form, translating text fields into English. The category
     * string is picked by indexing the localized category array with the category's enum value, so
     * that array must hold an entry for each category value.
     */
    private static Event createRestEventFromModelEvent(com.renvaza.ihivision.model.corba.events.Event corbaEve) {
        Translator tl = Translator.instance();
        final String[] categories = EventList.getCategoryStrings(REST_LOCALE);
        Event event = new Event();
        event.setId(Integer.toString(corbaEve.internalKey));
        event.setAcknowledged(corbaEve.acknowledged);
        event.setCategory(categories[corbaEve.category.value()]);
        // User-activity events carry an empty component; all other events get the translated
        // component name.
        event.setComponent(Category.EC_USER_ACTIVITY == corbaEve.category ? "" : tl.getTranslation(corbaEve.componentname, REST_LOCALE));
        String dateText;
        synchronized (REST_DATE_FORMAT) {
            // The timestamp is handed to Date as milliseconds since the epoch.
            dateText = REST_DATE_FORMAT.format(new Date(corbaEve.timestamp));
        }
        event.setCreatedAt(dateText);
        // The link is built from the id set above, so setId must run first.
        event.setLink(getResourceLinkUrl(URL_REST_EVENTS, event.getId()));
        event.setSource(tl.getTranslation(corbaEve.source, REST_LOCALE));
        event.setMessage(tl.getTranslation(corbaEve.message, REST_LOCALE));
        event.setUser(corbaEve.userName);
        event.setSeverity(mapEventSeverity(corbaEve.severity));
        return event;
    }

    /**
     * Fills the given folder from a container, adding optional parts only for the flags that are
     * set. Child folders and the device and connection lists come from direct children only and
     * are mapped with empty flag sets, so a child folder never lists its own children. Id, link
     * flag, link, translated label, status and any realistic image link are always set.
     */
    private static Folder createFolderFromGuiContainer(Folder folder, GuiContainerImpl container, BitSet expandFlags) {
        List<GuiContainerImpl> children = container.getChildList();
        if (checkExpand(expandFlags, FolderExpandParam.LINKS_CHILD_FOLDER_LIST)) {
            for (GuiContainerImpl child : children) {
                if (isFolder(child)) {
                    Folder childfolder = new Folder();
                    childfolder = createFolderFromGuiContainer(childfolder, child, new BitSet(FolderExpandParam.values().length));
                    folder.getLinksChildFolderList().add(childfolder);
                }
            }
        }
        if (checkExpand(expandFlags, FolderExpandParam.PATH)) {
            folder.setPath(getPathForFolderGuiContainer(container));
        }
        // setId must come before setLink, which reads the id back from the folder.
        folder.setId(Long.toString(container.getGuiContainerId()));
        folder.setIsLink(container.isLink());
        folder.setLink(getResourceLinkUrl(URL_REST_FOLDERS, folder.getId()));
        folder.setLabel(Translator.instance().getTranslation(container.getDisplayLabel(), REST_LOCALE));
        folder.setStatus(mapStatus(container));
        if (checkExpand(expandFlags, FolderExpandParam.LINKS_DEVICE_LIST)) {
            // Only IP devices that are direct children of this container are listed, each in its
            // minimal form.
            folder.setLinksDeviceList(findChildDevicesForGuiContainer(container, new BitSet(DeviceExpandParam.values().length)));
        }
        if (checkExpand(expandFlags, FolderExpandParam.LINKS_CONNECTION_LIST)) {
            folder.setLinksConnectionList(findConnectionsForGuiContainer(container, new BitSet(ConnectionExpandParam.values().length)));
        }
        // No expand flag governs the realistic image link; the abstract image link below does
        // depend on one.
        if (container.getImage() != null && !container.getImage().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(container.getImage());
            folder.setRealisticImageLink(encodedUrl);
        }
        if (checkExpand(expandFlags, FolderExpandParam.ABSTRACT_IMAGE_LINK) && container.getSymbol() != null && !container.getSymbol().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(container.getSymbol());
            folder.setAbstractImageLink(encodedUrl);
        }
        if (checkExpand(expandFlags, FolderExpandParam.TOPOLOGY_MAP_LINK)) {
            folder.setTopologyMapLink(getResourceLinkUrl(URL_REST_TOPOLOGY, folder.getId()));
        }
        return folder;
    }

    /**
     * Maps a device with every DeviceExpandParam flag set, by building the flag string from all
     * enum constants and parsing it back.
     */
    private static Device createDeviceFromGuiContainer(GuiContainerImpl guiDevice) {
        return createDeviceFromGuiContainer(guiDevice, getExpandFlags(DeviceExpandParam.class, getExpandKeysFromParameter(getExpandAllString(DeviceExpandParam.class))));
    }

    /**
     * Fills a Device DTO from its GUI container. Identity, IP address, label, type, status, link
     * flag, link and any realistic image are always set; MAC address, abstract image, properties,
     * ports and components depend on expandFlags. fillComponentsForDevice always runs, so the four
     * component lists are always present, and they stay empty when their flags are off.
     */
    private static Device createDeviceFromGuiContainer(GuiContainerImpl guiDevice, BitSet expandFlags) {
        Device device = new Device();
        device.setId(Long.toString(guiDevice.getGuiContainerId()));
        device.setIpAddress(guiDevice.getIpAddr());
        device.setLabel(Translator.instance().getTranslation(guiDevice.getDisplayLabel(), REST_LOCALE));

        String chassis = "Unknown";
        // if chassis property is not available assume "Unknown" is the value of the same
        try {
            // Any exception while reading the Chassis property keeps Unknown, which is then
            // translated like a real chassis name.
            chassis = guiDevice.getModelContainer().getProperty("Chassis").getValueLabel();
        } catch (Exception e) {
        }
        device.setType(Translator.instance().getTranslation(chassis, REST_LOCALE));
        device.setStatus(mapStatus(guiDevice));
        if (checkExpand(expandFlags, DeviceExpandParam.MAC_ADDRESS)) {
            device.setMacAddress(guiDevice.getModelContainer().getPortParameter("Agent;Interface;MacAddress", true));
        }
        if (guiDevice.getImage() != null && !guiDevice.getImage().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(guiDevice.getImage());
            device.setRealisticImageLink(encodedUrl);
        }
        if (checkExpand(expandFlags, DeviceExpandParam.ABSTRACT_IMAGE_LINK) && guiDevice.getSymbol() != null && !guiDevice.getSymbol().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(guiDevice.getSymbol());
            device.setAbstractImageLink(encodedUrl);
        }
        device.setIsLink(guiDevice.isLink());

        // Uses the id set at the top of the method.
        device.setLink(getResourceLinkUrl(URL_REST_DEVICES, device.getId()));

        if (checkExpand(expandFlags, DeviceExpandParam.PROPERTY_LIST)) {
            device.setPropertyList(getPropertyListForGuiContainer(guiDevice));
        }
        // Runs whatever the flags are, so the module, relay, fan and power supply lists are always
        // assigned; the flags only decide whether entries are added.
        fillComponentsForDevice(device, guiDevice, expandFlags);

        if (checkExpand(expandFlags, DeviceExpandParam.PORT_LIST)) {
            // port mapping
            device.setPortList(getPortListForDeviceOrModule(guiDevice));
        }
        return device;
    }

    /**
     * Maps the IP devices among the container's direct children with the given flags; devices
     * nested deeper are not reached.
     */
    private static List<Device> findChildDevicesForGuiContainer(GuiContainerImpl container, BitSet expandFlags) {
        List<GuiContainerImpl> childList = container.getChildList();
        List<Device> devices = new ArrayList<>();
        for (GuiContainerImpl cont : childList) {
            if (cont.isIpDevice()) {
                devices.add(createDeviceFromGuiContainer(cont, expandFlags));
            }
        }
        return devices;
    }

    /**
     * Maps the connections among the container's direct children; folders and mapConnectionList
     * both find connections this way.
     */
    private static List<Connection> findConnectionsForGuiContainer(GuiContainerImpl container, BitSet expandFlags) {
        List<GuiContainerImpl> childList = container.getChildList();
        List<Connection> connections = new ArrayList<>();
        for (GuiContainerImpl cont : childList) {
            if (cont.isConnection()) {
                connections.add(createConnectionFromGuiContainer(cont, expandFlags));
            }
        }
        return connections;
    }

    /**
     * Treats a container as a folder when it is none of these: a property, part of an IP device, a
     * connection, an aggregation, a chassis, the project's undo map, or a drawing element. A
     * container without a project skips only the undo-map test.
     */
    private static boolean isFolder(GuiContainerImpl child) {
        Project project = child.getProject();
        boolean isUndoMap = project != null && project.getUndoMap() == child;
        return (!child.isProperty()
                && !child.isInIpDevice()
                && !child.isConnection()
                && !child.isAggregation()
                && !child.isChassis()
                && !isUndoMap
                && !child.getDrawingElement());
    }

    private static String getResourceLinkUrl(String urlType, final String id) {
        return getHttpUrl() + gethostName() + ":" + getHttpPort() + URL_SEPRATOR + urlType + URL_SEPRATOR + id;
    }

    /**
     * Turns backslashes into slashes, URL-encodes the path as UTF-8 and restores the encoded
     * slashes, so the path keeps its segments. For example, a model image a\b c.png becomes a/b
     * c.png and then a/b+c.png. The encoded form is cached against the raw name before the full
     * image URL is returned.
     */
    private static String getEncodedImageUrl(final String image) {
        String imageUrl = image.replace("\\", "/");
        try {
            imageUrl = URLEncoder.encode(imageUrl, "UTF-8").replace("%2F", "/");
        } catch (UnsupportedEncodingException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        // A later mapping of the same encoded path overwrites the entry with the latest raw name.
        synchronized (imagePathNameCache) {
            imagePathNameCache.put(imageUrl, image);
        }
        return getImageUrl(imageUrl);
    }

    /**
     * Reverse lookup for the image endpoint: given the encoded path that followed image/ in a
     * link, it returns the model's raw image name, or null if getEncodedImageUrl never produced
     * that path.
     */
    public static String getImagePathNameFromCache(final String path) {
        synchronized (imagePathNameCache) {
            return imagePathNameCache.get(path);
        }
    }

    /**
     * Same URL layout as getResourceLinkUrl, using the image segment followed by the already
     * encoded path.
     */
    private static String getImageUrl(final String image) {
        return getHttpUrl() + gethostName() + ":" + getHttpPort() + URL_SEPRATOR + URL_IMAGES + URL_SEPRATOR + image;
    }

    public static String getHttpPort() {
        return httpPort;
    }

    /**
     * Affects only links generated after the call; links that were already built keep the old
     * port.
     */
    public static void setHttpPort(String httpPort) {
        ResourceMapper.httpPort = httpPort;
    }

    public static boolean isIsHttps() {
        return isHttps;
    }

    /**
     * Switches the scheme of all links generated afterwards.
     */
    public static void setIsHttps(boolean isHttps) {
        ResourceMapper.isHttps = isHttps;
    }

    /**
     * Lists the property containers among the direct children, each with translated key, value and
     * label, its status and any image links. A null container or child list gives an empty list.
     */
    private static List<Property> getPropertyListForGuiContainer(GuiContainerImpl rootContainer) {
        List<Property> propertyList = new ArrayList<>();
        if (rootContainer != null && rootContainer.getChildList() != null) {
            for (GuiContainerImpl gc : rootContainer.getChildList()) {
                if (gc.isProperty()) {
                    Property prop = new Property();
                    // The key comes from the property type's label, while the label comes from the
                    // container's own display label.
                    prop.setKey(Translator.instance().getTranslation(gc.getModelContainer().getPropertyType().getLabel(), REST_LOCALE));
                    prop.setValue(Translator.instance().getTranslation(gc.getValueLabel(), REST_LOCALE));
                    prop.setLabel(Translator.instance().getTranslation(gc.getDisplayLabel(), REST_LOCALE));
                    prop.setStatus(mapStatus(gc));
                    if (gc.getImage() != null && !gc.getImage().isEmpty()) {
                        String encodedUrl = getEncodedImageUrl(gc.getImage());
                        prop.setRealisticImageLink(encodedUrl);
                    }
                    if (gc.getSymbol() != null && !gc.getSymbol().isEmpty()) {
                        String encodedUrl = getEncodedImageUrl(gc.getSymbol());
                        prop.setAbstractImageLink(encodedUrl);
                    }
                    propertyList.add(prop);
                }
            }
        }
        return propertyList;
    }

    /**
     * Collects the port containers among the direct children of a device or module, each with its
     * property list, because skipSubLevelDetails is false.
     */
    private static List<Port> getPortListForDeviceOrModule(GuiContainerImpl deviceRootGc) {
        List<Port> portList = new ArrayList<>();
        if (deviceRootGc != null && deviceRootGc.getChildList() != null) {
            for (GuiContainerImpl childGc : deviceRootGc.getChildList()) {
                if (childGc.isPort()) {
                    portList.add(createPortFromGuiContainer(childGc, false));
                }
            }
        }
        return portList;
    }

    /**
     * The ports of a connection come from its connection child list and are recognized by their
     * model container, so children without a model container are skipped.
     */
    private static List<Port> getPortListForConnection(GuiContainerImpl guiConnection) {
        List<Port> portList = new ArrayList<>();
        if (guiConnection != null && guiConnection.getConnectionChildList() != null) {
            for (GuiContainerImpl gc : guiConnection.getConnectionChildList()) {
                ModelContainer modelContainer = gc.getModelContainer();
                if (modelContainer != null && modelContainer.isPort()) {
                    portList.add(createPortFromGuiContainer(gc, false));
                }
            }
        }
        return portList;
    }

    /**
     * Severity value 0 maps to INFO, 1 to WARNING and 2 to ERROR; any other value maps to ANY.
     */
    private static Event.Severity mapEventSeverity(Severity severity) {
        switch (severity.value()) {
            case 0:
                return Event.Severity.INFO;
            case 1:
                return Event.Severity.WARNING;
            case 2:
                return Event.Severity.ERROR;
            default:
                return Event.Severity.ANY;
        }
    }

    private static String getHttpUrl() {
        if (isHttps) {
            return URL_HTTPS;
        } else {
            return URL_HTTP;
        }
    }

    /**
     * Converts each status reason of the container into a REST reason with a mapped code and a
     * translated message; a null container or reason list gives an empty list.
     */
    private static List<Status.Reason> mapReasonList(GuiContainerImpl container) {
        List<Status.Reason> reasonList = new ArrayList<Status.Reason>();
        if (container != null) {
            Translator tl = Translator.instance();
            List<StatusCalculator.StatusReasonEntry> modelReasonList = container.getStatusReasonList();
            if (modelReasonList != null) {
                for (StatusCalculator.StatusReasonEntry reasonEntry : modelReasonList) {
                    com.renvaza.ihivision.service.http.services.rest.shared.generated.Status.Reason reason = new Status.Reason();
                    reason.setStatusCode(mapModelStatus(reasonEntry.status));
                    reason.setMessage(tl.getTranslation(reasonEntry.reason, REST_LOCALE));
                    reasonList.add(reason);
                }
            }
        }
        return reasonList;
    }

    /**
     * Compares case-insensitively with the enum's text form, so up and UP both map to UP; any
     * other text maps to UNKNOWN.
     */
    private static Port.LinkStatus mapLinkStatus(String linkStatus) {
        if (linkStatus.equalsIgnoreCase(Port.LinkStatus.DOWN.toString())) {
            return Port.LinkStatus.DOWN;
        } else if (linkStatus.equalsIgnoreCase(Port.LinkStatus.UP.toString())) {
            return Port.LinkStatus.UP;
        } else {
            return Port.LinkStatus.UNKNOWN;
        }
    }

    /**
     * Sorts the device's component children into module, fan, power supply and relay lists by
     * their property type name, each filtered by its own expand flag. Modules also carry their
     * port lists, while the other kinds carry only properties. Every list is assigned to the
     * device, even when empty.
     */
    private static void fillComponentsForDevice(Device device, GuiContainerImpl deviceGc, BitSet expandFlags) {
        ModelContainer deviceMc = deviceGc.getModelContainer();
        List<Device.Module> moduleList = new ArrayList<>();
        List<Device.Fan> fanList = new ArrayList<>();
        List<Device.Relay> relayList = new ArrayList<>();
        List<Device.PowerSupply> supplyList = new ArrayList<>();
        if (deviceMc != null) {
            // the components are taken from the gui container's child list
            if (deviceMc.getChildrenList() != null) {
                for (GuiContainerImpl gc : deviceGc.getChildList()) {
                    ModelContainer mc = gc.getModelContainer();
                    if (isValidComponent(mc)) {
                        // isValidComponent has already confirmed that the type name is one of the
                        // four constant names, so valueOf cannot throw IllegalArgumentException
                        // here.
                        switch (ComponentTypes.valueOf(mc.getPropertyTypeName())) {
                            case Module:
                                if (checkExpand(expandFlags, DeviceExpandParam.MODULE_LIST)) {
                                    Device.Module module = new Device.Module();
                                    // The component id is the model instance string, not the GUI
                                    // container id used for devices and folders.
                                    module.setId(mc.getInstance());
                                    module.setLabel(Translator.instance().getTranslation(gc.getDisplayLabel(), REST_LOCALE));
                                    module.setPropertyList(getPropertyListForGuiContainer(gc));
                                    module.setPortList(getPortListForDeviceOrModule(gc));
                                    moduleList.add(module);
                                }
                                break;
                            case Fan:
                                if (checkExpand(expandFlags, DeviceExpandParam.FAN_LIST)) {
                                    Device.Fan fan = new Device.Fan();
                                    fan.setId(mc.getInstance());
                                    fan.setLabel(Translator.instance().getTranslation(gc.getDisplayLabel(), REST_LOCALE));
                                    fan.setPropertyList(getPropertyListForGuiContainer(gc));
                                    fanList.add(fan);
                                }
                                break;

                            case Powersupply:
                                if (checkExpand(expandFlags, DeviceExpandParam.POWER_SUPPLY_LIST)) {
                                    Device.PowerSupply supply = new Device.PowerSupply();
                                    supply.setId(mc.getInstance());
                                    supply.setLabel(Translator.instance().getTranslation(gc.getDisplayLabel(), REST_LOCALE));
                                    supply.setPropertyList(getPropertyListForGuiContainer(gc));
                                    supplyList.add(supply);
                                }
                                break;

                            case Relay:
                                if (checkExpand(expandFlags, DeviceExpandParam.RELAY_LIST)) {
                                    Device.Relay relasy = new Device.Relay();
                                    relasy.setId(mc.getInstance());
                                    relasy.setLabel(Translator.instance().getTranslation(gc.getDisplayLabel(), REST_LOCALE));
                                    relasy.setPropertyList(getPropertyListForGuiContainer(gc));
                                    relayList.add(relasy);
                                }
                                break;
                        }
                    }
                }
            }
        }
        device.setModuleList(moduleList);
        device.setRelayList(relayList);
        device.setFanList(fanList);
        device.setPowerSupplyList(supplyList);
    }

    /**
     * Accepts exactly the four ComponentTypes names, compared case-sensitively against the model's
     * property type name.
     */
    private static boolean isValidComponent(ModelContainer mc) {
        return (ComponentTypes.Fan.toString().equals(mc.getPropertyTypeName())
                || ComponentTypes.Module.toString().equals(mc.getPropertyTypeName())
                || ComponentTypes.Powersupply.toString().equals(mc.getPropertyTypeName())
                || ComponentTypes.Relay.toString().equals(mc.getPropertyTypeName()));
    }

    /**
     * Maps a port together with its property list.
     */
    private static Port createPortFromGuiContainer(GuiContainerImpl gc) {
        return createPortFromGuiContainer(gc, false);
    }

    /**
     * Builds a Port from its container. Id and port number are both the model instance string, the
     * link status comes from the PortLink parameter, and the property list is skipped when
     * skipSubLevelDetails is true. The NONE status set first is replaced at the end by the
     * container's mapped status.
     */
    private static Port createPortFromGuiContainer(GuiContainerImpl portGc, boolean skipSubLevelDetails) {
        Port port = new Port();
        final ModelContainer portMc = portGc.getModelContainer();
        final String portNumber = portMc.getInstance();
        final String linkStatus = portMc.getPortParameter("PortLink", false);
        final Status status = new Status();
        status.setStatusCode(StatusCode.NONE);
        port.setId(portNumber);
        port.setLabel(Translator.instance().getTranslation(portGc.getDisplayLabel(), REST_LOCALE));
        port.setPortNumber(portNumber);
        if (portGc.getImage() != null && !portGc.getImage().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(portGc.getImage());
            port.setRealisticImageLink(encodedUrl);
        }
        if (portGc.getSymbol() != null && !portGc.getSymbol().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(portGc.getSymbol());
            port.setAbstractImageLink(encodedUrl);
        }
        port.setStatus(status);
        port.setLinkStatus(mapLinkStatus(linkStatus));
        if (!skipSubLevelDetails) {
            port.setPropertyList(getPropertyListForGuiContainer(portGc));
        }
        port.setStatus(mapStatus(portGc));
        return port;
    }

    /**
     * The constant names double as the model's property type names and are matched by
     * isValidComponent and valueOf, so renaming a constant changes which components are
     * recognized.
     */
    public enum ComponentTypes {

        Module,
        Relay,
        Powersupply,
        Fan
    }

    /**
     * Sets the signal property of both ports of the connection to "Triggered".
     *
     * @param connection connection to update
     * @return true if the signal property of both ports was set
     */
    public static boolean updateConnection(Connection connection) {
        LOGGER.log(Level.FINE, "mapping connection with id {0}", connection.getId());

        Project project = HiVisionModel.instance().getProject();
        // Long.valueOf throws NumberFormatException for a non-numeric id.
        long id = Long.valueOf(connection.getId());
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            GuiContainerImpl container = HiVisionModel.instance().getProject().getGuiContainer(guiContainerId);
            if (container != null) {
                // The first two entries of the connection child list are taken as the connection's
                // two ends.
                List<GuiContainerImpl> ports = container.getConnectionChildList();
                GuiContainerImpl port = ports.get(0);
                // Both ports are updated before the results are combined, so the second port is
                // triggered even when the first one fails; the result is true only if both
                // succeed.
                boolean updatePortSignal1 = updatePortSignalProperty(project, port);
                port = ports.get(1);
                boolean updatePortSignal2 = updatePortSignalProperty(project, port);
                if (updatePortSignal1 && updatePortSignal2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows the port to its linked container, then searches the owning device's Port properties
     * for the same instance. It sets that port's Signal to Triggered, both as the model's user
     * value and through the project. Returns true at the first matching port that has a Signal
     * property, false otherwise.
     */
    private static boolean updatePortSignalProperty(Project project, GuiContainerImpl port) {
        port = port.getLinkedGuiContainerImpl();
        ModelContainer mc = port.getModelContainer();
        if (mc != null) {
            String portInstance = mc.getInstance();
            ModelContainer deviceRootMc = mc.getRootContainer();
            if (deviceRootMc != null) {
                for (ModelContainer mcPort : deviceRootMc.getPropertyList("Port")) {
                    if (mcPort != null && mcPort.getInstance().equals(portInstance)) {
                        ModelContainer signal = mcPort.getProperty("Signal");
                        if (signal != null) {
                            signal.setUserValue("Triggered");
                            setSignalProperty(signal, project, "Triggered");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies signal and location values from a Device DTO to the project in three passes: module
     * ports, device ports, then device properties. Property keys are compared against the literal,
     * untranslated strings Signaling and Location Coordinates. Returns true once the device's root
     * model container is found, whether or not any value matched.
     */
    public static boolean updateDevice(Device device) {
        LOGGER.log(Level.FINE, "mapping device with id {0}", device.getId());

        Project project = HiVisionModel.instance().getProject();
        long id = Long.valueOf(device.getId());
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            GuiContainerImpl container = HiVisionModel.instance().getProject().getGuiContainer(guiContainerId);
            if (container != null) {
                ModelContainer deviceRootMc = container.getModelContainer().getRootContainer();
                if (deviceRootMc != null) {

                    // In the port passes, the first Signaling value equal to Triggered is pushed
                    // to the project and ends the method with true, so no later port, module or
                    // property is processed. Other values are stored only as the model's user
                    // value.
                    for (Device.Module module : device.getModuleList()) {
                        for (Port port : module.getPortList()) {
                            String portInstance = port.getId();
                            for (ModelContainer mcPort : deviceRootMc.getPropertyList("Port")) {
                                if (mcPort != null && mcPort.getInstance().equals(portInstance)) {
                                    for (Property p : port.getPropertyList()) {
                                        if (p.getKey().equals("Signaling")) {
                                            ModelContainer signal = mcPort.getProperty("Signal");
                                            if (signal != null) {
                                                String value = p.getValue();
                                                signal.setUserValue(value);
                                                if ("Triggered".equals(value)) {
                                                    setSignalProperty(signal, project, value);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for (Port port : device.getPortList()) {
                        String portInstance = port.getId();
                        for (ModelContainer mcPort : deviceRootMc.getPropertyList("Port")) {
                            if (mcPort != null && mcPort.getInstance().equals(portInstance)) {
                                for (Property p : port.getPropertyList()) {
                                    if (p.getKey().equals("Signaling")) {
                                        ModelContainer signal = mcPort.getProperty("Signal");
                                        if (signal != null) {
                                            String value = p.getValue();
                                            signal.setUserValue(value);
                                            if ("Triggered".equals(value)) {
                                                setSignalProperty(signal, project, value);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Location Coordinates is written to GPSCoordinates; Signaling is written to
                    // Signal and pushed to the project only when it is Triggered; other keys are
                    // ignored.
                    for (Property p : device.getPropertyList()) {
                        switch (p.getKey()) {
                            case "Location Coordinates":
                                ModelContainer locationCordinates = deviceRootMc.getProperty("GPSCoordinates");
                                if (locationCordinates != null) {
                                    locationCordinates.setUserValue(p.getValue());
                                }
                                break;
                            case "Signaling":
                                ModelContainer signal = deviceRootMc.getProperty("Signal");
                                if (signal != null) {
                                    String value = p.getValue();
                                    signal.setUserValue(value);
                                    if ("Triggered".equals(value)) {
                                        setSignalProperty(signal, project, value);
                                    }
                                }
                                break;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first GUI container of the signal's parent model container that has a Signal
     * child, resolves its id through the root map and writes the value through the project. It
     * then reloads the signal model container so the model reflects the write.
     */
    private static void setSignalProperty(ModelContainer signal, Project project, String value) {
        List<GuiContainerImpl> list = signal.getParentModelContainer().getGuiContainerList();
        GuiContainerImpl gci = null;

        for (GuiContainerImpl impl : list) {
            gci = impl.findProperty("Signal");
            if (gci != null) {
                break;
            }
        }

        int id_signal = (int) gci.getGuiContainerId();
        if (id_signal != -1) {
            int guiContainerIdSignal = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id_signal);
            if (guiContainerIdSignal != -1) {
                project.setValue(guiContainerIdSignal, value);
                project.reloadValue(signal, true);
            }
        }
    }

    /**
     * Function to map the domain structure
     *
     * @return root domain element
     */
    public static List<DomainEntry> mapDomain() {
        // Upper bound handed to resolveObjectUntilSuccess while waiting for the domains servant.
        int RESOLVE_OBJ_TIMEOUT = 30000;
        // List holding the root DomainEntry object.
        List<DomainEntry> domain = new ArrayList<>();

        try {
            // Get the object from the server
            // A runnable for testing if the resolved object is available
            ArgumentRunnable<org.omg.CORBA.Object> testCode = new ArgumentRunnable<org.omg.CORBA.Object>() {
                @Override
                public void run(org.omg.CORBA.Object corbaObject) {
                    RemoteDomains rd = RemoteDomainsHelper.narrow(corbaObject);
                    rd.test();
                }
            };

            domains = RemoteDomainsHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(), RemoteDomainsImpl.COSNAME_DOMAINS, testCode, RESOLVE_OBJ_TIMEOUT));
            // A null result means the servant could not be resolved, so the empty list is returned
            // without a root.
            if (null == domains) {
                LOGGER.log(Level.SEVERE, "Could not resolve servant {0}", RemoteDomainsImpl.COSNAME_DOMAINS);
                return domain;
            }

            // see if there are any domains.
            final SubdomainInfoCorba[] subdomains = domains.getSubdomains();
            // Without subdomains there is no domain tree at all: the empty list is returned, not a
            // root holding only the local project.
            if (subdomains.length == 0) {
                return domain;
            }
            // construct the root domain object with respectve data.
            DomainEntry root = new DomainEntry();
            List<DomainEntry> children = new ArrayList<>();

            //make the project (subdomian) object as children for the root
            DomainEntry prj = new DomainEntry();
            // The local project is always the first child, with id 1; the root itself gets id 0
            // below.
            prj.setId(String.valueOf(1));
            Project projectRef = HiVisionModel.instance().getProject();
            GuiContainerImpl projectGc = projectRef.getRootMap();
            // mapStatus fills the reason list from the root map, but setDomainStatusReason then
            // replaces it with one reason built from the project's own status reason text.
            Status prjStatus = mapStatus(projectGc);
            String statusReason = projectRef.getStatusReason();
            setDomainStatusReason(prjStatus, statusReason);
            prj.setStatus(prjStatus);
            prj.setLabel(projectGc.getLabel());
            prj.setStatusChanged(projectGc.isStatusChanged());
            children.add(prj);

            // iterate through the domain obtained from the server and add them as children.
            for (com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba subdomain : subdomains) {
                DomainEntry entry = new DomainEntry();
                entry.setId(String.valueOf(subdomain.id));
                entry.setIpAddress(subdomain.address);
                entry.setLabel(subdomain.userLabel);
                Status status = new Status();
                status.setStatusCode(StatusCode.NONE);
                insertStatusValue(status, subdomain.status);

                //set the status reason only if status is warning or more severe error
                if (subdomain.status >= 3) {
                    setDomainStatusReason(status, subdomain.statusReason);
                }
                entry.setStatus(status);
                entry.setStatusChanged(subdomain.subdmainProjectStatusChanged);
                children.add(entry);
            }

            // The root's status, change flag and reason come from the remote domains object as a
            // whole, not from combining the children.
            int overallStatus = domains.getDomainsStatus();
            boolean statusChage = domains.getDomainsStatusChange();
            String reason = domains.getDomainsStatusReason();

            Status status = new Status();
            status.setStatusCode(StatusCode.NONE);
            insertStatusValue(status, overallStatus);
            setDomainStatusReason(status, reason);

            root.setStatus(status);
            root.setId(String.valueOf(0));
            // The root label is the user's configured name for the domains root.
            root.setLabel(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME));
            root.setStatusChanged(statusChage);
            root.setChildrenList(children);
            domain.add(root);
        } catch (InterruptedException | OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        return domain;
    }

    /**
     * Replaces the status's reason list with a single reason whose code is the status's current
     * code and whose message is the translated text. The code must therefore be set first, as each
     * caller does through insertStatusValue or mapStatus.
     */
    private static void setDomainStatusReason(Status status, String statusReason) {
        //set the status reason
        StatusCode code = status.getStatusCode();
        List<Status.Reason> rList = new ArrayList<>();
        Status.Reason reason = new Status.Reason();
        reason.setStatusCode(code);

        Translator tl = Translator.instance();
        reason.setMessage(tl.getTranslation(statusReason, REST_LOCALE));
        rList.add(reason);
        status.setReasonList(rList);
    }

    /**
     * Collects the connections that are direct children of each map from getAllMaps(true); unlike
     * mapFolderList, this method does not append the root map.
     */
    public static List<Connection> mapConnectionList(String expandList) {
        LOGGER.log(Level.FINE, "mapping connection list having expandList: {0}", expandList);

        Project project = HiVisionModel.instance().getProject();
        List<GuiContainerImpl> containers = project.getAllMaps(true);

        List<Connection> connectionList = new ArrayList<>();
        for (GuiContainerImpl guiContainer : containers) {
            connectionList.addAll(findConnectionsForGuiContainer(guiContainer, getExpandFlags(ConnectionExpandParam.class, getExpandKeysFromParameter(expandList))));
        }
        return connectionList;
    }

    /**
     * Returns a fully expanded connection for the id, or null if the id is unknown or names
     * something other than a connection.
     */
    public static Connection mapConnection(final int id) {
        LOGGER.log(Level.FINE, "mapping connection with id {0}", id);

        Project project = HiVisionModel.instance().getProject();
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            GuiContainerImpl container = HiVisionModel.instance().getProject().getGuiContainer(guiContainerId);
            if (container.isConnection()) {
                return createConnectionFromGuiContainer(container, getExpandFlags(ConnectionExpandParam.class, getExpandKeysFromParameter(getExpandAllString(ConnectionExpandParam.class))));
            }
        }
        return null;
    }

    /**
     * Fills a Connection from its GUI container. Id, translated label, status, link and any
     * realistic image are always set; the abstract image and port list depend on flags, and the
     * remaining fields come from setConnectionParameters. isLink is always false for connections.
     */
    private static Connection createConnectionFromGuiContainer(GuiContainerImpl guiConnection, BitSet expandFlags) {
        Connection connection = new Connection();
        connection.setId(Long.toString(guiConnection.getGuiContainerId()));
        connection.setLabel(Translator.instance().getTranslation(guiConnection.getDisplayLabel(), REST_LOCALE));
        connection.setStatus(mapStatus(guiConnection));

        if (guiConnection.getImage() != null && !guiConnection.getImage().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(guiConnection.getImage());
            connection.setRealisticImageLink(encodedUrl);
        }
        if (checkExpand(expandFlags, ConnectionExpandParam.ABSTRACT_IMAGE_LINK) && guiConnection.getSymbol() != null && !guiConnection.getSymbol().isEmpty()) {
            String encodedUrl = getEncodedImageUrl(guiConnection.getSymbol());
            connection.setAbstractImageLink(encodedUrl);
        }
        connection.setIsLink(false);

        connection.setLink(getResourceLinkUrl(URL_REST_CONNECTIONS, connection.getId()));

        if (checkExpand(expandFlags, ConnectionExpandParam.PORT_LIST)) {
            connection.setPortList(getPortListForConnection(guiConnection));
        }

        // setting connection parameters
        setConnectionParameters(connection, guiConnection, expandFlags);

        return connection;
    }

    /**
     * Resolves the connection again through the root map, fetches its ConnectionListInfo and
     * copies the fields the flags select. Devices A and B and the state are always set. When the
     * id cannot be resolved, nothing beyond the basic fields is filled.
     */
    private static void setConnectionParameters(Connection connection, GuiContainerImpl guiConnection, BitSet expandFlags) {
        LOGGER.log(Level.FINE, "mapping connection with id {0}", guiConnection.getGuiContainerId());

        Project project = HiVisionModel.instance().getProject();
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), guiConnection.getGuiContainerId());
        if (guiContainerId != -1) {
            GuiContainerImpl container = HiVisionModel.instance().getProject().getGuiContainer(guiContainerId);
            ConnectionListInfo connectionInfo = RemoteProjectUtils.getConnectionListInfo(project, guiContainerId);
            connection.setDeviceA(connectionInfo.device1);
            connection.setDeviceB(connectionInfo.device2);
            // LINK_CHANGED and CONFIG_CHECK both report the same configMismatch field.
            if (checkExpand(expandFlags, ConnectionExpandParam.LINK_CHANGED)) {
                connection.setLinkChanged(connectionInfo.configMismatch);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.LOAD_AB)) {
                // A NaN load is sent as an empty string; any other value is printed with
                // String.valueOf, so 12.5 stays 12.5.
                if (Double.isNaN(connectionInfo.load1to2)) {
                    connection.setLoadAB("");
                } else {
                    connection.setLoadAB(String.valueOf(connectionInfo.load1to2));
                }
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.LOAD_BA)) {
                if (Double.isNaN(connectionInfo.load2to1)) {
                    connection.setLoadBA("");
                } else {
                    connection.setLoadBA(String.valueOf(connectionInfo.load2to1));
                }
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.MEDIA_TYPE)) {
                connection.setMediaType(mapConnectionMediaType(connectionInfo.connMediumType));
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.MTBF)) {
                connection.setMtbf(String.valueOf(connectionInfo.mtbf));
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.MTTR)) {
                connection.setMttr(String.valueOf(connectionInfo.mttr));
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.PVID_PORT_A)) {
                // getPVIDString turns a negative PVID into a dash.
                connection.setPvidPortA(getPVIDString(connectionInfo.pvidPortA));
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.PVID_PORT_B)) {
                connection.setPvidPortB(getPVIDString(connectionInfo.pvidPortB));
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.VLAN_CHECK)) {
                connection.setVlanCheck(mapConnectionVlanCheck(connectionInfo.vlanCheck));
            }
            connection.setState(mapConnectionState(connectionInfo.connectionState));
            if (checkExpand(expandFlags, ConnectionExpandParam.EGRESS_VLANS_A)) {
                connection.setEgressVLANsA(connectionInfo.egressVLANsA);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.EGRESS_VLANS_B)) {
                connection.setEgressVLANsB(connectionInfo.egressVLANsB);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.CONFIG_CHECK)) {
                connection.setConfigCheck(connectionInfo.configMismatch);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.PORT_A)) {
                connection.setPortA(connectionInfo.portInstance1);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.PORT_B)) {
                connection.setPortB(connectionInfo.portInstance2);
            }
            if (checkExpand(expandFlags, ConnectionExpandParam.SPEED)) {
                connection.setSpeed(Translator.instance().getTranslation(connectionInfo.connectionParams, REST_LOCALE));
            }

            // 'Signaling' of connection:
            // Signaling is listed only if both ports have a signal property.
            // Its value is the common value of both ports, or "Unknown" if they differ.

            String signalValue1 = "Unknown";
            String signalValue2 = "Unknown";
            // Example: if both ports report Triggered the value is Triggered, while Triggered and
            // any other value give Unknown. If either port lacks a Signal property, no property
            // list is set. The check runs only when exactly two children exist, pairing child 0
            // with portInstance1 and child 1 with portInstance2.
            if (checkExpand(expandFlags, ConnectionExpandParam.PROPERTY_LIST)) {
                boolean signalPropertyPort1 = false;
                boolean signalPropertyPort2 = false;
                if (container != null) {
                    List<GuiContainerImpl> ports = container.getConnectionChildList();
                    if (ports.size() == 2) {
                        GuiContainerImpl port = ports.get(0);
                        if (port != null) {
                            signalPropertyPort1 = isPortSignalEnable(port, connectionInfo.portInstance1);
                            signalValue1 = getPortSignalValue(port, connectionInfo.portInstance1);
                        }
                        port = ports.get(1);
                        if (port != null) {
                            signalPropertyPort2 = isPortSignalEnable(port, connectionInfo.portInstance2);
                            signalValue2 = getPortSignalValue(port, connectionInfo.portInstance2);
                        }
                    }
                }
                if (signalPropertyPort1 && signalPropertyPort2) {
                    String value = (signalValue1.equals(signalValue2)) ? signalValue1 : "Unknown";
                    List<Property> propertyList = new ArrayList<>();
                    Property prop = new Property();
                    prop.setKey(Translator.instance().getTranslation("Signaling", REST_LOCALE));
                    prop.setValue(Translator.instance().getTranslation(value, REST_LOCALE));
                    prop.setLabel(Translator.instance().getTranslation("Signaling", REST_LOCALE));
                    propertyList.add(prop);
                    connection.setPropertyList(propertyList);
                }
            }
        }
    }

    /**
     * Follows the link to the real port container and reports whether the owning device has a Port
     * property with this instance that carries a Signal property.
     */
    private static boolean isPortSignalEnable(GuiContainerImpl port, String portInstance) {
        port = port.getLinkedGuiContainerImpl();
        ModelContainer mc = port.getModelContainer();
        if (mc != null) {
            ModelContainer deviceRootMc = mc.getRootContainer();
            if (deviceRootMc != null) {
                for (ModelContainer mcPort : deviceRootMc.getPropertyList("Port")) {
                    if (mcPort != null && mcPort.getInstance().equals(portInstance)) {
                        ModelContainer signal = mcPort.getProperty("Signal");
                        if (signal != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as isPortSignalEnable, but returns the Signal's value label, or Unknown when no
     * such port or signal exists.
     */
    private static String getPortSignalValue(GuiContainerImpl port, String portInstance) {
        port = port.getLinkedGuiContainerImpl();
        ModelContainer mc = port.getModelContainer();
        if (mc != null) {
            ModelContainer deviceRootMc = mc.getRootContainer();
            if (deviceRootMc != null) {
                for (ModelContainer mcPort : deviceRootMc.getPropertyList("Port")) {
                    if (mcPort != null && mcPort.getInstance().equals(portInstance)) {
                        ModelContainer signal = mcPort.getProperty("Signal");
                        if (signal != null) {
                            return signal.getValueLabel();
                        }
                    }
                }
            }
        }
        return "Unknown";
    }

    /**
     * Medium value 0 is copper, 1 fiber and 2 wireless; anything else is unknown.
     */
    private static Connection.MediaType mapConnectionMediaType(MediumType connMediumType) {
        switch (connMediumType.value()) {
            case 0:
                return Connection.MediaType.COPPER;
            case 1:
                return Connection.MediaType.FIBER;
            case 2:
                return Connection.MediaType.WIRELESS;
            default:
                return Connection.MediaType.UNKNOWN;
        }
    }

    /**
     * Only values 0 and 2 have their own code; 1 and any other value map to VC_UNKNOWN.
     */
    private static Connection.VlanCheck mapConnectionVlanCheck(VLANCheck vlanCheck) {
        switch (vlanCheck.value()) {
            case 0:
                return Connection.VlanCheck.VC_OK;
            case 2:
                return Connection.VlanCheck.VC_ERROR;
            default:
                return Connection.VlanCheck.VC_UNKNOWN;
        }
    }

    /**
     * Values 0, 2, 3 and 4 map to INVALID, ACTIVE, STANDBY and INACTIVE; 1 and any other value map
     * to UNAVAILABLE.
     */
    private static Connection.State mapConnectionState(ConnectionState connectionState) {
        switch (connectionState.value()) {
            case 0:
                return Connection.State.INVALID;
            case 2:
                return Connection.State.ACTIVE;
            case 3:
                return Connection.State.STANDBY;
            case 4:
                return Connection.State.INACTIVE;
            default:
                return Connection.State.UNAVAILABLE;
        }
    }

    /**
     * Returns the rendered topology image bytes from TopologyExporter for the container with this
     * id, or null when the id is unknown; the method does not check that the id names a folder.
     */
    public static byte[] mapTopology(int id) {
        LOGGER.log(Level.FINE, "mapping topology with id {0}", id);
        Project project = HiVisionModel.instance().getProject();
        int guiContainerId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), id);
        if (guiContainerId != -1) {
            TopologyExporter te = new TopologyExporter();
            return te.getTopologyDisplayImageForFolder(guiContainerId);
        }
        return null;
    }

    /**
     * Negative values such as -1 become a dash; 0 and above are printed as numbers, so 5 becomes
     * 5.
     */
    private static String getPVIDString(int pvid) {
        if (pvid > -1) {
            return Integer.toString(pvid);
        } else {
            return "-";
        }
    }

    /**
     * Tests the bit at the constant's ordinal. BitSet.get returns false for any bit that was never
     * set, including bits beyond the set's size.
     */
    private static <T extends Enum<T>> boolean checkExpand(BitSet bs, Enum<T> enumObj) {
        try {
            return bs.get(enumObj.ordinal());
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Sets bit i for each constant whose toString() is among the keys, so bit order follows enum
     * declaration order. Keys must match exactly: a key with a leading space matches nothing, and
     * unknown keys are ignored. A non-enum class gives null, and null arguments throw
     * IllegalArgumentException.
     */
    private static BitSet getExpandFlags(Class enumClass, final List<String> expandKeys) {
        if (enumClass == null || expandKeys == null) {
            throw new IllegalArgumentException("arguments cannot be null");
        }
        BitSet result = null;
        if (enumClass.isEnum()) {
            Object[] enumVals = enumClass.getEnumConstants();
            result = new BitSet(enumVals.length);
            if (expandKeys.isEmpty()) {
                return result;
            }
            for (int i = 0; i < enumVals.length; i++) {
                if (expandKeys.contains(enumVals[i].toString())) {
                    result.set(i);
                }
            }
        }
        return result;
    }

    /**
     * Splits on commas without trimming, and null gives an empty list. String.split drops trailing
     * empty strings, so the trailing comma from getExpandAllString adds no empty key. The returned
     * list is fixed-size.
     */
    private static List<String> getExpandKeysFromParameter(final String expandParameter) {
        if (expandParameter == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(expandParameter.split(","));
    }

    /**
     * Puts a comma after each constant's toString(), giving A,B,C, for three constants, which
     * getExpandKeysFromParameter parses back into all keys; a non-enum class gives an empty
     * string.
     */
    private static String getExpandAllString(Class enumClass) {
        StringBuilder sb = new StringBuilder();
        if (enumClass.isEnum()) {
            for (Object val : enumClass.getEnumConstants()) {
                sb.append(val.toString()).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Builds an absolute path of translated display labels from the topmost ancestor down to this
     * folder, so labels Root, Site and Hall give /Root/Site/Hall. Uses the one-argument
     * translation rather than REST_LOCALE.
     */
    private static String getPathForFolderGuiContainer(GuiContainerImpl folderGc) {
        List<String> pathComponents = new ArrayList<>();
        GuiContainerImpl pathLevel = folderGc;
        pathComponents.add(Translator.instance().getTranslation(folderGc.getDisplayLabel()));
        while (pathLevel.getParentGuiContainer() != null) {
            pathLevel = pathLevel.getParentGuiContainer();
            pathComponents.add(Translator.instance().getTranslation(pathLevel.getDisplayLabel()));
        }
        // Labels were collected from the folder upward, so the list is read backwards to put the
        // topmost ancestor first.
        ListIterator li = pathComponents.listIterator(pathComponents.size());
        StringBuilder path = new StringBuilder();
        while (li.hasPrevious()) {
            path.append("/").append(li.previous());
        }
        return path.toString();
    }
}
