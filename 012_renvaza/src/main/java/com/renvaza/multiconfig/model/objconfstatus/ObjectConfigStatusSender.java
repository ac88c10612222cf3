/*
 * Callback sender type fixed to ObjectConfigStatus payloads through CBDataSender.
 */
package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.common.utils.callback.CBDataSender;

public interface ObjectConfigStatusSender extends CBDataSender<ObjectConfigStatus> {
}
