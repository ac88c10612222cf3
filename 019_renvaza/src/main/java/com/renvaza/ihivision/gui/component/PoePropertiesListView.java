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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.ArrayUtils;

public class PoePropertiesListView extends ObjectTypeListView {

    /** internal members */
    private int category = 2;

    /** Filter member to distinguish between the various PoE filters. */
    private String filter = PoeListView.DEVICE_MODULE_FILTER;

    /**
     * special filter member for psm property list, can be used to show only a single psm on a single
     * GuiContainer. If this filter is set, be aware that the config cat might not return any properties but
     * an empty list instead.
     */
    private String psmFilter = "";

    /** DEVICE_MODULE_FILTER shows only Dev and Mod properties */
    private final int DEVICE_AND_MODULE_GROUP = 6;

    /** MODULE_PORT_FILTER shows only Mod and Port properties */
    private final int MODULE_AND_PORT_GROUP = 3;

    private final static String MODULE_LABEL = "PSM_MODULE";
    private final static String DEVICE_LABEL = "NAME";
    private final static String PORT_LABEL = "PORT";
    /**
     * Headers show the translation of label + "_SHORT"; header tooltips strip the suffix to show
     * the long translation.
     */
    private final static String SHORT_LABEL = "_SHORT";

    /** Columns of the table represent properties, though some fixed columns must be defined */
    public static final int COL_DEVICE_INDEX = 0;
    public static final int COL_MODULE_INDEX_MODULE_VIEW = 8;
    public static final int COL_MODULE_INDEX_PORT_VIEW = 5;
    public static final int COL_PORT_INDEX = 6;

    /**
     * Module properties left out of the module/port view columns.
     */
    private static final List<String> MODULES_COLS_FILTER_FOR_PORTS = Arrays.asList(
        "PSM_POE_POWER_MAX",
        "PSM_POE_POWER_SOURCE",
        "PSM_POE_POWER_THRESHOLD",
        "PSM_POE_MODULE_THRESHOLD_DETECTION",
        "PSM_POE_POWER_SEND_TRAPS");
    /**
     * Module properties left out of the device/module view columns.
     */
    private static final List<String> MODULES_COLS_FILTER_FOR_DEVICE = Arrays.asList(
        "PSM_POE_POWER_REMAINING");

    private final Translator translator = Translator.instance();

    private final TableColumnManager tcmDeviceModule;
    private final TableColumnManager tcmModulePort;

    public PoePropertiesListView(IhvDialogContext ctx) {
        super(ctx);

        tcmDeviceModule = new TableColumnManager(this);
        tcmModulePort = new TableColumnManager(this);

        setColumnModel(getTableHeader().getColumnModel());
    }

    /** Overwrite this method to make the right infos available. */
    public Vector<Integer> getSelectedGuiContainers() {
        // In the device/module view, each selected row contributes its device's gc. Rows that
        // share a device add the same gc again. Rows whose object cannot be read are skipped.
        if (this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
            Vector<Integer> v = new Vector<Integer>();
            int[] selection = getSelectedModelRows();
            for (int i = 0; i < selection.length; i++) {
                try {
                    ConfigurationCategoryProperty obj =
                        (ConfigurationCategoryProperty) getObjectAtRow(selection[i]);
                    v.add(obj.deviceInfo.objectInfo.guiContainer);
                } catch (Exception e) {
                }
            }
            return v;
        } else {
            return super.getSelectedGuiContainers();
        }
    }

