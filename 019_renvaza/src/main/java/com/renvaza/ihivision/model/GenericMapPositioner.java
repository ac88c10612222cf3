package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for positioning all GuiContainers of a
 * given ModelContainer according to standard rules.
 */
public class GenericMapPositioner implements MapPositioner {

	private static final int MAX_OBJECTS_PER_LINE = 8;

	/**
	 * Positions all children GuiContainers of the given ModelContainer
	 * that are visible.
	 * Children GuiContainers are positioned in groups with the same image,
	 * according to the following rules:
	 * - children components without ContainerType are placed before children
	 * components with ContainerType.
	 * - Each group starts on a new line, with at most MAX_OBJECTS_PER_LINE per line.
	 * - Within each kind, groups are placed in descending order of their image name.
	 * - ModelContainers within each group are ordered by PropertyTypeName and instance.
	 * @param parent ModelContainer which logical children GuiContainers are to be
	 * positioned.
	 */
	@Override
	public void positionComponents(ModelContainer parent) {
		if (parent.getChildrenList() == null) {
			return;
		}
		// 1. Groups all ModelContainers in a map according to the image
		// string of each group.
		Map<String,List<ModelContainer>> componentsByType = new HashMap<String, List<ModelContainer>>();
		for (ModelContainer mc : parent.getChildrenList()) {
			if (!mc.isVisible()) { // only positions GuiContainers that are visible
				continue;
			}
			// Builds the "image string" that is used to sort MCs according to the list above
			PropertyType pt = mc.getPropertyType();
			// Only the part after the first '>' is used, so "x>switch.gif" is grouped as
			// "switch.gif".
			String img = pt.getImage();
			int idx = img.indexOf('>');
			if (idx >= 0) {
				img = img.substring(idx + 1);
			}
			// Container types are prefixed with "0" and all others with "1". Iterating the sorted
			// keys backwards therefore places non-container groups first.
			if (pt.isContainerType()) {
				img = "0" + img;
			} else {
				img = "1" + img;
			}
			List<ModelContainer> components = componentsByType.get(img);
			if (components == null) {
				components = new ArrayList<ModelContainer>();
				componentsByType.put(img, components);
			}
			components.add(mc);
		}
		
		// 2. Sorts the group keys by their image string.
		List<String> imgNames = new ArrayList<String>(componentsByType.keySet());
		Collections.sort(imgNames);
		
		// 3. Sorts each list according to the PropertyTypeName. This uses a Comparator.
		McComparator mcc = new McComparator();
		for (List<ModelContainer> mcList : componentsByType.values()) {
			Collections.sort(mcList, mcc);
		}
		
		// 4. Goes over the map and positions the respective GuiContainers:
		// - imgNames starting with "1" have precedence over the other ones
		int y = 0;
		// Walking backwards also orders the groups within each kind by descending image name.
		for (int i=imgNames.size() - 1; i >= 0 ;i--) {
			String img = imgNames.get(i);
			int x = 0;
			List<ModelContainer> mcList = componentsByType.get(img);
			for (ModelContainer mc : mcList) {
				positionGcs(mc, x, y);
				// Wraps after 8 objects. For example, a group of 10 fills row y with 8 objects and
				// row y+1 with 2.
				if (++x >= MAX_OBJECTS_PER_LINE) {
					x = 0;
					++y;
				}
			}
			// A partly filled last row still advances y, so the next group starts on a new line. A
			// row that is exactly full has already advanced y.
			if (x > 0) {
				++ y;
			}
		}
	}

	
	/**
	 * Position the GuiContainer associated to the given ModelContainer.
	 * @param mc ModelContainer whose GuiContainer is to be positioned.
	 * @param x column where the GuiContainer is to be placed.
	 * @param y line where the GuiContainer is to be placed.
	 */
	private void positionGcs(ModelContainer mc, int x, int y) {
		List<GuiContainerImpl> gcs = mc.getGuiContainerList();
		for (GuiContainerImpl gc : gcs) {
			// Only GuiContainers inside an IP device receive column and row values.
			if (gc.isInIpDevice()) {
				gc.setColumnAndRow(x, y);
			}
		}
	}

	
	// ############### Class McComparator
	class McComparator implements Comparator<ModelContainer> {
		@Override
		public int compare(ModelContainer o1, ModelContainer o2) {
			// String comparison because numbers are part of the name
			String ptName1 = o1.getPropertyTypeName();
			String ptName2 = o2.getPropertyTypeName();
			int res = ptName1.compareTo(ptName2);
			if (res == 0) {
				// Compares the instance - this is important because GuiContainers
				// of the same type have to be always on the same position. Otherwise,
				// whenever the GuiContainers are regenerated the instances could trade
				// places. Since ModelContainers which have the same PropertyTypeName do
				// not have to be put in a special order, we simply sort them by instance.
				String inst1 = o1.getInstance();
				String inst2 = o2.getInstance();
				// Missing instances sort first. Because the order is total, the same set of
				// children always gets the same positions.
				if (inst1 == null) {
					return inst2 == null ? 0 : -1;
				}
				// An instance is always greater than no instance
				if (inst2 == null) {
					return 1;
				}
				return inst1.compareTo(inst2);
			}
			return res;
		}
		
	}

}
