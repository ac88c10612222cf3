/*
 * A Swing panel that edits port generation settings: a default or custom mode, an optional maximum
 * ifIndex, and optional module generation using either a fixed ports-per-module count or an
 * ifIndex-to-module/port mapping table. The constructor builds the widgets, sets up the table and
 * its ifIndex sorter, applies a disabled start state, runs checkEnabled, and only then attaches
 * the modification counters. Each mode or check box change is routed back through checkEnabled,
 * which works out every control's enabled and visible state from the chain of selections. load and
 * save move the settings between the widgets and the project properties under the PG_PAN_ keys.
 * validateInputData checks the custom settings, and getPortGeneration turns the current widget
 * state into a PortGeneration object.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.PortMappingDialog;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.ports.model.IfIndexPortMapping;
import com.renvaza.tools.psm.ports.model.PortGeneration;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class PortGenerationPanelV1 extends JPanel implements PSMPanelOperations {

	/**
	 * Property keys used by load and save; the mapping table key is also the prefix for per-cell
	 * keys of the form key.row.column.
	 */
	final String ENABLE_PORT_GENERATION = "PG_PAN_PORT_GENERATION";
	final String USE_MAX_IF_INDEX = "PG_PAN_USE_MAX_IF_INDEX";
	final String MAX_IF_INDEX_VALUE = "PG_PAN_MAX_IF_INDEX_VALUE";
	final String ENABLE_MODULE_GENERATION = "PG_PAN_MODULE_GENERATION";
	final String USE_PORTS_PER_MODULE = "PG_PAN_USE_PORTS_PER_MODULE";
	final String PORTS_PER_MODULE_VALUE = "PG_PAN_PORTS_PER_MODULE_VALUE";
	final String USE_PORT_MAPPING = "PG_PAN_USE_PORT_MAPPING";
	final String PORT_MAPPINGS_TABLE = "PG_PAN_PORT_MAPPINGS";

	/**
	 * Column spec laid out in groups of three per column: header key, width and value class,
	 * passed to Utils.setupTable for the ifIndex, module and port columns.
	 */
	private static final Object[] TABLE_COLUMNS_PORTMAPPING = { "PG_IFINDEX", 150, Integer.class, "PG_MODULE_NUMBER", 150, Integer.class, "PG_PORT_NUMBER", 150, Integer.class };

	/**
	 * Model column indices, used for the sorter key, row parsing in load and mapping extraction in
	 * getPortGeneration.
	 */
	public static final int COLUMN_IFINDEX = 0;
	public static final int COLUMN_MODULE_NO = 1;
	public static final int COLUMN_PORT_NO = 2;

	private final PsmGeneratorGUI parentFrame;

	/**
	 * Holds the PortGeneration built by the last getPortGeneration call; the constructor starts it
	 * with a default instance.
	 */
	private PortGeneration portGeneration;

	/**
	 * Shared model behind the table, read after the table setup so it is the model the sorter
	 * wraps; every change to it counts as a modification through initUndoManager.
	 */
	private final DefaultTableModel tableModelPortMapping;
	private JButton addButton;
	private JButton addModuleButton;
	private JCheckBox checkBoxIfIndexMapping;
	private JCheckBox checkBoxPortsPerModule;

	private JRadioButton customPortGenerationRadioButton;
	private JRadioButton defaultPortGenerationRadioButton;
	private JButton deleteButton;

	private JButton editButton;

	private JCheckBox generateModulesCheckBox;

	private JLabel ifTableLabel;
	private JCheckBox maxIfIndexCheckBox;

	private JTextField maxIfIndexTextField;

	private BeanSeparator pgBeanSeparator;

	/**
	 * Fills the table's grid cell while the table is hidden, so the layout keeps that area when
	 * the mapping option is off.
	 */
	private JPanel placeHolderPanel;
	private ButtonGroup portGenerationRadioButtonGroup;

	private ButtonGroup portsMappingButtonGroup;
	private JTextField portsPerModuleTextField;

	private JTable tablePortMapping;

	private JScrollPane tableScrollPane;

	/**
	 * Order matters: components must exist before the table and sorter are configured, and the
	 * modification counters are added last so the constructor's own changes are not counted.
	 */
	public PortGenerationPanelV1(PsmGeneratorGUI parentFrame) { 
		setName("PORT_GENERATION"); //$NON-NLS-1$
		this.parentFrame = parentFrame;

		initComponents();
		setupTable();
		setupTableRowSorter();

		// Taken only after setupTable and setupTableRowSorter have run, so it refers to the model
		// the table holds at that point.
		tableModelPortMapping = (DefaultTableModel) tablePortMapping.getModel();
		portGeneration = new PortGeneration();

		setName("PORT_GENERATION"); //$NON-NLS-1$

		// disableDefault sets every dependent control off, then checkEnabled re-derives the real
		// state from the (all unselected) check boxes and radio buttons.
		disableDefault();
		checkEnabled();

		// Runs after the initial state is set, so the table-model listener it adds does not see
		// construction-time changes.
		initUndoManager();
	}

	/**
	 * Applies the column spec, then gives all three columns one shared DisabledTableEditor
	 * instance; rows are added and changed through PortMappingDialog from the buttons and
	 * double-click handlers.
	 */
	private void setupTable() {
		Utils.setupTable(TABLE_COLUMNS_PORTMAPPING, tablePortMapping);

		DisabledTableEditor disabledEditor = new DisabledTableEditor();
		tablePortMapping.getColumnModel().getColumn(0).setCellEditor(disabledEditor);
		tablePortMapping.getColumnModel().getColumn(1).setCellEditor(disabledEditor);
		tablePortMapping.getColumnModel().getColumn(2).setCellEditor(disabledEditor);
	}

	/**
	 * Sorts rows by ifIndex ascending; because view order can differ from model order, any row
	 * index taken from the view must be converted with convertRowIndexToModel before touching the
	 * model, as removeTableRows does.
	 */
	private void setupTableRowSorter() {
		final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tablePortMapping.getModel());
		// Compares the ifIndex cell values directly through Comparable, which fits the Integer
		// values that load puts in that column.
		sorter.setComparator(COLUMN_IFINDEX, (o1, o2) -> ((Comparable)o1).compareTo(o2) );
		// Re-sorts whenever the model reports an update, so edited rows move to their new ifIndex
		// position without an explicit call.
		sorter.setSortsOnUpdates( true );

		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(COLUMN_IFINDEX, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);

		tablePortMapping.setRowSorter(sorter);
	}

	/**
	 * Forces a full re-sort; load calls it after refilling the model so the freshly added rows
	 * appear in ifIndex order.
	 */
	private void sortTable() {
		((TableRowSorter)tablePortMapping.getRowSorter()).sort();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Builds the widgets and places them on a GridBagLayout: rows 0 to 7 hold the mode radio
		// buttons and option check boxes, and the table spans rows 8 to 13 beside the buttons in
		// column 2. The texts set here are translation keys; resetPanelData passes the panel to
		// Translator.localizeComponent.
		portGenerationRadioButtonGroup = new ButtonGroup();
		portsMappingButtonGroup = new ButtonGroup();
		defaultPortGenerationRadioButton = new JRadioButton();
		customPortGenerationRadioButton = new JRadioButton();
		ifTableLabel = new JLabel();
		maxIfIndexCheckBox = new JCheckBox();
		maxIfIndexTextField = new JTextField();
		generateModulesCheckBox = new JCheckBox();
		pgBeanSeparator = new BeanSeparator();
		portsPerModuleTextField = new JTextField();
		tableScrollPane = new JScrollPane();
		tablePortMapping = new JTable();
		addButton = new JButton();
		editButton = new JButton();
		deleteButton = new JButton();
		addModuleButton = new JButton();
		placeHolderPanel = new JPanel();
		checkBoxPortsPerModule = new JCheckBox();
		checkBoxIfIndexMapping = new JCheckBox();

		setLayout(new GridBagLayout());

		portGenerationRadioButtonGroup.add(defaultPortGenerationRadioButton);
		defaultPortGenerationRadioButton.setText("PG_DEFAULT_PORT_GENERATION"); //$NON-NLS-1$
		defaultPortGenerationRadioButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				defaultPortGenerationRadioButtonActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(defaultPortGenerationRadioButton, gridBagConstraints);

		portGenerationRadioButtonGroup.add(customPortGenerationRadioButton);
		customPortGenerationRadioButton.setText("PG_CUSTOM_PORT_GENERATION"); //$NON-NLS-1$
		customPortGenerationRadioButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				customPortGenerationRadioButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(customPortGenerationRadioButton, gridBagConstraints);

		ifTableLabel.setText("PG_IFTABLE_LABEL"); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The left inset of 30 indents the controls that depend on the custom mode under the radio
		// buttons.
		gridBagConstraints.insets = new Insets(5, 30, 5, 5);
		add(ifTableLabel, gridBagConstraints);

		maxIfIndexCheckBox.setText("PG_MAX_IFINDEX:"); //$NON-NLS-1$
		maxIfIndexCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				maxIfIndexCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 5, 5);
		add(maxIfIndexCheckBox, gridBagConstraints);

		maxIfIndexTextField.setText("0"); //$NON-NLS-1$
		maxIfIndexTextField.setMinimumSize(new Dimension(75, 20));
		maxIfIndexTextField.setPreferredSize(new Dimension(75, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(maxIfIndexTextField, gridBagConstraints);

		generateModulesCheckBox.setText("PG_MODULE_GENERATION"); //$NON-NLS-1$
		generateModulesCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				generateModulesCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(generateModulesCheckBox, gridBagConstraints);

		pgBeanSeparator.setText("PG_SEPARATOR"); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The separator sits in row 4, spanning all three columns, between the ifIndex options
		// above and the module options from row 5.
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(pgBeanSeparator, gridBagConstraints);

		portsPerModuleTextField.setText("0"); //$NON-NLS-1$
		portsPerModuleTextField.setMinimumSize(new Dimension(75, 20));
		portsPerModuleTextField.setPreferredSize(new Dimension(75, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(portsPerModuleTextField, gridBagConstraints);

		// Temporary four-column model; the constructor later casts whatever model the table holds
		// after setupTable to DefaultTableModel.
		tablePortMapping.setModel(new DefaultTableModel(new Object [][] {
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null}
			},
			new String [] {
				"Title 1", "Title 2", "Title 3", "Title 4" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			));
		tablePortMapping.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				tablePortMappingMouseClicked(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				tablePortMappingMouseReleased(evt);
			}
		});
		tableScrollPane.setViewportView(tablePortMapping);

		// These constraints must match the ones in enablePlaceHolder so that the placeholder
		// occupies exactly the table's cell when the table is hidden.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(5, 5, 30, 5);
		add(tableScrollPane, gridBagConstraints);

		addButton.setText("ADD"); //$NON-NLS-1$
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(addButton, gridBagConstraints);

		editButton.setText("EDIT"); //$NON-NLS-1$
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				editButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(editButton, gridBagConstraints);

		deleteButton.setText("DELETE"); //$NON-NLS-1$
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(deleteButton, gridBagConstraints);

		addModuleButton.setText("PG_ADD_MODULE"); //$NON-NLS-1$
		addModuleButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				addModuleButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(addModuleButton, gridBagConstraints);

		// Added with default constraints here; enablePlaceHolder later re-adds it with the table's
		// constraints.
		add(placeHolderPanel, new GridBagConstraints());

		checkBoxPortsPerModule.setText("PG_PORTS_PER_MODULE:"); //$NON-NLS-1$
		// The item listener also fires for setSelected calls made in code, which keeps this box
		// and the ifIndex mapping box exclusive during load and reset as well as on clicks.
		checkBoxPortsPerModule.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				checkBoxPortsPerModuleItemStateChanged(evt);
			}
		});
		checkBoxPortsPerModule.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPortsPerModuleActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 5, 5);
		add(checkBoxPortsPerModule, gridBagConstraints);

		checkBoxIfIndexMapping.setText("PG_IFINDEX_MAPPING"); //$NON-NLS-1$
		checkBoxIfIndexMapping.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				checkBoxIfIndexMappingItemStateChanged(evt);
			}
		});
		checkBoxIfIndexMapping.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxIfIndexMappingActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(checkBoxIfIndexMapping, gridBagConstraints);
	}

	/**
	 * Switching between the default and custom modes re-derives the state of every dependent
	 * control.
	 */
	private void customPortGenerationRadioButtonActionPerformed(ActionEvent evt) {
		checkEnabled();
	}

	private void defaultPortGenerationRadioButtonActionPerformed(ActionEvent evt) {
		checkEnabled();
	}

	/**
	 * Toggles only the text field and leaves the rest of the panel alone; checkEnabled applies the
	 * same rule when it runs.
	 */
	private void maxIfIndexCheckBoxActionPerformed(ActionEvent evt) {
		maxIfIndexTextField.setEnabled(maxIfIndexCheckBox.isSelected());
	}

	private void generateModulesCheckBoxActionPerformed(ActionEvent evt) {
		checkEnabled();
	}

	/**
	 * Commits any pending cell edit first so the dialog works on current table values; the dialog
	 * is opened in add mode with the module generation flag passed through.
	 */
	private void addButtonActionPerformed(ActionEvent evt) {
		stopEditing();
		new PortMappingDialog(getParentFrame(), tablePortMapping, false, generateModulesCheckBox.isSelected(), false).setVisible(true);
		// The Add Module button needs at least one row, so it is rechecked once the add dialog
		// call returns.
		checkAddModuleAvailability();
	}

	/**
	 * Opens the same dialog in edit mode for the selected row.
	 */
	private void editButtonActionPerformed(ActionEvent evt) {
		stopEditing();
		new PortMappingDialog(getParentFrame(), tablePortMapping, true, generateModulesCheckBox.isSelected(), false).setVisible(true);
	}

	/**
	 * Asks for confirmation, then removes every selected row and refreshes the buttons that depend
	 * on the row count and selection.
	 */
	private void deleteButtonActionPerformed(ActionEvent evt) {
		stopEditing();
		int n = JOptionPane.showConfirmDialog(parentFrame, Translator.instance().getTranslation("PG_REMOVE_MAPPING"), Translator.instance().getTranslation("DELETE"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
		// JOptionPane returns 0 for Yes; No, or closing the dialog (which returns -1), leaves the
		// table untouched.
		if (n != 0) {
			return;
		}
		// getSelectedRows returns view indices, which removeTableRows converts to model indices.
		removeTableRows(tablePortMapping.getSelectedRows());
		checkEditDeleteAvailability();
		checkAddModuleAvailability();
	}

	/**
	 * Turns Delete on for any selection and allows Edit only when exactly one row is selected,
	 * e.g. two selected rows leave Edit disabled.
	 */
	private void tablePortMappingMouseReleased(MouseEvent evt) {
		int[] rows = tablePortMapping.getSelectedRows();
		if (rows.length > 0) {
			deleteButton.setEnabled(true);
		}
		if (rows.length == 1) {
			editButton.setEnabled(true);
		} else {
			editButton.setEnabled(false);
		}
	}

	/**
	 * A double-click with a selected row opens the edit dialog, the same as the Edit button.
	 */
	private void tablePortMappingMouseClicked(MouseEvent evt) {
		Point point = evt.getPoint();
		@SuppressWarnings("unused") int currentRow = tablePortMapping.rowAtPoint(point);

		if (evt.getClickCount() == 2 && tablePortMapping.getSelectedRow() != -1) {
			stopEditing();
			new PortMappingDialog(getParentFrame(), tablePortMapping, true, generateModulesCheckBox.isSelected(), false).setVisible(true);
		}
	}

	/**
	 * Opens the dialog in add-module mode; the button is only enabled when the table already has
	 * rows.
	 */
	private void addModuleButtonActionPerformed(ActionEvent evt) {
		new PortMappingDialog(getParentFrame(), tablePortMapping, false, generateModulesCheckBox.isSelected(), true).setVisible(true);
	}

	private void checkBoxPortsPerModuleActionPerformed(ActionEvent evt) {
		checkEnabled();
	}

	private void checkBoxIfIndexMappingActionPerformed(ActionEvent evt) {
		checkEnabled();
	}

	/**
	 * Ticking this box clears the ifIndex mapping box, and vice versa below, so at most one module
	 * strategy is selected.
	 */
	private void checkBoxPortsPerModuleItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			checkBoxIfIndexMapping.setSelected(false);
		}
	}

	private void checkBoxIfIndexMappingItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			checkBoxPortsPerModule.setSelected(false);
		}
	}

	/**
	 * Refills the widgets from ProjectData.projectProperties; a missing boolean property gives
	 * false through Boolean.valueOf.
	 */
	@Override
	public PSMPanelOperations load() throws IOException {
		Properties props = ProjectData.projectProperties;
		String[][] portMappingData = Utils.get2DTableFromProperties(props, PORT_MAPPINGS_TABLE);

		// Clears existing rows before reading, so loading replaces the table rather than appending
		// to it.
		tableModelPortMapping.setRowCount(0);
		// Skips the row loop when there is no stored table or its first row is empty.
		if (portMappingData != null && portMappingData.length > 0 && portMappingData[0].length > 0) {
			for (int i = 0; i < portMappingData.length; i++) {
				Object[] rowData = new Object[tableModelPortMapping.getColumnCount()];
				// Each stored cell is parsed with Integer.parseInt, so a non-numeric stored value
				// raises NumberFormatException out of load.
				rowData[COLUMN_IFINDEX] = Integer.parseInt(portMappingData[i][0]);
				rowData[COLUMN_MODULE_NO] = Integer.parseInt(portMappingData[i][1]);
				rowData[COLUMN_PORT_NO] = Integer.parseInt(portMappingData[i][2]);
				tableModelPortMapping.addRow(rowData);
			}
		}

		customPortGenerationRadioButton.setSelected(Boolean.valueOf(props.getProperty(ENABLE_PORT_GENERATION)));
		maxIfIndexCheckBox.setSelected(Boolean.valueOf(props.getProperty(USE_MAX_IF_INDEX)));
		maxIfIndexTextField.setText(props.getProperty(MAX_IF_INDEX_VALUE));
		generateModulesCheckBox.setSelected(Boolean.valueOf(props.getProperty(ENABLE_MODULE_GENERATION)));
		// These two boxes are set in this order, so if both stored values are true the mapping box
		// wins and its item listener clears ports-per-module.
		checkBoxPortsPerModule.setSelected(Boolean.valueOf(props.getProperty(USE_PORTS_PER_MODULE)));
		portsPerModuleTextField.setText(props.getProperty(PORTS_PER_MODULE_VALUE));
		checkBoxIfIndexMapping.setSelected(Boolean.valueOf(props.getProperty(USE_PORT_MAPPING)));

		// Rows were added through the model, so the view is re-sorted before checkEnabled
		// recomputes control states.
		sortTable();
		checkEnabled();

		return this;
	}

	/**
	 * Each flag is written as selected and enabled, so a box that is ticked but disabled, for
	 * example because default mode is chosen, is saved as false.
	 */
	@Override
	public void save(Properties props) {
		props.setProperty(ENABLE_PORT_GENERATION, String.valueOf(customPortGenerationRadioButton.isSelected()));
		boolean useMaxIfIndex = maxIfIndexCheckBox.isSelected() && maxIfIndexCheckBox.isEnabled();
		props.setProperty(USE_MAX_IF_INDEX, String.valueOf(useMaxIfIndex));
		// An empty or blank text field is saved as 0; non-empty text is saved trimmed and
		// unvalidated.
		if (!maxIfIndexTextField.getText().trim().equals("")){ //$NON-NLS-1$
			props.setProperty(MAX_IF_INDEX_VALUE, String.valueOf(maxIfIndexTextField.getText().trim()));
		}
		else{
			props.setProperty(MAX_IF_INDEX_VALUE, String.valueOf(0));
		}
		props.setProperty(ENABLE_MODULE_GENERATION, String.valueOf(generateModulesCheckBox.isSelected()));
		boolean usePortsPerModule = checkBoxPortsPerModule.isSelected() && checkBoxPortsPerModule.isEnabled();
		props.setProperty(USE_PORTS_PER_MODULE, String.valueOf(usePortsPerModule));
		if (!portsPerModuleTextField.getText().trim().equals("")){ //$NON-NLS-1$
			props.setProperty(PORTS_PER_MODULE_VALUE, String.valueOf(portsPerModuleTextField.getText().trim()));
		}
		else{
			props.setProperty(PORTS_PER_MODULE_VALUE, String.valueOf(0));
		}
		boolean usePortMapping = checkBoxIfIndexMapping.isSelected() && checkBoxIfIndexMapping.isEnabled();
		props.setProperty(USE_PORT_MAPPING, String.valueOf(usePortMapping));

		// Rows are written in model order, not the sorted view order, whatever the mapping check
		// box state.
		for (int i = 0; i < tablePortMapping.getModel().getRowCount(); i++) {
			for (int j = 0; j < tablePortMapping.getModel().getColumnCount(); j++) {
				if (tablePortMapping.getModel().getValueAt(i, j) == null) {
					// Null cells are written as 0 before storing. This goes through the model, so
					// it fires the model listener from initUndoManager and counts as a
					// modification even during a save.
					tablePortMapping.getModel().setValueAt(0, i, j);
				}
				// Key example: the module number of model row 2 is stored under
				// PG_PAN_PORT_MAPPINGS.2.1.
				props.setProperty(PORT_MAPPINGS_TABLE + "." + i + "." + j, tablePortMapping.getModel().getValueAt(i, j).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

	}

	/**
	 * Collects every applicable error rather than stopping at the first; an empty list means the
	 * input passed, and nothing is checked in default mode.
	 */
	@Override
	public List<ErrorsWarnings> validateInputData() {
		List<ErrorsWarnings> errors = new ArrayList<ErrorsWarnings>();
		if (customPortGenerationRadioButton.isSelected()) {
			if (maxIfIndexCheckBox.isSelected() && maxIfIndexCheckBox.isEnabled()) {
				// Non-integer text gives the max ifIndex error; an integer longer than 8
				// characters after trimming, such as 123456789, gives the length error instead.
				if (!Utils.isInteger(maxIfIndexTextField.getText().trim())) {
					errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PORT_GENERATION}"), Translator.instance().getTranslation("PG_ERROR_MAX_IF_INDEX"))); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (maxIfIndexTextField.getText().trim().length() > 8) {
					errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PORT_GENERATION}"), Translator.instance().getTranslation("PG_ERROR_VALUE_LENGTH"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// Checked whenever both boxes are ticked, independent of their enabled state, with the
			// same integer and 8-character rules as above.
			if (generateModulesCheckBox.isSelected() && checkBoxPortsPerModule.isSelected()) {
				if (!Utils.isInteger(portsPerModuleTextField.getText().trim())) {
					errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PORT_GENERATION}"), Translator.instance().getTranslation("PG_ERROR_PORTS_PER_MODULE"))); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (portsPerModuleTextField.getText().trim().length() > 8) {
					errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PORT_GENERATION}"), Translator.instance().getTranslation("PG_ERROR_VALUE_LENGTH"))); //$NON-NLS-1$ //$NON-NLS-2$
				} 
			}

			// Module generation needs a strategy: with neither ifIndex mapping nor
			// ports-per-module ticked, an error is reported.
			if (generateModulesCheckBox.isSelected() && !checkBoxIfIndexMapping.isSelected() && !checkBoxPortsPerModule.isSelected() ) {
				errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PORT_GENERATION}"), Translator.instance().getTranslation("PG_ERROR_MODULE_STRATEGY"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return errors;
	}

	@Override
	public void resetPanelData() {
		// Selecting the default radio deselects custom through the button group; the remaining
		// lines reset values, empty the table and turn the row buttons off.
		defaultPortGenerationRadioButton.setSelected(true);
		customPortGenerationRadioButton.setSelected(false);
		maxIfIndexCheckBox.setSelected(false);
		maxIfIndexTextField.setText("0"); //$NON-NLS-1$
		generateModulesCheckBox.setSelected(false);
		checkBoxPortsPerModule.setSelected(false);
		portsPerModuleTextField.setText("0"); //$NON-NLS-1$
		checkBoxIfIndexMapping.setSelected(false);
		tablePortMapping.getSelectionModel().clearSelection();
		tableModelPortMapping.setRowCount(0);
		addModuleButton.setEnabled(false);
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);

		// localize any translation element
		Translator.instance().localizeComponent(this);
		// Recomputes all enabled and visible states from the reset selections, which hides the
		// table and shows the placeholder.
		checkEnabled();
	}

	/**
	 * Delegates to the shared UndoManager, whose counter the listeners from initUndoManager
	 * increment.
	 */
	@Override
	public boolean dataModificationOccured() {
		return UndoManager.modificationOcured();
	}

	/**
	 * Wires change tracking: text field documents get an UndoableDocumentListener, check boxes
	 * inside a child JPanel get a counter, and every table model event increments
	 * UndoManager.modifications.
	 */
	@Override
	public void initUndoManager() {

		// Walks only the panel's direct children; both text fields are direct children and get the
		// document listener.
		for (Component comp : getComponents()) {

			if (comp instanceof JTextField) {
				((JTextField) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
			}

			// Check boxes are counted only when they sit one level down inside a child JPanel.
			if (comp instanceof JPanel) {
				for (Component cPanel : ((JPanel) comp).getComponents()) {

					if (cPanel instanceof JCheckBox) {
						((JCheckBox) cPanel).addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								UndoManager.modifications++;
							}
						});
					}
				}
			}

		}

		// Fires for row adds, removals, value changes and setRowCount, so load, reset, the dialogs
		// and the null-to-zero step in save all count as modifications.
		tableModelPortMapping.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				UndoManager.modifications++;
			}
		});
	}

	/**
	 * Class.toString yields "class" followed by the full name; taking the part after the last dot
	 * gives the simple class name, which is appended to the fixed prefix.
	 */
	@Override
	public String getHelpTag() {
		String clazz = this.getClass().toString();
		return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1); //$NON-NLS-1$
	}

	/**
	 * Commits the active cell edit so its value is in the model before dialogs open or data is
	 * read.
	 */
	@Override
	public void stopEditing() {
		if (tablePortMapping.isEditing()) {
			tablePortMapping.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Builds a fresh PortGeneration from the widgets and stores it in the portGeneration field;
	 * call validateInputData first, since Integer.parseInt throws NumberFormatException on blank
	 * or non-integer text in an enabled field.
	 */
	public PortGeneration getPortGeneration() {
		// Starts from disabled flags, zero values and an empty mapping list, so options whose
		// fields are disabled keep these values.
		PortGeneration pg = new PortGeneration(false, 0, false, 0, new ArrayList<IfIndexPortMapping>());
		pg.setEnablePortGeneration(customPortGenerationRadioButton.isSelected());
		// The text field is enabled only when custom mode and its check box are both on, so the
		// value is read only when it is in effect.
		if (maxIfIndexTextField.isEnabled()) {
			pg.setMaxIfIndexValue(Integer.parseInt(maxIfIndexTextField.getText().trim()));
		}

		pg.setEnableModuleGeneration(generateModulesCheckBox.isSelected());
		if (portsPerModuleTextField.isEnabled()) {
			pg.setPortsPerModuleValue(Integer.parseInt(portsPerModuleTextField.getText().trim()));
		}

		List<IfIndexPortMapping> mappings = new ArrayList<IfIndexPortMapping>();
		// Builds a mapping for every model row; a null cell skips its setter and leaves that
		// IfIndexPortMapping field at its default.
		for (int i = 0; i < tableModelPortMapping.getRowCount(); i++) {
			IfIndexPortMapping mapping = new IfIndexPortMapping();
			if (tableModelPortMapping.getValueAt(i, COLUMN_IFINDEX) != null) {
				mapping.setIfIndex(Integer.parseInt(tableModelPortMapping.getValueAt(i, COLUMN_IFINDEX).toString()));
			}
			if (tableModelPortMapping.getValueAt(i, COLUMN_MODULE_NO) != null) {
				mapping.setModuleNumber(Integer.parseInt(tableModelPortMapping.getValueAt(i, COLUMN_MODULE_NO).toString()));
			}
			if (tableModelPortMapping.getValueAt(i, COLUMN_PORT_NO) != null) {
				mapping.setPortNumber(Integer.parseInt(tableModelPortMapping.getValueAt(i, COLUMN_PORT_NO).toString()));
			}

			mappings.add(mapping);
		}
		// The list is attached only when the mapping option is ticked and enabled; otherwise the
		// empty list from the constructor call stays.
		if (checkBoxIfIndexMapping.isEnabled() && checkBoxIfIndexMapping.isSelected()) {
			pg.setIfIndexToPortMappingValues(mappings);
		}

		portGeneration = pg;

		return portGeneration;
	}

	public PsmGeneratorGUI getParentFrame() {
		return parentFrame;
	}

	/**
	 * Derives every dependent control from the selections in cascade order: custom mode, then
	 * module generation and max ifIndex, then ports-per-module and mapping, then the table and its
	 * buttons.
	 */
	private void checkEnabled() {

		// Default mode disables the three top-level options, which in turn disables everything
		// below them.
		boolean customPortGeneration = customPortGenerationRadioButton.isSelected();
		maxIfIndexCheckBox.setEnabled(customPortGeneration);
		generateModulesCheckBox.setEnabled(customPortGeneration);
		checkBoxIfIndexMapping.setEnabled(customPortGeneration);

		// Ports-per-module needs module generation both ticked and enabled, so switching to
		// default mode disables it even while generation stays ticked.
		boolean generateModules = generateModulesCheckBox.isSelected() && generateModulesCheckBox.isEnabled();
		checkBoxPortsPerModule.setEnabled(generateModules);

		boolean maxIfIndex = maxIfIndexCheckBox.isSelected() && maxIfIndexCheckBox.isEnabled();
		maxIfIndexTextField.setEnabled(maxIfIndex);

		boolean portsPerModule = checkBoxPortsPerModule.isSelected() && checkBoxPortsPerModule.isEnabled();
		portsPerModuleTextField.setEnabled(portsPerModule);

		// Example: custom mode with mapping ticked gives useMapping true, enabling the table and
		// Add; with default mode it is false whatever the box shows.
		boolean useMapping = checkBoxIfIndexMapping.isSelected() && checkBoxIfIndexMapping.isEnabled();
		tablePortMapping.setEnabled(useMapping);
		addButton.setEnabled(useMapping);
		// Can only turn Edit and Delete off; they are turned on again by mouse release on the
		// table.
		checkEditDeleteAvailability();

		// With mapping off any selection is dropped, so Edit and Delete cannot act on hidden rows.
		if (!useMapping) {
			tablePortMapping.clearSelection();
			tablePortMapping.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		// Shows the table and its buttons, or hides them behind the placeholder, according to the
		// mapping option.
		enablePortMappingTable(useMapping);

		// Runs last because it depends on the final mapping and module generation states.
		checkAddModuleAvailability();
	}

	/**
	 * Start state for the constructor: text fields, table and all row buttons off, before
	 * checkEnabled recomputes them.
	 */
	private void disableDefault() {
		maxIfIndexTextField.setEnabled(false);
		portsPerModuleTextField.setEnabled(false);
		tablePortMapping.setEnabled(false);
		tablePortMapping.clearSelection();

		addButton.setEnabled(false);
		addModuleButton.setEnabled(false);
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/**
	 * Add Module needs mapping in effect, module generation in effect and at least one row; e.g.
	 * mapping on, generation off leaves it disabled.
	 */
	private void checkAddModuleAvailability() {
		boolean generateModules = generateModulesCheckBox.isSelected() && generateModulesCheckBox.isEnabled();
		boolean useMapping = checkBoxIfIndexMapping.isSelected() && checkBoxIfIndexMapping.isEnabled();
		addModuleButton.setEnabled(useMapping && generateModules && tablePortMapping.getRowCount() > 0);
	}

	/**
	 * Disables Edit and Delete when the table is empty or nothing is selected, and otherwise
	 * leaves their state as it is.
	 */
	private void checkEditDeleteAvailability() {

		if (tableModelPortMapping.getRowCount() == 0) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else if (tablePortMapping.getSelectedRows().length < 1) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Removes the given view rows from the model, converting each through the sorter first.
	 */
	private void removeTableRows(int[] viewRows) {

		if (viewRows.length > 0) {
			// Goes from the highest selected view index down, because getSelectedRows is
			// ascending: with view rows 1 and 3 selected, removing 3 first leaves row 1 at the
			// same view index.
			for  (int i = viewRows.length - 1; i >= 0; i--) {
				// The model index is looked up right before each removal, after the sorter has
				// updated for the previous one.
				tableModelPortMapping.removeRow(tablePortMapping.convertRowIndexToModel(viewRows[i]));
			}
		}

	}

	/**
	 * The parameter controls visibility, not just enablement: false hides the scroll pane and all
	 * four buttons and shows the placeholder in the same grid cell.
	 */
	private void enablePortMappingTable(boolean visible) {
		if (!visible) {
			enablePlaceHolder(true);
			tableScrollPane.setVisible(false);
		} else {
			enablePlaceHolder(false);
			tableScrollPane.setVisible(true);
		}
		addButton.setVisible(visible);
		addModuleButton.setVisible(visible);
		editButton.setVisible(visible);
		deleteButton.setVisible(visible);

	}

	/**
	 * Re-adds the placeholder with the table's own constraints; adding a component already in this
	 * container first removes it, so repeated calls do not duplicate it.
	 */
	private void enablePlaceHolder(boolean enabled) {

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(5, 5, 30, 5);
		add(placeHolderPanel, gridBagConstraints);

		// GridBagLayout gives no space to invisible components, so the visible placeholder holds
		// the table's area while the table is hidden.
		placeHolderPanel.setVisible(enabled);

	}

}