    protected boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName) {
        // An empty psmFilter accepts every psm; otherwise the psm name must match exactly.
        boolean psmOk = (psmFilter.length() == 0) || (psmFilter.equals(psmName));
        return GuiContainerAttributeHelper.isPropertyFlag(flags) && psmOk;
    }

    protected Object getObjectInfo(int gc) {
        int parentGc = ((PoeListViewTableModel) getObjectListViewTableModel())
            .getParentGuiContainerID(gc);
        // getParentGuiContainerID returns -1 when no row owns gc, so only a positive id counts as
        // found. The loop below only matches a row's own guiContainer. A gc found only in a row's
        // gcs list therefore resolves a parent but still yields null here.
        if (parentGc > 0) {
            ConfigurationCategoryProperty[] propList = null;

            if (this.filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                propList = ProjectCache
                    .instance()
                    .getRemoteProject()
                    .getConfigurationCategoryPropertiesList(parentGc,
                                                            psmFilter,
                                                            category,
                                                            recursive,
                                                            MODULE_AND_PORT_GROUP);
            } else if (this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                propList = ProjectCache
                    .instance()
                    .getRemoteProject()
                    .getConfigurationCategoryPropertiesList(parentGc,
                                                            psmFilter,
                                                            category,
                                                            recursive,
                                                            DEVICE_AND_MODULE_GROUP);
            }

            for (ConfigurationCategoryProperty p : propList) {
                if (p.objectInfo.guiContainer == gc) {
                    return p;
                }
            }

        }
        return null;
    }

    /**
     * Calls the getConfigurationCategoryPropertiesList() method of the remote project to get (specific)
     * properties.
     */
    protected Object[] getObjectInfos() {
        // The remote project is queried only in the CREATE state. In any other state, the result
        // cached by the last CREATE is returned unchanged.
        if (this.state.equals(ObjectTypeListView.ObjectInfosState.CREATE)) {
            ConfigurationCategoryProperty[] preservedPortInfos = null;
            // A category of 0 or less, or a filter other than the two PoE filters, gives an empty
            // table.
            if (category > 0) {
                if (this.filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                    preservedPortInfos =
                        ProjectCache.instance().getRemoteProject()
                            .getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category,
                                                                    recursive, MODULE_AND_PORT_GROUP);
                    preservedObjectInfos = preservedPortInfos;
                    return preservedObjectInfos;
                } else if (this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                    preservedPortInfos =
                        ProjectCache.instance().getRemoteProject()
                            .getConfigurationCategoryPropertiesList(trueRoot, psmFilter, category,
                                                                    recursive, DEVICE_AND_MODULE_GROUP);
                    preservedObjectInfos = preservedPortInfos;
                    return preservedObjectInfos;
                } else {
                    return new Object[0];
                }
            } else {
                return new Object[0];
            }
        } else {
            return this.preservedObjectInfos;
        }
    }

    /**
     * Collects the column headers according to the PoE properties in this category.
     *
     * @param objects
     * @param columns
     * @param propsGroup
     *            an bitmask where 0x1 corresponds to the port properties, 0x2 to the module properties,
     *            and 0x4 to the device properties.
     *
     * @param columnFilter
     *            no new column should have this content
     */
    private void collectColumns(Object[] objects,
                                List<String> columns,
                                int propsGroup,
                                final List<String> columnFilter) {
        for (Object object : objects) {
            ConfigurationCategoryInfo[] props = null;
            // Only the single-bit values 1, 2 and 4 select a property list. Combined masks such as
            // 3 or 6 select none.
            switch (propsGroup) {
            case 1:
                props = ((ConfigurationCategoryProperty) object).portPropertyList;
                break;
            case 2:
                props = ((ConfigurationCategoryProperty) object).modulePropertyList;
                break;
            case 4:
                props = ((ConfigurationCategoryProperty) object).devicePropertyList;
                break;
            }
            // A label is added only once, at its first occurrence across all rows, so column order
            // follows the first row that has each property. Labels in columnFilter are never
            // added.
            for (ConfigurationCategoryInfo prop : props) {
                if (columnFilter != null) {
                    if (!columnFilter.contains(prop.propertylabel) && !columns.contains(prop.propertylabel)) {
                        columns.add(prop.propertylabel);
                    }
                } else {
                    if (!columns.contains(prop.propertylabel)) {
                        columns.add(prop.propertylabel);
                    }
                }
            }
        }
    }

    /**
     * Determines the table columns and returns them as List. The returned order of columns will be: Name
     * followed by the properties as returned by the project corba data model call, with the module and
     * port columns inserted depending on the filter.
     *
     * @return the table columns in an ArrayList<String>
     */
    public List<String> determineTableColumns(Object[] objects) {
        // The Name column is always index 0. With no objects it is the only column.
        List<String> columns = new ArrayList<String>();
        columns.add(DEVICE_LABEL);
        if (objects.length > 0) {
            if (this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                // added device properties of a device
                collectColumns(objects, columns, 4, null);

                // The module column goes in at the fixed index 8 only when Name plus at least
                // seven device properties are present. Name plus seven gives a size of 8, so the
                // column is appended right after them. Name plus nine gives a size of 10, so it
                // lands before the last two device properties. With fewer than seven device
                // properties, the device view has no module column at all.
                if (columns.size() >= COL_MODULE_INDEX_MODULE_VIEW) {
                    columns.add(COL_MODULE_INDEX_MODULE_VIEW, MODULE_LABEL);
                }

                // collect module properties of all module
                collectColumns(objects, columns, 2, MODULES_COLS_FILTER_FOR_DEVICE);

            } else {
                // collect module properties of all modules
                collectColumns(objects, columns, 2, MODULES_COLS_FILTER_FOR_PORTS);

                columns.add(MODULE_LABEL);
                columns.add(PORT_LABEL);
                collectColumns(objects, columns, 1, null);
            }
        }
        return columns;
    }

    protected JTableHeader createDefaultTableHeader() {
        return new ToolTipHeader(getColumnModel());
    }

    protected ObjectListViewTableModel createTableModel(int trueRoot, Object[] rowInfos) {
        return new PoeListViewTableModel(trueRoot, rowInfos, determineTableColumns(rowInfos));
    }

    /**
     * Sets the category of this panel.
     *
     * @param category
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Sets the filter for the shown objects/properties.
     *
     * @param filter
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setVisibility() {
        // Both managers receive the same hidden list, computed from the current filter and
        // columns.
        tcmModulePort.setVisibilityOrDefault(((PoeListViewTableModel) getObjectListViewTableModel())
            .getDefaultHiddenColumnsAsStr());
        tcmDeviceModule.setVisibilityOrDefault(((PoeListViewTableModel) getObjectListViewTableModel())
            .getDefaultHiddenColumnsAsStr());
    }

    public TableColumnManager getTableColumnManager() {
        // One column manager per PoE filter; any other filter has no manager.
        if (this.filter.equals(PoeListView.MODULE_PORT_FILTER)) {
            return this.tcmModulePort;
        } else if (this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
            return this.tcmDeviceModule;
        }
        return null;
    }

    @Override
    public List<TableColumnManager> getTableColumnManagers() {
        List<TableColumnManager> ret = new ArrayList<TableColumnManager>();
        if (null != tcmDeviceModule) {
            // già creata
            ret.add(tcmDeviceModule);
        }
        if (null != tcmModulePort) {
            // già creata
            ret.add(tcmModulePort);
        }
        return ret;
    }

    public String getTableIdentifier() {
        if (filter == null) {
            return super.getTableIdentifier();
        } else {
            // Each filter gets its own table identifier, so the two views are kept apart. A null
            // filter uses the plain identifier.
            return super.getTableIdentifier() + "." + filter;
        }
    }

    /**
     * set the psm filter which filters the psm property list for a specific psm
     *
     * @param psmFilter
     */
    public void setPsmFilter(String psmFilter) {
        this.psmFilter = psmFilter;
    }

    @Override
    protected void setupTableColumnSizes() {
    }

    @Override
    protected void doubleClicked() {
        // TODO Not implemented yet!
    }

    /**
     * Overwritten to provide our own foCusTags. {@inheritDoc}
     */
    @Override
    public List<String> getMulticonfigFocusTags() {
        List<String> result = new ArrayList<String>();
        result.add(IndHiVisionConstants.MulticonfigFocusTags.poe.name());
        return result;
    }

    /**
     * For the header of the table it defines a customized tooltip which provides the real names of the
     * columns.
     */
    private class ToolTipHeader extends JTableHeader {
        public ToolTipHeader(TableColumnModel cm) {
            super(cm);
        }

        public String getToolTipText(MouseEvent me) {
            PoeListViewTableModel tableModel;

            tableModel = (PoeListViewTableModel) getObjectListViewTableModel();
            final List<String> columns = tableModel.getColumns();
            int col = convertColumnIndexToModel(columnAtPoint(me.getPoint()));

            // Index 0 is the Name column, which falls back to the default header tooltip.
            if (col > 0 && col < columns.size()) {
                // Everything from the first "_SHORT" on is dropped. For example,
                // "PSM_POE_STATUS_SHORT" becomes "PSM_POE_STATUS"; labels without the suffix are
                // unchanged.
                return translator.getTranslation(columns.get(col).split(SHORT_LABEL)[0]);
            } else {
                return super.getToolTipText(me);
            }
        }
    }

    /**
     * Gets the correct tooltip text.
     *
     * @param MouseEvent
     *            e
     * @return
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        int row;
        row = modelRowAtPoint(e.getPoint());

        if (row < 0) {
            return null;
        }

        String ttt = null;

        final PoeListViewTableModel tableModel = (PoeListViewTableModel) getObjectListViewTableModel();

        // find the corresponding row data object
        final ConfigurationCategoryInfo[] infosPort =
                ((ConfigurationCategoryProperty) getObjectAtRow(row)).portPropertyList;
        final ConfigurationCategoryInfo[] infosModule =
                ((ConfigurationCategoryProperty) getObjectAtRow(row)).modulePropertyList;
        final ConfigurationCategoryInfo[] infosDevice =
                ((ConfigurationCategoryProperty) getObjectAtRow(row)).devicePropertyList;
        // summarize all information (module, device and port), this is necessary because the module and
        // device properties
        // (if switched on) will be shown only in the first row of a module. In the rows of its ports, the
        // columns about module and device properties are empty.
        final ConfigurationCategoryInfo[] allInfos =
                (ConfigurationCategoryInfo[]) ArrayUtils
                    .addAll(infosDevice, ArrayUtils.addAll(infosPort, infosModule));

        int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));

        final ConfigurationCategoryInfo columnInfo =
                tableModel.getConfigurationCategoryInfoForColumnFromList(column, allInfos);

        if (columnInfo != null && columnInfo.description != null && !columnInfo.description.isEmpty()) {
            ttt = translator.getTranslation(columnInfo.description);
        }

        return ttt;
    }

    /**
     * Overwrites the comparing to compare the translated values of the TableCells of the column type
     * {@link ConfigurationCategoryInfo}.
     *
     * @param columnClass
     * @return
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Comparator getDefaultComparator(Class columnClass) {
        if (columnClass.equals(ConfigurationCategoryInfo.class)) {
            return (o1, o2) -> {
                // Both non-null values are compared by their translated text, so sorting follows
                // what the user sees. A null value sorts before any non-null one.
                if (o1 != null && o2 != null) {
                    return new AlphaNumericComparator()
                    .compare(
                        new AlphaNumericCompareData(translator
                            .getTranslation(((ConfigurationCategoryInfo) o1).value)),
                        new AlphaNumericCompareData(translator
                            .getTranslation(((ConfigurationCategoryInfo) o2).value)));
                } else {// NULL fits to the left.
                    if (o1 == null && o2 == null) { // Same
                        return 0;
                    } else if (o1 == null) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return super.getDefaultComparator(columnClass);
    }

    class PoeListViewTableModel extends ObjectListViewTableModel {

        /** The columns of the table. */
        private List<String> columns;

        /** the current configuration mode */
        private ConfCategoryListView.Mode mode;

        private final List<String> LARGE_COLUMNS_LABELS = Arrays.asList(
            "PSM_POE_STATUS");
        private final List<String> MEDIUM_COLUMNS_LABELS = Arrays.asList(
            "PSM_POE_DEVICE_THRESHOLD_DETECTION",
            "PSM_POE_MODULE_THRESHOLD_DETECTION",
            "PSM_POE_PORT_THRESHOLD_DETECTION",
            "PSM_POE_POWER_DEVICE_THRESHOLD",
            "PSM_POE_POWER_SOURCE",
            "PSM_POE_POWER_THRESHOLD");
        private final List<String> LARGEST_COLUMNS_LABELS = Arrays.asList(
            DEVICE_LABEL);

        private final List<String> CONFIGURABLE_COLUMNS_LABELS = Arrays.asList(
            "PSM_POE_DEVICE_THRESHOLD_DETECTION",
            "PSM_POE_MODULE_THRESHOLD_DETECTION",
            "PSM_POE_PORT_THRESHOLD_DETECTION",
            "PSM_POE_CLASS_0_DETECTION");

        private final int STANDARD_COLUMN_WIDTH = 7;
        private final int LARGE_COLUMN_WIDTH = 12;
        private final int MEDIUM_COLUMN_WIDTH = 9;
        private final int LARGEST_COLUMN_WIDTH = 15;
        private final double GOLDEN_RATIO = 1.618;

        /**
         * Constructor, calls superclass constructor.
         *
         * @param rowInfos
         * @param columns
         */
        public PoeListViewTableModel(int root, Object[] rowInfos, List<String> columns) {
            super(root, rowInfos);
            this.columns = columns;
            // One renderer instance serves both the property cells and the fixed Name, module and
            // port cells.
            final CheckCellRenderer renderer = new CheckCellRenderer();
            setDefaultRenderer(ConfigurationCategoryInfo.class, renderer);
            setDefaultRenderer(AlphaNumericCompareData.class, renderer);
        }

        public int getColumnCount() {
            return columns.size();
        }

        /**
         * Returns the translated short name of the column's property label.
         */
        public String getColumnName(int column) {
            return translator.getTranslation(columns.get(column) + SHORT_LABEL);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object element = this.elements.elementAt(rowIndex);
            if (element instanceof ConfigurationCategoryProperty) {
                ConfigurationCategoryProperty property = (ConfigurationCategoryProperty) element;
                switch (columns.get(columnIndex)) {
                case DEVICE_LABEL:
                    try {
                        String userLabel;
                        // Each call queries the remote project for the user label. If that query
                        // fails, the device name is shown instead.
                        try {
                            userLabel =
                                ProjectCache.instance().getRemoteProject()
                                    .getUserLabel(property.deviceInfo.objectInfo.guiContainer);
                        } catch (Exception ex) {
                            return new CachedAlphaNumericCompareData(property.deviceInfo.device);
                        }
                        // An empty user label also falls back to the device name.
                        if (userLabel.isEmpty()) {
                            return new CachedAlphaNumericCompareData(property.deviceInfo.device);
                        } else {
                            return new CachedAlphaNumericCompareData(userLabel);
                        }
                    } catch (Exception ex) {
                        return new CachedAlphaNumericCompareData("?");
                    }
                case MODULE_LABEL:
                    return new CachedAlphaNumericCompareData(property.moduleId);
                case PORT_LABEL:
                    return new CachedAlphaNumericCompareData(property.portId);
                default:
                    return getValueForColumn(columnIndex, property);
                }
            } else {
                // Elements that are not properties have no cell values.
                return null;
            }
        }

        public Class getColumnClass(int col) {
            // The three fixed columns sort and render as AlphaNumericCompareData. Every property
            // column uses ConfigurationCategoryInfo, which selects the custom comparator, editor
            // and renderer.
            switch (columns.get(col)) {
            case DEVICE_LABEL:
                return AlphaNumericCompareData.class;
            case MODULE_LABEL:
                return AlphaNumericCompareData.class;
            case PORT_LABEL:
                return AlphaNumericCompareData.class;
            default:
                return ConfigurationCategoryInfo.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // the cell is only editable in in Configure Mode and in a correct column
            return (mode == ConfCategoryListView.Mode.Configure)
                && CONFIGURABLE_COLUMNS_LABELS.contains(columns.get(columnIndex));
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (mode == ConfCategoryListView.Mode.Configure) {
                ConfigurationCategoryProperty property =
                    (ConfigurationCategoryProperty) this.elements.elementAt(rowIndex);
                String currentCol = columns.get(columnIndex);
                // test if value has to be changed according to column of a row
                if (CONFIGURABLE_COLUMNS_LABELS.contains(currentCol)) {

                    // get the corresponding value
                    ConfigurationCategoryInfo info =
                        (ConfigurationCategoryInfo) getValueForColumn(columnIndex, property);
                    // check for polling column
                    if (aValue instanceof Boolean && info != null) {
                        // if a polling value was changed, set the Monitor Status
                        boolean selected = (Boolean) aValue;
                        // The local flag is updated too, so the cell shows the new state without a
                        // reload.
                        info.pollingActive = selected;
                        int guiContainer = info.objectInfo.guiContainer;
                        setMonitorState(guiContainer, selected);
                        // there is no need to reload the value
                    }
                }
            }

        }

        /**
         * Sets all relevant monitoring states
         *
         * @param guiContainer
         * @param state
         */
        private void setMonitorState(int guiContainer, boolean state) {
            // Polling, status determination and status forwarding are always switched together to
            // the same value.
            ProjectCache.instance().getRemoteProject().setPolling(guiContainer, state);
            ProjectCache.instance().getRemoteProject().setDetermineStatus(guiContainer, state);
            ProjectCache.instance().getRemoteProject().setForwardStatus(guiContainer, state);
        }

        /**
         * Sets all configurable Monitor States.
         * @param state
         */
        public void setAllConfigurableMonitorStates(boolean state) {
            // This covers every row, not just the selection. The gc list is not deduplicated, so a
            // gc that appears in several rows is set once per row.
            List<Integer> guiContainers = getGcsForColumns(CONFIGURABLE_COLUMNS_LABELS);

            for (Integer guiContainer : guiContainers) {
                setMonitorState(guiContainer, state);
            }
        }

        /**
         * Returns the gcs for all properties of all rows that are in the List columns.
         *
         * @param columns
         *            the columns that are watched
         * @return the list with all corresponding guitContainers
         */
        private List<Integer> getGcsForColumns(List<String> columns) {
            List<Integer> gcs = new ArrayList<Integer>();
            for (Object element : this.elements) {
                ConfigurationCategoryProperty pi = (ConfigurationCategoryProperty) element;
                // In the DEVICE_MODULE_FILTER we want to get all possible
                // gcs of the device
                if (PoePropertiesListView.this.filter.equals(PoeListView.DEVICE_MODULE_FILTER)) {
                    gcs.addAll(getGcsForPropsList(pi.devicePropertyList, columns));
                    gcs.addAll(getGcsForPropsList(pi.modulePropertyList, columns));
                } else {
                    // In the MODULE_PORT_FILTER we want to get all possible
                    // gcs of the module
                    gcs.addAll(getGcsForPropsList(pi.modulePropertyList, columns));
                    gcs.addAll(getGcsForPropsList(pi.portPropertyList, columns));
                }
            }
            return gcs;
        }

        /**
         * Returns all Gcs of the ConfigurationCategoryInfo of one ConfigurationCategoryProperty, that are
         * in the columns List. A properties group is the device, the module or the port group.
         *
         * @param propList
         *            the list of all properties of one of the three groups
         * @param columns
         *            the List<String> of column which are of interest
         * @return the list of Gcs that corresponding to property of interest
         */
        private List<Integer> getGcsForPropsList(ConfigurationCategoryInfo[] propList, List<String> columns) {
            List<Integer> gcs = new ArrayList<Integer>();
            for (ConfigurationCategoryInfo info : propList) {
                if (columns.contains(info.propertylabel)) {
                    gcs.add(info.objectInfo.guiContainer);
                }
            }
            return gcs;
        }

        /**
         * sets the new state of configuration for the table, especially if it is editable
         *
         * @param mode
         * @see ConfCategoryListView.Mode
         */
        public void setMode(ConfCategoryListView.Mode mode) {
            this.mode = mode;

            // A fresh checkbox editor is installed each time Configure mode is entered. Outside
            // that mode the entry is removed, and isCellEditable rejects every cell anyway.
            if (mode == ConfCategoryListView.Mode.Configure) {
                // Edit Mode is switched on, use normal editor
                CheckCellEditor checkBoxEditor = new CheckCellEditor();
                getTableHeader().getTable().setDefaultEditor(ConfigurationCategoryInfo.class,
                                                             checkBoxEditor);
            } else {
                // Edit Mode is swithced off
                getTableHeader()
                    .getTable()
                    .setDefaultEditor(ConfigurationCategoryInfo.class, null);
            }
        }

        public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject) {
            return null;
        }

        public void updateTableColumns(List<String> columns) {
            this.columns = columns;
            // The structure change must come first so the column model is rebuilt from the new
            // list. The width loop below pairs column model index i with columns.get(i), so it
            // relies on both having the same order.
            fireTableStructureChanged();

            final List<String> defaultHiddenColumns = getDefaultHiddenColumns();
            if (defaultHiddenColumns.isEmpty()) {
                // Default hidden columns are stored only in the module/port manager.
                // getDefaultHiddenColumns returns an empty list outside the port view anyway.
                tcmModulePort.setNoDefaultColumns();
            } else {
                tcmModulePort.setDefaultHiddenColumns(defaultHiddenColumns);
            }

            // Adjust column size
            int currentFont = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP);
            getTableHeader().getTable().setRowHeight((int) (currentFont * GOLDEN_RATIO));
            // With a font size of 12, the row height is (int)(12 * 1.618) = 19 and adjustedWidth
            // is (int)(12 / 1.618) = 7. That makes standard columns 49 wide, medium 63, large 84
            // and Name 105.
            int adjustedWidth = (int) (currentFont / GOLDEN_RATIO);
            TableColumnModel tcm = getTableHeader().getColumnModel();
            for (int i = 0; i < tcm.getColumnCount(); i++) {
                final String columnToken = columns.get(i);
                if (LARGE_COLUMNS_LABELS.contains(columnToken)) {
                    tcm.getColumn(i).setPreferredWidth(LARGE_COLUMN_WIDTH * adjustedWidth);
                } else if (LARGEST_COLUMNS_LABELS.contains(columnToken)) {
                    tcm.getColumn(i).setPreferredWidth(LARGEST_COLUMN_WIDTH * adjustedWidth);
                } else if (MEDIUM_COLUMNS_LABELS.contains(columnToken)) {
                    tcm.getColumn(i).setPreferredWidth(MEDIUM_COLUMN_WIDTH * adjustedWidth);
                } else {
                    tcm.getColumn(i).setPreferredWidth(STANDARD_COLUMN_WIDTH * adjustedWidth);
                }
            }

        }

        private List<String> getDefaultHiddenColumns() {
            final List<String> ret = new ArrayList<String>();
            final String psmPoeClass = "PSM_POE_CLASS";
            if (PoePropertiesListView.this.filter.equals(PoeListView.MODULE_PORT_FILTER)) {
                int i = 0;
                for (String column : columns) {
                    // Matches only labels that are "PSM_POE_CLASS" followed by exactly one
                    // character. "PSM_POE_CLASS_0_DETECTION" is longer, so it stays visible. The
                    // returned names are translated short headers, not property labels.
                    if (column.startsWith(psmPoeClass) && column.length() == psmPoeClass.length() + 1) {
                        String localizedColumnName = Translator.instance()
                            .getTranslation(column + SHORT_LABEL);
                        ret.add(localizedColumnName);
                    }
                    i++;
                }
            }
            return ret;
        }

        private String getDefaultHiddenColumnsAsStr() {
            StringList ret = new StringList();

            List<String> list = getDefaultHiddenColumns();
            for (String columnName : list) {
                ret.add(columnName);
            }

            return ret.toString();
        }

        public void reloadValues() {
            // The selection is captured before the task is queued, so later selection changes do
            // not affect this reload.
            final int[] selection = PoePropertiesListView.this.getSelectedModelRows();
            // Rows are processed in parallel, and so are the gcs within each row. A failed reload
            // is swallowed, and the row is still refreshed.
            ProjectCache.instance().execute(() -> Arrays.stream(selection).boxed().parallel()
                .forEach(t -> {
                    try {
                        ConfigurationCategoryProperty obj =
                            (ConfigurationCategoryProperty) getObjectAtRow(t);
                        Arrays.stream(obj.objectInfo.gcs).boxed().parallel()
                            .forEach(gc -> ProjectCache.instance().getRemoteProject().reloadValue(gc));
                    } catch (Exception e) {
                    }
                    updateRow(t);
                    return;
                }));
        }

        /**
         * gets the id of the parent gc for the given gci
         *
         * @param gci
         * @return
         */
        public int getParentGuiContainerID(int gci) {
            // Returns the device gc of the first row whose own gc or gcs list contains gci, or -1
            // if no row does.
            for (Object element : this.elements) {
                ConfigurationCategoryProperty pi = (ConfigurationCategoryProperty) element;
                if (pi.objectInfo.guiContainer == gci) {
                    return pi.deviceInfo.objectInfo.guiContainer;
                } else if (ArrayUtils.contains(pi.objectInfo.gcs, gci)) {
                    return pi.deviceInfo.objectInfo.guiContainer;
                }
            }
            return -1;
        }

        /**
         * Get the property set an object, and getting the column for the property of interest. If the
         * property label are identical, their content are. So we can use just the property label of the
         * column to get the property set of the object.
         *
         * @param index
         * @param values
         * @return
         */
        private ConfigurationCategoryInfo getConfigurationCategoryInfoForColumnFromList(
            int index, ConfigurationCategoryInfo[] values) {
            // The fixed Name, module and port columns normally have no matching property, so they
            // yield null.
            String columnLabel = this.columns.get(index);

            for (ConfigurationCategoryInfo info : values) {
                if (info.propertylabel.equals(columnLabel)) {
                    return info;// Found
                }
            }
            return null; // not found
        }

        /**
         * Find property for the column index.
         *
         * @param index
         * @see #getConfigurationCategoryInfoForColumnFromList(int, ConfigurationCategoryInfo[])
         * @param values
         * @return
         */
        private Object getValueForColumnFromList(int index, ConfigurationCategoryInfo[] values) {
            final ConfigurationCategoryInfo info =
                getConfigurationCategoryInfoForColumnFromList(
                    index, values);
            if (info != null) {
                return info;
            }
            return null;
        }

        private Object getValueForColumn(int index, ConfigurationCategoryProperty prop) {
            Object obj;
            // Precedence is device, then module, then port. The first list holding the column's
            // label supplies the cell.
            obj = getValueForColumnFromList(index, prop.devicePropertyList);
            if (obj != null) {
                return obj;
            }
            obj = getValueForColumnFromList(index, prop.modulePropertyList);
            if (obj != null) {
                return obj;
            }
            return getValueForColumnFromList(index, prop.portPropertyList);
        }

        public List<String> getColumns() {
            return columns;
        }

        /**
         * Returns a custom renerer for the table cells of this table. Configurable columns are shown as
         * checkbox in Configure mode and as status icon otherwise; other values are shown as centered
         * labels, empty values as "-".
         *
         */
        private class CheckCellRenderer extends ListView.ListViewCellRenderer implements TableCellRenderer {

            /**
             * Creates custom renderer.
             */
            public CheckCellRenderer() {
                super();
            }

            /*
             * (non-Javadoc)
             *
             * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
             * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
             */
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {

                // "-" is prepared first as the fallback for null, unknown and empty values.
                final JLabel emptyLabel =
                        (JLabel) super.getTableCellRendererComponent(table, "-", isSelected, hasFocus, row, column);
                emptyLabel.setHorizontalAlignment(JLabel.CENTER);
                if (value instanceof ConfigurationCategoryInfo) {
                    ConfigurationCategoryInfo confCategoryInfo = (ConfigurationCategoryInfo) value;
                    // Configurable properties show their polling flag as a checkbox in Configure
                    // mode, and a status icon otherwise.
                    if (CONFIGURABLE_COLUMNS_LABELS.contains(confCategoryInfo.propertylabel)) {
                        if (mode == ConfCategoryListView.Mode.Configure) {
                            // return checkbox renderer
                            return super
                                .getTableCellRendererComponent(table,
                                                               confCategoryInfo.pollingActive,
                                                               isSelected,
                                                               hasFocus,
                                                               row,
                                                               column);
                        } else {
                            // return status renderer
                            return super
                                .getTableCellRendererComponent(table,
                                                               statusIcon[confCategoryInfo.objectInfo.status],
                                                               isSelected,
                                                               hasFocus,
                                                               row,
                                                               column);
                        }
                    } else {
                        // return translated label with center alignment
                        final JLabel l =
                                (JLabel) super.getTableCellRendererComponent(table,
                                                                             translator
                                                                                 .getTranslation(confCategoryInfo.value),
                                                                             isSelected,
                                                                             hasFocus,
                                                                             row,
                                                                             column);
                        l.setHorizontalAlignment(JLabel.CENTER);
                        return l;
                    }
                } else if (value instanceof AlphaNumericCompareData) {
                    final AlphaNumericCompareData data = (AlphaNumericCompareData) value;
                    // An empty sort value is shown as "-" rather than as a blank cell.
                    if (!"".equals(data.toString())) {
                        final JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                                                                                          value,
                                                                                          isSelected,
                                                                                          hasFocus,
                                                                                          row,
                                                                                          column);
                        label.setHorizontalAlignment(JLabel.CENTER);
                        return label;

                    } else {
                        return emptyLabel;
                    }
                } else {
                    return emptyLabel;
                }
            }
        }
    }
}
