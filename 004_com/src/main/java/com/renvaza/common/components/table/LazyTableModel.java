package com.renvaza.common.components.table;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.EventQueue;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 *  This TableModel is used to make a Table Data retrieval more responsive.
 *  If there is no data available, this implementation runs a delayed call in a separate Thread.
 *  After this call AbstractTableModel.fireTableCellUpdated is called on the event dispatch thread when the Data is available.
 *  Temporarily null is returned as table data.
 *  This reduces event dispatch thread blocking and avoids flickering of the table.
 */
public class LazyTableModel extends AbstractTableModel implements NestedTableModel, Releasable, TableModelListener
{
    private static final Logger LOGGER = Logger.getLogger(LazyTableModel.class.getPackage().getName());

    /**
     * One worker thread is shared by all instances, so delayed fetches run one at a time in
     * submission order.
     */
    private static final ExecutorService threadPoolExecutor = Executors.newFixedThreadPool(1, new ThreadFactory()
    {
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "LazyTableModel ThreadPool");
        }
    });

    private final DelayedTableModel data;
    private String idf;
    //this list is needed to prevent that fireTableCellUpdated is called several times for the same Cell
    private final List<Point> pendingUpdates = new ArrayList<Point>();

    public LazyTableModel(DelayedTableModel data, String idf)
    {
        super();
        this.data = data;
        this.idf = idf;
        // Inserts and deletes reach tableChanged, which shifts pending cells before forwarding the
        // event.
        data.addTableModelListener(this);
    }

    public void release(ReleaseContext context)
    {
        // A ClassCastException when data is not Releasable is swallowed here, as is any exception
        // thrown by release itself.
        try
        {
            ((Releasable)this.data).release(context);
        }
        catch (Exception e)
        {
            // ok, if the data does not implement Releasable
        }
    }

    /**
     * Like getValueAt but without delayed retrieval of data. See getValueAt comment.
     *
     * @param row
     * @param column
     * @return value for data[row][column]
     */
    public Object getValueAtImmediately(int row, int column)
    {
        try
        {
            return data.getValueAt(row, column);
        }
        catch (DataUnavailableException e)
        {
            try
            {
                // Runs the delayed fetch on the calling thread, so this may block. Any failure
                // gives null.
                return this.data.getValueAtDelayed(row, column, e.getRowObject());
            }
            catch (Exception ex)
            {
                return null;
            }
        }
    }

    /**
     * Gets data[row][column].
     *
     * If data is not available, calls DelayedTableModel.getValueAtDelayed in a separate thread with all necessary information, attached in DataUnavailableException.
     * Meanwhile null is returned.
     *
     * When getValueAtDelayed is finished, fireTableCellUpdated is called on the event dispatch thread.
     *
     * To pass data directly if available (or synchronous), use getValueAtImmediately
     *
     * @param row
     * @param column
     *
     * @return value for data[row][column] (can be null if the data is not available yet [immediately])
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        try
        {
            return data.getValueAt(row, column);
        }
        catch (DataUnavailableException e)
        {
            synchronized (pendingUpdates)
            {
                LOGGER.finest("No Data at Row: " + row + ", Column: " + column);
                //just remember the particular Cell to not get fireTableCellUpdated for the same cell more than once
                Point position = new Point(column, row);
                pendingUpdates.add(position);
                getDataLater(row, column, e.getRowObject(), position);
            }
            return null;
        }
    }

    //retrieves the Data from the Model in a separate Thread, then dispatches the event to the application
    private void getDataLater(final int row, final int column, final Object rowObject, final Point position)
    {
        // The cell then stays null; a later getValueAt tries again.
        if (threadPoolExecutor.isShutdown())
        {
            //the executor may have already been stopped on shutdown, hence do nothing
            return;
        }

        threadPoolExecutor.execute(new Runnable() {
            public void run()
            {
                // Runs on the pool thread, not the event dispatch thread. The value is only
                // logged: the update event makes the table call getValueAt again, and if data
                // still throws, another fetch is scheduled.
                Object value = data.getValueAtDelayed(position.y, position.x, rowObject);
                LOGGER.finest("Data at Row(from long-run): " + position.y + ", Column: " + position.x + ", Data: " + value);
                // Listeners are notified on the event dispatch thread, as Swing expects.
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        synchronized (pendingUpdates)
                        {
                            fireTableCellUpdated(position.y, position.x);
                            for (Iterator<Point> it = pendingUpdates.iterator(); it.hasNext(); )
                            {
                                // Identity removes exactly this request. Point.equals would match
                                // another pending request for the same cell.
                                if (it.next() == position) // no equals on purpose
                                {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public int getColumnCount()
    {
        return data.getColumnCount();
    }

    public int getRowCount()
    {
        return data.getRowCount();
    }

    @Override
    public String getColumnName(int index)
    {
        return data.getColumnName(index);
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        return data.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return data.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        data.setValueAt(aValue, rowIndex, columnIndex);
    }

    //----------------------------------------------------------------------
    /**
     * fwd's anything we hear from our underlying data model
     *
     * @param event description of the table full or partial change
     */
    public void tableChanged(TableModelEvent event)
    {
        if (event.getType() == TableModelEvent.INSERT)
        {
            // Shifting before forwarding means cells added by listeners during fireTableChanged
            // already use the new indexes and are not shifted twice.
            shiftPendingUpdates(event.getFirstRow(), event.getLastRow(), 1);
        }
        else if (event.getType() == TableModelEvent.DELETE)
        {
            shiftPendingUpdates(event.getFirstRow(), event.getLastRow(), -1);
        }
        fireTableChanged(event);
    }

    //adjust pending updates so that we are still able to remove them properly
    private void shiftPendingUpdates(final int firstRow, final int lastRow, final int direction)
    {
        synchronized (pendingUpdates)
        {
            // Inserting rows 3..5 moves a pending cell at row 7 to 10; deleting them moves it to
            // 4.
            int adjustSize = (lastRow - firstRow + 1) * direction;
            for (Point pendingUpdate : pendingUpdates)
            {
                if (pendingUpdate.y >= firstRow)
                {
                    pendingUpdate.y += adjustSize;
                }
            }
        }
    }

    public TableModel getRealModel() {
        if (data instanceof NestedTableModel) {
            // Unwraps nested models down to the innermost one.
            return ((NestedTableModel)data).getRealModel();
        }
        return data;
    }

}
