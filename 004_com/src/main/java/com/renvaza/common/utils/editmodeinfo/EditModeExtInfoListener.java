package com.renvaza.common.utils.editmodeinfo;

import com.renvaza.common.utils.callback.CBDataListener;

/**
 * Listener for edit mode data of a subclass of {@link EditModeInfo}.
 */
public interface EditModeExtInfoListener<EM_T extends EditModeInfo> extends CBDataListener<EM_T> {
}
