/*
 * Presents the entries of a MIB enumeration as grouped radio buttons and reports the chosen
 * entry's integer. The constructor fills the buttons and values lists in the enumeration's order,
 * so index i of one matches index i of the other. getValue and setValue translate between a button
 * and a number through that shared index, and the ButtonGroup keeps at most one button selected.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.network.mib.MibEnum;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One radio button per entry of an enumeration; the value is the number of the selected entry.
 */
public class RadioButtonEditor extends JPanel implements Editor {

    private final ButtonGroup group = new ButtonGroup();
    private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    /**
     * Parallel to buttons: the number at index i belongs to the button at index i.
     */
    private final List<Integer> values = new ArrayList<Integer>();

    public RadioButtonEditor(final MibEnum mibEnum) {
        for (final MibEnum.Entry entry : mibEnum.getEnumList()) {
            final JRadioButton button = new JRadioButton(entry.getStringValue());
            group.add(button);
            buttons.add(button);
            values.add(entry.getIntValue());
            add(button);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * @return the number of the selected entry, null if none is selected
     */
    @Override
    public Object getValue() throws InvalidValueException {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                // The first selected button wins; because the group allows only one, that is the
                // sole selection.
                return values.get(i);
            }
        }
        return null;
    }

    /**
     * A value that is no entry clears the selection.
     */
    @Override
    public void setValue(final Object value) throws InvalidValueException {
        // Clearing first means an unknown value leaves no earlier selection behind.
        group.clearSelection();
        // indexOf compares with equals, so the value must be an Integer equal to an entry's
        // number; a Long 2 or the string "2" yields -1 and leaves every button unselected.
        final int i = values.indexOf(value);
        if (i >= 0) {
            buttons.get(i).setSelected(true);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        for (final JRadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Adds the listener to the buttons that exist now, which are all made in the constructor, so a
     * click on any button reaches it.
     */
    public void addActionListener(final ActionListener listener) {
        for (final JRadioButton button : buttons) {
            button.addActionListener(listener);
        }
    }
}
