/*
 * CBDataSupport helper specialised for ObjectConfigStatus callbacks, adding no members.
 */
package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.common.utils.callback.CBDataSupport;

public class ObjectConfigStatusSupport extends CBDataSupport<ObjectConfigStatus> {
}
