/*
 * A list-based editor keeps the option values in valueList and delegates adding, removing and
 * selecting the visible entries to a subclass, so that a selected index maps back to a value.
 * Options can be added or removed one by one, or reconciled in one step with mergeOptionValues.
 * getCommonValue turns the subclass's selected index into the stored value.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for controls showing a list of possible values.
 */
public abstract class AbstractCommonValueEditorOptions extends AbstractDefaultCommonValueEditor implements CommonValueEditorOptions {

	/** All values belonging to added labels (addOptionValue). Use same indices as used in component. */
	protected List<String> valueList = new ArrayList<String>();

    @Override
	public void addOptionValue(String value, String label) {
        // The value is appended before the GUI entry so that both have the same index.
        valueList.add(value);
        addOptionGui(value, label);
    }

	protected abstract void addOptionGui(String value, String label);

    @Override
	public void removeOptionValue(String value) {
        // The GUI entry is removed first, so removeOptionGui can still look up the value's index
        // through getIndexOfValue before the list changes.
        removeOptionGui(value);
        valueList.remove(value);
    }

    protected abstract void removeOptionGui(String value);

    @Override
	public void mergeOptionValues(Map<String,String> options) {
    	
        // Example: valueList [a, b] and options {b, c} give toKeep [b], toRemove [a] and toAdd
        // [c]; the label of b is not updated.
        List<String> toKeep = new ArrayList<String>(valueList);
        toKeep.retainAll(options.keySet());

        List<String> toRemove = new ArrayList<String>(valueList);
        toRemove.removeAll(toKeep);
        for (String val: toRemove) {
            removeOptionValue(val);
        }

        List<String> toAdd = new ArrayList<String>(options.keySet());
        toAdd.removeAll(toKeep);
        for (String val: toAdd) {
            addOptionValue(val, options.get(val));
        }
    }

    @Override
	public String getCommonValue() {
        int index = getSelectedIndex();
		// No selection (-1) gives an empty string.
		return index == -1 ? "" : valueList.get(index);
    }
    protected int getIndexOfValue(String value) {
    	return valueList.indexOf(value);
    }
    /**
     * @return the selected index or -1 if no selection
     */
    protected abstract int getSelectedIndex();
}
