/*
 * Shows configuration-category properties of a root node in a table that can be filtered by PSM
 * and switched between a Monitor and a Configure mode. setRootNode drives the setup in order: it
 * groups the remote project's property types by PSM, builds the column list, roots the inner list
 * view, fills the PSM combo box and applies the filter. After that, the combo box, the mode radios
 * and the buttons feed actionPerformed or their own listeners. Each of these ends in setFilter,
 * setMode or a bulk monitor-state call on the inner ConfCategoryPropertiesListView. lastPsmFilter
 * and lastMode carry the most recent filter between these events.
 */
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
 * The outer view owns the filter controls, and categoryListView holds and exports the rows.
 */
public class ConfCategoryListView extends SuperListView {

    /**
     * Monitor is the default. Configure can only be chosen while edit mode is on, and it enables
     * the activate/deactivate-all buttons.
     */
    public enum Mode {
        Monitor, Configure
    }

    /**
     * Maps each PSM key, plus the all-PSMs entry, to a map from translated label to
     * SortablePropertyTypeInfo. Entries with category "NONE" are left out. It is filled by
     * setCategoryPropertyTypes and is not cleared between calls.
     */
    private final Map categoryPropertyTypesByPsmName = new HashMap();
    /**
     * Holds the mode of the last display call, which a PSM combo change keeps.
     */
    private Mode lastMode;

    private ConfCategoryPropertiesListView categoryListView;

    private JRadioButton modeMonitor;
    private JRadioButton modeConfigure;
    private JButton refreshButton;
    private JButton activateAllButton;
    private JButton deactivateAllButton;
    /**
     * These are always the first columns of the table, whatever property types exist.
     */
    private static final List DEVICE_COLUMNS = Arrays.asList(
            "SECURITY_DEVICE_TYPE",
            "SECURITY_STATUS",
            "SECURITY_DEVICE_NAME"
    );
    /**
     * Holds 16 entries. setCategoryPropertyTypes compares this count with the number of category
     * properties to decide whether these columns are added.
     */
    private static final List SECURITY_COLUMNS = Arrays.asList(
            "PASSWORD_STATUS",
            "HIDISCOVERY_STATUS",
            "TELNET_STATUS",
            "SSH_V1_STATUS",
            "TFTP_STATUS",
            "HTTP_STATUS",
            "SNMP_V1_V2_STATUS",
            "PROFINET_IO_STATUS",
            "IEC61850_STATUS",
            "ETHERNET_IP_STATUS",
            "SNTP_STATUS",
            "UNUSED_ACTIVE_PORTS_STATUS",
            "RESTRICTED_MANAGEMENT_ACCESS_STATUS",
            "PSM_8021_XPORT_ACCESS_CONTROL_STATUS",
            "INBOUND_RULE_SECURITY_STATUS",
            "OUTBOUND_RULE_SECURITY_STATUS"
    );

    public ConfCategoryListView(final IhvDialogContext context,
                                final int rootNode, final String helpKey, 
                                final String helpID) {
        super(context);
        // The anonymous subclass sends export back to the outer view, so the caption comes from
        // the root node's label.
        this.setListView(categoryListView =  new ConfCategoryPropertiesListView(context, rootNode, helpKey, helpID) {
            @Override
            public void export(ExportFormat exportFormat, File destination) {
                ConfCategoryListView.this.export(exportFormat, destination);
            }
        });
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        add(BorderLayout.CENTER, scroller);
        add(BorderLayout.NORTH, createSelectionPanel());
    }

