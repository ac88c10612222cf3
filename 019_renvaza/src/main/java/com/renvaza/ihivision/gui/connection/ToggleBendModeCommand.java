/*
 * Command that toggles bend mode on each selected direct Ethernet line in a drawing view and
 * ignores other selected figures.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.util.Command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToggleBendModeCommand extends Command
{
	private DrawingView view;
	
	public ToggleBendModeCommand(String name, DrawingView view)
	{
		super(name);
		this.view = view;
	}
	
	public void execute()
	{
		// Iterates over a copy, so changes to the view's selection while toggling do not affect
		// the loop.
		List sel = new ArrayList(view.selection());
		for (Iterator i = sel.iterator(); i.hasNext();)
		{
			try
			{
				EthernetLineDirect line = (EthernetLineDirect)i.next();
				line.toggleBendMode();
			} catch (ClassCastException e)
			{
				// selected figure is not a direct line; skip it
			}
		}
	}
}
