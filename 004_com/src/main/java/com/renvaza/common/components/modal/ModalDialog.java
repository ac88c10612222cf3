package com.renvaza.common.components.modal;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog that blocks the input to the other windows of the application while it shows.
 */
public class ModalDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    ModalDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
    }
}
