/*
 * Listener type that fixes CBDataListener's callback data type to Integer.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.callback.CBDataListener;

public interface UserActivityInfoListener extends CBDataListener<Integer> {

}
