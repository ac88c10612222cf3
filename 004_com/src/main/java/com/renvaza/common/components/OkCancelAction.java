package com.renvaza.common.components;

/**
 * A dialog (or a panel that stands for it) that acts when a dialog it opened closes: with OK or
 * with cancel.
 */
public interface OkCancelAction {

    void actionOk();

    void actionCancel();
}
