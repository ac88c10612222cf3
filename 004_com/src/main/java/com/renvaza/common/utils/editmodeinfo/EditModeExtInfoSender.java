package com.renvaza.common.utils.editmodeinfo;

import com.renvaza.common.utils.callback.CBDataHolder;
import com.renvaza.common.utils.callback.CBDataSender;

/**
 * Extended interface for {@link com.renvaza.common.utils.callback.CBDataHolder} including {@link EditModeInfo}
 * @param <EM_T> must implement {@link EditModeInfo}
 */
public interface EditModeExtInfoSender<EM_T extends EditModeInfo> extends CBDataHolder<EM_T>, CBDataSender<EM_T> {

}
