/*
 * Shows a project's PSM property infos in a sortable table inside one shared dialog, and can merge
 * entries that have the same property name and status config into one row. openDialog builds the
 * panel, fills it through displayValues and wraps it in an OK/Cancel dialog; closing that dialog
 * clears the static reference, so the next call builds a new one. Data goes from the remote
 * project's info array into a Vector, through aggregatePsmPropertyInfoList, and into the table
 * model. Toggling the checkbox or finishing a double-click edit in edit mode reloads the whole
 * path, while print and export hand the displayed table to helpers.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.dialog.TableModelPropertySelection.AggregatePsmPropertyInfo;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Dialog;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A panel to display a list of PSM properties of a {@link Project}.
 * 
 */
public class DialogPropertySelection extends IHVPanel {
	// The table model
	private final TableModelPropertySelection tableModel;

	// A list of all PSM property infos of the project
	private List psmPropertyInfoList;

	// Aggregated list for the table
	private List aggregatedInfoList;

	// Flag for aggregating entries
	private boolean aggregateEntries = true;

	// The dialog
	private static OkCancelDialog dialog = null;

	private JPanel buttonPanel;
	private JCheckBox checkBoxAggregateEntries;
	private JButton exportButton;
	private JLabel fillerLeft;
	private JButton printButton;
	private JSortableTable table;
	private JScrollPane tableScroller;
	private BeanSeparator title;

