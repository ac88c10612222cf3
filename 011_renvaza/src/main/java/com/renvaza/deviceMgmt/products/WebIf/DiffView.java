/*
 * Builds a side-by-side comparison of two device configurations, each loaded from a snapshot file
 * into its own demo agent. performPreInit must run first, off the event thread, because init reads
 * both agents. init builds two tree books over the same table of contents: the left one compares
 * each page against the second agent, and the right one only shows that agent's pages. Each time
 * the left model creates a page, its differences refill a shared table model and a shared tree
 * root, which appear in tabs below the split. Selecting table rows highlights the attribute on
 * both current pages, and the left tree's selection is copied to the right tree.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.demoAgent.basic.RenvazaDaemon;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.statusBar.ConfigElement;
import com.renvaza.deviceMgmt.statusBar.DeviceStatusElement;
import com.renvaza.deviceMgmt.statusBar.ErrorDetectionElement;
import com.renvaza.deviceMgmt.statusBar.StatusBar;
import com.renvaza.deviceMgmt.statusBar.SystemInfoElement;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DiffView extends ManagementView {
	private GUIActions 				actions;
	private String 		   			startPage = "system";
	private StatusBar 				statusBar = new StatusBar();
	private AgentModel 				anotherAgent;
    /**
     * Holds one row per difference of the current left page; selectAttribute(int, boolean) reads
     * column 0 back as an ObjectName and column 2 as index text.
     */
    private DefaultTableModel  		deltaTableModel = new DefaultTableModel(  new Object[] { "Attributename", "Name", "Index", "Reason", "Old Value", "New Value" }, 0);
    private JTable                  diffTable;
    /**
     * Root of the Tree Diff tab, emptied and refilled whenever the left model creates a page with
     * a second agent to compare against.
     */
    private DefaultMutableTreeNode  rootTreeNode = new DefaultMutableTreeNode(); 
	private JTreeBook               leftTreeBook;
	private JTreeBook               rightTreeBook;

	@Override
	public void performPreInit(SnmpConfigurationEntry entry, ProductDefaults.Type type, String oemSpecificProductName, Properties arguments) throws Exception {
		// Reading the files and setting up the agents runs here, so it must not block the Swing
		// event thread.
		assert !EventQueue.isDispatchThread();
		agent = init(new FileInputStream(new File("c:/Users/exampleuser/Desktop/snapshotLeft.xml")), entry, type);
		// The first agent is the one the pages edit and show, and anotherAgent is the baseline
		// that left pages are compared against.
		anotherAgent        = init(new FileInputStream(new File("c:/Users/exampleuser/Desktop/snapshotRight.xml")), entry, type);
   }
    
	/**
	 * Reads the stream fully into memory, starts a RenvazaDaemon on those bytes and wraps it in an
	 * AgentModel. It then applies product defaults and the SNMP entry, refreshes a product-id
	 * table and sets up the agent and its security tables.
	 */
	private AgentModel init(InputStream config, SnmpConfigurationEntry entry, ProductDefaults.Type type) throws Exception {

		InputStream is = config;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while((c = is.read()) != -1) bos.write((char)c);
		byte[] initConfigData = bos.toByteArray();

		RenvazaDaemon demoAgent = new RenvazaDaemon();
		demoAgent.init(new ByteArrayInputStream(initConfigData), null);
		final AgentModel agent = new AgentModel(demoAgent);
		ProductDefaults productDefaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
		productDefaults.setupAgent(agent, type, null);
		// Each agent gets its own clone of the entry rather than the caller's object.
		agent.setSnmpConfig((SnmpConfigurationEntry) entry.clone());
		MibTable table = new DefaultMibTable(agent, new String[] {"hm2DevMgmtProductId"});
		
		table.refreshTable();
		initAgent(agent);
		
		agent.getSecurityModel().initSecurityTables();
		return agent;
	}
	
	@Override
	public void init(ViewResource viewResource, TOCItem rootEntry) throws Exception {
	    final JSplitPane webIfSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);  
	    // The TOC start element's name becomes the first page both tree books show in
	    // createTreeBook.
	    startPage = ((TOC)rootEntry.getParent()).getStartElement().getOnlineName();
		actions = new GUIActions();
        diffTable = new JTable(deltaTableModel);
		
		// Passing anotherAgent makes this model compute differences in getComponent, while the
		// right model below gets null and only displays.
		leftTreeBook = createTreeBook(createTreeBookModel(rootEntry, viewResource, agent, anotherAgent));
		webIfSplit.setLeftComponent(leftTreeBook);
		
		// A new GUIActions is created before the right tree book, so each tree book gets its own
		// actions object.
		actions = new GUIActions();
		rightTreeBook = createTreeBook(createTreeBookModel(rootEntry, viewResource, anotherAgent, null));
		// An empty panel replaces the right tree book's navigation side, so pages are chosen only
		// in the left tree and then mirrored.
		rightTreeBook.getSplitPane().setLeftComponent(new JPanel());
		webIfSplit.setRightComponent(rightTreeBook);
		webIfSplit.setDividerLocation(0.5);
		
        JTabbedPane diffTabPane = new JTabbedPane();		
		final JSplitPane completeDiffPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, webIfSplit, diffTabPane);

		diffTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
			    // Intermediate events during a drag are skipped, so pages are updated only once
			    // the selection settles.
			    if(e.getValueIsAdjusting())
			        return;

			   int selectedRow = diffTable.getSelectedRow();	
			   
			   // Every row in the changed range except the current selection is deselected on both
			   // pages. Rows past getRowCount are skipped because the model may have been refilled
			   // since; for a range of 0..7 with 3 rows and row 1 selected, only rows 0 and 2 are
			   // deselected.
			   for(int row = e.getFirstIndex(); row <= e.getLastIndex(); row++) {
				   if (row != selectedRow && row < diffTable.getRowCount()) 
					   selectAttribute(row, false);
			   }
			   if (selectedRow != -1)
				   selectAttribute(selectedRow, true);
			}
		});
		
		diffTabPane.add("Table Diff", new JScrollPane(diffTable));
        diffTabPane.add("Tree Diff", new JScrollPane(new JTree(rootTreeNode)));
        completeDiffPane.setDividerLocation(0.5);
		
        // Copies the left tree's lead path to the right tree, so both halves show the same TOC
        // entry.
        leftTreeBook.getTree().addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals(JTree.LEAD_SELECTION_PATH_PROPERTY)) {  
                        TreePath tp = (TreePath) evt.getNewValue();
                        rightTreeBook.getTree().setLeadSelectionPath(tp);
                        rightTreeBook.getTree().setSelectionPath(tp);
                    }
                }
            }
        );		

        // The vertical split becomes the view's panel, with the tree books on top and the
        // difference tabs below.
        mainPanel = completeDiffPane;
    }

	
	/**
	 * Turns the stored index text back into an Oid and applies the selection to whatever page each
	 * tree book currently shows.
	 */
	private void selectAttribute(int row, boolean select) throws OidException  {
		
		ObjectName objectName = (ObjectName) deltaTableModel.getValueAt(row, 0);
		Oid index = new Oid(deltaTableModel.getValueAt(row, 2).toString());
		selectAttribute(leftTreeBook.getCurrentPage(), objectName, index, select);
		selectAttribute(rightTreeBook.getCurrentPage(), objectName, index, select);
	}
	
	/**
	 * Pages that are not WebDialogInterface are ignored, and select is passed through unchanged.
	 */
	private static void selectAttribute(Component component, ObjectName objectName, Oid index, boolean select) {
		if (component instanceof WebDialogInterface) {
			if (select) 
				((WebDialogInterface)component).selectAttribute(objectName, index, true);
			else 
				((WebDialogInterface)component).selectAttribute(objectName, index, false);
		}
	}

	
	/**
	 * Groups updated deltas that share one parent entry and index. The base delta has no attribute
	 * or values and takes its index and reason from the first delta grouped.
	 */
	static class UpdatedDelta extends MibTable.Delta {
		ObjectName 						parentName;
		List<MibTable.Delta> 			packedList = new ArrayList<MibTable.Delta>();

  	    public UpdatedDelta(Oid index, Reason reason, ObjectName parentName) {
			 super(null, index, reason, null, null);
			 this.parentName = parentName; 
		}
		
		private void add(MibTable.Delta delta) {
			packedList.add(delta);
		}
		
		/**
		 * Adds one node for the group with a child per packed delta, and prints the same contents
		 * to standard output.
		 */
		public void dump(DefaultMutableTreeNode rootNode)  {
			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(this);
			rootNode.add(newChild);
			System.out.println("Entry-Name: " + parentName + ", Index: " + getIndex().toString() + ", Reason: " + getReason() );
			for (MibTable.Delta delta : packedList) {
			  System.out.println("\t" + delta.getAttributeName() + ", OldValue: " + delta.getFormattedOldValue() + ", NewValue: " + delta.getFormattedNewValue());
			  newChild.add( new DefaultMutableTreeNode(delta) );
			}
		}
		
		@Override
		public String toString() {
			// The Tree Diff tab shows group nodes with this text, as reason, then parent name, a
			// dot and the index.
			return getReason() + ": " + parentName + "." + getIndex().toString();
		}
	} 
	
	private AgentTreeBookModel createTreeBookModel( TOCItem rootEntry, ViewResource viewResource,  AgentModel agent, final AgentModel anotherAgent) {
	     
		AgentTreeBookModel treeBookModel = new AgentTreeBookModel( rootEntry, false ) {
			@Override
			protected void initFirstVisible(JComponent component) {
				if (component instanceof AgentModelViewer) {
					try {
						((AgentModelViewer)component).load();
					}
					catch (IllegalStateException e) {}
				}
			}			
			
			@Override
			public JComponent getComponent(TreeNode entry) {
				
				JComponent c = super.getComponent(entry);
				// Values are loaded synchronously so the comparison below sees filled fields.
				if (c instanceof WebDialogInterface)
					((WebDialogInterface)c).loadSynchron();
				if (c instanceof DataPanel)
				   ((DataPanel)c).enabledSnapshotMode();
   			    // Only the left model has a non-null anotherAgent, so only its pages fill the diff
   			    // tabs, each new page replacing the last page's results.
   			    if (anotherAgent != null && c instanceof WebDialogInterface) {
                   final WebDialogInterface webdialog = (WebDialogInterface) c;
     			   
                   deltaTableModel.getDataVector().clear();
                   diffTable.clearSelection();
     			   rootTreeNode.removeAllChildren();

     			   // The baseline agent is set on the page before the equality check and
     			   // getDifference, which compare against it.
     			   webdialog.setDefaultAgent(anotherAgent);
       			   System.out.println("Configuration is " + (webdialog.isEqualToDefaultConfig() ? "equal" : " NOT equal") + " to default config");
    			   List<MibTable.Delta> diffList = new ArrayList<MibTable.Delta>();
    			   webdialog.getDifference(diffList);
    			  // List as tableModell
    			   Collections.sort(diffList,new Comparator<MibTable.Delta>() {
						@Override
						public int compare(MibTable.Delta o1, MibTable.Delta o2) {
				           return o1.getAttributeName().toString().compareTo(o2.getAttributeName().toString());
						}
				   }); 
    			   
    			   // list for the tree, UPDATED deltas packed per entry and index
    			   List<MibTable.Delta> packedList = new ArrayList<MibTable.Delta>();
    			   // Modified deltas stay single, and updated deltas are grouped by parent entry
    			   // and index. Deltas that are neither appear only in the table, not in the tree.
    			   for (MibTable.Delta delta : diffList) {
    				   if (delta.isModified()) {
    					   packedList.add(delta);
    				   }
    				   else  if (delta.isUpdated()) {
    					   try {
        					   // If the MIB lookup fails, the delta is left out of the tree but
        					   // still gets a table row.
        					   ObjectName parentName = Mib.getMib().getMibAttribute(delta.getAttributeName()).getParent().getFullyQualifiedName2();
           					   Oid index = delta.getIndex();      					   
           					   // Two updated attributes of one entry at index 1 share a single
           					   // group with two children, while index 2 of that entry gets a group
           					   // of its own.
           					   UpdatedDelta updateDelta = search(packedList, parentName, index);
           					   if (updateDelta != null) {
           					     updateDelta.add(delta);
           					   } else {
        					     updateDelta = new UpdatedDelta(delta.getIndex(), delta.getReason(), parentName);
        					     updateDelta.add(delta);
        					     packedList.add(updateDelta);
           					   }
    					   } catch (MibException ex) {
    						   ex.printStackTrace();
    					   }
    				   }
    			   }
    			   
    			   for (MibTable.Delta delta : packedList) {
    				  if (delta instanceof UpdatedDelta)
    				    ((UpdatedDelta)delta).dump(rootTreeNode);
    				  else {
    					rootTreeNode.add( new DefaultMutableTreeNode(delta) );
    				    System.out.println(delta.getAttributeName() + ", Index: " + delta.getIndex().toString() + ", Reason: " + delta.getReason() + 
    						", OldValue: " + delta.getFormattedOldValue() + ", NewValue: " + delta.getFormattedNewValue() );  	  
    				  }
    			   }

    			   // The table uses the full sorted list, so grouped deltas still get one row
    			   // each.
    			   for (MibTable.Delta delta : diffList) {
    				   String name;
    				   try {
    					   name = Dialog2Utilities.getMibString(delta.getAttributeName().getName());
    				   } catch (java.util.MissingResourceException mre) {
    					   // Attributes without a display-name resource show "n/a" in the Name
    					   // column.
    					   name = "n/a";
    				   }
        		       // Column 0 stores the ObjectName object itself, which selectAttribute casts
        		       // back; column 2 stores the index text, which is parsed back into an Oid.
        		       deltaTableModel.addRow(new Object[] {delta.getAttributeName(), name, delta.getIndex().toString(), delta.getReason(), delta.getOldValue(), delta.getNewValue()});
    			   }
    			}
				return c;
			}
		};

    	treeBookModel.setResourceView(viewResource);
    	treeBookModel.setAgent(agent);
        return treeBookModel;
	}
	
	/**
	 * Returns the first group whose parent name and index both match, or null; single modified
	 * deltas in the list are skipped.
	 */
	private UpdatedDelta search(List<MibTable.Delta> packedList, ObjectName parentName, Oid index) {
		for (MibTable.Delta delta : packedList) {
			if (delta instanceof UpdatedDelta) {
				UpdatedDelta upDelta = (UpdatedDelta)delta;
				if (upDelta.parentName.equals(parentName) && upDelta.getIndex().equals(index)) return upDelta;
			}
		}
		return null;
	}
    
	private IdaTreeBook createTreeBook( AgentTreeBookModel treeBookModel ) {
        
		IdaTreeBook treeBook = new IdaTreeBook(treeBookModel, null, null, actions);
		treeBook.showPage(startPage);
		treeBook.getTree().setRootVisible(false);

        // The tree gets 5 pixels more width than its preferred viewport, and a height of 0 leaves
        // the vertical size to the layout.
        Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
        d.width += 5;
        d.height = 0;

        treeBook.setSize(d);
        treeBook.setViewPosition(new Point(0, 0));

		// Both tree books share one status bar; its state flag means the elements and the
		// hyperlink listener are added only on the first call, for the left tree book.
		if(!statusBar.getState()) {
			statusBar.addStatusBarElement(new SystemInfoElement());
			statusBar.addStatusBarElement(new ErrorDetectionElement());
			statusBar.addAdditonalSeperator();
			statusBar.addStatusBarElement(new ConfigElement());
			statusBar.addStatusBarElement(new DeviceStatusElement());
			statusBar.registerHyperlinkListener(treeBook);
			statusBar.setState(true);
		}
		
		treeBook.setNorthPanel(statusBar);
		
		return treeBook;
	}    
}
