/*
 * Wraps one wizard page in the center, with a read-only, word-wrapped text area below it that
 * scrolls only vertically. setComponent swaps the center page, and release releases the current
 * page before the wrapper itself.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogWizardPanel extends HPanel
{

	private JTextArea aboutText;
	private HPanel	component;
	private JScrollPane jScrollPane2;

	public DialogWizardPanel()
	{
		initComponents();
	}



	public HPanel getComponent()
	{
		return component;
	}


	/**
	 * Takes the panel set before out of the center, so release() releases the panel that shows.
	 */
	public void setComponent(final HPanel panel)
	{
		// The previous page is only removed, not released, so only the page showing when release
		// runs gets released.
		remove(component);
		add(panel, BorderLayout.CENTER);
		this.component = panel;
	}



	public JTextArea getAboutText()
	{
		return aboutText;
	}



	private void initComponents()
	{
		// An empty placeholder, so component is never null and the first setComponent has
		// something to remove.
		component =new HPanel();
		jScrollPane2 = new JScrollPane();
		aboutText = new JTextArea();

		setLayout(new BorderLayout());

		aboutText.setColumns(20);
		aboutText.setRows(6);
		jScrollPane2.setViewportView(aboutText);

		add(component, BorderLayout.CENTER);
		add(jScrollPane2, BorderLayout.SOUTH);
		aboutText.setEditable(false);
		aboutText.setLineWrap(true);
		aboutText.setWrapStyleWord(true);
		// With no horizontal scroll bar, line wrap breaks text at the viewport width.
		jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	}

	@Override
	public void release(final ReleaseContext context)
	{
		component.release(context);
		super.release(context);
	}

}
