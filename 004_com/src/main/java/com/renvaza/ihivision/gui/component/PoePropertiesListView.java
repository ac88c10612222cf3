/*
 * Shows the power-over-Ethernet properties of devices, modules and ports as a Swing table, using
 * one of two layouts chosen by the view filter: device/module or module/port. getObjectInfos
 * fetches the row objects from the remote project through ProjectCache and caches them.
 * createTableModel passes them, with the column labels built by determineTableColumns, into
 * PoeListViewTableModel, which fills each cell by matching the column label against the row's
 * device, module and port property lists. setFilter, setPsmFilter and setCategory only store
 * values, which the next fetch in the CREATE state uses. In configure mode, checkbox cells switch
 * monitoring of a property's gui container on and off in the remote project.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.TableColumnManager;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.ArrayUtils;

public class PoePropertiesListView extends ObjectTypeListView {

    /**
     * Current view filter: device/module or module/port
     * (see {@link PoeListView}).
     */
    private String filter = PoeListView.DEVICE_MODULE_FILTER;

    /**
     * Current filter for the type of PSM which will be displayed in the list
     * view. An empty string accepts all PSMs.
     */
    private String psmFilter = "";

    /**
     * Used category for filtering. Values of 0 or less show no objects.
     */
    private int category = 2;


    /**
     * Group code passed to the remote property query for the device/module layout; 6 is the sum of
     * the device (4) and module (2) type codes used by collectColumns.
     */
    private final int DEVICE_AND_MODULE_GROUP = 6;
    /**
     * Group code for the module/port layout; 3 is the sum of the module (2) and port (1) type
     * codes used by collectColumns.
     */
    private final int MODULE_AND_PORT_GROUP = 3;
    /**
     * Column label keys for the three fixed columns, whose cells getValueAt fills directly rather
     * than from the property lists.
     */
    private static final String MODULE_LABEL = "PSM_MODULE";
    private static final String DEVICE_LABEL = "NAME";
    private static final String PORT_LABEL = "PORT";
    /**
     * Appended to a column label to form the translation key of the short header text.
     */
    private static final String SHORT_LABEL = "_SHORT";

    /*
     * Special column indexes, needed to find special columns for user
     * interaction (tooltip, doubleclick etc).
     */
    public static final int COL_DEVICE_INDEX = 0;
    /**
     * Index 8 matches the position where determineTableColumns inserts the module column in the
     * device/module layout.
     */
    public static final int COL_MODULE_INDEX_MODULE_VIEW = 8;
    public static final int COL_MODULE_INDEX_PORT_VIEW = 5;
    public static final int COL_PORT_INDEX = 6;
    /**
     * Module properties that determineTableColumns leaves out of the module/port layout.
     */
    private static final List<String> MODULES_COLS_FILTER_FOR_PORTS = Arrays.asList("PSM_POE_POWER_MAX",
            "PSM_POE_POWER_SOURCE", "PSM_POE_POWER_THRESHOLD",
            "PSM_POE_MODULE_THRESHOLD_DETECTION", "PSM_POE_POWER_SEND_TRAPS");
    /**
     * Module property that determineTableColumns leaves out of the device/module layout.
     */
    private static final List<String> MODULES_COLS_FILTER_FOR_DEVICE = Arrays.asList("PSM_POE_POWER_REMAINING");

    private final Translator translator = Translator.instance();

    /**
     * Each layout has its own column manager, so hidden and visible columns are kept per filter;
     * getTableColumnManager picks one by the current filter.
     */
    private final TableColumnManager tcmDeviceModule = new TableColumnManager(this);
    private final TableColumnManager tcmModulePort = new TableColumnManager(this);

    public PoePropertiesListView(IhvDialogContext context) {
        super(context);
        // Makes the table use the column model of its own header, so the header and the body share
        // one set of columns.
        setColumnModel(getTableHeader().getColumnModel());
    }

    public Vector<Integer> getSelectedGuiContainers() {
        // In the device/module layout each row's gui container is that of its device, so the
        // selection is resolved through deviceInfo; the module/port layout uses the superclass
        // behaviour.
        if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
            Vector<Integer> retList = new Vector<>();

            int[] selectedRows = getSelectedModelRows();
            for (int i = 0; i < selectedRows.length; i++) {
                try {
                    // A row whose object cannot be read this way, for example because it is not a
                    // ConfigurationCategoryProperty, is left out of the result instead of aborting
                    // the whole selection.
                    retList.add(((ConfigurationCategoryProperty) getObjectAtRow(selectedRows[i])).deviceInfo.objectInfo.guiContainer);
                } catch (Exception e) {
                }
            }
            return retList;
        }
        return super.getSelectedGuiContainers();
    }

    /**
     * Accepts property objects whose PSM matches the current PSM filter. An
     * empty PSM filter accepts every PSM.
     */
    protected boolean isObjectMyObjectType(long gc, String gcIdentifier,
                                           String gcPsm) {
        boolean psmMatches = psmFilter.length() == 0 || psmFilter.equals(gcPsm);
        // Both conditions must hold: the container has to carry the property flag, and its PSM
        // must equal the filter unless the filter is empty.
        return GuiContainerAttributeHelper.isPropertyFlag(gc) && psmMatches;
    }

    /**
     * Finds the row object for a single gui container: it resolves the owning device through the
     * current rows, queries that device's properties again with the current filters, and returns
     * the entry whose own container equals gc, or null.
     */
    protected Object getObjectInfo(int gc) {
        int guiContainer = ((PoeListViewTableModel) getObjectListViewTableModel()).getParentGuiContainerID(gc);
        // getParentGuiContainerID returns -1 when no current row owns gc, so this check skips the
        // remote query and the method returns null.
        if (guiContainer > 0) {
            ConfigurationCategoryProperty[] s = null;
            if (filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                s = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(guiContainer, psmFilter, category, recursive, MODULE_AND_PORT_GROUP);
            } else if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                s = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(guiContainer, psmFilter, category, recursive, DEVICE_AND_MODULE_GROUP);
            }
            for (ConfigurationCategoryProperty configurationCategoryProperty : s) {
                if (configurationCategoryProperty.objectInfo.guiContainer == gc) {
                    return configurationCategoryProperty;
                }
            }
        }
        return null;
    }

    protected Object[] getObjectInfos() {
        // Only the CREATE state queries the remote project; any other state returns the result
        // cached by the last query, so reloading existing rows does not fetch a new list.
        if (state.equals(ObjectInfosState.CREATE)) {
            // A category of 0 or less, and a filter that is neither of the two layouts, both yield
            // an empty row array without touching the remote project.
            if (category > 0) {
                if (filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                    preservedObjectInfos = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category, recursive, MODULE_AND_PORT_GROUP);
                    return preservedObjectInfos;
                } else if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                    preservedObjectInfos = ProjectCache.instance().getRemoteProject().getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category, recursive, DEVICE_AND_MODULE_GROUP);
                    return preservedObjectInfos;
                }
                return new Object[0];
            }
            return new Object[0];
        } else {
            return preservedObjectInfos;
        }
    }

    /*
     * Adds the property labels of the given property type (1 = port,
     * 2 = module, 4 = device) of all objects to the result, skipping labels
     * that are already present or contained in the filter.
     */

    private void collectColumns(Object[] newObjectInfos, List<String> result, int propertyType, List<String> filter) {
        for (Object obj : newObjectInfos) {
            ConfigurationCategoryInfo[] values = null;
            // The type code picks which of the three property lists of each object is read.
            switch (propertyType) {
                case 4:
                    values = ((ConfigurationCategoryProperty) obj).devicePropertyList;
                    break;
                case 2:
                    values = ((ConfigurationCategoryProperty) obj).modulePropertyList;
                    break;
                case 1:
                    values = ((ConfigurationCategoryProperty) obj).portPropertyList;
                    break;
            }
            for (ConfigurationCategoryInfo configurationCategoryInfo :
                    values) {
                if (filter != null) {
                    if (!(filter.contains(configurationCategoryInfo.propertylabel)) && !result.contains(configurationCategoryInfo.propertylabel))
                        result.add(configurationCategoryInfo.propertylabel);
                } else {
                    if (!result.contains(configurationCategoryInfo.propertylabel))
                        result.add(configurationCategoryInfo.propertylabel);
                }
            }
        }
    }

    /**
     * Creates the list of columns: the device name first, then the device and
     * module properties or the module and port properties depending on the
     * filter, with the module (and port) column inserted. Module properties
     * listed in {@link #MODULES_COLS_FILTER_FOR_DEVICE} or
     * {@link #MODULES_COLS_FILTER_FOR_PORTS} are excluded.
     */
    public List<String> determineTableColumns(Object[] newObjectInfos) {
        // The device name always comes first, so a table with no rows still has that single
        // column.
        List<String> result = new ArrayList<String>();
        result.add(DEVICE_LABEL);
        if (newObjectInfos.length > 0) {
            if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                collectColumns(newObjectInfos, result, 4, null);
                // The module column is inserted at index 8, that is after the device name and the
                // first seven device properties; with fewer than seven distinct device properties
                // the device/module layout gets no module column.
                if (result.size() >= 8)
                    result.add(8, MODULE_LABEL);
                collectColumns(newObjectInfos, result, 2, MODULES_COLS_FILTER_FOR_DEVICE);
            } else {
                // Module/port order: module properties, then the module and port id columns, then
                // the port properties. For example, two module properties A and B and one port
                // property P give NAME, A, B, PSM_MODULE, PORT, P.
                collectColumns(newObjectInfos, result, 2, MODULES_COLS_FILTER_FOR_PORTS);
                result.add(MODULE_LABEL);
                result.add(PORT_LABEL);
                collectColumns(newObjectInfos, result, 1, null);
            }
        }
        return result;
    }

    protected JTableHeader createDefaultTableHeader() {
        return new ToolTipHeader(getColumnModel());
    }

    protected ObjectTypeListView.ObjectListViewTableModel createTableModel(
            int dataset, Object[] newObjectInfos) {
        // The column labels are computed from the same objects the model holds, so each label
        // refers to a property present on at least one row.
        PoeListViewTableModel model = new PoeListViewTableModel(dataset,
                newObjectInfos, determineTableColumns(newObjectInfos));
        return model;
    }

    /**
     * Left empty; column widths are set in PoeListViewTableModel.updateTableColumns instead.
     */
    protected void setupTableColumnSizes() {

    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Both managers get the same default-hidden string, computed from the current model; in the
     * device/module layout that string is built from an empty list.
     */
    public void setVisibility() {
        tcmModulePort.setVisibilityOrDefault(((PoeListViewTableModel)
                getObjectListViewTableModel()).getDefaultHiddenColumnsAsStr());
        tcmDeviceModule.setVisibilityOrDefault(((PoeListViewTableModel)
                getObjectListViewTableModel()).getDefaultHiddenColumnsAsStr());
    }

    /**
     * Returns the table column manager which is necessary for the configuration
     * of the shown columns of the list view for the current filter.
     *
     * @return the table column manager or {@code null} if the filter is
     * neither the module/port nor the device/module filter
     */
    public TableColumnManager getTableColumnManager() {
        // Returns null for any filter other than the two layout constants.
        if (filter.equals(PoeListView.MODULE_PORT_FILTER)) {
            return tcmModulePort;
        } else if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
            return tcmDeviceModule;
        } else {
            return null;
        }
    }

    /**
     * Returns a list of the table column managers which are necessary for the
     * configuration of the shown columns of the list view.
     *
     * @return a list of the table column managers
     */
    public List<TableColumnManager> getTableColumnManagers() {
        // Returns both managers, device/module first, regardless of the current filter.
        List<TableColumnManager> tcmList = new ArrayList<TableColumnManager>();
        if (tcmDeviceModule != null) {
            tcmList.add(tcmDeviceModule);
        }
        if (tcmModulePort != null) {
            tcmList.add(tcmModulePort);
        }
        return tcmList;
    }

    @Override
    public String getTableIdentifier() {
        // The filter is appended so that the two layouts get distinct identifiers, for example the
        // base identifier followed by "." and the filter name.
        if (filter == null) {
            return super.getTableIdentifier();
        }
        return super.getTableIdentifier() + "." + filter;
    }

    @Override
    protected void doubleClicked() {
    }

    public List<String> getMulticonfigFocusTags() {
        List<String> result = new ArrayList<String>();
        result.add(IndHiVisionConstants.MulticonfigFocusTags.poe.name());
        return result;
    }

    /**
     * Sets a new type of PSM which is the filter for this view.
     */
    public void setPsmFilter(String psm) {
        this.psmFilter = psm;
    }

    /**
     * Shows the translated description of the property under the pointer, or null when the pointer
     * is below the last row or the property has no description.
     */
    public String getToolTipText(MouseEvent event) {
        String toolTip = null;
        java.awt.Point p = event.getPoint();

        int rowIndex = modelRowAtPoint(p);
        if (rowIndex < 0) {
            return toolTip;
        }

        PoeListViewTableModel model = (PoeListViewTableModel) getObjectListViewTableModel();
        int colIndex = columnAtPoint(p);
        int realColumnIndex = convertColumnIndexToModel(colIndex);

        ConfigurationCategoryInfo[] ports = ((ConfigurationCategoryProperty) getObjectAtRow(rowIndex)).portPropertyList;
        ConfigurationCategoryInfo[] module = ((ConfigurationCategoryProperty) getObjectAtRow(rowIndex)).modulePropertyList;
        ConfigurationCategoryInfo[] device = ((ConfigurationCategoryProperty) getObjectAtRow(rowIndex)).devicePropertyList;
        // The merged array is ordered device, module, port, and the lookup returns the first entry
        // whose label matches the column, so a device property wins over a module or port property
        // with the same label.
        ConfigurationCategoryInfo[] objectInfo = (ConfigurationCategoryInfo[]) ArrayUtils.addAll(ports, module);
        objectInfo = (ConfigurationCategoryInfo[]) ArrayUtils.addAll(device, objectInfo);

        ConfigurationCategoryInfo info = model.getConfigurationCategoryInfoForColumnFromList(realColumnIndex, objectInfo);
        if (info != null && info.description != null && !info.description.isEmpty()) {
            toolTip = translator.getTranslation(info.description);
            return toolTip;
        }
        return toolTip;
    }

    /**
     * Returns the comparator used to sort a column. Property columns are
     * sorted alphanumerically by their translated values, empty cells first.
     */
    public Comparator getDefaultComparator(Class columnClass) {
        if (columnClass.equals(ConfigurationCategoryInfo.class)) {
            // Non-null cells compare their translated values alphanumerically; a null cell sorts
            // before any non-null one and two nulls count as equal.
            Comparator<ConfigurationCategoryInfo> comp = (o1, o2) -> {
                if (o1 != null && o2 != null) {
                    AlphaNumericComparator alphaNumericComparator = new AlphaNumericComparator();
                    return alphaNumericComparator.compare(
                            new AlphaNumericCompareData(translator.getTranslation(
                                    ((ConfigurationCategoryInfo) o1).value)),
                            new AlphaNumericCompareData(translator.getTranslation(
                                    ((ConfigurationCategoryInfo) o2).value)));
                } else {
                    if (o1 == null && o2 == null)
                        return 0;
                    else if (o1 == null)
                        return -1;
                    else
                        return +1;
                }
            };
            return comp;
        } else {
            return super.getDefaultComparator(columnClass);
        }
    }

    /**
     * Implementation of the table model for this view. The model uses specific
     * values to split the cells.
     */
    class PoeListViewTableModel extends ObjectTypeListView.ObjectListViewTableModel {

        /**
         * Label keys of the columns in model order; getColumnName, getValueAt and getColumnClass
         * all look up their column here, and updateTableColumns replaces the list.
         */
        private List<String> columns;
        /**
         * Stays null until setMode is called; every mode check compares with Configure, so null
         * behaves like a non-configure mode.
         */
        private ConfCategoryListView.Mode mode;

        /**
         * Labels mapped to the width classes used by updateTableColumns; a label in none of these
         * lists gets STANDARD_COLUMN_WIDTH.
         */
        private final List<String> LARGE_COLUMNS_LABELS = Arrays.asList("PSM_POE_STATUS");
        private final List<String> MEDIUM_COLUMNS_LABELS = Arrays.asList("PSM_POE_DEVICE_THRESHOLD_DETECTION",
                "PSM_POE_MODULE_THRESHOLD_DETECTION",
                "PSM_POE_PORT_THRESHOLD_DETECTION",
                "PSM_POE_POWER_DEVICE_THRESHOLD",
                "PSM_POE_POWER_SOURCE",
                "PSM_POE_POWER_THRESHOLD");
        private final List<String> LARGEST_COLUMNS_LABELS = Arrays.asList(DEVICE_LABEL);
        /**
         * Properties that become editable checkboxes in Configure mode and that are otherwise
         * drawn with their status icon.
         */
        private final List<String> CONFIGURABLE_COLUMNS_LABELS = Arrays.asList("PSM_POE_DEVICE_THRESHOLD_DETECTION",
                "PSM_POE_MODULE_THRESHOLD_DETECTION",
                "PSM_POE_PORT_THRESHOLD_DETECTION",
                "PSM_POE_CLASS_0_DETECTION");
        /**
         * Width classes are multiples of a unit derived from the application font size in
         * updateTableColumns.
         */
        private final int STANDARD_COLUMN_WIDTH = 7;
        private final int LARGE_COLUMN_WIDTH = 12;
        private final int MEDIUM_COLUMN_WIDTH = 9;
        private final int LARGEST_COLUMN_WIDTH = 15;
        private final double GOLDEN_RATIO = 1.618;

        public PoeListViewTableModel(int dataset, Object[] newObjectInfos,
                                     List<String> columns) {
            super(dataset, newObjectInfos);
            this.columns = columns;

            // One renderer instance is shared by both cell classes that getColumnClass can return.
            CheckCellRenderer renderer = new CheckCellRenderer();
            setDefaultRenderer(ConfigurationCategoryInfo.class, renderer);
            setDefaultRenderer(AlphaNumericCompareData.class, renderer);
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return columns.size();
        }

        /**
         * Returns the translated short name of the column.
         */
        public String getColumnName(int columnIndex) {
            // The translation key is the label plus "_SHORT", for example "PORT" is looked up as
            // "PORT_SHORT".
            String columnName = translator.getTranslation(
                    columns.get(columnIndex) + SHORT_LABEL);
            return columnName;
        }


        /**
         * Returns the device name, the module id or the port id for the fixed
         * columns, otherwise the property info belonging to the column.
         *
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object obj = elements.elementAt(rowIndex);
            if (obj instanceof ConfigurationCategoryProperty) {
                ConfigurationCategoryProperty po = (ConfigurationCategoryProperty) obj;
                String colName = columns.get(columnIndex);
                switch (colName) {
                    case DEVICE_LABEL:
                        // The user label takes precedence over the device name; a failing lookup
                        // or an empty label falls back to the device name, and any other failure
                        // shows "?".
                        try {
                            String userLabel = "";
                            try {
                                userLabel = ProjectCache.instance().getRemoteProject().getUserLabel(
                                        po.deviceInfo.objectInfo.guiContainer);
                            } catch (Exception e) {
                                return new CachedAlphaNumericCompareData(po.deviceInfo.device);
                            }
                            if (userLabel.isEmpty()) {
                                return new CachedAlphaNumericCompareData(po.deviceInfo.device);
                            }
                            return new CachedAlphaNumericCompareData(userLabel);
                        } catch (Exception e) {
                            return new CachedAlphaNumericCompareData("?");
                        }

                    case MODULE_LABEL:
                        return new CachedAlphaNumericCompareData(po.moduleId);
                    case PORT_LABEL:
                        return new CachedAlphaNumericCompareData(po.portId);
                }

                // Any other label is resolved from the property lists; the cell is null when the
                // row has no property with that label.
                return getValueForColumn(columnIndex, po);
            }
            return null;
        }

        /**
         * This method can be used to realize a asynchronous value loading.
         */
        @Override
        public Object getValueAtDelayed(int relrow, int colIndex, Object modrow) {
            return null;
        }

        /**
         * Fixed columns hold AlphaNumericCompareData and property columns hold
         * ConfigurationCategoryInfo, which also selects the comparator in getDefaultComparator and
         * the renderer registered in the constructor.
         */
        public Class getColumnClass(int colIdx) {
            String colid = columns.get(colIdx);
            switch (colid) {
                case DEVICE_LABEL:
                case MODULE_LABEL:
                case PORT_LABEL:
                    return AlphaNumericCompareData.class;

                default:
                    return ConfigurationCategoryInfo.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // A cell is editable only in Configure mode and only in one of the configurable
            // columns; setMode installs the matching editor.
            if (mode == ConfCategoryListView.Mode.Configure) {
                if (CONFIGURABLE_COLUMNS_LABELS.contains(columns.get(columnIndex)))
                    return true;
            }
            return false;
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (mode == ConfCategoryListView.Mode.Configure) {
                ConfigurationCategoryProperty po = (ConfigurationCategoryProperty) elements.elementAt(rowIndex);
                String colname = columns.get(columnIndex);
                if (CONFIGURABLE_COLUMNS_LABELS.contains(colname)) {
                    // The edit is applied to the row's existing property object, so the renderer
                    // shows the new polling flag at once; a non-Boolean value or a row without
                    // that property changes nothing.
                    ConfigurationCategoryInfo oldVal = (ConfigurationCategoryInfo) getValueForColumn(columnIndex, po);
                    if (value instanceof Boolean && oldVal != null) {
                        boolean polling = (Boolean) value;
                        oldVal.pollingActive = polling;
                        setMonitorState(oldVal.objectInfo.guiContainer, (polling));
                    }
                }
            }
        }


        /**
         * Polling, status determination and status forwarding are always set together to the same
         * value for the container.
         */
        private void setMonitorState(int guiContainer, boolean newState) {
            ProjectCache.instance().getRemoteProject().setPolling(guiContainer, newState);
            ProjectCache.instance().getRemoteProject().setDetermineStatus(guiContainer, newState);
            ProjectCache.instance().getRemoteProject().setForwardStatus(guiContainer, newState);
        }

        public void setAllConfigurableMonitorStates(boolean newState) {
            // Applies the new state to every configurable property of every row, not only to the
            // selected or visible ones.
            List<Integer> guiContainers = getGcsForColumns(CONFIGURABLE_COLUMNS_LABELS);
            for (Integer guiContainer : guiContainers) {
                setMonitorState(guiContainer, newState);
            }

        }

        private List<Integer> getGcsForColumns(List<String> newColumns) {
            List<Integer> listOfGcs = new ArrayList<Integer>();
            // The lists collected per row follow the current layout: device and module lists in
            // the device/module layout, otherwise module and port lists.
            for (ConfigurationCategoryProperty property : (Vector<ConfigurationCategoryProperty>) elements) {
                if (filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                    listOfGcs.addAll(getGcsForPropsList(property.devicePropertyList, newColumns));
                    listOfGcs.addAll(getGcsForPropsList(property.modulePropertyList, newColumns));
                } else {
                    listOfGcs.addAll(getGcsForPropsList(property.modulePropertyList, newColumns));
                    listOfGcs.addAll(getGcsForPropsList(property.portPropertyList, newColumns));
                }
            }
            return listOfGcs;
        }

        private List<Integer> getGcsForPropsList(ConfigurationCategoryInfo[] propList, List<String> newColumns) {
            List<Integer> listOfGcs = new ArrayList<Integer>();
            for (ConfigurationCategoryInfo info : propList) {
                if (newColumns.contains(info.propertylabel))
                    listOfGcs.add(info.objectInfo.guiContainer);
            }
            return listOfGcs;
        }

        public void setMode(ConfCategoryListView.Mode mode) {
            this.mode = mode;

            // The editor is set on the table the header belongs to; outside Configure mode the
            // ConfigurationCategoryInfo editor is removed.
            if (mode == ConfCategoryListView.Mode.Configure) {
                CheckCellEditor editor = new CheckCellEditor();
                ((JTable)
                        getTableHeader().getTable()).setDefaultEditor(ConfigurationCategoryInfo.class, editor);
            } else {
                ((JTable)
                        getTableHeader().getTable()).setDefaultEditor(ConfigurationCategoryInfo.class, null);
            }
        }

        private class CheckCellRenderer extends ListView.ListViewCellRenderer implements TableCellRenderer {
            public CheckCellRenderer() {
                super();
            }

            /**
             * A renderer that displays configuration data centered. In
             * configure mode the configurable properties are rendered by their
             * polling state, otherwise by their status icon. All other
             * properties show their translated value.
             */
            @Override
            public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
                // Fallback: a centered "-"
                JLabel label = (JLabel) super.getTableCellRendererComponent(jTable, "-", isSelected, hasFocus, rowIndex, columnIndex);
                // This centered "-" label is returned when the value is neither a property nor
                // non-empty compare data, for example an empty cell or a blank module or port id.
                label.setHorizontalAlignment(SwingConstants.CENTER);
                if (value instanceof ConfigurationCategoryInfo) {
                    ConfigurationCategoryInfo cloneCCI = (ConfigurationCategoryInfo) value;
                    if (CONFIGURABLE_COLUMNS_LABELS.contains(cloneCCI.propertylabel)) {
                        if (PoeListViewTableModel.this.mode == ConfCategoryListView.Mode.Configure) {
                            // In Configure mode the Boolean polling flag is handed to the base
                            // renderer instead of the property.
                            return super.getTableCellRendererComponent(jTable, cloneCCI.pollingActive, isSelected, hasFocus, rowIndex, columnIndex);
                        } else {
                            // Outside Configure mode the property's status value is used as an
                            // index into the model's statusIcon array.
                            return super.getTableCellRendererComponent(jTable, PoeListViewTableModel.this.statusIcon[cloneCCI.objectInfo.status], isSelected, hasFocus, rowIndex, columnIndex);
                        }
                    } else {
                        // Non-configurable properties show their translated value, re-centered
                        // because the base renderer returns a new label setup.
                        JLabel showPortThresholdLabel = (JLabel) super.getTableCellRendererComponent(jTable, translator.getTranslation(cloneCCI.value), isSelected, hasFocus, rowIndex, columnIndex);
                        showPortThresholdLabel.setHorizontalAlignment(SwingConstants.CENTER);
                        return showPortThresholdLabel;
                    }
                } else if (value instanceof AlphaNumericCompareData) {
                    // An empty id falls through to the "-" fallback label.
                    if (!"".equals(value.toString())) {
                        JLabel showPortNumLabel = (JLabel) super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, rowIndex, columnIndex);
                        showPortNumLabel.setHorizontalAlignment(SwingConstants.CENTER);
                        return showPortNumLabel;
                    }
                }
                return label;
            }
        }

        /**
         * Maps a gui container to the device container of the row that owns it, either as the
         * row's own container or as one of its gcs; the first matching row wins and -1 means no
         * row matched.
         */
        public int getParentGuiContainerID(int childID) {
            for (ConfigurationCategoryProperty property : (Vector<ConfigurationCategoryProperty>) elements) {
                if (property.objectInfo.guiContainer == childID) return property.deviceInfo.objectInfo.guiContainer;
                if (ArrayUtils.contains(property.objectInfo.gcs, childID))
                    return property.deviceInfo.objectInfo.guiContainer;
            }
            return -1;
        }

        private ConfigurationCategoryInfo getConfigurationCategoryInfoForColumnFromList(int columnIndex,
                                                                                        ConfigurationCategoryInfo[] list) {
            String column = columns.get(columnIndex);
            for (ConfigurationCategoryInfo pl : list) {
                if (pl.propertylabel.equals(column)) return pl;
            }
            return null;
        }

        private Object getValueForColumnFromList(int columnIndex, ConfigurationCategoryInfo[] list) {
            ConfigurationCategoryInfo property = getConfigurationCategoryInfoForColumnFromList(columnIndex, list);
            if (property != null) {
                return property;
            }
            return null;
        }

        /**
         * Searches the device, module and port lists in that order and returns the first property
         * whose label equals the column's label, or null.
         */
        private Object getValueForColumn(int columnIndex, ConfigurationCategoryProperty po) {
            Object value = getValueForColumnFromList(columnIndex, po.devicePropertyList);
            if (value != null) return value;
            value = getValueForColumnFromList(columnIndex, po.modulePropertyList);
            if (value != null) return value;
            value = getValueForColumnFromList(columnIndex, po.portPropertyList);
            return value;
        }

        public List<String> getColumns() {
            return columns;
        }

        /**
         * Only the module/port layout hides columns by default: each label made of "PSM_POE_CLASS"
         * plus exactly one more character, for example a 14-character label, while a longer one
         * such as "PSM_POE_CLASS_0_DETECTION" stays visible.
         */
        private List<String> getDefaultHiddenColumns() {
            List<String> result = new ArrayList<>();
            String POE_CLASS_PROPERTY = "PSM_POE_CLASS";
            if (filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                int i = 0;
                for (String column : columns) {
                    if (column.startsWith("PSM_POE_CLASS") && column.length() == POE_CLASS_PROPERTY.length() + 1) {
                        // Stores the translated short header text rather than the label key.
                        result.add(Translator.instance().getTranslation(column + SHORT_LABEL));
                    }
                    i++;
                }
            }
            return result;
        }

        private String getDefaultHiddenColumnsAsStr() {
            StringList resultList = new StringList();
            for (String str : getDefaultHiddenColumns()) {
                resultList.add(str);
            }
            return resultList.toString();
        }

        /**
         * Replaces the column list, rebuilds the table structure, applies the default hidden
         * columns to the module/port manager, and sizes rows and columns from the application font
         * size.
         */
        public void updateTableColumns(List<String> newColumns) {
            columns = newColumns;
            fireTableStructureChanged();
            List<String> hiddenColumns = getDefaultHiddenColumns();
            if (hiddenColumns.isEmpty()) {
                tcmModulePort.setNoDefaultColumns();
            } else {
                tcmModulePort.setDefaultHiddenColumns(hiddenColumns);
            }
            int baseSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP);
            // With a font size of 12 the row height is (int)(12 * 1.618) = 19, and the width unit
            // below is (int)(12 / 1.618) = 7, so a standard column is 49 pixels, a medium one 63,
            // a large one 84 and the device column 105.
            int rowHeight = (int) (baseSize * GOLDEN_RATIO);
            getTableHeader().getTable().setRowHeight(rowHeight);

            int columnSize = (int) (baseSize / GOLDEN_RATIO);
            TableColumnModel columnModel = getTableHeader().getColumnModel();

            // Widths are applied by position, reading the label for each column-model position
            // from the new column list.
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                String columnName = columns.get(i);
                if (LARGE_COLUMNS_LABELS.contains(columnName)) {
                    columnModel.getColumn(i).setPreferredWidth(LARGE_COLUMN_WIDTH * columnSize);
                } else if (LARGEST_COLUMNS_LABELS.contains(columnName)) {
                    columnModel.getColumn(i).setPreferredWidth(LARGEST_COLUMN_WIDTH * columnSize);
                } else if (MEDIUM_COLUMNS_LABELS.contains(columnName)) {
                    columnModel.getColumn(i).setPreferredWidth(MEDIUM_COLUMN_WIDTH * columnSize);
                } else {
                    columnModel.getColumn(i).setPreferredWidth(STANDARD_COLUMN_WIDTH * columnSize);
                }
            }
        }

        public void reloadValues() {
            // The selection is read on the calling thread, before the work is handed to the
            // executor.
            int[] rows = getSelectedModelRows();
            // Reload asynchronously to avoid blocking the user interface
            ProjectCache.instance().execute(
                    () -> Arrays.stream(rows).boxed().parallel().forEach(row -> {
                        try {
                            // Each selected row reloads all of its gcs in parallel; a failing row
                            // is skipped but still gets updateRow, so its cells are redrawn in any
                            // case.
                            Arrays.stream(
                                    ((ConfigurationCategoryProperty) getObjectAtRow(row)).objectInfo.gcs).boxed().parallel().forEach(
                                    gc -> {
                                        ProjectCache.instance().getRemoteProject().reloadValue(gc);
                                    });
                        } catch (Exception e) {
                        }
                        updateRow(row);
                    }));
        }
    }

    private class ToolTipHeader extends JTableHeader {
        public ToolTipHeader(TableColumnModel cm) {
            super(cm);
        }

        /**
         * Shows the translated full label as the header tooltip; the device column at index 0 and
         * positions outside the column list use the default header tooltip.
         */
        public String getToolTipText(MouseEvent e) {
            PoeListViewTableModel tableModel = (PoeListViewTableModel) getObjectListViewTableModel();
            List<String> columns = tableModel.getColumns();
            int index = PoePropertiesListView.this.convertColumnIndexToModel(columnAtPoint(e.getPoint()));

            if (index > 0 && index < columns.size()) {
                String tooltipKey = columns.get(index);
                // Splitting on "_SHORT" keeps only the part before the first occurrence, so a
                // label without it is used unchanged as the translation key.
                return translator.getTranslation(tooltipKey.split(SHORT_LABEL)[0]);
            } else {
                return super.getToolTipText(e);
            }
        }
    }
}
