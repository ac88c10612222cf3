package com.renvaza.deviceMgmt.wizard;

import java.util.EventListener;

/**
 * Told when a wizard ends.
 */
public interface WizardListener extends EventListener {

    /** The user pressed Finish and the wizard wrote its data. */
    void finished(WizardEvent event);

    /** The user cancelled the wizard. */
    void canceled(WizardEvent event);
}
