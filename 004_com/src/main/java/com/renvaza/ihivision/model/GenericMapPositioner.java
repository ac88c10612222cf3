/*
 * Lays out the visible children of a model container on a grid of at most eight columns. Children
 * are grouped by the part of their property type image after the first '>', with non-container
 * types keyed '1' and container types '0', so walking the sorted keys backwards places
 * non-container groups first. Each group is sorted by property type name and instance and starts
 * on a fresh row. positionGcs then writes the column and row to those of the child's GUI
 * containers that are in an IP device.
 */
package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Provides an algorithm to automagically layout a map</p>
 * 
 *
 */
public class GenericMapPositioner implements MapPositioner {

    private static final int MAX_OBJECTS_PER_LINE = 8;

    /*
     * @see com.renvaza.ihivision.model.MapPositioner#positionComponents(com.renvaza.ihivision.model.ModelContainer)
     */
    @Override
    public void positionComponents(ModelContainer mc) {

        // With no children list there is nothing to lay out, and no position changes.
        if (mc.getChildrenList() == null) {
            return;
        }

        Map<String, List<ModelContainer>> connectionTypes = new HashMap<String, List<ModelContainer>>();
        List<ModelContainer> mcList;

        for (ModelContainer tmpMc : mc.getChildrenList()) {
            // Invisible children get no slot and keep whatever position they had.
            if (!tmpMc.isVisible()) {
                // Ignore invisible mc
                continue;
            }
            PropertyType pType = tmpMc.getPropertyType();
            String connectionTypeImage = pType.getImage();
            int pos = connectionTypeImage.indexOf('>');

            // Only the text after the first '>' counts, so images a>x and b>x fall into the same
            // group.
            if (pos >= 0) {
                connectionTypeImage = connectionTypeImage.substring(pos + 1);
            }
            if (pType.isContainerType()) {
                connectionTypeImage = "0" + connectionTypeImage;
            }
            else {
                connectionTypeImage = "1" + connectionTypeImage;
            }

            mcList = connectionTypes.get(connectionTypeImage);
            if (mcList == null) {
                mcList = new ArrayList<ModelContainer>();
                connectionTypes.put(connectionTypeImage, mcList);
            }
            mcList.add(tmpMc);
        }

        List<String> connectionTypeList = new ArrayList<String>(connectionTypes.keySet());

        Collections.sort(connectionTypeList);

        McComparator mcComparator = new McComparator();

        for (List<ModelContainer> mcs : connectionTypes.values()) {
            Collections.sort(mcs, mcComparator);
        }

        int targetRow = 0;

        // Descending order puts the '1' keys, and within each prefix the larger image names, in
        // the upper rows.
        for (int i = connectionTypeList.size() - 1; i >= 0; i--) {
            String connectionType = connectionTypeList.get(i);
            int targetColumn = 0;

            /* Position mc */
            for (ModelContainer tmpMc : connectionTypes.get(connectionType)) {
                positionGcs(tmpMc, targetColumn, targetRow);

                targetColumn++;
                // Wrap after eight: the ninth child of a group lands at column 0 of the next row.
                if (targetColumn >= MAX_OBJECTS_PER_LINE) {
                    targetColumn = 0;
                    targetRow++;
                }
            }
            // The next group starts on a new row unless the wrap above already moved there. A
            // group of 10 fills row 0 and two slots of row 1, so the next group begins on row 2,
            // while a group of exactly 8 advances only one row.
            if (targetColumn > 0) {
                targetRow++;
            }
        }
    }

    /**
     * Set the column and row attributes of the gc children to the new values
     * 
     * @param mc
     * @param column
     * @param row
     */
    private void positionGcs(ModelContainer mc, int column, int row) {
        for (GuiContainerImpl gc : mc.getGuiContainerList()) {
            if (gc.isInIpDevice()) {
                gc.setColumnAndRow(column, row);
            }
        }
    }

    class McComparator implements Comparator<ModelContainer> {

        /*
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(ModelContainer mc1,
                           ModelContainer mc2) {
            // Orders by property type name, then by instance. A null first instance is checked
            // before the second, so it sorts first whatever the other holds.
            int anwser = mc1.getPropertyTypeName().compareTo(mc2.getPropertyTypeName());

            if (anwser == 0) {
                String instance1 = mc1.getInstance();
                String instance2 = mc2.getInstance();

                if (instance1 == null) {
                    return -1;
                }
                if (instance2 == null) {
                    return 1;
                }
                return instance1.compareTo(instance2);
            }
            return anwser;
        }
    }
}
