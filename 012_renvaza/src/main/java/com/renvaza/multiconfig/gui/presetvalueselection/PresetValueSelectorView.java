/*
 * Common contract of the combo box, table and panel selectors: each yields its Swing component,
 * takes the preset list, a requester and an edit listener, and registers selection listeners
 * through the sender interface.
 */
package com.renvaza.multiconfig.gui.presetvalueselection;

import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetSender;

import java.awt.Component;
import java.util.Set;

public interface PresetValueSelectorView extends PresetValueSetSender
{
    public Component getComponent();
    public void clearSelectionOnly();
    public void setValueSets(Set<PresetValueSet> presets);
    public void setPresetRequester(PresetRequester requester);
    public void setEditListener(EditModeInfoListener editListener);
}
