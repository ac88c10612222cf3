/*
 * Shows a table of PoE properties for a chosen root node, with a filter between a device/module
 * view and a module/port view, a PSM filter, a monitor/configure mode switch and a reload button.
 * The constructor installs a PoePropertiesListView whose export calls back into this class, and
 * createSelectionPanel builds the controls, sending the two combo boxes and two radio buttons to
 * actionPerformed. Each control change pushes the current filters or mode into the list view or
 * its table model and then calls display, which recomputes the columns and sort order and rebuilds
 * the rows. setRootNode resets the filters, refills the PSM list and displays, and the folder
 * settings save and restore the two selections under the keys selectedPsm and selectedView.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.commons.lang.ArrayUtils;

/**
 * Extends the {@link SuperListView} to show the PoE properties list view.
 */
public final class PoeListView extends SuperListView {
    /**
     * Enabled by the selection listener only while at least one table row is selected; pressing it
     * reloads values through the table model.
     */
    private JButton refreshButton;


    /**
     * Holds exactly the two translated strings DEVICE_MODULE_FILTER and MODULE_PORT_FILTER; its
     * selected item becomes the list view filter and decides the extra sort columns in display.
     */
    private JComboBox poeFilterComboBox;



    /**
     * Selected by default; together with modeConfigure in one ButtonGroup it decides the table
     * model mode in switchConfigMode.
     */
    private JRadioButton modeMonitor;

    private JRadioButton modeConfigure;



    /**
     * Both bulk buttons start disabled and are enabled only while configure mode is selected.
     */
    private JButton activateAllButton;
    private JButton deactivateAllButton;

    private JPanel configureMonitoringPanel;


    private static final Translator translator = Translator.instance();

    /**
     * Static, yet assigned from the translator in every constructor call; display and setRootNode
     * compare the combo box selection with these by equals, so they must hold the same strings
     * that were added to poeFilterComboBox.
     */
    public static String DEVICE_MODULE_FILTER;
    public static String MODULE_PORT_FILTER;

    /**
     * Constructor.
     */
    public PoeListView(IhvDialogContext context) {
        super(context);
        // The anonymous subclass routes export requests made on the list view to this class, which
        // titles the document with the root node's label.
        setListView(new PoePropertiesListView(context) {
            @Override
            public void export(ExportFormat format, File file) {
                PoeListView.this.export(format, file);
            }
        });

        // These must be set before createSelectionPanel runs below, because that method adds them
        // as the combo box items.
        DEVICE_MODULE_FILTER = translator.getTranslation("POE_DEVICE_MODULE");
        MODULE_PORT_FILTER = translator.getTranslation("POE_MODULE_PORT");

        // scroller is inherited; the table sits in the centre and the filter panel above it.
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        add(BorderLayout.CENTER, scroller);
        add(BorderLayout.NORTH, createSelectionPanel());
    }


