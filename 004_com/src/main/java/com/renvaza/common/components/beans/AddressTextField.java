/*
 * Shows an address as a row of small text fields, one per part, with fixed separator labels
 * between them, and reads or writes the whole address as one string. Each field's document is
 * supplied by the subclass through getDocument, often an AddressDocument that admits only in-range
 * numbers and moves focus on when a field is full. A shared key listener and focus listener move
 * the caret between neighbouring fields and keep currentField pointing at the focused one. The
 * separator string needs one character per gap, so its length must be at least the number of
 * fields minus one.
 */
package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public abstract class AddressTextField extends JPanel {

	private JTextField byteField[];

	private JTextField currentField;

	private boolean autoSelect = true;

	private final String separators;
	private static final String SpecialSeparators = ".-" + "[" + "]" + "^";

	public AddressTextField(int numDigits, char separator, double widthProportion) {
		// Builds the separator string by repeating one character once per gap: 4 fields with '.'
		// give "...".
		this(numDigits, getSepreatorString(numDigits, separator), widthProportion);
	}

	public AddressTextField(int numDigits, String separator, double widthProportion) {
		this.separators = separator;
		byteField = new JTextField[numDigits];

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		AddressKeyListener keyL = new AddressKeyListener();
		AddressFocusListener focusL = new AddressFocusListener();

		for (int i = 0; i < byteField.length; i++) {
			// One text field per address part.
			byteField[i] = new JTextField();
			byteField[i].setHorizontalAlignment(JTextField.CENTER);
			Dimension d = byteField[i].getPreferredSize();
			// The width is scaled from the preferred height: a height of 20 with a proportion of
			// 2.0 gives 40 pixels. Because the preferred size is set explicitly, the later
			// setColumns call does not change it.
			d.width = (int) (widthProportion * d.height);
			byteField[i].setPreferredSize(d);

			byteField[i].setDocument(getDocument(i));			
			byteField[i].addKeyListener(keyL);
			byteField[i].addFocusListener(focusL);
			byteField[i].setColumns(3);

			add(byteField[i]);
			// And we need separator labels in between
			if (i < byteField.length - 1) {
				add(new JLabel(" " + getSeparator(i) + " "));
			}
		}
		// Clears every field. With an empty address, the split yields no parts, so the fields stay
		// empty.
		this.setAddress("");
	}

	
	/**
	 * The listener is also added to each subfield, so keys typed in any part reach it, not only
	 * keys on the panel.
	 */
	public void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);
		for (int i = 0; i < byteField.length; i++) {
			byteField[i].addKeyListener(listener);
		}
	}

	public void addActionListener(ActionListener listener) {
		for (int i = 0; i < byteField.length; i++) {
			byteField[i].addActionListener(listener);
		}
	}

	public boolean getAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(boolean b) {
		autoSelect = b;
	}

	/**
	 * Only checks that each field has text; it does not check the value range.
	 */
	public boolean hasValidContents() {
		// True if all of the fields in the field are non-empty
		for (int i = 0; i < byteField.length; i++) {
			if (byteField[i].getText().length() == 0) {
				return false;
			}
		}
		return true;
	}

	public String getAddress() {
		StringBuilder fipString = new StringBuilder();
		for (int i = 0; i < byteField.length; i++) {
			if (fipString.length() > 0)
				fipString.append(getSeparator(i - 1));
			fipString.append(formatEntry(byteField[i].getText().trim()));
		}
		return fipString.toString();
	}

	public final void setAddress(String newFip) {

		try {
			for (int i = 0; i < byteField.length; i++) {
				byteField[i].setText("");
			}

			// The default is a string made only of separators. Splitting it drops the trailing
			// empty pieces, so no field gets text.
			if (newFip == null || newFip.length() == 0) {// set some defaults
				newFip = "";
				for (int i = 0; i < byteField.length - 1; i++) {
					newFip = newFip + "" + getSeparator(i);
				}
			}

			String[] parts = newFip.split(getRegexSeparatorStr());
			int i = 0;
			for (String part : parts) {
				// If the input has more parts than there are fields, the index overflows. The
				// catch below logs it, and the earlier fields keep the text already set.
				byteField[i++].setText(formatEntry(part));
			}

		} catch (Exception e) {
			System.err.println("setAddress(): address: " + newFip + ", Exception: " + e);
		}
	}

	/**
	 * Orientation changes are ignored, so the subfields and separators keep the order in which
	 * they were added.
	 */
	public void setComponentOrientation(ComponentOrientation o) {
	}

	public void setEnabled(boolean b) {
		for (int i = 0; i < byteField.length; i++) {
			byteField[i].setEnabled(b);
		}
	}

	public void setEnabled(int i, boolean b) {
		if (i < 0 || i >= byteField.length) {
			return;
		}
		byteField[i].setEnabled(b);
	}

	protected String formatEntry(String s) {
		return s;
	}

	protected int getCurrentIndex(JTextField field) {
		for (int i = 0; i < byteField.length; i++) {
			if (byteField[i] == field) {
				return i;
			}
		}
		return -1;
	}

	protected JTextField getCurrentField() {
		return currentField;
	}

	protected JTextField getTextField(int i) {
		return byteField[i];
	}

	protected int getNumTextFields() {
		return byteField.length;
	}

	/**
	 * Request the focus to one of the subfields of this address field.
	 * 
	 * @param field
	 *            the subfield to which the user wants to switch focus.
	 * 
	 * @param begin
	 *            true if the focus should be placed on the beginning of the
	 *            subfield
	 */

	protected void moveFocusTo(JTextField field, boolean begin) {
		field.requestFocusInWindow();

		if (begin) {
			field.setCaretPosition(0);
		} else {
			field.setCaretPosition(field.getText().length());
		}
	}

	/**
	 * Help function that implements the focus policy of this field: the first
	 * empty subfield gets the focus, otherwise the first subfield
	 */
	public void requestFocus() {

		// The first empty field gets the caret at its start. If none is empty, focus goes to the
		// first field.
		for (int i = 0; i < byteField.length; i++) {
			JTextField field = byteField[i];
			if (field.getText().length() == 0) {
				field.requestFocusInWindow();
				field.setCaretPosition(0);
				return;
			}
		}
		if (byteField.length > 0) {
			byteField[0].requestFocus();
		}
	}

	class AddressKeyListener implements KeyListener {
		public void keyTyped(KeyEvent evt) {
		}

		public void keyReleased(KeyEvent evt) {
		}

		public void keyPressed(KeyEvent evt) {
			JTextField textField = (JTextField) evt.getSource();
			int cur = textField.getCaretPosition();
			int max = textField.getText().length();
			String selectedText = textField.getSelectedText();

			int selLen = selectedText == null ? 0 : selectedText.length();
			char oldKeyChar = evt.getKeyChar();

			// Pressing Left at the very start of a field jumps to the end of the previous field.
			if (evt.getKeyCode() == KeyEvent.VK_LEFT && cur == 0) {
				int index = getCurrentIndex(textField);
				if (index > 0) {
					moveFocusTo(byteField[index - 1], false);
				}
			}

			// Typing the first separator character in a non-empty field with no selection advances
			// to the next field. Pressing Right at the end of the text does the same. Only
			// separator 0 is compared.
			boolean en = max > 0 && selLen == 0 && oldKeyChar == getSeparator(0);
			boolean en2 = evt.getKeyCode() == KeyEvent.VK_RIGHT && cur == max;

			if (en || en2) {
				int index = getCurrentIndex(textField);
				if (index < byteField.length - 1) {
					moveFocusTo(byteField[index + 1], true);
				}
			}
		}
	}

	public void setBackgroundForTextFields(Color c){
		// The array is null only before the constructor assigns it; in that case the panel's own
		// background is used instead.
		if(byteField != null){
			for (JTextField textField : byteField) {
				textField.setBackground(c);;
			}			
		}else{
			super.setBackground(c);
		}
	}
	
	public Color getBackgroundForTextFields(){
		if(byteField != null){
			return byteField[0].getBackground();
		}else{
			return super.getBackground();
		}
	}
	
	class AddressFocusListener implements FocusListener {

		public void focusGained(FocusEvent evt) {
			for (int i = 0; i < byteField.length; i++) {
				if (evt.getSource() == byteField[i]) {
					if (autoSelect) {
						byteField[i].selectAll();
					}
					currentField = byteField[i];
					break;
				}
			}
		}

		public void focusLost(FocusEvent evt) {
			// Setting the caret to its own position collapses any selection, so text auto-selected
			// on focus gain does not stay highlighted.
			currentField.setCaretPosition(currentField.getCaretPosition());
			currentField = null;
		}
	}

	protected abstract Document getDocument(int i);

	/**
	 * Accepts an insertion only if the resulting text parses in the given radix and lies within
	 * minVal..maxVal. For example, with radix 10, maxLength 3 and range 0..255, inserting "6"
	 * after "25" gives 256, which is rejected.
	 */
	class AddressDocument extends PlainDocument {

		private int maxLength;
		private int radix;
		private int maxVal;
		private int minVal;

		public AddressDocument(int radix, int maxLength, int minVal, int maxVal) {
			this.radix = radix;
			this.maxLength = maxLength;
			this.minVal = minVal;
			this.maxVal = maxVal;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

			if (str == null) {
				return;
			}

			final String oldString = getText(0, getLength());
			// A field that is already full takes no more characters, even over a selection.
			if (oldString.length() >= maxLength) {
				return;
			}

			// get new Value:
			StringBuilder sb = new StringBuilder(oldString);
			sb.insert(offs, str);

			try {
				int value = Integer.parseInt(sb.toString(), radix);

				if (value > maxVal || value < minVal) {
					return;
				}
			} catch (NumberFormatException e) {
				// Text that does not parse in the radix, such as a letter in a decimal field, is
				// rejected without inserting.
				return;
			}
			super.insertString(offs, str, a);

			// Reaching maxLength moves focus to the start of the next field, which lets the user
			// type an address without pressing the separator.
			if (getLength() == maxLength) {
				int i = getCurrentIndex(getCurrentField());
				if (i < byteField.length - 1) {
					moveFocusTo(getTextField(i + 1), true);
				}
			}
		}
	}

	private char getSeparator(int i) {
		return separators.charAt(i);
	}

	private static String getSepreatorString(int numDigits, char separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < numDigits - 1; i++) {
			result.append(separator);
		}
		return result.toString();
	}

	private String getRegexSeparatorStr() {
		// Create a regex string to split the string. Join the separator characters, and escape the regex special characters
		String res = "";
		for (int i = 0; i < separators.length(); i++) {
			char sep = separators.charAt(i);
			// Each separator character is added only once, and the characters in SpecialSeparators
			// are escaped with a backslash.
			if (!res.contains(separators.subSequence(i, i + 1))) {
				if (SpecialSeparators.contains(Character.toString(sep))) {
					res += "" + "\\" + sep;
				} else {
					res += sep;
				}
			}
		}
		// A single plain character is used as is. Otherwise the pieces become a character class:
		// "..-" gives "[\.\-]", and ".." gives "\." wrapped as "[\.]".
		if (res.length() <= 1) {
			return res;
		}
		return "[" + res + "]";
	}
}
