/*
 * Callback handed a Swing Action and whether it is now enabled.
 */
package com.renvaza.ihivision.gui;

import javax.swing.Action;

public interface ActionEnableListener {
    public void actionEnabled(Action action, boolean enabled);
}
