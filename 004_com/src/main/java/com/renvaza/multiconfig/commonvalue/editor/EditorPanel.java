package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel that contains a list of editors.
 */
public class EditorPanel extends JPanel {

	/**
	 * Constructor.
	 */
	public EditorPanel() {
		initLayout();
	}

	/**
	 * Adds components of a single common value editor including label, edit field and optionally a description.
	 * 
	 * @param editor
	 *            common value editor, which components will be added to the editor panel
	 */
	public void addEditorComponents(CommonValueEditor editor) {
		// Components are added in the order the editor returns them and laid out left to right
		// along one row per editor.
		Component[] components = editor.getComponents();
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.LINE_AXIS));
		for (Component comp : components) {
			row.add(comp);
		}
		add(row);
	}

	/**
	 * Initialize layout of this panel.
	 */
	private void initLayout() {
		// insert editor rows - one below another
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	}
}
