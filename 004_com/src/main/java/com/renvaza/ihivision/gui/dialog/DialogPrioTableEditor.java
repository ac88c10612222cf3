/*
 * Lets the user reorder the base editor's data list by moving one selected entry a single place up
 * or down. initButtons adds the two buttons and wires them to up() and down(). Each of those moves
 * the entry within data, reselects it at its new index and refreshes the two affected rows.
 * checkButtons works out which button is usable from the current selection combined with the flags
 * set by the public setters. Both flags start false, so neither button enables until a setter
 * turns them on.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IhvDialogTableEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Dialog to edit/sort a table
 */

public class DialogPrioTableEditor extends IhvDialogTableEditor
{
	private JButton upButton;
	private JButton downButton;
	private boolean uButtonEnabled;
	private boolean dButtonEnabled;

	public DialogPrioTableEditor()
	{
		super();
		
		// Sorting is switched off so the table shows data in the order that up() and down() build.
		getTable().setSortingEnabled(false);
		initButtons();
	}

	private void initButtons()
	{		
		upButton = addButton("UP", true);
		downButton = addButton("DOWN", false);
		
		upButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e)
			{
				up();
			}		
		});
		downButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e)
			{
				down();
			}		
		});
		
		checkButtons();
	}

	private void up()
	{
		Object n = getSelectedObject();
		if (n == null) return;

		// Starting at index 1 means the first entry can never move up; e.g. an entry found at
		// index 3 is reinserted at index 2, reselected there, and rows 2 to 3 are refreshed.
		for (int i = 1; i < data.size(); ++i)
		{
			if (data.get(i) == n)
			{
				data.remove(n);
				data.add(i - 1, n);
				List ind = new ArrayList();
				ind.add(new Integer(i - 1));
				getTable().setSelectedModelIndices(ind);
				tableModel.fireTableRowsUpdated(i - 1, i);
				break;
			}
		}
	}

	private void down()
	{
		Object n = getSelectedObject();
		if (n == null) return;

		// Stopping one short of the end keeps the last entry from moving down; e.g. an entry at
		// index 2 goes to index 3 and rows 2 to 3 are refreshed.
		for (int i = 0; i < data.size() - 1; ++i)
		{
			if (data.get(i) == n)
			{
				data.remove(n);
				data.add(i + 1, n);
				List ind = new ArrayList();
				ind.add(new Integer(i + 1));
				getTable().setSelectedModelIndices(ind);
				tableModel.fireTableRowsUpdated(i, i + 1);
				break;
			}
		}
	}

	/**
	 * Yields an object only when exactly one row is selected, so up() and down() do nothing for
	 * empty or multiple selections.
	 */
	Object getSelectedObject()
	{
		List sel = getSelection();
		if (sel.size() == 1)
		{
			return sel.get(0);
		}
		return null;
	}

	public void setAllButtonsEnabled(boolean enabled)
	{
		super.setAllButtonsEnabled(enabled);
		dButtonEnabled = enabled;
		uButtonEnabled = enabled;
		checkButtons();
	}
	
	public void setUpButtonEnabled(boolean enabled)
	{
		uButtonEnabled = enabled;
		checkButtons();
	}
	
	public void setDownButtonEnabled(boolean enabled)
	{
		dButtonEnabled = enabled;
		checkButtons();
	}
	
	protected void checkButtons()
	{
		super.checkButtons();
		
		// Until initButtons has assigned both buttons, only the base class update runs.
		if (upButton==null || downButton == null) return;
	    
	    int selSize = getTable().getSelectedRowCount();     
	    int rowCount = getTable().getModel().getRowCount();
	    boolean activateUp = false;
	    boolean activateDown = false;
	    
	    int row = getTable().getSelectedRow();
	    if (row != -1)
	    {	        
	        // Despite their names, activateUp and activateDown mark the first and last row, and a
	        // true value disables the matching button below.
	        if (row == 0) activateUp = true;
	        if (row == rowCount - 1) activateDown = true;
	    }
	    
	    // Caps the selection count at the row count before the single-selection test.
	    if (selSize > rowCount)    	
	    	selSize = rowCount;

	
	    upButton.setEnabled(selSize == 1 && !activateUp && uButtonEnabled);	    
	    downButton.setEnabled(selSize == 1 && !activateDown && dButtonEnabled);	    
	}
}
