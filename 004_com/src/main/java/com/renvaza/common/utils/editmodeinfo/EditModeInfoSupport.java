package com.renvaza.common.utils.editmodeinfo;

import com.renvaza.common.utils.callback.CBDataSupport;

/**
 * Fires edit mode data to its listeners; a subclass holds the current state.
 */
public abstract class EditModeInfoSupport extends CBDataSupport<EditModeInfo> implements EditModeInfoSender {
}