    /**
     * Creates a revised variant of the 'psm' combobox contents.
     */
    protected void getPsms(int rootNode) {
        // Collects the PSMs of every row's GUI container, then removes duplicates and sorts them.
        // For example, rows giving [B, A] and [A, C] yield A, B, C after the all-PSMs entry.
        allPsmsOption = Translator.instance().getTranslation("ALL_PSMS");
        String[] psmNames = new String[0];
        Object[] objectInfos = ((
                ConfCategoryPropertiesListView)getListView()).getObjectInfos();
        for (Object objectInfo : objectInfos) {
            int guiContainer = ((ConfigurationCategoryProperty) objectInfo).deviceInfo.objectInfo.guiContainer;
            psmNames = (String[]) ArrayUtils.addAll(psmNames, ProjectCache.instance().getRemoteProject().getPsms(guiContainer));
        }
        psms = Arrays.stream(psmNames).distinct().sorted().collect(Collectors.toList());
        // The listener is removed while the items are rebuilt, so adding or removing items does
        // not start a refilter through actionPerformed.
        psmComboBox.removeActionListener(this);
        psmComboBox.removeAllItems();
        psmComboBox.addItem(allPsmsOption);

        for (String psm : psms) {
            psmComboBox.addItem(psm);
        }

        Translator.instance().localizeComponent(psmComboBox);

        // Tries to restore the previous selection. If that value is not among the items, for
        // example "" after an all-PSMs display, the selection falls back to index 0. Any exception
        // here is swallowed, so a failed restore never stops the listener from being added again.
        try {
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
     * Keeps only property types whose category equals CATEGORY_LABEL[1]. They are grouped by PSM
     * name and then by property type name, and allProperties holds all of them under the all-PSMs
     * key.
     */
    private void getPropertyTypesByPsmName(int rootNode) {
        allPsmsOption = Translator.instance().getTranslation("ALL_PSMS");
        // Now collect all property type infos
        PropertyTypeInfo[] propertyTypeInfoList = ProjectCache.instance().getRemoteProject().getPropertyTypeInfoList(rootNode, true);
        propertyTypesByPsmName = new HashMap();
        Map infosByPsmName = new HashMap();
        allProperties = new HashMap();

        for (PropertyTypeInfo propertyTypeInfo : propertyTypeInfoList) {
            if (PropertyTypeConstants.CATEGORY_LABEL[1].equals(propertyTypeInfo.category)) {
                String translation = Translator.instance().getTranslation(buildPropertyString(propertyTypeInfo));
                SuperListView.SortablePropertyTypeInfo sortableInfo = new SuperListView.SortablePropertyTypeInfo(propertyTypeInfo, translation);

                Map propertiesByName = (Map) propertyTypesByPsmName.get(sortableInfo.info.psmName);
                if (propertiesByName == null) {
                    propertiesByName = new HashMap();
                    propertyTypesByPsmName.put(sortableInfo.info.psmName, propertiesByName);
                }
                propertiesByName.put(sortableInfo.info.propertyTypeName, sortableInfo);

                infosByPsmName.put(sortableInfo.info.psmName, sortableInfo);
                allProperties.put(sortableInfo.info.propertyTypeName, sortableInfo);
            }
        }
        propertyTypesByPsmName.put(allPsmsOption, allProperties);
    }

    protected JPanel createSelectionPanel() {
        JPanel superPanel = super.createSelectionPanel();
        modeMonitor = new JRadioButton("SECURITY_STATUS_MONITOR");
        modeConfigure = new JRadioButton("SECURITY_STATUS_CONFIGURE");
        activateAllButton = new JButton("ACTIVATE_ALL");
        deactivateAllButton = new JButton("DEACTIVATE_ALL");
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
        modeMonitor.setSelected(true);
        modeMonitor.addActionListener(this);
        modeConfigure.addActionListener(this);
        ButtonGroup group = new ButtonGroup();
        group.add(modeMonitor);
        group.add(modeConfigure);
        superPanel.add(modeMonitor);
        superPanel.add(modeConfigure);
        superPanel.add(activateAllButton);
        superPanel.add(deactivateAllButton);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(BorderLayout.CENTER, superPanel);
        refreshButton = new JButton("RELOAD");
        JPanel refreshPanel = new JPanel();
        refreshPanel.add(refreshButton);
        mainPanel.add(BorderLayout.BEFORE_LINE_BEGINS, refreshPanel);
        refreshButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                categoryListView.reloadAll();
            }
        });
        return mainPanel;
    }

    protected void display() {
        display(getCurrentPsmFilter(), getCurrentMode());
    }

    /**
     * Both a null PSM and the all-PSMs option map to "", which setFilter receives as the filter
     * value. Exceptions from setFilter are swallowed, but lastPsmFilter and lastMode are updated
     * anyway.
     */
    private void display(String psm, Mode mode) {
        if ((psm == null) || (psm.equals(allPsmsOption))) {
            psm = "";
        }
        try {
            ((ConfCategoryPropertiesListView)getListView()).setFilter(psm, mode, true);
        } catch (Exception e) {
        }
        lastPsmFilter = psm;
        lastMode = mode;
    }

    private Mode getCurrentMode() {
        // Configure is returned only when that radio is selected; otherwise the mode is Monitor.
        return modeConfigure.isSelected() ? Mode.Configure : Mode.Monitor;
    }

    /**
     * The order of these steps matters. The columns need the property-type maps built first, and
     * getPsms reads the list view's object infos only after the root is set. A first setFilter
     * with the all-PSMs option and false comes before display, which reapplies the current filter
     * with true.
     */
    public void setRootNode(int rootNode) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getPropertyTypesByPsmName(rootNode);
        setCategoryPropertyTypes();
        getListView().setRootNode(rootNode);
        getPsms(rootNode);
        ((ConfCategoryPropertiesListView)getListView()).setFilter(allPsmsOption, getCurrentMode(), false);
        display();
        // Each call registers a new listener on the table model. actionPerformed switches that
        // listener off while the PSM filter is reapplied.
        listViewTableModelListener =
                new ListViewTableModelListener(rootNode, true);
        getListView().getModel().addTableModelListener(listViewTableModelListener);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * To be called from the enclosed instance, the list view.
     */
    public void export(ExportFormat exportFormat, File dest) {
        try {
            // Uses the root node's label as the translation key for the document caption. If the
            // container is not found, the stack trace is printed and nothing is exported.
            String key = ProjectCache.instance().getInfo(getListView().getRootNode()).label;
            String caption = Translator.instance().getTranslation(key);
            ExportHelper.exportSimpleTableDocument(Locale.getDefault(),
                    dest, exportFormat, caption, "", getListView());
        }
        catch (NoSuchGuiContainerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This handles the obligatory combo box changed event and relays all other
     * actions transparently downwards.
     */
    public void actionPerformed(ActionEvent ae) {
        // The table model listener is off while the PSM filter changes. Keeping lastMode means
        // only the PSM filter changes here.
        if (ae.getSource() == psmComboBox) {
            listViewTableModelListener.setActive(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            display(getCurrentPsmFilter(), lastMode);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            listViewTableModelListener.setActive(true);
        } else if (ae.getSource() == modeConfigure || ae.getSource() == modeMonitor) {
            switchConfigMode();
        } else {
            // Any other action, for example one from a superclass control, is handled by the inner
            // list view.
            getListView().actionPerformed(ae);
        }
    }

    public void saveVolatileFolderSettings(Map settings) {
        super.saveVolatileFolderSettings(settings);
    }

    public void restoreVolatileFolderSettings(Map settings) {
        // Only the PSM selection is restored here, and the rest goes to the list view; saving is
        // left to the superclass.
        String filter = (String) settings.get("psmSelection");
        if (filter != null) {
            psmComboBox.setSelectedItem(filter);
        }
        getListView().restoreVolatileFolderSettings(settings);
    }

    /**
     * Creates one psmNameMap before the loop, so every PSM key points to the same map. That map
     * ends up holding the non-"NONE" entries of all PSMs, keyed by translated label.
     */
    private void setCategoryPropertyTypes() {
        Map psmNameMap = new HashMap();
        for (Object obj : propertyTypesByPsmName.keySet()) {
            String entry = (String) obj;
            Map map = (Map) propertyTypesByPsmName.get(obj);
            for (Object propertyTypeInfoObj : map.values()) {
                SuperListView.SortablePropertyTypeInfo propertyTypeInfo = (SortablePropertyTypeInfo) propertyTypeInfoObj;
                if(!propertyTypeInfo.info.category.equals("NONE")) {
                    psmNameMap.put(((SortablePropertyTypeInfo) propertyTypeInfoObj).transLabel, propertyTypeInfoObj);
                }
            }
            categoryPropertyTypesByPsmName.put(entry, psmNameMap);
        }

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        // Reads the all-PSMs entry. This fails if allPsmsOption is missing from the map.
        HashMap psmMap = (HashMap) categoryPropertyTypesByPsmName.get(allPsmsOption);
        List columns = new ArrayList(DEVICE_COLUMNS);
        // When the count matches SECURITY_COLUMNS, the columns are 3 device columns followed by 16
        // security columns, and the column model stays empty.
        if (psmMap.size() == SECURITY_COLUMNS.size()) {
            columns.addAll(SECURITY_COLUMNS);
        }
        else if (SECURITY_COLUMNS.size() < psmMap.size()) {
            columns.addAll(SECURITY_COLUMNS);
            for (Object infoObj : psmMap.values()) {
                PropertyTypeInfo info = ((SortablePropertyTypeInfo) infoObj).info;
                TableColumn column = new TableColumn();
                column.setHeaderValue(info.propertyTypeLabel);
                columnModel.addColumn(column);
                if (!columns.contains(info.propertyTypeLabel)) {
                    columns.add(info.propertyTypeLabel);
                }
            }
        }
        else if (SECURITY_COLUMNS.size() > psmMap.size()){
            for (Object infoObj : psmMap.values()) {
                PropertyTypeInfo info = ((SortablePropertyTypeInfo) infoObj).info;
                TableColumn column = new TableColumn();
                column.setHeaderValue(info.propertyTypeLabel);
                columnModel.addColumn(column);
                columns.add(info.propertyTypeLabel);
            }
        }
        categoryListView.setColumnModel(columnModel);
        categoryListView.setColumns(columns);
    }

    /**
     * Sets Configure mode only when the event comes from the Configure radio, and uses Monitor for
     * any other source.
     */
    class ScreenModeListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if (ae.getSource() == modeConfigure) {
                ((ConfCategoryPropertiesListView)getListView()).setMode(getCurrentMode());
            } else {
                ((ConfCategoryPropertiesListView)getListView()).setMode(Mode.Monitor);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.SuperListView#setEditMode(boolean)
     */
    public void setEditMode(boolean enable) {
        super.setEditMode(enable);
        // Leaving edit mode forces Monitor. JRadioButton.setSelected fires no ActionEvent, so
        // enableRadios calls switchConfigMode itself to apply that change.
        if (!enable) {
            modeMonitor.setSelected(true);
        }
        enableRadios(enable);

    }

    private void enableRadios(boolean enable) {
        modeMonitor.setEnabled(enable);
        modeConfigure.setEnabled(enable);
        switchConfigMode();
    }
    
    /**
     * Sets the list view's mode first and then reapplies the last PSM filter under the new mode.
     * The bulk activate/deactivate buttons are enabled only in Configure mode.
     */
    private void switchConfigMode() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((ConfCategoryPropertiesListView)this.getListView()).setMode(getCurrentMode());
        display(lastPsmFilter, getCurrentMode());
        boolean selected = getCurrentMode() == Mode.Configure;
        activateAllButton.setEnabled(selected);
        deactivateAllButton.setEnabled(selected);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
