/*
 * Shows text in a scrollable editor pane inside an 800x600 frame with a Close button that disposes
 * the frame. setText replaces the content and moves the caret to the start; main opens an empty
 * window.
 */
package com.renvaza.network.mib.components;

import javax.swing.JFrame;

public class SimpleTextEditor extends JFrame
{

	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton closeButton;
	private javax.swing.JEditorPane jEditorPane1;
	private javax.swing.JScrollPane jScrollPane1;

	public SimpleTextEditor()
	{
		this("");
	}

	public SimpleTextEditor(String title)
	{
		super(title);
		initComponents();
		// The fixed size is set after initComponents, and without pack it replaces the components'
		// preferred sizes.
		setSize(800, 600);
	}

	private void initComponents()
	{
		jScrollPane1 = new javax.swing.JScrollPane();
		jEditorPane1 = new javax.swing.JEditorPane();
		buttonPanel = new javax.swing.JPanel();
		closeButton = new javax.swing.JButton();

		setFont(new java.awt.Font("Arial monospaced for SAP", 0, 10));
		jScrollPane1.setViewportView(jEditorPane1);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		closeButton.setText("Close");
		closeButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				closeButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

	}

	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		dispose();
	}

	public void setText(String text)
	{
		jEditorPane1.setText(text);
		// Moving the caret to 0 brings the view back to the start of the new text.
		jEditorPane1.setCaretPosition(0);
	}

	public static void main(String[] args)
	{
		SimpleTextEditor m = new SimpleTextEditor();
		m.setVisible(true);
	}

}
