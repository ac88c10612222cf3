/*
 * Builds a preferences panel that lists the licenses held by a remote license manager, shows the
 * host's hardware key and a usage progress bar, and, when subdomains exist, shows a read-only
 * table of them. The constructor narrows a CORBA reference, loads the licenses into a table model
 * shared with the table editor, and runs LicenseListProcessor so the cell renderer can color cells
 * from the flags it sets. Edits arrive through the editor listener callbacks: added or modified
 * rows are validated by the manager, and dataModified previews the new usage and sets the modified
 * flag. messageOK merges the whole list back into the manager only while that flag is set, and
 * selection changes enable a copy-to-clipboard action that is also bound to Ctrl+C.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.DateComparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.License;
import com.renvaza.ihivision.license.LicenseListProcessor;
import com.renvaza.ihivision.license.LicenseManagerServant;
import com.renvaza.ihivision.components.BeanLicenseProgressBar;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.hardwarekey.HardwareKey;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <h1>IndustrialHiVision</h1>
 * <hr>
 * <h2>Description:</h2>
 * Shows the License Table.
 */
public class DialogPrefsLicense extends IHVPanel implements DialogTableEditorListener<LicenseData>, ListSelectionListener
{

	/**
	 * The logger for this class
	 */
	private static final Logger LOGGER = LogHelper.getMyLogger(DialogPrefsLicense.class);
	/**
	 * License rows shared by the editor, the renderer and messageOK; getLicenses() is the list
	 * that gets saved.
	 */
	private TableModelLicense tableModel;
	/**
	 * The License Manager
	 */
	private LicenseManager licenseManager;
	/**
	 * The Last received status data
	 */
	private LicenseManagerStatusData lmStatusdata;
	/**
	 * The hardware key
	 */
	private String hwKey;
	/**
	 * Modified flag
	 */
	private boolean modified = false;
	/**
	 * Built in the constructor from the usage label, value label and progress bar;
	 * updateBottomView delegates to it.
	 */
	private BeanLicenseProgressBar beanProgrBar;
	/**
	 * Model for the subdomain table, created only when at least one subdomain is known.
	 */
	private TableModelLeasedNodes leasedNodesTableModel;
	private JButton buttonCopyToBuffer;
	private BeanSeparator beanSeparator1;
	private JTextField hwKeyField;
	private JLabel hwKeyLabel;
	private JLabel labelUsage;
	private JLabel labelValue;
	private IhvDialogTableEditor leasedNodesTable;
	private JProgressBar progressBarUsage;
	private IhvDialogTableEditor tableEditor;

