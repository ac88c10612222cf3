/*
 * Shows per-object configuration progress in a sortable table. Model row 0 is a summary row backed
 * by allObjsStatus, and model rows 1..n map to configObjects at index row-1. setObjList installs
 * the list and builds the model once. processCBData replaces the summary status, and updateStatus
 * repaints every row on the event thread. Selecting object rows collects their ConfigObjects into
 * the shared selectionInfo and fires it to listeners, while selecting the summary row clears the
 * selection instead.
 */
package com.renvaza.multiconfig.gui.configprogress;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.confobjselinfoselection.ConfigObjectSelectionInfoSelectorView;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfo;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfoSupport;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfigProgressTable extends JSortableTable implements ConfigProgressListener,
        ConfigObjectSelectionInfoSelectorView {

    private static final int COL_STATUS = 0;
    private static final int COL_NAME = 1;
    /**
     * One past the last column index; the model returns it as the column count, so a new column
     * needs its constant placed before this one and this value raised.
     */
    private static final int COL_LAST = 2;
    /**
     * Set only while clearSelectionOnly clears the selection, so the listener ignores the event
     * that clearing causes instead of firing again.
     */
    private boolean selectionChangesBlocked = false;

    private TranslationProvider translator;
    /**
     * Null until setObjList; model row r shows element r-1, because row 0 is the summary row.
     */
    private List<? extends ObjectConfigStatus> configObjects;
    private ConfigProgressTableModel tableModel;
    private ConfigObjectSelectionInfoSupport objSelSupport = new ConfigObjectSelectionInfoSupport();
    /**
     * Status shown in row 0; replaced by every non-null processCBData and recognised by identity
     * in both comparators.
     */
    private ObjectConfigStatus allObjsStatus = new ProcedureCBData(null,
            ObjectConfigStatus.Action.ACTION_IDLE, ObjectConfigStatus.Status.STATUS_NEW);
    /**
     * A single instance that the listener clears and refills; the same object is passed to
     * listeners and returned by getSelectionInfo.
     */
    private ConfigObjectSelectionInfo selectionInfo = new ConfigObjectSelectionInfo();


    public ConfigProgressTable(TranslationProvider translator) {
        this.translator = translator;

        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still adjusting, and the event
                // raised by clearSelectionOnly.
                if (e.getValueIsAdjusting() || selectionChangesBlocked) {
                    return;
                }

                // Model row indices are used, so 0 always identifies the summary row whatever the
                // current sort.
                int[] selRows = getSelectedModelRows();
                selectionInfo.selectedObjects.clear();

                for (int selRow : selRows) {
                    // Choosing the summary row empties the selection and deselects it without a
                    // second event; listeners still receive the empty selectionInfo below.
                    if(selRow == 0) { // Die erste Zeile ist immer die mit allObjectsStatus
                        selectionInfo.selectedObjects.clear();
                        clearSelectionOnly();
                        break;
                    }

                    // For example, model row 3 maps to configObjects.get(2).
                    ObjectConfigStatus selStat = configObjects.get(selRow - 1);
                    if (selStat != null)
                        selectionInfo.selectedObjects.add(selStat.getConfigIdentity().configObj);
                }

                // Fired even when nothing is selected, such as after the summary row was clicked.
                objSelSupport.fireCBData(selectionInfo);
            }
        });

        // Renderers and comparators are keyed by column class, matching what getColumnClass
        // returns for the status and name columns.
        this.setDefaultRenderer(ObjectConfigStatus.class, new ConfigProgressCellRenderer());
        this.setDefaultComparator(ObjectConfigStatus.class, new ObjectConfigStatusComparator());
        this.setDefaultRenderer(ConfigObject.class, new ConfigObjectCellRenderer());
        this.setDefaultComparator(ConfigObject.class, new ConfigObjectComparator());
    }


    @Override
    public String getToolTipText(MouseEvent e) {
        // Only the status column has tooltips.
        if (columnAtPoint(e.getPoint()) != COL_STATUS) {
            return null;
        }

        // Maps the view row under the cursor to its model row; 0 again means the summary row.
        int row = this.convertRowIndexToModel0(rowAtPoint(e.getPoint()));

        List<String> messages;
        if(row == 0)
            messages = allObjsStatus.getMessages();
        else
            messages = configObjects.get(row - 1).getMessages();

        // Messages containing "${" are replaced in the list returned by getMessages with their
        // translation.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).indexOf("${") >= 0) {
                messages.set(i, translator.getTranslation(messages.get(i)));
            }
        }

        // A tooltip is shown for two or more messages, or for exactly one non-empty message: [""]
        // gives null, while ["", "x"] gives HTML.
        boolean hasTT0 = (messages.size() > 0 && (messages.get(0).length() > 0 || messages.size() > 1));

        if (hasTT0)
            return StringUtilities.toHtmlString(messages);

        return null;
    }

    @Override
    public void setObjList(List<? extends ObjectConfigStatus> objList) {
        // Only the first call takes effect, so the model is built once and later lists are
        // ignored.
        if(configObjects != null)
            return;

        configObjects = objList;
        // The model is set after configObjects is assigned, so its row count covers the list plus
        // the summary row.
        setModel(tableModel = new ConfigProgressTableModel());
        SwingTableUtilities.setPreferredColumnSize(this, false, 200);
        // Initial ascending sort by name, with the summary row handled by ConfigObjectComparator.
        sortColumn(COL_NAME, true);
        SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(this, COL_NAME);
    }

    @Override
    public void updateStatus() {
        // Posts the refresh to the event dispatch thread, so callers on any thread can request it.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Covers rows 0..n, the summary row included; with an empty list the range is just
                // row 0.
                tableModel.fireTableRowsUpdated(0, tableModel.getRowCount() - 1);
            }
        });
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void addCBDataListener(CBDataListener<ConfigObjectSelectionInfo> l) {
        objSelSupport.addCBDataListener(l);
    }

    @Override
    public void removeCBDataListener(CBDataListener<ConfigObjectSelectionInfo> l) {
        objSelSupport.removeCBDataListener(l);
    }

    @Override
    public void release(ReleaseContext context) {
        objSelSupport.release(context);
    }

    @Override
    public void clearSelectionOnly() {
        selectionChangesBlocked = true;
        getSelectionModel().clearSelection();
        selectionChangesBlocked = false;
    }

    @Override
    public void setSelectable(boolean enable) {
        // Disables the whole table rather than only its selection model.
        this.setEnabled(enable);
    }

    @Override
    public ConfigObjectSelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    @Override
    public void processCBData(ObjectConfigStatus cbData) {
        // A null update is ignored, so the previous summary status stays on screen.
        if(cbData == null)
            return;

        allObjsStatus = cbData;
        updateStatus();
    }

    private class ConfigProgressTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // No rows before setObjList; otherwise one row per object plus the summary row, so 4
            // objects give 5 rows.
            return configObjects != null ? configObjects.size() + 1 : 0;
        }

        @Override
        public int getColumnCount() {
            return COL_LAST;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (configObjects != null) {
                ObjectConfigStatus rowObj = rowIndex == 0 ? allObjsStatus :
                        configObjects.get(rowIndex - 1);

                switch (columnIndex) {
                    case COL_STATUS:
                        return rowObj;
                    case COL_NAME:
                        return rowObj.getConfigIdentity().configObj;
                }
            }

            // Returned for an unknown column, or before any list has been set.
            return "???";
        }


        @Override
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case COL_STATUS:
                    return ObjectConfigStatus.class;
                case COL_NAME:
                    return ConfigObject.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case COL_STATUS:
                    return translator.getTranslation("STATUS");
                case COL_NAME:
                    return translator.getTranslation("NAME");
                default:
                    return "???";
            }
        }
    }

    class ConfigObjectCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            // The cell text is the translation of objName, not the value's own string form.
            renderer.setText(translator.getTranslation(((ConfigObject) value).objName));

            return renderer;
        }
    }

    /**
     * Nulls sort first. The summary status sorts before any other row, with that result negated
     * when the status column is sorted descending. Other statuses compare by the reverse ordinal
     * of getObjStatus.
     */
    private class ObjectConfigStatusComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            if(a == null && b == null)
                return 0;

            if(a == null && b != null)
                return -1;

            if(a != null && b == null)
                return 1;

            ObjectConfigStatus csa = (ObjectConfigStatus) a;
            ObjectConfigStatus csb = (ObjectConfigStatus) b;

            // Comparison is by identity against the current allObjsStatus, so it matches only the
            // exact object last set by processCBData.
            if(csa == allObjsStatus || csb == allObjsStatus) {
                int ret = 0;

                if(csa == allObjsStatus)
                    ret = -1;

                if(csb == allObjsStatus)
                    ret = 1;

                // Any exception from isAscendingSort leaves the result unflipped.
                try {
                    if(!isAscendingSort(COL_STATUS))
                        ret = -ret;
                } catch (Exception ignored) {
                }

                return ret;
            }

            // For example, ordinals 3 and 1 give -1, so the higher ordinal sorts first in
            // ascending order.
            int ia = csa.getObjStatus().ordinal();
            int ib = csb.getObjStatus().ordinal();

            if(ia > ib)
                return -1;

            if(ia < ib)
                return 1;

            return 0;
        }
    }

    private class ConfigObjectComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            if(a == null && b == null)
                return 0;

            if(a == null && b != null)
                return -1;

            if(a != null && b == null)
                return 1;

            ConfigObject coa = (ConfigObject) a;
            ConfigObject cob = (ConfigObject) b;

            // The comparator receives column values rather than rows, so the summary row is found
            // through the identity of its configObj.
            if(coa == allObjsStatus.getConfigIdentity().configObj ||
                    cob == allObjsStatus.getConfigIdentity().configObj) {
                int ret = 0;

                if(coa == allObjsStatus.getConfigIdentity().configObj)
                    ret = -1;

                if(cob == allObjsStatus.getConfigIdentity().configObj)
                    ret = 1;

                try {
                    if(!isAscendingSort(COL_NAME))
                        ret = -ret;
                } catch (Exception ignored) {
                }

                return ret;
            }

            // Other rows compare by raw objName, not by the translated text the renderer shows.
            return coa.objName.compareTo(cob.objName);
        }
    }
}
