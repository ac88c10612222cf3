/*
 * CBDataSupport helper specialised for PresetValueSet callbacks, adding no members.
 */
package com.renvaza.multiconfig.model.presetvalue;

import com.renvaza.common.utils.callback.CBDataSupport;

public class PresetValueSetSupport extends CBDataSupport<PresetValueSet> {
}
