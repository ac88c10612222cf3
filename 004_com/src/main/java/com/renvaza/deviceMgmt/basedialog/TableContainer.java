/*
 * Puts a JTableExt in a scroll pane, optionally moves its first columns into a JTableFixed row
 * header that shares the model, the selection and the sort order, and optionally stacks a view
 * configuration panel beneath it. The content is built lazily on the first call to getComponent or
 * getFixedTable, so setFixedColumns and setViewConfigurationPanel only change the layout before
 * then. The agent, the action hooks, the difference, the default agent and attribute selection are
 * all passed to the main table. After a REMOVE action, the data panel is reloaded asynchronously.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The {@code TableContainer} is an {@link AbstractContainer} 
 * specialized for containers with tables. The table content is added to a
 * {@link JScrollPane}.<br/>
 * 
 * The {@code JScrollPane} can also handle an additional
 * {@link JTableFixed}, meaning that specific columns of the table are displayed
 * fixed. The number of fixed columns is controlled by the
 * {@code fixedColumns} property.
 *
 */
public class TableContainer extends AbstractContainer {
	
    /**
     * Table which fits its content with the least space possible.
     * Being used as additional row header for a bigger table.
     */
    public static class JTableFixed extends JTableExt {

        /**
         * Constructs a {@code JTableFixed} with the given {@code TableModel}.
         * 
         * @param dataModel
         *            the {@code TableModel} with all data of the table.
         */
        public JTableFixed(final TableModel dataModel) {
            setModel(dataModel);

            setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            // buildContent attaches listeners to this table's row sorter, which exists only
            // because of this auto-created sorter.
            setAutoCreateRowSorter(true);
            // Not focusable, so keyboard focus stays in the main table beside it.
            setFocusable(false);
            getTableHeader().setReorderingAllowed(false);            
            
            // Swing client property that stops a cell edit when the table loses focus.
            putClientProperty("terminateEditOnFocusLost", true);
        }
        

        /**
         * Sets each column to its actual preferred width and sizes the viewport to their sum, so
         * the row header takes no spare space; with widths 40 and 60 the viewport is 100 wide.
         */
        @Override
        protected void setPreferredTableSize() {
            int width = 0;

            // The parent must be a JViewport or null, as it is when the table is a scroll pane's
            // row header.
            final JViewport parent = (JViewport) getParent();
            if (parent != null) {
                parent.setBackground(getBackground());
            }

            for (int i = 0; i < getColumnCount(); i++) {
                final int w = SwingTableUtilities.getActualPreferredColumnWidth(this, i);

                getColumnModel().getColumn(i).setPreferredWidth(w);
                width += w;
            }
            
            setPreferredScrollableViewportSize(new Dimension(width, getPreferredSize().height));

        }

    }

    /**
     * Created eagerly so that setModel, getTable and agent delegation work before the content is
     * built.
     */
    private JTableExt table = new JTableExt();
    
    private JTableFixed fixedTable;
    
    private JScrollPane scrollPane;
    
    /**
     * Zero means no fixed table is built.
     */
    private int fixedColumns = 0;
    
    private JPanel viewConfigurationPanel;

    private JComponent mainComponent;
     
    /**
     * Constructs a {@code TableContainer} with no specified table model.
     */
    public TableContainer() {
    }
    

    /**
     * Constructs a {@code TableContainer} with the given {@code MtTableModel}.
     * 
     * @param model {@code MtTableModel} of the table.
     */
    public TableContainer(final MtTableModel model) {
        this();
        table.setModel(model);
    }
    
    /**
     * Sets the given {@code MtTableModel} on the table.
     * 
     * @param model {@code MtTableModel} of the table.
     */
    public void setModel(final MtTableModel model) {
        table.setModel(model);
    }


    /**
     * Negative counts are rejected; the value is only read by buildContent and
     * setDefaultMibEditors.
     */
    public void setFixedColumns(final int fixedColumns) {
        if (fixedColumns < 0) {
            throw new IllegalArgumentException();
        }

        this.fixedColumns = fixedColumns;
    }

