/*
 * Callback listener type fixed to ObjectConfigStatus payloads through CBDataListener.
 */
package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.common.utils.callback.CBDataListener;

public interface ObjectConfigStatusListener extends CBDataListener<ObjectConfigStatus> {
}
