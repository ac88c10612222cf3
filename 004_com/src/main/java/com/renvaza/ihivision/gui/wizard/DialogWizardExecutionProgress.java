/*
 * Shows a wizard's progress as two labelled percentage bars above a message table and a Cancel
 * button. The constructor builds the layout, then `init` sets both bars to 0–100, hides the table,
 * replaces the close behaviour with a window listener and localizes the dialog before packing and
 * centering. Callers drive it through the setters, and they must call `prepareTableView` before
 * `addMessages`, because the table model is created there. Both the Cancel button and the window
 * close box go through `cancelWizard`, which notifies the listener given at construction but does
 * not close the dialog.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JProgressBar;

public class DialogWizardExecutionProgress extends HDialog{

	/**
	 * Locale that `init` hands to the translator when it localizes the dialog.
	 */
	private Locale currentLocale;
	
	private javax.swing.JButton cancelButton;

    private javax.swing.JLabel labelFirst;
    private javax.swing.JLabel labelSecond;


    private javax.swing.JProgressBar progressFirst;
    private javax.swing.JProgressBar progressSecond;


    private javax.swing.JScrollPane tableScroller;
    private JSortableTable table;
    /**
     * Stays null until `prepareTableView` runs, so `addMessages` must not be called before then.
     */
    private DialogAutoTopologyProgress.MessageTableModel tableModel;
    
    private WindowAdapter windowAdapter = null;
    /**
     * Called by `cancelWizard` without a null check, so the constructor must receive a non-null
     * listener.
     */
    private WizardListener cancelListener = null;
 	    
	public DialogWizardExecutionProgress(java.awt.Window parent, IhvDialogContext dc,  java.util.Locale locale, WizardListener cancelListener) {
		super(parent, dc, true);

		currentLocale = locale;
		this.cancelListener = cancelListener;
		// `init` configures and localizes the components that `initComponents` creates, so this
		// order must stay.
		initComponents();
		 init();
		 
		// Packs again after localization so that the size fits the final label and button texts.
		this.pack();
		this.centerToOwner();
	}


    private void initComponents()
    {
        labelFirst = new javax.swing.JLabel();
        progressFirst = new javax.swing.JProgressBar();
        labelSecond = new javax.swing.JLabel();
        progressSecond = new javax.swing.JProgressBar();
        tableScroller = new javax.swing.JScrollPane();
        cancelButton = new javax.swing.JButton();

        // `init` later replaces this with DO_NOTHING_ON_CLOSE, so closing is actually handled by
        // the window listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SETUP_WIZARD");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        labelFirst.setText("SEARCH_DEVICES");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(labelFirst, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Widens each bar by 260 pixels beyond its minimum width, which gives the dialog its basic
        // width.
        gridBagConstraints6.ipadx = 260;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 15, 5);
        getContentPane().add(progressFirst, gridBagConstraints6);

        labelSecond.setText("DISCOVERING_DEVICES_AND_TRAP");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(labelSecond, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.ipadx = 260;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(progressSecond, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        // Only the table row has weights, so it takes all the extra space when the dialog is
        // enlarged.
        gridBagConstraints10.insets = new java.awt.Insets(5, 20, 5, 20);
        getContentPane().add(tableScroller, gridBagConstraints10);

        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                cancelButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 5;
        gridBagConstraints13.insets = new java.awt.Insets(0, 0, 15, 0);
        getContentPane().add(cancelButton, gridBagConstraints13);

        pack();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	cancelWizard();
    }
	
	public void dialogClosing(boolean closedWithOK) {		
	}

		
	public void setLabelSecondText(String text) {
		labelSecond.setText(text);
	}
	
	public void setLabelFirstText(String text) {
		labelFirst.setText(text);
	}
	
	/**
	 * The bar clamps the value to 0–100 but the text shows the raw number; for example, 150 fills
	 * the bar and reads "150%".
	 */
	public void setSecondProgressValue(int value) {
		progressSecond.setValue(value);
		progressSecond.setString(value + "%");
	}
	
	public void setFirstProgressValue(int value) {
		progressFirst.setValue(value);
		progressFirst.setString(value + "%");
	}
	
	public void addMessages(RemoteMessage[] messages) {
		for (RemoteMessage curMsg : messages) {
			tableModel.addMessage (curMsg);
		}
	}

	/**
	 * The flag is inverted: true hides the second label and bar, and false shows them again.
	 */
	public void setOnlyFirstProgressVisible(boolean visible) {
		progressSecond.setVisible(!visible);
		labelSecond.setVisible(!visible);
	}
	
	/**
	 * While indeterminate, the percentage text is turned off because the value means nothing;
	 * passing false turns it back on.
	 */
	public void setFirstProgressIndeterminate(boolean visible) {
		progressFirst.setIndeterminate(visible);
		if (visible) {
			progressFirst.setStringPainted(false);
		} else {
			progressFirst.setStringPainted(true);
		}
		
	}
	
	/**
	 * Each call builds a new table and model, so messages added before a repeated call are lost.
	 * The size is raised to at least 700×400 (for example, 420×300 becomes 700×400), but it only
	 * takes effect when the dialog is packed again.
	 */
	public void prepareTableView() {
		
		// set column modells, define column width
		table = new JSortableTable();
  	  	tableModel = new DialogAutoTopologyProgress.MessageTableModel();
  	  	table.setModel(tableModel);
  	  	// Auto-resize is off so the preferred widths below are kept, and a wide table scrolls
  	  	// horizontally. The model must have at least four columns.
  	  	table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
  	  	table.getColumnModel().getColumn(0).setPreferredWidth(50);
  	  	table.getColumnModel().getColumn(1).setPreferredWidth(120);
  	  	table.getColumnModel().getColumn(2).setPreferredWidth(200);
  	  	table.getColumnModel().getColumn(3).setPreferredWidth(400);
		
		// Gives the empty viewport area below the rows the same background as the table.
		tableScroller.getViewport().setBackground(table.getBackground());
		tableScroller.setViewportView(table);
	
		Dimension size = getPreferredSize();

		if (size.width < 700) {
			size.width = 700;
		}
		if (size.height < 400) {
			size.height = 400;
		}
		setPreferredSize (size);
		
		tableScroller.setVisible (true);
	}	
	
	public JProgressBar getFirstProgress() {
		return progressFirst;
	}
	
	private void init() {
		
		//progressbars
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

		// The table area stays hidden until `prepareTableView` fills it and shows it.
		tableScroller.setVisible (false);


        windowAdapter = new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e)
            {
                super.windowClosing(e);
                cancelWizard();
            }
            
            public void windowClosed(WindowEvent e)
            {
                super.windowClosed(e);
            }
        };
            
        // Closing the window must not dispose the dialog; `windowClosing` turns it into a cancel
        // request instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(windowAdapter);

		Translator.instance().localizeComponent(this, currentLocale);

	}

	/**
	 * The wait cursor is not reset here, so it stays until a caller changes it or the dialog goes
	 * away.
	 */
	private void cancelWizard() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		cancelListener.canceled(new WizardEvent(DialogWizardExecutionProgress.this));
	}
	
}
