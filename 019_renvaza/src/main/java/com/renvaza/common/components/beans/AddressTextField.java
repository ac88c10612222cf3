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

/**
 * This class is the base class of an parameterized input field for address
 * typing. Typical use cases for this class are MAC and IP address. The user of
 * this class must provide a special Document which is responsible of format
 * control of each input field element.
 */
public abstract class AddressTextField extends JPanel
{
	private JTextField[] byteField;
	private JTextField currentField;
	private boolean autoSelect = true;
	private final String separators;

	/**
	 * @see AddressTextField#AddressTextField(int, String, double)
	 */
	public AddressTextField(int elementCount, char separator, double widthRatio)
	{
		// Repeats one separator for each gap between fields, e.g. 4 fields and '.' give "...".
		this(elementCount, getSepreatorString(elementCount, separator), widthRatio);
	}

	/**
	 * Creates a input component for editing the address.
	 * @param elementCount Count of the display input fields.
	 * @param separators An arbitrary, not empty String with separatorCount() - 1 allowed separator characters
	 * @param widthRatio The column size of every text component is calculated like {text height} * {widthRatio}.
	 */
	public AddressTextField(int elementCount, String separators, double widthRatio)
	{
		// Must hold at least elementCount - 1 characters, because getSeparator(i) indexes it for
		// every gap.
		this.separators = separators;

		byteField = new JTextField[elementCount]; // the text fields to be display
		
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		AddressKeyListener aKeyListener = new AddressKeyListener();
		AddressFocusListener aFocusListener = new AddressFocusListener();

		for (int i = 0; i < byteField.length; i++)
		{
			byteField[i] = new JTextField();
			byteField[i].setHorizontalAlignment(JTextField.CENTER);
			
			Dimension dim = byteField[i].getPreferredSize();
			dim.width = (int)(widthRatio * dim.height);
			byteField[i].setPreferredSize(dim);
			// Called while the superclass constructor runs, so a subclass's getDocument must not
			// rely on that subclass's own instance fields, which are still unset.
			byteField[i].setDocument(getDocument(i));
			byteField[i].addKeyListener(aKeyListener);
			byteField[i].addFocusListener(aFocusListener);
			byteField[i].setColumns(3);
			add(byteField[i]);

			if (i < byteField.length - 1)
			{
				add(new JLabel(" " + getSeparator(i) + " "));
			}
			
		}

		// Starts with every field empty.
		this.setAddress("");
	}

	/**
	 * Listeners are added to each text field as well, because key events go to the focused field,
	 * not to this panel.
	 */
	@Override
	public void addKeyListener(KeyListener l)
	{
		super.addKeyListener(l);
		for (int i = 0; i < this.byteField.length; i++)
			this.byteField[i].addKeyListener(l);
	}

	public void addActionListener(ActionListener l)
	{
		for (int i = 0; i < this.byteField.length; i++)
			this.byteField[i].addActionListener(l);
	}

	/**
	 * @return true if the element contents are selected, even if the focus is
	 *         moved to the next element.
	 */
	public boolean getAutoSelect()
	{
		return this.autoSelect;
	}

	/**
	 * Enables/Disables the autoselect function. By default, it is enabled!
	 * 
	 * @param autoSelect
	 *            true to enable autoselect
	 */
	public void setAutoSelect(boolean autoSelect)
	{
		this.autoSelect = autoSelect;
	}

	/**
	 * @return false, if at least one of the represented input fields is empty.
	 */
	public boolean hasValidContents()
	{
		for (int i = 0; i < byteField.length; i++)
		{
			if (byteField[i].getText().length() == 0)
				return false;
		}
		return true;
	}

