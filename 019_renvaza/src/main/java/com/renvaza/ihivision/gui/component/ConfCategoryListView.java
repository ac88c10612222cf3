package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ArrayUtils;

/**
 * This view is a special list view for category properties.
 */
public class ConfCategoryListView extends SuperListView {

    public enum Mode {
        Monitor, Configure
    }

    /*
       contains the category property types per PSM name (key = PSM name),
       each keyed by their translated label.
     */
    private final Map categoryPropertyTypesByPsmName = new HashMap();

    /* last mode used for display */
    private Mode lastMode;

    /* current view to display category properties */
    private ConfCategoryPropertiesListView categoryListView;

    /* Radio buttons */
    private JRadioButton modeMonitor;
    private JRadioButton modeConfigure;

    /* Buttons */
    private JButton refreshButton;
    private JButton activateAllButton;
    private JButton deactivateAllButton;

    /*
     * Columns of the category list view.
     * Define manual columns for a correct sorting.
     */
    private static final List<String> DEVICE_COLUMNS = Arrays.asList("SECURITY_DEVICE_TYPE", "SECURITY_STATUS",
            "SECURITY_DEVICE_NAME");
    /**
     * The order of this list is the column order used when the number of category types is at
     * least its size.
     */
    private static final List<String> SECURITY_COLUMNS = Arrays.asList("PASSWORD_STATUS", "HIDISCOVERY_STATUS",
            "TELNET_STATUS", "SSH_V1_STATUS", "TFTP_STATUS", "HTTP_STATUS", "SNMP_V1_V2_STATUS", "PROFINET_IO_STATUS",
            "IEC61850_STATUS", "ETHERNET_IP_STATUS", "SNTP_STATUS", "UNUSED_ACTIVE_PORTS_STATUS",
            "RESTRICTED_MANAGEMENT_ACCESS_STATUS", "PSM_8021_XPORT_ACCESS_CONTROL_STATUS",
            "INBOUND_RULE_SECURITY_STATUS", "OUTBOUND_RULE_SECURITY_STATUS");

    /**
     * Initialize a new instance. Add view to component
     *
     * @param context   The context of the dialog
     * @param category  The category of this view
     * @param image     The name of the image to be used to display
     * @param status    The status which defines when the enabled image is displayed
     */
    public ConfCategoryListView(final IhvDialogContext context, final int category, final String image,
                                final String status) {
        super(context);
        /* set view */
        setListView(categoryListView = new ConfCategoryPropertiesListView(context, category, image, status) {
            @Override
            public void export(ExportFormat exf, File outputFile) {
                // The inner view's export is routed to this class, so the export title comes from
                // the root node label.
                ConfCategoryListView.this.export(exf, outputFile);
            }
        });

        /* add view to component*/
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        add("Center", scroller);
        add("North", createSelectionPanel());
    }

