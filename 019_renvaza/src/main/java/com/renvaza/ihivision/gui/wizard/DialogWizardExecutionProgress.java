/*
 * Shows the progress of a wizard run with two percent progress bars and their labels, a message
 * table that only appears after prepareTableView, and a Cancel path. The constructor builds the
 * widgets in initComponents, then init sets both bars to 0..100, hides the table area, routes the
 * window close button to the same cancel routine as the Cancel button, and localizes the texts.
 * Callers drive the dialog through the public setters. addMessages needs prepareTableView to have
 * run first, because tableModel stays null until then. Cancelling only sets a wait cursor and
 * notifies the WizardListener passed in; nothing here disposes the dialog.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.HDialog;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.ihivision.gui.dialog.DialogAutoTopologyProgress;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JProgressBar;

public class DialogWizardExecutionProgress extends HDialog
{

	// Facility section (utilities)
	private Locale				currentLocale;

	// State section (user preferences and values)

	private DialogAutoTopologyProgress.MessageTableModel				tableModel;

	private JSortableTable	table;

	/**
	 * Kept in a field so the same close handler stays registered for the dialog's lifetime; it is
	 * created in init.
	 */
	private WindowAdapter windowAdapter	= null;

	/**
	 * Must be non-null: cancelWizard calls it without a check, from both the Cancel button and the
	 * window close button.
	 */
	private WizardListener cancelListener =null;


	/** Creates new form DialogWizardExecutionProgress */
	public DialogWizardExecutionProgress(final Window parent, final IhvDialogContext dialogContext, final Locale currentLocale,
			final WizardListener listener)
	{
		super(parent, dialogContext, true);

		this.currentLocale = currentLocale;
		this.cancelListener=listener;

		// initComponents must run first because init configures the bars and the scroller it
		// creates.
		initComponents();
		init();

		// Packed again after init, so the size fits the localized texts rather than the raw keys.
		pack();
		centerToOwner();
	}

	/*
	 * ------------------ GUI related Stuff ----------------------
	 */

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		labelFirst = new javax.swing.JLabel();
		progressFirst = new javax.swing.JProgressBar();
		labelSecond = new javax.swing.JLabel();
		progressSecond = new javax.swing.JProgressBar();
		tableScroller = new javax.swing.JScrollPane();
		cancelButton = new javax.swing.JButton();

		// Replaced by DO_NOTHING_ON_CLOSE in init, so this setting never takes effect once
		// construction finishes.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// These upper-case texts are passed through Translator.localizeComponent at the end of
		// init.
		setTitle("SETUP_WIZARD");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		labelFirst.setText("SEARCH_DEVICES");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(labelFirst, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// Widens the bar by 260 pixels beyond its minimum width, which sets the dialog's base
		// width.
		gridBagConstraints.ipadx = 260;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 15, 5);
		getContentPane().add(progressFirst, gridBagConstraints);

		labelSecond.setText("DISCOVERING_DEVICES_AND_TRAP");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(labelSecond, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 260;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(progressSecond, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		// The table area is the only cell with weights, so it takes all extra space when the
		// dialog grows.
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
		getContentPane().add(tableScroller, gridBagConstraints);

		cancelButton.setText("CANCEL");
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{

			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
		getContentPane().add(cancelButton, gridBagConstraints);

		pack();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		cancelWizard();
	}

	public void dialogClosing(final boolean succesful)
	{
	}

	/*
	 * ---------- Interfaces Stuff -----------
	 */


	public void setLabelSecondText(final String label)
	{
		labelSecond.setText(label);
	}

	public void setLabelFirstText(final String label)
	{
		labelFirst.setText(label);
	}

	public void setSecondProgressValue(final int progress)
	{
		progressSecond.setValue(progress);
		// For example, 42 gives value 42 and the text "42%". The text only shows while string
		// painting is on, which setFirstProgressIndeterminate can switch off for the first bar.
		progressSecond.setString(progress+"%");
	}

	public void setFirstProgressValue(final int progress)
	{
		progressFirst.setValue(progress);
		progressFirst.setString(progress+"%");
	}

	public void addMessages(final RemoteMessage[] messages)
	{
		// tableModel is null until prepareTableView runs, so calling this earlier throws a
		// NullPointerException, as does a null array.
		for (RemoteMessage message : messages)
		{
			tableModel.addMessage(message);
		}
	}


	public void setOnlyFirstProgressVisible(final boolean onlyFirst)
	{
		// The label and bar are hidden or shown together, so the second step's caption never shows
		// without its bar.
		progressSecond.setVisible(!onlyFirst);
		labelSecond.setVisible(!onlyFirst);
	}

	public void setFirstProgressIndeterminate(final boolean indeterminate)
	{
		progressFirst.setIndeterminate(indeterminate);
		// The percent text is hidden while the bar is indeterminate, because its value then means
		// nothing.
		if (indeterminate)
			progressFirst.setStringPainted(false);
		else
			progressFirst.setStringPainted(true);
	}

	public void prepareTableView()
	{
		// Each call builds a new table and model, so any messages added before a second call are
		// dropped.
		table = new JSortableTable();
		tableModel = new DialogAutoTopologyProgress.MessageTableModel();

		table.setModel(tableModel);

		table.setAutoResizeMode(JSortableTable.AUTO_RESIZE_OFF);
		// Assumes the message model has at least four columns; with auto resize off, these widths
		// fix the layout and the scroller scrolls sideways.
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setPreferredWidth(400);

		// Matches the viewport to the table so the empty area below the last row looks like part
		// of the table.
		tableScroller.getViewport().setBackground(table.getBackground());
		tableScroller.setViewportView(table);

		// resize dialog for new view
		Dimension d = this.getPreferredSize();
		// Sets a minimum size for the table view. For example, a preferred size of 320x210 becomes
		// 700x400, and 800x350 becomes 800x400. The window only takes this size once it is packed
		// again.
		if (d.width < 700)
			d.width = 700;
		if (d.height < 400)
			d.height = 400;

		this.setPreferredSize(d);
		tableScroller.setVisible(true);
	}

	public JProgressBar getFirstProgress()
	{
		return progressFirst;
	}

	/*
	 * ------------------ -------------------------- some helper/initialization
	 * methods -----------------------
	 */

	private void init()
	{
		progressFirst.setMinimum(0);
		progressFirst.setMaximum(100);
		progressFirst.setStringPainted(true);
		progressFirst.setValue(0);
		progressFirst.setIndeterminate(false);

		progressSecond.setMinimum(0);
		progressSecond.setMaximum(100);
		progressSecond.setStringPainted(true);
		progressSecond.setValue(0);
		progressSecond.setIndeterminate(false);

		// Stays hidden until prepareTableView shows it, so the plain progress view stays compact.
		tableScroller.setVisible(false);

		// Create handler object for all window close events, block any
		// user-defined
		// close operations and redefine it with the cancel behaviour of the
		// "Cancel" button
		windowAdapter = new WindowAdapter()
		{

			@Override
			public void windowClosing(final WindowEvent e)
			{
				super.windowClosing(e);
				cancelWizard();
			}


			@Override
			public void windowClosed(final WindowEvent e)
			{
				super.windowClosed(e);
			}

		};
		// Without this, closing the window would dispose it without telling the listener.
		// windowClosing still fires and runs cancelWizard.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(windowAdapter);

		// Apply locale specific translation to resource bundle components
		Translator.instance().localizeComponent(this, currentLocale);
	}

	private void cancelWizard()
	{
		// The wait cursor is never reset here; it stays until the listener closes or changes the
		// dialog.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		cancelListener.canceled(new WizardEvent(this));
	}

	private javax.swing.JButton			cancelButton;
	private javax.swing.JLabel			labelFirst;
	private javax.swing.JLabel			labelSecond;
	private javax.swing.JProgressBar	progressFirst;
	private javax.swing.JProgressBar	progressSecond;
	private javax.swing.JScrollPane		tableScroller;

}
