/*
 * Binds CBDataSupport to ConfigObjectSelectionInfo payloads without adding members.
 */
package com.renvaza.multiconfig.model.confobjselinfo;

import com.renvaza.common.utils.callback.CBDataSupport;

public class ConfigObjectSelectionInfoSupport
	extends CBDataSupport<ConfigObjectSelectionInfo> {	
}
