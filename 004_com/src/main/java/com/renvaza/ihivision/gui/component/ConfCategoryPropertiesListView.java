/*
 * Shows one table row per device of a configuration category: three fixed columns (device type
 * icon, worst status, name) followed by one column per property key given through setColumns. Rows
 * come from the remote project through ProjectCache, limited by the PSM name set in setFilter, and
 * each property cell holds the device's matching ConfigurationCategoryInfo or null. In Monitor
 * mode CheckCellRenderer draws a property's status icon. In Configure mode it draws the polling
 * flag, and after setMode, CheckCellEditor lets the user change it, which setValueAt sends to the
 * remote project as polling, status determination and status forwarding together. The table model
 * and the renderer share one status icon array, built in createTableModel.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ConfCategoryPropertiesListView extends ObjectTypeListView {

    /**
     * Enumeration providing the table column names.
     */
    private enum Column {
        Type, Status, Name
    };
    /**
     * Preferred widths for the three fixed columns only, in Column order; property columns added
     * through setColumns keep the table's default width.
     */
    private static final int[]  PREFERRED_COLUMN_WIDTH    = { 50, 50, 120 };
    /**
     * Column keys in model order, set through setColumns and read by the table model for count,
     * header text, class and property lookup, so it must be set before the model is queried;
     * getValueAt takes the first three entries as Type, Status and Name by position.
     */
    private List<String>        columns;
    /**
     * PSM name to restrict rows to; an empty string accepts every name in isObjectMyObjectType,
     * and setFilter has to run before that method or the fetches read it.
     */
    private String              psmFilter;
    /**
     * Category id passed to the remote fetches; zero or below yields no rows at all.
     */
    private final int           category;
    /**
     * Display mode read by the table model for editability; the renderer keeps its own copy, which
     * setFilter and createTableModel bring into step.
     */
    private ConfCategoryListView.Mode mode;
    /**
     * Appended to the user's icon theme in createTableModel and, together with okStatusName, used
     * to replace the status icon at index 2.
     */
    private final String        okIconPath;
    private final String        okStatusName;
    /**
     * A single renderer and a single editor serve the whole view; the renderer is registered again
     * with each new table model.
     */
    private CheckCellRenderer   renderer                  = new CheckCellRenderer();
    private CheckCellEditor     editor                    = new CheckCellEditor();
    /**
     * Model from the latest createTableModel call; reloadAll and setAllMonitorStates do nothing
     * while it is still null.
     */
    private ConfCategoryListViewTableModel categoryTableModel;

    public ConfCategoryPropertiesListView(IhvDialogContext context, int category, String okIconPath, String okStatusName) {
        super(context);
        this.category = category;
        this.okIconPath = okIconPath;
        this.okStatusName = okStatusName;
        // Name is ordinal 2, so rows sort by device name by default.
        defaultSortColumn = Column.Name.ordinal();
    }

    @Override
    public void setRootNode(int rootNode) {
        // Property cells hold ConfigurationCategoryInfo objects, so the comparator that orders
        // them by status is registered before the base class takes the new root.
        setDefaultComparator(ConfigurationCategoryInfo.class, new ConfigurationCategoryInfoComparator());
        super.setRootNode(rootNode);
    }

    /**
     * Stores filter and mode for the next fetch; with updateView false the rows stay as they are
     * until the view is refreshed some other way.
     */
    public void setFilter(String psmFilter, ConfCategoryListView.Mode mode, boolean updateView) {
        this.psmFilter = psmFilter;
        this.mode = mode;
        // Keeps the renderer's mode in step; the table's editor for property cells is installed or
        // removed only in setMode, not here.
        renderer.setMode(mode);
        if (updateView) {
            updateView();
        }
    }

    @Override
    protected Object[] getObjectInfos() {

        Object[] result;

        // A category of zero or below gives an empty list without contacting the remote project.
        if (category > 0) {
            result = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category, true, 4);
        }
        else {
            result = new Object[0];
        }

        return result;
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String name, String psmName) {

        boolean isPsmNameOk = true;
        // An empty filter accepts any PSM name; otherwise the name must match exactly.
        if (psmFilter.length() != 0 && !psmFilter.equals(psmName)) {
            isPsmNameOk = false;
        }

        // Only nodes flagged as properties count, whatever their PSM name.
        boolean isPropertyFlag = GuiContainerAttributeHelper.isPropertyFlag(flags);
        return isPropertyFlag && isPsmNameOk;
    }

    @Override
    protected Object getObjectInfo(int nodeIdx) {

        Object result;
        if (category > 0) {
            // Fetches the list for the single node and keeps only its first entry; a null or empty
            // answer gives null.
            ConfigurationCategoryProperty[] infos = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(nodeIdx, psmFilter, category, true, 4);
            result = (infos != null && infos.length > 0) ? infos[0] : null;
        }
        else {
            result = null;
        }

        return result;
    }

    @Override
    protected void setupTableColumnSizes() {

        TableColumnModel columnModel = getTableHeader().getColumnModel();
        // Runs over the width array, not the column model, so only the first three columns are
        // sized.
        for (int i = 0; i < PREFERRED_COLUMN_WIDTH.length; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(PREFERRED_COLUMN_WIDTH[i]);
        }
    }

    @Override
    protected ObjectListViewTableModel createTableModel(int nodeIdx, Object[] objects) {

        // Kept in a field so reloadAll and setAllMonitorStates reach the current model.
        categoryTableModel = new ConfCategoryListViewTableModel(nodeIdx, objects);

        // The inherited icon at index 2 is replaced by a 16 by 16 icon from the user's theme,
        // described as "2 - " plus okStatusName, so status 2 is drawn with this category's own OK
        // icon.
        if (categoryTableModel.statusIcon != null) {
            String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            Iconkit icons = Iconkit.instance();
            categoryTableModel.statusIcon[2] = new ImageIcon(icons.getImageScaled(theme + okIconPath, 16, 16), "2" + " - " + okStatusName);
        }

        renderer.setMode(mode);

        // The renderer receives the same array, so one status value picks the same icon in the
        // Status column and in Monitor-mode property cells.
        renderer.setStatusIcon(categoryTableModel.statusIcon);
        // Registered by class, so it draws only the property columns, whose class is
        // ConfigurationCategoryInfo.
        getTableHeader().getTable().setDefaultRenderer(ConfigurationCategoryInfo.class, renderer);

        return categoryTableModel;
    }

    @Override
    protected void doubleClicked() {
        // Intended to be empty!
    }

    @Override
    public String getToolTipText(MouseEvent event) {

        String toolTipText;

        // A point outside every row gives no tooltip.
        int rowIdx = modelRowAtPoint(event.getPoint());
        if (rowIdx < 0) {
            toolTipText = null;
        }
        else {
            int columnIdx = columnAtPoint(event.getPoint());
            // The view column is converted to a model index so the lookup into columns still
            // matches after the user moves columns.
            int modelIdx = convertColumnIndexToModel(columnIdx);

            ConfigurationCategoryProperty configurationCategoryProperty = (ConfigurationCategoryProperty) getObjectAtRow(rowIdx);
            // Over the three fixed columns the tooltip describes the row itself; over a property
            // column it shows that property's translated description.
            if (modelIdx < Column.values().length) {

                String propertyLabel = "";
                // If the translation is not yet available the label stays empty and the tooltip is
                // still built.
                try {
                    propertyLabel = getObjectListViewTableModel().getCachedTranslation(configurationCategoryProperty.propertylabel, null);
                }
                catch (DataUnavailableException e) {

                }

                // No CPU load is known for these rows, so zero is passed; the flag before it is
                // true for any status above 2.
                double cpuLoad = 0.0d;
                toolTipText = ToolTipHelper.buildToolTip(propertyLabel, ModelStatusUtils.getStatusLabel(configurationCategoryProperty.objectInfo.status), configurationCategoryProperty.objectInfo.statusReason,
                    configurationCategoryProperty.objectInfo.status > 2,
                    cpuLoad, GuiContainerAttributeHelper.getPropertyHelpValues(configurationCategoryProperty.objectInfo.guiContainer));
            }
            else {
                ConfigurationCategoryInfo[] devicePropertyList = configurationCategoryProperty.devicePropertyList;
                // Same lookup by column key that getValueAt uses for this cell.
                String propertyName = columns.get(modelIdx);
                ConfigurationCategoryInfo propertyHelp = get(propertyName, devicePropertyList);

                // cells without a matching property are rendered as "-" and have no tooltip
                toolTipText = propertyHelp != null ? Translator.instance().getTranslation(propertyHelp.description) : null;
            }
        }
        return toolTipText;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public ConfCategoryListView.Mode getMode() {
        return mode;
    }

    public void setMode(ConfCategoryListView.Mode mode) {
        this.mode = mode;
        // Configure installs CheckCellEditor for property cells; any other mode, null included,
        // removes the class editor.
        if (mode == ConfCategoryListView.Mode.Configure) {
            getTableHeader().getTable().setDefaultEditor(ConfigurationCategoryInfo.class, editor);
        }
        else {
            getTableHeader().getTable().setDefaultEditor(ConfigurationCategoryInfo.class, null);
        }
    }

    void reloadAll() {
        if (categoryTableModel != null) {
            categoryTableModel.reloadAll();
        }
    }

    /**
     * Does nothing until a table model exists.
     */
    public void setAllMonitorStates(boolean pollValues) {
        if (categoryTableModel != null) {
            categoryTableModel.setAllMonitorStates(pollValues);
        }
    }

    @Override
    protected int getStatusAtRow(int row) {
        // Rows report status 0 to the base class whatever their properties hold; the worst status
        // is shown through the Status column instead.
        return 0;
    }

    class ConfCategoryListViewTableModel extends ObjectListViewTableModel {

        public ConfCategoryListViewTableModel(int nodeIdx, Object[] objects) {
            super(nodeIdx, objects);
        }

        /**
         * Collects the GUI container ids of every property on every row whose polling flag equals
         * the argument, in model row order; a container appears once per matching property.
         */
        private List<Integer> getAllGcs(boolean needOppositeState) {
            List<Integer> gcs = new ArrayList<Integer>();
            for (int i = 0; i < elements.size(); i++) {
                ConfigurationCategoryProperty property = (ConfigurationCategoryProperty) elements.get(i);
                for (ConfigurationCategoryInfo current : property.devicePropertyList) {
                    int gc = current.objectInfo.guiContainer;
                    boolean state = current.pollingActive;
                    if (state == needOppositeState) {
                        gcs.add(gc);
                    }
                }
            }
            return gcs;
        }

        private void setAllMonitorStates(boolean pollValues) {
            // Asks for properties in the opposite state, so only those that must change are sent;
            // with pollValues true, only properties whose polling is off are switched on.
            List<Integer> gcs = getAllGcs(!pollValues);
            for (int gc : gcs) {
                setMonitorState(gc, pollValues);
            }
        }

        private void reloadAll() {
            // Reloads only properties with polling on; the ids are copied into an int array for
            // the remote call, which is made even when the list is empty.
            List<Integer> gcs = getAllGcs(true);
            int[] idx = new int[gcs.size()];
            for (int i = 0; i < idx.length; i++) {
                idx[i] = gcs.get(i);
            }
            ProjectCache.instance().getRemoteProject().reloadValues(idx);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            // In the model, only property columns are editable, and only in Configure mode.
            return getColumnClass(columnIndex) == ConfigurationCategoryInfo.class && mode == ConfCategoryListView.Mode.Configure;
        }

        @Override
        public Class getColumnClass(int columnIndex) {

            Class classDef;
            // Chooses the class by column key while getValueAt chooses by position, so the two
            // agree only when the first three keys are the three security names in Type, Status,
            // Name order; every other key is a property column.
            String propName = columns.get(columnIndex);
            switch (propName) {
                case "SECURITY_DEVICE_TYPE":
                case "SECURITY_STATUS":
                    classDef = ImageIcon.class;
                    break;
                case "SECURITY_DEVICE_NAME":
                    classDef = String.class;
                    break;
                default:
                    classDef = ConfigurationCategoryInfo.class;
            }

            return classDef;
        }

        @Override
        public int getColumnCount() {

            return getColumns().size();
        }

        @Override
        public String getColumnName(int columnIndex) {

            // Column keys double as translation keys for the header text.
            return Translator.instance().getTranslation(columns.get(columnIndex));
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object result = null;
            // Rows that are not ConfigurationCategoryProperty give null in every column.
            if (elements.elementAt(rowIndex) instanceof ConfigurationCategoryProperty) {
                ConfigurationCategoryProperty configurationCategoryProperty = (ConfigurationCategoryProperty) elements.elementAt(rowIndex);
                // Positions from three on are property columns: the cell holds the matching
                // ConfigurationCategoryInfo, or null when the device lacks that property.
                if (columnIndex >= Column.values().length) {

                    ConfigurationCategoryInfo[] devicePropertyList = configurationCategoryProperty.devicePropertyList;
                    String propertyName = columns.get(columnIndex);
                    ConfigurationCategoryInfo propertyHelp = get(propertyName, devicePropertyList);
                    result = propertyHelp;
                }
                else {
                    switch (Column.values()[columnIndex]) {
                        case Type: {
                            // Icon built from the device's image, symbol and GUI container.
                            Icon iconImage = getIcon(configurationCategoryProperty.deviceInfo.image, configurationCategoryProperty.deviceInfo.symbol, configurationCategoryProperty.deviceInfo.objectInfo.guiContainer, null);

                            result = iconImage;
                        }
                            break;
                        case Name: {
                            String name = "";
                            try {
                                // The user label wins; if the lookup throws or returns an empty
                                // string the device field is shown instead, and the break inside
                                // catch leaves the switch before the assignment below.
                                name = ProjectCache.instance().getRemoteProject().getUserLabel(configurationCategoryProperty.deviceInfo.objectInfo.guiContainer);
                            }
                            catch (Exception e) {
                                result = configurationCategoryProperty.deviceInfo.device;
                                break;
                            }
                            result = name.isEmpty() ? configurationCategoryProperty.deviceInfo.device : name;
                        }
                            break;
                        case Status: {
                            // Worst status over the row's properties: statuses 1, 3 and 2 give 3,
                            // which then indexes statusIcon.
                            int status = getDeviceSecurityStatus(configurationCategoryProperty);
                            result = statusIcon[status];
                        }
                            break;
                        default:
                            break;
                    }
                }
            }
            return result;
        }

        @Override
        public Object getValueAtDelayed(int rowIdx, int colIdx, Object obj) {
            // Not needed...
            return null;
        }

        @Override
        public void setValueAt(Object o, int rowIndex, int columnIndex) {

            // Writes only property columns (index 3 and up); non-Boolean values and cells without
            // a matching property are ignored.
            if (columnIndex > 2) {

                ConfigurationCategoryProperty configurationCategoryProperty = (ConfigurationCategoryProperty) elements.elementAt(rowIndex);
                ConfigurationCategoryInfo[] devicePropertyList = configurationCategoryProperty.devicePropertyList;
                String propertyName = columns.get(columnIndex);
                ConfigurationCategoryInfo propertyHelp = get(propertyName, devicePropertyList);
                if (o instanceof Boolean && propertyHelp != null) {
                    boolean pollValues = (boolean) o;
                    // The local flag and the three remote settings take the same value in one
                    // step.
                    propertyHelp.pollingActive = pollValues;
                    setMonitorState(propertyHelp.objectInfo.guiContainer, pollValues);
                }
            }
        }

        /**
         * Polling, status determination and status forwarding are switched together for one
         * container, through three separate remote calls.
         */
        private void setMonitorState(int guiContainer, boolean pollValues) {
            ProjectCache.instance().getRemoteProject().setPolling(guiContainer, pollValues);
            ProjectCache.instance().getRemoteProject().setDetermineStatus(guiContainer, pollValues);
            ProjectCache.instance().getRemoteProject().setForwardStatus(guiContainer, pollValues);
        }

        private int getDeviceSecurityStatus(ConfigurationCategoryProperty configurationCategoryProperty) {

            // Starts at 0, so a device without properties reports status 0.
            int status = 0;
            ConfigurationCategoryInfo[] devicePropertyList = configurationCategoryProperty.devicePropertyList;
            for (ConfigurationCategoryInfo configurationCategoryInfo : devicePropertyList) {
                status = configurationCategoryInfo.objectInfo.status > status ? configurationCategoryInfo.objectInfo.status : status;
            }
            return status;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only view columns from index 3 on are editable here; this check looks at neither the
        // mode nor the cell's class.
        return column > 2;
    }

    private ConfigurationCategoryInfo get(String propertyName, ConfigurationCategoryInfo[] infos) {
        // Linear search returning the first entry whose propertylabel equals the key, or null when
        // none matches; infos must not be null.
        for (ConfigurationCategoryInfo info : infos) {
            if (info.propertylabel.equals(propertyName)) {
                return info;
            }
        }
        return null;
    }

    class CheckCellRenderer extends ListView.ListViewCellRenderer implements TableCellRenderer {

        private ConfCategoryListView.Mode mode;
        private ImageIcon[] statusIcon;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component c;
            // In Monitor mode the property's status indexes statusIcon; in any other mode, a null
            // mode included, the polling flag is passed on as a Boolean.
            if (value instanceof ConfigurationCategoryInfo) {
                int status = ((ConfigurationCategoryInfo) value).objectInfo.status;
                ConfigurationCategoryInfo property = (ConfigurationCategoryInfo) value;
                if (getMode() == ConfCategoryListView.Mode.Monitor) {
                    c = super.getTableCellRendererComponent(table, statusIcon[status], isSelected, hasFocus, row, column);
                }
                else {
                    boolean isActive = property.pollingActive;
                    c = super.getTableCellRendererComponent(table, isActive, isSelected, hasFocus, row, column);
                }
            }
            else {
                // Null cells, meaning the device has no such property, are drawn as a centered
                // "-".
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, "-", isSelected, hasFocus, row, column);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                c = label;
            }

            return c;
        }

        public void setStatusIcon(ImageIcon[] statusIcon) {
            this.statusIcon = statusIcon;
        }

        public ConfCategoryListView.Mode getMode() {
            return mode;
        }

        public void setMode(ConfCategoryListView.Mode mode) {
            this.mode = mode;
        }
    }

    class ConfigurationCategoryInfoComparator implements Comparator {

        @Override
        public int compare(Object value1, Object value2) {

            ConfigurationCategoryInfo info1 = (ConfigurationCategoryInfo) value1;
            ConfigurationCategoryInfo info2 = (ConfigurationCategoryInfo) value2;

            // Ascending by plain difference of the statuses: 3 against 1 gives 2, so the worse
            // status sorts later.
            return info1.objectInfo.status - info2.objectInfo.status;

        }
    }

    @Override
    public List<String> getMulticonfigFocusTags() {
        List<String> tags = new ArrayList<>();
        // The view reports the single security focus tag.
        tags.add(IndHiVisionConstants.MulticonfigFocusTags.security.name());
        return tags;
    }
}
