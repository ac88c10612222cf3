package hmi.dashboard.core.widget;

import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Provides informations about a textfield for a widget.
 */
public class TextFieldInfo {
	public final JTextField textField;
	public final JTextField label;
	public final JLabel trendLabel;
	public final String units;
	private final TextFieldDeclaration decl;

	public final JLabel hintIcon;
	public final Border defaultTextFieldBorder;

	/**
	 * Creates a TextFieldInfo.
	 * 
	 * @param decl
	 *            the declaration of the text field.
	 * @param translator
	 *            the translator used for the label text.
	 * @param units
	 *            the units of the value.
	 */
	public TextFieldInfo(TextFieldDeclaration decl, TranslationProvider translator, String units) {
		this.decl = decl;
		this.units = units;
		// The label is wrapped as a ${...} placeholder before translation, and a colon is
		// appended.
		label = new JTextField(translator.getTranslation("${" + decl.label + "}") + ":");
		label.setBorder(null);
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		label.setEditable(false);
		label.setOpaque(false);
		textField = new JTextField();
		textField.setName(decl.label);
		textField.setEditable(false);
		textField.setColumns(8);
		// Kept so the original border can be put back after it has been replaced.
		defaultTextFieldBorder = textField.getBorder();
		trendLabel = new JLabel(" ");
		trendLabel.setName(decl.label + "-trend");
		trendLabel.setVisible(decl.needsTrend);
		// A single space gives a very narrow width. Widening it to at least the font size reserves
		// room for a trend marker, so the row does not shift when the text changes.
		Dimension d = trendLabel.getPreferredSize();
		int fontSize = trendLabel.getFont().getSize();
		if (d.width < fontSize) {
			d.width = fontSize;
		}
		trendLabel.setPreferredSize(d);
		hintIcon = new JLabel();
		hintIcon.setVisible(false);
	}

	/**
	 * Adds the components of the TextFieldInfo to the given JPanel at the given
	 * row.
	 * 
	 * @param container
	 *            the panel to add the components to.
	 * @param row
	 *            the grid row to use.
	 */
	public void addToPanel(JPanel container, int row) {
		// Columns in each row: 0 label, 1 value field, 2 hint icon, 3 trend label. Label and field
		// share spare width 60:40.
		GridBagConstraints c = new GridBagConstraints(0, //
				row, //
				1, 1, 0.6, 0.0, //
				GridBagConstraints.LINE_END, GridBagConstraints.BOTH, //
				new Insets(3, 5, 3, 3), //
				0, 0);
		container.add(this.label, c);

		c.gridx++;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.4;
		c.insets = new Insets(3, 3, 3, 3);
		container.add(this.textField, c);
		c.gridx++;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.insets = new Insets(3, 3, 3, 3);
		container.add(this.hintIcon, c);
		// The trend label reuses the hint icon's constraints, with a wider right inset of 8.
		c.gridx++;
		c.insets = new Insets(3, 3, 3, 8);
		container.add(this.trendLabel, c);
	}

	public TextFieldDeclaration getDecl() {
		return decl;
	}
}
