/*
 * Keeps valueList in the same order as the subclass's GUI options, so a selected GUI index maps
 * back to its value string. Subclasses supply getSelectedIndex, addOptionGui and removeOptionGui
 * and must keep their option order matching valueList.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractValueListEditor extends AbstractCommonValueEditor implements ValueOptionsEditor {

    protected List<String> valueList = new ArrayList<>();

    @Override
    public void addOptionValue(String value, String textRepresentation) {
        // The value is appended before the GUI option, so indexes line up when addOptionGui also
        // appends.
        valueList.add(value);
        addOptionGui(value, textRepresentation);
    }

    @Override
    public void removeOptionValue(String value) {
        // The GUI option goes first while the value is still listed, so removeOptionGui can find
        // its index through getIndexOfValue.
        removeOptionGui(value);
        valueList.remove(value);
    }

    @Override
    public void mergeOptionValues(Map<String, String> valueTextRepresentationMap) {
        // Example: list [a,b,c] and keys {b,c,d} give unchanged [b,c], deleted [a] and added [d],
        // ending as [b,c,d]; text of unchanged values is not updated.
        List<String> unchangedOptionValues = new ArrayList<>(valueList);
        unchangedOptionValues.retainAll(valueTextRepresentationMap.keySet());

        List<String> deletedOptionValues = new ArrayList<>(valueList);
        deletedOptionValues.removeAll(unchangedOptionValues);
        for (String deletedOptionValue : deletedOptionValues) {
            removeOptionValue(deletedOptionValue);
        }

        List<String> addedOptionValues = new ArrayList<>(valueTextRepresentationMap.keySet());
        addedOptionValues.removeAll(unchangedOptionValues);
        for (String addedOptionValue : addedOptionValues) {
            addOptionValue(addedOptionValue, valueTextRepresentationMap.get(addedOptionValue));
        }
    }

    @Override
    public String getCommonValue() {
        int selectedIndex = getSelectedIndex();
        // Index -1 means nothing is selected, reported as "".
        return selectedIndex == -1 ? "" : valueList.get(selectedIndex);
    }

    protected int getIndexOfValue(String value) {
        return valueList.indexOf(value);
    }

    protected abstract int getSelectedIndex();

    protected abstract void addOptionGui(String value, String textRepresentation);

    protected abstract void removeOptionGui(String value);

}