    private void buildContent() {
        scrollPane = new JScrollPane(table);

        scrollPane.getViewport().setBackground(table.getBackground());
        table.putClientProperty("terminateEditOnFocusLost", true);
 
        // Both tables use the same model and selection model, so a selected row is highlighted in
        // both halves.
        if (fixedColumns > 0) {
            fixedTable = new JTableFixed(table.getModel());
            fixedTable.setSelectionModel(table.getSelectionModel());

            // Removes the first fixedColumns columns from the main table's view, always at index 0
            // because the rest shift left; with A,B,C,D and 2, the main table keeps C,D. The model
            // itself is unchanged.
            for (int i = 0; i < fixedColumns; i++) {
                final TableColumnModel tableColumnModel = table.getColumnModel();
                
                tableColumnModel.removeColumn(tableColumnModel.getColumn(0));
            }

            // Trims the fixed table from index fixedColumns onward until only the leading columns
            // remain; with A,B,C,D and 2, it removes C and then D, leaving A,B.
            while (fixedTable.getColumnCount() > fixedColumns) {
                final TableColumnModel tableColumnModel = fixedTable.getColumnModel();
                tableColumnModel.removeColumn(tableColumnModel.getColumn(fixedColumns));
            }

            // Sized to its whole preferred size so the row header shows every fixed column.
            fixedTable.setPreferredScrollableViewportSize(fixedTable.getPreferredSize());

            scrollPane.setRowHeaderView(fixedTable);
            scrollPane.getRowHeader().setBackground(table.getBackground());
            // The fixed table's header goes in the upper-left corner so it lines up with the main
            // header.
            scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
            
        	// Each sorter copies the other's keys when the sort order changes, so rows in both
        	// halves stay in step.
        	table.getRowSorter().addRowSorterListener(new RowSorterListener() {
				@Override
				public void sorterChanged(final RowSorterEvent event) {
					if (event.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)) {
						fixedTable.getRowSorter().setSortKeys(event.getSource().getSortKeys());
					}
				}
			});
        	
        	fixedTable.getRowSorter().addRowSorterListener(new RowSorterListener() {
				@Override
				public void sorterChanged(final RowSorterEvent event) {
					if (event.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)) {
						table.getRowSorter().setSortKeys(event.getSource().getSortKeys());
					}
				}
			});
        	
        }

        
        // Without a configuration panel, the scroll pane is the component. Otherwise the scroll
        // pane takes all the weight in row 0 and the panel sits below with no weight.
        if (viewConfigurationPanel == null) {
            mainComponent = scrollPane;
        } else {
            final JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEtchedBorder());
            
            panel.add(
                    scrollPane, 
                    new GridBagConstraintsExt(
                            new Point(0, 0), GridBagConstraintsExt.WEIGHT_ALL,
                            GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
            
            panel.add(
                    viewConfigurationPanel, 
                    new GridBagConstraintsExt(
                            new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE,
                            GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.both));
            
            mainComponent = panel;
        }
    }

    
    @Override
    public Container getComponent() {
        // The first call builds the content; later calls return the same component.
        if (mainComponent == null) {
            buildContent();
        }
        return mainComponent;
    }

    public JTableExt getTable() {
        return table;
    }
    

    /**
     * Builds the content if needed so the fixed table exists; it stays null when fixedColumns is
     * 0.
     */
    public JTableFixed getFixedTable() {
        if (mainComponent == null) {
            buildContent();
        }

        return fixedTable;
    }
    
    public void setViewConfigurationPanel(final JPanel viewConfigurationPanel) {
        this.viewConfigurationPanel = viewConfigurationPanel;
    }
    
    public JPanel getViewConfigurationPanel() {
        return viewConfigurationPanel;
    }
    

    @Override
    public void setAgent(AgentModel agent) {
        super.setAgent(agent);
        getTable().setAgent(agent);
    }
    
    @Override
    public void preAction1(final SNMPContainer.Action actionEvent) {
        getTable().preAction(actionEvent);
    }

    
    @Override
    public void doAction1(final SNMPContainer.Action actionEvent) throws Exception {
        getTable().doAction(actionEvent);
    }
    
    
    @Override
    public void postAction1(final SNMPContainer.Action actionEvent) {
        getTable().postAction(actionEvent);
        // A removal changes the rows, so the data panel reloads them asynchronously.
        switch (actionEvent.getOperation()) {
            case REMOVE:
                getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                break;
            default: 
            	break;
        }
    }
    
    
    public void addOptionalTable(final String entryName) {
    	getTable().addOptionalTable(entryName);
    }
    
    
    public void setDefaultMibEditors() {
    	// Reads fixedColumns at the time of the call, so any setFixedColumns change must come
    	// first.
    	getTable().setDefaultMibEditors(fixedColumns);
    }


	/**
	 * Only the main table is asked, since the fixed table shows the same model.
	 */
	@Override
	public void getDifference(List<MibTable.Delta> deltaList) {
        table.getDifference(deltaList);
	}


	@Override
	public void setDefaultAgent(AgentModel agent) {
		table.setDefaultAgent(agent);		
	}

	@Override
    public void selectAttribute(ObjectName objectName, Oid oid, boolean b) {
        table.selectAttribute(objectName, oid, b);
    }
}
