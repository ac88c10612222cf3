/*
 * Holds a find dialog that collects a search string for a name or OID plus search options, but
 * does no searching itself. Its buttons become ActionEvents with command FORWARD_SEARCH or
 * BACKWARD_SEARCH, sent to the listeners registered through addActionListener. Those listeners
 * read the text and options back through getSearchText, isIgnoreCaseSet and isMatchWholeWordSet,
 * and can report back with setFindInformation. The dialog is its own ActionListener for its three
 * buttons, and setVisible re-packs it and refocuses the search field each time it is shown.
 */
package com.renvaza.network.mib.components;

import com.renvaza.common.utils.JIncrementComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

public class SearchDialog extends JDialog implements ActionListener
{
	/**
	 * Holds the search listeners, kept apart from the JDialog's own listeners; fireActionPerformed
	 * walks this list.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * These are the action commands of the events fired; listeners compare them to choose the
	 * search direction.
	 */
	public static final String BACKWARD_SEARCH = "backward search";
	public static final String FORWARD_SEARCH = "forward search";

	private JIncrementComboBox searchField;
	private JButton findNextButton;
	private JButton findPreviousButton;
	private JButton closeButton;

	private JCheckBox ignoreCaseOption;
	private JCheckBox matchWholeWordOption;
	private JRadioButton forwardOption;
	private JRadioButton backwardOption;

	private JLabel informationLabel;

	private final static boolean WITH_PREVIOUS_AND_NEXT_BUTTON = true;

	public SearchDialog()
	{
		initGui();
	}

	/**
	 * Centres the dialog over parent only after initGui has packed it, because centring depends on
	 * the final size.
	 */
	public SearchDialog(JPanel parent)
	{
		initGui();
		setLocationRelativeTo(parent);
	}

	private void initGui()
	{
		// All visible labels are looked up by key through MibViewerUtilities.getString.
		this.setTitle(MibViewerUtilities.getString("find"));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(
				MibViewerUtilities.getString("find") + " (" + MibViewerUtilities.getString("nameOr") + " OID):"));
		searchField = new JIncrementComboBox();
		panel.add(searchField);
		// "North", "South" and "West" are BorderLayout's string constraint names.
		this.getContentPane().add("North", panel);

		//create panel with button at bottom 
		JPanel southPanel = new JPanel(new GridLayout(2, 0));
		// southPanel is a two-row grid with the information label on top and the buttons below.
		JPanel buttonPanel = new JPanel(new FlowLayout());

		buttonPanel.add(findNextButton = new JButton(MibViewerUtilities.getString("next")));
		buttonPanel.add(findPreviousButton = new JButton(MibViewerUtilities.getString("previous")));
		buttonPanel.add(closeButton = new JButton(MibViewerUtilities.getString("close")));
		informationLabel = new JLabel("");
		southPanel.add(informationLabel);
		southPanel.add(buttonPanel);
		this.getContentPane().add("South", southPanel);

		findNextButton.addActionListener(this);
		findPreviousButton.addActionListener(this);
		closeButton.addActionListener(this);

		//create panel with options at the west
		JPanel panelAtWest = new JPanel(new FlowLayout());
		this.getContentPane().add("West", panelAtWest);

		JPanel option = new JPanel(new GridLayout(2, 1));
		option.setBorder(new TitledBorder(MibViewerUtilities.getString("direction")));
		option.add(forwardOption = new JRadioButton(MibViewerUtilities.getString("foreward")));
		forwardOption.setSelected(true);
		option.add(backwardOption = new JRadioButton(MibViewerUtilities.getString("backward")));

		option = new JPanel(new GridLayout(2, 1));
		option.setBorder(new TitledBorder(MibViewerUtilities.getString("options")));
		panelAtWest.add(option);

		option.add(ignoreCaseOption = new JCheckBox(MibViewerUtilities.getString("ignCase")));
		ignoreCaseOption.setSelected(true);
		option.add(matchWholeWordOption = new JCheckBox(MibViewerUtilities.getString("matchWholeWord")));
		// The ButtonGroup makes the two direction radio buttons exclusive, with forward
		// preselected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(forwardOption);
		buttonGroup.add(backwardOption);

		// Pressing Enter in the dialog triggers the next button.
		getRootPane().setDefaultButton(findNextButton);

		// Packing before setResizable(false) fixes the dialog at its preferred size.
		pack();
		this.setResizable(false);
	}

	public String getSearchText()
	{
		// With no selection the method returns "" instead of null.
		if (searchField.getSelectedItem() == null)
			return "";
		return searchField.getSelectedItem().toString();
	}

	public boolean isIgnoreCaseSet()
	{
		return ignoreCaseOption.isSelected();
	}

	public boolean isMatchWholeWordSet()
	{
		return matchWholeWordOption.isSelected();
	}

	/**
	 * The message appears in red below the search field; the next click on next or previous clears
	 * it.
	 */
	public void setFindInformation(String txt)
	{
		informationLabel.setForeground(Color.red);
		informationLabel.setText(txt);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The next button follows the direction radio, so it fires BACKWARD_SEARCH when backward
		// is selected, while previous always fires BACKWARD_SEARCH. Both clear the information
		// label first, so an old message does not stay beside a new search.
		if (e.getSource().equals(findNextButton)) {
			informationLabel.setText("");
			if (forwardOption.isSelected())
				fireActionPerformed(FORWARD_SEARCH);
			else
				fireActionPerformed(BACKWARD_SEARCH);
		} else if (e.getSource().equals(findPreviousButton)) {
			informationLabel.setText("");
			fireActionPerformed(BACKWARD_SEARCH);
		} else if (e.getSource().equals(closeButton)) {
			// Close disposes the dialog, the same as the DISPOSE_ON_CLOSE set for the window's
			// close box.
			this.dispose();
		}
	}

	public void addActionListener(ActionListener listener)
	{
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		listenerList.remove(ActionListener.class, listener);
	}

	protected void fireActionPerformed(String actionCommand)
	{
		// Every listener gets the same event, with this dialog as its source and the direction
		// constant as its command.
		ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// getListenerList stores class and listener in alternating slots, so the loop starts
			// at the second-to-last slot and steps back by two.
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(actionEvent);
			}
		}
	}

	/**
	 * Each time it is shown, the dialog makes next the default button again, re-packs and puts
	 * focus in the search field so typing can start at once; hiding only calls the superclass.
	 */
	@Override
	public void setVisible(boolean show)
	{
		super.setVisible(show);
		if (show) {
			getRootPane().setDefaultButton(findNextButton);
			pack();
			searchField.requestFocusInWindow();
		}
	}
}
