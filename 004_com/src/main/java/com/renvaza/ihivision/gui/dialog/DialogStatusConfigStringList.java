/*
 * Shows and edits, in a modal OK/Cancel dialog, a list of status configuration entries, each
 * holding a reference value, an operator and a status, either for one GUI container or as the
 * default for a property type. A static opener builds the panel, attaches the backend (which also
 * installs the table's cell editors), loads entries through displayValuesFromGuiContainer or
 * displayValuesFromProperty, then localizes, sizes and shows the dialog. The statusConfig array is
 * the shared state: the table model is rebuilt from it after each reset, insert or delete, and
 * messageOK hands it to the backend when OK is pressed. A guiContainer of -1 marks default mode,
 * which shows the overwrite checkbox; the OTHER_VALUE row is kept last, new entries go in front of
 * it, and the delete button is disabled while it is selected.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.celleditor.StatusCellEditor;
import com.renvaza.ihivision.components.celleditor.StatusConfigOperatorCellEditor;
import com.renvaza.ihivision.gui.common.UserPrefsStatusColorProvider;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DialogStatusConfigStringList extends IHVPanel {

	/**
	 * Container whose entries are edited; -1 means the dialog edits the default configuration of a
	 * property type instead.
	 */
	int					guiContainer		= -1;
	/**
	 * Only set by displayValuesFromProperty; in the container path it keeps its earlier value
	 * (null on a fresh panel) and is passed to the backend unchanged.
	 */
	long[] propertyTypeIds		= null;
	/**
	 * Working copy of the entries shown in the table; rows are read from it by index, so it must
	 * stay aligned with the table model.
	 */
	StatusConfigEntry[]	statusConfig		= null;
	TableModelStatusConfigEntry tableModel			= null;
	String				componentName		= "";
	String				propertyName		= "";
	/**
	 * Status labels, already translated in the constructor; index order is the order the status
	 * editor offers them.
	 */
	List<String> stati				= null;
	Vector<String>				operators			= null;

	
	private DialogStatusConfigBackend backend;
	
	/**
	 * Raw property type names that switch to MAC address handling; setCurrentValues reads index 0
	 * as the access point case and index 1 as the station case, so the order matters.
	 */
	private String[] MAC_ADDRESS_VARIANT = new String[] { "WlanPortAccessPoints", "WlanPortStations"};

	/**
	 * Opens the dialog for one GUI container. The backend must be set before
	 * displayValuesFromGuiContainer, because loading asks the backend for the entries and the
	 * property label.
	 */
	public static void openDialog(final Dialog owner, final int guiContainer, final String componentName,
			final IhvDialogContext dialogContext, final DialogStatusConfigBackend backend) {
		final DialogStatusConfigStringList panel = new DialogStatusConfigStringList(dialogContext);
		panel.setBackend(backend);
		// The panel gets a new context built from the caller's with the flag true, while the
		// default-configuration opener passes the caller's context as is.
		final OkCancelDialog dialog = new IhvOkCancelDialog(owner, panel, new IhvDialogContext(dialogContext, true), true);

		// The boolean result is ignored, so a negative container id still opens the dialog, just
		// with the empty placeholder state.
		panel.displayValuesFromGuiContainer(guiContainer, componentName);

		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(panel.getTitle());
		dialog.setName(panel.getClass().getSimpleName());
		// Localizing before pack lets the dialog size itself to the translated texts.
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}

	/**
	 * Opens the dialog for the default configuration of a property type; the first id in
	 * propertyTypeIds selects which defaults are loaded.
	 */
	public static void openDefaultStatusConfigDialog(final Dialog owner, final long[] propertyTypeIds,
			final String propertyName, final String componentName, final IhvDialogContext dialogContext, final DialogStatusConfigBackend backend) {
		final DialogStatusConfigStringList panel = new DialogStatusConfigStringList(dialogContext);
		panel.setBackend(backend);
		final OkCancelDialog dialog = new IhvOkCancelDialog(owner, panel, dialogContext, true);

		panel.displayValuesFromProperty(propertyTypeIds, propertyName);

		Translator.instance().localizeComponent(dialog);
		dialog.setTitle(panel.getTitle());
		dialog.setName(panel.getClass().getSimpleName());
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
	}

	/** Creates new form DialogStatusConfigStringList */
	public DialogStatusConfigStringList(final IhvDialogContext dialogContext) {
		super(dialogContext);
		this.tableModel = new TableModelStatusConfigEntry();
		// The label lists are translated in place, element by element, so the editors and
		// renderers below show localized text.
		this.stati = ModelStatusUtils.getStatusLabelsVector();
		for (int i = 0; i < this.stati.size(); i++) {
			this.stati.set(i, Translator.instance().getTranslation(this.stati.get(i)));
		}
		this.operators = com.renvaza.ihivision.model.StatusConfigEntry.getListOperatorLabelsVector();
		for (int i = 0; i < this.operators.size(); i++) {
			this.operators.set(i, Translator.instance().getTranslation(this.operators.get(i)));
		}
		// initComponents installs a placeholder model, which is replaced here by the entry model;
		// cell editors follow later in setBackend.
		initComponents();
		this.tableStatusConfig.setModel(this.tableModel);
	}
	
	public void setBackend(DialogStatusConfigBackend backend) {
		this.backend = backend;
		// Editors are installed here rather than in the constructor because the renderers read the
		// status colors from the backend.
		tableSetCellEditors();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		this.beanSeparatorProperty = new BeanSeparator();
		this.labelBlanks = new JLabel();
		this.beanSeparator1 = new BeanSeparator();
		this.jLabel4 = new JLabel();
		this.jLabel5 = new JLabel();
		this.labelComponent = new JLabel();
		this.labelProperty = new JLabel();
		this.jScrollPane1 = new JScrollPane();
		this.tableStatusConfig = new JTable();
		this.jLabel1 = new JLabel();
		this.checkBoxOverwrite = new JCheckBox();
		this.buttonCurrentValues = new JButton();
		this.buttonNew = new JButton();
		this.buttonDelete = new JButton();

		this.setLayout(new GridBagLayout());

		this.beanSeparatorProperty.setText("STATUS_CONFIG");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.add(this.beanSeparatorProperty, gridBagConstraints);

		this.labelBlanks.setText("    ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		this.add(this.labelBlanks, gridBagConstraints);

		this.beanSeparator1.setText("PROPERTY");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.beanSeparator1, gridBagConstraints);

		this.jLabel4.setText("COMPONENT:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.jLabel4, gridBagConstraints);

		this.jLabel5.setText("PROPERTY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.jLabel5, gridBagConstraints);

		this.labelComponent.setText("Component");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelComponent, gridBagConstraints);

		this.labelProperty.setText("Property");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelProperty, gridBagConstraints);

		this.jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 105));
		// Placeholder four-by-four model from the form editor; the constructor swaps in the entry
		// model right after initComponents.
		this.tableStatusConfig.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null },
						{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		// Press, release and click all refresh the delete button so its state follows the row
		// selection however it changed.
		this.tableStatusConfig.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(final java.awt.event.MouseEvent evt) {
				DialogStatusConfigStringList.this.tableStatusConfigMouseClicked(evt);
			}

			@Override
			public void mousePressed(final java.awt.event.MouseEvent evt) {
				DialogStatusConfigStringList.this.tableStatusConfigMousePressed(evt);
			}

			@Override
			public void mouseReleased(final java.awt.event.MouseEvent evt) {
				DialogStatusConfigStringList.this.tableStatusConfigMouseReleased(evt);
			}
		});

		this.jScrollPane1.setViewportView(this.tableStatusConfig);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 9;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.jScrollPane1, gridBagConstraints);

		this.jLabel1.setText("CONFIGURATION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.jLabel1, gridBagConstraints);

		this.checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES");
		this.checkBoxOverwrite.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.checkBoxOverwrite.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		this.add(this.checkBoxOverwrite, gridBagConstraints);

		this.buttonCurrentValues.setText("CURRENT_VALUES");
		this.buttonCurrentValues.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				DialogStatusConfigStringList.this.buttonCurrentValuesActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.buttonCurrentValues, gridBagConstraints);

		this.buttonNew.setText("NEW");
		this.buttonNew.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				DialogStatusConfigStringList.this.buttonNewActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.buttonNew, gridBagConstraints);

		this.buttonDelete.setText("DELETE");
		this.buttonDelete.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				DialogStatusConfigStringList.this.buttonDeleteActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.buttonDelete, gridBagConstraints);

	}// </editor-fold>//GEN-END:initComponents

	private void tableStatusConfigMouseReleased(final java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableStatusConfigMouseReleased
		this.sensitiveButtons();
	}//GEN-LAST:event_tableStatusConfigMouseReleased

	private void tableStatusConfigMousePressed(final java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableStatusConfigMousePressed
		this.sensitiveButtons();
	}//GEN-LAST:event_tableStatusConfigMousePressed

	private void tableStatusConfigMouseClicked(final java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableStatusConfigMouseClicked
		this.sensitiveButtons();
	}//GEN-LAST:event_tableStatusConfigMouseClicked

	private void buttonDeleteActionPerformed(final java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonDeleteActionPerformed
		this.deleteEntry();
	}//GEN-LAST:event_buttonDeleteActionPerformed

	private void buttonNewActionPerformed(final java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonNewActionPerformed
		this.newEntry();
	}//GEN-LAST:event_buttonNewActionPerformed

	private void buttonCurrentValuesActionPerformed(final java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCurrentValuesActionPerformed
		this.setCurrentValues();
	}//GEN-LAST:event_buttonCurrentValuesActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private BeanSeparator	beanSeparator1;
	private BeanSeparator	beanSeparatorProperty;
	private JButton			buttonCurrentValues;
	private JButton			buttonDelete;
	private JButton			buttonNew;
	private JCheckBox		checkBoxOverwrite;
	private JLabel			jLabel1;
	private JLabel			jLabel4;
	private JLabel			jLabel5;
	private JScrollPane		jScrollPane1;
	private JLabel			labelBlanks;
	private JLabel			labelComponent;
	private JLabel			labelProperty;
	private JTable			tableStatusConfig;
	// End of variables declaration//GEN-END:variables

	@Override
	public boolean messageOK(final boolean buttonOKpressed) {
		// With no entries loaded there is nothing to apply, and false keeps the backend untouched.
		if (this.statusConfig == null) {
			return false;
		}

		// The overwrite flag is only meaningful in default mode, because the checkbox is hidden
		// when a container is edited.
		this.backend.applyStatusConfiguration(this.guiContainer, this.propertyTypeIds, this.statusConfig, this.checkBoxOverwrite.isSelected());
		return true;
	}

	/**
	 * Switches the panel into default mode and loads the defaults for the first property type id;
	 * an empty array fails with an index error.
	 */
	public boolean displayValuesFromProperty(final long[] propertyTypeIds, final String propertyName) {
		this.guiContainer = -1;
		this.statusConfig = null;
		this.componentName = "Default";
		this.propertyName = propertyName;
		this.propertyTypeIds = propertyTypeIds;

		this.statusConfig = this.backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);
		return this.displayValues();
	}

	public boolean displayValuesFromGuiContainer(final int guiContainer, final String componentName) {
		// Negative ids are rejected before any state changes, so the previous entries stay in
		// place.
		if (guiContainer < 0) {
			return false;
		}
		this.guiContainer = guiContainer;
		this.statusConfig = null;
		this.componentName = componentName;

		this.statusConfig = this.backend.getStatusConfigEntries(guiContainer);
		
		// The property label comes from the backend and is translated later in displayValues.
		this.propertyName = this.backend.getPropertyTypeLabel(guiContainer);
		return this.displayValues();
	}

	public boolean displayValues() {
		// The overwrite option only applies to default configurations, and it always starts
		// unchecked.
		this.checkBoxOverwrite.setVisible(this.guiContainer < 0);
		this.checkBoxOverwrite.setSelected(false);

		// Fills the table from statusConfig; the table model is the one installed by the
		// constructor or by the last rebuild.
		this.tableModel.setStatusConfig(this.statusConfig, true);

		// translate the property with the help of language ressources
		this.propertyName = Translator.instance().getTranslation(this.propertyName);
		this.labelComponent.setText(this.componentName);
		this.labelProperty.setText(this.propertyName);
		// A positive container id gets a title naming component and property; any other id takes
		// the default title.
		if (this.guiContainer > 0) {
			this.setTitle(this.componentName + " - " + this.propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
		} else {
			final Translator trans = Translator.instance();
			this.setTitle(trans.getTranslation("DEFAULT") + " " + trans.getTranslation("STATUS_CONFIG") + ": "
							+ this.propertyName);
		}
		// Nothing is selected after a reload, so this call normally leaves the delete button
		// disabled.
		this.sensitiveButtons();

		return true;
	}
	
	/**
	 * Must run after every setModel, because JTable recreates its columns from a new model by
	 * default and the renderers and editors set here would be lost. Column 0 shows and edits the
	 * operator and column 2 the status; other columns keep the defaults.
	 */
	private void tableSetCellEditors() {
		for (int i = 0; i < this.tableStatusConfig.getColumnCount(); i++) {
			final TableColumn column = this.tableStatusConfig.getColumnModel().getColumn(i);
			// Operator column
			if (i == 0) {
				column.setCellRenderer(new OperatorTableRenderer());
				column.setCellEditor(new StatusConfigOperatorCellEditor(this.operators, 7));

			} else if (i == 2) {
				// Status column
				column.setCellRenderer(new StatusConfigTableRenderer());
				// Each call gets its own copy of the status labels for the editor.
				final Vector<String> vector = new Vector<String>(this.stati);
				column.setCellEditor(new StatusCellEditor(vector, new UserPrefsStatusColorProvider()));

			}
		}
	}

	/**
	 * Replaces the table with one entry per value currently held by the container, plus the
	 * trailing OTHER_VALUE entry. For a value that StringList splits into two items, the array has
	 * three slots: slots 0 and 1 take the items and slot 2 becomes OTHER_VALUE.
	 */
	private void setCurrentValues() {
		try {
			final String value = backend.getValueForGuiContainer(this.guiContainer);
			final StringList list = new StringList(value);
			this.statusConfig = new StatusConfigEntry[list.size() + 1];
			final String refValue = "";
			final String configValue = "";

			final String propertyTypeLabel = this.backend.getRawPropertyTypeNameForGuiContainer(this.guiContainer);

			// Operator and status for the listed values depend on whether the property is the
			// access point variant, the station variant, or neither; the loop reads these flags
			// for every row.
			final boolean isAccessPoint = MAC_ADDRESS_VARIANT[0].equals(propertyTypeLabel);
			final boolean isStation = MAC_ADDRESS_VARIANT[1].equals(propertyTypeLabel);
			for (int i = 0; i < this.statusConfig.length; i++) {
				String newRefValue;
				int newOperator;
				int newStatus;

				// The last row is the catch-all 'other value' entry
				if (i == this.statusConfig.length - 1) {
					newRefValue = "OTHER_VALUE";
					newOperator = 7;
					newStatus = 4;
				} else {
					newRefValue = list.get(i);
					if (isAccessPoint) {
						newOperator = 7;
						newStatus = 2;
					} else if (isStation) {
						newOperator = 8;
						newStatus = 4;
					} else {
						newOperator = 7;
						newStatus = 0;
					}
				}
				this.statusConfig[i] = new StatusConfigEntry(newRefValue, configValue, newOperator, newStatus);
			}
			// A fresh model is built and installed, so the cell editors have to be reattached
			// afterwards.
			this.tableModel = new TableModelStatusConfigEntry();
			this.tableModel.setStatusConfig(this.statusConfig, true);
			this.tableStatusConfig.setModel(this.tableModel);
			this.tableSetCellEditors();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a new reference value and inserts it just before the last entry, which is expected
	 * to be OTHER_VALUE. An empty result, from the sub-dialog or from a failure, adds nothing.
	 */
	private void newEntry() {
		final String refValue = startNewEntryDialog();
		
		if (refValue.length() > 0) {
			// Add the new entry before 'other value' line
			final StatusConfigEntry[] newEntries = new StatusConfigEntry[this.statusConfig.length + 1];
			int j = 0;
			for (int i = 0; i < this.statusConfig.length; i++) {
				// Once j reaches the old last index the new entry is written first and the old
				// last entry moves up by one. With [A, B, OTHER]: A goes to 0, B to 1, at i = 2
				// the new entry goes to 2 and OTHER to 3.
				if (j == this.statusConfig.length - 1) {
					final String configValue = refValue;
					// New entries use the reference value as their config value too, with fixed
					// operator and status codes.
					newEntries[j] = new StatusConfigEntry(refValue, configValue, 7, 2);
					j++;
				}
				newEntries[j] = this.statusConfig[i];
				j++;
			}
			this.statusConfig = newEntries;

			this.tableModel = new TableModelStatusConfigEntry();
			this.tableModel.setStatusConfig(this.statusConfig, true);
			this.tableStatusConfig.setModel(this.tableModel);
			this.tableSetCellEditors();
		}
	}

	/**
	 * Removes the selected row by copying every other entry in order into an array one shorter.
	 * The table's row index is used directly as the array index. Whether the row is OTHER_VALUE is
	 * not checked here; only the delete button's enabled state guards it.
	 */
	private void deleteEntry() {
		final int row = this.tableStatusConfig.getSelectedRow();
		if (row != -1) {
			final StatusConfigEntry[] newEntries = new StatusConfigEntry[this.statusConfig.length - 1];
			int j = 0;
			for (int i = 0; i < this.statusConfig.length; i++) {
				if (i != row) {
					newEntries[j] = this.statusConfig[i];
					j++;
				}
			}
			this.statusConfig = newEntries;

			this.tableModel = new TableModelStatusConfigEntry();
			this.tableModel.setStatusConfig(this.statusConfig, true);
			this.tableStatusConfig.setModel(this.tableModel);
			this.tableSetCellEditors();
		}
	}

	/**
	 * Enables delete only when a row is selected and that row is not the OTHER_VALUE catch-all.
	 */
	private void sensitiveButtons() {
		int row = this.tableStatusConfig.getSelectedRow();
		// The 'other value' entry must not be deleted
		if ((row != -1) && this.statusConfig[row].refValue.equals("OTHER_VALUE")) {
			row = -1;
		}
		this.buttonDelete.setEnabled(row != -1);

		return;
	}
	
	/**
	 * Returns true when the raw name equals one of the MAC address variant names; a null name
	 * matches neither and gives false.
	 */
	private boolean propertyRequiresMacAddressVariant(final String propertyTypeName) {
		for (String rawPropertyName : MAC_ADDRESS_VARIANT) {
			if (rawPropertyName.equals(propertyTypeName)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Shows the modal sub-dialog for one new reference value and returns what it holds once
	 * closed, or an empty string if anything throws.
	 */
	private String startNewEntryDialog() {
		try {
			final String propertyTypeName = this.backend.getRawPropertyTypeNameForGuiContainer(this.guiContainer);
			final boolean createMacAddress = propertyRequiresMacAddressVariant(propertyTypeName);
			final DialogStatusConfigNewStringListEntry newEntryPanel = new DialogStatusConfigNewStringListEntry(
					getDialogContext(), createMacAddress);
			// For MAC address properties the field is prefilled with the formatted null address so
			// the user edits a correctly shaped value.
			if (createMacAddress) {
				newEntryPanel.displayValues(MacAddress.NULL_ADDRESS.toFormattedString());
			}
			// The cast needs this panel to sit inside a Dialog; if it does not, the exception is
			// caught below and no entry is added.
			final Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(DialogStatusConfigStringList.this);
			final OkCancelDialog dialog = new IhvOkCancelDialog(parent, newEntryPanel, getDialogContext(), true);

			Translator.instance().localizeComponent(dialog);
			dialog.pack();
			dialog.centerToOwner();
			dialog.setVisible(true);

			return newEntryPanel.getValue();

		} catch (final Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Shows a status code as its translated label, colored with the backend's status colors.
	 */
	class StatusConfigTableRenderer extends DefaultTableCellRenderer {
		/**
		 * @parameter ( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int
		 *            column)
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			// The cell value must be a non-null Integer status code; the cast throws otherwise.
			final int statusValue = (Integer) value;
			final String statusLabel = Translator.instance().getTranslation(
							ModelStatusUtils.getStatusLabel(statusValue));
			// now this component object is the default label
			final Component c = super.getTableCellRendererComponent(table, statusLabel, isSelected, hasFocus, row, column);
			// set the status color
			final Color background = DialogStatusConfigStringList.this.backend.getStatusColorProvider().getBackground(statusValue);
			final Color foreground = DialogStatusConfigStringList.this.backend.getStatusColorProvider().getForeground(statusValue);
			c.setBackground(background);
			c.setForeground(foreground);
			// return the configured label component
			return c;
		}
	}

	/**
	 * Shows an operator code as its translated operator text; the cell value must be an Integer.
	 */
	class OperatorTableRenderer extends DefaultTableCellRenderer {
		/**
		 * @parameter ( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int
		 *            column)
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			final String operatorStr = com.renvaza.ihivision.model.StatusConfigEntry.getOperatorStr((Integer) value);
			return super.getTableCellRendererComponent(table, Translator.instance().getTranslation(operatorStr), isSelected,
					hasFocus, row, column);
		}
	}
}
