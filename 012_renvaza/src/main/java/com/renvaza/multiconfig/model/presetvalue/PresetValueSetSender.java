/*
 * Callback sender type fixed to PresetValueSet payloads through CBDataSender.
 */
package com.renvaza.multiconfig.model.presetvalue;

import com.renvaza.common.utils.callback.CBDataSender;

public interface PresetValueSetSender extends CBDataSender<PresetValueSet> {
}
