/*
 * Listener for PresetValueSet callbacks that also provides an EditModeInfoListener through
 * getEditListener.
 */
package com.renvaza.multiconfig.model.presetvalue;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;

public interface PresetValueSetListener extends CBDataListener<PresetValueSet> {

  public EditModeInfoListener getEditListener();

}
