/*
 * Lets the user copy the devices of the given GUI containers to new destination IP addresses and
 * pick which related data is copied with them. The constructor loads the copy entries from the
 * remote project and sorts them by source IP. It shows them in a table editor that has an edit
 * button plus CALC_WITH_OFFSET and RESET buttons, and each button or model change re-runs the
 * button enabling and the server-side address check. copyDeviceList is shared state: it backs the
 * editor and the table model, and checkForErrors refills it in place with the checked entries from
 * the project. On OK, messageOK refuses while any destination is flagged as used. Otherwise it
 * pastes the clipboard into the parent container, pairs source and pasted containers, and starts
 * the deep copy with the checkbox options. A static field keeps at most one dialog open; closing
 * it clears the field.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.GuiClipboard;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;
import com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * Dieser Dialog wird zum Kopieren von Geräten angezeigt. In der oberen Table
 * werden die zu kopierenden Geräte angezeigt.
 * </p>
 * <p>
 * Der obere Bereich wird mit einem DialogTableEditor verwaltet. Der untere
 * Bereich enthält die checkboxen über die gesteuert wird, welche Daten ebenfalls
 * mitkopiert werden sollen.
 * </p>
 */
public class DialogCopyDevices extends IHVPanel implements DialogTableEditorListener<CopyDeviceInfo>,
		ListSelectionListener
{
	/**
	 * One width per table column, five in all, passed to the table editor setup.
	 */
	private static final int[] TABLE_COLUMN_WIDTHS = new int[] { 150, 150, 150, 150, 60 };

	private final AuthorizedSession authorizedSession;
	private final RemoteProject project;
	/**
	 * Source container ids; messageOK pairs them by index with the containers created by the
	 * paste.
	 */
	private final int guiContainers[];
	/**
	 * This single list instance is handed to both the table model and the editor, so
	 * checkForErrors clears and refills it rather than assigning a new list; the final modifier
	 * enforces that.
	 */
	private final List<CopyDeviceInfo> copyDeviceList;
	private final TableModelCopyDevices tableModel;
	private final JButton calcOffsetButton;
	private final JButton resetButton;
	/**
	 * Target container id that the clipboard is pasted into on OK.
	 */
	private final int parent;
	private JCheckBox checkBoxCopyDeviceCredentials;
	private JCheckBox checkBoxCopyEventActionsAlarms;
	private JCheckBox checkBoxCopyEventForwarding;
	private JCheckBox checkBoxCopyTaskdefinitionsAndSchedules;
	private JCheckBox checkBoxScanDevicesAfterCopy;
	private JPanel jPanel1;
	private JLabel labelFill1;
	private JLabel labelFill2;
	private IhvDialogTableEditor tableEditor;
	/**
	 * Static, so one dialog is shared across calls until closeDialog resets it.
	 */
	private static OkCancelDialog outerDialog = null;

	/**
	 * Opens the DialogCopyDevices.
	 * 
	 * @param owner
	 * @param dialogContext
	 * @param guiContainers
	 * @param parent
	 */
	public static void openDialog(Window owner, IhvDialogContext dialogContext,
			int[] guiContainers, int parent)
	{
		// If a dialog already exists, the new owner, containers and parent are ignored and the
		// existing dialog is just shown again.
		if (outerDialog == null)
		{
			// create the panel
			DialogCopyDevices centerPanel = new DialogCopyDevices(dialogContext,
					guiContainers, parent);

			// open OK-Cancel dialog
			outerDialog = new IhvOkCancelDialog(owner, centerPanel, dialogContext, true)
			{
				@Override
				public void dialogClosing(boolean cancelled)
				{
					// Clears the static reference before closing, so the next openDialog builds a
					// fresh panel with current data.
					DialogCopyDevices.closeDialog();
					super.dialogClosing(cancelled);
				}
			};
			outerDialog.removeScrollPane();

			outerDialog.setTitle("COPY_DEVICES");
			Translator.instance().localizeComponent(outerDialog);
			// Fixed size instead of pack, because the table can hold many rows.
			outerDialog.setSize(900, 600);

			outerDialog.centerToOwner();
		}

		// show dialog
		outerDialog.setVisible(true);
	}

	/**
	 * Closes the DialogCopyDevices.
	 */
	public static void closeDialog()
	{
		outerDialog = null;
	}

	/**
	 * Creates new form DialogCopyDevices
	 */
	public DialogCopyDevices(final IhvDialogContext dialogContext, final int guiContainers[],
			int parent)
	{
		super(dialogContext);

		this.guiContainers = guiContainers;
		this.parent = parent;

		this.authorizedSession = dialogContext.getAuthorizedSession();
		this.project = ProjectCache.instance().getRemoteProject();

		copyDeviceList = new ArrayList<CopyDeviceInfo>();
		// Copies the array from the project into a mutable list, since checkForErrors later clears
		// and refills it.
		for (CopyDeviceInfo c : this.project.getCopyDeviceList(guiContainers))
			copyDeviceList.add(c);
		// Sorts entries by source address with InetAddressComparator before the editor is set up,
		// so the initial row order is ascending source IP; calcWithOffset also walks this order.
		Collections.sort(copyDeviceList, (CopyDeviceInfo info1, CopyDeviceInfo info2) ->
		{
			InetAddress inetAddr1 = TableModelCopyDevices.getInetAddress(info1.sourceIpAddress);
			InetAddress inetAddr2 = TableModelCopyDevices.getInetAddress(info2.sourceIpAddress);
			return new InetAddressComparator().compare(inetAddr1, inetAddr2);
		});

		initComponents();

		// Column sorting is turned off so the view keeps the list's IP order, which the offset
		// calculation depends on.
		tableEditor.getTable().setSortingEnabled(false);
		tableModel = new TableModelCopyDevices(copyDeviceList);
		tableEditor.<CopyDeviceInfo> setup(copyDeviceList, tableModel, TABLE_COLUMN_WIDTHS,
				CopyDeviceInfo.class, DialogCopyDevicesEntry.class, this, this, dialogContext);
		tableEditor.setNewButtonVisible(false);
		tableEditor.setEditButtonVisible(true);
		tableEditor.setDuplicateButtonVisible(false);
		tableEditor.setRemoveButtonVisible(false);
		// Column 3 gets the renderer that marks destination addresses already in use.
		tableEditor.getTable().getColumnModel().getColumn(3).setCellRenderer(new IpAddrCellRenderer());

		calcOffsetButton = tableEditor.addButton("CALC_WITH_OFFSET", true, this);
		// After recalculating, the calc button's enabled state is refreshed from the new
		// calculated addresses.
		calcOffsetButton.addActionListener((ActionEvent e) ->
		{
			calcWithOffset();
			sensitiveCalcOffsetButton();
		});

		resetButton = tableEditor.addButton("RESET", true, this);
		// Reset clears the selected rows' addresses, then refreshes the button state and re-checks
		// addresses on the server.
		resetButton.addActionListener((ActionEvent e) ->
		{
			resetDestIpAddresses();
			sensitiveResetButton();
			checkForErrors();
		});

		// Any model change, including the fireTableDataChanged calls in this class, re-evaluates
		// both buttons and calls the project's address check again.
		tableModel.addTableModelListener((TableModelEvent e) ->
		{
			sensitiveCalcOffsetButton();
			sensitiveResetButton();
			checkForErrors();
		});
		// Sets the initial button and checkbox state and fetches the initial in-use flags before
		// the dialog is shown.
		sensitiveCalcOffsetButton();
		sensitiveResetButton();
		sensitiveCopyDeviceCredentials();
		checkForErrors();
	}

	private void initComponents()
	{

		tableEditor = new IhvDialogTableEditor();
		jPanel1 = new JPanel();
		checkBoxCopyDeviceCredentials = new JCheckBox();
		checkBoxCopyEventForwarding = new JCheckBox();
		checkBoxCopyEventActionsAlarms = new JCheckBox();
		checkBoxCopyTaskdefinitionsAndSchedules = new JCheckBox();
		checkBoxScanDevicesAfterCopy = new JCheckBox();
		labelFill1 = new JLabel();
		labelFill2 = new JLabel();

		setLayout(new BorderLayout());

		add(tableEditor, BorderLayout.CENTER);

		jPanel1.setLayout(new GridBagLayout());

		// The four copy options start selected; the scan option starts cleared and depends on the
		// credentials option.
		checkBoxCopyDeviceCredentials.setSelected(true);
		checkBoxCopyDeviceCredentials.setText("COPY_DEVICE_CREDENTIALS");
		checkBoxCopyDeviceCredentials.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				checkBoxCopyDeviceCredentialsActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
		jPanel1.add(checkBoxCopyDeviceCredentials, gridBagConstraints1);

		checkBoxCopyEventForwarding.setSelected(true);
		checkBoxCopyEventForwarding.setText("COPY_EVENT_FORWARDING");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
		jPanel1.add(checkBoxCopyEventForwarding, gridBagConstraints2);

		checkBoxCopyEventActionsAlarms.setSelected(true);
		checkBoxCopyEventActionsAlarms.setText("COPY_EVENT_ACTIONS_ALARMS");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.anchor = GridBagConstraints.LINE_START;
		jPanel1.add(checkBoxCopyEventActionsAlarms, gridBagConstraints3);

		checkBoxCopyTaskdefinitionsAndSchedules.setSelected(true);
		checkBoxCopyTaskdefinitionsAndSchedules.setText("COPY_TASKDEFINITIONS_AND_SCHEDULES");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
		jPanel1.add(checkBoxCopyTaskdefinitionsAndSchedules, gridBagConstraints4);

		checkBoxScanDevicesAfterCopy.setText("SCAN_DEVICES_AFTER_COPY");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 4;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.anchor = GridBagConstraints.LINE_START;
		jPanel1.add(checkBoxScanDevicesAfterCopy, gridBagConstraints5);

		// The blank labels add a left indent in column 0 and, through the weights in column 2,
		// absorb extra space so the checkboxes stay packed at the left.
		labelFill1.setText("    ");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		jPanel1.add(labelFill1, gridBagConstraints6);

		labelFill2.setText("     ");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		jPanel1.add(labelFill2, gridBagConstraints7);

		add(jPanel1, BorderLayout.PAGE_END);

	}

	private void checkBoxCopyDeviceCredentialsActionPerformed(ActionEvent evt)
	{
		sensitiveCopyDeviceCredentials();
	}

	@Override
	public void dataModified()
	{
		// Firing a data change also triggers the model listener registered in the constructor,
		// which refreshes the buttons and the address check.
		tableModel.fireTableDataChanged();
	}

	@Override
	public void editorOpened(DialogTableEntryEditor<CopyDeviceInfo> foo)
	{}

	@Override
	public void tableRowAdded(CopyDeviceInfo deviceInfo)
	{}

	@Override
	public void tableRowModified(CopyDeviceInfo deviceInfo)
	{}

	@Override
	public void tableRowRemoved(CopyDeviceInfo deviceInfo)
	{}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// The reset button depends on the current selection, so it is re-evaluated whenever the
		// selection changes.
		sensitiveResetButton();
		checkForErrors();
	}

	/**
	 * Checks the destination IP-addresses and, if none is already in use or
	 * assigned multiple times, pastes the containers and starts the deep copy.
	 * 
	 * @return true if the copy was started, false otherwise
	 */
	@Override
	public boolean messageOK(boolean showDialog)
	{
		// Set to true when any entry is flagged as already used; a true value blocks the copy.
		boolean allOk = false;

		// Refreshes the in-use flags from the project first, so the decision below uses the
		// server's current view and not flags from an earlier check.
		checkForErrors();
		for (CopyDeviceInfo info : copyDeviceList)
			if (info.destIpAddrAlreadyUsed)
				allOk = true;

		if (allOk)
		{
			// With showDialog false, the method refuses silently and only returns false.
			if (showDialog)
			{
				Translator trans = Translator.instance();
				String msg = trans.getTranslation("${IP_ADDR_ALREADY_IN_USE_OR_ASSIGNED_MULTIPLE_TIMES}!");
				IHVOptionPane.showMessageDialog(this, msg, trans.getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		GuiClipboard.CopyMoveInfo copyMoveInfo = null;
		try
		{
			// Pastes the clipboard into the parent container; on failure the translated reason is
			// shown and no deep copy starts.
			copyMoveInfo = GuiClipboard.instance().paste(parent, true);
		}
		catch (OperationFailedException e)
		{
			final String error = Translator.instance().getTranslation(e.reason);
			IHVOptionPane.showMessageDialog(getParent(), error,
					Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		CopyDeviceInfo[] copyDeviceInfo = copyDeviceList.toArray(new CopyDeviceInfo[copyDeviceList
				.size()]);

		DeepCopyParams params = new DeepCopyParams(checkBoxCopyDeviceCredentials.isSelected(),
				checkBoxCopyEventForwarding.isSelected(), checkBoxCopyEventActionsAlarms
						.isSelected(), checkBoxCopyTaskdefinitionsAndSchedules.isSelected(),
				checkBoxScanDevicesAfterCopy.isSelected());

		List<CopyGuiContainerInfo> list = new ArrayList<CopyGuiContainerInfo>();
		// Pairs containers by position only when the paste returned as many containers as were
		// selected; for example, sources {7, 9} and pasted {21, 22} give 7→21 and 9→22. With a
		// count mismatch or no paste info, an empty array is passed.
		if (copyMoveInfo != null && guiContainers.length == copyMoveInfo.getGuiContainers().length)
		{
			for (int i = 0; i < guiContainers.length; i++)
				list.add(new CopyGuiContainerInfo(guiContainers[i], copyMoveInfo.getGuiContainers()[i],
						0L));
		}
		CopyGuiContainerInfo[] copyGuiContainerInfos = list
				.toArray(new CopyGuiContainerInfo[list.size()]);

		// The device entries carry the destination addresses edited in the table; the checkbox
		// states travel in params.
		project.deepCopyGuiContainer(copyGuiContainerInfos, copyDeviceInfo, params);
		return true;
	}

	/**
	 * Gets the help-id for this dialog.
	 * 
	 * @return a valid help-id
	 */
	@Override
	public String getHelpTag()
	{
		return "DialogCopyFromTemplate";
	}

	private void sensitiveCalcOffsetButton()
	{
		boolean isAvailable = false;

		// The button is enabled once any row has a user-entered destination, which is needed to
		// derive an offset, or already has a calculated one.
		if (userEnteredIpAddress())
			isAvailable = true;

		for (CopyDeviceInfo info : copyDeviceList)
		{
			if (!TableModelCopyDevices.isEmptyOrNullIpAddress(info.destinationIpAddressCalculated))
				isAvailable = true;
		}

		calcOffsetButton.setEnabled(isAvailable);
	}

	private void sensitiveResetButton()
	{
		// Only selected rows count: reset is enabled if one of them has a destination or a
		// calculated address to clear.
		List<CopyDeviceInfo> selectedBeans = tableEditor.getSelection();

		boolean isAvailable = false;
		for (CopyDeviceInfo info : selectedBeans)
		{
			if (!TableModelCopyDevices.isEmptyOrNullIpAddress(info.destinationIpAddress))
				isAvailable = true;
			if (!TableModelCopyDevices.isEmptyOrNullIpAddress(info.destinationIpAddressCalculated))
				isAvailable = true;
		}

		resetButton.setEnabled(isAvailable);
	}

	private void checkForErrors()
	{
		CopyDeviceInfo[] copyDeviceInfoList = copyDeviceList
				.toArray(new CopyDeviceInfo[copyDeviceList.size()]);
		// The project returns the checked entries with their in-use flags; the list is rebuilt
		// from that result in the returned order.
		CopyDeviceInfo[] infosAfterCheck = project
				.checkForUsedOrMultipleIpAddresses(copyDeviceInfoList);
		copyDeviceList.clear();
		for (CopyDeviceInfo ci : infosAfterCheck)
			copyDeviceList.add(ci);
	}

	private boolean userEnteredIpAddress()
	{
		for (CopyDeviceInfo info : copyDeviceList)
			// User has entered destination IP-Address to at least one device:
			if (!info.destinationIpAddress.isEmpty() && !info.destinationIpAddress.equals("0.0.0.0"))
				return true;

		return false;
	}

	private void calcWithOffset()
	{
		long offset;
		// Walks rows in list order; each row with a destination sets a new offset, and each later
		// row without one gets its source plus the latest offset. For rows A (dest), B (none), C
		// (dest), D (none), B uses A's offset and D uses C's, and rows before A stay empty.
		boolean offsetWasAlreadySet = false;
		offset = 0;
		for (CopyDeviceInfo info : copyDeviceList)
		{
			// Clears every calculated address first, so rows that no longer qualify do not keep
			// stale values.
			info.destinationIpAddressCalculated = "";
			InetAddress srcAddress = TableModelCopyDevices.getInetAddress(info.sourceIpAddress);
			InetAddress destAddress = TableModelCopyDevices.getInetAddress(info.destinationIpAddress);
			// offset only can be calculated if there exists a source-address
			if (!info.sourceIpAddress.isEmpty())
			{
				if (!TableModelCopyDevices.isEmptyOrNullIpAddress(info.destinationIpAddress))
				{
					offset = TableModelCopyDevices.getOffset(srcAddress, destAddress);
					offsetWasAlreadySet = true;
				}
				else if (offsetWasAlreadySet)
				{
					InetAddress destAddressCalculated = TableModelCopyDevices.addOffsetToIpAddress(
							srcAddress, offset);
					info.destinationIpAddressCalculated = destAddressCalculated.getHostAddress();
				}
			}
		}

		// Refresh
		tableModel.fireTableDataChanged();
	}

	private void resetDestIpAddresses()
	{
		// Only the selected rows are reset; both the entered and the calculated destination are
		// cleared.
		for (CopyDeviceInfo info : (List<CopyDeviceInfo>) tableEditor.getSelection())
		{
			info.destinationIpAddress = "";
			info.destinationIpAddressCalculated = "";
		}
		// This change event already runs the listener's checks; the reset button handler then runs
		// its own checks again.
		tableModel.fireTableDataChanged();
	}

	private void sensitiveCopyDeviceCredentials()
	{
		// Scanning after the copy is only allowed together with copying credentials; clearing
		// credentials also disables and clears the scan option.
		if (checkBoxCopyDeviceCredentials.isSelected())
			checkBoxScanDevicesAfterCopy.setEnabled(true);
		else
		{
			checkBoxScanDevicesAfterCopy.setEnabled(false);
			checkBoxScanDevicesAfterCopy.setSelected(false);
		}
	}

	/**
	 * Shows a destination cell with a red background when the model flags that row's destination
	 * as already used.
	 */
	class IpAddrCellRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// correct index position after sorting
			row = tableEditor.getTable().convertRowIndexToModel0(row);

			// The renderer instance is reused for every cell, so the background is always set on
			// both branches; otherwise red would carry over to later rows.
			if (tableModel.destIpAddrAlreadyUsed(row))
				setBackground(Color.RED);
			else
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

			return this;
		}
	}
}
