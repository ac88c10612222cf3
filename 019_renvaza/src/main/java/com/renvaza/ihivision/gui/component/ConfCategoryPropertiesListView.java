/*
 * Shows a table of configuration-category properties, one row per ConfigurationCategoryProperty,
 * which pairs a device with its list of properties. Each row has three fixed columns (device type
 * icon, aggregated status icon, device name) followed by one column per property label from the
 * list given to setColumns. Rows are fetched from the remote project through ProjectCache for the
 * current root, PSM filter and category, and none are fetched when the category is not positive.
 * The mode is shared by the view, its table model and the renderer: in Monitor mode property cells
 * show status icons, otherwise they show the polling flag, and only Configure mode installs the
 * editor. Editing a property cell, or switching all monitor states, sends the new polling,
 * status-determination and status-forwarding state for that property's gc to the remote project.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.ConfCategoryListView.Mode;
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

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ConfCategoryPropertiesListView extends ObjectTypeListView {


    /**
     * Each constant's ordinal is the model index of a fixed leading column; any index from
     * Column.values().length upward is a property column looked up by its label.
     */
    private enum Column {
        Type, Status, Name;
    };

    /**
     * Widths for the three fixed columns in order; setupTableColumnSizes sets only these, so
     * property columns keep their default width.
     */
    private static final int[] PREFERRED_COLUMN_WIDTH = { 50, 50, 120 };
    /**
     * Column keys in model order; count, names and classes of the model all read this list, so it
     * must be set before the model is queried.
     */
    private List<String> columns;
    /**
     * An empty filter accepts every PSM name in isObjectMyObjectType; the same value is also
     * passed to each remote query.
     */
    private String psmFilter;
    /**
     * Zero or less means getObjectInfos returns no rows and getObjectInfo returns null.
     */
    private final int category;
    private Mode mode;
    private final String okIconPath;
    private final String okStatusName;

    private CheckCellRenderer renderer = new CheckCellRenderer();
    private CheckCellEditor editor = new CheckCellEditor();
    private ConfCategoryListViewTableModel categoryTableModel;

    public ConfCategoryPropertiesListView(IhvDialogContext context, int category, String okIconPath, String okStatusName) {
        super(context);
        this.category = category;
        this.okIconPath = okIconPath;
        this.okStatusName = okStatusName;
        // Index 2 is the Name column, so rows are first sorted by name.
        defaultSortColumn = 2;
    }

    @Override
    public void setRootNode(int rootNode) {
        // Property cells are ordered by their status; the comparator is registered before the base
        // class handles the new root.
        setDefaultComparator(ConfigurationCategoryInfo.class, new ConfigurationCategoryInfoComparator());
        super.setRootNode(rootNode);
    }

    public void setFilter(String psmFilter, Mode mode, boolean updateView) {
        this.psmFilter = psmFilter;
        this.mode = mode;
        // The renderer keeps its own mode, so it has to be updated along with the field.
        renderer.setMode(mode);

        if (updateView) {
            updateView();
        }
    }

    @Override
    protected Object[] getObjectInfos() {
        if (category > 0) {
            return ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category, true, 4);
        }
        return new Object[0];
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName) {
        // Example: filter "" accepts any psmName, filter "A" accepts only "A"; the flags must also
        // mark the object as a property.
        boolean psmOk = psmFilter.length() == 0 || psmFilter.equals(psmName);
        return GuiContainerAttributeHelper.isPropertyFlag(flags) && psmOk;
    }

    @Override
    protected Object getObjectInfo(int gc) {
        if (category > 0) {
            // Same query as getObjectInfos, but rooted at the single given gc.
            ConfigurationCategoryProperty[] propList = ProjectCache
                    .instance()
                    .getRemoteProject()
                    .getConfigurationCategoryPropertiesList(gc, psmFilter, category, true, 4);

            // there should be just one object with the given gc
            return propList != null && propList.length > 0 ? propList[0] : null;
        }
        return null;
    }

    @Override
    protected void setupTableColumnSizes() {
        // Set column width for better readability.
        final TableColumnModel columnModel = getTableHeader().getColumnModel();
        // The column model needs at least three columns here, one per preferred width.
        for (int i = 0; i < PREFERRED_COLUMN_WIDTH.length; i++) {
            columnModel.getColumn(i).setPreferredWidth(PREFERRED_COLUMN_WIDTH[i]);
        }
    }

    @Override
    protected ObjectListViewTableModel createTableModel(int trueRoot, Object[] objects) {
        categoryTableModel = new ConfCategoryListViewTableModel(trueRoot, objects);

        // Slot 2 of the status icons gets the themed icon at 16x16 with the description "2 - "
        // plus the status name; the renderer receives this same array below, so both the Status
        // column and Monitor-mode property cells show it.
        if (categoryTableModel.statusIcon != null) {
            final String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            final Iconkit iconkit = Iconkit.instance();
            categoryTableModel.statusIcon[2] = new ImageIcon(iconkit.getImageScaled(theme + okIconPath, 16, 16), "2 - "
                    + okStatusName);
        }

        renderer.setMode(mode);
        renderer.setStatusIcon(categoryTableModel.statusIcon);

        // Cells whose column class is ConfigurationCategoryInfo are drawn by the shared renderer;
        // the fixed columns keep the table's renderers for their classes.
        getTableHeader().getTable().setDefaultRenderer(ConfigurationCategoryInfo.class, renderer);

        return categoryTableModel;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // A negative row means the pointer is below the last row, so no tooltip is shown.
        final int row = modelRowAtPoint(e.getPoint());

        if (row < 0) {
            return null;
        }

        // Converted to a model index so it matches the Column ordinals and the columns list even
        // when the user has moved columns.
        final int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
        final ConfigurationCategoryProperty info = (ConfigurationCategoryProperty) getObjectAtRow(row);
        // Fixed columns describe the row itself: translated label, status label, status reason, a
        // flag set when the status is above 2, and the help values of its gc.
        if (column < Column.values().length) {
            String name = "";
            try {
                // When the translation is not available the name stays empty.
                name = getObjectListViewTableModel().getCachedTranslation(info.propertylabel, null);
            } catch (DataUnavailableException e1) {
                // use default value
            }
            final String statusName = ModelStatusUtils.getStatusLabel(info.objectInfo.status);
            return ToolTipHelper.buildToolTip(name, statusName, info.objectInfo.statusReason,
                    info.objectInfo.status > 2, 0D,
                    GuiContainerAttributeHelper.getPropertyHelpValues(info.objectInfo.guiContainer));
        } else {
            // Property columns show the translated description of the matching property, or no
            // tooltip when the row has no property with that label.
            final ConfigurationCategoryInfo[] infos = info.devicePropertyList;
            final String currentCol = columns.get(column);
            final ConfigurationCategoryInfo columnInfo = get(currentCol, infos);
            return columnInfo != null ? Translator.instance().getTranslation(columnInfo.description) : null;
        }
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only Configure mode installs the editor for property cells; every other mode removes it.
        if (mode == Mode.Configure) {
            getTableHeader().getTable().setDefaultEditor(ConfigurationCategoryInfo.class, editor);
        } else {
            getTableHeader().getTable().setDefaultEditor(ConfigurationCategoryInfo.class, null);
        }
    }

    /**
     * Reloads the values of all properties whose polling is active.
     */
    void reloadAll() {
        if (categoryTableModel != null) {
            categoryTableModel.reloadAll();
        }
    }

    public void setAllMonitorStates(boolean state) {
        boolean securityStatusPollingEnabled;
        try {
            // When reading the preference throws a NullPointerException, polling is treated as
            // enabled.
            securityStatusPollingEnabled = UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS);
        } catch (NullPointerException e) {
            securityStatusPollingEnabled = true;
        }

        // Turning everything on while the default for new devices is off, or off while it is on,
        // asks whether to change that default; only a Yes changes it, and the monitor states below
        // are applied whatever the answer.
        if (state) {
            if (!securityStatusPollingEnabled) {
                final Translator translator = Translator.instance();
                String msg = translator.getTranslation("ACTIVATE_SECURITY_STATUS_POLLING_QUESTION");
                String about = translator.getTranslation("ATTENTION");
                int answer = IHVOptionPane.showOptionDialog(
                    null, msg, about, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
                if (answer == JOptionPane.YES_OPTION) {
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS, true);
                }
            }
        } else {
            if (securityStatusPollingEnabled) {
                final Translator translator = Translator.instance();
                String msg = translator.getTranslation("ACTIVATE_SECURITY_STATUS_POLLING_NEGATIVE_QUESTION");
                String about = translator.getTranslation("ATTENTION");
                int answer = IHVOptionPane.showOptionDialog(
                    null, msg, about, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
                if (answer == JOptionPane.YES_OPTION) {
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS, false);
                }
            }
        }

        if (categoryTableModel != null) {
            categoryTableModel.setAllMonitorStates(state);
        }
    }

    class ConfCategoryListViewTableModel extends ObjectListViewTableModel {

        public ConfCategoryListViewTableModel(int root, Object[] objectInfos) {
            super(root, objectInfos);
        }

        /**
         * Collects the gc of every property in every row whose polling flag equals the given
         * state; a device with one active and one inactive property adds one gc for true and one
         * for false.
         */
        private List<Integer> getAllGcs(boolean pollingState) {
            final List<Integer> gcs = new ArrayList<Integer>();
            for (int i = 0; i < elements.size(); i++) {
                final ConfigurationCategoryProperty propertyInfo = (ConfigurationCategoryProperty) elements.get(i);
                for (ConfigurationCategoryInfo info : propertyInfo.devicePropertyList) {
                    final int gc = info.objectInfo.guiContainer;

                    if (info.pollingActive == pollingState) {
                        gcs.add(gc);
                    }
                }
            }
            return gcs;
        }

        private void setAllMonitorStates(boolean state) {
            // Only properties now in the opposite state are sent, so switching on skips properties
            // that already poll.
            final List<Integer> gcs = getAllGcs(!state);
            for (Integer gc : gcs) {
                setMonitorState(gc, state);
            }
        }

        private void reloadAll() {
            // Copied into an int array for the remote call; with no active properties an empty
            // array is sent.
            final List<Integer> gcs = getAllGcs(true);
            int[] ids = new int[gcs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = gcs.get(i);
            }
            ProjectCache.instance().getRemoteProject().reloadValues(ids);
        }

        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            // Only property columns can be edited, and only while the mode is Configure.
            return getColumnClass(columnIndex) == ConfigurationCategoryInfo.class && mode == Mode.Configure;
        }

        @Override
        public Class getColumnClass(int col) {
            // The class comes from the column key, not its index; anything other than the three
            // fixed keys is a property cell, which selects the renderer, editor and comparator
            // registered for ConfigurationCategoryInfo.
            final String currentCol = columns.get(col);
            switch (currentCol) {
                case "SECURITY_DEVICE_TYPE":
                case "SECURITY_STATUS":

                    return ImageIcon.class;
                case "SECURITY_DEVICE_NAME":
                    return String.class;
                default:
                    return ConfigurationCategoryInfo.class;
            }
        }

        @Override
        public int getColumnCount() {
            return getColumns().size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            final Translator translator = Translator.instance();
            return translator.getTranslation(columns.get(columnIndex));
        }

        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            // Rows holding any other type show null in every column.
            if (elements.elementAt(rowIndex) instanceof ConfigurationCategoryProperty) {
                final ConfigurationCategoryProperty propertyInfo =
                        (ConfigurationCategoryProperty) elements.elementAt(rowIndex);

                // Property columns return the row's property with that label, or null when the row
                // has none, which the renderer shows as "-".
                if (columnIndex >= Column.values().length) {
                    final ConfigurationCategoryInfo[] infos = propertyInfo.devicePropertyList;
                    final String currentCol = columns.get(columnIndex);
                    return get(currentCol, infos);
                } else {
                    switch (Column.values()[columnIndex]) {
                    case Type:
                        return getIcon(propertyInfo.deviceInfo.image,
                                propertyInfo.deviceInfo.symbol,
                                propertyInfo.deviceInfo.objectInfo.guiContainer,
                                null);
                    case Status:
                        // The device status is the highest status among its properties and indexes
                        // the icon array; e.g. statuses 1, 3, 2 select icon 3.
                        return statusIcon[getDeviceSecurityStatus(propertyInfo)];
                    case Name:
                        String userLabel = "";
                        // The name falls back to the device field when the label lookup throws or
                        // returns an empty label.
                        try {
                            userLabel =  ProjectCache.instance().getRemoteProject().getUserLabel(
                                    propertyInfo.deviceInfo.objectInfo.guiContainer);
                        } catch (Exception ex) {
                            return propertyInfo.deviceInfo.device;
                        }
                        if (userLabel.isEmpty()) {
                            return propertyInfo.deviceInfo.device;
                        } else {
                            return userLabel;
                        }
                    default:
                        break;
                    }
                }
            }
            return null;
        }

        public Object getValueAtDelayed(final int rowIndex, final int columnIndex, final Object rowObject) {
            // Returns null for every cell.
            return null;
        }

        @Override
        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
            // Only property columns are written, and only with a Boolean for a row that has the
            // property; the local flag is set before the remote call.
            if (columnIndex > 2) {
                final ConfigurationCategoryProperty propertyInfo =
                        (ConfigurationCategoryProperty) elements.elementAt(rowIndex);
                final ConfigurationCategoryInfo[] infos = propertyInfo.devicePropertyList;
                final String currentCol = columns.get(columnIndex);
                final ConfigurationCategoryInfo info = get(currentCol, infos);

                if (aValue instanceof Boolean && info != null) {
                    final boolean selected = (Boolean) aValue;
                    info.pollingActive = selected;
                    final int guiContainer = info.objectInfo.guiContainer;
                    setMonitorState(guiContainer, selected);
                }
            }
        }

        /**
         * The same state is sent in three separate remote calls for the given gc: polling, status
         * determination and status forwarding.
         */
        private void setMonitorState(final int guiContainer, final boolean state) {
            ProjectCache.instance().getRemoteProject().setPolling(guiContainer, state);
            ProjectCache.instance().getRemoteProject().setDetermineStatus(guiContainer, state);
            ProjectCache.instance().getRemoteProject().setForwardStatus(guiContainer, state);
        }

        private int getDeviceSecurityStatus(ConfigurationCategoryProperty propertyInfo) {
            // Starts at 0, so a device without properties gets icon 0 and statuses below 0 never
            // win.
            int deviceSecurityStatus = 0;
            ConfigurationCategoryInfo[] deviceSecProperties = propertyInfo.devicePropertyList;
            for (ConfigurationCategoryInfo propInfo : deviceSecProperties) {
                int status = propInfo.objectInfo.status;
                deviceSecurityStatus = (status > deviceSecurityStatus) ? status : deviceSecurityStatus;
            }
            return deviceSecurityStatus;
        }

    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // only property columns are editable
        return column > 2;
    }

    @Override
    protected void doubleClicked() {

    }

    @Override
    protected int getStatusAtRow(int row) {
        return 0;
    }

    /**
     * Returns the first property whose label equals the given name, so with duplicate labels the
     * first wins; null when none match.
     */
    private ConfigurationCategoryInfo get(String propertyTypeName, ConfigurationCategoryInfo[] infos) {
        for (ConfigurationCategoryInfo info : infos) {
            if (info.propertylabel.equals(propertyTypeName)) {
                return info;
            }
        }
        return null;
    }

    class CheckCellRenderer extends ListViewCellRenderer implements TableCellRenderer {

        private Mode mode;
        private ImageIcon[] statusIcon;

        public CheckCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, boolean hasFocus, final int row, final int column) {

            // Monitor mode passes the icon indexed by the property's status; other modes pass its
            // Boolean polling flag to the base renderer.
            if (value instanceof ConfigurationCategoryInfo) {
                final int status = ((ConfigurationCategoryInfo) value).objectInfo.status;
                final ConfigurationCategoryInfo confCategoryInfo = ((ConfigurationCategoryInfo) value);

                if (getMode() == Mode.Monitor) {
                    // The icon array must hold an entry for every status a property can have.
                    return super.getTableCellRendererComponent(table, statusIcon[status], isSelected, hasFocus, row,
                            column);
                } else {
                    return super.getTableCellRendererComponent(table, confCategoryInfo.pollingActive, isSelected,
                            hasFocus, row, column);
                }
            } else {
                // Any other value, including null for a row without this property, is shown as a
                // centred "-".
                JLabel label =
                        (JLabel) super.getTableCellRendererComponent(table, "-", isSelected, hasFocus, row, column);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                return label;
            }
        }

        public void setStatusIcon(ImageIcon[] statusIcon) {
            this.statusIcon = statusIcon;
        }

        public Mode getMode() {
            return mode;
        }

        public void setMode(Mode mode) {
            this.mode = mode;
        }
    }

    @Override
    public List<String> getMulticonfigFocusTags() {
        List<String> result = new ArrayList<String>();
        // The list holds a single tag, the security one.
        result.add(IndHiVisionConstants.MulticonfigFocusTags.security.name());
        return result;
    }

    class ConfigurationCategoryInfoComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            final ConfigurationCategoryInfo c1 = (ConfigurationCategoryInfo) o1;
            final ConfigurationCategoryInfo c2 = (ConfigurationCategoryInfo) o2;
            // Ascending by status, taken as the difference of the two values: a status of 1 sorts
            // before 3.
            return (c1.objectInfo.status - c2.objectInfo.status);
        }
    }

}
