/*
 * Serves the current network project over CORBA to an HTTP-facing service. The inner servant
 * answers each request by reading the singleton project, the event manager and user preferences at
 * call time, and turns what it finds into IDL structures. The outer client gives that one servant
 * to its base class, narrows the CORBA references to the web-service and data-handler stubs, and
 * names the service through its tokens and COS name. A HiDiscovery scan request is handed to the
 * runnable given at construction.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.http.HttpServiceImpl;
import com.renvaza.ihivision.service.http.corba.httpservice.Category;
import com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.EventInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.HttpService;
import com.renvaza.ihivision.service.http.corba.httpservice.HttpServiceHelper;
import com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerHelper;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerPOA;
import com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction;
import com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.Severity;
import com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3Credentials;
import com.renvaza.ihivision.service.http.corba.httpservice.Topology;
import com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink;
import com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class HttpServiceClient extends IndHiVisionServiceClient<HttpService> {

	/**
	 * Each operation fetches HiVisionModel.instance().getProject() afresh, so every answer
	 * reflects the project as it stands at the moment of the request.
	 */
	class ModelDataHandlerImpl extends ModelDataHandlerPOA {
		
		private DeviceInfo getDeviceInfo(GuiContainerImpl deviceGc, Device device) {
			@SuppressWarnings("unchecked")
			Vector<DeviceCredentials> credentialsList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
					DeviceCredentials.class);
			
			ModelContainer mc = deviceGc.getModelContainer();
			String product = mc.getPortParameter("Product", true);
			String chassis = mc.getPortParameter("Chassis", true);
			String sysName = mc.getPortParameter("SystemName", true);
			String sysLocation = mc.getPortParameter("SystemLocation", true);
			String sysContact = mc.getPortParameter("SystemContact", true);
			String swVersion = mc.getPortParameter("Agent;FirmwareVersion", true);
			String chassisName = mc.getPortParameter("ChassisName", true);
			String serialNumber = mc.getPortParameter("ChassisSerialNumber", true);
			
			String managementIp = device.getIpAddr();
			
			SnmpV3Credentials credentials = new SnmpV3Credentials("", "", 0);
			for(DeviceCredentials dc : credentialsList) {
				if (managementIp != null && managementIp.equals(dc.getIpAddr())) {
					// Provide deviceinfo with matching credentials
					String user = dc.getUsername();
					String password = dc.getAuthenticationPassword().getPassword();
					
					// IDL strings cannot carry null, so missing user or password values become
					// empty strings.
					credentials = new SnmpV3Credentials(user == null ? "" : user, password == null ? "" : password, dc.getPortNo());
					break;
				}
			}
			
			return new DeviceInfo(
					deviceGc.getDbId(), 
					deviceGc.getImage(), 
					deviceGc.getDevice().getPsm().getLabel(), 
					deviceGc.getStatus(), 
					deviceGc.getDisplayLabel(),
					deviceGc.getDevice().getIpAddr(), 
					product, 
					chassis, 
					sysName,
					sysLocation, 
					sysContact, 
					swVersion, 
					serialNumber, 
					chassisName,
					!deviceGc.getDevice().isNeedsRebuild(),
					credentials,
					managementIp) ;
		}

		/**
		 * For each device, picks the non-link gui container with the highest status as its
		 * representative. On ties the first one found is kept, so statuses 1, 3, 3 select the
		 * first 3. A device whose containers are all links, or that has none, is left out of the
		 * result, which follows the project's device order.
		 */
		@Override
		public DeviceInfo[] getDeviceInfoList() {
			Project project = HiVisionModel.instance().getProject();
			List<Device> devices = project.getDeviceList();
			List<DeviceInfo> deviceInfos = new ArrayList<>();
			Lock lock = project.getLock().readLock();
			UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
			try {
				for (Device device : devices) {
					ModelContainer deviceRoot = device.getDevice();
					
					// Get sub component with the higher status
					List<GuiContainerImpl> guiDeviceRoots = deviceRoot.getGuiContainerList();
					GuiContainerImpl worstStatusDevice = null;
					for(GuiContainerImpl guiDeviceRoot : guiDeviceRoots) {
						if (!guiDeviceRoot.isLink() &&
							(worstStatusDevice == null || ( guiDeviceRoot.getStatus() > worstStatusDevice.getStatus())))								
								worstStatusDevice = guiDeviceRoot;
					}
					if(worstStatusDevice != null) {
						DeviceInfo di = getDeviceInfo(worstStatusDevice, device) ;
						deviceInfos.add(di);
					}

				}
			} finally {
				lock.unlock();
			}
			return deviceInfos.toArray(new DeviceInfo[deviceInfos.size()]);
		}

		@Override
		public Event[] getEventData(int daysIncluded) {
			Event [] allEvents = EventManager.instance().getAllEvents();
			long now = System.currentTimeMillis();
			// The 24L makes the product long, so large day counts do not overflow int arithmetic.
			// Example: daysIncluded 2 gives a cutoff 172,800,000 ms before now.
			long minAge = now - daysIncluded * 24L * 3600 * 1000; // last time in millis
			List<Event> res = new ArrayList<>();
			for (Event event : allEvents) {
				// Including all events (daysIncluded < 0) or only most recent ones?
				if (daysIncluded < 0 || event.timestamp >= minAge) {
					res.add(event);
				}
			}
			return res.toArray(new Event[res.size()]);
		}
		
		@Override
		public void acknowledgeEvent(int eventId, String username) {
			EventManager.instance().acknowledgeEvent(eventId, username, true);
		}

		@Override
		public byte[] getImage(String path) {
			path = getImagePath(path);
			if(path == null)
				return new byte[0];
			BufferedImage img = Iconkit.instance().getImage(path, false);
			if (img==null) {
				// The theme string is concatenated directly in front of the path with no separator
				// added.
				img = Iconkit.instance().getImage(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + path);
			}
			if (img == null)
				return new byte[0];
			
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
			return path;
		}

		@Override
		public void acknowledgeAllEvents(String username) {
			EventManager.instance().acknowledgeAllEvents(username);
		}

		@Override
		public String getUserPref(String property) {
			// String.valueOf turns an absent property into the text "null" rather than a null
			// reference.
			return String.valueOf(UserPrefs.instance().getProperty(property));
		}

		@Override
		public Topology getTopology() {
			Project project = HiVisionModel.instance().getProject();

			Topology topology = new Topology();
			topology.label = project.getLabel();
			
			GuiContainerImpl root = project.getRootMap();
			List<GuiContainerImpl> devices = new ArrayList<>();
			collectDevices(root, devices);
			
			// Get Nodes (Devices)
			List<TopologyNode> nodes = new ArrayList<>();
			for(GuiContainerImpl gc : devices) {
				TopologyNode node = new TopologyNode();
				node.id = gc.getDbId();
				node.label = gc.getDisplayLabel();
				// Each node gets exactly one function: clouds are reported as unmanaged,
				// everything else as switching.
				node.functions = new NetworkFunction[] { gc.isCloud() ? NetworkFunction.Unmanaged : NetworkFunction.Switching};
				nodes.add(node);
			}
			topology.nodes = nodes.toArray(new TopologyNode[0]);

			// Get Links (Connections)
			List<GuiContainerImpl> connections = root.getAllConnectionsRecursive();
			List<TopologyLink> links = new ArrayList<>();
			for(GuiContainerImpl con : connections) {
				TopologyLink link = new TopologyLink();
				link.id = con.getDbId();
				link.label = con.getDisplayLabel();
				List<GuiContainerImpl> ccl = con.getConnectionChildList();
				// A connection with fewer than two children leaves the missing node ids at the
				// values of a freshly built TopologyLink.
				if(ccl.size() > 0)
					link.nodeId1 = getEndPointDbId(ccl.get(0));
				if(ccl.size() > 1)
					link.nodeId2 = getEndPointDbId(ccl.get(1));
				links.add(link);
			}
			topology.links = links.toArray(new TopologyLink[0]);
			return topology;
		}

		/**
		 * Follows the link chain to the final container, then climbs to the enclosing IP device.
		 * The device's id is returned when there is one; otherwise the endpoint's own id is
		 * returned, for example for a cloud.
		 */
		private long getEndPointDbId(GuiContainerImpl gc) {
			GuiContainerImpl endPoint = gc.getFinalLinkedGuiContainer();
			GuiContainerImpl device = getParentDevice(endPoint);
			
			if(device != null)
				endPoint = device;
			return endPoint.getDbId();
		}

		/**
		 * @return the device the container belongs to, or null if it is no part of a device
		 */
		private GuiContainerImpl getParentDevice(GuiContainerImpl gc) {
			// The search starts at the parent, so a container that is itself a device is not
			// returned for itself.
			for (GuiContainerImpl parent = gc.getParentGuiContainer(); parent != null; parent = parent.getParentGuiContainer()) {
				if (parent.isIpDevice()) {
					return parent;
				}
			}
			return null;
		}

		@Override
		public void scanHiDiscovery() {
			hiDiscoverySendHelloMethod.run();

		}


		/**
		 * Depth-first walk that skips the trash map subtree. It stops descending at any device or
		 * cloud, so containers nested inside a device are never listed as separate nodes.
		 */
		private void collectDevices(GuiContainerImpl root, List<GuiContainerImpl> devices) {
			if(root == HiVisionModel.instance().getProject().getTrashMap())
				return;
			if(root.isIpDevice() || root.isCloud()) {
				devices.add(root);	
				return;
			}
			
			for(GuiContainerImpl gc : root.getChildList()) {
				collectDevices(gc, devices);
			}
		}

		@Override
		public DeviceInfo getDeviceInfo(long id) {
			Project project = HiVisionModel.instance().getProject();
			// The id is narrowed to int to look up the container.
			GuiContainerImpl gc = project.getGuiContainer((int) id);		
			return getDeviceInfo(gc, gc.getDevice());
		}

		@Override
		public LinkInfo[] getLinkInfoList() {
			Project project = HiVisionModel.instance().getProject();
			
			GuiContainerImpl root = project.getRootMap();
			List<GuiContainerImpl> connections = root.getAllConnectionsRecursive();
			List<LinkInfo> infos = new ArrayList<>();
			
			for(GuiContainerImpl con : connections) {
				infos.add(getLinkInfo(con));
			}

			return infos.toArray(new LinkInfo[0]);
		}

		@Override
		public LinkInfo getLinkInfo(long id) {
			Project project = HiVisionModel.instance().getProject();
			GuiContainerImpl connectionGc = project.getGuiContainer((int) id);
			return getLinkInfo(connectionGc);
		}
		
		/**
		 * Keeps only the endpoints whose final linked container is a port. Each value is then
		 * taken from the first port that has a non-empty value, so the two ends of one link may
		 * supply different fields.
		 */
		public LinkInfo getLinkInfo(GuiContainerImpl connectionGc) {
			List<GuiContainerImpl> ports = new ArrayList<>();
			for(GuiContainerImpl endPoint : connectionGc.getConnectionChildList()) {
				endPoint = endPoint.getFinalLinkedGuiContainer();
				if(endPoint.isPort())
					ports.add(endPoint);
			}
			
			String speed = getPortParam(ports, "PortSpeedFloat");
			String media = getPortParam(ports, "PortMediaType");
			String duplex = getPortParam(ports, "PortDuplex");
			String link = getPortParam(ports, "PortLink");
			String operState = getPortParam(ports, "PortAdmin");

			return new LinkInfo(connectionGc.getDbId(), connectionGc.getDisplayLabel(), speed, media, duplex, link, operState);
		}

		/**
		 * Returns an empty string when no port has a non-empty value, including when the list is
		 * empty.
		 */
		private String getPortParam(List<GuiContainerImpl> ports, String path) {
			for(GuiContainerImpl port : ports) {
				ModelContainer mc = port.getModelContainer();
				String val = mc.getPortParameter(path, true);
				if(val != null && !val.isEmpty())
					return val;
			}
			return "";
		}

		@Override
		public ProjectInfo getProjectInfo() {
			Project project = HiVisionModel.instance().getProject();
			String hardwareKey = HardwareAnalyzer.getHardwareKey();
			return new ProjectInfo(project.getUuid(), project.getLabel(), hardwareKey);
		}

		/**
		 * Severity and category are mapped between the two enum types by their integer values, so
		 * both enums must share the same numbering. The trailing field is always sent as an empty
		 * string.
		 */
		private EventInfo fromEvent(Event e) {
			return new EventInfo(
					e.eventId,
					Severity.from_int(e.severity.value()),
					Category.from_int(e.category.value()),
					e.timestamp,
					e.userName,
					e.source,
					e.componentname,
					e.message,
					e.oldValue,
					e.newValue,
					e.acknowledged,
					"");
		}
		@Override
		public EventInfo[] getEventInfoList() {
			EventManager evm = EventManager.instance();
			List<EventInfo> eiList = new ArrayList<>();
			for(Event e : evm.getAllEventsList()) {
				eiList.add(fromEvent(e));
			}
			return eiList.toArray(new EventInfo[eiList.size()]);
		}

		/**
		 * Searches all events linearly by id and returns null when nothing matches.
		 */
		@Override
		public EventInfo getEventInfo(long id) {
			EventManager evm = EventManager.instance();
			for(Event e : evm.getAllEventsList()) {
				if(e.eventId == id) 
					return fromEvent(e);	
			}
			return null;
		}

	}

	/**
	 * One servant instance is created per client and handed to the base class as the CORBA-side
	 * handler.
	 */
	private final ModelDataHandlerImpl dataHandler = new ModelDataHandlerImpl();
	private Runnable hiDiscoverySendHelloMethod;

	/**
	 * The runnable is kept only to serve scanHiDiscovery requests.
	 */
	public HttpServiceClient(POA rootPoa, ORB orb, HiVisionModel model, Runnable hiDiscoverySendHelloMethod) {
		super(rootPoa, orb, null, model);
		this.hiDiscoverySendHelloMethod = hiDiscoverySendHelloMethod;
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

	/**
	 * Narrows the base class's client reference to the data-handler stub type.
	 */
	@Override
	protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
		return ModelDataHandlerHelper.narrow(serviceClientReference);
	}

	@Override
	protected HttpService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
		// Narrows the resolved service reference to the HttpService stub.
		return HttpServiceHelper.narrow(serviceStub);
	}

	@Override
	protected String getIhvServiceCosname() {
		return HttpServiceImpl.COSNAME_WEB_SERVICE;
	}
}
