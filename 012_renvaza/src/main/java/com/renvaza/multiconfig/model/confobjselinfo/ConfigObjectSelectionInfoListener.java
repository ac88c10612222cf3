/*
 * Binds CBDataListener to ConfigObjectSelectionInfo payloads without adding members.
 */
package com.renvaza.multiconfig.model.confobjselinfo;

import com.renvaza.common.utils.callback.CBDataListener;

public interface ConfigObjectSelectionInfoListener
	extends CBDataListener<ConfigObjectSelectionInfo> {

}