	/**
	 * Constructs a <code>DialogPropertySelection</code>.
	 * 
	 * @param context
	 *            The dialog context
	 */
	public DialogPropertySelection(IhvDialogContext context) {
		super(context);
		// The model is created before initComponents, but it is only attached to the table after
		// initComponents has set up the placeholder model.
		this.tableModel = new TableModelPropertySelection();
		initComponents();

		table.setSortFromAllColumns(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// This replaces the four-column placeholder model from initComponents, so the sort and
		// column widths below act on the real model.
		table.setModel(this.tableModel);

		// The initial sort has to run after setModel so that it applies to the real columns.
		table.initialSort();

		// Get the column model of the header
		TableColumnModel columnModel = table.getTableHeader().getColumnModel();

		// Set the width of the columns
		columnModel.getColumn(0).setPreferredWidth(125);
		// The widths add up to 850 pixels, wider than the 800-pixel dialog; because auto-resize is
		// off, the scroll pane scrolls sideways rather than squeezing columns. The model must have
		// at least three columns, or getColumn fails.
		columnModel.getColumn(1).setPreferredWidth(125);
		columnModel.getColumn(2).setPreferredWidth(600);

		// Set the background
		tableScroller.getViewport().setBackground(table.getBackground());
	}

	/**
	 * Creates a dialog for this panel or shows an existing one.
	 * 
	 * @param owner
	 *            The owner of the dialog to be created
	 */
	public static void openDialog(Window owner, IhvDialogContext context) {
		// Only one dialog exists at a time. While it is open, later calls just show it again,
		// keeping the owner and context of the first call and without reloading the values.
		if (dialog == null) {
			// Create the dialog
			DialogPropertySelection panelPropertySelection = new DialogPropertySelection(context);
			// The flag is set before displayValues because the aggregation reads it and
			// displayValues copies it into the checkbox.
			panelPropertySelection.setAggregateEntries(true);
			panelPropertySelection.displayValues();

			// Create the dialog
			dialog = new IhvOkCancelDialog(owner, panelPropertySelection, context, false) {
				// The static reference is cleared first, so the next openDialog builds a new panel
				// with fresh data.
				public void dialogClosing(boolean fromCancel) {
					DialogPropertySelection.closeDialog();
					super.dialogClosing(fromCancel);
				}
			};
			dialog.setHideCancelButton(true);
			dialog.removeScrollPane();
			// The title is a translation key that is resolved by localizeComponent on the next
			// line.
			dialog.setTitle("STATUS_CONFIG");
			// Localize the dialog
			Translator.instance().localizeComponent(dialog);
			dialog.setSize(800, 600);
			dialog.centerToOwner();
		}
		// Show the dialog
		dialog.setVisible(true);
	}

	public void setAggregateEntries(boolean aggregateEntries) {
		this.aggregateEntries = aggregateEntries;
	}

	private void setPsmPropertyInfoListToTable() {
		// The infos are fetched again from the project on every call, so a reload picks up changes
		// made on the server side.
		this.psmPropertyInfoList = new Vector(Arrays.asList(ProjectCache.instance().getRemoteProject()
				.getPsmPropertyInfoList()));
		// aggregatedInfoList is the same list the model gets, so mouseEvent can look up a model
		// row index in it directly.
		this.aggregatedInfoList = aggregatePsmPropertyInfoList(psmPropertyInfoList);
		tableModel.setList(aggregatedInfoList);
	}

	/**
	 * Aggregates the list by merging back entries under certain conditions.
	 * 
	 * @param psmPropertyInfoList
	 *            List of all entries
	 * @return The compressed list
	 */
	private List aggregatePsmPropertyInfoList(List psmPropertyInfoList) {
		// Create a new list
		List list = new Vector();

		// Loop thru all entries
		for (int i = 0; i < psmPropertyInfoList.size(); i++) {
			// Get next object
			PsmPropertyInfo psmPropertyInfo = (PsmPropertyInfo) psmPropertyInfoList.get(i);

			// When aggregating, each info is compared with every entry built so far, so the cost
			// grows with the square of the list size. For example, (A,s1),(A,s1),(B,s2) gives two
			// entries: A/s1 holding two infos and B/s2 holding one.
			if (aggregateEntries) {
				// Loop optional thru new list
				boolean aggreated = false;
				for (int j = 0; j < list.size(); j++) {
					// Get entry
					AggregatePsmPropertyInfo entry = (AggregatePsmPropertyInfo) list.get(j);

					// Property name and status config are the same
					if (entry.propertyName.equals(psmPropertyInfo.propertyName)
							&& entry.statusConfigString.equals(psmPropertyInfo.statusConfigString)) {
						entry.addPsmPropertyInfo(psmPropertyInfo);
						aggreated = true;
						// An info joins at most one entry, the first one that matches.
						break;
					}
				}
				// Property and status config have not been found in list
				if (!aggreated) {
					list.add(new AggregatePsmPropertyInfo(psmPropertyInfo));
				}
			} else {
				list.add(new AggregatePsmPropertyInfo(psmPropertyInfo));
			}

		}

		// Set the label to "All PSMs" if
		// a) aggregateEntries is selected
		// b) the aggregate entry has more than 1 psmProprtyInfo
		// c) the property name of the aggregated entry does
		// not exist in another aggregated entry
		if (aggregateEntries) {
			// Second pass: an entry that merged two or more infos gets the ALL_PSMS label only if
			// no other entry has the same property name. For example, (A,s1),(A,s1),(A,s2) leaves
			// A/s1 without the label because A/s2 shares the name A.
			for (int i = 0; i < list.size(); i++) {
				AggregatePsmPropertyInfo aggeratedPropertyEntry = (AggregatePsmPropertyInfo) list.get(i);
				if (aggeratedPropertyEntry.psmPropertyList.size() > 1) {
					boolean alreadyExists = false;
					for (int j = 0; j < list.size(); j++) {
						AggregatePsmPropertyInfo aggeratedPropertyEntryComp = (AggregatePsmPropertyInfo) list.get(j);
						// The entry is skipped when compared with itself, or its own name would
						// always count as a duplicate.
						if (i == j) {
							continue;
						}
						if (aggeratedPropertyEntry.propertyName.equals(aggeratedPropertyEntryComp.propertyName)) {
							alreadyExists = true;
						}
					}
					if (!alreadyExists) {
						aggeratedPropertyEntry.psmLabel = "ALL_PSMS";
					}
				}
			}
		}

		return list;
	}

	/**
	 * Displays the property selection of the project depending on the property
	 * selection.
	 */
	public void displayValues() {
		setPsmPropertyInfoListToTable();

		// The title comes from a translation key here, while openDialog uses the same key for the
		// dialog title.
		setTitle(getTranslation("STATUS_CONFIG"));

		// setSelected does not fire the checkbox's ActionListener, so syncing it here does not
		// cause a second reload.
		checkBoxAggregateEntries.setSelected(aggregateEntries);
	}

	// //GEN-BEGIN:initComponents
	// <editor-fold defaultstate="expanded" desc="Generated Code">
	private void initComponents() {
		title = new BeanSeparator();
		tableScroller = new JScrollPane();
		table = new JSortableTable();
		fillerLeft = new JLabel();
		checkBoxAggregateEntries = new JCheckBox();
		buttonPanel = new JPanel();
		exportButton = new JButton();
		printButton = new JButton();

		// Grid layout: the title spans row 0, a blank label in column 0 indents the table in
		// column 1, the checkbox goes under the table, and the buttons sit in column 2 at the top.
		setLayout(new GridBagLayout());

		title.setText("PROPERTIES");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(10, 5, 5, 5);
		this.add(title, gridBagConstraints1);

		// This placeholder model is replaced in the constructor as soon as initComponents returns.
		table.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2",
				"Title 3", "Title 4" }));
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				tableMousePressed(evt);
			}
		});

		tableScroller.setViewportView(table);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0D;
		// The table is the only component with weight, so it takes all extra space when the dialog
		// is resized.
		gridBagConstraints4.weighty = 1.0D;
		gridBagConstraints4.insets = new Insets(0, 0, 5, 5);
		this.add(tableScroller, gridBagConstraints4);

		fillerLeft.setText("     ");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		this.add(fillerLeft, gridBagConstraints3);

		checkBoxAggregateEntries.setText("AGGREGATE_ENTRIES");
		checkBoxAggregateEntries.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBoxAggregateEntries.setMargin(new Insets(0, 0, 0, 0));
		checkBoxAggregateEntries.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkBoxAggregateEntriesActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		this.add(checkBoxAggregateEntries, gridBagConstraints2);
		buttonPanel.setLayout(new GridBagLayout());

		exportButton.setText("EXPORT");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		buttonPanel.add(exportButton, gridBagConstraints);

		printButton.setText("PRINT");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(printButton, gridBagConstraints);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		this.add(buttonPanel, gridBagConstraints1);

	}

	// </editor-fold>
	// GEN-END:initComponents

	private void printButtonActionPerformed(ActionEvent evt) {
		try {
			// The table is printed as currently shown, with the panel title as the heading.
			PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(), "", table);
		} catch (IOException e) {
			e.printStackTrace();
			Translator translator = Translator.instance();
			IHVOptionPane.showMessageDialog(this, translator.getTranslation("LAUNCH_ACROBAT_FAILED"), translator
					.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
		}

	}

	private void exportButtonActionPerformed(ActionEvent evt) {
		// ExportHelper supplies the format and file, and the anonymous exporter writes the table
		// with the panel title.
		ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
			public void export(ExportFormat selectedFormat, File selectedFile) {
				ExportHelper.exportSimpleTableDocument(Locale.getDefault(), selectedFile, selectedFormat, null,
						DialogPropertySelection.this.getTitle(), "", table);
			}
		});
	}

	private void checkBoxAggregateEntriesActionPerformed(ActionEvent evt) {
		setAggregateEntries(checkBoxAggregateEntries.isSelected());
		// The list is reloaded from the project rather than re-grouped from psmPropertyInfoList,
		// so toggling also brings in current data.
		setPsmPropertyInfoListToTable();
	}

	private void tableMousePressed(MouseEvent evt) {
		mouseEvent(evt);
	}

	/**
	 * Returns the <code>TableModelPropertySelection</code> of the displayed
	 * table.
	 * 
	 * @return The <code>TableModelPropertySelection</code> of the displayed
	 *         table.
	 */
	private TableModelPropertySelection getTableModel() {
		TableModel tableModel = table.getModel();
		// If the table wraps its model in a NestedTableModel, the real model inside it is
		// returned.
		if (tableModel instanceof NestedTableModel) {
			return (TableModelPropertySelection) ((NestedTableModel) tableModel).getRealModel();
		}
		return (TableModelPropertySelection) tableModel;
	}

	private void mouseEvent(MouseEvent evt) {
		// Only double clicks are handled; single presses are ignored.
		if (evt.getClickCount() == 2) {
			// Editing is only allowed in edit mode
			if (!IndHiVisionGuiActions.instance().getEditMode())
				return;

			// The view row is turned into a model row, so the lookup in aggregatedInfoList stays
			// correct after the table has been sorted.
			int row = table.modelRowAtPoint(evt.getPoint());
			if (row < 0)
				return;

			try {
				AggregatePsmPropertyInfo aggregatePsmPropertyInfo = (AggregatePsmPropertyInfo) aggregatedInfoList
						.get(row);

				Window dialogRef = (Window) getTopLevelAncestor();

				Frame frame = null;
				try {
					// If the owner is not a Frame, the cast fails and frame stays null.
					frame = (Frame) dialogRef.getOwner();
				} catch (ClassCastException cce) {
					// Do nothing
				}
				// This window is cast to Dialog below; if the panel is not inside a Dialog, the
				// outer catch shows the error message.
				Window window = SwingUtilities.getWindowAncestor(this);

				// All infos in an entry share the same property name and status config, so the
				// first one supplies the property type for the editor.
				PsmPropertyInfo psmPropertyInfo = aggregatePsmPropertyInfo.psmPropertyList.get(0);

				// The editor gets the ids of every merged info, so one edit covers all PSMs in the
				// row.
				long[] propertyIds = new long[aggregatePsmPropertyInfo.psmPropertyList.size()];

				for (int i = 0; i < aggregatePsmPropertyInfo.psmPropertyList.size(); i++) {
					PsmPropertyInfo info = aggregatePsmPropertyInfo.psmPropertyList.get(i);
					propertyIds[i] = info.propertyId;
				}

				// Opens a dialog with default implementation
				DialogStatusConfig.openDefaultStatusConfigDialog((Dialog) window, psmPropertyInfo.propertyType,
						propertyIds, "...", aggregatePsmPropertyInfo.propertyLabel, getDialogContext(),
						new DialogStatusConfigIhvBackend(getDialogContext()));

				// Reload the table
				setPsmPropertyInfoListToTable();
			} catch (Exception e) {
				// Any failure while opening the editor, including the casts above, is reported as
				// CREATE_EDITOR_FAILED.
				e.printStackTrace();
				Translator translator = Translator.instance();
				IHVOptionPane.showMessageDialog(this, translator.getTranslation("CREATE_EDITOR_FAILED"), translator
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	public String getHelpTag() {
		return "DialogPropertySelection";
	}

	/**
	 * Returning true lets the dialog close with no check.
	 */
	public boolean messageOK(boolean fromCancel) {
		return true;
	}

	public static void closeDialog() {
		// The next openDialog call then builds a new dialog instead of showing the closed one.
		dialog = null;
	}
}
