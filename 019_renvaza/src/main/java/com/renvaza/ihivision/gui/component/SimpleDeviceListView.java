/*
 * Shows a device list inside a scroll pane with a selection panel above it, filtering the list by
 * the PSM chosen in psmComboBox. setRootNode loads the PSMs for a container, resets the filter,
 * sets the list's root, applies the current choice and registers a table-model listener. Combo
 * changes re-filter with that listener paused; other actions go to the list view. A double-click
 * in the list switches the explorer's tab and re-selects the list's root in the tree.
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
 * The device list view that has a menu for changing the shown module
 *
 */
public class SimpleDeviceListView extends SuperListView {

    /**
     * Explorer tab indices. The device list tab is 2.
     */
    private static final int TAB_INDEX_LIST = 1;
    private static final int TAB_INDEX_DEVICELIST = (TAB_INDEX_LIST + 1);
    private final IndHiVisionExplorer ihve;


    public SimpleDeviceListView(IndHiVisionExplorer ihve, IhvDialogContext context) {
        super(context);
        this.ihve = ihve;
        setListView(new DeviceListView(context) {
            
            // Runs the list view's own double-click handling first, then changes the tab.
            protected void doubleClicked() {
                super.doubleClicked();
                switchToListView();
            }
        });

        // forward mouse presses on the scroller area to the list view
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        scroller.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                getListView().mousePressed(e);
            }


            public void mouseReleased(MouseEvent e) {
                getListView().mouseReleased(e);
            }
        });
        add("Center", scroller);
        add("North", createSelectionPanel());
    }


    private void switchToListView() {
        setSelectedTab(TAB_INDEX_LIST);
    }


    /**
     * switches to the specified tab with reactivating the tree view.
     * @param index
     *  the index of the tab
     */
    public void setSelectedTab(int index) {
        // In free mode the device list tab is selected whatever index is passed.
        if (ProjectCache.instance().isFreeMode()) {
            index = TAB_INDEX_DEVICELIST;
        }
        ihve.getTabbook().setSelectedIndex(index);
        // After the tab change, the tree selection is reset to the list view's trueRoot.
        ihve.getTreeView().setSelection(getListView().trueRoot);
    }


    protected void display() {
        display(getCurrentPsmFilter());
    }


    private void display(String psmFilter) {
        // The "all PSMs" option becomes an empty filter string before it reaches the list view.
        if (psmFilter.equals(allPsmsOption)) {
            psmFilter = "";
        }
        try {
            ((DeviceListView)getListView()).setFilter(psmFilter, true);
        }
        catch (Exception e) {
        }
        this.lastPsmFilter = psmFilter;
    }


    public void setRootNode(int guiContainer) {
        // The wait cursor covers PSM loading, root change and filtering; it is restored only on
        // the last line.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getPsms(guiContainer);
        ((DeviceListView)getListView()).setFilter(allPsmsOption, true);
        getListView().setRootNode(guiContainer);
        display();
        // The listener is bound to this container and attached to the list's model after the first
        // display.
        this.listViewTableModelListener = new ListViewTableModelListener(guiContainer, true);
        getListView().getModel().addTableModelListener(listViewTableModelListener);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    public void export(ExportFormat exf, File outputFile) {
        getListView().export(exf, outputFile);
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == psmComboBox) {
            // The listener is paused while re-filtering so model changes caused by the filter are
            // not passed to it.
            this.listViewTableModelListener.setActive(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            display(getCurrentPsmFilter());
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            this.listViewTableModelListener.setActive(true);
        }
        else {
            // Any action not from the PSM combo is handled by the list view.
            getListView().actionPerformed(e);
        }
    }

    
    public void restoreVolatileFolderSettings(Map storage) {
        // The saved PSM name is stored under "psmSelection". When it is absent the combo keeps its
        // current item, and the list view still restores its own settings.
        String psmName = (String)storage.get("psmSelection");
        if (psmName != null) {
            psmComboBox.setSelectedItem(psmName);
        }
        getListView().restoreVolatileFolderSettings(storage);
    }

}
