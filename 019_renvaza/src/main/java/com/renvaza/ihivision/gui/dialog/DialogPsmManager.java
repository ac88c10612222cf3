/*
 * Lets the user review, import and remove PSMs in a sortable table that sits inside an OK/Cancel
 * dialog. The constructor fills a static table model from the kernel's installed list. Import
 * reads the chosen files into byte arrays, passes them to kernelControl.loadPsmList, and merges
 * the returned PsmInfo entries into that model through addPsm. OK pushes the model's list back
 * with updatePsmList. Cancel asks the kernel to drop rows still marked ACTION_ADD or
 * ACTION_UPDATE. After setVisible returns, openDialog reads the model's change flags and
 * okButtonPressed, and may offer to exit the kernel.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NullableBooleanRenderer;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.model.corba.kernel.PsmResource;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel placed inside an IhvOkCancelDialog by openDialog, which calls messageOK or messageCancel
 * when the dialog closes.
 */
public class DialogPsmManager extends IHVPanel {

	private static final int MIN_WIDTH = 1000;
	private static final int MIN_HEIGHT = 500;
	private final KernelControl kernelControl;
	/**
	 * Static so that openDialog can reach it after the panel is gone; each new panel replaces it,
	 * so it only reflects the most recent dialog.
	 */
	private static TableModelPsmManager psmTableModel;
	/**
	 * Readable files from the most recent import, rebuilt by fetchPsmFiles on every import click.
	 */
	private List<PsmResource> toBeAddedPsmFiles;
	/**
	 * Kernel's answer to the most recent loadPsmList call, cleared just before each new call.
	 */
	private PsmInfo[] psmInfoList;
	/**
	 * Static so that openDialog can read it after the dialog has closed. openDialog clears it
	 * before each dialog, and only messageOK sets it.
	 */
	private static boolean okButtonPressed = false;
	/**
	 * Names of selected files that could not be read; fetchPsmFiles replaces the list on every
	 * call, so only the latest import's failures are shown.
	 */
	private List<String> invalidPsmFileNames = new ArrayList<String>();
	private JButton btnAddPsm;
	private JButton btnReadTermsOfUse;
	private JButton btnRemovePsm;
	private JPanel buttonPanel;
	private Box.Filler filler1;
	private JLabel jLabel1;
	private JSortableTable psmTable;
	private JScrollPane tableScroller;

	public DialogPsmManager(final IhvDialogContext context) {
		super(context);
		kernelControl = context.getKernelControl();
		initComponents();

		tableScroller.getViewport().setBackground(psmTable.getBackground());

		// Both buttons start disabled because nothing is selected yet; the selection listener
		// enables them later.
		btnRemovePsm.setEnabled(false);
		btnReadTermsOfUse.setEnabled(false);

		tableScroller.getViewport().setBackground(psmTable.getBackground());
		
		final PsmInfo[] installedPsmList = getInstalledPsmList();
		psmTableModel = new TableModelPsmManager(installedPsmList);

		// The listener goes on the table's selection model, which is kept when the model is
		// swapped on the next line, so it keeps firing.
		psmTable.getSelectionModel().addListSelectionListener(new PsmTableSelectionListener());
		
		psmTable.setModel(psmTableModel);
		psmTable.sortColumn(0, true);

		// Widths are looked up by view column index, so DEFAULT_COLUMN_WIDTHS needs at least as
		// many entries as the model has columns.
		for (int i = 0; i < psmTable.getColumnCount(); i++) {
			final TableColumn column = psmTable.getColumnModel().getColumn(i);
			column.setPreferredWidth(TableModelPsmManager.DEFAULT_COLUMN_WIDTHS[i]);
			// Column 3 gets a renderer that repeats the cell text as a tooltip, so truncated
			// values can still be read.
			if (i == 3) {
				column.setCellRenderer(new TooltipCellRenderer());
			}
		}

		psmTable.setDefaultRenderer(Boolean.class, new NullableBooleanRenderer());
	}
	