    /**
     * Set the list of PSMs for a selected project.
     */
    protected void getPsms(final int guiContainer) {
        // This translated label is both the first combo item and the key of the all-PSMs entry in
        // propertyTypesByPsmName.
        allPsmsOption = Translator.instance().getTranslation("ALL_PSMS"); // NLS
        String[] psmNames = new String[0];

        // Every object info contributes the PSMs of its device's container, so names repeat across
        // devices; duplicates are removed below.
        for (Object objectInfo : ((ConfCategoryPropertiesListView) getListView()).getObjectInfos()) {
            int deviceGuiContainer = ((ConfigurationCategoryProperty) objectInfo).deviceInfo.objectInfo.guiContainer;

            /* get all Psms for current selected project with or without device information */
            psmNames = (String[]) ArrayUtils.addAll(psmNames,
                    ProjectCache.instance().getRemoteProject().getPsms(deviceGuiContainer));
        }

        /* filter: sort out all duplicate names and sort the list */
        psms = Arrays.stream(psmNames).distinct().sorted().collect(Collectors.toList());

        // The listener is detached while the items are rebuilt, so that removeAllItems and addItem
        // do not trigger actionPerformed and a redisplay for each change. It is re-added at the
        // end.
        psmComboBox.removeActionListener(this);
        psmComboBox.removeAllItems();
        psmComboBox.addItem(allPsmsOption);

        for (String psmName : psms) {
            psmComboBox.addItem(psmName);
        }

        Translator.instance().localizeComponent(psmComboBox);

        try {
            // The previous filter is reselected if it is still an item. Otherwise the first entry,
            // the all-PSMs option, is used.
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

    /**
     * Retrieve property types for a selected project.
     */
    private void getPropertyTypesByPsmName(int guiContainer) {
        allPsmsOption = Translator.instance().getTranslation("ALL_PSMS"); // NLS

        PropertyTypeInfo[] propertyTypes = ProjectCache.instance().getRemoteProject()
                .getPropertyTypeInfoList(guiContainer, true);
        propertyTypesByPsmName = new HashMap();
        Map psmsByName = new HashMap();
        allProperties = new HashMap();

        for (PropertyTypeInfo rawPt : propertyTypes) {
            // only get category properties
            if (!PropertyTypeConstants.CATEGORY_LABEL[1].equals(rawPt.category)) {
                continue;
            }

            // The translated label built here is what setCategoryPropertyTypes later uses as the
            // key.
            String token = Translator.instance().getTranslation(buildPropertyString(rawPt));

            SortablePropertyTypeInfo pt = new SortablePropertyTypeInfo(rawPt, token);
            Map<String, SortablePropertyTypeInfo> l = (Map<String, SortablePropertyTypeInfo>)
                    propertyTypesByPsmName.get(pt.info.psmName);

            if (l == null) {
                l = new HashMap();
                propertyTypesByPsmName.put(pt.info.psmName, l);
            }

            // A repeated property type name within one PSM replaces the earlier entry.
            l.put(pt.info.propertyTypeName, pt);
            psmsByName.put(pt.info.psmName, pt);
            // This is keyed by property type name across all PSMs, so the same name in two PSMs
            // keeps only the last one. The map is later stored under allPsmsOption.
            allProperties.put(pt.info.propertyTypeName, pt);
        }

        // add option for all PSMs
        propertyTypesByPsmName.put(allPsmsOption, allProperties);
    }

    /**
     * Replace default panel from super class to add radio buttons for monitoring and configuring mode.
     *
     * @return new JPanel with added radio buttons for monitoring and configuring mode
     */
    @Override
    protected JPanel createSelectionPanel() {
        JPanel selectionPanel = super.createSelectionPanel();

        /* Add for each mode a radio button */
        modeMonitor = new JRadioButton("SECURITY_STATUS_MONITOR");
        modeConfigure = new JRadioButton("SECURITY_STATUS_CONFIGURE");
        activateAllButton = new JButton("ACTIVATE_ALL");
        deactivateAllButton = new JButton("DEACTIVATE_ALL");
        // These start disabled because Monitor is the initial mode.
        activateAllButton.setEnabled(false);
        deactivateAllButton.setEnabled(false);
        activateAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                categoryListView.setAllMonitorStates(true);
            }
        });
        deactivateAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                categoryListView.setAllMonitorStates(false);
            }
        });
        // The initial selection must be Monitor to match the disabled bulk buttons above.
        modeMonitor.setSelected(true);
        modeMonitor.addActionListener(this);
        modeConfigure.addActionListener(this);

        // The group makes the two modes mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(modeMonitor);
        group.add(modeConfigure);
        selectionPanel.add(modeMonitor);
        selectionPanel.add(modeConfigure);
        selectionPanel.add(activateAllButton);
        selectionPanel.add(deactivateAllButton);

        /* Use BorderLayout to add reload button*/
        JPanel containerPanel = new JPanel(new BorderLayout());
        containerPanel.add("Center", selectionPanel); // NLS
        refreshButton = new JButton("RELOAD");

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(refreshButton);
        // "Before" is BorderLayout.BEFORE_LINE_BEGINS, so the reload button sits at the leading
        // edge of the selection panel.
        containerPanel.add("Before", buttonPanel);

        refreshButton.addActionListener(new ActionListener() {
            /* Reload all properties */
            @Override
            public void actionPerformed(ActionEvent e) {
                categoryListView.reloadAll();
            }
        });

        return containerPanel;
    }

    /**
     * Display proper security status configuration informations
     */
    protected void display() {
        display(getCurrentPsmFilter(), getCurrentMode());
    }

    /**
     * Display the properties matching the current conditions.
     *
     * @param psmFilter The selected PSM to filter
     * @param mode      The selected button mode
     */
    private void display(String psmFilter, Mode mode) {
        // A missing filter or the translated all-PSMs label both become the empty string, which
        // means no PSM filter. lastPsmFilter therefore stores "" rather than the label.
        if (psmFilter == null || psmFilter.equals(allPsmsOption)) {
            psmFilter = "";   // NLS
        }

        try {
            ((ConfCategoryPropertiesListView) getListView()).setFilter(psmFilter, mode, true);
        } catch (Exception e) {
        }
        lastPsmFilter = psmFilter;
        lastMode = mode;
    }

    /**
     * Returns actual mode
     *
     * @return  new mode given by the selected radio button
     */
    private Mode getCurrentMode() {
        return modeConfigure.isSelected() ? Mode.Configure : Mode.Monitor;
    }

    /**
     * Prepare the GUI objects
     *
     * @param guiContainer Container ID to use to build the tree
     */
    @Override
    public void setRootNode(int guiContainer) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        /*
            this order of the next calls is important,
            because the columns of the view have to be defined before the first model is set
         */
        getPropertyTypesByPsmName(guiContainer);
        setCategoryPropertyTypes();
        // getPsms reads the object infos of the list view, so the root node must be set on the
        // view before it runs.
        getListView().setRootNode(guiContainer);
        getPsms(guiContainer);
        ((ConfCategoryPropertiesListView) getListView()).setFilter(allPsmsOption, getCurrentMode(), false);
        display();

        // The listener is attached only after the initial filter and display, so setting up the
        // model does not reach it.
        listViewTableModelListener = new ListViewTableModelListener(guiContainer, true);
        getListView().getModel().addTableModelListener(listViewTableModelListener);

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Exports current CategoryList view to given format into given destination file
     *
     * @param exf           The format to use to export
     * @param outputFile    The destination file
     */
    public void export(ExportFormat exf, File outputFile) {
        try {
            // If the root container is not found, the stack trace is printed and nothing is
            // exported.
            String name = ProjectCache.instance().getInfo(getListView().getRootNode()).label;
            name = Translator.instance().getTranslation(name);
            ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exf, name, "", getListView());
        } catch (NoSuchGuiContainerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle button clicks
     *
     * @param e action event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        /* if source is the combobox, redisplay with the selected PSM while the model listener is inactive */
        if (e.getSource() == psmComboBox) {
            listViewTableModelListener.setActive(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // This uses lastMode and not the radio state. Mode changes go through
            // switchConfigMode, which updates lastMode via display.
            this.display(getCurrentPsmFilter(), this.lastMode);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            listViewTableModelListener.setActive(true);
        } else if (e.getSource() == modeConfigure || e.getSource() == modeMonitor) {
            switchConfigMode();
        } else {
            // Events from any other source are passed on to the list view.
            getListView().actionPerformed(e);
        }
    }

    /**
     * Synchronize settings to the specified hashmap. Folder settings are volatile and therefore
     * not stored in the preferences.
     *
     * @param storage The settings storage
     */
    @Override
    public void saveVolatileFolderSettings(final Map storage) {
        // Nothing special to do here, base class does it all.
        super.saveVolatileFolderSettings(storage);
    }

    /**
     * Restore settings from the specified hashmap. Folder settings are volatile and therefore
     * not stored in the preferences.
     *
     * @param storage The settings storage
     */
    @Override
    public void restoreVolatileFolderSettings(final Map storage) {
        final String _psmName = (String) storage.get("psmSelection");
        if (_psmName != null) {
            // For a non-editable combo box, a name that is not among the items leaves the
            // selection unchanged.
            psmComboBox.setSelectedItem(_psmName);
        }
        getListView().restoreVolatileFolderSettings(storage);
    }

    /**
     * Set the column table cells with labels of the category property types.
     */
    private void setCategoryPropertyTypes() {
        // This one map is shared by every PSM key, so each key ends up holding the category types
        // of all PSMs, keyed by translated label; types with equal labels overwrite each other.
        Map psmPropertyTypes = new HashMap();

        for (Object psmNameObj : propertyTypesByPsmName.keySet()) {
            String psmName = (String) psmNameObj;
            Map propertyTypesMap = (Map)
                    propertyTypesByPsmName.get(psmNameObj);

            for (Object propertyTypeListObj : propertyTypesMap.values()) {
                /* filter all 'NONE' values as category */
                if (!((SortablePropertyTypeInfo) propertyTypeListObj).info.category.equals("NONE")) {
                    String transLabel = ((SortablePropertyTypeInfo) propertyTypeListObj).transLabel;
                    psmPropertyTypes.put(transLabel, (SortablePropertyTypeInfo) propertyTypeListObj);
                }
            }
            categoryPropertyTypesByPsmName.put(psmName, psmPropertyTypes);
        }

        /*
            define a default columnModel
            the model of a table allows the creation of sorter and the repainting of column header
            this call bases on the manual column definitions of:
            DEVICE_COLUMNS and SECURITY_COLUMNS
         */
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        // The all-PSMs entry always exists here because getPropertyTypesByPsmName stores it under
        // allPsmsOption. That method must run first, or this lookup returns null.
        Map allColumns = (HashMap) categoryPropertyTypesByPsmName.get(allPsmsOption);

        List<String> columns = new ArrayList<>(DEVICE_COLUMNS);
        // The column list always starts with the three device columns, and the security columns
        // are added only when there are at least as many types. For example, 18 types give 3 + 16
        // + up to 2 extra labels, and 10 types give 3 + 10 labels in HashMap order.
        if (allColumns.size() == SECURITY_COLUMNS.size()) {
            /* as many property types as security columns */
            columns.addAll(SECURITY_COLUMNS);
        } else if (SECURITY_COLUMNS.size() < allColumns.size()){
            /* more property types: add the missing ones after the security columns */
            columns.addAll(SECURITY_COLUMNS);
            for (Object obj : allColumns.values()) {
                SortablePropertyTypeInfo propType = (SortablePropertyTypeInfo) obj;
                PropertyTypeInfo col = propType.info;

                TableColumn tableColumn = new TableColumn();
                tableColumn.setHeaderValue(col.propertyTypeLabel);
                columnModel.addColumn(tableColumn);

                // This skips labels already present, so a type whose label equals a security
                // column name is not listed twice.
                if (!columns.contains(col.propertyTypeLabel)) {
                    columns.add(col.propertyTypeLabel);
                }
            }
        } else if (SECURITY_COLUMNS.size() > allColumns.size()) {
            for (Object obj : allColumns.values()) {
                SortablePropertyTypeInfo propType = (SortablePropertyTypeInfo) obj;
                PropertyTypeInfo col = propType.info;

                TableColumn tableColumn = new TableColumn();
                tableColumn.setHeaderValue(col.propertyTypeLabel);
                columnModel.addColumn(tableColumn);
                columns.add(col.propertyTypeLabel);
            }
        }

        // The column model is set before the column names, and both must be in place before the
        // list view gets its first model in setRootNode.
        categoryListView.setColumnModel(columnModel);
        categoryListView.setColumns(columns);
    }

    /**
     * Implementation of ActionListener.
     * Recognizes a change of configure and monitor mode.
     */
    class ScreenModeListener implements ActionListener {

        /*
            If the properties should be drawn for the configure mode,
            set the mode in the model as configure.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the configure radio takes the current mode; every other source sets Monitor.
            if (e.getSource() == modeConfigure) {
                 ((ConfCategoryPropertiesListView)getListView()).setMode(getCurrentMode());
            } else {
                 ((ConfCategoryPropertiesListView)getListView()).setMode(Mode.Monitor);
            }
        }
    }

    /**
     * Enable/disable edit mode.
     * If the user don't have edit rights,
     * the change mode button have to be locked and the monitor mode is used as default.
     * @param  editMode whether we start edit mode or not.
     */
    @Override
    public void setEditMode(final boolean editMode) {
        super.setEditMode(editMode);

        // Without edit rights the monitor radio is forced on before enableRadios, because
        // switchConfigMode reads the radio state.
        if (!editMode) {
            modeMonitor.setSelected(true);
        }

        // enableRadios always calls switchConfigMode, so every setEditMode call redisplays the
        // table.
        enableRadios(editMode);
    }

    /**
     * Enables radio buttons dependent of the edit mode.
     *
     * @param editMode The given edit mode
     */
    private void enableRadios(boolean editMode) {
        modeMonitor.setEnabled(editMode);
        modeConfigure.setEnabled(editMode);

        /*
            if mode is set from edit mode to the monitor mode,
            then we have to change the security property columns
            important if the selected mode is the configuration mode
         */
        switchConfigMode();
    }

    /**
     * Switches the current mode.
     * Hide or show property changer columns and redraw table
     */
    private void switchConfigMode() {
        // setMode comes before display so that the columns match the mode when the filter is
        // reapplied; display then records the mode in lastMode.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((ConfCategoryPropertiesListView) getListView()).setMode(getCurrentMode());
        display(this.lastPsmFilter, this.getCurrentMode());

        /* enable or disable this buttons */
        boolean configure = getCurrentMode() == Mode.Configure;
        // Bulk activate and deactivate are only available in Configure mode.
        activateAllButton.setEnabled(configure);
        deactivateAllButton.setEnabled(configure);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
