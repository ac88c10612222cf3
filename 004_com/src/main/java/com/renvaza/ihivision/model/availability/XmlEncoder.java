/*
 * Builds the network XML for the availability calculation; checkPreconditions runs the same walk
 * only to collect AvailabilityErrorInfo entries. checkAndEncode first emits two-ended connections
 * and records their IP-device endpoints. It then emits licensed, operational IP devices and
 * clouds, then the connection links, then a Settings block. Ids, stored port lists, used names and
 * endpoints live in instance fields that nothing clears, so a second call on one instance
 * continues numbering and treats earlier names as taken.
 */
package com.renvaza.ihivision.model.availability;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class XmlEncoder {
	
	private static final Locale AVAILABILITY_LOCALE = new Locale("en");
	private static final String INDENT = "   ";
	private int nextElementId = 0;
	/**
	 * Ids are handed out on demand from 0 by getElementId, so the encoding order decides them:
	 * connections first, then devices, then any source or destination not yet seen.
	 */
	private final Map<GuiContainerImpl, Integer> elementIds = new HashMap<GuiContainerImpl, Integer>();
	/**
	 * Filled by elementToXml for each non-connection element and read back by getPortIdx.
	 */
	private final Map<GuiContainerImpl, List<GuiContainerImpl>> portListByDevice = new HashMap<GuiContainerImpl, List<GuiContainerImpl>>();
	private final List<String> usedNames = new ArrayList<String>();
	/**
	 * Filled in the first loop; getPortList adds such a device to its own port list, so this must
	 * be complete before devices are encoded.
	 */
	private final List<GuiContainerImpl> deviceConnectionEndpoints = new ArrayList<GuiContainerImpl>();

	
	/**
	 * Runs the full encoding walk only for its side effects and discards the XML, returning the
	 * unlicensed-device and invalid MTBF/MTTR findings.
	 */
	public Collection<AvailabilityErrorInfo> checkPreconditions(final GuiContainerImpl root, final GuiContainerImpl src, final GuiContainerImpl dst) {
		final Collection<AvailabilityErrorInfo> errorCollection = new ArrayList<AvailabilityErrorInfo>();
		checkAndEncode(root, src, dst, "", errorCollection, false);
		return errorCollection;
	}
	
	public String toXml(final GuiContainerImpl root, final GuiContainerImpl src, final GuiContainerImpl dst, final String projectName) {
		final Collection<AvailabilityErrorInfo> errorCollection = new ArrayList<AvailabilityErrorInfo>();
		return checkAndEncode(root, src, dst, projectName, errorCollection, true);
	}
	
	
	private String checkAndEncode(final GuiContainerImpl root, final GuiContainerImpl src, final GuiContainerImpl dst, final String projectName, final Collection<AvailabilityErrorInfo> errorCollection, final boolean willBeEncoded) {
		String xmlString = "";
		String actualProjectName = projectName;
		if(projectName == null || projectName.isEmpty()) {
			actualProjectName = "NewProject";
		}
		final Lock readLock = root.readLock();
		try {
			final List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
			final StringBuilder b = new StringBuilder();
			b.append("<?xml version=\"1.0\"?>\n\n");
			b.append("<Network>\n");
			
			final GuiContainerImpl undoMap = root.getProject().getUndoMap();
			final List<GuiContainerImpl> allElements = root.getAllChildrenRecursive();
			
			//add connections & remember them for later encoding
			for(final GuiContainerImpl e : allElements) {
				// Only real connections outside the undo map with exactly two connection children
				// are encoded; elementToXml uses those two children as their ports.
				if(!e.isLink() && e.getParent() != undoMap && e.isConnection() && e.getConnectionChildList().size() == 2) {
					connections.add(e);
					b.append(elementToXml(e, INDENT, errorCollection));
					for(final GuiContainerImpl ee : e.getConnectionChildList()) {
						// The endpoint is resolved through links to its final container and
						// recorded only when that container is itself an IP device.
						GuiContainerImpl deviceEndpoint = ee.getFinalLinkedGuiContainer();
						if(deviceEndpoint.isIpDevice()) {
							this.deviceConnectionEndpoints.add(deviceEndpoint);
						}
					}
				}
			}
			
			//add elements that are connected to each other
			for(final GuiContainerImpl e : allElements) {
				if(!e.isLink() && e.getParent() != undoMap) {
					boolean isCloudDevice = e.getBoolPersistentAttribute("cloud");
					if(e.isIpDevice()) {
						// Unlicensed IP devices are reported with flag false and skipped. Other
						// non-operational IP devices are skipped silently, and their connections
						// then carry port -1.
						if(e.getOperState() == Device.OperationalState.Unlicensed) {
							errorCollection.add(new AvailabilityErrorInfo(e, "AVAILABILITY_UNLICENSED", false));
							continue;
						} else if(e.getOperState() != Device.OperationalState.Operational) {
							continue;
						}
					}
					if((e.isIpDevice() || isCloudDevice) && isConnected(e)) {
						b.append(elementToXml(e, INDENT, errorCollection));
					}
				}
			}
			
			//add connections
			b.append("\n");
			// Written after the devices because getPortIdx needs the port lists stored while the
			// devices were encoded.
			for(final GuiContainerImpl c : connections) {
				b.append(connectionToXml(c, INDENT));
			}
			
			//add settings
			b.append("\n");
			b.append(INDENT).append("<Settings>\n");
			final String logDir = IndHiVisionConstants.AVAILABILITY_LOG_DIR();
			// The log directory is created on every call, precondition checks included; LogPath
			// keeps only the last name element of the project name, so "/a/b/net" gives "net".
			new File(logDir).mkdirs();
			final String file = new File(actualProjectName).getName();
			appendTag(b, INDENT, "LogPath", logDir + File.separator + file);
			// getElementId gives src or dst a fresh id if it was not encoded above, for example a
			// non-operational device.
			appendTag(b, INDENT, "SourceDevice", "" + getElementId(src));
			appendTag(b, INDENT, "SourceDeviceName", "${" + src.getDisplayLabel() + "}");
			appendTag(b, INDENT, "DestinationDevice", "" + getElementId(dst));
			appendTag(b, INDENT, "DestinationDeviceName", "${" + dst.getDisplayLabel() + "}");
			b.append(INDENT).append("</Settings>\n");
			b.append("</Network>\n");
			
			xmlString = b.toString();
		} finally {
			readLock.unlock();
		}
		return xmlString;
	}
	
	/**
	 * Tries the translation of "[name]", then "[name (1)]", "[name (2)]" and so on until the
	 * translated form is unused, then records it; a second element labeled SW gets the translation
	 * of "[SW (1)]".
	 */
	private String getUniqueName(final String name) {
		String finalName = name;
		String nextName = "[" + name + "]";
		int i = 1;
		//we do not have to compare with ourselves, so simple search is fine!
		while(usedNames.contains(Translator.instance().getTranslation(nextName))) {
			nextName = "[" + finalName + " (" + i + ")]";
			i++;
		}
		finalName = Translator.instance().getTranslation(nextName);
		usedNames.add(finalName);
		return finalName;
	
	}
	
	private String connectionToXml(final GuiContainerImpl connection, final String indent) {
		final StringBuilder b = new StringBuilder();
		b.append(indent).append("<Connection>\n");
		appendTag(b, indent, "Id", "" + getElementId(connection));
		// The port values are 1-based positions in the endpoint device's stored port list. A port
		// missing from that list gives 0, and a device without a stored list gives -1.
		appendTag(b, indent, "SrcPort", "" + getPortIdx(connection, 0));
		appendTag(b, indent, "SrcId", "" + getDeviceId(connection, 0));
		appendTag(b, indent, "DstPort", "" + getPortIdx(connection, 1));
		appendTag(b, indent, "DstId", "" + getDeviceId(connection, 1));
		appendTag(b, indent, "PathCost", "0");
		b.append(indent).append("</Connection>\n");
		return b.toString();
	}

	private String elementToXml(final GuiContainerImpl element, final String indent, final Collection<AvailabilityErrorInfo> errorCollection) {
		List<GuiContainerImpl> elementPorts = new ArrayList<GuiContainerImpl>();
		// Connections use their two connection children as ports; other elements get a freshly
		// computed port list, stored for later lookups.
		if(!element.isConnection()) {
			elementPorts = getPortList(element);
			portListByDevice.put(element, elementPorts);
		} else {
			elementPorts.addAll(element.getConnectionChildList());
		}
		final StringBuilder b = new StringBuilder();
		b.append(indent).append("<Element>\n");
		appendTag(b, indent, "Typ", getElementType(element));
		appendTag(b, indent, "Id", "" + getElementId(element));
		appendTag(b, indent, "Ports", "" + elementPorts.size());
		appendTag(b, indent, "Name", getUniqueName(element.getDisplayLabel()));
		final boolean isCloudDevice = element.getBoolPersistentAttribute("cloud");
		int mtbf = 0;
		// Connections and clouds carry their MTBF on the container, with negatives clamped to 0;
		// other elements read PropertyMTBF, where failures and negatives also give 0.
		if(element.isConnection() || isCloudDevice) {
			mtbf = element.getMtbf();
			if(mtbf < 0) {
				mtbf = 0;
			} 
		} else {
			mtbf = getIntProperty(element, "PropertyMTBF");
		}
		// A zero value is replaced by the user-preference default for connections or devices and
		// reported with flag true.
		if(mtbf == 0) {
			if(element.isConnection()) {
				mtbf = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTBF);
			} else {
				mtbf = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_DEVICE_MTBF);
			}
			errorCollection.add(new AvailabilityErrorInfo(element, "AVAILABILITY_INVALID_MTBF", true));
		}
		appendTag(b, indent, "MTBF", "" + mtbf);
		int mttr = 0;
		if(element.isConnection() || isCloudDevice) {
			mttr = element.getMttr();
			if(mttr < 0) {
				mttr = 0;
			}
		} else {
			mttr = getIntProperty(element, "PropertyMTTR");
		}
		// MTTR follows the same sources, clamping and default rules as MTBF.
		if(mttr == 0) {
			if(element.isConnection()) {
				mttr = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTTR);
			} else {
				mttr = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_DEVICE_MTTR);
			}
			errorCollection.add(new AvailabilityErrorInfo(element, "AVAILABILITY_INVALID_MTTR", true));
		}
		appendTag(b, indent, "MTTR", "" + mttr);
		appendTag(b, indent, "ElementHash", "0");
		boolean allowRouting = true;
		// Only an IP device whose PropertyNodeType equals "NodeEnddevice" disallows routing; a
		// failed lookup yields "" and so allows it.
		if(element.isIpDevice()) {
			final String nodeType = getProperty(element, "PropertyNodeType");
			if(nodeType != null) {
				allowRouting = !("NodeEnddevice".equals(nodeType));
			}
		}
		appendTag(b, indent, "AllowRouting", "" + allowRouting);
		b.append(indent).append("</Element>\n");
		return b.toString();
	}
	
	private void appendTag(final StringBuilder b, final String indent, final String tag, final String value) {
		b.append(indent).append(INDENT);
		b.append("<").append(tag).append(">");
		b.append(value);
		b.append("</").append(tag).append(">\n");
	}
	
	/**
	 * Walks up the parents of the resolved endpoint until an IP device or cloud is reached, and
	 * returns null when it passes the top without finding one.
	 */
	private GuiContainerImpl getConnectionDevice(final GuiContainerImpl connection, final int idx) {		
		GuiContainerImpl endpoint = connection.getConnectionChildList().get(idx).getFinalLinkedGuiContainer();
		//walk up until an IP device or a cloud is reached
		while(!endpoint.isIpDevice() && !endpoint.getBoolPersistentAttribute("cloud")) {
			endpoint = endpoint.getParentGuiContainer();
			if(endpoint == null) {
				break;
			}
		}
		return endpoint;
	}

	/**
	 * For example, if the device's stored list is [p1, p2, p3] and the endpoint is p2, the result
	 * is 2.
	 */
	private int getPortIdx(final GuiContainerImpl element, final int idx) {
		final GuiContainerImpl device = getConnectionDevice(element, idx);
		final GuiContainerImpl port = element.getConnectionChildList().get(idx).getFinalLinkedGuiContainer();
		final List<GuiContainerImpl> ports = portListByDevice.get(device);
		if(ports == null) {
			return -1;
		} 
		return ports.indexOf(port) + 1;
	}
	
	private int getDeviceId(final GuiContainerImpl element, final int idx) {
		final GuiContainerImpl device = getConnectionDevice(element, idx);
		return (device != null) ? getElementId(device) : -1;
	}
	
	/**
	 * Connections and clouds are decided from the container alone. Other elements are decided by
	 * whether the device's PSM supports SNMP, and any exception in that lookup is printed and ends
	 * in "ABK".
	 */
	private String getElementType(final GuiContainerImpl element) {
		if(element.isConnection()) {
			return "Verbindung";
		} 
		boolean isCloudDevice = element.getBoolPersistentAttribute("cloud");
		if(isCloudDevice) {
			return "Switch";
		}
		try {
			final Device d = element.getModelContainer().getRootContainer().getDevice();
			if(!d.getPsm().getSupportsSnmp()) {
				return "ABK";
			} else {
				return "Switch";
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "ABK";
	}

	/**
	 * Collects ports depth-first in child order, descending into every non-port child. The element
	 * itself is appended last when it is a cloud or a recorded endpoint IP device, which fixes the
	 * 1-based indices used in Connection entries.
	 */
	private List<GuiContainerImpl> getPortList(final GuiContainerImpl element) {
		final List<GuiContainerImpl> portList = new ArrayList<GuiContainerImpl>();
		for(final GuiContainerImpl e : element.getChildList()) {
			if(e.isPort()) {
				portList.add(e);
			} else {
				portList.addAll(getPortList(e));
			}
		}
		boolean isCloudDevice = element.getBoolPersistentAttribute("cloud");
		if((element.isIpDevice() && deviceConnectionEndpoints.contains(element)) || isCloudDevice) {
			portList.add(element);
		}
		return portList;
	}
	
	private int getIntProperty(final GuiContainerImpl element, final String propName) {
		int result = 0;
		try {
			result = element.getModelContainer().getContainer(propName).getIntValue();
			if(result < 0) {
				result = 0;
			}
		} catch(Exception e) {
			//do nothing: return 0
		}
		return result;
	}
	
	private String getProperty(final GuiContainerImpl element, final String propName) {
		String result = "";
		try {
			result = element.getModelContainer().getContainer(propName).getValue();
		} catch(Exception e) {
			//do nothing: return ""
		}
		return result;		
	}
	
	private int getElementId(final GuiContainerImpl element) {
		Integer id = elementIds.get(element);
		if(id == null) {
			id = Integer.valueOf(nextElementId++);
			elementIds.put(element, id);
		}
		return id.intValue();
	}
	
	
	private boolean isConnected(GuiContainerImpl e) {
		return true;
	}
}
