package com.renvaza.deviceMgmt.basedialog.editor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box editor: checked stands for the selected value, unchecked for the unselected one.
 *
 * @param <V> the value type
 */
public class CheckBoxEditor<V> extends JCheckBox implements Editor {

    private final V selectedValue;
    private final V unselectedValue;

    public CheckBoxEditor(final V selectedValue, final V unselectedValue) {
        this.selectedValue = selectedValue;
        this.unselectedValue = unselectedValue;
    }

    /**
     * An editor for enabled status and truth values: 1 is checked, 2 unchecked.
     */
    public static CheckBoxEditor<Integer> createStdCheckBoxEditor() {
        return new CheckBoxEditor<Integer>(1, 2);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getValue() throws InvalidValueException {
        return isSelected() ? selectedValue : unselectedValue;
    }

    /**
     * Only the selected value checks the box.
     */
    @Override
    public void setValue(final Object value) throws InvalidValueException {
        setSelected(selectedValue.equals(value));
    }
}
