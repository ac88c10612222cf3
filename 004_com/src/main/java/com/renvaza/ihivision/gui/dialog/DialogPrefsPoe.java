/*
 * Preferences panel with a single spinner for the POE automatic power limit in percent. The
 * constructor builds the layout, replaces the 354 x 660 size set there with 300 x 200, and then
 * loads the stored value from UserPrefs into the spinner. messageOK writes the spinner value back
 * to the same property without further checks.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Diese Klasse definiert das Aussehen des POE-Panels im Dialog
 * Einstellungen.
 *
 */
public final class DialogPrefsPoe extends IHVPanel {
    /**
     * The padding, space and fill labels hold only blanks or nothing and serve as grid spacers.
     */
    private JLabel labelFill;
    private JLabel labelPadding;
    private JLabel labelPoeAutPowerLimit;
    private JLabel labelSpace;
    private JLabel labelUnitPoeAutPowerLimit;
    private JSpinner spinnerPoeAutPowerLimitPercent;

    /**
     * Dieser Konstruktor erzeugt die Bedieneroberflaeche und initialisiert
     * die Komponenten.
     */
    public DialogPrefsPoe(IhvDialogContext diagContext) {
        super(diagContext);

        initComponents();

        // Initialisiere die Vorzugs- und minimale Größe
        setPreferredSize(new Dimension(300, 200));
        // These calls run after initComponents and so replace the 354 x 660 size it sets.
        setMinimumSize(new Dimension(300, 200));

        // Vorbelegung der Komponenten mit den aus den Einstellungen bekannten Werten
        setData();
    } // -- Ende DialogPrefsPoe

    /**
     * Dies ist die Methode, die zum Vorbelegen der Komponenten dient.
     */
    protected final void setData() {
        // Replaces the spinner's initial value of 10 with the stored percentage, boxed as an
        // Integer.
        spinnerPoeAutPowerLimitPercent.setValue(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT));
    } // -- Ende setData()

    /**
     * Initialisiere das Aussehen der Fenster-Komponenten
     */
    private void initComponents() {

        labelPadding = new JLabel();
        labelSpace = new JLabel();
        labelFill = new JLabel();
        labelPoeAutPowerLimit = new JLabel();
        labelUnitPoeAutPowerLimit = new JLabel();
        spinnerPoeAutPowerLimitPercent = new JSpinner();

        // Overridden by the constructor with 300 x 200 right after this method returns.
        setMinimumSize(new java.awt.Dimension(354, 660));
        setPreferredSize(new java.awt.Dimension(354, 660));
        setLayout(new java.awt.GridBagLayout());

        // The blank text gives grid column 0 a fixed width, indenting the content of row 1.
        labelPadding.setText("    ");
        labelPadding.setName("labelPadding");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        add(labelPadding, constraints);

        labelSpace.setText("                                  ");
        labelSpace.setName("labelSpace");
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(labelSpace, constraints);

        labelFill.setText("              ");
        labelFill.setName("labelFill");
        constraints = new GridBagConstraints();
        // The fill label in column 5 takes all spare space with its weights, pushing the controls
        // to the top left.
        constraints.gridx = 5;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(labelFill, constraints);

        labelPoeAutPowerLimit.setText("POE_AUTOMATE_POWER_LIMIT:"); // i18n ok
        labelPoeAutPowerLimit.setName("PoeAutPowerLimitLabel");
        constraints = new GridBagConstraints();
        // Row 1 holds the label in column 1, the spinner in column 2 and the unit in columns 3 and
        // 4; row 0 stays empty.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.insets = new Insets(6, 5, 5, 5);
        add(labelPoeAutPowerLimit, constraints);

        labelUnitPoeAutPowerLimit.setText("%"); // i18n ok
        labelUnitPoeAutPowerLimit.setName("PoeAutPowerLimitUnitLabel");
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 9, 0, 0);
        add(labelUnitPoeAutPowerLimit, constraints);

        // Starts at 10, steps by 1 and is bounded to 0 to 100.
        spinnerPoeAutPowerLimitPercent.setModel(new SpinnerNumberModel(10, 0, 100, 1));
        spinnerPoeAutPowerLimitPercent.setName("PoeAutPowerLimitPercentSpinner");
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(5, 5, 5, 5);
        add(spinnerPoeAutPowerLimitPercent, constraints);
    } // -- Ende initComponents

    /**
     * Die Methode wird beim Bestaetigen des Dialogs aufgerufen,
     * um die Dialogdaten uebernehmen zu koennen.
     */
    public boolean messageOK(final boolean showErrors) {
        // Uebernehme die editierten Daten in die Einstellungsdaten
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT, spinnerPoeAutPowerLimitPercent.getValue());
        // Always succeeds; the stored value is the spinner's current value, an Integer from its
        // number model.
        return true;
    } // -- Ende messageOK()
} // -- Ende class DialogPrefsPoe
