/*
 * Drop-down selector that lists preset value sets by identifier and fires the matching set to its
 * listeners when the user picks an entry. A map from identifier to set is rebuilt alongside the
 * items on each setValueSets call and is the only link between a picked string and its set.
 */
package com.renvaza.multiconfig.gui.presetvalueselection;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetSupport;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

public class PresetValueSelectorComboBox extends JComboBox implements PresetValueSelectorView
{

    /**
     * Keyed by identifier, so two sets with the same identifier show as two items, but both map to
     * the set put last.
     */
    private Map<String, PresetValueSet> presets = new HashMap<String, PresetValueSet>();
    private PresetValueSetSupport presetValueSupport = new PresetValueSetSupport();

    public PresetValueSelectorComboBox()
    {

        addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // An index of -1 means nothing is selected, for example after
                // setSelectedItem(null), and such events are not forwarded.
                if (getSelectedIndex() >= 0)
                {
                    presetValueSupport.fireCBData(presets.get((String) getItemAt(getSelectedIndex())));
                }
            }
        });
    }

    public void release(ReleaseContext context)
    {
        presetValueSupport.release(context);
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public void clearSelectionOnly()
    {
        // Deferred to the event queue, so when called from setValueSets it runs after the items
        // are rebuilt and also clears the first item that addItem selects in an empty box.
        EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                setSelectedItem(null);
            }
        });
    }

    @Override
    public void setValueSets(Set<PresetValueSet> valueSets)
    {
        clearSelectionOnly();
        presets.clear();
        removeAllItems();
        for (PresetValueSet presetValueSet : valueSets)
        {
            addItem(presetValueSet.identifier);
            presets.put(presetValueSet.identifier, presetValueSet);
        }
    }

    /**
     * Left empty: the combo box only lists and reports sets, and never reads or writes presets.
     */
    @Override
    public void setPresetRequester(PresetRequester requester)
    {
    }

    @Override
    public void setEditListener(EditModeInfoListener editListener)
    {
    }

    @Override
    public void addCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.addCBDataListener(listener);
    }

    @Override
    public void removeCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.removeCBDataListener(listener);
    }
}
