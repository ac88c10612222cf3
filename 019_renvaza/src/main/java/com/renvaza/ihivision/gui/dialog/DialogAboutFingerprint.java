/*
 * Builds a panel that shows a server certificate text and a SHA-256 fingerprint under an
 * explanation label, and can let the user type a fingerprint to compare with the shown one. Both
 * full constructors call initComponents first, because every later step writes into the components
 * it creates, and then fill in the texts. On each key event in the entry area, checkFingerprints
 * normalises both fingerprints and updates the info label and the entry text colour. When
 * sensitiveAcceptButtons is set, it also enables or disables the accept buttons, found by their
 * translated text inside the enclosing JDialog. The first constructor hides the entry area and the
 * info label, so the comparison only appears through the other two constructors.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DialogAboutFingerprint extends HPanel {

	private final TranslationProvider tr;
	/**
	 * When true, an entry that is empty after stripping leaves the info label blank and black
	 * instead of reporting a mismatch.
	 */
	private final boolean emptyFieldIsOk;
	/**
	 * When true, checkFingerprints enables the accept buttons only while the entry matches or is
	 * empty.
	 */
	private final boolean sensitiveAcceptButtons;
	private JTextArea certificate;
	private JTextArea enterFingerprint;
	private JTextArea fingerprint;
	private JLabel labelFingerprintExplanation;
	private JLabel labelInfoField;
	private JScrollPane spCertificate;
	private JScrollPane spEnterFingerprint;
	private JScrollPane spFingerprint;

	/**
	 * Takes the certificate info key and the fingerprint from the kernel control and hides the
	 * entry area, so this form only displays the values and never compares them.
	 */
	public DialogAboutFingerprint(IhvDialogContext context, boolean emptyFieldIsOk, boolean allowCopyServerField,
			boolean sensitiveAcceptButtons) {
		super(context);
		tr = context.getTranslator();

		this.emptyFieldIsOk = emptyFieldIsOk;
		this.sensitiveAcceptButtons = sensitiveAcceptButtons;

		initComponents();

		// Taking the label's background makes the read-only text areas blend in with the panel.
		certificate.setBackground(labelFingerprintExplanation.getBackground());
		certificate.setText(tr.getTranslation(context.getKernelControl().getAcceptFingerprintInfo()));

		fingerprint.setBackground(labelFingerprintExplanation.getBackground());
		fingerprint.setText(context.getKernelControl().getSHA256Fingerprint());
		// A disabled area cannot be selected, so allowCopyServerField decides whether the user can
		// copy the fingerprint; initComponents sets the disabled text colour to black so the text
		// stays readable.
		fingerprint.setEnabled(allowCopyServerField);

		labelInfoField.setVisible(false);
		enterFingerprint.setVisible(false);

		// The scroll pane itself stays in the layout, so its titled border is removed to hide the
		// FINGERPRINT_TO_VERIFY title together with the field.
		spEnterFingerprint.setBorder(null);

		labelFingerprintExplanation.setText(
				StringUtilities.toHtmlString(new String[]{tr.getTranslation("${FINGERPRINT_HINT_VERIFY}")}));

	}

	/**
	 * Selects which translation keys the comparing constructor uses for its changed and unverified
	 * messages.
	 */
	public enum TYPE {
		IHV,
		INFLUXDB
	}

	/**
	 * Delegates to the full constructor with TYPE.IHV.
	 */
	public DialogAboutFingerprint(IhvDialogContext context, boolean emptyFieldIsOk, boolean allowCopyServerField,
			boolean sensitiveAcceptButtons, String acceptFingerprintInfo, String sha265Fingerprint,
			boolean isSpoofing) {
		this(context, emptyFieldIsOk, allowCopyServerField, sensitiveAcceptButtons, acceptFingerprintInfo, sha265Fingerprint, isSpoofing,
				TYPE.IHV);
	}

	public DialogAboutFingerprint(IhvDialogContext context, boolean emptyFieldIsOk, boolean allowCopyServerField,
			boolean sensitiveAcceptButtons, String acceptFingerprintInfo, String sha265Fingerprint,
			boolean isSpoofing, TYPE type) {
		super(context);
		tr = context.getTranslator();

		this.emptyFieldIsOk = emptyFieldIsOk;
		this.sensitiveAcceptButtons = sensitiveAcceptButtons;

		initComponents();

		// Only this constructor fixes a preferred size, 800 by 500.
		setPreferredSize(new Dimension(800, 500));

		certificate.setBackground(labelFingerprintExplanation.getBackground());
		certificate.setText(tr.getTranslation(acceptFingerprintInfo));

		fingerprint.setBackground(labelFingerprintExplanation.getBackground());
		fingerprint.setText(sha265Fingerprint);
		fingerprint.setEnabled(allowCopyServerField);

		String fingerprintChanged;
		String fingerprintNoVerify;

		// Any value other than IHV takes the else branch, so INFLUXDB gets the keys with the
		// _INFLUXDB suffix; each message ends with the shared check hint after a blank line.
		if (TYPE.IHV == type) {
			fingerprintChanged = "${FINGERPRINT_CHANGED_WARNING_MESSAGE}\n\n${FINGERPRINT_HINT_CHECK}";
			fingerprintNoVerify = "${FINGERPRINT_NO_VERIFY}\n\n${FINGERPRINT_HINT_CHECK}";
		} else {
			fingerprintChanged = "${FINGERPRINT_CHANGED_WARNING_MESSAGE_INFLUXDB}\n\n${FINGERPRINT_HINT_CHECK}";
			fingerprintNoVerify = "${FINGERPRINT_NO_VERIFY_INFLUXDB}\n\n${FINGERPRINT_HINT_CHECK}";
		}

		// With isSpoofing the label gets a separate warning title line followed by the changed
		// message; otherwise it shows only the not-verified message.
		if (isSpoofing) {
			labelFingerprintExplanation.setText(
					StringUtilities.toHtmlString(new String[]{tr.getTranslation("!${FINGERPRINT_CHANGED_WARNING_TITLE}"),
							tr.getTranslation(fingerprintChanged)}));
		} else {
			labelFingerprintExplanation.setText(
					StringUtilities.toHtmlString(new String[]{tr.getTranslation(fingerprintNoVerify)}));
		}

		// Runs once so the info label and colour reflect the initially empty entry; if the panel
		// has no dialog ancestor yet, the button part does nothing.
		checkFingerprints();
	}

	/**
	 * Only trims whitespace, unlike checkFingerprints, which also strips colons: an entry of ":"
	 * counts as non-empty here but as empty there.
	 */
	public boolean enterendFingerprintIsEmpty() {
		return this.enterFingerprint.getText().trim().isEmpty();
	}

	/**
	 * Lays out five rows in one GridBag column: explanation label, certificate, server
	 * fingerprint, entry area and info label; the label texts set here are later replaced by the
	 * constructors and checkFingerprints.
	 */
	private void initComponents() {
		labelFingerprintExplanation = new JLabel();
		spCertificate = new JScrollPane();
		certificate = new JTextArea();
		spFingerprint = new JScrollPane();
		fingerprint = new JTextArea();
		spEnterFingerprint = new JScrollPane();
		enterFingerprint = new JTextArea();
		labelInfoField = new JLabel();

		setLayout(new GridBagLayout());

		labelFingerprintExplanation.setText("FINGERPRINT_LABEL");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 7, 5);
		add(labelFingerprintExplanation, gridBagConstraints);

		spCertificate.setBorder(BorderFactory.createTitledBorder("SERVER_CERTIFICATE"));

		certificate.setEditable(false);
		certificate.setLineWrap(true);
		certificate.setName(""); // NOI18N
		spCertificate.setViewportView(certificate);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The certificate row takes 2 parts of the extra height, against 1 for each fingerprint
		// row.
		gridBagConstraints.weighty = 2.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(spCertificate, gridBagConstraints);

		spFingerprint.setBorder(BorderFactory.createTitledBorder("FINGERPRINT_SHA256"));
		spFingerprint.setName("");

		fingerprint.setEditable(false);
		fingerprint.setLineWrap(true);
		fingerprint.setDisabledTextColor(Color.BLACK);
		fingerprint.setEnabled(false);
		spFingerprint.setViewportView(fingerprint);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(spFingerprint, gridBagConstraints);
		spFingerprint.getAccessibleContext().setAccessibleDescription("");

		spEnterFingerprint.setBorder(BorderFactory.createTitledBorder("FINGERPRINT_TO_VERIFY"));
		spEnterFingerprint.setRequestFocusEnabled(false);

		enterFingerprint.setLineWrap(true);
		// All three key events rerun the check, so the label and buttons are refreshed again after
		// the keystroke's edit has reached the text.
		enterFingerprint.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				enterFingerprintKeyPressed(evt);
			}

			@Override
			public void keyReleased(KeyEvent evt) {
				enterFingerprintKeyReleased(evt);
			}

			@Override
			public void keyTyped(KeyEvent evt) {
				enterFingerprintKeyTyped(evt);
			}
		});
		spEnterFingerprint.setViewportView(enterFingerprint);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(spEnterFingerprint, gridBagConstraints);

		labelInfoField.setText("Info Field");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		gridBagConstraints.weightx = 1.0;
		// The info row gets 5.0 of the total weight of 9.0, so most extra height goes there, and
		// PAGE_END keeps the label at the bottom of that space.
		gridBagConstraints.weighty = 5.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(labelInfoField, gridBagConstraints);
	}

	private void enterFingerprintKeyPressed(KeyEvent evt) {
		checkFingerprints();
	}

	private void enterFingerprintKeyReleased(KeyEvent evt) {
		checkFingerprints();
	}

	private void enterFingerprintKeyTyped(KeyEvent evt) {
		checkFingerprints();
	}

	private void checkFingerprints() {
		// Whitespace and colons are ignored on both sides, but only the typed text is upper-cased:
		// "ab:cd 12" becomes "ABCD12" and matches a shown "AB:CD:12", yet would not match a shown
		// "ab:cd:12".
		String ignore = "[\\s:]";

		String netto = this.enterFingerprint.getText().replaceAll(ignore, "").toUpperCase();
		boolean isEmpty = netto.isEmpty();
		boolean match = this.fingerprint.getText().replaceAll(ignore, "").equals(netto);
		String message = " ";
		Color color = Color.BLACK;

		// The match or mismatch text and the red colour apply unless the entry is empty and
		// emptyFieldIsOk is set; in that case the label holds a single space in black.
		if (!this.emptyFieldIsOk || !isEmpty) {
			message = getDialogContext().getTranslator()
					.getTranslation(match ? "FINGERPRINT_MATCH" : "FINGERPRINT_MISMATCH");
			color = match ? Color.BLACK : Color.RED;
		}
		this.labelInfoField.setText(message);
		this.enterFingerprint.setForeground(color);
		if (sensitiveAcceptButtons) {
			// Buttons are looked up by their translated accept and permanent-accept texts, so
			// their labels must equal these translations exactly.
			for (String option : new String[]{
				getDialogContext().getTranslator().getTranslation("FINGERPRINT_ACCEPT"),
				getDialogContext().getTranslator().getTranslation("FINGERPRINT_ACCEPT_PERM")}) {
				// Without a dialog ancestor, no button is enabled or disabled.
				JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
				if (dialog != null) {
					for (Component component : dialog.getComponents()) {
						JButton button = this.searchButton(component, option);
						if (button != null) {
							// An empty entry also enables the buttons, even when emptyFieldIsOk is
							// false and a mismatch is shown.
							button.setEnabled(match || isEmpty);
						}
					}
				}
			}
		}
	}

	/**
	 * Searches depth-first and returns the first JButton whose text equals buttonText, descending
	 * only through JComponent children; returns null when none is found.
	 */
	private JButton searchButton(Component component, String buttonText) {
		if (component instanceof JButton) {
			JButton button = (JButton) component;
			if (button.getText().equals(buttonText)) {
				return button;
			}
		} else if (component instanceof JComponent) {
			JComponent jcomponent = (JComponent) component;
			for (Component c : jcomponent.getComponents()) {
				JButton ret = this.searchButton(c, buttonText);
				if (ret != null) {
					return ret;
				}
			}
		}

		return null;
	}
}
