/*
 * Shows the devices under a chosen node in a DeviceListView inside a scroller, with the PSM
 * selection panel from SuperListView above it. setRootNode loads the node's PSMs, resets the
 * filter, sets the root, displays the list and attaches a table model listener for that node.
 * Changing the PSM combo box re-filters the list with that listener switched off during the
 * update. A double click on a device also switches the explorer's tab.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Device list view with a selection of the PSM filter.
 *
 */
public class SimpleDeviceListView extends SuperListView {

    /**
     * Tab indices in the explorer's tabbook used by setSelectedTab.
     */
    private static final int TAB_INDEX_LIST = 1;
    private static final int TAB_INDEX_DEVICELIST = 2;
    private final IndHiVisionExplorer ihve;

    public SimpleDeviceListView(IndHiVisionExplorer explorer, IhvDialogContext dialogContext) {
        super(dialogContext);

        this.ihve = explorer;

        // Keeps the default double-click handling and then moves the explorer to the list tab.
        setListView(new DeviceListView(dialogContext) {

            @Override
            protected void doubleClicked() {
                super.doubleClicked();
                switchToListView();
            }
        });
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        // Forwards presses and releases on the scroller itself to the list view, so clicks on
        // empty viewport space reach it too.
        scroller.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                getListView().mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                getListView().mouseReleased(e);
            }
        });

        add("Center", scroller);
        add("North", createSelectionPanel());
    }

    /**
     * Switches to the list view after a device was double-clicked.
     */
    private void switchToListView() {
        setSelectedTab(TAB_INDEX_LIST);
    }

    /**
     * Selects the given tab. In free mode, the device list tab is selected
     * instead.
     *
     * @param index the tab to select
     */
    public void setSelectedTab(int index) {
        // In free mode the requested index is overridden and the device list tab is always
        // selected.
        if (ProjectCache.instance().isFreeMode()) {
            index = TAB_INDEX_DEVICELIST;
        }

        ihve.getTabbook().setSelectedIndex(index);
        ihve.getTreeView().setSelection(getListView().trueRoot);
    }

    @Override
    protected void display() {
        display(getCurrentPsmFilter());
    }

    /**
     * The "all PSMs" option maps to an empty filter. Exceptions from setFilter are ignored, and
     * lastPsmFilter is updated even if the filter failed.
     */
    private void display(String psmClass) {
        if (psmClass.equals(allPsmsOption)) {
            psmClass = "";
        }
        try {
            ((DeviceListView) getListView()).setFilter(psmClass, true);
        } catch (Exception e) {
        }
        lastPsmFilter = psmClass;
    }

    /**
     * The wait cursor covers the whole reload. The filter is reset before the root changes so the
     * new node's devices show unfiltered, and a new listener bound to nodeId is added to the list
     * model.
     */
    @Override
    public void setRootNode(int nodeId) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        getPsms(nodeId);

        // Reset filter, when new folder with devices is selected, to see all devices
        ((DeviceListView) getListView()).setFilter(allPsmsOption, true);

        getListView().setRootNode(nodeId);
        display();
        listViewTableModelListener = new SuperListView.ListViewTableModelListener(nodeId, true);
        getListView().getModel().addTableModelListener(listViewTableModelListener);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Exports the list view to the given file.
     */
    @Override
    public void export(ExportFormat format, File file) {
        getListView().export(format, file);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Needs setRootNode to have run first, because it uses the listener created there. The
        // listener is turned off while re-filtering so the filter's own model changes do not reach
        // it.
        if (evt.getSource() == psmComboBox) {
            listViewTableModelListener.setActive(false);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            display(getCurrentPsmFilter());
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            listViewTableModelListener.setActive(true);
            return;
        } else {
            getListView().actionPerformed(evt);
        }
    }

    @Override
    public void restoreVolatileFolderSettings(Map infos) {
        // Restores the PSM choice saved under "psmSelection" when present, then lets the list view
        // restore its own settings from the same map.
        String psmSelection = (String) infos.get("psmSelection");
        if (psmSelection != null) {
            psmComboBox.setSelectedItem(psmSelection);
        }
        getListView().restoreVolatileFolderSettings(infos);
    }
}
