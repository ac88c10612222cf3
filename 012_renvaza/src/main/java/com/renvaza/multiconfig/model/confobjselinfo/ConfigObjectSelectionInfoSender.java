/*
 * Binds CBDataSender to ConfigObjectSelectionInfo payloads without adding members.
 */
package com.renvaza.multiconfig.model.confobjselinfo;

import com.renvaza.common.utils.callback.CBDataSender;

public interface ConfigObjectSelectionInfoSender extends CBDataSender<ConfigObjectSelectionInfo>{

}
