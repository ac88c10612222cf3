package com.renvaza.common.utils.editmodeinfo;

/**
 * Listener for {@link EditModeInfo}.
 */
public interface EditModeInfoListener extends EditModeExtInfoListener<EditModeInfo> {
}