	/**
	 * initComponents has to run first because the rest of the constructor fills widgets it
	 * creates. An exception inside the try block is printed and the remaining setup is skipped,
	 * but initButtons and the button state update still run afterwards.
	 */
	public DialogPrefsLicense(IhvDialogContext ihvDialogContext)
	{
		super(ihvDialogContext);

		initComponents();

		// get the license manager
		try
		{
			// The object reference resolved through the ORB is narrowed to a LicenseManager stub,
			// and every later manager call goes through this field.
			licenseManager = LicenseManagerHelper.narrow(
					IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getObjectReference(CosNamingHelper.getORB()));

			// get the license data array
			Vector<LicenseData> vLicenseData;
			try
			{
				// update() runs before getLicenses(). A NullPointerException from either call
				// leaves an empty list, so the table is still built.
				licenseManager.update();
				vLicenseData = new Vector<LicenseData>(Arrays.asList(licenseManager.getLicenses()));
			}
			catch (NullPointerException npe)
			{
				vLicenseData = new Vector<LicenseData>();
			}

			// get the hardware key
			hwKey = licenseManager.getHardwareKey();
			// A key accepted by isNonZeroKey is shown in black. Otherwise a translated message is
			// shown in red, and the second message part is appended only when isValidKey still
			// accepts the key.
			if (HardwareKey.isNonZeroKey(hwKey))
			{
				hwKeyField.setText(hwKey);
				hwKeyField.setForeground(Color.black);
			}
			else
			{
				String message = "${HARDWARE_KEY_IS_NOT_VALID}";
				if (HardwareKey.isValidKey(hwKey))
				{
					message += " ${HARDWARE_KEY_CONTAINS_NO_NETWORK_INTERFACE}";
				}
				String notValidHwKey = Translator.instance().getTranslation(message);
				hwKeyField.setText(notValidHwKey);
				hwKeyField.setForeground(Color.red);
				// Logs the translated message together with the raw key string.
				LOGGER.log(Level.SEVERE, "{0} Key: {1}", new Object[] { notValidHwKey, hwKey });
			}

			// create table model
			tableModel = new TableModelLicense(vLicenseData);
			// initialize table editor
			tableEditor.setup(vLicenseData, tableModel, TableModelLicense.getColumnWidths(), LicenseData.class,
					DialogPrefsLicenseEntry.class, this, this, ihvDialogContext);
			// Hidden because license rows are only added, edited or removed here.
			tableEditor.setDuplicateButtonVisible(false);
			// validate data
			new LicenseListProcessor(tableModel.getLicenses()).process();
			// set comparator.
			JSortableTable table = tableEditor.getTable();
			// Date columns sort with ExpireDateComparator, so zero ("never") dates sort before
			// real dates, and version cells sort by their version.
			table.setDefaultComparator(Date.class, new ExpireDateComparator());
			table.setDefaultComparator(TableModelLicense.VersionNumber.class, new VersionNumberComparator());

			// These four columns get a ValidCellRenderer, which colors cells from the flags that
			// LicenseListProcessor set on each row.
			table.getColumnModel().getColumn(TableModelLicense.Column.Key.ordinal()).setCellRenderer(new ValidCellRenderer());
			table.getColumnModel().getColumn(TableModelLicense.Column.Version.ordinal()).setCellRenderer(new ValidCellRenderer());
			table.getColumnModel().getColumn(TableModelLicense.Column.Expires.ordinal()).setCellRenderer(new ValidCellRenderer());
			table.getColumnModel().getColumn(TableModelLicense.Column.HardwareKey.ordinal()).setCellRenderer(new ValidCellRenderer());
			
			// set status
			try
			{
				// A NullPointerException here leaves lmStatusdata null, and dataModified then
				// skips its usage preview.
				lmStatusdata = licenseManager.getStatusData();
			}
			catch (NullPointerException npe)
			{
			}
			beanProgrBar = new BeanLicenseProgressBar(labelUsage, labelValue, progressBarUsage);

			// The subdomain table is set up only when the cache returns at least one subdomain.
			// Its model also receives keyNodes from the status data.
			SubdomainInfoCorba[] subdomains = DomainsCache.instance().getRemoteDomains().getSubdomains();
			if (subdomains.length > 0)
			{
				// The model gets a resizable copy, while the editor gets the fixed-size
				// Arrays.asList view.
				List<SubdomainInfoCorba> lst = new ArrayList<SubdomainInfoCorba>(Arrays.asList(subdomains));
				leasedNodesTableModel = new TableModelLeasedNodes(lst, lmStatusdata.keyNodes);
				// initialize table editor
				leasedNodesTable.setup(Arrays.asList(subdomains), leasedNodesTableModel,
						TableModelLeasedNodes.getColumnWidths(), SubdomainInfoCorba.class, null, this, this, ihvDialogContext);
				// Every button is disabled and hidden, so the subdomain table can only be viewed.
				leasedNodesTable.setAllButtonsEnabled(false);
				leasedNodesTable.setAllButtonsVisible(false);
				leasedNodesTable.setAutoscrolls(true);
				leasedNodesTable.setVisible(true);
			}
			else
			{
				leasedNodesTable.setVisible(false);
			}

			// set labels etc.
			updateBottomView(lmStatusdata);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs outside the try block, so the copy button is added even when the manager setup
		// failed.
		initButtons();

		// Sets the initial state: the button is disabled while the editor reports an empty
		// selection.
		sensitiveCopyToBufferButton();
	}

	private void initButtons()
	{
		// The button is added through the editor, with this panel passed as listener.
		buttonCopyToBuffer = tableEditor.addButton("COPY_TO_CLIPBOARD", true, this);
		buttonCopyToBuffer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				buttonCopyToBuffer();
			}
		});

		tableEditor.getTable().addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(final KeyEvent e)
			{
			}

			@Override
			public void keyPressed(final KeyEvent e)
			{
				// Ctrl+C in the license table does the same as the button. Consuming the event
				// stops later key handlers from also acting on it.
				if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_C))
				{
					e.consume();
					buttonCopyToBuffer();
				}
			}

			@Override
			public void keyReleased(final KeyEvent e)
			{
			}
		});
	}

	private void sensitiveCopyToBufferButton()
	{
		buttonCopyToBuffer.setEnabled(tableEditor.getSelection().size() > 0);
	}

	/**
	 * Builds one text block per selected license, with a dashed line only between blocks, and puts
	 * the result on the system clipboard. With two licenses selected the text is block, dashes,
	 * block. If a license's key is not valid hex, the error is logged and that license's remaining
	 * lines are skipped, but lines already appended stay.
	 */
	private void buttonCopyToBuffer()
	{
		Translator translator = Translator.instance();
		StringBuilder builder = new StringBuilder();
		for (LicenseData licenseData : (List<LicenseData>) tableEditor.getSelection())
		{
			try
			{
				if (builder.length() > 0)
				{
					builder.append("-----------------------------------------------------------------").append("\n");
				}

				String dateStr;
				// expires holds milliseconds since the epoch, and 0 is shown as the translated
				// LIC_EXP_NEVER text.
				Date expirationDate = new Date(licenseData.expires);
				if (expirationDate.getTime() == 0)
				{
					dateStr = translator.getTranslation("LIC_EXP_NEVER"); // $NON-NLS-1$
				}
				else
				{
					dateStr = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(expirationDate);
				}
				// The key bytes are written as hex, split into groups of 4 characters by spaces.
				builder.append(translator.getTranslation("${LICENSE_KEY}: ")).append(HexString.toSeparatedHexString(licenseData.license, ' ', 4)).append("\n"); // $NON-NLS-1$
				// The stored version is converted to a MajorMinorBugfixVersion through
				// SerializableFactory and then formatted for display together with the vendor.
				builder.append(translator.getTranslation("${VERSION}: ")).append(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(licenseData.version), licenseData.vendor)).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${EXPIRES}: ")).append(dateStr).append("\n"); // $NON-NLS-1$
				// type is used as an index into the LicenseType constants, and the constant's name
				// is printed.
				builder.append(translator.getTranslation("${LIC_TYPE}: ")).append(License.LicenseType.values()[licenseData.type].name()).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${NODES}: ")).append(licenseData.nodes).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${HARDWARE_KEY}: ")).append(licenseData.hardwareKey).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${CUSTOMER}: ")).append(licenseData.customer).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${VENDOR}: ")).append(licenseData.vendor).append("\n"); // $NON-NLS-1$
				builder.append(translator.getTranslation("${REGISTRATION_CODE}: ")).append(licenseData.regCode).append("\n"); // $NON-NLS-1$
			}
			catch (MalformedHexstringException ex)
			{
				Logger.getLogger(DialogPrefsLicense.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// Passing a null owner means no callback is made when the clipboard contents are later
		// replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(builder.toString()), null);
	}

	/**
	 * Refreshes the table, previews usage for the unsaved list, re-runs the validity processing
	 * and marks the panel modified. Each of the first two stages has its own try block, so a
	 * failure there still reaches the flag.
	 */
	@Override
	public void dataModified()
	{
		LOGGER.fine("Data was modified, updating view");
		try
		{
			tableModel.fireTableDataChanged();
		}
		catch (Exception e)
		{
			LOGGER.warning(e.toString() + ": " + e.getMessage());
			e.printStackTrace();
		}

		try
		{
			// The preview needs the last received status to copy from, so it is skipped when none
			// was received.
			if (lmStatusdata != null)
			{
				LicenseData[] datas = tableModel.getLicenses().toArray(new LicenseData[0]);
				// The manager counts the valid nodes of the current, unsaved list, and nothing is
				// stored on the manager.
				int numValidNodes = licenseManager.getValidNodes(datas);

				// The first argument takes the recomputed count, and every other field is copied
				// from the last status. The bar therefore shows edited licenses against unchanged
				// usage.
				LicenseManagerStatusData modifiedStatus = new LicenseManagerStatusData(numValidNodes, lmStatusdata.usedNodes,
						lmStatusdata.demoDaysNodes, lmStatusdata.nodesForFree, lmStatusdata.leasedNodes, lmStatusdata.demoDaysLeft,
						lmStatusdata.demoDays, lmStatusdata.licensingType, lmStatusdata.isOnlyPromoLicInstalled);

				updateBottomView(modifiedStatus);
			}
		}
		catch (Exception e)
		{
			LOGGER.warning(e.toString() + ": " + e.getMessage());
			e.printStackTrace();
		}

		// Re-running the processor refreshes the row flags the renderer colors from after an edit.
		new LicenseListProcessor(tableModel.getLicenses()).process();
		modified = true;
	}

	public void setAllTableButtonsVisible(boolean b)
	{
		tableEditor.setAllButtonsVisible(b);
	}

	public void updateBottomView(LicenseManagerStatusData statusData)
	{
		updateProgressBar(statusData);
	}
	
	public void updateProgressBar(LicenseManagerStatusData statusData)
	{
		beanProgrBar.updateProgressBar(statusData);
	}
	
	@Override
	public void editorOpened(DialogTableEntryEditor<LicenseData> editor)
	{

	}

	/**
	 * Each new row is replaced in place by the manager's validated data before it is shown.
	 */
	@Override
	public void tableRowAdded(LicenseData t)
	{
		validateTableRow(t);
	}

	/**
	 * An edited row is revalidated the same way as a new one.
	 */
	@Override
	public void tableRowModified(LicenseData t)
	{
		validateTableRow(t);
	}

	@Override
	public void tableRowRemoved(LicenseData t)
	{

	}

	/**
	 * Returns true in every case. The manager is written only when the modified flag is set, and
	 * the flag is then cleared so a second OK does not merge again.
	 */
	@Override
	public boolean messageOK(boolean paintFlag)
	{
		LOGGER.fine("Looking for data to save");
		if (modified)
		{
			LOGGER.info("Data was modified, saving new list");

			// Copies the list into an array in model order for the CORBA call.
			LicenseData[] licenseArray = new LicenseData[tableModel.getLicenses().size()];
			int index = 0;
			for (LicenseData i : tableModel.getLicenses())
			{
				licenseArray[index] = i;
				index++;
			}
			// After the merge the status is fetched again, so the bar shows the manager's own
			// figures instead of the preview.
			licenseManager.mergeLicenses(licenseArray);
			modified = false;

			// Refresh progressBar
			lmStatusdata = licenseManager.getStatusData();
			updateBottomView(lmStatusdata);
		}
		return true;
	}

	/**
	 * The table model keeps the original row object, so the validated result is combined with that
	 * object through copyLicenseData instead of replacing it in the list.
	 */
	private void validateTableRow(LicenseData licenseData)
	{
		LicenseData validatedData = licenseManager.validateLicense(licenseData);
		LicenseManagerServant.copyLicenseData(licenseData, validatedData);
	}

	
	/**
	 * Grid rows are 0 for the separator, 1 for the license editor, 2 for the usage label, value
	 * and bar, 4 for the subdomain table and 5 for the hardware key. No component is placed in row
	 * 3.
	 */
	private void initComponents()
	{

		beanSeparator1 = new BeanSeparator();
		tableEditor = new IhvDialogTableEditor<LicenseData>();
		progressBarUsage = new JProgressBar();
		labelUsage = new JLabel();
		labelValue = new JLabel();
		hwKeyLabel = new JLabel();
		hwKeyField = new JTextField();
		leasedNodesTable = new IhvDialogTableEditor();

		setPreferredSize(new Dimension(1, 1));
		setLayout(new GridBagLayout());

		beanSeparator1.setText("LICENSES");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// Only the license editor has weight in both directions, so it takes up any extra space.
		add(tableEditor, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 10);
		add(progressBarUsage, gridBagConstraints);

		labelUsage.setText("LIC_USAGE_LEVEL:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelUsage, gridBagConstraints);

		labelValue.setText("1 / 2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelValue, gridBagConstraints);

		hwKeyLabel.setText("HARDWARE_KEY:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(hwKeyLabel, gridBagConstraints);

		hwKeyField.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 10);
		add(hwKeyField, gridBagConstraints);

		// Minimum and preferred sizes are fixed because this cell has no fill or weight.
		leasedNodesTable.setMinimumSize(new Dimension(380, 125));
		leasedNodesTable.setName(""); // NOI18N
		leasedNodesTable.setNewButtonVisible(false);
		leasedNodesTable.setPreferredSize(new Dimension(380, 411));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(leasedNodesTable, gridBagConstraints);

	}

	/**
	 * Selection changes of the license table only update whether the copy button is enabled.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		sensitiveCopyToBufferButton();
	}

	/**
	 * Make invalid entries red
	 */
	class ValidCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Shared by every cell this renderer paints; setValue uses it for non-zero dates.
		 */
		private final DateFormat dateFormat = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			// The superclass call sets the text through setValue. The colors are then reset
			// because one renderer component paints every cell, and a color left from the previous
			// cell would otherwise carry over.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The view row is mapped to the model row, so flags come from the correct license
			// after sorting.
			LicenseData ld = tableModel.getLicenses().get(tableEditor.getTable().convertRowIndexToModel0(row));
			try
			{
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
				setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
				// The view column index is used directly as a Column ordinal.
				switch (TableModelLicense.Column.values()[column])
				{
				// The first matching flag wins: notUsed gives red, partlyUsed yellow, fullyUsed
				// keeps the defaults, then !isValid gives red and validTimeIsLow yellow. For
				// example, a license that is both partlyUsed and invalid shows yellow.
				case Key:
					if (ld.notUsed)
					{
						setBackground(Color.RED);
					}
					else
					if (ld.partlyUsed)
					{
						setBackground(Color.YELLOW);
					}
					else
					if (ld.fullyUsed)
					{
						// fully used licenses keep the default colors
					}
					else
					if (!ld.isValid)
					{
						setBackground(Color.RED);
					}
					else
					if (ld.validTimeIsLow)
					{
						// Orange with blue text keeps a selected low-time cell distinct from the
						// selection colors.
						setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
						setForeground(isSelected ? Color.BLUE : table.getForeground());
					}
					break;
				// The version cell shows only the usage state.
				case Version:
					if (ld.notUsed)
					{
						setBackground(Color.RED);
					}
					else
					if (ld.partlyUsed)
					{
						setBackground(Color.YELLOW);
					}
					else
					if (ld.fullyUsed)
					{
						// fully used licenses keep the default colors
					}
					break;
				// The expiry cell shows only date validity and low remaining time.
				case Expires:
					if (!ld.validDate)
					{
						setBackground(Color.RED);
					}
					else
					if (ld.validTimeIsLow)
					{
						setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
						setForeground(isSelected ? Color.BLUE : table.getForeground());
					}
					break;
				case HardwareKey:
					if (!ld.validHardwareKey)
						setBackground(Color.RED);
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return this;
		}

		/**
		 * Zero dates are shown as the translated "never" text, version numbers use the product's
		 * display format with the vendor, and other values get default text. Any exception shows
		 * "???" instead of breaking the paint.
		 */
		@Override
		public void setValue(Object value)
		{
			try
			{
				if (value instanceof Date)
				{
					Date dt = (Date)value;
					// a zero date signals 'eternity'
					if (dt.getTime() == 0)
					{
						setText(Translator.instance().getTranslation("LIC_EXP_NEVER")); // $NON-NLS-1$
					}
					else
					{
						setText(dateFormat.format(dt));
					}
				}
				else
				if (value instanceof TableModelLicense.VersionNumber)
				{
					TableModelLicense.VersionNumber version = (TableModelLicense.VersionNumber)value;
					setText(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(version.version, version.vendor));
				}
				else
				{
					super.setValue(value);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				setText("???"); // $NON-NLS-1$
			}
		}
	}
	
	/**
	 * Comparator for date, takes care about 'never' date (ms since 1970 => 0)
	 */
	class ExpireDateComparator extends DateComparator
	{

		/**
		 * Null sorts after any date: compare(null, d) returns 1. A zero date sorts before any
		 * other date, so compare(new Date(0), new Date(1000)) returns -1. Two non-zero dates, or
		 * two zero dates, are compared by DateComparator.
		 */
		@Override
		public int compare(Object o1, Object o2)
		{			
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			else
			if (o1 == null && o2 != null)
			{
				return 1;
			}
			else
			if (o1 != null && o2 == null)
			{
				return -1;
			}
			
			Date d1 = (Date)o1;
			Date d2 = (Date)o2;
			
			if (d1.getTime() == 0 && d2.getTime() != 0)
			{
				return -1;
			}
			else
			if (d1.getTime() != 0 && d2.getTime() == 0)
			{
				return 1;
			}
			
			return super.compare(d1, d2);
		}
		
	}


	/**
	 * Comparator for the VersionNumber class
	 */
	class VersionNumberComparator implements Comparator<TableModelLicense.VersionNumber>
	{

		/**
		 * Null sorts before any version: compare(null, v) returns -1. Otherwise only the version
		 * fields are compared, and vendor is not considered.
		 */
		@Override
		public int compare(TableModelLicense.VersionNumber o1, TableModelLicense.VersionNumber o2)
		{
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			else
			if (o1 == null && o2 != null)
			{
				return -1;
			}
			else
			if (o1 != null && o2 == null)
			{
				return 1;
			}
			else
			{
				return o1.version.compareTo(o2.version);
			}
		}
	}	
}
