/*
 * Builds a Swing window for viewing and editing an SNMP agent's user-based security and view-based
 * access control tables. The caller sets a configuration with setSnmpConfig, then calls setup,
 * which creates the agent, four query tables and the table models behind the user, community,
 * access and view-tree tables. reload then fetches all of them on a background worker and, back on
 * the event thread, rebuilds the per-view OID trees and the text summary of each active user's
 * access. Selecting rows in the user or community list highlights the access-list rows for the
 * same group, and Remove writes DESTROY to the status column of the selected rows.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.components.table.SortableTableHeaderRenderer;
import com.renvaza.common.components.table.editable.EnumCellRenderer;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.mib.constants.SNMP_VIEW_BASED_ACM_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.components.NewUser;
import com.renvaza.network.snmp.components.PasswordDialog;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SNMPV3SecurityConfiguration extends JFrame implements PropertyChangeListener{

	/**
	 * Pairs each storage-type constant with its display label; the access-list renderer (column 8)
	 * and the view-tree renderer (column 3) both use this one array.
	 */
	private final Object[][] storageType =
	{
			{SNMPv2_TC.StorageType.OTHER, "other"},
			{SNMPv2_TC.StorageType.VOLATILE, "volatile"},
			{SNMPv2_TC.StorageType.NON_VOLATILE, "nonVolatile"},
			{SNMPv2_TC.StorageType.PERMANENT, "permanent"},
			{SNMPv2_TC.StorageType.READ_ONLY, "readOnly"}
	};



	/**
	 * Created by setup through initializeAgent and stays null until then, so anything that uses it
	 * (reload, agentDataChange, the dialogs) needs setup to have run first.
	 */
	private SNMPAgent agent;
	private SnmpConfigurationEntry snmpConfig;
	/**
	 * Created on first use by addNewUser and then reused; it keeps the agent it was given at that
	 * point.
	 */
	private NewUser nu;
	/**
	 * Created on first use by changePassword and then reused; it keeps the agent it was given at
	 * that point.
	 */
	private PasswordDialog pwd;

	/**
	 * These four tables are read directly by printAccess and getTreeFamily to build the summary
	 * text, apart from the table models shown on screen; reload refreshes them after the visible
	 * tables have loaded.
	 */
	private DefaultMibTable usmTable;
	private DefaultMibTable vacmSecurityToGroupEntryTable;
	private DefaultMibTable vacmAccessTable;
	private DefaultMibTable vacmViewTreeFamilyTable;

	// Variables declaration
	public JPanel accessListPanel;
	public JTableExt accessListTable;
	public JButton addAccessGroupButton;
	public JButton addButton;
	public JPanel buttonPanel;
	public JButton changePasswordButton;
	public JButton closeButton;
	public JPanel infoPanel;
	public JTextArea infoTextArea;
	public JScrollPane jScrollPane1;
	public JScrollPane jScrollPane2;
	public JScrollPane jScrollPane3;
	public JScrollPane jScrollPane4;
	public JScrollPane jScrollPane5;
	public JSeparator jSeparator1;
	public JPanel listPanel;
	public JButton reloadButton;
	public JButton removeButton;
	public JPanel userListPanel;
	public JTableExt userListTable;
	public JPanel viewTreePanel;
	public JTableExt viewTreeTable;
	// End of variables declaration

	private JTabbedPane viewTreeTabbedPane;
	private JPanel cardPanel;
	private JComboBox viewNameComboBox;
	private JCheckBox nameCheckBox;

	public SNMPV3SecurityConfiguration (){
		initComponents();
	}

	/**
	 * Template for the selection listeners on the user and community tables: the subclass pulls a
	 * group name out of each selected row, and this class then selects every access-list row whose
	 * first column (vacmGroupName) equals one of those names.
	 */
	abstract class OwnListSelectionListener implements ListSelectionListener{

		/**
		 * Rebuilds the access-list selection from scratch on every change, so an empty source
		 * selection leaves the access list with nothing selected.
		 */
		public void valueChanged(ListSelectionEvent e) {


			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			List<OctetString> userList = new ArrayList<OctetString>();
			// The selection can be non-contiguous (rows 2 and 5 selected gives min 2, max 5), so
			// each index in the range is checked with isSelectedIndex and rows 3 and 4 are
			// skipped.
			if (!lsm.isSelectionEmpty())
			{
				int minIndex = lsm.getMinSelectionIndex();
				int maxIndex = lsm.getMaxSelectionIndex();

				for (int i = minIndex; i <= maxIndex; i++)
				{
					if (lsm.isSelectedIndex(i))
					{
						addSelectedIndex(userList, i);
					}
				}
			}
			// Row-only selection lets addRowSelectionInterval below pick whole rows; several
			// matching rows can stay selected together.
			accessListTable.setColumnSelectionAllowed(false);
			accessListTable.setRowSelectionAllowed(true);

			accessListTable.clearSelection();
			for (OctetString userName : userList)
			{

				// getValueAt takes view indices, so matching works on the sorted order shown on
				// screen; a group shared by several access rows selects all of them.
				for(int i=0;i<accessListTable.getRowCount();i++)
				{
					if (accessListTable.getValueAt(i, 0).equals(userName))
						accessListTable.addRowSelectionInterval(i, i);
				}
			}

		}

		/**
		 * Adds the group name found in the given view row, if any, to the list; the list is then
		 * matched against access-list column 0.
		 */
		public abstract void addSelectedIndex(List<OctetString> someList, Integer index);



	}

	/**
	 * Lays out the window as a four-row grid: tabbed user and community lists, the access list,
	 * the view tree (as a table and as trees picked by view name), and the read-only info text,
	 * with the action buttons along the bottom.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		listPanel = new JPanel();
		userListPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		userListTable = new JTableExt();
		accessListPanel = new JPanel();
		jScrollPane2 = new JScrollPane();
		accessListTable = new JTableExt();
		viewTreePanel = new JPanel();
		jScrollPane3 = new JScrollPane();
		jScrollPane5 = new JScrollPane();
		viewTreeTable = new JTableExt();
		infoPanel = new JPanel();
		jScrollPane4 = new JScrollPane();
		infoTextArea = new JTextArea();
		buttonPanel = new JPanel();
		reloadButton = new JButton();
		addButton = new JButton();
		jSeparator1 = new JSeparator();
		changePasswordButton = new JButton();
		addAccessGroupButton = new JButton();
		removeButton = new JButton();
		closeButton = new JButton();
		// The fields from here down to communityPanel are created here as well, because later code
		// in this method adds them to panels.
		userTabbedPane = new JTabbedPane();
		viewTreeTabbedPane = new JTabbedPane();
		cardPanel = new JPanel(new CardLayout());
		communityTable = new JTableExt();
		communityPanel = new JPanel();

		setTitle(Utilities.getString("secConfTitle")); //NOI18N
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		// GridLayout(4, 0) gives four rows of equal height, one for each of the four panels added
		// to listPanel below.
		listPanel.setPreferredSize(new Dimension(663, 484));
		listPanel.setLayout(new GridLayout(4, 0));

		userListPanel.setBorder(BorderFactory.createTitledBorder("Userlist")); //NOI18N
		userListPanel.setLayout(new BorderLayout());

		// This empty model is only a placeholder; inizializeUserListTable installs the real one
		// during setup.
		userListTable.setModel(new MtTableModel( ));
		jScrollPane1.setViewportView(userListTable);
		userListTable.setModel(new MtTableModel( ));

		// Column 4 of the user model is vacmGroupName, so selecting users highlights the access
		// rules of their groups.
		userListTable.getSelectionModel().addListSelectionListener(new OwnListSelectionListener() {
			@Override
			public void addSelectedIndex(List<OctetString> someList, Integer index) {
				someList.add((OctetString)userListTable.getValueAt(index, 4));
			}
		});



		userListPanel.add(jScrollPane1, BorderLayout.CENTER);


		userTabbedPane.addTab("SNMPv3", userListPanel);

		communityPanel.setBorder(BorderFactory.createTitledBorder("Community")); //NOI18N
		communityPanel.setLayout(new BorderLayout());


		jScrollPane5.setViewportView(communityTable);
		// The community model's column 2 is the SNMPv1 group that getExtraValueAt works out.
		communityTable.getSelectionModel().addListSelectionListener(new OwnListSelectionListener() {

			@Override
			public void addSelectedIndex(List<OctetString> someList, Integer index) {
				// getExtraValueAt returns an empty String when no group mapping exists, so the
				// instanceof check keeps those rows out of the match list.
				Object group = communityTable.getValueAt(index,2);
				if (group instanceof OctetString)
					someList.add((OctetString)group);

			}

		});
		communityPanel.add(jScrollPane5, BorderLayout.CENTER);

		userTabbedPane.addTab("SNMPv1/v2c", communityPanel);

		listPanel.add(userTabbedPane);

		userListPanel.getAccessibleContext().setAccessibleName(Utilities.getString("userList")); 

		accessListPanel.setBorder(BorderFactory.createTitledBorder("Accesslist")); //NOI18N
		accessListPanel.setLayout(new BorderLayout());

		accessListTable.setModel(new MtTableModel( ));
		jScrollPane2.setViewportView(accessListTable);

		accessListPanel.add(jScrollPane2, BorderLayout.CENTER);

		listPanel.add(accessListPanel);

		accessListPanel.getAccessibleContext().setAccessibleName(Utilities.getString("accessList")); 

		viewTreePanel.setBorder(BorderFactory.createTitledBorder("ViewTree")); //NOI18N
		viewTreePanel.setLayout(new BorderLayout());

		viewTreeTable.setModel(new MtTableModel( ));
		jScrollPane3.setViewportView(viewTreeTable);

		viewTreeTabbedPane.addTab("Table", jScrollPane3);

		// The Tree tab holds a view-name combo box above a CardLayout panel; fillTree adds one
		// card per view name, keyed by its display string, and the combo box's item listener
		// brings the matching card forward.
		JPanel viewPanel=new JPanel();
		viewPanel.setLayout(new BorderLayout());

		JPanel selectionPanel=new JPanel();
		selectionPanel.add(viewNameComboBox=new JComboBox());
		selectionPanel.add(nameCheckBox=new JCheckBox("Variable Name"));

		// Node.toString reads this checkbox, so toggling it only needs a revalidate and repaint
		// for the tree labels to switch between OID text and MIB names.
		nameCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				viewPanel.validate();
				repaint();
			}
		});

		// Fires for both the deselected and the newly selected item; the card for whichever fires
		// last is the one left showing.
		viewNameComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				((CardLayout)cardPanel.getLayout()).show(cardPanel, ((OctetString)e.getItem()).toDisplayString());
			}
		});


		viewPanel.add(selectionPanel, BorderLayout.NORTH);
		viewPanel.add(cardPanel, BorderLayout.CENTER);
		viewTreeTabbedPane.addTab("Tree", viewPanel);


		viewTreePanel.add(viewTreeTabbedPane, BorderLayout.CENTER);

		listPanel.add(viewTreePanel);

		viewTreePanel.getAccessibleContext().setAccessibleName(Utilities.getString("viewTree")); //NOI18N

		infoPanel.setBorder(BorderFactory.createTitledBorder("Info")); //NOI18N
		infoPanel.setLayout(new BorderLayout());

		infoTextArea.setEditable(false);
		jScrollPane4.setViewportView(infoTextArea);

		infoPanel.add(jScrollPane4, BorderLayout.CENTER);

		listPanel.add(infoPanel);

		// listPanel fills the centre of the frame's content pane, and the button row is added to
		// the south further down.
		getContentPane().add(listPanel, BorderLayout.CENTER);

		reloadButton.setText(Utilities.getString("reload")); //NOI18N
		reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				reloadButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(reloadButton);

		addButton.setText("Add User ..."); //NOI18N
		addButton.setActionCommand(Utilities.getString("addUser")); 
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(addButton);

		jSeparator1.setOrientation(SwingConstants.VERTICAL );
		jSeparator1.setPreferredSize(new Dimension(5, 20));
		buttonPanel.add(jSeparator1);

		changePasswordButton.setText(Utilities.getString("changePW")); //NOI18N
		changePasswordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				changePasswordButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(changePasswordButton);

		addAccessGroupButton.setText(Utilities.getString("addAccessGrp")); //NOI18N
		addAccessGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addAccessGroupButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(addAccessGroupButton);

		removeButton.setText(Utilities.getString("remove")); //NOI18N
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(removeButton);

		closeButton.setText(Utilities.getString("close")); //NOI18N
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// pack sizes the frame from the preferred sizes, including the 663 by 484 set on
		// listPanel.
		pack();
	}//GEN-END:initComponents

	private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
		this.dispose();
	}//GEN-LAST:event_closeButtonActionPerformed

	private void changePasswordButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changePasswordButtonActionPerformed
		changePassword();
	}//GEN-LAST:event_changePasswordButtonActionPerformed


	/**
	 * Opens the modal password dialog, creating it on the first call and refilling its template
	 * user on every call.
	 */
	public void changePassword(){

		// Lazy creation means the dialog is bound to whatever agent existed at the first call.
		if (pwd == null){
			pwd = new PasswordDialog(this, true); 
			pwd.setAgent(agent);
		}
		pwd.fillTemplateUser();
		pwd.setVisible(true);
	}

	private void addAccessGroupButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addAccessGroupButtonActionPerformed
		NewAccessGroupWindow addEntry = new NewAccessGroupWindow(); 
		addEntry.setLocationRelativeTo(this);
		addEntry.setAgent(agent);
		addEntry.setVisible(true);
	}//GEN-LAST:event_addAccessGroupButtonActionPerformed

	/**
	 * Handles the user, access and view-tree tables in turn; each selected row gets its RowStatus
	 * column set to DESTROY on the agent, and reload then fetches the current state. Selected
	 * community rows are not touched here.
	 */
	private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
		try {
			// getSelectedRows gives view indices, which differ from model indices once a column
			// has been sorted.
			int[] selectedRows=userListTable.getSelectedRows();
			MtTableModel model= (MtTableModel)userListTable.getModel();
			for(int i=0;i<selectedRows.length;i++)
			{
				//selectedRows[i] holds the index of the selected row in the JTable view
				//This index has to be converted to index of the underlying model -> use getRowSorter

				MibTableEntry entry = model.getEntryAtIndex(userListTable.getRowSorter().convertRowIndexToModel(selectedRows[i]));
				entry.writeValue("usmUserStatus", SNMPv2_TC.RowStatus.DESTROY);
			}

			// Access-list rows are destroyed through vacmAccessStatus, independently of the user
			// rows above.
			selectedRows=accessListTable.getSelectedRows();
			MtTableModel model2= (MtTableModel)accessListTable.getModel();
			for(int i=0;i<selectedRows.length;i++)
			{
				//selectedRows[i] holds the index of the selected row in the JTable view
				//This index has to be converted to index of the underlying model -> use getRowSorter

				MibTableEntry entry = model2.getEntryAtIndex(accessListTable.getRowSorter().convertRowIndexToModel(selectedRows[i]));
				entry.writeValue("vacmAccessStatus", SNMPv2_TC.RowStatus.DESTROY);
			}

			// model2 is reused here for the view-tree model.
			selectedRows=viewTreeTable.getSelectedRows();
			model2= (MtTableModel)viewTreeTable.getModel();
			for(int i=0;i<selectedRows.length;i++)
			{
				//selectedRows[i] holds the index of the selected row in the JTable view
				//This index has to be converted to index of the underlying model -> use getRowSorter
				MibTableEntry entry = model2.getEntryAtIndex(viewTreeTable.getRowSorter().convertRowIndexToModel(selectedRows[i]));
				entry.writeValue("vacmViewTreeFamilyStatus", SNMPv2_TC.RowStatus.DESTROY);
			}


			// The tables are only refreshed after every write has been sent, so all removals
			// appear together.
			reload();				
		}
		catch (Exception e) {
			// Any failed write stops the remaining writes and reaches the event thread wrapped in
			// a RuntimeException.
			throw new RuntimeException(e);
		}
	}//GEN-LAST:event_removeButtonActionPerformed

	private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
		addNewUser();
	}//GEN-LAST:event_addButtonActionPerformed

	/**
	 * Shows the dialog for adding a new user.
	 */
	public void addNewUser(){

		// Creates the new-user window once, bound to the current agent and centred on this frame,
		// then refills its template user and shows it on each call.
		if (nu == null){
			nu = new NewUser();
			nu.setAgent(agent);
			nu.setLocationRelativeTo(this);
		}

		nu.fillTemplateUser();
		nu.setVisible(true);
	}

	private void reloadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reloadButtonActionPerformed
		try {
			reload();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}//GEN-LAST:event_reloadButtonActionPerformed

	/**
	 * Reload the tables.
	 */
	public void reload() throws Exception, CancellationException {
		// One LOAD action object is shared by the pre, do and post steps of all four tables.
		// preAction runs here on the calling thread, doAction runs in the worker, and postAction
		// runs in done on the event thread.
		SNMPContainer.Action loadAction = new SNMPContainer.Action(Operation.LOAD);
		userListTable.preAction(loadAction);
		accessListTable.preAction(loadAction);
		viewTreeTable.preAction(loadAction);
		communityTable.preAction(loadAction);

		// Disabled until done has run postAction, fillTree and printAccess, so a second reload
		// cannot begin while the first is still running.
		reloadButton.setEnabled(false);
		// The worker returns nothing; it exists so that the network reads run off the event
		// thread.
		ProgressSwingWorker<Void, Boolean> swingWorker = new  ProgressSwingWorker<Void, Boolean> (this, true){
			@Override
			protected Void doInBackground() throws Exception {
				userListTable.doAction(loadAction);
				accessListTable.doAction(loadAction);
				viewTreeTable.doAction(loadAction);
				communityTable.doAction(loadAction);
				// These four tables feed printAccess and getTreeFamily, so they must be refreshed
				// before done builds the summary text.
				vacmSecurityToGroupEntryTable.refreshTable();
				usmTable.refreshTable();
				vacmAccessTable.refreshTable();
				vacmViewTreeFamilyTable.refreshTable();
				return null;
			}
			// Runs on the event thread after doInBackground has finished or failed.
			@Override
			protected void done() {
				//will throw Exception if an error occurs
				try{
					get();
				}
				catch (Exception e){
					BaseDialogUtilities.showExceptionDialog(SNMPV3SecurityConfiguration.this.rootPane, e);
				}


				// Runs even after a background failure has been reported, so the tables still
				// leave their load state.
				try{
					userListTable.postAction(loadAction);
					accessListTable.postAction(loadAction);
					viewTreeTable.postAction(loadAction);
					communityTable.postAction(loadAction);
					// Trees and summary are rebuilt only from data that the worker has just
					// fetched.
					fillTree(((MtTableModel)viewTreeTable.getModel()).getTable());
					printAccess();
					reloadButton.setEnabled(true);
				}
				catch (CancellationException e){
					throw new CancellationException();
				}
				catch (Exception e){
					throw new RuntimeException(e);
				}
			}
		};
		swingWorker.execute();
	}

	/**
	 * Fill the tree with the content of the table
	 * @param someTable
	 */
	private void fillTree(MibTable someTable) {
		viewNameComboBox.removeAllItems();
		cardPanel.removeAll();

		// Tracks the name of the previous row so that runs of rows with one view name reuse the
		// tree without another map lookup; configurationMap also covers names that come back after
		// a different name.
		OctetString lastName = new OctetString();

		Map<OctetString, UserTree> configurationMap = new HashMap<OctetString, UserTree>();

		for (Iterator iter = someTable.getIterator(); iter.hasNext();) {
			MibTableEntry entry = (MibTableEntry) iter.next();
			OctetString currentName = entry.getOctetStringValue("vacmViewTreeFamilyViewName");
			UserTree vacmTree;

			if (lastName.equals(currentName) || configurationMap.containsKey(currentName)){
				vacmTree = configurationMap.get(currentName);
			}
			else
			{
				lastName = currentName;
				viewNameComboBox.addItem(lastName);

				vacmTree=new UserTree(lastName);
				configurationMap.put(lastName, vacmTree);
				cardPanel.add(new JScrollPane(vacmTree), lastName.toDisplayString());
			}

			// Subtree and type come from the same row, so each marked tree node carries that row's
			// type for the renderer.
			vacmTree.add((Oid) entry.getValue2("vacmViewTreeFamilySubtree"), entry.getIntegerValue("vacmViewTreeFamilyType"));

		}
		// getRowCount grows as rows expand, so this loop also reaches the rows that earlier
		// expansions made visible and ends with every level open.
		for (UserTree vacmTree : configurationMap.values()) {
			for (int i = 0; i < vacmTree.tree.getRowCount(); i++) {
				vacmTree.tree.expandRow(i);
			}
		}
		cardPanel.revalidate();
		cardPanel.repaint();
	}

	/**
	 * Panel holding one JTree for a single view name; each subtree OID is entered as a chain of
	 * prefix nodes, and the map lets shared prefixes reuse existing nodes.
	 */
	@SuppressWarnings("serial")
	class UserTree extends JPanel{

		/**
		 * Starts as the node labelled with the view name; add reassigns it to each prefix node as
		 * it descends.
		 */
		private DefaultMutableTreeNode root;
		/**
		 * Maps every OID prefix already in this tree to its node, so a prefix is never entered
		 * twice.
		 */
		private HashMap<Oid, DefaultMutableTreeNode> map = new HashMap<Oid, DefaultMutableTreeNode>();

		protected JTree tree;
		public UserTree(OctetString rootName){

			root = new DefaultMutableTreeNode(rootName);
			tree = new JTree(root);
			tree.setCellRenderer(new VacmTreeCellRenderer());
			add(tree);
		}

		/**
		 * Walks the prefixes of oid from length 1 up to its full size. For 1.3.6 the prefixes are
		 * 1, 1.3 and 1.3.6; each missing one gets a node carrying type, and only the full 1.3.6 is
		 * marked.
		 */
		public void add(Oid oid, int type) {
			// Prefix lengths run from 1 to getSize inclusive, so the last prefix is the whole OID.
			for (int i = 1; i <= oid.getSize(); i++) {
				Oid subOid = oid.subOid(0, i);
				// not in map?
				if (!map.containsKey(subOid)) {
					// create a new DefaulMutableTreeNode with a Node-Instance as userObject
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Node(subOid, type, subOid.equals(oid)));
					// Only the last child is compared: a new node that is larger goes at the end,
					// any other goes first, which keeps children ordered when the subtrees arrive
					// in ascending order.
					try { // is the last child Oid-smaller than subOid?
						if (((Node) ((DefaultMutableTreeNode) root.getLastChild()).getUserObject()).getOid().isLessThen(subOid))
							root.add(node);
						else
							root.insert(node, 0);
					} // root has no children (or no Node child) -> just add
					catch (Exception e) {
						root.add(node);
					}
					map.put(subOid, node);
					// Reassigned to the new node so that the next, longer prefix is attached
					// beneath it; after the call returns the field still refers to the node for
					// the full OID.
					root = node;
				}
				else {
					root = map.get(subOid);
				}
			}
		}
	}


	/**
	 * Colours the marked nodes that stand for configured subtrees and takes the icon off the
	 * intermediate prefix nodes.
	 */
	static class VacmTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public VacmTreeCellRenderer (){

		}

		/**
		 * The default renderer sets up the label first; this method then only overrides its colour
		 * or icon.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			if (node.getUserObject() instanceof Node){
				Node n = (Node)node.getUserObject();
				// Marked nodes are the full subtree OIDs from the table: type 1 is drawn green and
				// any other type red.
				if (n.isMark()){
					if (n.getType() == 1){
						setForeground(Color.green);
					}
					else{
						setForeground(Color.red);
					}

				}
				else{
					// Unmarked nodes are the intermediate prefixes, which get plain text with no
					// icon.
					setIcon(null);
				}
			}

			return this;
		}


		/**
		 * Sizes the label from its own text instead of the default size, so long OIDs or MIB names
		 * are not cut off.
		 */
		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();

			FontMetrics fm = getFontMetrics(getFont());
			char[] chars = getText().toCharArray();

			// Width is the icon gap plus 16, the sum of the character widths, plus the text
			// length. With a gap of 4 and text "1.3" at 6 pixels per character: 4 + 16 + 18 + 3 =
			// 41.
			int width = getIconTextGap() + 16;
			// add width per character
			for (char c : chars) {
				width += fm.charWidth(c);
			}
			size.width = width+getText().length();
			return size;
		}
	}
	


	/**
	 * User object of each tree node: holds the prefix OID, the view type, and whether this prefix
	 * is a full configured subtree; the label is built from it at paint time.
	 */
	class Node{

		private Oid oid;
		private int type;
		private boolean mark;
		private MibAttribute attr;
		public Node (Oid oid, int type, boolean mark){
			this.oid = oid;
			// The MIB attribute is looked up once here; a null result means the OID cannot be
			// resolved and toString shows that.
			this.attr = Mib.getMib().getMibAttribute(oid, true);
			this.type = type;
			this.mark = mark; 
		}

		public Oid getOid(){
			return oid;
		}

		public int getType(){
			return type;
		}

		public boolean isMark(){
			return mark;
		}

		/**
		 * Reads the checkbox on each call, so labels follow the checkbox without the tree being
		 * rebuilt.
		 */
		public String toString(){
			if (nameCheckBox.isSelected()){
				if(attr != null){
					return attr.getName();
				}
				else{
					return "Oid: " + oid.toString() + " can not be resolved";
				}
			}
			else{
				return oid.toString();
			}
		}

	}

	/**
	 * Clears the info text and writes one block per usm row whose status is 1, naming the user and
	 * then listing the group access that applies. An auth or privacy protocol that matches none of
	 * the compared OIDs leaves its text null, which hides that part of the output.
	 */
	private void printAccess() throws Exception {
		infoTextArea.getDocument().remove(0, infoTextArea.getDocument().getLength());
		// Reads the usmTable that reload has just refreshed, not the model behind the user list.
		for (MibTableEntry userEntry : usmTable.getEntry(new String[] {"usmUserStatus"}, new Object[] {new Integer(1)} )) {
			OctetString userName = (OctetString) userEntry.getValue2("usmUserSecurityName");
			infoTextArea.append(Utilities.getString("user")+" <" + userName + ">\n");

			Oid authProtocol = (Oid) userEntry.getValue2("usmUserAuthProtocol");
			Oid privProtocol = (Oid) userEntry.getValue2("usmUserPrivProtocol");
			String authText = null;
			String privText = null;

			// Protocols are compared with the object IDs that the MIB resolves for the named
			// protocol attributes, so no OID value is written out in this method.
			if(authProtocol.equals(Mib.getMib().getMibAttribute("usmHMACMD5AuthProtocol").getObjectId()))
				authText = "MD5";
			if(authProtocol.equals(Mib.getMib().getMibAttribute("usmHMACSHAAuthProtocol").getObjectId()))
				authText = "SHA";

			if(privProtocol.equals(Mib.getMib().getMibAttribute("usmDESPrivProtocol").getObjectId()))
				privText = "DES";

			printAccess(userName,authText,privText);
		}
	}

	/**
	 * For each active group mapping of the user, lists the access rules of that group by security
	 * level: noAuthNoPriv always, authNoPriv only when authType is set, authPriv only when
	 * privType is set. Each level checks exact-match rows for the group and then prefix-match rows
	 * from all groups.
	 */
	private void printAccess(OctetString userName, String authType, String privType) throws Exception{

		// Gruppen, an die der Benutzer zugeordnet ist:

		for (MibTableEntry groupEntry : vacmSecurityToGroupEntryTable.getEntry(
				new String[] {"vacmSecurityName", "vacmSecurityToGroupStatus"},
				new Object[] {userName, new Integer(1)} ))
		{
			// A user may belong to several groups, one row per security model, and each group gets
			// its own paragraph ending in a blank line.
			OctetString group = (OctetString) groupEntry.getValue2("vacmGroupName");

			// Only ACTIVE rows with exact context matching for this group at the noAuthNoPriv
			// level.
			Vector<MibTableEntry> entries1 = vacmAccessTable.getEntry(
					new String[] {"vacmGroupName", "vacmAccessSecurityLevel", "vacmAccessStatus", "vacmAccessContextMatch"},
					new Object[] {group, Integer.valueOf(SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV.getValue()), SNMPv2_TC.RowStatus.ACTIVE, SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.EXACT});
			if (!entries1.isEmpty()) {
				infoTextArea.append(Utilities.getString("access"));
				if (authType != null) infoTextArea.append(Utilities.getString("optAuthWith")+" ("+authType+")");
				if (privType != null) infoTextArea.append(Utilities.getString("optEncrWith")+" ("+Utilities.getString("privacy")+")");
				printViewNames(entries1);
			}
			// With no auth protocol there is no authentication key, so the higher levels are
			// skipped for this user.
			if (authType != null) {
				Vector<MibTableEntry> entries2 = vacmAccessTable.getEntry(
						new String[] {"vacmGroupName", "vacmAccessSecurityLevel", "vacmAccessStatus", "vacmAccessContextMatch"},
				new Object[] {group, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV, SNMPv2_TC.RowStatus.ACTIVE, SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.EXACT});
				if (!entries2.isEmpty()) {
					infoTextArea.append(Utilities.getString("accessAuth")+" (" + authType + ") "+Utilities.getString("mess")+" ");
					if (privType != null) infoTextArea.append(Utilities.getString("optional")+privType+Utilities.getString("encr"));
					infoTextArea.append(": ");
					printViewNames(entries2);
				}
				// Prefix rows are fetched without a group filter and then kept when the group name
				// starts with the row's vacmAccessContextPrefix; for group "adminRW" and prefix
				// "admin" the row applies.
				Vector<MibTableEntry> entries3 = vacmAccessTable.getEntry(
						new String[] {"vacmAccessSecurityLevel", "vacmAccessStatus", "vacmAccessContextMatch"},
						new Object[] {SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV, SNMPv2_TC.RowStatus.ACTIVE, SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.PREFIX});
				for (MibTableEntry entry : entries3)
				{

					OctetString prefix = (OctetString) entry.getValue2("vacmAccessContextPrefix");
					// An empty prefix matches every group name.
					if (group.toString().startsWith(prefix.toString())) {
						infoTextArea.append(Utilities.getString("accessAuth")+" (" + authType + ") ");
						if (privType != null) infoTextArea.append(Utilities.getString("and") + " " + Utilities.getString("optional")+privType+Utilities.getString("encr"));
						infoTextArea.append(" "+Utilities.getString("mess")+": ");
						printViewNames(new Vector<MibTableEntry>(Collections.singletonList(entry)));
					}
				}
			}
			// The authPriv level is listed only when the user has a privacy protocol.
			if (privType != null) {
				Vector<MibTableEntry> entries4 = vacmAccessTable.getEntry(
						new String[] {"vacmGroupName", "vacmAccessSecurityLevel", "vacmAccessStatus", "vacmAccessContextMatch"},
				new Object[] {group, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_PRIV, SNMPv2_TC.RowStatus.ACTIVE, SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.EXACT});
				if (!entries4.isEmpty()) {
					infoTextArea.append(Utilities.getString("accessAuth")+" (" + authType + ") " + Utilities.getString("and") + " "
							+ Utilities.getString("encr") + " (" + privType + ") "+Utilities.getString("mess")+": ");
					printViewNames(entries4);
				}
				Vector<MibTableEntry> entries5 = vacmAccessTable.getEntry(
						new String[] {"vacmAccessSecurityLevel", "vacmAccessStatus", "vacmAccessContextMatch"},
				new Object[] {SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_PRIV, SNMPv2_TC.RowStatus.ACTIVE, SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.PREFIX});
				for (MibTableEntry entry : entries5) {
					OctetString prefix = (OctetString) entry.getValue2("vacmAccessContextPrefix");
					if (group.toString().startsWith(prefix.toString())) {
						infoTextArea.append(Utilities.getString("accessAuth")+" (" + authType + ") " + Utilities.getString("and") + " " + Utilities.getString("encr") + " (" + privType + ") "+Utilities.getString("mess")+": ");
						printViewNames(new Vector<MibTableEntry>(Collections.singletonList(entry)));
					}
				}
			}
			// Blank line between group paragraphs.
			infoTextArea.append("\n");

		}
	}

	/**
	 * For each access row writes the read and write view names as their subtree lists, and ends
	 * with one newline for the whole batch. Empty view names and views with no active family rows
	 * add nothing.
	 */
	private void printViewNames(Vector<MibTableEntry> entries) throws Exception {
		for (MibTableEntry accessEntry : entries) {
			OctetString readViewName = (OctetString) accessEntry.getValue2("vacmAccessReadViewName");
			// A zero-length view name means no view is set for that kind of access.
			if (readViewName.getLength() > 0) {
				String treeFamily = getTreeFamily(readViewName);
				if (treeFamily != null) { // may be possible !
					infoTextArea.append(Utilities.getString("readableFrom")+" <Oid: " + treeFamily + ">");
				}
			}
			OctetString writeViewName = (OctetString) accessEntry.getValue2("vacmAccessWriteViewName");
			if (writeViewName.getLength() > 0) {
				String treeFamily = getTreeFamily(writeViewName);
				if (treeFamily != null) { // may be possible !
					infoTextArea.append(" "+Utilities.getString("writeableFrom")+" <Oid: " + treeFamily + ">");
				}
			}
		}
		System.out.println();
		infoTextArea.append("\n");
	}

	/**
	 * Builds a comma-separated list of all active subtrees of the view, each followed by ".*".
	 * Subtrees 1.3.6.1.2 and 1.3.6.1.4 give "1.3.6.1.2.*, 1.3.6.1.4.*". Returns null when the view
	 * has no active rows.
	 */
	private String getTreeFamily(OctetString viewName) throws Exception {
		String treeFamily = new String();
		Vector<MibTableEntry> entries = vacmViewTreeFamilyTable.getEntry(
				new String[] {"vacmViewTreeFamilyViewName", "vacmViewTreeFamilyStatus"},
		new Object[] {viewName, new Integer(1)});
		if (entries.isEmpty()) return null;

		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			MibTableEntry element = (MibTableEntry) iter.next();
			Oid subTree = (Oid) element.getValue2("vacmViewTreeFamilySubtree");
			// Subtrees appear in the order returned by the table query.
			treeFamily += subTree.toString() + ".*";
			if (iter.hasNext()) treeFamily += ", ";
		}
		return treeFamily;
	}

	/**
	 * Needs to be called before setup, since initializeAgent hands this configuration to the new
	 * agent. Registering as a listener lets later changes reach the agent through propertyChange.
	 */
	public void setSnmpConfig(SnmpConfigurationEntry scfg){
		this.snmpConfig = scfg;
		scfg.addPropertyChangeListener(this);
	}

	/**
	 * Creates a new agent and the four query tables used for the summary; a repeated call replaces
	 * all five, while already-built models and dialogs keep the objects they were given.
	 */
	private void initializeAgent() throws Exception {
		agent = new SNMPAgent();
		agent.setSnmpConfig(snmpConfig);

		String[] usmEntryAttributes = new String[]
		                                         {
				"usmUserSecurityName",
				"usmUserCloneFrom",
				"usmUserAuthProtocol",
				"usmUserAuthKeyChange",
				"usmUserPrivKeyChange",
				"usmUserPrivProtocol",
				"usmUserPublic",
				"usmUserStatus"
		                                         };

		// The usm table is built from its attributes alone and gets its entry name set afterwards,
		// while the other three get the name in the constructor.
		usmTable = new DefaultMibTable(agent, usmEntryAttributes);
		usmTable.setName("usmUserEntry");

		// Only the attributes listed here are fetched, so any attribute that printAccess or
		// getTreeFamily reads must appear in one of these arrays.
		vacmAccessTable = new DefaultMibTable(agent, "vacmAccessEntry", new String[]
		                                                                           {
				"vacmAccessContextPrefix",
				"vacmAccessSecurityModel",
				"vacmAccessSecurityLevel",
				"vacmAccessContextMatch",
				"vacmAccessReadViewName",
				"vacmAccessWriteViewName",
				"vacmAccessNotifyViewName",
				"vacmAccessStorageType",
				"vacmAccessStatus"
		                                                                           });

		vacmSecurityToGroupEntryTable = new DefaultMibTable(agent, "vacmSecurityToGroupEntry", new String[] 
		{
				"vacmSecurityModel",
				"vacmSecurityName",
				"vacmGroupName",
				"vacmSecurityToGroupStatus"
		});

		vacmViewTreeFamilyTable = new DefaultMibTable(agent, "vacmViewTreeFamilyEntry", new String[] 
		{
				"vacmViewTreeFamilyViewName",
				"vacmViewTreeFamilySubtree",
				"vacmViewTreeFamilyMask",
				"vacmViewTreeFamilyType",
				"vacmViewTreeFamilyStorageType",
				"vacmViewTreeFamilyStatus"
		});

	}

	/**
	 * Model with two stored columns, community name and security name, plus two computed columns
	 * giving the group that vacmSecurityToGroupEntryTable maps for security model 1 (column 2) and
	 * model 2 (column 3). Every cell is read-only.
	 */
	public void initializeCommunityTable()
	{



		MtTableModel someModel = new MtTableModel() {
			@Override
			public Object getExtraValueAt(int row, int col)
			throws AttributeNotDefinedException
			{
				MibTableEntry communityEntry = getEntryAtIndex(row);
				Vector<MibTableEntry> securityToGroupEntry = new Vector<MibTableEntry>();
				// column 2 shows the SNMPv1 group (security model 1), column 3 the SNMPv2c group (security model 2)
				securityToGroupEntry = vacmSecurityToGroupEntryTable.getEntry(new String[] { "vacmSecurityModel", "vacmSecurityName" }, new Object[] {(col == 2 ? Integer.valueOf(1) : Integer.valueOf(2)), communityEntry.getValue2("snmpCommunityIndex") });
				// An empty String, not null, stands for no mapping; the community selection
				// listener skips it because it is not an OctetString. When several rows match,
				// only the first one's group is shown.
				if (securityToGroupEntry.isEmpty())
				{
					return "";
				}
				else
				{
					MibTableEntry groupEntry = securityToGroupEntry.get(0);
					return groupEntry.getOctetStringValue("vacmGroupName");
				}
			}
		};

		// The computed columns depend on vacmSecurityToGroupEntryTable, so this model needs
		// initializeAgent to have run and shows current groups only after reload has refreshed
		// that table.
		someModel.setTableName("snmpCommunityEntry");
		someModel.setAttributes(Dialog2Utilities.createElement("snmpCommunityName"),
				Dialog2Utilities.createElement("snmpCommunitySecurityName"),
				new MtTableModel.Element(Dialog2Utilities.getMibString("vacmGroupName") + " SNMPv1", OctetString.class),
		new MtTableModel.Element(Dialog2Utilities.getMibString("vacmGroupName") + " SNMPv2c", OctetString.class));
		someModel.setCellEnabledModel(new MtCellEnabledModel()
		{

			public Boolean isCellEditable(TableModel aModel, int row, int col)
			{
				return false;
			}
		});
		communityTable.setModel(someModel);
		someModel.setAgent(agent);
		// Column 0 holds the community name, which the ASCII converter shows as text.
		communityTable.getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(Converter.ASCII_CONVERTER));
	}

	/**
	 * Ten read-only columns of the access table; the renderers below turn columns 3, 4, 8 and 9
	 * from raw integers into labels or a status checkbox.
	 */
	public void inizializeAccessListTable(){
		MtTableModel someModel = new MtTableModel();
		someModel.setTableName("vacmAccessTable");
		someModel.setAttributes(Dialog2Utilities.createElement("vacmGroupName"),
				Dialog2Utilities.createElement("vacmAccessContextPrefix"),
				Dialog2Utilities.createElement("vacmAccessSecurityModel"),
				Dialog2Utilities.createElement("vacmAccessSecurityLevel"),
				Dialog2Utilities.createElement("vacmAccessContextMatch"),
				Dialog2Utilities.createElement("vacmAccessReadViewName"),
				Dialog2Utilities.createElement("vacmAccessWriteViewName"),
				Dialog2Utilities.createElement("vacmAccessNotifyViewName"),
				Dialog2Utilities.createElement("vacmAccessStorageType"),
				Dialog2Utilities.createElement("vacmAccessStatus"));

		someModel.setCellEnabledModel(new MtCellEnabledModel(){
			@Override
			public Boolean isCellEditable(TableModel aModel, int row, int col) {
				return false;
			}
		});
		accessListTable.setModel(someModel);
		someModel.setAgent(agent);

		// Security level values 1 to 3 are mapped to their names for the column 3 renderer.
		List<Entry<Integer, String>> entries = EditorUtilities.convertMibEnumToEntryList(
				new MibEnum(new MibEnum.Entry[] {
						new MibEnum.Entry(1, "noAuthNoPriv"),
						new MibEnum.Entry(2, "authNoPriv"),
			new MibEnum.Entry(3, "authPriv")
				}));

		// Column indices follow the order of setAttributes above, so reordering those attributes
		// breaks these renderers.
		accessListTable.getColumnModel().getColumn(3).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter<Integer>(entries)));
		accessListTable.getColumnModel().getColumn(4).setCellRenderer(new EnumCellRenderer(new Object[][] 
		{
		{new Integer(1), "exact"}, {new Integer(2), "prefix"}}));


		// Column 8 is vacmAccessStorageType and column 9 vacmAccessStatus.
		accessListTable.getColumnModel().getColumn(8).setCellRenderer(new EnumCellRenderer(storageType));
		accessListTable.getColumnModel().getColumn(9).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
	}

	/**
	 * Builds the user list as a join of usmUserEntry with vacmSecurityToGroupEntry, so each user
	 * row carries its group name in column 4, which the user selection listener reads.
	 */
	public void inizializeUserListTable(){
		MtTableModel someModel = new MtTableModel();

		// The join condition is written in postfix form: it compares vacmSecurityModel with 3 and
		// vacmSecurityName with usmUserName, and combines both tests with &&.
		someModel.setTable(new JoinedMibTable(null,
				DefaultMibTable.createStandardMibTable("usmUserEntry"), 
				new JoinedMibTable.ClientTable(
						DefaultMibTable.createStandardMibTable("vacmSecurityToGroupEntry"), 
						0, null,
				"\"vacmSecurityModel\" getValue 3 == \"vacmSecurityName\" getValue \"usmUserName\" getValue == && ")));


		// Column order: 0 security name, 1 auth protocol, 2 privacy protocol, 3 status, 4 group
		// name from the joined table.
		someModel.setAttributes(Dialog2Utilities.createElement("usmUserSecurityName"),
				Dialog2Utilities.createElement("usmUserAuthProtocol"),
				Dialog2Utilities.createElement("usmUserPrivProtocol"),
				Dialog2Utilities.createElement("usmUserStatus"),
				Dialog2Utilities.createElement("vacmGroupName")
		);

		someModel.setCellEnabledModel(new MtCellEnabledModel()
		{

			public Boolean isCellEditable(TableModel aModel, int row, int col)
			{
				return false;
			}
		});
		userListTable.setModel(someModel);
		someModel.setAgent(agent);


		// One renderer covers both protocol columns by mapping each of the five listed OIDs to the
		// label beside it.
		EnumCellRenderer algoRenderer = new EnumCellRenderer(new Object[][] 
		{
				{new Oid("1.3.6.1.6.3.10.1.1.1"),	"none"}, 
				{new Oid("1.3.6.1.6.3.10.1.1.2"), "MD5"},
				{new Oid("1.3.6.1.6.3.10.1.1.3"), "SHA"},
				{new Oid("1.3.6.1.6.3.10.1.2.1"),  "none"},
		{new Oid("1.3.6.1.6.3.10.1.2.2"),	"DES"}});

		userListTable.getColumnModel().getColumn(1).setCellRenderer(algoRenderer);
		userListTable.getColumnModel().getColumn(2).setCellRenderer(algoRenderer);
		// Column 3 is usmUserStatus, shown as a checkbox.
		userListTable.getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
	}

	/**
	 * Five read-only columns of the view tree family table; fillTree reads this model's MibTable
	 * to build the trees.
	 */
	public void inizializeViewTreeTable(){
		MtTableModel someModel = new MtTableModel();
		someModel.setTableName("vacmViewTreeFamilyEntry");
		someModel.setAttributes(Dialog2Utilities.createElement("vacmViewTreeFamilyViewName"),
				Dialog2Utilities.createElement("vacmViewTreeFamilySubtree"),
				Dialog2Utilities.createElement("vacmViewTreeFamilyType"),
				Dialog2Utilities.createElement("vacmViewTreeFamilyStorageType"),
				Dialog2Utilities.createElement("vacmViewTreeFamilyStatus"));
		someModel.setCellEnabledModel(new MtCellEnabledModel(){
			@Override
			public Boolean isCellEditable(TableModel aModel, int row, int col) {
				return false;
			}
		});
		viewTreeTable.setModel(someModel);
		someModel.setAgent(agent);
		// Column 3 is the storage type and column 4 the status, matching the attribute order
		// above.
		viewTreeTable.getColumnModel().getColumn(3).setCellRenderer(new EnumCellRenderer(storageType));
		viewTreeTable.getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
	}

	/**
	 * Creates the agent and installs all four table models; setSnmpConfig must come first, and
	 * reload is needed afterwards to fetch data.
	 */
	public void setup(){
		// The CREATE pre-action runs only while no agent exists, so a second setup call skips it
		// but still rebuilds the agent and models.
		if (agent == null){
			SNMPContainer.Action createAction = new SNMPContainer.Action(Operation.CREATE);
			userListTable.preAction(createAction);
			accessListTable.preAction(createAction);
			viewTreeTable.preAction(createAction);
			communityTable.preAction(createAction);
		}
		// Agent first, because each model's setAgent and the community model's computed columns
		// use the objects it creates.
		try {

			initializeAgent();
			inizializeUserListTable();
			inizializeViewTreeTable();
			inizializeAccessListTable();
			initializeCommunityTable();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Changes the target address of the agent that already exists, so setup must have run; the new
	 * address takes effect on the next reload.
	 */
	public void agentDataChange(InetAddress inetAddress){
		agent.setInetAddress(inetAddress);
	}

	/**
	 * The SortableTableHeaderRenderer shows the icon which indicates the sorting.
	 * The tooltip tells whether the column contains any editable cell.
	 */
	public static class TableHeaderRenderer extends SortableTableHeaderRenderer {

		/**
		 * Synchronized; the read-only and read-write tooltips come from the localized resources,
		 * and the header text is the localized string for the column name.
		 */
		public synchronized Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			/*
			 * Checks all cells of one column if there are any accessible (editable-judgement
			 * is based on the underlying tablemodel of the jtable components) cells;
			 * one single accessible cell marks the column as read-write.
			 * 
			 * Finally a toolTipText is set to give a feedback.
			 */


			boolean colIsAccessible = false;
			String text;

			// A failure anywhere here still returns the renderer as the superclass set it up, with
			// no tooltip change.
			try {
				for (int i = 0; i < table.getModel().getRowCount(); i++) {
					if (table.isCellEditable(i, column) ) {
						colIsAccessible = true;
						break;
					}
				}

				if (colIsAccessible) {
					text = Utilities.getString("HEADER_READ_WRITE_COLUMN"); 
				}
				else
				{
					text = Utilities.getString("HEADER_READ_ONLY_COLUMN"); 
				}
				setToolTipText(text);
				// The column value is used as a resource key, so header names need matching
				// entries in the localized strings.
				setText(Utilities.getString(value.toString()));
				return this;
			}
			catch (Exception e) {
				// The renderer is returned even if the tooltip or text could not be set.
				return this;
			}
		}
	}


	/**
	 * Closing the window disposes only this frame, the same as the Close button.
	 */
	private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
		dispose();
	}//GEN-LAST:event_exitForm


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel communityPanel;
	public JTableExt communityTable;
	private JTabbedPane userTabbedPane;
	// End of variables declaration//GEN-END:variables

	public static void main(String args[]) {
		// Shows the frame without setSnmpConfig or setup, so no agent or real table models are
		// installed.
		new SNMPV3SecurityConfiguration().setVisible(true);
	}

	/**
	 * Copies the changed configuration into the existing agent; changes from any other source, or
	 * before setup has created the agent, are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getSource().equals(snmpConfig) && agent != null){
			agent.setSnmpConfig(snmpConfig);
		}	
	}

}
