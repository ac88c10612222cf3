package com.renvaza.deviceMgmt.wizard;

import java.util.EventObject;

/**
 * A wizard was finished or cancelled.
 */
public class WizardEvent extends EventObject {

    public WizardEvent(final Object source) {
        super(source);
    }
}
