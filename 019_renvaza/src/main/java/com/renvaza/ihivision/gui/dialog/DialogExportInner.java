/*
 * A Swing panel lists the remote project's export categories in a table backed by
 * TableModelExportCategories, and on OK sends that model's category updates back to the remote
 * project on a background thread. The constructor builds the layout and replaces the placeholder
 * model with the category model. The table stays empty until displayValues is called. Failures to
 * load or to update are logged and reported in an error dialog.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.Window;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * This panel shows and configures the Automatic Export Policy.
 */
// CHECKSTYLE:OFF
public class DialogExportInner extends IHVPanel
{

	// GUI variables

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel fillerLeft;
	private JLabel fillerRight;
	private JSortableTable table;
	private JScrollPane tableScroller;
	private BeanSeparator title;
	// End of variables declaration//GEN-END:variables

	private final TableModelExportCategories tableModel;
	private final EditModeInfoSender editModeSender;
	private final Window parent;

	public DialogExportInner(Window parent, IhvDialogContext context)
	{
		super(context);
		this.parent = parent;
		editModeSender = context.getEditModeInfoSender();
		// The category model is created before initComponents so that it can replace the generated
		// placeholder model as soon as the layout exists.
		tableModel = new TableModelExportCategories(editModeSender);
		initComponents();

		// With auto-resize off, the preferred widths set below are used as they are. For example,
		// 100 + 100 + 1200 = 1400 pixels is wider than the 1000-pixel dialog, so the table scrolls
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setModel(tableModel);
		table.setSortFromAllColumns(false);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		// Columns 0 to 2 are read from the category model's columns, so that model must have at
		// least three; getColumn throws if it has fewer.
		TableColumnModel tcm = table.getTableHeader().getColumnModel();
		tcm.getColumn(0).setPreferredWidth(100);
		tcm.getColumn(1).setPreferredWidth(100);
		tcm.getColumn(2).setPreferredWidth(1200);
		// Matching the viewport to the table keeps the empty area below the last row the same
		// colour as the rows.
		tableScroller.getViewport().setBackground(table.getBackground());
	}

	@Override
	public void release(ReleaseContext context)
	{
		super.release(context);
	}

	/**
	 * Loads the category info array from the remote project and hands it to the model as a list.
	 * The call runs on the caller's thread, so that thread waits for the remote project. On
	 * OperationFailedException, setData is skipped, the model keeps its earlier rows, and an error
	 * is shown over this panel.
	 */
	public void displayValues()
	{
		try
		{
			tableModel.setData(Arrays.asList(ProjectCache.instance().getRemoteProject()
					.getExportCategoryInfoList()));
		} catch (OperationFailedException ex)
		{
			Logger.getLogger(DialogExportInner.class.getName()).log(Level.SEVERE, null, ex);
			IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(
					"CANNOT_LOAD_EXPORT_CATEGORIES"), Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		title = new BeanSeparator();
		tableScroller = new JScrollPane();
		table = new JSortableTable();
		fillerLeft = new JLabel();
		fillerRight = new JLabel();

		setLayout(new java.awt.GridBagLayout());

		title.setText("CATEGORIES");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
		add(title, gridBagConstraints);

		// This generated 4x4 model is only a placeholder and is replaced by the constructor's
		// setModel call.
		table.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null }
			}, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		tableScroller.setViewportView(table);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		add(tableScroller, gridBagConstraints);

		// Labels made of spaces reserve narrow margins in grid columns 0 and 2 on either side of
		// the table in column 1.
		fillerLeft.setText("      ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		add(fillerLeft, gridBagConstraints);

		fillerRight.setText("      ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		add(fillerRight, gridBagConstraints);
		fillerRight.getAccessibleContext().setAccessibleName("");
	}// </editor-fold>//GEN-END:initComponents

	@Override
	public String getHelpTag()
	{
		return "DialogConfigExportToExternalDB";
	}

	@Override
	public boolean messageOK(boolean showError)
	{
		helperThread = new Thread(() -> {
			Translator tl = Translator.instance();
			try
			{
				// The updates are taken from the model inside the background thread, so they
				// reflect the model's state when the thread runs.
				ProjectCache.instance().getRemoteProject().updateExportPolicy(
						tableModel.getCategoryUpdates().toArray(new CategoryUpdate[0]));
			} catch (OperationFailedException e)
			{
				Logger.getLogger(DialogExportInner.class.getName()).log(Level.SEVERE, null, e);
				IHVOptionPane.showMessageDialog(parent, tl.getTranslation(
						"CANNOT_UPDATE_EXPORT_CATEGORIES"), tl.getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
		}, "update exporting");
		helperThread.start();
		return true;
	}

	/**
	 * Holds the most recent update thread; each OK replaces it.
	 */
	private Thread helperThread;

}
// CHECKSTYLE:ON
