/*
 * Shows a Swing panel, inside an OK/Cancel dialog, that lists the kernel's installed PSMs and lets
 * the user import PSM files, mark removable ones for removal and read their terms of use.
 * openDialog builds the panel and shows it. The constructor fills a table model from
 * kernelControl.getPsmInfoList(). Imports go from fetchPsmFiles (raw file bytes as PsmResource) to
 * kernelControl.loadPsmList and then to addPsm, which merges the results into that model. OK sends
 * the whole list through updatePsmList. Cancel asks the kernel to remove rows still marked
 * ACTION_ADD or ACTION_UPDATE. The table model and the OK flag are static, so openDialog reads the
 * state of the most recently built panel after setVisible returns.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NullableBooleanRenderer;
import com.renvaza.common.utils.CustomFileFilter;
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

public class DialogPsmManager extends IHVPanel {

	private static final int MIN_WIDTH = 1000;
	private static final int MIN_HEIGHT = 500;
	private final KernelControl kernelControl;
	/**
	 * Static so that the static openDialog can inspect the model after the dialog is gone; each
	 * new panel replaces it.
	 */
	private static TableModelPsmManager psmTableModel;
	private List<PsmResource> toBeAddedPsmFiles;
	private PsmInfo[] psmInfoList;
	/**
	 * Set by messageOK and read by openDialog to decide whether GUI-only changes justify offering
	 * a kernel restart.
	 */
	private static boolean okButtonPressed = false;
	/**
	 * Names of chosen files that could not be read; fetchPsmFiles replaces this list on every
	 * import.
	 */
	private List<String> invalidPsmFileNames = new ArrayList<>();

	/**
	 * initComponents must run first, because every component field used below is created there.
	 */
	public DialogPsmManager(IhvDialogContext ctx) {
		super(ctx);
		kernelControl = ctx.getKernelControl();

		initComponents();
		tableScroller.getViewport().setBackground(psmTable.getBackground());
		
		// Both buttons start disabled and are enabled only by the selection listener once rows are
		// selected.
		btnRemovePsm.setEnabled(false);
		btnReadTermsOfUse.setEnabled(false);
		
		tableScroller.getViewport().setBackground(psmTable.getBackground());
		PsmInfo[] installedPsmList = getInstalledPsmList();
		psmTableModel = new TableModelPsmManager(installedPsmList);
		psmTable.getSelectionModel().addListSelectionListener(
				new PsmTableSelectionListener());
		psmTable.setModel(psmTableModel);
		// The table starts sorted ascending on column 0, so view rows differ from model rows from
		// the start.
		psmTable.sortColumn(0, true);
		for (int i = 0; i < psmTable.getColumnCount(); i++) {
			TableColumn column = psmTable.getColumnModel().getColumn(i);
			// DEFAULT_COLUMN_WIDTHS is indexed by column, so it needs at least as many entries as
			// the model has columns.
			column.setPreferredWidth(TableModelPsmManager.DEFAULT_COLUMN_WIDTHS[i]);
			// Only column 3 gets the tooltip renderer, so long values in it can be read by
			// hovering.
			if (i == 3) {
			  column.setCellRenderer(new TooltipCellRenderer());
			}
		}
		psmTable.setDefaultRenderer(Boolean.class, new NullableBooleanRenderer());
	}
	
	public class PsmTableSelectionListener implements
			ListSelectionListener {
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int[] selectedRows = psmTable.getSelectedRows();
			boolean removable = false;
			boolean termsAvailable = false;
			// If a single PSM is selected, check whether terms of use
			// are available and activate Button if yes
			if (selectedRows.length == 1) {
				// Selected indices refer to the sorted view, so each one is converted before it
				// indexes the model list.
				int modelRow = psmTable.convertRowIndexToModel0(selectedRows[0]);
				// The terms button needs exactly one selected row whose terms text is non-empty;
				// selecting two rows disables it.
				if(!psmTableModel.getPsmList().get(modelRow).psmTermsOfUse.equals("")) {
					termsAvailable = true;
				}
			}
			btnReadTermsOfUse.setEnabled(termsAvailable);
			
			// remove button enable if all are removables
			for (int row : selectedRows) {
				int modelRow = psmTable.convertRowIndexToModel0(row);
				// Rows that convert to a negative model index are skipped and leave the previous
				// result unchanged.
				if (modelRow >= 0) {
					removable = psmTableModel.isRemovablePsm(modelRow);
					if (!removable) {
						break;
					}
				}
			}
			btnRemovePsm.setEnabled(removable);
		}
	}
	
	/**
	 * Always returns false; its real effect is the optional kernel shutdown after the dialog
	 * closes.
	 */
	public static boolean openDialog(Window parent, IhvDialogContext ctx) {
		Translator tl = Translator.instance();
		DialogPsmManager dpm = new DialogPsmManager(ctx);
	    OkCancelDialog dlg = new IhvOkCancelDialog(parent, dpm,
	            new IhvDialogContext(ctx, true), true);
	    dlg.setTitle("MENU_PSM_MANAGER");
	    Translator.instance().localizeComponent(dlg);
	    dlg.pack();
	    dlg.ensureMinSize(MIN_WIDTH, MIN_HEIGHT);
	    dlg.centerToOwner();
	    dlg.setVisible(true);
	    
	    // Works as a null check on the shared static model.
	    if (psmTableModel instanceof AbstractTableModel) {
			// Offer the kernel restart if the PSM model was changed,
			// or if the GUI model was changed and confirmed with OK.
			if (psmTableModel.isPsmModelChanged() ||(psmTableModel.isPsmGuiModelChanged() && okButtonPressed) ){
				if (IHVOptionPane.showConfirmDialog(parent,
						tl.getTranslation("QUIT_REQUEST_KERNEL"),
						tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					// Tell the kernel to exit
					KernelControl kernel = null;
					try {
						// The kernel is resolved by name and told to exit with code 0. Any failure
						// is only printed, and the method still returns false.
						kernel = KernelControlImpl.resolveCosName();
						kernel.exit(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return false;
	  }
	
	/**
	 * Builds a grid bag with the label on row 0, the table at (0,1) taking all extra space, and
	 * the button column at (1,1).
	 */
	private void initComponents() {
	    jLabel1 = new JLabel();
	    tableScroller = new JScrollPane();
	    psmTable = new JSortableTable();
	    buttonPanel = new JPanel();
	    btnAddPsm = new JButton();
	    btnRemovePsm = new JButton();
	    filler1 = new Box.Filler(new Dimension(0, 23), new Dimension(0, 23), new Dimension(32767, 23));
	    btnReadTermsOfUse = new javax.swing.JButton();
	    setLayout(new GridBagLayout());

	    jLabel1.setText("AVAILABLE_PSMS:");
	    jLabel1.setToolTipText("");
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
	    add(jLabel1, gridBagConstraints);

	    // A 4x4 placeholder model that the constructor replaces with the PSM table model.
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
	    // Auto-resize is off so the preferred column widths set in the constructor hold and the
	    // scroll pane scrolls horizontally.
	    psmTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    tableScroller.setViewportView(psmTable);

	    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
	    gridBagConstraints1.gridx = 0;
	    gridBagConstraints1.gridy = 1;
	    gridBagConstraints1.fill = GridBagConstraints.BOTH;
	    gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
	    gridBagConstraints1.weightx = 1.0;
	    gridBagConstraints1.weighty = 1.0;
	    gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
	    add(tableScroller, gridBagConstraints1);

	    // Four rows with a 5-pixel gap: Import, Remove, a 23-pixel filler and Read Terms, in that
	    // order.
	    buttonPanel.setLayout(new GridLayout(4, 1, 0, 5));

	    btnAddPsm.setText("IMPORT_PSM...");
	    btnAddPsm.setActionCommand("PSM_IMPORT");
	    btnAddPsm.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
	        btnAddPsmActionPerformed(evt);
	      }
	    });
	    buttonPanel.add(btnAddPsm);
	    btnAddPsm.getAccessibleContext().setAccessibleName("btnImportPsm");

	    btnRemovePsm.setText("REMOVE_PSM");
	    btnRemovePsm.setActionCommand("PSM_REMOVE");
	    btnRemovePsm.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
	        btnRemovePsmActionPerformed(evt);
	      }
	    });
	    buttonPanel.add(btnRemovePsm);
	    btnRemovePsm.getAccessibleContext().setAccessibleName("btnRemovePsm");
	    buttonPanel.add(filler1);

	    btnReadTermsOfUse.setText("READ_TERMS");
	    btnReadTermsOfUse.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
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
	 * Only marks rows: it sets the action to ACTION_REMOVE and refreshes each row. Nothing goes to
	 * the kernel here; the marked action travels with the list that messageOK sends.
	 */
	private void btnRemovePsmActionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		int[] selectedRows = psmTable.getSelectedRows();
		if (cmd != null && selectedRows.length > 0) {
			for (int row : selectedRows) {
				int modelRow = psmTable.convertRowIndexToModel0(row);
				// The action command and removability are checked again per row, so non-removable
				// rows in a mixed selection are left untouched.
				if (cmd.equalsIgnoreCase("PSM_REMOVE")
						&& psmTableModel.isRemovablePsm(modelRow)) {
					// mark the PSM for removal
					psmTableModel.setPsmAction(modelRow, PsmAction.ACTION_REMOVE);
					// The action is also written into model column 6, so the table shows the
					// pending removal.
					psmTableModel.setValueAt(PsmAction.ACTION_REMOVE, modelRow, 6);
					psmTableModel.fireTableRowsUpdated(modelRow, modelRow);
				}
			}
		}
	}
	
	/**
	 * Unreadable files are reported first, but the readable files selected in the same pass are
	 * still loaded.
	 */
	private void btnAddPsmActionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd != null && cmd.equalsIgnoreCase("PSM_IMPORT")) {
			toBeAddedPsmFiles = fetchPsmFiles();
			
			if(!invalidPsmFileNames.isEmpty()){
				// invalid PSM file message error.
				JOptionPane.showMessageDialog(this,
						Translator.instance().getTranslation("INVALID_PSM_FILE:")
								+ invalidPsmFileNames);
			}
			if(!toBeAddedPsmFiles.isEmpty()){
				psmInfoList = null;
				PsmResource[] toBeAddedPsmFileAsArray = toBeAddedPsmFiles
						.toArray(new PsmResource[toBeAddedPsmFiles.size()]);

				// The kernel turns the raw file images into PsmInfo entries, which addPsm then
				// merges into the table model.
				psmInfoList = kernelControl
						.loadPsmList(toBeAddedPsmFileAsArray);
				String errorInfo = addPsm(Arrays.asList(psmInfoList));

				// addPsm appends rows and changes existing ones in place, so the whole table is
				// refreshed instead of single rows.
				psmTableModel.fireTableDataChanged();
				// addPsm returns an empty string when nothing went wrong, so only real error text
				// opens the error box.
				if (errorInfo != null && !errorInfo.isEmpty()) {
					IHVOptionPane.showMessageDialog(this, Translator.instance()
							.getTranslation(errorInfo), Translator.instance()
							.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	  /**
	   * Relies on exactly one selected row, which is the only case in which the selection listener
	   * enables this button.
	   */
	  private void btnReadTermsOfUseActionPerformed(ActionEvent evt) {
		  int row = psmTable.getSelectedRow();
		  row = psmTable.convertRowIndexToModel0(row);
		  PsmInfo psm = psmTableModel.getPsmList().get(row);
	      
	      // Document is with html to show the terms well.
	      JLabel txt = new JLabel("<html><body style='width: 310px;'>" + psm.psmTermsOfUse + "</body></html>");
	      txt.setVerticalAlignment(SwingConstants.TOP);
	      JScrollPane scrollTxt = new JScrollPane(txt);
	      // Both size and preferred size are set so the option pane lays out a 430x150 scroll area
	      // instead of growing with the text.
	      scrollTxt.setSize(430, 150);
	      scrollTxt.setPreferredSize(new Dimension(430, 150));
	      
		  IHVOptionPane.showMessageDialog(this, scrollTxt,
				  Translator.instance().getTranslation(psm.psmName)+": "
				  +Translator.instance().getTranslation("TERMS_OF_USE"), JOptionPane.INFORMATION_MESSAGE);
		}

	private PsmInfo[] getInstalledPsmList() {
		return kernelControl.getPsmInfoList();
	}

	@Override
	public boolean messageOK(boolean fClose) {
	    // With fClose true it returns at once, without sending the list or setting
	    // okButtonPressed.
	    if (fClose) {
	        return true;
	    }
	    final PsmInfo[] psmListAsArray = psmTableModel.getPsmListAsArray();
	    // An empty model sends nothing to the kernel.
	    if(psmListAsArray.length >0) {
	      kernelControl.updatePsmList(psmListAsArray);
	    }
	    
	    okButtonPressed = true;
	    return true;
	}
	
	@Override
	public boolean messageCancel() {
		// Rollback: rows still marked ACTION_ADD or ACTION_UPDATE were only loaded during this
		// dialog, so the kernel is asked to remove them.
		List<PsmInfo> removablePsmList = new ArrayList<>();
		List<PsmInfo> addPsmList = psmTableModel.findPsmList(PsmAction.ACTION_ADD);
		List<PsmInfo> updatePsmList = psmTableModel.findPsmList(PsmAction.ACTION_UPDATE);
		
		removablePsmList.addAll(addPsmList);
		removablePsmList.addAll(updatePsmList);
		// on cancel, roll back the PSMs that were added or updated in this dialog
		PsmInfo[] removablePsms = removablePsmList.toArray(new PsmInfo[removablePsmList.size()]);
		if (removablePsms != null && removablePsms.length > 0) {
			kernelControl.removePsm(removablePsms);
		}
		return true;
	}

	private JFileChooser getPsmFileChooser() {
		// Browsing starts in the user's home directory, and several files can be chosen at once.
		File defaultPath = new File(System.getProperty("user.home"));
		JFileChooser chooser = new JFileChooser(defaultPath);
		chooser.setMultiSelectionEnabled(true);
		final String[] extensions = { IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString(), };
		chooser.setFileFilter(new CustomFileFilter(extensions, "", ""));
		chooser.applyComponentOrientation(ComponentOrientation.getOrientation(Locale
				.getDefault()));
		chooser.setDialogTitle("Add PSM File");
		return chooser;
	}
	
	/**
	 * A cancelled chooser returns an empty list and leaves the invalid-name list empty, so
	 * btnAddPsmActionPerformed then does nothing.
	 */
	private List<PsmResource> fetchPsmFiles() throws HeadlessException {
		JFileChooser chooser = getPsmFileChooser();
		List<PsmResource> returnPsmFileList = new ArrayList<PsmResource>();

		invalidPsmFileNames = new ArrayList<>();
		if (chooser.showDialog(getParent(), "Select PSM") == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = chooser.getSelectedFiles();
			for (File psmFileToUpload : selectedFiles) {
				String psmFileName = psmFileToUpload.getName();
				PsmResource cPsmFileImage = getPsmResource(psmFileName,
						psmFileToUpload);
				if (cPsmFileImage != null) {
					returnPsmFileList.add(cPsmFileImage);
				} else {
					invalidPsmFileNames.add(psmFileName);
				}
			}
		}
		return returnPsmFileList;
	}

	/**
	 * Reads the whole file into memory as the resource's raw data. Any IOException leaves the
	 * result null, which makes fetchPsmFiles list the file as invalid.
	 */
	private PsmResource getPsmResource(String cPsmFileName, File file) {
		PsmResource cPsmFileImage = null;
		RandomAccessFile image = null;
		try {
			image = new RandomAccessFile(file, "r");
			// The file length is cast to int, so the whole image must fit in one array.
			int length = (int) image.length();
			byte[] data = new byte[(int) length];
			image.read(data);
			cPsmFileImage = new PsmResource();
			cPsmFileImage.name = cPsmFileName;
			cPsmFileImage.rawData = data;
		} catch (IOException e) {
			// an unreadable file yields null and is reported as invalid
		} finally {
			if (image != null) {
				try {
					image.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cPsmFileImage;
	}
	
	/**
	 * Sorts each loaded entry into one of several cases and returns the collected error text. Case
	 * 1: NO_ACTION with a file name is listed as an invalid PSM by its base name. Case 2:
	 * NO_ACTION without a file name adds its reason. Case 3: any other action is merged with the
	 * row of the same module id, or appended as a new row.
	 */
	public String addPsm(List<PsmInfo> psmInfoList) {
	    StringBuilder errorInfo = new StringBuilder();
	    StringBuilder invalidPsms = new StringBuilder();
	    List<PsmInfo> unnecessaryPsmList = new ArrayList<>();
	    for (PsmInfo psmInfo : psmInfoList) {
	    	if (psmInfo.psmAction == PsmAction.NO_ACTION && !psmInfo.newPsmFileName.isEmpty()) {
	    		String psmFileName = getPsmFileName(psmInfo.newPsmFileName);
	    		if(psmFileName instanceof String && !psmFileName.isEmpty() ){
	    			invalidPsms.append("- ");
	    			invalidPsms.append(psmFileName);
	    			invalidPsms.append("\n");
	    		}
	    		
	    	} else if (psmInfo.psmAction == PsmAction.NO_ACTION) {
	    		errorInfo.append(psmInfo.reason);
	    	} else {
	    		PsmInfo oldPsmInfo = getPsmInfoRow(psmInfo);
	    		if (oldPsmInfo != null) {
	    			// The matching row is already committed (ADDED, UPDATED or REMOVED). A newly
	    			// loaded copy under a different file name is then queued for removal, so the
	    			// table keeps the committed row unchanged.
	    			if (oldPsmInfo.psmAction == PsmAction.ACTION_ADDED
	    					|| oldPsmInfo.psmAction == PsmAction.ACTION_UPDATED
	    					|| oldPsmInfo.psmAction == PsmAction.ACTION_REMOVED) {
	    				if (!oldPsmInfo.newPsmFileName.equals(psmInfo.newPsmFileName)) {
				    		unnecessaryPsmList.add(psmInfo);
	    				}
	    			} else if (oldPsmInfo.psmAction == PsmAction.ACTION_ADD
	    					|| oldPsmInfo.psmAction == PsmAction.ACTION_UPDATE) {
	    				String oldPsmFileName = null;
	    				if (!oldPsmInfo.newPsmFileName.equals(psmInfo.newPsmFileName)) {
	    					oldPsmFileName = oldPsmInfo.newPsmFileName;
	    				}
	    				// merge the new information
	    				oldPsmInfo.newPsmFileName = psmInfo.newPsmFileName;
	    				oldPsmInfo.psmAction = psmInfo.psmAction;
    					oldPsmInfo.psmVersion= psmInfo.psmVersion;
    					oldPsmInfo.psmVendor = psmInfo.psmVendor;
    					oldPsmInfo.psmCopyright = psmInfo.psmCopyright;
    					oldPsmInfo.psmTermsOfUse = psmInfo.psmTermsOfUse;
	    				// and insert into the removing psm list
	    				if (oldPsmFileName instanceof String && !oldPsmFileName.isEmpty()) {
	    					psmInfo.newPsmFileName = oldPsmFileName;
				    		unnecessaryPsmList.add(psmInfo);
	    				}
	    			} else {
	    				// For any other existing action, only the file name and action are taken
	    				// over.
	    				oldPsmInfo.newPsmFileName = psmInfo.newPsmFileName;
	    				oldPsmInfo.psmAction = psmInfo.psmAction;
		    		}
				} else {
					psmTableModel.getPsmList().add(psmInfo);
				}
	    	}
	    	
	    }
		// if something to remove then remove them.
		if (unnecessaryPsmList instanceof List && !unnecessaryPsmList.isEmpty()) {
			PsmInfo[] unnecessaryPsmFiles = unnecessaryPsmList.toArray(new PsmInfo[unnecessaryPsmList.size()]);
			kernelControl.removePsm(unnecessaryPsmFiles);
		}
		// Error text layout: the reasons come first, then the translated PSM_IMPORT_ERROR heading
		// and one "- name" line per invalid file.
		if(invalidPsms.length() >0){
			errorInfo.append(Translator.instance().getTranslation("PSM_IMPORT_ERROR")); 
			errorInfo.append("\n");
			errorInfo.append(invalidPsms.toString());
		}
		return errorInfo.toString();
	}
	
  /**
   * Returns null for a null or empty path, otherwise the last path component; for example,
   * "/x/y/z.psm" gives "z.psm".
   */
  private String getPsmFileName(String psmFilePath) {
    String fileName = null;
    if (psmFilePath instanceof String && psmFilePath.length() > 0) {
      File file = new File(psmFilePath);
      fileName = file.getName();
    }

    return fileName;
  }
	  
	/**
	 * Linear scan by module id. If several rows match, the last one wins; if none match, it
	 * returns null and addPsm appends a new row.
	 */
	private PsmInfo getPsmInfoRow(PsmInfo psmInfo) {
		PsmInfo oldPsmInfo = null;
		for (PsmInfo psmInfoForDelete : psmTableModel.getPsmList()) {
			if (psmInfo.psmModuleId.equals(psmInfoForDelete.psmModuleId)) {
				oldPsmInfo = psmInfoForDelete;
			}
		}
		return oldPsmInfo;
	}
	

	/**
	 * Created in initComponents; the constructor and the handlers assume they are already set.
	 */
	private JPanel buttonPanel;
	private javax.swing.JButton btnAddPsm;
	private javax.swing.JButton btnReadTermsOfUse;
	private javax.swing.JButton btnRemovePsm;
	private Box.Filler filler1;
	private javax.swing.JLabel jLabel1;
	private JSortableTable psmTable;
	private javax.swing.JScrollPane tableScroller;
	
	class TooltipCellRenderer extends DefaultTableCellRenderer {

	  public TooltipCellRenderer() {
	  }

	  @Override
	  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	     boolean hasFocus, int row, int column) {
	    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    // The tooltip repeats the cell text through String.valueOf, so a null cell gives the
	    // tooltip "null".
	    label.setToolTipText(String.valueOf(value));
	    return label;      
	  }

	}

}
