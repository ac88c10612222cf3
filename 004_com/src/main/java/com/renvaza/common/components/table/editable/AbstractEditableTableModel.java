package com.renvaza.common.components.table.editable;

import com.renvaza.common.components.DataModel;
import com.renvaza.common.components.table.CellEnabledModel;
import com.renvaza.common.utils.DataControlEvent;
import com.renvaza.common.utils.DataControlListener;
import com.renvaza.common.utils.ProgressEvent;
import com.renvaza.common.utils.ProgressListener;
import com.renvaza.common.utils.logging14.LogHelper;

import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that keeps user edits apart from the underlying data. Each edited cell is held as a
 * CValue in modifiedValues, and getValueAt prefers it over getOriginalValueAt. Background load,
 * write, create and remove share one worker thread.
 */
abstract public class AbstractEditableTableModel extends AbstractTableModel
        implements DataModel, EditableTableModel {

    protected static Logger logger = LogHelper.getLogger(AbstractEditableTableModel.class
            .getName());

    /**
     * The single worker. While it is alive, further startThread calls are dropped.
     */
    private Thread workingThread;

    /**
     * Holds at most one entry per row/column pair, because setValueAt updates an existing entry
     * instead of adding a second one.
     */
    protected Vector<CValue> modifiedValues = new Vector<CValue>();

    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

    private CellEnabledModel cellEnabledModel = new CellEnabledModel();

    public AbstractEditableTableModel() {
    }

    /**
     * Value before any edit. setValueAt compares against it to decide whether a cell still counts
     * as modified.
     */
    public abstract Object getOriginalValueAt(int rowIndex, int columnIndex);

    public boolean isDeleteable() {
        return false;
    }

    public void addCellEnabledEntry(CellEnabledModel.Condition cond) {
        cellEnabledModel.addCondition(cond);
    }

    /**
     * Three-valued result: the condition model's answer, or null when there is no condition model.
     */
    protected Boolean isCellEditableFromModel(int row, int col) {
        return cellEnabledModel != null ? cellEnabledModel.isCellEditable(this,
                row, col) : null;
    }

    /**
     * Linear scan that returns the first entry for the cell, or null when the cell is unedited.
     */
    protected CValue getModifiedCellAt(int rowIndex, int columnIndex) {
        CValue result = null;
        CValue cv = null;
        Enumeration values = modifiedValues.elements();
        while (values.hasMoreElements()) {
            cv = (CValue) values.nextElement();
            if ((cv.getRow() == rowIndex) && (cv.getCol() == columnIndex)) {
                result = cv;
                break;
            }
        }
        return result;
    }

    protected Object getModifiedValueAt(int rowIndex, int columnIndex) {
        Object result = null;
        CValue cv = null;

        cv = getModifiedCellAt(rowIndex, columnIndex);
        if (cv != null) {
            result = cv.getValue();
        }

        return result;
    }

    /**
     * Drops the edit for one cell so it shows its original value again. The "dataModified" event
     * is fired even when no entry matched; PropertyChangeSupport suppresses it when old and new
     * values are equal.
     */
    protected void removeModifiedValueAt(int rowIndex, int columnIndex) {
        boolean oldValue = isDataModified();
        CValue cv = null;
        for (int i = 0; i < modifiedValues.size(); i++) {
            cv = modifiedValues.elementAt(i);
            if ((cv.getRow() == rowIndex) && (cv.getCol() == columnIndex)) {
                modifiedValues.removeElementAt(i);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            }
        }
        changes.firePropertyChange("dataModified", oldValue,
                isDataModified());
    }

    public boolean isDataModified() {
        return true;
    }

    /**
     * Works because setValueAt never stores a null edit, so a null here means the cell is
     * unedited.
     */
    public boolean isCellModified(int rowIndex, int columnIndex) {
        return getModifiedValueAt(rowIndex, columnIndex) != null;
    }

    public boolean isCellMasked(int rowIndex, int columnIndex) {
        return false;
    }

    /** Methoden für ProgressListener **/

    /**
     * Add a ProgressListener to the listener list.
     * 
     * @param l
     *            The ProgressListener to add.
     */
    public void addProgressListener(ProgressListener l) {
        listenerList.add(ProgressListener.class, l);
    }

    /**
     * Remove a ProgressListener from the listener list.
     * 
     * @param l
     *            The ProgressListener to remove.
     */
    public void removeProgressListener(ProgressListener l) {
        listenerList.remove(ProgressListener.class, l);
    }

    /**
     * Notify all listeners that have registered interest for start Process
     * notification.
     */
    protected void fireStartProgress(ProgressEvent e) {
        if (logger.isLoggable(Level.FINER))
            logger.finer(getClass().getName()
                    + ": Notifing all listeners about start of process: "
                    + e.getAction());
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).startProgress(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for stop Process
     * notification.
     */
    protected void fireStopProgress(ProgressEvent e) {
        if (logger.isLoggable(Level.FINER))
            logger.finer(getClass().getName()
                    + ": Notifing all listeners about end of process: "
                    + e.getAction());
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProgressListener.class) {
                ((ProgressListener) listeners[i + 1]).stopProgress(e);
            }
        }
    }

    /** Methoden für DataControlListener **/

    /**
     * Add a DataControlListener to the listener list.
     * 
     * @param l
     *            The DataControlListener to add.
     */
    public void addDataControlListener(DataControlListener l) {
        listenerList.add(DataControlListener.class, l);
    }

    /**
     * Remove a DataControlListener from the listener list.
     * 
     * @param l
     *            The DataControlListener to remove.
     */
    public void removeDataControlListener(DataControlListener l) {
        listenerList.remove(DataControlListener.class, l);
    }

    /**
     * Notify all listeners that have registered interest for load ok
     * notification.
     */
    protected void fireLoadOk(DataControlEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataControlListener.class) {
                ((DataControlListener) listeners[i + 1]).loadOk(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for write ok
     * notification.
     */
    protected void fireWriteOk(DataControlEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataControlListener.class) {
                ((DataControlListener) listeners[i + 1]).writeOk(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for write failed
     * notification.
     */
    protected void fireWriteFailed(DataControlEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataControlListener.class) {
                ((DataControlListener) listeners[i + 1]).writeFailed(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for load failed
     * notification.
     */
    protected void fireLoadFailed(DataControlEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners later to earliest to notify.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataControlListener.class) {
                ((DataControlListener) listeners[i + 1]).loadFailed(e);
            }
        }
    }

    /**
     * TableModel implements methods.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // An edited value hides the original. A cell with no edit falls back to
        // getOriginalValueAt.
        Object result = null;
        result = getModifiedValueAt(rowIndex, columnIndex);
        if (result == null) {
            result = getOriginalValueAt(rowIndex, columnIndex);
        }
        return result;
    }

    /**
     * Null values are ignored, so a cell cannot be cleared through this method. A value equal to
     * the original is not stored, and an existing edit for the cell is removed instead. A value
     * whose type does not match getColumnClass throws RuntimeException and changes nothing.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Class columnClass = getColumnClass(columnIndex);
        // Captured before the change so the property event carries the before/after pair.
        boolean oldValue = isDataModified();
        if (aValue == null)
            return;
        Object origvalue = getOriginalValueAt(rowIndex, columnIndex);
        CValue cv = getModifiedCellAt(rowIndex, columnIndex);
        if (cv == null) {
            // A null original means any non-null value counts as a change.
            if ((origvalue == null) || !origvalue.equals(aValue)) {
                if (Beans.isInstanceOf(aValue, columnClass))
                    addModifiedValue(rowIndex, columnIndex, aValue);
                else
                    throw new RuntimeException(
                            "Cannot set value at position r/c: " + rowIndex
                                    + "/" + columnIndex
                                    + " because Classtype is different"
                                    + ", Columnclass is: " + columnClass
                                    + ", Class from value is: "
                                    + aValue.getClass());
            }
        } else {
            if ((origvalue == null) || !origvalue.equals(aValue)) {
                if (Beans.isInstanceOf(aValue, columnClass)) {
                    cv.setValue(aValue);
                } else
                    throw new RuntimeException(
                            "Cannot set value at position r/c: " + rowIndex
                                    + "/" + columnIndex
                                    + " because Classtype is different");
            } else {
                // Setting the original value back reverts the cell by dropping its edit.
                removeModifiedValueAt(rowIndex, columnIndex);
            }
        }
        changes.firePropertyChange("dataModified", oldValue,
                isDataModified());
        // Fired even when nothing changed, e.g. when the original value is set again on an
        // unedited cell.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    protected void addModifiedValue(int rowIndex, int columnIndex, Object value) {
        modifiedValues.addElement(new CValue(rowIndex, columnIndex, value));
    }

    public void addPropertyChangeListener(String property,
            PropertyChangeListener l) {
        changes.addPropertyChangeListener(property, l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    /** EditableTableModel implements methods. **/

    /**
     * Write the model data in a background thread.
     */
    public void write() {
        startThread(new Runnable() {
            public void run() {
                writeSynchron();
            }
        }, "AbstractEditableTableModel.write");
    }

    /**
     * Runs the worker at minimum priority. If a worker is still alive the request is dropped, not
     * queued: calling write() while a load runs does nothing.
     */
    protected void startThread(Runnable inRunnable, String inName) {
        if (isNotWorking()) {
            workingThread = new Thread(inRunnable, inName);
            workingThread.setPriority(Thread.MIN_PRIORITY);
            workingThread.start();
        }
    }

    /**
     * Create a new row to add to model.
     */
    public void create() {
        startThread(new Runnable() {
            public void run() {
                createSynchron();
            }
        }, "AbstractEditableTableModel.create");
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void createSynchron() {
    }

    /**
     * Remove selected rows from model.
     */
    public void remove(final int[] selected) {
        // The runnable keeps a reference to the caller's array, not a copy.
        startThread(new Runnable() {
            public void run() {
                removeSelectedRowsSynchron(selected);
            }
        }, "AbstractEditableTableModel.removeSelectedRowsSynchron");
    }

    /**
     * Load data to model.
     */
    public void load() {
        startThread(new Runnable() {
            public void run() {
                loadSynchron();
            }
        }, "AbstractEditableTableModel.load");
    }

    /**
     * @return true if no worker thread is currently running
     */
    protected boolean isNotWorking() {
        // isAlive is false before start and after run returns, so a finished worker frees the slot
        // for the next request.
        return ((workingThread == null) || (!workingThread.isAlive()));
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void removeSelectedRowsSynchron(int[] i) {
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void loadSynchron() {
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void writeSynchron() {
    }

    /**
     * One edited cell: its fixed position and the pending value, which is the only part that can
     * change.
     */
    public static class CValue {
        private int row;

        private int col;

        private Object value;

        public CValue(int rowIndex, int columnIndex, Object value) {
            row = rowIndex;
            col = columnIndex;
            this.value = value;
        }

        public int getRow() {
            return row;
        }

        public int getCol() {
            return col;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
