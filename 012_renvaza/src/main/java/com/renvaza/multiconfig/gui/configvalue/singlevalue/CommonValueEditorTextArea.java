/*
 * Edits a text config value in a scrollable JTextArea with a tab size of 2, placed at the top of a
 * panel. When maxCharStr parses as an integer, a read-only counter of remaining characters is
 * added beside it. This class's document listener methods keep the counter current. Otherwise the
 * editor is just the text area.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * Common editor for {@link ConfigValue}s that shows a text area to configure a
 * {@link ConfigValue}.
 * 
 */
public class CommonValueEditorTextArea extends CommonValueEditorTextComponent implements DocumentListener {

	private JPanel panel = new JPanel();
	private JTextField remainingChars;
	private JScrollPane scroll;
	private int maxChar = -1;

	/**
     * Creates a new instance of CommonValueEditorTextArea.
     */
	public CommonValueEditorTextArea(Dimension size, String maxCharStr) {
		super(new JTextArea());
		this.editComponent = this.panel;
		((JTextArea) this.textComponent).setTabSize(2);
		this.scroll = new JScrollPane(this.textComponent);
		this.scroll.setPreferredSize(size);
		this.scroll.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		this.panel.setLayout(new BorderLayout());
		this.panel.add(this.scroll, BorderLayout.PAGE_START);
		try {
			// Negative limits become 0. A null or non-numeric string throws here, so the counter
			// is never built and remainingChars stays null.
			this.maxChar = Math.max(0, Integer.parseInt(maxCharStr));
			this.textComponent.getDocument().addDocumentListener(this);
			JPanel p = new JPanel(new FlowLayout());
			p.add(new JLabel("CLMGMT_REMAINING_CHARS"));
			// The column count is the limit's digit count plus one, e.g. a limit of 500 gives 4
			// columns.
			p.add(this.remainingChars = new JTextField(Integer.toString(this.maxChar).length() + 1));
			this.remainingChars.setText(Integer.toString(this.maxChar));
			this.remainingChars.setEditable(false);
			this.panel.add(p, BorderLayout.BEFORE_LINE_BEGINS);
		} catch (Exception e) {
			//ignore
		}		
	}

	@Override
	public void setDocument(Document doc) {
		super.setDocument(doc);
		// A new document gets the counter listener only if the counter exists, since the
		// constructor attached the listener to the old document alone.
		if (this.remainingChars != null) {
			doc.addDocumentListener(this);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// The remaining count is the limit minus the full text length, e.g. a limit of 200 with 37
		// characters shows 163.
		this.remainingChars.setText(Integer.toString(this.maxChar - this.textComponent.getText().length()));
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.remainingChars.setText(Integer.toString(this.maxChar - this.textComponent.getText().length()));
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		//nothing yet		
	}

	private class MaxCharDocument extends DefaultStyledDocument {

		@Override
		public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
			if (getLength() + text.length() <= CommonValueEditorTextArea.this.maxChar) {
				super.insertString(offset, text, attrs);
			}
		}
	}
}
