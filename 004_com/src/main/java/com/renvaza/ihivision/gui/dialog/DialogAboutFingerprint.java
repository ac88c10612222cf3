/*
 * Shows a server certificate and its SHA-256 fingerprint and, in one constructor variant, lets the
 * user type the fingerprint to verify it. The first constructor reads the certificate info and
 * fingerprint from the kernel control and hides the entry field and result label. The second takes
 * them as arguments, picks a changed-fingerprint or unverified explanation, and runs
 * checkFingerprints once. After that, every key event in the entry field reruns checkFingerprints,
 * which normalizes both fingerprints and updates the result label and text colour. When
 * sensitiveAcceptButtons is set, it also finds the accept buttons in the enclosing dialog by their
 * translated text and enables them on a match or an empty entry.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Know the fingerprint hex string before-hand of the server certificate.
 */
public class DialogAboutFingerprint extends HPanel {
    /**
     * Translator taken from the dialog context and used for the explanation and certificate texts;
     * checkFingerprints fetches its own from the context.
     */
    private final TranslationProvider tr;
    /**
     * When true, an empty entry shows no match or mismatch text. When false, an empty entry is
     * reported as a mismatch unless the displayed fingerprint is also empty after normalization.
     */
    private final boolean emptyFieldIsOk;
    /**
     * When true, checkFingerprints also enables or disables the enclosing dialog's accept buttons.
     */
    private final boolean sensitiveAcceptButtons;

    /**
     * Verification-only variant: the entry field and result label stay hidden and
     * checkFingerprints is not called, so no match check or button update happens at construction.
     */
    public DialogAboutFingerprint(IhvDialogContext dialogContext, boolean emptyFieldIsOk, boolean fingerprintEnabled, boolean sensitiveAcceptButtons) {
        super(dialogContext);
        this.tr = dialogContext.getTranslator();
        this.emptyFieldIsOk = emptyFieldIsOk;
        this.sensitiveAcceptButtons = sensitiveAcceptButtons;
        initComponents();
        // The read-only text areas take the explanation label's background, so they look like part
        // of the panel rather than input fields.
        this.certificate.setBackground(labelFingerprintExplanation.getBackground());
        this.certificate.setText(tr.getTranslation(dialogContext.getKernelControl().getAcceptFingerprintInfo()));
        this.fingerprint.setBackground(labelFingerprintExplanation.getBackground());
        this.fingerprint.setText(dialogContext.getKernelControl().getSHA256Fingerprint());
        // fingerprintEnabled overrides the disabled state set in initComponents.
        this.fingerprint.setEnabled(fingerprintEnabled);
        this.labelInfoField.setVisible(false);
        this.enterFingerprint.setVisible(false);
        // Only the text area inside is hidden, so the scroll pane stays in the layout; dropping
        // its border removes the titled frame around the empty area.
        this.spEnterFingerprint.setBorder(null);
        this.labelFingerprintExplanation.setText(StringUtilities.toHtmlString(tr.getTranslation("${FINGERPRINT_HINT_VERIFY}")));
    }

    /**
     * Entry variant: the certificate text and fingerprint come from the caller, and the panel asks
     * for 800 by 500 pixels. fingerprintChanged picks a two-part warning (title plus message)
     * instead of the plain unverified hint.
     */
    public DialogAboutFingerprint(IhvDialogContext dialogContext, boolean emptyFieldIsOk, boolean fingerprintEnabled, boolean sensitiveAcceptButtons,
                                  String cert, String fp, boolean fingerprintChanged) {
        super(dialogContext);
        this.tr = dialogContext.getTranslator();
        this.emptyFieldIsOk = emptyFieldIsOk;
        this.sensitiveAcceptButtons = sensitiveAcceptButtons;
        initComponents();
        setPreferredSize(new Dimension(800, 500));
        this.certificate.setBackground(labelFingerprintExplanation.getBackground());
        this.certificate.setText(tr.getTranslation(cert));
        this.fingerprint.setBackground(labelFingerprintExplanation.getBackground());
        this.fingerprint.setText(fp);
        this.fingerprint.setEnabled(fingerprintEnabled);
        if (fingerprintChanged) {
            this.labelFingerprintExplanation.setText(StringUtilities.toHtmlString(tr.getTranslation("!${FINGERPRINT_CHANGED_WARNING_TITLE}"),
                                                                                  tr.getTranslation("${FINGERPRINT_CHANGED_WARNING_MESSAGE}\n\n${FINGERPRINT_HINT_CHECK}")));
        } else {
            this.labelFingerprintExplanation.setText(StringUtilities.toHtmlString(tr.getTranslation("${FINGERPRINT_NO_VERIFY}\n\n${FINGERPRINT_HINT_CHECK}")));
        }
        // Runs one check while the entry field is still empty, so the label and colour start in
        // the state for an empty entry. If the panel is not yet inside a window, the button search
        // is skipped.
        checkFingerprints();
    }

