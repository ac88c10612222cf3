/*
 * Abstract base that fixes CBDataSupport's callback data type to Integer.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.callback.CBDataSupport;

public abstract class UserActivityInfoSupport extends CBDataSupport<Integer> {

}