	public String getAddress()
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < byteField.length; i++)
		{
			if (s.length() > 0)
				s.append(getSeparator(i - 1));
			s.append(this.formatEntry(byteField[i].getText().trim()));
		}
		return s.toString();
	}

	public final void setAddress(String address)
	{
		// split the address at the separator characters
		try
		{

			for (int i = 0; i < byteField.length; i++)
			{
				byteField[i].setText("");
			}
			
			// A null or empty address becomes separators only, e.g. "..." for four fields. Its
			// split yields no parts, so all fields stay empty.
			if (address == null || address.length() == 0)
			{
				address = "";
				for (int i = 0; i < byteField.length - 1; i++)
				{
					address += "" + this.getSeparator(i);
				}
			}
			
			// split drops trailing empty parts, and those fields keep the empty text set above.
			// More parts than fields throw inside the loop; the exception is printed, and the
			// fields already filled keep their text.
			String[] parts = address.split(getRegexSeparatorStr());
			int i = 0;
			for (String part : parts)
			{
				byteField[i].setText(this.formatEntry(part));
				i++;
			}

		} catch (java.lang.Exception e)
		{
			System.err.println("setAddress(): address: " + address + ", " //$NON-NLS-1$ //$NON-NLS-2$
					+ "Exception: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the enable state for all TextFields of this component.
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		for (int i = 0; i < byteField.length; i++)
			byteField[i].setEnabled(enable);
	}

	/**
	 * Sets the enable state for a byte field
	 * @param index
	 * @param enable
	 */
	public void setEnabled(int index, boolean enable)
	{
		// Indexes outside the field range are ignored.
		if (index >= 0 && index < byteField.length)
			byteField[index].setEnabled(enable);
	}

	protected abstract Document getDocument(int index);

	/**
	 * Ignored, so the address fields always keep their orientation.
	 */
	@Override
	public void setComponentOrientation(ComponentOrientation o)
	{
	}

	protected String formatEntry(String s)
	{
		return s;
	}

	protected int getCurrentIndex(JTextField tf)
	{
		for (int j = 0; j < byteField.length; j++)
			if (byteField[j] == tf)
				return j;
		
		// -1 for null or for a field not owned by this component.
		return -1;
	}

	protected JTextField getCurrentField()
	{
		return currentField;
	}

	protected JTextField getTextField(int index)
	{
		return byteField[index];
	}

	protected int getNumTextFields()
	{
		return byteField.length;
	}

	protected void moveFocusTo(JTextField field, boolean atTheBeginning)
	{
		field.requestFocusInWindow();
		if (atTheBeginning)
			field.setCaretPosition(0);
		else
			field.setCaretPosition(field.getText().length());
	}

	@Override
	public void requestFocus()
	{
		// Focuses the first empty field, or the first field when all are filled.
		for (int i = 0; i < byteField.length; i++)
		{
			JTextField current = byteField[i];
			if (current.getText().length() == 0)
			{
				current.requestFocusInWindow();
				current.setCaretPosition(0);
				return;
			}
		}
		if (byteField.length > 0)
		{
			byteField[0].requestFocus();
		}
	}

	class AddressFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent f)
		{
			for (int i = 0; i < byteField.length; i++)
			{
				if (f.getSource() == byteField[i])
				{
					if (AddressTextField.this.autoSelect)
						byteField[i].selectAll();
					currentField = byteField[i];
					return;
				}
			}
		}

		public void focusLost(FocusEvent f)
		{
			// Setting the caret to its own position collapses the selection, so no field keeps a
			// highlighted range after losing focus.
			currentField.setCaretPosition(currentField.getCaretPosition());
			currentField = null;
		}
	}

	class AddressKeyListener implements KeyListener
	{
		public void keyReleased(KeyEvent k)
		{
			// Not required
		}

		public void keyTyped(KeyEvent k)
		{
			// Not required
		}

		public void keyPressed(KeyEvent k)
		{

			JTextField field = (JTextField) k.getSource();
			int caretPos = field.getCaretPosition();
			int textLength = field.getText().length();

			String selectedText = field.getSelectedText();
			int selectedTextLength = (selectedText == null ? 0
					: selectedText.length());

			// Left arrow at the start of a field moves to the end of the previous field.
			if (k.getKeyCode() == KeyEvent.VK_LEFT && caretPos == 0)
			{

				int currentTextIndex = getCurrentIndex(field);
				if (currentTextIndex > 0)
				{
					moveFocusTo(byteField[currentTextIndex - 1], false);
				}

			}

			// Only the first separator character advances, and only from a non-empty field with
			// nothing selected.
			boolean separatorKeyPressed = (textLength > 0
					&& selectedTextLength == 0 && k.getKeyChar() == getSeparator(0));
			boolean movingRightAndCaretIsAtEnd = (k.getKeyCode() == KeyEvent.VK_RIGHT && caretPos == textLength);
			if (separatorKeyPressed || movingRightAndCaretIsAtEnd)
			{
				int currentTextIndex = getCurrentIndex(field);
				if (currentTextIndex < byteField.length - 1)
				{
					moveFocusTo(byteField[currentTextIndex + 1], true);
				}
			}

		}
	}

	/**
	 * Accepts an insertion only if the field held fewer than maxLength characters and the
	 * resulting text parses in the radix within [minVal, maxVal]. With radix 10, max 3 characters
	 * and 0..255, typing "6" after "25" gives 256 and is rejected. Once the field is full, focus
	 * moves to the next one.
	 */
	class AddressDocument extends PlainDocument
	{
		private int maxLength;
		private int radix;
		private int maxVal;
		private int minVal;

		public AddressDocument(int radix, int maxLen, int minVal, int maxVal)
		{
			this.radix = radix;
			this.maxLength = maxLen;
			this.minVal = minVal;
			this.maxVal = maxVal;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException
		{

			if (str == null)
			{
				return;
			}

			String oldcontent = getText(0, getLength());
			if (oldcontent.length() >= maxLength)
			{
				return;
			}
			// Konstruiere den String, den wir bekommen wuerden
			// wenn die Eingabe akzeptiert wird.
			StringBuilder newcontent = new StringBuilder(oldcontent);
			newcontent.insert(offs, str);
			try
			{
				// Versuche, den String in einen Integer umzusetzen
				int i = Integer.parseInt(newcontent.toString(), this.radix);
				// Wenn unser Integer ausserhalb des erlaubten Bereichs liegt, abbrechen
				if (i > maxVal || i < minVal)
				{
					return;
				}
			} catch (NumberFormatException e)
			{
				return;
			}

			// Wir haben die Eingabe als rechtmaessig festgestellt.
			// Also fuegen wir sie ein
			super.insertString(offs, str, a);

			if (getLength() == maxLength)
			{
				// The document does not know its own field, so the index comes from the field that
				// currently has focus.
				int currentTextIndex = getCurrentIndex(getCurrentField());
				if (currentTextIndex < byteField.length - 1)
				{
					moveFocusTo(getTextField(currentTextIndex + 1), true);
				}
			}

		}
	}

	private char getSeparator(int index)
	{
		return this.separators.charAt(index);
	}
	
	private static String getSepreatorString(int elementCount, char separator)
	{
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < elementCount - 1; ++i)
			result.append(separator);
		return result.toString();
	}

	/**
	 * Characters that need a backslash before they can stand in a regex or in a character class.
	 */
	private static final String SpecialSeparators = ".-[]^"; //$NON-NLS-1$
		
	/**
	 * Builds the split pattern from the separators without repeats. One distinct plain character
	 * is returned bare: ":" gives ":". Otherwise the characters are wrapped in a class: "..:"
	 * gives "[\\.:]".
	 */
	private String getRegexSeparatorStr()
	{
		String result = ""; //$NON-NLS-1$
		for (int i = 0; i < this.separators.length(); ++i)
		{
			char sep = this.separators.charAt(i);
			if(result.contains(this.separators.subSequence(i, i + 1)))
				continue;

			if(SpecialSeparators.contains(Character.toString(sep)))
				result += "\\" + sep; //$NON-NLS-1$
			else
				result += sep;
		}
		
		if(result.length() <= 1)
			return result;
		else
			return "[" + result + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Gets the background color of the textfields of this component.
	 * 
	 * @return the background color of the first textfield
	 */
	public Color getBackgroundForTextFields()
	{
		// Falls back to the panel's own color while byteField is not yet assigned.
		Color result;
		
		// only if contained components are already initialized return their value
		if (byteField != null)
		{
			result = byteField[0].getBackground();
		}
		else
		{
			result = super.getBackground();
		}
		
		return result;
	}
	
	
	/**
	 * Overrides the background color of all textfields of this component.
	 * 
	 * @param color
	 *            the background color for all contained textfields
	 */
	public void setBackgroundForTextFields(Color color)
	{
		if (byteField != null)
		{
			for (JTextField tf : byteField)
			{
				tf.setBackground(color);
			}
		}
		else
		{
			super.setBackground(color);
		}
	}
	
	/**
	 * Like AddressDocument, but a field may instead hold a single '*'. It is accepted only as a
	 * whole insertion into an empty field and always moves focus to the next field.
	 */
	class AddressWithWildcardsDocument extends PlainDocument
	{
		private int maxLength;
		private int radix;
		private int maxVal;
		private int minVal;

		public AddressWithWildcardsDocument(int radix, int maxLen, int minVal, int maxVal)
		{
			this.radix = radix;
			this.maxLength = maxLen;
			this.minVal = minVal;
			this.maxVal = maxVal;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException
		{
			if (str == null)
			{
				return;
			}
			
			// old content of the octet field
			String oldcontent = getText(0, getLength());
			if (oldcontent.length() >= maxLength)
			{
				return;
			}

			// construct the string with the string typed by the user
			// in order to validate it
			StringBuilder newcontent = new StringBuilder(oldcontent);
			newcontent.insert(offs, str);
			
			// Taken before the insertion, from the field that has focus.
			int currentTextIndex =  getCurrentIndex(getCurrentField());
			
			if (!str.equals("*")) //$NON-NLS-1$
			{
				try
				{
					// ensure that the input is correct
					int i = Integer.parseInt(newcontent.toString(), this.radix);
					
					// If our integer is outside the allowed min/max value,
					if (i > maxVal || i < minVal)
					{
						return;
					}
				}
				catch (NumberFormatException e) 
				{
					// abort the input if it's not a valid numerical value
					return;
				}
			}
			else // is a '*' character
			{
				if (!oldcontent.isEmpty())
				{
					return;
				}
			}

			super.insertString(offs, str, a);

			if (getLength() == maxLength || str.equals("*")) //$NON-NLS-1$
			{
				if (currentTextIndex < byteField.length - 1)
				{
					moveFocusTo(getTextField(currentTextIndex + 1), true);
				}
			}
		}		
	}
}