    /**
     * Only trims surrounding whitespace, unlike checkFingerprints, which also removes inner
     * whitespace and colons: an entry of a single colon counts as non-empty here but as empty
     * there.
     */
    public boolean enterendFingerprintIsEmpty() {
        String enteredFingerprint = this.enterFingerprint.getText().trim();
        return enteredFingerprint.isEmpty();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        this.labelFingerprintExplanation = new javax.swing.JLabel();
        this.spCertificate = new javax.swing.JScrollPane();
        this.certificate = new javax.swing.JTextArea();
        this.spFingerprint = new javax.swing.JScrollPane();
        this.fingerprint = new javax.swing.JTextArea();
        this.spEnterFingerprint = new javax.swing.JScrollPane();
        this.enterFingerprint = new javax.swing.JTextArea();
        this.labelInfoField = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        // Placeholder text; both constructors overwrite it with a translated explanation.
        this.labelFingerprintExplanation.setText("FINGERPRINT_LABEL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 7, 5);
        add(this.labelFingerprintExplanation, gridBagConstraints);

        this.spCertificate.setBorder(javax.swing.BorderFactory.createTitledBorder("SERVER_CERTIFICATE"));

        this.certificate.setEditable(false);
        this.certificate.setLineWrap(true);

        this.certificate.setEnabled(false);
        this.certificate.setName("");
        this.spCertificate.setViewportView(this.certificate);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Extra vertical space is split by weighty among the visible rows: certificate 2,
        // fingerprint 1, entry 1, result label 5. With all four visible, 90 spare pixels give 20,
        // 10, 10 and 50.
        gridBagConstraints.weighty = 2.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(this.spCertificate, gridBagConstraints);

        this.spFingerprint.setBorder(javax.swing.BorderFactory.createTitledBorder("FINGERPRINT_SHA256"));
        this.spFingerprint.setName("");

        this.fingerprint.setEditable(false);
        this.fingerprint.setLineWrap(true);

        this.fingerprint.setEnabled(false);
        this.spFingerprint.setViewportView(this.fingerprint);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(this.spFingerprint, gridBagConstraints);
        this.spFingerprint.getAccessibleContext().setAccessibleDescription("");

        this.spEnterFingerprint.setBorder(javax.swing.BorderFactory.createTitledBorder("FINGERPRINT_TO_VERIFY"));
        this.spEnterFingerprint.setRequestFocusEnabled(false);

        this.enterFingerprint.setLineWrap(true);
        // All three key events rerun the check. The event after key release sees the edited text,
        // since the pressed and typed events reach listeners before the text area applies the key.
        this.enterFingerprint.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                enterFingerprintKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                enterFingerprintKeyReleased(evt);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                enterFingerprintKeyTyped(evt);
            }
        });
        this.spEnterFingerprint.setViewportView(this.enterFingerprint);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(this.spEnterFingerprint, gridBagConstraints);

        // Shows the match result; checkFingerprints replaces this text, and the first constructor
        // hides the label.
        this.labelInfoField.setText("Info Field");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 5.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(this.labelInfoField, gridBagConstraints);
    }
    // </editor-fold>//GEN-END:initComponents

    private void enterFingerprintKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_enterFingerprintKeyPressed
        checkFingerprints();
    }// GEN-LAST:event_enterFingerprintKeyPressed

    private void enterFingerprintKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_enterFingerprintKeyReleased
        checkFingerprints();
    }// GEN-LAST:event_enterFingerprintKeyReleased

    private void enterFingerprintKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_enterFingerprintKeyTyped
        checkFingerprints();
    }// GEN-LAST:event_enterFingerprintKeyTyped

    /**
     * Recomputes the match state from the current texts on each call and caches nothing between
     * calls, so it can run from any key event or from the constructor.
     */
    private void checkFingerprints() {
        do {
            final String whiteSpaceAndColonRegex = "[\\s:]";

            // Example: an entry of "ab:cd ef" becomes "ABCDEF" and matches a displayed "AB:CD:EF".
            // The displayed value is compared without upper-casing, so it must already be upper
            // case for a match.
            String enteredFingerprint = this.enterFingerprint.getText().replaceAll(whiteSpaceAndColonRegex, "").toUpperCase(); // throw away all whitespace and colon chars
            boolean emptyFP = enteredFingerprint.isEmpty();

            String myFingerprint = this.fingerprint.getText().replaceAll(whiteSpaceAndColonRegex, ""); // throw away all whitespace and colon chars

            boolean isFingerPrintCorrect = myFingerprint.equals(enteredFingerprint);

            String fpInfoString = " ";
            Color fpColor = Color.BLACK;
            // Result text appears unless emptyFieldIsOk is set and the entry is empty; in that
            // case the label gets a single space and the text stays black.
            if (!this.emptyFieldIsOk || !emptyFP) {
                fpInfoString = getDialogContext().getTranslator().getTranslation(isFingerPrintCorrect ? "FINGERPRINT_MATCH" : "FINGERPRINT_MISMATCH");
                fpColor = isFingerPrintCorrect ? Color.BLACK : Color.RED;
            }
            this.labelInfoField.setText(fpInfoString);
            this.enterFingerprint.setForeground(fpColor);
            // Buttons are matched by comparing their text with the translated accept labels, so a
            // button whose text differs from the translation is not found and keeps its state.
            if (this.sensitiveAcceptButtons) {
                String[] acceptButtons = new String[] { getDialogContext().getTranslator().getTranslation("FINGERPRINT_ACCEPT"),
                                                        getDialogContext().getTranslator().getTranslation("FINGERPRINT_ACCEPT_PERM") };

                for (String btnName : acceptButtons) {
                    // Check which window this window belongs to
                    JDialog win = (JDialog) SwingUtilities.getWindowAncestor(this);
                    // If not part of any window, exit
                    if (win == null) {
                        // Without a window, the first pass ends the whole button loop, since every
                        // pass would get the same null.
                        break;
                    }
                    // Searches each top-level child of the dialog, and a match in each child is
                    // updated.
                    Component[] comps = win.getComponents();
                    for (Component comp : comps) {
                        JButton button = searchButton(comp, btnName);
                        if (button != null) {
                            // Enabled on a match or an empty entry, so an empty entry allows
                            // accepting even when emptyFieldIsOk is false.
                            button.setEnabled(isFingerPrintCorrect || emptyFP);
                        }
                    }
                }
            }
        } while (false);
    }

    /**
     * Depth-first search that returns the first JButton whose text equals name exactly. Only
     * JComponent containers are descended into, and null means no match in that subtree.
     */
    private JButton searchButton(Component container, String name) {
        if (container instanceof JButton) {
            JButton btn = (JButton) container;
            if (btn.getText().equals(name)) {
                return btn;
            }
        } else if (container instanceof JComponent) {
            Component[] comps = ((JComponent) container).getComponents();
            for (Component comp : comps) {
                JButton btn = searchButton(comp, name);
                if (btn != null)
                    return btn;
            }
        }
        return null;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea certificate;
    private javax.swing.JTextArea enterFingerprint;
    private javax.swing.JTextArea fingerprint;
    private javax.swing.JLabel labelFingerprintExplanation;
    private javax.swing.JLabel labelInfoField;
    private javax.swing.JScrollPane spCertificate;
    private javax.swing.JScrollPane spEnterFingerprint;
    private javax.swing.JScrollPane spFingerprint;
    // End of variables declaration//GEN-END:variables

}