	/**
	 * Recomputes both button states on every selection change, working from model rows so that
	 * sorting does not matter.
	 */
	public class PsmTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			final int[] selectedRows = psmTable.getSelectedRows();
			boolean isCurrentPsmRemovable = false;
			boolean hasSoftwareConditions = false;
			// Terms of use are only shown for a single selection, since the read handler opens
			// just one row.
			if (selectedRows.length == 1) {
				final int modelRow = psmTable.convertRowIndexToModel0(selectedRows[0]);
				final PsmInfo psmInfo = psmTableModel.getPsmList().get(modelRow);
				if (!psmInfo.psmTermsOfUse.equals("")) {
					hasSoftwareConditions = true;
				}
			}
			btnReadTermsOfUse.setEnabled(hasSoftwareConditions);
			// Remove stays enabled only if every selected row is removable: with rows A removable
			// and B not, the flag goes true then false and the loop breaks. No selection leaves it
			// false.
			for (int i = 0; i < selectedRows.length; i++) {
				final int selectedViewRow = selectedRows[i];
				final int selectedRow = psmTable.convertRowIndexToModel0(selectedViewRow);
				if (selectedRow >= 0) {									
					isCurrentPsmRemovable = psmTableModel.isRemovablePsm(selectedRow);
					if (!isCurrentPsmRemovable) {
						break;
					}
				}
			}
			btnRemovePsm.setEnabled(isCurrentPsmRemovable);
		}
	}

	/**
	 * Runs the whole dialog and, once setVisible returns, decides whether the kernel must be
	 * restarted to apply the changes.
	 */
	public static boolean openDialog(final Window parent, final IhvDialogContext context) {
		final Translator tl = Translator.instance();
		// Cleared first because the flag is static and may still hold the value from an earlier
		// dialog.
		okButtonPressed = false;
		final DialogPsmManager innerDialog = new DialogPsmManager(context);
		final OkCancelDialog dialog = new IhvOkCancelDialog(
				parent,
				innerDialog,
				new IhvDialogContext(context, true),
				true);

		// The title is a translation key like the component texts, and localizeComponent on the
		// next line is applied to the dialog.
		dialog.setTitle("MENU_PSM_MANAGER");
		Translator.instance().localizeComponent(dialog);
		dialog.pack();
		dialog.ensureMinSize(MIN_WIDTH, MIN_HEIGHT);

		dialog.centerToOwner();
		dialog.setVisible(true);

		// A restart is offered when the model itself changed, or when the GUI-side model changed
		// and OK was pressed; a cancelled GUI-only change asks nothing.
		if ((psmTableModel instanceof AbstractTableModel) && 
				(psmTableModel.isPsmModelChanged() || (psmTableModel.isPsmGuiModelChanged() && okButtonPressed))) {
			final int res = IHVOptionPane.showConfirmDialog(
					parent,
					tl.getTranslation("QUIT_REQUEST_KERNEL"),
					tl.getTranslation("ATTENTION"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (res == JOptionPane.YES_OPTION) {
				try {
					// Tells the kernel process found through resolveCosName to exit with code 0;
					// any failure is only printed.
					KernelControlImpl.resolveCosName().exit(0);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// Every path returns false, whatever the user chose.
		return false;
	}

	/**
	 * Layout: the label sits in row 0, the table fills row 1 and takes all extra space, and the
	 * button column sits to its right, anchored at the top.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		tableScroller = new JScrollPane();
		psmTable = new JSortableTable();
		buttonPanel = new JPanel();
		btnAddPsm = new JButton();
		btnRemovePsm = new JButton();
		filler1 = new Box.Filler(new Dimension(0, 23), new Dimension(0, 23), new Dimension(32767, 23));
		btnReadTermsOfUse = new JButton();

		setLayout(new GridBagLayout());

		jLabel1.setText("AVAILABLE_PSMS:");
		jLabel1.setToolTipText("");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		add(jLabel1, gridBagConstraints);

		// Placeholder four-column model, replaced by the real PSM model in the constructor.
		psmTable.setModel(new DefaultTableModel(
				new Object [][] {
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
				},
				new String [] {
						"Title 1", "Title 2", "Title 3", "Title 4"
				}
				));
		psmTable.setAutoResizeMode(JSortableTable.AUTO_RESIZE_OFF);
		tableScroller.setViewportView(psmTable);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(tableScroller, gridBagConstraints);

		// Four equal slots with 5 px gaps: import, remove, an empty filler slot, then read terms.
		buttonPanel.setLayout(new GridLayout(4, 1, 0, 5));

		btnAddPsm.setText("IMPORT_PSM...");
		// The handlers compare against these action commands and do nothing when they do not
		// match.
		btnAddPsm.setActionCommand("PSM_IMPORT");
		btnAddPsm.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddPsmActionPerformed(evt);
			}
		});
		buttonPanel.add(btnAddPsm);
		btnAddPsm.getAccessibleContext().setAccessibleName("btnImportPsm");

		btnRemovePsm.setText("REMOVE_PSM");
		btnRemovePsm.setActionCommand("PSM_REMOVE");
		btnRemovePsm.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRemovePsmActionPerformed(evt);
			}
		});
		buttonPanel.add(btnRemovePsm);
		btnRemovePsm.getAccessibleContext().setAccessibleName("btnRemovePsm");
		buttonPanel.add(filler1);

		btnReadTermsOfUse.setText("READ_TERMS");
		btnReadTermsOfUse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnReadTermsOfUseActionPerformed(evt);
			}
		});

		buttonPanel.add(btnReadTermsOfUse);
		btnReadTermsOfUse.getAccessibleContext().setAccessibleName("btnReadTermsOfUse");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		add(buttonPanel, gridBagConstraints);
	}

	/**
	 * Only marks rows: each removable selected row gets ACTION_REMOVE, both in its PsmInfo and in
	 * model column 6. The kernel hears of it only when messageOK sends the list.
	 */
	private void btnRemovePsmActionPerformed(final java.awt.event.ActionEvent evt) {
		final String actionCommand = evt.getActionCommand();
		final int selectedRows [] = psmTable.getSelectedRows();
		if (actionCommand != null && selectedRows.length > 0) {
			for (final int viewRow : selectedRows) {
				final int row = psmTable.convertRowIndexToModel0(viewRow);
				if (actionCommand.equalsIgnoreCase("PSM_REMOVE") && psmTableModel.isRemovablePsm(row)) {
					psmTableModel.setPsmAction(row, PsmAction.ACTION_REMOVE);
					psmTableModel.setValueAt(PsmAction.ACTION_REMOVE, row, 6);
					// Repaints each changed row as it goes, since marking does not raise a table
					// event on its own.
					psmTableModel.fireTableRowsUpdated(row, row);
				}
			}
		}
	}

	/**
	 * Import flow: choose files, report unreadable ones, load the rest in the kernel, merge the
	 * result, refresh the table, and show any merge error.
	 */
	private void btnAddPsmActionPerformed(final java.awt.event.ActionEvent evt) {
		final String actionCommand = evt.getActionCommand();
		if (actionCommand != null && actionCommand.equalsIgnoreCase("PSM_IMPORT")) {
			toBeAddedPsmFiles = fetchPsmFiles();
			if (!invalidPsmFileNames.isEmpty()) {
				JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("INVALID_PSM_FILE:")
						+ invalidPsmFileNames);
			}
			if (!toBeAddedPsmFiles.isEmpty()) {
				psmInfoList = null;	
				final PsmResource[] addedPsms = toBeAddedPsmFiles.toArray(new PsmResource[toBeAddedPsmFiles.size()]);
				psmInfoList = kernelControl.loadPsmList(addedPsms);
				final String message = addPsm(Arrays.asList(psmInfoList));
				// Full refresh, because addPsm may both append rows and edit existing ones.
				psmTableModel.fireTableDataChanged();
				if (message != null && !message.isEmpty()) {
					IHVOptionPane.showMessageDialog(
													this,
													Translator.instance().getTranslation(message),
													Translator.instance().getTranslation("ERROR"),
													JOptionPane.ERROR_MESSAGE);
				}
			}

		}
	}

	/**
	 * The button is only enabled for a single selection, so getSelectedRow picks that one row.
	 */
	private void btnReadTermsOfUseActionPerformed(final java.awt.event.ActionEvent evt) {
		final int viewRow = psmTable.getSelectedRow();
		final int modelRow = psmTable.convertRowIndexToModel0(viewRow);
		final PsmInfo psmInfo = psmTableModel.getPsmList().get(modelRow);

		// Wrapping the text in an HTML body 310 px wide makes the JLabel break lines instead of
		// growing sideways; the 430 x 150 scroll pane below keeps long terms scrollable.
		final JLabel contentLabel = new JLabel("<html><body style='width: 310px;'>" + psmInfo.psmTermsOfUse + "</body></html>");
		contentLabel.setVerticalAlignment(SwingConstants.TOP);

		final JScrollPane scroll = new JScrollPane(contentLabel);
		scroll.setSize(new Dimension(430, 150));
		scroll.setPreferredSize(new Dimension(430, 150));

		IHVOptionPane.showMessageDialog(this, scroll,
				Translator.instance().getTranslation(psmInfo.psmName) + ": " +
				Translator.instance().getTranslation("TERMS_OF_USE"), JOptionPane.INFORMATION_MESSAGE);
	}

	private PsmInfo[] getInstalledPsmList() {
		return kernelControl.getPsmInfoList();
	}

	/**
	 * When showError is true it returns at once without sending anything. Otherwise the model's
	 * list goes to the kernel if it is non-empty, and okButtonPressed is set. It returns true in
	 * every case.
	 */
	@Override
	public boolean messageOK(final boolean showError) {
		if(showError)
			return true;

		final PsmInfo[] psmList = psmTableModel.getPsmListAsArray();
		if (psmList.length > 0) {
			kernelControl.updatePsmList(psmList);
		}
		okButtonPressed = true;
		return true;
	}

	/**
	 * Undoes pending imports by asking the kernel to remove every row still marked ACTION_ADD or
	 * ACTION_UPDATE, added rows first. Rows marked for removal need no undo, since nothing was
	 * sent for them.
	 */
	public boolean messageCancel() {
		final List<PsmInfo> importedPsmList = new ArrayList<PsmInfo>();
		final List<PsmInfo> toBeAddedImportedPsms = psmTableModel.findPsmList(PsmAction.ACTION_ADD);
		final List<PsmInfo> toBeUpdatedImportedPsms = psmTableModel.findPsmList(PsmAction.ACTION_UPDATE);
		importedPsmList.addAll(toBeAddedImportedPsms);
		importedPsmList.addAll(toBeUpdatedImportedPsms);
		final PsmInfo[] importedPsmArray = importedPsmList.toArray(new PsmInfo[importedPsmList.size()]);
		if (importedPsmArray != null && importedPsmArray.length > 0) {
			kernelControl.removePsm(importedPsmArray);
		}
		return true;
	}

	/**
	 * Starts in the OEM property PSM_OPT_FOLDER as resolved by FileSystemHelper.findFile, or in
	 * the user's home directory when that yields null. Only files with the OEM PSM suffix can be
	 * picked, several at once.
	 */
	private JFileChooser getPsmFileChooser() {
		File psmDirectory = FileSystemHelper.findFile(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("PSM_OPT_FOLDER"));
		if (psmDirectory == null) {
			psmDirectory = new File(System.getProperty("user.home"));
		}
		final JFileChooser fc = new JFileChooser(psmDirectory);
		fc.setMultiSelectionEnabled(true);
		final String[] extensions = { IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString() };
		final CustomFileFilter ff = new CustomFileFilter(extensions, "", "");
		fc.setFileFilter(ff);
		fc.setAcceptAllFileFilterUsed(false);
		fc.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		fc.setDialogTitle("Add PSM File");
		return fc;
	}

	/**
	 * Returns an empty list when the chooser is cancelled. Otherwise each selected file is either
	 * read into a resource or has its name recorded as invalid.
	 */
	private List<PsmResource> fetchPsmFiles() throws HeadlessException {

		final JFileChooser fc = getPsmFileChooser();
		final List<PsmResource> psmResourceList = new ArrayList<PsmResource>();

		final int res = fc.showDialog(getParent(), "Select PSM");
		// Reset even on cancel, so failures from an earlier import are not reported again.
		invalidPsmFileNames = new ArrayList<String>();
		if (res == JFileChooser.APPROVE_OPTION) {
			final File selectedFiles[] = fc.getSelectedFiles();
			for (final File file : selectedFiles) {
				final String name = file.getName();
				final PsmResource psmResource = getPsmResource(name, file);
				if (psmResource != null) {
						psmResourceList.add(psmResource);
				} else {
					invalidPsmFileNames.add(name);
				}
			}
		}
		return psmResourceList;
	}

	/**
	 * Reads the whole file into a byte array sized from its length and names the resource after
	 * the file. Any IOException leaves the result null, and the file is closed in finally either
	 * way.
	 */
	private PsmResource getPsmResource(final String psmName, final File file) {

		PsmResource resource = null;
		RandomAccessFile raFile = null;

		try {
			raFile = new RandomAccessFile(file, "r");
			final byte[] fileData = new byte[(int) raFile.length()];
			raFile.read(fileData);

			resource = new PsmResource();
			resource.name = psmName;
			resource.rawData = fileData;

		} catch (final IOException e) {
			// an unreadable file yields null and is reported as invalid by the caller
		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return resource;
	}

	/**
	 * Merges the kernel's answers into the table list, matching rows by psmModuleId. It returns an
	 * error text that is empty when nothing went wrong.
	 */
	public String addPsm(final List<PsmInfo> psmList) {
		final StringBuilder errorMessage = new StringBuilder();
		final StringBuilder invalidFiles = new StringBuilder();
		final List<PsmInfo> toBeRemovedFiles = new ArrayList<PsmInfo>();

		for (final PsmInfo psmInfo: psmList) {
			// A NO_ACTION answer that carries a file name means that file was rejected; its bare
			// name goes into the import error list.
			if ((psmInfo.psmAction == PsmAction.NO_ACTION) && (!psmInfo.newPsmFileName.isEmpty())) {
				final String newPsmFileName = getPsmFileName(psmInfo.newPsmFileName);
				if (newPsmFileName instanceof String && !newPsmFileName.isEmpty()) {
					invalidFiles.append("- ");
					invalidFiles.append(newPsmFileName);
					invalidFiles.append("\n");
				}
			} else {
				// A NO_ACTION answer without a file name carries its own explanation in reason.
				if (psmInfo.psmAction == PsmAction.NO_ACTION) {
					errorMessage.append(psmInfo.reason);
				} else {
					final PsmInfo psmInfoRow = getPsmInfoRow(psmInfo);
					if (psmInfoRow != null) {

						// The row is already applied (ADDED, UPDATED or REMOVED), so it is left as
						// it is; a differing new file is queued for removal again.
						if (psmInfoRow.psmAction == PsmAction.ACTION_ADDED ||
								psmInfoRow.psmAction == PsmAction.ACTION_UPDATED ||
								psmInfoRow.psmAction == PsmAction.ACTION_REMOVED) {
							if (!psmInfoRow.newPsmFileName.equals(psmInfo.newPsmFileName)) {
								toBeRemovedFiles.add(psmInfo);
							}
						} else if (psmInfoRow.psmAction == PsmAction.ACTION_ADD || psmInfoRow.psmAction == PsmAction.ACTION_UPDATE) {

							String toBeRemovedFileName = null;
							if (!psmInfoRow.newPsmFileName.equals(psmInfo.newPsmFileName)) {
								toBeRemovedFileName = psmInfoRow.newPsmFileName;
							}

							psmInfoRow.newPsmFileName = psmInfo.newPsmFileName;
							psmInfoRow.psmAction = psmInfo.psmAction;
							psmInfoRow.psmVersion = psmInfo.psmVersion;
							psmInfoRow.psmVendor = psmInfo.psmVendor;
							psmInfoRow.psmCopyright = psmInfo.psmCopyright;
							psmInfoRow.psmTermsOfUse = psmInfo.psmTermsOfUse;

							if ((toBeRemovedFileName instanceof String && !toBeRemovedFileName.isEmpty())) {
								// The incoming object is not added to the list, so it is reused to
								// carry the superseded file name to removePsm.
								psmInfo.newPsmFileName = toBeRemovedFileName;
								toBeRemovedFiles.add(psmInfo);
							}

						} else {
							psmInfoRow.newPsmFileName = psmInfo.newPsmFileName;
							psmInfoRow.psmAction = psmInfo.psmAction;
						}

					} else {
						// No row has this module id yet, so the answer becomes a new row.
						psmTableModel.getPsmList().add(psmInfo);
					}
				}
			}
		}

		// All superseded files go to the kernel in one removePsm call.
		if (toBeRemovedFiles instanceof List && !toBeRemovedFiles.isEmpty()) {
			final PsmInfo[] toBeRemovedArray = toBeRemovedFiles.toArray(new PsmInfo[toBeRemovedFiles.size()]);
			kernelControl.removePsm(toBeRemovedArray);
		}
		
		// Rejected file names come after any reason texts, under the translated PSM_IMPORT_ERROR
		// heading.
		if (invalidFiles.length() > 0) {
			errorMessage.append(Translator.instance().getTranslation("PSM_IMPORT_ERROR"));
			errorMessage.append("\n");
			errorMessage.append(invalidFiles.toString());
		}		

		return errorMessage.toString();
	}

	/**
	 * Returns the last path component, for example x.psm for dir/x.psm, or null for a null or
	 * empty input.
	 */
	private String getPsmFileName(final String psmFileName) {
		String fileName = null;

		if (psmFileName instanceof String && psmFileName.length() > 0) {
			final File psmFile = new File(psmFileName);
			fileName = psmFile.getName();
		}
		return fileName;
	}

	/**
	 * Linear scan by psmModuleId that returns null when nothing matches; if several rows share an
	 * id, the last one wins.
	 */
	private PsmInfo getPsmInfoRow(final PsmInfo psmInfo) {
		PsmInfo psmInfoRow = null;
		for (final PsmInfo currentPsmInfo: psmTableModel.getPsmList()) {
			if (psmInfo.psmModuleId.equals(currentPsmInfo.psmModuleId)) {
				psmInfoRow = currentPsmInfo;
			}
		}
		return psmInfoRow;
	}

	class TooltipCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(final JTable table,
				final Object value, final boolean isSelected, final boolean hasFocus,
				final int row, final int column) {
			final JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// String.valueOf turns a null cell into the tooltip text "null" rather than leaving no
			// tooltip.
			c.setToolTipText(String.valueOf(value));

			return c;
		}
	}
}
