/*
 * Shows license usage as a label, a "left / total" text and a progress bar whose painted string is
 * a percentage. Callers hand status data to updateProgressBar from any thread, and it posts the
 * work to the event dispatch thread. There the panel shows either the remaining demo days or the
 * remaining free nodes.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class BeanLicenseProgressBar extends JPanel {

    private JLabel labelUsage;
    private JLabel labelValue;
    private JProgressBar progressBarUsage;

    /** Creates new form BeanLicenseProgressBar */
    public BeanLicenseProgressBar() {
        initComponents();
    }

    /**
     * Uses the given components instead of creating new ones.
     *
     * @param labelUsage
     * @param labelValue
     * @param progressBarUsage
     */
    public BeanLicenseProgressBar(JLabel labelUsage, JLabel labelValue, JProgressBar progressBarUsage) {
        // These components are not added to this panel, so their layout is left to the caller;
        // updates still go to them.
        this.labelUsage = labelUsage;
        this.labelValue = labelValue;
        this.progressBarUsage = progressBarUsage;
    }

    /**
     * data is read later on the event dispatch thread, so it should not be changed after this
     * call.
     */
    public void updateProgressBar(final LicenseManagerStatusData data) {
        // -- Run the update on the event dispatch thread
        EventQueue.invokeLater(
                new Runnable() {

                    @Override
                    public void run() {
                        _updateProgressBar(data);
                    }
                });
    }

    /**
     * Updates the <code>JProgressBar</code> depending on the remaining days if the demo license is active or the
     * remaining nodes otherwise.
     *
     * @param data
     */
    private void _updateProgressBar(LicenseManagerStatusData data) {
        // A null update leaves the display unchanged.
        if (data == null) {
            return;
        }
        progressBarUsage.setMinimum(0);
        // -- Show the percentage
        progressBarUsage.setStringPainted(true);

        // -- Set content
        String usage = "";      // Opened license bar with blank remaining usage
        // Kept when the total is zero, because the division below is skipped in that case.
        String percent = "100%";

        // The demo view is used only when demo mode is active and the demo grants no node count;
        // otherwise nodes are shown.
        if (LicenseUtilities.isInDemoMode(data.keyNodes, data.demoDaysLeft) && data.demoDaysNodes == 0) {
            labelUsage.setText(getTranslation("${LIC_DEMO_LEVEL}:"));
            usage = "" + data.demoDaysLeft + " / " + data.demoDays;
            if (data.demoDays > 0) {
                // Integer division truncates: 7 days left of 30 gives 700 / 30 = 23%.
                percent = "" + (100 * data.demoDaysLeft / data.demoDays) + "%";
            }
            progressBarUsage.setMaximum(data.demoDays);

            progressBarUsage.setValue(data.demoDaysLeft);
            progressBarUsage.setBackground(null);   // Default background

        } else {
            int maxNodes = LicenseUtilities.buildMaxNodes(data.demoDaysLeft, data.keyNodes, data.demoDaysNodes,
                    data.nodesForFree);
            int freeNodes = LicenseUtilities.buildFreeNodes(maxNodes, data.usedNodes);
            // Clamped so that more used nodes than available shows 0 rather than a negative count.
            freeNodes = Math.max(0, freeNodes);

            labelUsage.setText(getTranslation("${LIC_USAGE_LEVEL}:"));
            usage = "" + freeNodes + " / " + maxNodes;

            if (maxNodes > 0) {
                // E.g. 45 free of 50 gives 90%; with maxNodes 0 the text stays 100%.
                percent = "" + (100 * freeNodes / maxNodes) + "%";
            }
            progressBarUsage.setMaximum(maxNodes);

            progressBarUsage.setValue(freeNodes);
            // -- Red when no nodes are left, default background otherwise
            progressBarUsage.setBackground(freeNodes < 0 ? Color.RED : null);
        }
        labelValue.setText(usage);
        progressBarUsage.setString(percent);
    }

    private String getTranslation(String text) {
        // Uses the shared Translator instance, not a dialog context.
        return Translator.instance().getTranslation(text);
    }

    /**
     * Places both labels and the bar in one row, where only the bar stretches horizontally; the
     * first non-null update replaces the texts set here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        labelUsage = new JLabel();
        labelValue = new JLabel();
        progressBarUsage = new JProgressBar();

        setMinimumSize(new Dimension(20, 20));
        setPreferredSize(new Dimension(1, 1));
        setLayout(new GridBagLayout());

        labelUsage.setText("LIC_USAGE_LEVEL:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        add(labelUsage, gridBagConstraints1);

        labelValue.setText("1 / 2");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
        add(labelValue, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
        add(progressBarUsage, gridBagConstraints3);

    }//GEN-END:initComponents
}
