package com.renvaza.common.components.optionPane;

import javax.swing.JOptionPane;

/**
 * The option pane of the tools that run without the GUI client's dialog context (MIB viewer, SNMP
 * browser, device dialogs): message, confirm and option dialogs as JOptionPane shows them.
 */
public class OptionPane extends JOptionPane {

    private static final long serialVersionUID = 1L;
}
