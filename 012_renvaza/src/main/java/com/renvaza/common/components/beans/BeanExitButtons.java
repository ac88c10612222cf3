/*
 * Builds a row of dialog exit buttons and re-publishes each button click to the panel's own
 * ActionListeners as an event whose command is one of the constants below. Which buttons appear is
 * kept in show/hide flags, and setButtons rebuilds the button panels from them in a fixed order.
 * The enable methods queue their changes onto the Swing event thread. While the OK button is
 * relabelled as a close button, those methods keep it enabled. Separately, a red warning label and
 * an image label sit to the left of the buttons.
 */
package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel with the exit buttons of a dialog (OK, reload, apply, cancel, help, export, import).
 */
public class BeanExitButtons extends JPanel {
	/**
	 * Listeners tell the buttons apart by comparing getActionCommand() with these strings;
	 * CLOSE_BUTTON and WRITE_BUTTON are only used as label text for the OK button, never as
	 * commands.
	 */
	public static final String OK_BUTTON     = "OK";
	public static final String APPLY_BUTTON  = "APPLY";
	public static final String CANCEL_BUTTON = "CANCEL";
	public static final String HELP_BUTTON   = "HELP";
	public static final String CLOSE_BUTTON  = "CLOSE";
	public static final String WRITE_BUTTON  = "WRITE";
	public static final String RELOAD_BUTTON  = "RELOAD";
	public static final String EXPORT_BUTTON  = "EXPORT";
	public static final String IMPORT_BUTTON  = "IMPORT";

	/**
	 * With these defaults, setButtons shows OK, Cancel and Help and hides Reload, Apply, Export
	 * and Import.
	 */
	private boolean showApplyButton=false;
	private boolean hideCancelButton=false;
	private boolean hideOKButton=false;
	private boolean hideHelpButton=false;
	private boolean showReloadButton=false;
	private boolean showExportButton=false;
	private boolean showImportButton=false;
	/**
	 * Read by the enable methods when their queued task runs, not when they are called.
	 */
	private boolean showCloseButton=false;

	/**
	 * Created on the first addActionListener; while it is null, firing and removing do nothing.
	 */
	private EventListenerList eventListenerList = null;

	private JButton buttonApply;
	private JButton buttonCancel;
	private JButton buttonExport;
	private JButton buttonHelp;
	private JButton buttonImport;
	private JButton buttonOK;
	private JButton buttonReload;
	private JLabel imageLabel;
	private JPanel importExportButtonsPanel;
	private JLabel labelFillLeft;
	private JLabel labelTimeLeft;
	private JPanel panel;

