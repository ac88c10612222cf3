package com.renvaza.tools.psm.multiconfig.gui.mcpanels;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Asks for the text and the row of a separator of a configuration panel: a new one, or the one
 * at position to change. Rows go from 0 to maxPosition.
 */
public class SeparatorDialog extends JDialog {

    private final IntegerBooleanEnumPanelBean panel;
    private final boolean edit;
    private final int position;
    private final JTextField textFieldSeparator = new JTextField(25);
    private final JSpinner spinnerPosition;

    public SeparatorDialog(boolean modal, IntegerBooleanEnumPanelBean panel, boolean edit, int position, int maxPosition) {
        super(SwingUtilities.getWindowAncestor(panel), modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.panel = panel;
        this.edit = edit;
        this.position = position;
        spinnerPosition = new JSpinner(new SpinnerNumberModel(position, 0, maxPosition, 1));
        if (edit) {
            textFieldSeparator.setText(panel.getLabels().get(position).getText());
        }
        setTitle("SEPARATOR");
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.LINE_START;
        getContentPane().add(new JLabel("TRANSLATION"), constraints);
        constraints.gridx = 1;
        getContentPane().add(textFieldSeparator, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        getContentPane().add(new JLabel("POSITION"), constraints);
        constraints.gridx = 1;
        getContentPane().add(spinnerPosition, constraints);

        JPanel buttons = new JPanel();
        JButton buttonOk = new JButton("OK");
        buttonOk.addActionListener(e -> buttonOkActionPerformed());
        buttons.add(buttonOk);
        JButton buttonCancel = new JButton("CANCEL");
        buttonCancel.addActionListener(e -> dispose());
        buttons.add(buttonCancel);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.LINE_END;
        getContentPane().add(buttons, constraints);

        Translator.instance().localizeComponent(this);
        pack();
        setLocationRelativeTo(panel);
    }

    /**
     * An empty text keeps the dialog open. The separator's token is made from its text.
     */
    private void buttonOkActionPerformed() {
        String text = textFieldSeparator.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        if (edit) {
            panel.removeComponent(position);
        }
        String token = Utils.string2Token(text, panel.separatorIndex++);
        panel.addSeparator((Integer) spinnerPosition.getValue(), token, text);
        dispose();
    }
}
