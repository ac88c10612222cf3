package com.renvaza.common.components.modal;

import java.awt.Window;

/**
 * Creates modal dialogs over a window of any kind (frame or dialog).
 */
public final class ModalDialogFactory {

    private ModalDialogFactory() {
    }

    /** A new modal dialog owned by the window (none for null). */
    public static ModalDialog createDialog(Window owner) {
        return new ModalDialog(owner);
    }
}