	/** Creates new form BeanExitButtons */
	public BeanExitButtons() {
		initComponents();
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

		// With the field defaults, this branch and the reload branch below both run, so setButtons
		// replaces the five buttons added by initComponents with OK, Cancel, Help; the hide
		// branches never run here because those flags start false.
		if (!showApplyButton) {
			setShowApplyButton(showApplyButton);
		}

		if (hideOKButton) {
			setHideOKButton(hideOKButton);
		}
		if (hideCancelButton) {
			setHideCancelButton(hideCancelButton);
		}
		if (hideHelpButton) {
			setHideHelpButton(hideHelpButton);
		}
		if (!showReloadButton) {
			setShowReloadButton(showReloadButton);
		}

		// Both start hidden; setWarningInfo and setButtons are what make them visible.
		labelTimeLeft.setVisible(false);
		importExportButtonsPanel.setVisible(false);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		labelFillLeft = new javax.swing.JLabel();
		labelTimeLeft = new javax.swing.JLabel();
		importExportButtonsPanel = new javax.swing.JPanel();
		buttonExport = new javax.swing.JButton();
		buttonImport = new javax.swing.JButton();
		panel = new javax.swing.JPanel();
		buttonOK = new javax.swing.JButton();
		buttonReload = new javax.swing.JButton();
		buttonApply = new javax.swing.JButton();
		buttonCancel = new javax.swing.JButton();
		buttonHelp = new javax.swing.JButton();
		imageLabel = new javax.swing.JLabel();

		setName("BeanExitButtons"); // NOI18N
		setLayout(new java.awt.GridBagLayout());

		// The filler in column 1 takes all spare width (weightx 1), which pushes the button panel
		// in column 2 to the right edge.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		add(labelFillLeft, gridBagConstraints);

		// Opaque must be true for the red background to be painted; style 1 is bold and alignment
		// 0 is centered.
		labelTimeLeft.setBackground(new java.awt.Color(204, 0, 0));
		labelTimeLeft.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		labelTimeLeft.setForeground(new java.awt.Color(255, 255, 255));
		labelTimeLeft.setHorizontalAlignment(0);
		labelTimeLeft.setName("TIME_LEFT_LABEL"); // NOI18N
		labelTimeLeft.setOpaque(true);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 6;
		gridBagConstraints.ipady = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		add(labelTimeLeft, gridBagConstraints);

		// One row and any number of columns with a 5 px gap, so the export and import buttons get
		// equal widths.
		importExportButtonsPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

		buttonExport.setText("DIALOG_EXPORT"); // NOI18N
		buttonExport.setName("DIALOG_EXPORT"); // NOI18N
		buttonExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonExportActionPerformed(evt);
			}
		});
		importExportButtonsPanel.add(buttonExport);

		buttonImport.setText("DIALOG_IMPORT"); // NOI18N
		buttonImport.setName("DIALOG_IMPORT"); // NOI18N
		buttonImport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonImportActionPerformed(evt);
			}
		});
		importExportButtonsPanel.add(buttonImport);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		add(importExportButtonsPanel, gridBagConstraints);

		// Same one-row grid as the import/export panel, so every visible exit button has the same
		// width.
		panel.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

		// The label text only affects display; the command a listener receives comes from
		// buttonOKActionPerformed.
		buttonOK.setText("OK"); // NOI18N
		buttonOK.setName("OK"); // NOI18N
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});
		panel.add(buttonOK);

		buttonReload.setText("RELOAD"); // NOI18N
		buttonReload.setName("RELOAD"); // NOI18N
		buttonReload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonReloadActionPerformed(evt);
			}
		});
		panel.add(buttonReload);

		buttonApply.setText("APPLY"); // NOI18N
		buttonApply.setName("APPLY"); // NOI18N
		buttonApply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonApplyActionPerformed(evt);
			}
		});
		panel.add(buttonApply);

		buttonCancel.setText("CANCEL"); // NOI18N
		// Cancel and Help cannot become the root pane's default button, so Enter never triggers
		// them.
		buttonCancel.setDefaultCapable(false);
		buttonCancel.setName("CANCEL"); // NOI18N
		buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonCancelActionPerformed(evt);
			}
		});
		panel.add(buttonCancel);

		buttonHelp.setText("HELP"); // NOI18N
		buttonHelp.setDefaultCapable(false);
		buttonHelp.setName("HELP"); // NOI18N
		buttonHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonHelpActionPerformed(evt);
			}
		});
		panel.add(buttonHelp);

		// Column 2 has no weight, so the button panel keeps its preferred size and only the filler
		// grows.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		add(panel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(imageLabel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void buttonApplyActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonApplyActionPerformed
	{//GEN-HEADEREND:event_buttonApplyActionPerformed
		// The click is re-fired as a new event with this panel as its source and APPLY_BUTTON as
		// its command; ACTION_FIRST has the same value as ACTION_PERFORMED.
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,APPLY_BUTTON));
	}//GEN-LAST:event_buttonApplyActionPerformed

	private void buttonHelpActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonHelpActionPerformed
	{//GEN-HEADEREND:event_buttonHelpActionPerformed
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,HELP_BUTTON));
	}//GEN-LAST:event_buttonHelpActionPerformed

	private void buttonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonCancelActionPerformed
	{//GEN-HEADEREND:event_buttonCancelActionPerformed
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,CANCEL_BUTTON));
	}//GEN-LAST:event_buttonCancelActionPerformed

	private void buttonOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonOKActionPerformed
	{//GEN-HEADEREND:event_buttonOKActionPerformed
		// OK_BUTTON is sent even while the button shows CLOSE, WRITE or custom text.
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,OK_BUTTON));
	}//GEN-LAST:event_buttonOKActionPerformed

	private void buttonReloadActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonReloadActionPerformed
	{//GEN-HEADEREND:event_buttonReloadActionPerformed
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,RELOAD_BUTTON));
	}//GEN-LAST:event_buttonReloadActionPerformed

	private void buttonExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonExportActionPerformed
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,EXPORT_BUTTON));
	}//GEN-LAST:event_buttonExportActionPerformed

	private void buttonImportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonImportActionPerformed
		fireActionListenerActionPerformed(new java.awt.event.ActionEvent(this,java.awt.event.ActionEvent.ACTION_FIRST,IMPORT_BUTTON));
	}//GEN-LAST:event_buttonImportActionPerformed

	/**
	 * ActionEventListener hinzufügen.
	 */
	public synchronized void addActionListener(ActionListener listener) {
		// Synchronized lazy creation; adding the same listener twice registers it twice, and it is
		// then notified twice per click.
		if (eventListenerList == null) {
			eventListenerList = new EventListenerList();
		}
		eventListenerList.add(ActionListener.class, listener);
	}

	/**
	 * ActionEventListener entfernen.
	 */
	public synchronized void removeActionListener(ActionListener listener) {
		// Removing before any listener was added is a no-op.
		if (eventListenerList == null) {
			return;
		}
		eventListenerList.remove(ActionListener.class, listener);
	}

	/**
	 * ActionEvent feuern.
	 */
	private void fireActionListenerActionPerformed(ActionEvent event) {
		if (eventListenerList == null) {
			return;
		}
		// Guaranteed to return a non-null array
		Object[] listeners = eventListenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The array alternates class and listener entries, so stepping by 2 from the end
			// reaches each listener's type; for example, with listeners A then B, B is notified
			// first.
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(event);
			}
		}
	}

	/**
	 * Default-Button zurückgeben.
	 */
	public JButton getDefaultButton() {
		// Returns the OK button even when it is hidden or relabelled.
		return buttonOK;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		// The flag makes the enable methods keep OK enabled; only the label changes, and the
		// command stays OK_BUTTON.
		this.showCloseButton=showCloseButton;
		if(showCloseButton)
			buttonOK.setText(CLOSE_BUTTON);
		else
			buttonOK.setText(OK_BUTTON);
	}

	public void setShowWriteButton(boolean showWriteButton) {
		// Clears the close flag, so the OK button's enabled state follows the enable argument
		// again; passing false also restores the OK label.
		this.showCloseButton=false;
		if(showWriteButton)
			buttonOK.setText(WRITE_BUTTON);
		else
			buttonOK.setText(OK_BUTTON);
	}

	public void setEnableModifyButtons(final boolean enable) {
		// Runs later on the event thread, so this can be called from any thread. Example: with
		// showCloseButton true, passing false leaves OK enabled and disables Apply.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(showCloseButton) {
					buttonOK.setEnabled(true);
				} else {
					buttonOK.setEnabled(enable);
				}
				buttonApply.setEnabled(enable);
			}
		});
	}

	public void setEnableActionButtonsReloadEnabled(final boolean enable) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(showCloseButton) {
					buttonOK.setEnabled(true);
				} else {
					buttonOK.setEnabled(enable);
				}
				buttonApply.setEnabled(enable);
				// Reload is enabled whatever enable is.
				buttonReload.setEnabled(true);
			}
		});
	}
	public void setEnableActionButtons(final boolean enable) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(showCloseButton) {
					buttonOK.setEnabled(true);
				} else {
					buttonOK.setEnabled(enable);
				}
				buttonApply.setEnabled(enable);
				// Unlike the variant above, Reload here follows enable.
				buttonReload.setEnabled(enable);
			}
		});
	}
	public void setEnableReloadButton(final boolean enable) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				buttonReload.setEnabled(enable);
			}
		});
	}
	public void setEnableCloseButton(final boolean enable) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Affects the Cancel button, not the OK button even when it is labelled as close.
				buttonCancel.setEnabled(enable);
			}
		});
	}
	
	/**
	 * The hide and show setters rebuild the panels at once on the caller's thread rather than
	 * through invokeLater.
	 */
	public void setHideCancelButton(boolean hideCancelButton) {
		this.hideCancelButton=hideCancelButton;
		setButtons();
	}

	public void setHideOKButton(boolean hideOKButton) {
		this.hideOKButton=hideOKButton;
		setButtons();
	}

	public boolean getHideCancelButton() {
		return hideCancelButton;
	}

	public void setHideHelpButton(boolean hideHelpButton) {
		this.hideHelpButton=hideHelpButton;
		setButtons();
	}

	public boolean getHideHelpButton() {
		return hideHelpButton;
	}

	public void setShowApplyButton(boolean showApplyButton) {
		this.showApplyButton=showApplyButton;
		setButtons();
	}

	public boolean getShowApplyButton() {
		return showApplyButton;
	}

	public void setShowReloadButton(boolean showReloadButton) {
		this.showReloadButton=showReloadButton;
		setButtons();
	}

	public boolean getShowReloadButton() {
		return showReloadButton;
	}

	public void setShowExportButton(boolean showExportButton) {
		this.showExportButton=showExportButton;
		setButtons();
	}

	public void setShowImportButton(boolean showImportButton) {
		this.showImportButton=showImportButton;
		setButtons();
	}

	public void setOkButtonIcon(Icon icon) {
		buttonOK.setIcon(icon);
	}

	public void setOkButtonText(String text) {
		buttonOK.setText(text);
	}

	public void setCancelButtonText(String text) {
		buttonCancel.setText(text);
	}

	/**
	 * Order is fixed regardless of call order: with showApplyButton true and hideHelpButton true
	 * the row becomes OK, Apply, Cancel.
	 */
	private void setButtons() {
		panel.removeAll();

		if(!hideOKButton)
			panel.add(buttonOK);
		if(showReloadButton) 
			panel.add(buttonReload);
		if(showApplyButton) 
			panel.add(buttonApply);
		if(!hideCancelButton) 
			panel.add(buttonCancel);
		if(!hideHelpButton) 
			panel.add(buttonHelp);

		// Visibility is only set (to true) on the branches that add a button; with both flags
		// false the panel is emptied and its visibility is left unchanged.
		importExportButtonsPanel.removeAll();
		if(showExportButton) {
			importExportButtonsPanel.add(buttonExport);
			importExportButtonsPanel.setVisible(true);
		}

		if(showImportButton) {
			importExportButtonsPanel.add(buttonImport);
			importExportButtonsPanel.setVisible(true);
		}

		// Revalidate is needed so the layout is recomputed after children were removed and added.
		revalidate();
	}

	public void setWarningInfo(String info) {
		labelTimeLeft.setName("TIME_LEFT_LABEL");
		labelTimeLeft.setText(info);
		// info must not be null, since isEmpty would throw; an empty string hides the label.
		if (!info.isEmpty()) {
			labelTimeLeft.setVisible(true);
		}
		else {
			labelTimeLeft.setVisible(false);
		}
		labelTimeLeft.repaint();
	}

	public void setImage(Image image) {
		// The image is wrapped in an ImageIcon each call, replacing any earlier icon.
		imageLabel.setIcon(new ImageIcon(image));
	}
}
