/*
 * Lets the user pick a foreground and a background color for each of five statuses, and shows each
 * pair on a preview label. The constructor builds the grid and gathers the per-status buttons and
 * preview labels into index-aligned arrays. It then loads the stored colors from UserPrefs into
 * the fgColors and bgColors arrays and paints the previews. Color choices, the reset button and
 * displayValues only change those two arrays and repaint. Nothing reaches UserPrefs until
 * messageOK writes all ten values back.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.ZoomableDrawingView;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class DialogPrefsStatusColors extends IHVPanel implements ActionListener {
    /**
     * Working copies of the status colors, one slot per status in the order noStatus, unavailable,
     * ok, warning, error. Slot i is read from and written to entry i of
     * UserPrefs.PROPERTY_STATUSCOLOR_FG or PROPERTY_STATUSCOLOR_BG, so this order must match the
     * order of those key arrays.
     */
    private Color[] fgColors = new Color[5];
    private Color[] bgColors = new Color[5];
    /**
     * Filled by initArrays in the same status order as the color arrays, so actionPerformed finds
     * the color slot of a pressed button from the button's position in these arrays.
     */
    private JButton[] fgButton;
    private JButton[] bgButton;
    private JLabel[] previewLabel;
    private JButton errorBgButton;
    private JButton errorFgButton;
    private JLabel errorLabel;
    private JLabel errorTestLabel;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JButton noStatusBgButton;
    private JButton noStatusFgButton;
    private JLabel noStatusLabel;
    private JLabel noStatusTestLabel;
    private JButton okBgButton;
    private JButton okFgButton;
    private JLabel okLabel;
    private JLabel okTestLabel;
    private JButton resetButton;
    private BeanSeparator statusColorsSeparator;
    private JButton unavailableBgButton;
    private JButton unavailableFgButton;
    private JLabel unavailableLabel;
    private JLabel unavailableTestLabel;
    private JButton warningBgButton;
    private JButton warningFgButton;
    private JLabel warningLabel;
    private JLabel warningTestLabel;

    /**
     * initComponents must run before initArrays, because initArrays copies the button and label
     * fields into arrays and registers listeners on them; in the other order those fields would
     * still be null. The last three calls load the stored colors and paint them, so the previews
     * are right as soon as the panel is shown.
     */
    public DialogPrefsStatusColors(IhvDialogContext ihvDialogContext) {
        super(ihvDialogContext);
        this.initComponents();
        this.initArrays();
        this.initColors();
        this.setColors();
        this.displayValues();
    }

    /**
     * for testing only
     */
    public static void main(String[] args) {
        // Builds the panel with a null dialog context inside a plain frame that ends the JVM when
        // closed.
        LookAndFeelHelper.setLookAndFeel();
        Translator t = Translator.instance();
        JFrame dialog = new JFrame("Test");
        dialog.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(BorderLayout.CENTER,
                new DialogPrefsStatusColors(null)
        );
        t.localizeComponent(dialog);
        dialog.pack();
        // Setting the size after pack replaces the packed size with a fixed 800 by 600.
        dialog.setSize(800, 600);
        dialog.setVisible(true);
    }

    /**
     * Reloads the stored colors from UserPrefs and repaints the previews, which discards any picks
     * or reset not yet saved by messageOK.
     */
    public void displayValues() {
        this.initColors();
        this.setColors();
    }

    private void initArrays() {
        this.fgButton = new JButton[]
        {
                this.noStatusFgButton,
                this.unavailableFgButton,
                this.okFgButton,
                this.warningFgButton,
                this.errorFgButton
        };
        this.bgButton = new JButton[]
        {
                this.noStatusBgButton,
                this.unavailableBgButton,
                this.okBgButton,
                this.warningBgButton,
                this.errorBgButton
        };
        this.previewLabel = new JLabel[]
        {
                this.noStatusTestLabel,
                this.unavailableTestLabel,
                this.okTestLabel,
                this.warningTestLabel,
                this.errorTestLabel
        };
        // All ten buttons report to this panel's actionPerformed, which tells them apart by
        // comparing the event source with the arrays. The noStatus background button is hidden
        // below, but it stays in bgButton and keeps its listener. Its slot in bgColors is still
        // loaded, previewed and saved.
        for (int i = 0; i < 5; i++) {
            this.fgButton[i].addActionListener(this);
            this.bgButton[i].addActionListener(this);
        }
        // Die Hintergrundfarbe für "kein Status" ist nicht einstellbar.
        this.noStatusBgButton.setVisible(false);
    }

    /**
     * Reads every status color under its property key from the shared UserPrefs instance,
     * overwriting whatever the working arrays held.
     */
    private void initColors() {
        UserPrefs prefs = UserPrefs.instance();
        for (int i = 0; i < 5; i++) {
            this.fgColors[i] = prefs.getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG[i]
            );
            this.bgColors[i] = prefs.getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG[i]
            );
        }
    }

    /**
     * Copies color slot i onto preview label i. The background only shows because initComponents
     * makes the preview labels opaque.
     */
    private void setColors() {
        for (int i = 0; i < 5; i++) {
            this.previewLabel[i].setForeground(this.fgColors[i]);
            this.previewLabel[i].setBackground(this.bgColors[i]);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Lays out a six-column grid. Row 0 holds the separator across all columns, and rows 1 to
        // 5 hold one status each: caption in column 1, foreground and background buttons in
        // columns 2 and 3, preview in column 4. Row 6 holds the fillers and the reset button. The
        // rows on screen run ok, warning, error, unavailable, noStatus, which is not the array
        // order, so adding a status means editing both places.
        statusColorsSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        okLabel = new JLabel();
        okFgButton = new JButton();
        okBgButton = new JButton();
        okTestLabel = new JLabel();
        warningLabel = new JLabel();
        warningFgButton = new JButton();
        warningBgButton = new JButton();
        warningTestLabel = new JLabel();
        errorLabel = new JLabel();
        errorFgButton = new JButton();
        errorBgButton = new JButton();
        errorTestLabel = new JLabel();
        unavailableLabel = new JLabel();
        unavailableFgButton = new JButton();
        unavailableBgButton = new JButton();
        unavailableTestLabel = new JLabel();
        noStatusLabel = new JLabel();
        noStatusFgButton = new JButton();
        noStatusBgButton = new JButton();
        noStatusTestLabel = new JLabel();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();
        resetButton = new JButton();
        setLayout(new java.awt.GridBagLayout());

        statusColorsSeparator.setText("STATUS_COLORS");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 7);
        this.add(statusColorsSeparator, gridBagConstraints1);

        okLabel.setText("ST_OK:");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 5);
        this.add(okLabel, gridBagConstraints2);

        okFgButton.setText("SET_FG...");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(okFgButton, gridBagConstraints3);

        okBgButton.setText("SET_BG...");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(okBgButton, gridBagConstraints4);

        okTestLabel.setText("STATUS_TEST_TEXT");
        okTestLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // A JLabel paints no background unless it is opaque, so without this the background color
        // set by setColors would not appear; each preview label sets it the same way.
        okTestLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 4;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.insets = new java.awt.Insets(2, 5, 2, 2);
        this.add(okTestLabel, gridBagConstraints5);

        warningLabel.setText("ST_WARNING:");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints6.insets = new java.awt.Insets(0, 0, 0, 5);
        this.add(warningLabel, gridBagConstraints6);

        warningFgButton.setText("SET_FG...");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(warningFgButton, gridBagConstraints7);

        warningBgButton.setText("SET_BG...");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(warningBgButton, gridBagConstraints8);

        warningTestLabel.setText("STATUS_TEST_TEXT");
        warningTestLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        warningTestLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 4;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.insets = new java.awt.Insets(2, 5, 2, 2);
        this.add(warningTestLabel, gridBagConstraints9);

        errorLabel.setText("ST_ERROR:");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints10.insets = new java.awt.Insets(0, 0, 0, 5);
        this.add(errorLabel, gridBagConstraints10);

        errorFgButton.setText("SET_FG...");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(errorFgButton, gridBagConstraints11);

        errorBgButton.setText("SET_BG...");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 3;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(errorBgButton, gridBagConstraints12);

        errorTestLabel.setText("STATUS_TEST_TEXT");
        errorTestLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        errorTestLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 4;
        gridBagConstraints13.gridy = 3;
        gridBagConstraints13.insets = new java.awt.Insets(2, 5, 2, 2);
        this.add(errorTestLabel, gridBagConstraints13);

        unavailableLabel.setText("ST_UNAVAILABLE:");
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints14.insets = new java.awt.Insets(0, 0, 0, 5);
        this.add(unavailableLabel, gridBagConstraints14);

        unavailableFgButton.setText("SET_FG...");
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 4;
        gridBagConstraints15.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(unavailableFgButton, gridBagConstraints15);

        unavailableBgButton.setText("SET_BG...");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 3;
        gridBagConstraints16.gridy = 4;
        gridBagConstraints16.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(unavailableBgButton, gridBagConstraints16);

        unavailableTestLabel.setText("STATUS_TEST_TEXT");
        unavailableTestLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        unavailableTestLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 4;
        gridBagConstraints17.gridy = 4;
        gridBagConstraints17.insets = new java.awt.Insets(2, 5, 2, 2);
        this.add(unavailableTestLabel, gridBagConstraints17);

        noStatusLabel.setText("ST_NO_STATUS:");
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 5;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints18.insets = new java.awt.Insets(0, 0, 0, 5);
        this.add(noStatusLabel, gridBagConstraints18);

        noStatusFgButton.setText("SET_FG...");
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 2;
        gridBagConstraints19.gridy = 5;
        gridBagConstraints19.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(noStatusFgButton, gridBagConstraints19);

        noStatusBgButton.setText("SET_BG...");
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 3;
        gridBagConstraints20.gridy = 5;
        gridBagConstraints20.insets = new java.awt.Insets(0, 5, 0, 5);
        this.add(noStatusBgButton, gridBagConstraints20);

        noStatusTestLabel.setText("STATUS_TEST_TEXT");
        noStatusTestLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        noStatusTestLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 4;
        gridBagConstraints21.gridy = 5;
        gridBagConstraints21.insets = new java.awt.Insets(2, 5, 2, 2);
        this.add(noStatusTestLabel, gridBagConstraints21);

        // Five spaces give column 0 a fixed width, which indents the status rows under the
        // separator.
        fillerLeft.setText("     ");
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 6;
        this.add(fillerLeft, gridBagConstraints22);

        // With both weights at 1.0, this empty label in the last row and column takes all extra
        // space. That keeps the rows packed at the top left when the panel grows.
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 5;
        gridBagConstraints23.gridy = 6;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.weighty = 1.0;
        this.add(fillerRight, gridBagConstraints23);

        resetButton.setText("RESET_TO_DEFAULTS");
        // The reset button has its own listener instead of this panel's actionPerformed, so it is
        // never matched against the fgButton and bgButton arrays.
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetButtonActionPerformed(e);
            }
        });

        // Spans columns 2 and 3, under the two button columns, and sits at the bottom of its cell
        // with a 5 pixel gap below.
        java.awt.GridBagConstraints gridBagConstraintsResetButton = new java.awt.GridBagConstraints();
        gridBagConstraintsResetButton.gridx = 2;
        gridBagConstraintsResetButton.gridy = 6;
        gridBagConstraintsResetButton.gridwidth = 2;
        gridBagConstraintsResetButton.anchor = GridBagConstraints.SOUTH;
        gridBagConstraintsResetButton.insets = new Insets(0, 0, 5, 0);
        this.add(resetButton, gridBagConstraintsResetButton);
    }

    /**
     * For each key, looks up the default property name with UserPrefs.getDefaultPropertyName and
     * loads that value into the working arrays, then repaints. No similarity check or warning runs
     * here, and the defaults are only stored when messageOK runs.
     */
    private void resetButtonActionPerformed(ActionEvent evt)
    {
        UserPrefs prefs = UserPrefs.instance();
        for (int i = 0; i < 5; i++) {
            this.fgColors[i] = prefs.getColorProperty(UserPrefs.getDefaultPropertyName(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG[i]
            ));
            this.bgColors[i] = prefs.getColorProperty(UserPrefs.getDefaultPropertyName(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG[i]
            ));
        }
        this.setColors();
    }

    /**
     * Berechnung des Abstands zweier Farben im RGB-Raum.
     *
     * @param col1 Eine Farbe
     * @param col2 Die andere Farbe
     * @return Die RGB-Distanz. Damit analoge Farben von unterschiedlichen
     * unterschieden werden können, wird die Distanz der Farben R, G und B
     * errechnet, wobei das Quadrat der Differenz verwendet wird.
     */
    private double getRGBDistance(Color col1, Color col2) {
        // Euclidean distance over R, G and B; alpha is ignored. Black against white gives sqrt(3 ×
        // 255²) = sqrt(195075) ≈ 441.7, the largest possible value.
        return Math.sqrt(
                Math.pow((col1.getRed() - col2.getRed()), 2)
                        + Math.pow((col1.getGreen() - col2.getGreen()), 2)
                        + Math.pow((col1.getBlue() - col2.getBlue()), 2)
        );
    }

    /**
     * Prüfung, ob zwei Farben so ähnlich sind, dass kein vernünftiger
     * Kontrast entsteht.
     *
     * @param col1 Eine Farbe
     * @param col2 Die andere Farbe
     * @return Sind sich die Farben ähnlich?
     */
    private boolean isNearlySameColor(Color col1, Color col2) {
        // Example: black (0,0,0) and dark gray (50,50,50) give sqrt(3 × 2500) ≈ 86.6, below 100,
        // so they count as too similar. Black and (60,60,60) give sqrt(10800) ≈ 103.9 and pass.
        double distance = this.getRGBDistance(col1, col2);
        // The limit is strict: a distance of exactly 100.0 counts as enough contrast.
        return (distance < 100.0);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Checks all five slots and compares the event source by identity; each button is its own
        // instance, so a source matches at most one of them.
        TranslationProvider t = Translator.instance();
        for (int i = 0; i < 5; i++) {
            if (ae.getSource() == this.fgButton[i]) {
                // Schriftfarbe ändern
                Color selectedColor = JColorChooser.showDialog(
                        this,
                        t.getTranslation("SELECT_COLOR"),
                        this.fgColors[i]
                );
                // JColorChooser.showDialog returns null when the user cancels, and the slot then
                // stays as it was. Index 2 is the ok status: its foreground is compared with its
                // own background and also with ZoomableDrawingView.DEFAULT_BACKGROUND.
                if (selectedColor != null) {
                    // Pruefen, ob der Vordergrund zu aehnlich waere
                    if ((this.isNearlySameColor(selectedColor, this.bgColors[i]))
                            || ((i == 2) && (this.isNearlySameColor(selectedColor, ZoomableDrawingView.DEFAULT_BACKGROUND)))
                            ) {
                        IHVOptionPane.showMessageDialog(
                                this,
                                t.getTranslation("SELECT_COLOR_WARNING"),
                                t.getTranslation("SELECT_COLOR"),
                                JOptionPane.WARNING_MESSAGE
                        );
                    }
                    // The warning does not block: the chosen color is stored and previewed even
                    // when it was judged too similar.
                    this.fgColors[i] = selectedColor;
                    this.setColors();
                }
            }
            if (ae.getSource() == this.bgButton[i]) {
                // Hintergrundfarbe ändern
                Color selectedColor = JColorChooser.showDialog(
                        this,
                        t.getTranslation("SELECT_COLOR"),
                        this.bgColors[i]
                );
                // A cancelled chooser leaves the slot unchanged. A new background is only compared
                // with the same status's foreground, with no extra check for index 2.
                if (selectedColor != null) {
                    // prüfen, ob der Vordergrund zu aehnlich waere
                    if (this.isNearlySameColor(selectedColor, this.fgColors[i])) {
                        IHVOptionPane.showMessageDialog(
                                this,
                                t.getTranslation("SELECT_COLOR_WARNING"),
                                t.getTranslation("SELECT_COLOR"),
                                JOptionPane.WARNING_MESSAGE
                        );
                    }
                    // As with the foreground, the color is taken whether or not the warning was
                    // shown.
                    this.bgColors[i] = selectedColor;
                    this.setColors();
                }
            }
        }
    }

    @Override
    public boolean messageOK(boolean showMessageFlag) {
        // Writes all ten working colors under their property keys, including the noStatus
        // background that cannot be edited here. showMessageFlag is not used, and the result is
        // always true.
        UserPrefs prefs = UserPrefs.instance();
        for (int i = 0; i < 5; i++) {
            prefs.setProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG[i],
                    this.fgColors[i]
            );
            prefs.setProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG[i],
                    this.bgColors[i]
            );
        }
        return true;
    }
}
