/*
 * Lists availability precondition errors in a read-only two-column table and shows them in an
 * OK/Cancel dialog. openDialog builds the panel, passes the error array to displayValues, then
 * localizes, packs, centers and shows the dialog, and afterwards reports whether it ended without
 * cancel or abort. displayValues swaps the placeholder table model for an
 * AvailabilityErrorTableModel. That model works out each cell only when the table asks for it: the
 * node column looks up the container label through ProjectCache, and the other column translates
 * the error token. A failed lookup shows a translated invalid-node text instead of throwing out of
 * the renderer.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class DialogAvailabilityErrors extends IHVPanel
{
	private JPanel detailsPanel;
	private JSortableTable errorTable;
	private JLabel progressLabel;
	private JPanel progressPanel;
	private JScrollPane tableScroller;
	private BeanSeparator titleSeparator;

	/**
	 * Creates a new instance of DialogAvailabilityErrors
	 */
	public DialogAvailabilityErrors(IhvDialogContext dialogContext)
	{
		super(dialogContext);
		initComponents();
		// Paints the empty viewport area below the last row in the table's own color, so a short
		// error list does not leave a band of a different color.
		tableScroller.getViewport().setBackground(errorTable.getBackground());
	}

	public static boolean openDialog(Window window, IhvDialogContext context,
			AvailabilityErrorInfo[] errors)
	{
		DialogAvailabilityErrors content = new DialogAvailabilityErrors(context);
		// Fills the table before the dialog is packed, so pack sizes the dialog for the real
		// columns and not for the placeholder model.
		content.displayValues(errors);

		OkCancelDialog dialog = new IhvOkCancelDialog(window, content, context, true);
		dialog.setTitle("AVAILABILITY");
		dialog.setName("AVAILABILITY");
		dialog.setHideHelpButton(false);
		dialog.setOkButtonText("USE_DEFAULT_VALUES");
		dialog.removeScrollPane();
		Translator translator = Translator.instance();
		// Title, name and OK text above are set as upper-case strings before this call, which runs
		// on the whole dialog, so they must stay before it.
		translator.localizeComponent(dialog);
		dialog.pack();
		WindowHelper.centerToOwner(dialog);
		dialog.setVisible(true);
		// if approve-button was pressed
		return !(dialog.wasCancelled() || dialog.wasAborted());
	}

	public void displayValues(AvailabilityErrorInfo[] errors)
	{
		// Replaces the four-column placeholder model; the new model fixes the column count at two.
		errorTable.setModel(new AvailabilityErrorTableModel(errors));
	}

	@Override
	public String getHelpTag()
	{
		return "DialogAvailability";
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		progressPanel = new JPanel();
		progressLabel = new JLabel();
		titleSeparator = new BeanSeparator();
		detailsPanel = new JPanel();
		tableScroller = new JScrollPane();
		errorTable = new JSortableTable();

		setLayout(new GridBagLayout());

		progressPanel.setLayout(new GridBagLayout());

		progressLabel.setText("AVAILABILITY_PRECONDITION_ERRORS");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints1.weightx = 1.0;
		progressPanel.add(progressLabel, gridBagConstraints1);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(0, 10, 10, 10);
		add(progressPanel, gridBagConstraints2);

		titleSeparator.setText("AVAILABILITY");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new Insets(3, 5, 5, 5);
		add(titleSeparator, gridBagConstraints3);

		detailsPanel.setLayout(new GridBagLayout());

		// Placeholder model with four empty rows; it is visible only until displayValues installs
		// the real model.
		errorTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null }
		}, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4"
		}));
		tableScroller.setViewportView(errorTable);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		detailsPanel.add(tableScroller, gridBagConstraints4);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 4;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		// The detail panel has both weights set to 1, so it takes all extra height and width when
		// the dialog is resized.
		add(detailsPanel, gridBagConstraints5);
	}

	@SuppressWarnings("unchecked")
	class AvailabilityErrorTableModel extends DefaultTableModel
	{
		AvailabilityErrorInfo[] errors;

		public AvailabilityErrorTableModel(AvailabilityErrorInfo[] errors)
		{
			super();

			this.errors = errors;
		}

		@Override
		public int getRowCount()
		{
			// A null array yields an empty table, not an exception.
			if (errors == null)
				return 0;

			return errors.length;
		}

		@Override
		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// Every cell is a String, because both columns hold translated text.
			return String.class;
		}

		@Override
		public String getColumnName(int column)
		{
			if (column == 0)
				return Translator.instance().getTranslation("AVAILABILITY_NODE");

			// Any column index other than 0 gets the problem header.
			return Translator.instance().getTranslation("AVAILABILITY_PROBLEM");
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			// The row index is used directly as the array index, so the table rows follow the
			// array order.
			AvailabilityErrorInfo errorInfo = errors[row];
			String ret = null;

			try
			{
				if (column == 0) // container name
				{
					// Resolves the container id to its label and then translates that label.
					ret = ProjectCache.instance().getInfo(errorInfo.guiContainer).label;
					ret = Translator.instance().getTranslation(ret);
				} else
				// error token
				{
					ret = errorInfo.errorToken;
					ret = Translator.instance().getTranslation(ret);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				ret = Translator.instance().getTranslation("INVALID_NODE");
			}

			return ret;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}
}
