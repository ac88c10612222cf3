/*
 * Shows license consumption as one row: a caption label, a "value / maximum" label and a
 * percentage progress bar. Callers may pass status data to updateProgressBar from any thread, and
 * it queues the real update onto the Swing event thread. There _updateProgressBar shows either the
 * remaining evaluation days or the remaining licensed nodes. The no-argument constructor builds
 * and lays out its own three components, while the other constructor only adopts components placed
 * elsewhere.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.LicenseDataUtils;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class BeanLicenseProgressBar extends JPanel {
	private JLabel labelUsage;
	private JLabel labelValue;
	private JProgressBar progressBarUsage;
	
	public BeanLicenseProgressBar() {
		initComponents();
	}
	
	/**
	 * Does not call initComponents, so nothing is added to this panel; the given components are
	 * only written to by updates and must all be non-null before the first one.
	 */
	public BeanLicenseProgressBar(JLabel labelUsage, JLabel labelValue, JProgressBar progressBar) {
		this.labelUsage = labelUsage;
		this.labelValue = labelValue;
		this.progressBarUsage = progressBar;
	}

	/**
	 * Swing components must be changed on the event dispatch thread, so the work is queued there
	 * instead of running on the caller's thread.
	 */
	public void updateProgressBar(final LicenseManagerStatusData data) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				_updateProgressBar(data);
			}
		});
	}
	/**
	 * Updates the labels and the progress bar from the license data, showing
	 * either the evaluation days or the node usage.
	 */
	private void _updateProgressBar(LicenseManagerStatusData data) {
		if (data == null) {
			return;
		}
		int progressBarValue, progressBarMaximum;
		int usage;

		String valueString;
		String percentageString;

		progressBarUsage.setMinimum(0);
		progressBarUsage.setStringPainted(true);

		// Day mode applies only while an evaluation is active and no demo node count is set;
		// otherwise node mode runs, even during an evaluation that grants demo nodes.
		if (LicenseDataUtils.isEvaluationActive(data.keyNodes, data.demoDaysLeft) && (data.demoDaysNodes == 0)) {
			labelUsage.setText(getTranslation("${LIC_DEMO_LEVEL}:"));
			valueString = "" + data.demoDaysLeft + " / " + data.demoDays;
			if (data.demoDays > 0) {
				// Integer division truncates: 7 days left of 30 gives 700 / 30 = 23, shown as
				// "23%". A zero demo period skips the division and shows "100%".
				percentageString = "" + (100 * data.demoDaysLeft) / data.demoDays + "%";
			} else {
				percentageString = "100%";
			}

			progressBarValue = data.demoDaysLeft;
			progressBarMaximum = data.demoDays;
			progressBarUsage.setMaximum(progressBarMaximum);
			progressBarUsage.setValue(progressBarValue);
			// reset the progress bar's background
			progressBarUsage.setBackground(null);
		}

		else {
			int licensed = LicenseDataUtils
					.computeLicenseCount(data.demoDaysLeft, data.keyNodes, data.demoDaysNodes, data.nodesForFree);

			usage = LicenseDataUtils.remainingNodes(licensed, data.usedNodes);
			// More nodes used than licensed would give a negative remainder, which is clamped to
			// zero for both the text and the bar value.
			usage = Math.max(0, usage);

			labelUsage.setText(getTranslation("${LIC_USAGE_LEVEL}:"));
			valueString = "" + usage + " / " + licensed;
			if (licensed > 0) {
				// For example, 3 nodes left of 8 licensed gives 300 / 8 = 37, shown as "37%"; with
				// no licensed nodes the text falls back to "100%".
				percentageString = "" + (int) (100 * usage / licensed) + "%";
			} else {
				percentageString = "100%";
			}

			progressBarValue = usage;
			progressBarMaximum = licensed;
			progressBarUsage.setMaximum(progressBarMaximum);
			progressBarUsage.setValue(progressBarValue);
			if (progressBarValue < 0) {
				progressBarUsage.setBackground(Color.RED);
			} else {
				progressBarUsage.setBackground(null);
			}
		}
		labelValue.setText(valueString);
		progressBarUsage.setString(percentageString);
	}

	private String getTranslation(String translation) {
		return Translator.instance().getTranslation(translation);
	}

	/**
	 * Lays out one GridBag row: caption, value, then the bar, which alone has horizontal fill and
	 * weight 1 and so takes all spare width. The texts set here are placeholders that the first
	 * update overwrites.
	 */
	private void initComponents() {

		labelUsage = new JLabel();
		labelValue = new JLabel();
		progressBarUsage = new JProgressBar();

		setMinimumSize(new java.awt.Dimension(20, 20));
		setPreferredSize(new java.awt.Dimension(1, 1));
		setLayout(new java.awt.GridBagLayout());

		labelUsage.setText("LIC_USAGE_LEVEL:");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		add(labelUsage, gridBagConstraints);

		labelValue.setText("1 / 2");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		add(labelValue, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		add(progressBarUsage, gridBagConstraints);
	}

}
