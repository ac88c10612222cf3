/*
 * Finds a GUI container by its database id with a depth-first search from the project's root map,
 * and caches the results in gcByDbID, which prepareForRequest clears for each request. Further
 * helpers read a port property from either end of a connection and turn a container's value and
 * status thresholds into numbers.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.StatusConfigEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGuiContainerResolver extends AbstractProjectDashboardDataKeyResolver {

	protected enum NodeType {
		Connection, Folder, Device, Property, Port;
	}

	protected Map<Long, GuiContainerImpl> gcByDbID = new HashMap<Long, GuiContainerImpl>();

	@Override
	public void prepareForRequest() {
		gcByDbID.clear();
	}

	protected GuiContainerImpl getGcForDbId(long gcDBId, NodeType type) {
		GuiContainerImpl connGc = gcByDbID.get(gcDBId);
		if (connGc == null) {
			GuiContainerImpl rootMap = HiVisionModel.instance().getProject().getRootMap();
			connGc = findGuiContainerByDBId(rootMap, gcDBId, type);
			// A failed search stores null, but get then returns null again, so the same missing id
			// is searched anew on the next call.
			gcByDbID.put(gcDBId, connGc);
		}
		return connGc;
	}


	private GuiContainerImpl findGuiContainerByDBId(GuiContainerImpl root, long dbId, NodeType type) {
		// The search never enters links, the trash or undo maps, or non-operational devices.
		if (root == null || root.isLink() ||
				root.getProject().getTrashMap() == root ||
				root.getProject().getUndoMap() == root)
			return null;
		Device device = root.getDevice();
		if (device != null && !device.isOperational())
		    return null;
		if (root.getGuiContainerId() == dbId)
			return root;
		// Connection lookups do not descend below IP devices, although such a container can still
		// match by its own id on the line above.
		if (type == NodeType.Connection && (root.isIpDevice() || root.isInIpDevice()))
		    return null;
		if (root.getChildList() != null) {
			for (GuiContainerImpl child : root.getChildList()) {
				GuiContainerImpl gc = findGuiContainerByDBId(child, dbId, type);
				if (gc != null)
					return gc;
			}
		}
		return null;
	}


	protected GuiContainerImpl getPortParam(GuiContainerImpl connectionGc, int idx, String propertyTypeName1, String propertyTypeName2, boolean tryOtherEnd) {
		if (connectionGc == null || connectionGc.getConnectionChildList() == null || !connectionGc.isConnection())
			return null;
		GuiContainerImpl inLoadGc = null;
		try {
			GuiContainerImpl portGc = connectionGc.getConnectionChildList().get(idx);
			portGc = portGc.getFinalLinkedGuiContainer();
			inLoadGc = portGc.findPortProperty(propertyTypeName1);
		} catch (Exception e) {/*ignore index exception*/}

		if (tryOtherEnd && inLoadGc == null) {
			// Retries once at the other end of the connection with the two property names swapped,
			// and passing false stops any further recursion. Example: idx 0 with no match tries
			// idx 1 with propertyTypeName2.
			return getPortParam(connectionGc, 1-idx, propertyTypeName2, propertyTypeName1, false);
		}
		return inLoadGc;
	}

	protected Double getValue(GuiContainerImpl loadGc) {
		// Empty or unparsable values give null instead of an exception.
		if (loadGc.getValue().isEmpty())
			return null;
		try {
			return Double.valueOf(loadGc.getValue());
		} catch(Exception e) {
			return null;
		}
	}

	protected Double[] getThresholds(GuiContainerImpl loadGc) {
		List<Double> refVals = new ArrayList<Double>();
		// Thresholds are read only for containers that determine their status; otherwise the
		// result is an empty array.
		if (loadGc.getDetermineStatus()) {
			List<StatusConfigEntry> entryList = loadGc.getModelStatus().getStatusConfiguration().getStatusConfigEntryList();
			for (StatusConfigEntry entry : entryList) {
				refVals.add(Double.valueOf(entry.getRefValue()));
			}
		}
		return refVals.toArray(new Double[refVals.size()]);
	}


}
