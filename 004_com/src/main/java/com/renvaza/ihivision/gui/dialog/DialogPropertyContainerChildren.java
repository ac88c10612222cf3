/*
 * Shows the polling settings of the elements under one GUI container in a sortable table, with
 * print, export and a disable-polling action. displayValues loads the list from the remote project
 * through ProjectCache, filters it and hands it to the table model. pollingInfoList is kept as the
 * same list the model shows, and both the double-click editor and the disable action work on it.
 * The panel listens to the context's edit-mode sender: edit mode enables the disable button and
 * gates double-click editing. release must be called to unregister that listener.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DialogPropertyContainerChildren extends IHVPanel implements EditModeInfoListener  
{
	public DialogPropertyContainerChildren(IhvDialogContext context)
	{
		super(context);
		// The sender is registered and stored before the table model is built, so the model
		// receives the same sender.
		editModeSender = context.getEditModeInfoSender();
		editModeSender.addCBDataListener(this);
		tableModel = new TableModelMonitorProperty( editModeSender );

		// initComponents must run before the lines below, because it creates table, tableScroller
		// and the buttons they use.
		initComponents();

		table.setSortFromAllColumns(false);
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
		// Replaces the placeholder four-column model built in initComponents.
		table.setModel(tableModel);
		table.initialSort();

		TableColumnModel columnModel = table.getTableHeader().getColumnModel();
		// These widths assume the model has at least eleven columns; getColumn throws for a
		// missing index.
		columnModel.getColumn(0).setPreferredWidth(300);
		
		columnModel.getColumn(1).setPreferredWidth(120);
		columnModel.getColumn(2).setPreferredWidth(60);
		columnModel.getColumn(3).setPreferredWidth(40);
		columnModel.getColumn(4).setPreferredWidth(40);
		columnModel.getColumn(5).setPreferredWidth(100);
		columnModel.getColumn(6).setPreferredWidth(40);
		columnModel.getColumn(7).setPreferredWidth(40);
		columnModel.getColumn(8).setPreferredWidth(75);
		columnModel.getColumn(9).setPreferredWidth(40);
		columnModel.getColumn(10).setPreferredWidth(40);

		// Makes the viewport area below the last row match the table background.
		tableScroller.getViewport().setBackground(table.getBackground());

		EditModeInfo editModeCBData = ( EditModeInfo )( editModeSender.getCurrentCBData() );
		// The initial button state follows the edit mode current at construction; later changes
		// arrive through processCBData.
		sensitiveButtons(editModeCBData.editMode);		
	}
	
	public void release(ReleaseContext rctx)
	{
		// Unregisters first so the sender stops calling into this panel once it is released.
		editModeSender.removeCBDataListener( this );
		super.release(rctx);
	}
	
	public void processCBData( EditModeInfo data )
	{
		// Notifications that leave the mode unchanged are ignored.
		if( data.editModeChanged )
			sensitiveButtons( data.editMode );
	}

	private void sensitiveButtons( boolean edtiMode ) {
		jButton1.setEnabled( edtiMode );
	}

	/**
	 * Fetches the container's polling entries and keeps only those matching the monitoring flag,
	 * via TableModelMonitorProperty.getFilteredList. The result is stored both here and in the
	 * model, so model row indices address pollingInfoList.
	 */
	private void setPollingInfoListToTable(int guiContId, boolean isPropertyMonitoring) {
		monitoredPropertiesOnly = isPropertyMonitoring;
		pollingInfoList = new Vector<PollingInfo>(Arrays.asList(ProjectCache.instance().getRemoteProject()
				.getPollingInfoList(guiContId, false)));
		pollingInfoList = TableModelMonitorProperty.getFilteredList(pollingInfoList, isPropertyMonitoring);
		tableModel.setList(pollingInfoList);
	}
	
	private void setPollingInfoListFromTable(int guiCont) {
		// Copies the current list into an array and sends it to the remote project for the given
		// container.
		PollingInfo[] pollingInfoArray = pollingInfoList.toArray(new PollingInfo [pollingInfoList.size()]);
		RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
		remoteProject.setPollingInfoList(guiCont, pollingInfoArray);
	}
	
	/**
	 * displayValues
	 * @param guiId guiId of GuiContainer
	 */
	public void displayValues(int guiId, boolean isPropertyMonitoring) {

		// The flag and id are stored even for a negative id, in which case the previous list and
		// title stay in place.
		monitoredPropertiesOnly = isPropertyMonitoring;
		guiContainer = guiId;
		
		if (guiId >= 0) {
			setPollingInfoListToTable(guiId, isPropertyMonitoring);
			ProjectCache pc = ProjectCache.instance();
			// If the container is unknown, the exception is swallowed and the title keeps its
			// previous text.
			try {
				setTitle(getTranslation( pc.getInfo(guiId).description));
			}
			catch (NoSuchGuiContainerException e) {
			}
		}
	}

	private void initComponents() {//GEN-BEGIN:initComponents
				   
		title = new BeanSeparator();
		tableScroller = new JScrollPane();
		table = new JSortableTable();
		fillerLeft = new JLabel();
		buttonPanel = new JPanel();
		exportButton = new JButton();
		printButton = new JButton();
		jButton1 = new JButton();
				   
		setLayout(new GridBagLayout());
				   
		title.setText("PROPERTIES");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(10, 5, 5, 5);
		add(title, gridBagConstraints1);
				   
		// Placeholder model; the constructor replaces it with tableModel.
		table.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }
    ));
		table.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
					tableMousePressed(evt);
				}
	});
		tableScroller.setViewportView(table);
		
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.insets = new Insets(0, 0, 5, 5);
		// Grid column 1 holds the table and takes all spare width and height, column 0 a spacer
		// label and column 2 the button panel.
		add(tableScroller, gridBagConstraints8);
				   
		fillerLeft.setText("     ");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		add(fillerLeft, gridBagConstraints2);
				   
		buttonPanel.setLayout(new GridBagLayout());
				   
		exportButton.setText("EXPORT");
		exportButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					exportButtonActionPerformed(evt);
				}
	});
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
		buttonPanel.add(exportButton, gridBagConstraints5);
				   
		printButton.setText("PRINT");
		printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					printButtonActionPerformed(evt);
				}
	});
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(printButton, gridBagConstraints6);
				   
		jButton1.setText("DISABLE_POLLING");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}});

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add( jButton1, gridBagConstraints7);
				   
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.NORTH;
		add(buttonPanel, gridBagConstraints4);

	}//GEN-END:initComponents
	   
	private void printButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_printButtonActionPerformed
	{//GEN-HEADEREND:event_printButtonActionPerformed
		Translator t = Translator.instance();
		try {
			// Prints the table under the panel title with the translated MONITOR heading, in the
			// default locale.
			PrintHelper.printSimpleTableDocument(
					Locale.getDefault(),
					getTitle(),
					t.getTranslation( "MONITOR"), 
					table);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// An IOException is reported as a translated launch-failure message after the stack
			// trace is printed.
			IHVOptionPane.showMessageDialog(this, 
										  t.getTranslation( "LAUNCH_ACROBAT_FAILED"), 
										  t.getTranslation( "ERROR"), 
										  JOptionPane.ERROR_MESSAGE);
		}
	}//GEN-LAST:event_printButtonActionPerformed
	
	private void exportButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_exportButtonActionPerformed
	{//GEN-HEADEREND:event_exportButtonActionPerformed
		final Translator t = Translator.instance();
		
		// ExportHelper calls back export with the format and file chosen from the default list
		// formats; the table is written with the same title and heading as printing.
		ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
			public void export(ExportFormat exportFormat, File file)
			{
				ExportHelper.exportSimpleTableDocument(
					Locale.getDefault(),
					file,
					exportFormat,
					null,
					getTitle(),
					t.getTranslation( "MONITOR"),
					table);
			}
		});
	}//GEN-LAST:event_exportButtonActionPerformed

	private void tableMousePressed(MouseEvent evt)//GEN-FIRST:event_tableMousePressed
	{
		mouseEvent(evt);
	}//GEN-LAST:event_tableMousePressed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		// A result of 0 is JOptionPane.OK_OPTION, so only confirming runs the loop.
		if(IHVOptionPane.showConfirmDialog( 
				this, 
				Translator.instance().getTranslation("${DISABLE_POLLING_ARE_YOU_SURE}"), 
				Translator.instance().getTranslation("WARNING"), 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE) == 0)
		{
			RemoteProject rp = ProjectCache.instance().getRemoteProject();
			for (PollingInfo pi : pollingInfoList) {
				// Only entries that are polling are changed. For each one, the local copy and the
				// remote project both get polling off, interval 0 and history buffer size 0, so
				// the table matches the server. Entries already off keep their interval and buffer
				// size.
				if (pi.polling) {
					pi.polling = false;
					pi.pollingInterval = 0;
					pi.recordHistoryRingbufferSize = 0;
					rp.setPolling(pi.guiId, false);
					rp.setPollingInterval(pi.guiId, 0);
					rp.setRecordHistoryRingbufferSize(pi.guiId, 0);
				}
			}
			// Handing the same list back makes the model show the cleared values.
			tableModel.setList( pollingInfoList);
			// Default polling is also turned off for new devices, connections and user-defined
			// properties, and fireUpdateComplete then signals that the preference changes are
			// complete.
			UserPrefs.instance().setProperty( UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE, false);
			UserPrefs.instance().setProperty( UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION, false);
			UserPrefs.instance().setProperty( UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY, false);
			
			UserPrefs.instance().fireUpdateComplete();
		}
	 }//GEN-LAST:event_jButton1ActionPerformed
		   
	/**
	 * Unwraps a NestedTableModel to reach the TableModelMonitorProperty inside; otherwise the
	 * model is cast directly.
	 */
	private TableModelMonitorProperty getTableModel()
	{
		TableModel model = table.getModel();
		if (model instanceof NestedTableModel)
			return (TableModelMonitorProperty)((NestedTableModel)model).getRealModel();
		else
			return (TableModelMonitorProperty)model;
	}

	private void mouseEvent(MouseEvent evt)
	{
		EditModeInfo editModeCBData = ( EditModeInfo )( editModeSender.getCurrentCBData() );
		// Double-click editing is allowed only in edit mode.
		if( !editModeCBData.editMode ) return;
		
		if (evt.getClickCount() != 2)
			return;
		// modelRowAtPoint gives the model index, so the right entry is found even after the view
		// is sorted; a negative value means the click hit no row.
		int row = table.modelRowAtPoint( evt.getPoint() );
		if (row < 0)
			return;
		try
		{
			PollingInfo good = (PollingInfo)pollingInfoList.get(row);
			Window owner = (Window) getTopLevelAncestor();
            Frame ownerFrame = null;
            try {
            	// The dialog is owned by the owner of this panel's window when that owner is a
            	// Frame; otherwise ownerFrame remains null.
            	ownerFrame = (Frame) owner.getOwner();
            } catch(ClassCastException cce) {
                // ignore exception, ownerframe may stay null
            }
			// The row's own PollingInfo is passed in, so the opened dialog works on the same
			// object the table row shows.
			DialogProperty.openDialog(ownerFrame, good.guiId, good, getDialogContext());
		
			// After update from editor, the changed row should be displayed
			tableModel.fireTableDataChanged();
		}
		catch (Exception e)
		{
			// Any failure while opening the editor is reported as a translated error instead of
			// propagating.
			e.printStackTrace();
			Translator t = Translator.instance();
			IHVOptionPane.showMessageDialog(this, 
										  t.getTranslation("CREATE_EDITOR_FAILED"), 
										  t.getTranslation("ERROR"), 
										  JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	
	public String getHelpTag()
	{
		// The monitoring view gets its own help tag; otherwise the base class tag applies.
		if (monitoredPropertiesOnly){
			return "DialogMonitoring";
		}
		else
			return super.getHelpTag();
		
	}
	
	public boolean messageOK(boolean evt)
	{
		// Always returns true, whatever the argument.
		return true;
	}
	 
	   // Variables declaration - do not modify//GEN-BEGIN:variables
	   private JPanel buttonPanel;
	   private JButton exportButton;
	   private JLabel fillerLeft;
	   private JButton printButton;
	   private JButton jButton1;
	   /**
	    * jButton1 is the disable-polling button, enabled only in edit mode through
	    * sensitiveButtons.
	    */
	   private JSortableTable table;
	   private JScrollPane tableScroller;
	   private BeanSeparator title;
	   // End of variables declaration//GEN-END:variables
	   
	   private final TableModelMonitorProperty tableModel;
	   
	   // members
	   
	   private List<PollingInfo> pollingInfoList;
	   /**
	    * Last container id passed to displayValues.
	    */
	   private int guiContainer;
	   
	   /**
	    * True when the list is filtered for monitoring; it also selects the help tag.
	    */
	   private boolean monitoredPropertiesOnly = false;
	   
	   /**
	    * Source of edit-mode state; the panel registers with it in the constructor and leaves in
	    * release.
	    */
	   private final EditModeInfoSender editModeSender;
}
