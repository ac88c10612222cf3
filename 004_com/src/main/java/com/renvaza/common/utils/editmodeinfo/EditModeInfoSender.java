package com.renvaza.common.utils.editmodeinfo;

/**
 * Sends {@link EditModeInfo} and holds the current one.
 */
public interface EditModeInfoSender extends EditModeExtInfoSender<EditModeInfo> {
}