    /**
     * Creates the filter panel.
     */
    @Override
    protected JPanel createSelectionPanel() {
        JPanel pane = new JPanel(new BorderLayout());

        JPanel refreshPanel = new JPanel();

        // Starts disabled because no row can be selected before the table is filled.
        refreshButton = new JButton("RELOAD");
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(e -> reloadValues());
        refreshPanel.add(refreshButton);

        pane.add(refreshPanel, BorderLayout.LINE_START);

        PoePropertiesListView lv = (PoePropertiesListView) getListView();
        // Re-evaluated on every selection change, so an empty selection, length 0, disables reload
        // again.
        lv.getSelectionModel().addListSelectionListener(e -> refreshButton.setEnabled(lv.getSelectedModelRows().length > 0));

	/*
	 * Selection panel
	 */

        poeFilterComboBox = new JComboBox<>();
        // Item order sets the default: the first item added, device/module, is the one selected
        // when the panel appears.
        poeFilterComboBox.addItem(DEVICE_MODULE_FILTER);
        poeFilterComboBox.addItem(MODULE_PORT_FILTER);
        // Both combo boxes report to actionPerformed on this view, which applies both filters and
        // redisplays.
        poeFilterComboBox.addActionListener(this);

        JPanel displayPanel = new JPanel(new GridBagLayout());
        displayPanel.add(new JLabel("POE_VIEW_FILTER"));
        displayPanel.add(poeFilterComboBox);

        JPanel psmPanel = new JPanel(new GridBagLayout());
        // psmComboBox is inherited and left empty here; getPsms fills it once a root node is set.
        psmComboBox = new JComboBox<>();
        psmComboBox.addActionListener(this);
        psmPanel.add(new JLabel("PSM_SELECTION"));
        psmPanel.add(psmComboBox);
        psmPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));


        ButtonGroup mode = new ButtonGroup();
        modeMonitor = new JRadioButton("SECURITY_STATUS_MONITOR");
        modeMonitor.setSelected(true);
        modeMonitor.addActionListener(this);

        modeConfigure = new JRadioButton("SECURITY_STATUS_CONFIGURE");
        modeConfigure.addActionListener(this);

        mode.add(modeMonitor);
        mode.add(modeConfigure);


        // Activate all configurable monitor states
        activateAllButton = new JButton("ACTIVATE_ALL");
        activateAllButton.setEnabled(false);
        // After the model changes all configurable states, display redraws the table so the new
        // states appear.
        activateAllButton.addActionListener(e -> {
            setConfigurableMonitorStates(true);
            display();
        });

        // Deactivate all configurable monitor states
        deactivateAllButton = new JButton("DEACTIVATE_ALL");
        deactivateAllButton.setEnabled(false);
        deactivateAllButton.addActionListener(e -> {
            setConfigurableMonitorStates(false);
            display();
        });

        configureMonitoringPanel = new JPanel();
        configureMonitoringPanel.add(modeMonitor);
        configureMonitoringPanel.add(modeConfigure);
        configureMonitoringPanel.add(activateAllButton);
        configureMonitoringPanel.add(deactivateAllButton);
        configureMonitoringPanel.setVisible(true);


        displayPanel.add(psmPanel);
        displayPanel.add(configureMonitoringPanel);

        pane.add(displayPanel, BorderLayout.CENTER);

        return pane;
    }

    private void reloadValues() {
        final PoePropertiesListView objectTypeListView = (PoePropertiesListView) getListView();
        final PoePropertiesListView.PoeListViewTableModel objectListViewTableModel = (PoePropertiesListView.PoeListViewTableModel) objectTypeListView.getObjectListViewTableModel();

        objectListViewTableModel.reloadValues();
    }

    private void setConfigurableMonitorStates(boolean on) {
        final PoePropertiesListView objectTypeListView = (PoePropertiesListView) getListView();
        final PoePropertiesListView.PoeListViewTableModel objectListViewTableModel = (PoePropertiesListView.PoeListViewTableModel) objectTypeListView.getObjectListViewTableModel();

        objectListViewTableModel.setAllConfigurableMonitorStates(on);
    }

    @Override
    protected void display() {
        // getObjectInfos is read once, and the same array feeds both column detection and the
        // final rebuild.
        final Object[] objectInfos = ((PoePropertiesListView) getListView()).getObjectInfos();
        final PoePropertiesListView objectTypeListView = (PoePropertiesListView) getListView();
        final PoePropertiesListView.PoeListViewTableModel objectListViewTableModel = (PoePropertiesListView.PoeListViewTableModel) objectTypeListView.getObjectListViewTableModel();

        final List columns = objectTypeListView.determineTableColumns(objectInfos);

        // Columns are replaced before the sort list is built, since the sort indexes refer to the
        // new column list.
        objectListViewTableModel.updateTableColumns(columns);

        String viewMode = poeFilterComboBox.getSelectedItem().toString();

        final List sortList = new ArrayList<>();

        // Column 0 is always the primary ascending sort key.
        sortList.add(new JSortableTable.SortInfo(0, true));

        // The size checks keep the sort indexes inside the column list: with 10 columns in
        // device/module view the keys are 0 then 8, with 7 columns in module/port view they are 0,
        // 5, then 6, and with fewer columns only column 0 is used.
        if (viewMode.equals(DEVICE_MODULE_FILTER) && columns.size() > 8) {
            sortList.add(new JSortableTable.SortInfo(8, true));
        } else if (viewMode.equals(MODULE_PORT_FILTER) && columns.size() > 6) {
            sortList.add(new JSortableTable.SortInfo(5, true));
            sortList.add(new JSortableTable.SortInfo(6, true));
        }
        objectTypeListView.setSortList(sortList);

        objectTypeListView.setVisibility();
        objectListViewTableModel.rebuild(objectInfos);
    }

    @Override
    public void setRootNode(final int rootNode) {
        // The filter is reset to device/module in both the list view and the combo box; the
        // listener is detached around setSelectedItem so the change does not run actionPerformed
        // and an extra display.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((PoePropertiesListView) getListView()).setFilter(DEVICE_MODULE_FILTER);
        poeFilterComboBox.removeActionListener(this);
        poeFilterComboBox.setSelectedItem(DEVICE_MODULE_FILTER);
        poeFilterComboBox.addActionListener(this);

        ((PoePropertiesListView) getListView()).setPsmFilter("");
        // The PSM filter was just cleared to the empty string, the same value filterDeviceClass
        // uses for the all-PSMs entry.
        getListView().setRootNode(rootNode);
        // Both getPsms and display call getObjectInfos; state stays PRESERVE across both calls and
        // is set back to CREATE only afterwards.
        getListView().state = ObjectTypeListView.ObjectInfosState.PRESERVE;
        // Fill Psms
        getPsms(rootNode);
        display();

        getListView().state = ObjectTypeListView.ObjectInfosState.CREATE;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    protected void getPsms(int rootNode) {
        // The all-PSMs label and both maps are rebuilt on every call, so nothing from a previous
        // root node carries over.
        allPsmsOption = Translator.instance().getTranslation("ALL_PSMS");
        propertyTypesByPsmName = new HashMap<>();
        allProperties = new HashMap<>();
        String[] psmSet = {};
        Object[] objectInfos = ((PoePropertiesListView) getListView()).getObjectInfos();
        // Each property adds the PSM names of its device's GUI container, fetched from the remote
        // project one container at a time; duplicates are removed below.
        for (
                Object objectInfo : objectInfos) {
            ConfigurationCategoryProperty ccp = (ConfigurationCategoryProperty) objectInfo;
            final int guiContainerId = ccp.deviceInfo.objectInfo.guiContainer;
            String[] psms = ProjectCache.instance().getRemoteProject().getPsms(guiContainerId);
            psmSet = (String[]) ArrayUtils.addAll(psmSet, psms);
        }
        // Example: containers returning {B, A} and {A, C} give the list A, B, C, and the combo box
        // then shows the all-PSMs entry followed by A, B, C.
        psms = Arrays
                .stream(psmSet)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
        // PSM
        psmComboBox.removeActionListener(this);
        // The listener stays detached while items are replaced and a selection is made, so these
        // changes do not trigger filtering and display.
        psmComboBox.removeAllItems();

        psmComboBox.addItem(allPsmsOption);

        psms.forEach(psm -> {
            psmComboBox.addItem(psm);
        });

        Translator.instance().localizeComponent(psmComboBox);
        try {
            // A previous PSM filter is reselected when set; a negative index afterwards means
            // nothing is selected, and index 0 is the all-PSMs entry.
            if (lastPsmFilter != null) {
                psmComboBox.setSelectedItem(lastPsmFilter);
            }
            if (psmComboBox.getSelectedIndex() < 0) {
                psmComboBox.setSelectedIndex(0);
            }
        } catch (Exception e) {
        }
        psmComboBox.addActionListener(this);
    }

    @Override
    public void export(ExportFormat format, File file) {
        try {
            // The root node's translated label becomes the document title; if its GUI container is
            // unknown, the exception is logged at INFO level and the export helper is not called.
            final String deviceName = ProjectCache.instance().getInfo(getListView().getRootNode()).label;
            final String translatedDeviceName = Translator.instance().getTranslation(deviceName);

            ExportHelper.exportSimpleTableDocument(Locale.getDefault(), file, format, translatedDeviceName, "",
                    getListView());
        } catch (NoSuchGuiContainerException e) {
            Logger.getLogger(PoeListView.class.getName()).log(Level.INFO, e.getMessage());
        }
    }

    /**
     * Handles action button events.
     *
     * @param action action event
     */
    @Override
    public void actionPerformed(ActionEvent action) {
        // Both combo boxes take the same path: the PoE filter and the PSM filter are both re-read,
        // so the table always reflects the two current selections even though only one changed.
        if (action.getSource() == poeFilterComboBox) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            filterPoeType();
            filterDeviceClass();
            display();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (action.getSource() == psmComboBox) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            filterPoeType();
            filterDeviceClass();
            display();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (action.getSource() == modeConfigure || action.getSource() == modeMonitor) {
            switchConfigMode();
        } else {
            // Events from any other source are passed on to the list view.
            getListView().actionPerformed(action);
        }
    }

    @Override
    public void restoreVolatileFolderSettings(Map settings) {
        // PSM
        final String psm = (String) settings.get("selectedPsm");
        // Listeners are removed while both selections are restored, so the two changes lead to a
        // single filter-and-display pass below instead of one per combo box; a missing key, read
        // as null, keeps the current selection.
        psmComboBox.removeActionListener(this);
        if (psm != null) {
            psmComboBox.setSelectedItem(psm);
        }
        psmComboBox.addActionListener(this);

        // View filter
        poeFilterComboBox.removeActionListener(this);
        final String view = (String) settings.get("selectedView");
        if (view != null) {
            poeFilterComboBox.setSelectedItem(view);
        }
        poeFilterComboBox.addActionListener(this);

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        filterPoeType();
        filterDeviceClass();
        display();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Table settings are restored only after display has rebuilt the table with the restored
        // filters.
        getListView().restoreVolatileFolderSettings(settings);
    }

    @Override
    public void saveVolatileFolderSettings(Map settings) {
        // Tabellen-Settings.
        getListView().saveVolatileFolderSettings(settings);

        // Ausgewählte PSM und Ansicht
        settings.put("selectedPsm", psmComboBox.getSelectedItem());
        // Keys match those read in restoreVolatileFolderSettings, which casts the stored items
        // back to String.
        settings.put("selectedView", poeFilterComboBox.getSelectedItem());
    }

    private void switchConfigMode() {
        // The mode follows the radio buttons: configure when modeConfigure is selected, otherwise
        // monitor.
        ConfCategoryListView.Mode currentMode = modeConfigure.isSelected() ? ConfCategoryListView.Mode.Configure
                : ConfCategoryListView.Mode.Monitor;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((PoePropertiesListView.PoeListViewTableModel) ((PoePropertiesListView) getListView()).getObjectListViewTableModel())
                .setMode(currentMode);
        // The table is redisplayed in the new mode before the bulk buttons are enabled or disabled
        // to match it.
        display();
        boolean isConfigure = currentMode == ConfCategoryListView.Mode.Configure;
        activateAllButton.setEnabled(isConfigure);
        deactivateAllButton.setEnabled(isConfigure);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void filterPoeType() {
        // The selected item is one of the two translated filter strings and goes to the list view
        // unchanged.
        final String poeType = poeFilterComboBox.getSelectedItem().toString();
		((PoePropertiesListView) getListView()).setFilter(poeType);
    }

    private void filterDeviceClass() {
        final String selectedPsm = getCurrentPsmFilter();
        // The all-PSMs entry becomes the empty filter; any other entry is passed by its name.
        String filter = selectedPsm.equals(allPsmsOption) ? "" : selectedPsm;
        ((PoePropertiesListView) getListView()).setPsmFilter(filter);
    }
}
