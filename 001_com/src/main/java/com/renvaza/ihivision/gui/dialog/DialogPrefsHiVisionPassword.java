/*
 * Builds a GridBagLayout preferences panel covering the edit-mode password and its expiry, saving
 * the project when edit mode starts and ends, web-access logging, property renaming, automatic
 * reload and whether device passwords go into documentation. The constructor lays out the widgets,
 * fills the reload combo and then loads the controls from the UserPrefs singleton through
 * showValues. messageOK checks the password pair, the reload interval and the expiry, and writes
 * the controls back to UserPrefs only when all three checks pass. Small sensitive* helpers keep
 * enable and selection states consistent; they are called both from listeners and after loading,
 * so loaded and edited values follow the same rules.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.components.textEditor.PatternDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Password settings panel for Preferences dialog.
 */
public class DialogPrefsHiVisionPassword extends IHVPanel {

    // Maximum EditPeriod value in minutes(1 hour)
    private static final int MAX_EXPIRE_PERIOD = 60;

    /**
     * Holds the edit-mode password text: showValues sets it from the stored preference, and
     * messageOK sets it from the password field before storing it.
     */
    private String password;
    // hide password
    private boolean hidePasswords = false;
    /**
     * Taken from the dialog context once in the constructor and used only when showValues builds
     * the remote file chooser.
     */
    private final KernelControl kernelControl;

    /** Prefix of filename */
    private static final String PREFIX_FILE_NAME_PATTERN = "([a-zA-Z0-9_]{1,30}?)";

    /** Filter prefix file name */
    PatternDocument aphaNumFilter = new PatternDocument(Pattern.compile(PREFIX_FILE_NAME_PATTERN));

    private JCheckBox allowRenamePropertyCheckbox;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    /**
     * Heads the expiry block in grid rows 4 to 6.
     */
    private BeanSeparator beanSeparatorExpirePeriod;
    private BeanSeparator beanSeparatorSavePrjEditMode;
    private JCheckBox checkBoxHidePasswords;
    /**
     * When ticked, the edit mode never expires and 0 minutes is stored; unticking it fills in
     * MAX_EXPIRE_PERIOD minutes.
     */
    private JCheckBox checkBoxNeverExpires;
    private JCheckBox checkBoxSaveOnEnd;
    private JCheckBox checkBoxSaveOnStart;
    /**
     * The item order set in fillComboBoxAutoReload matters: the index is a two-bit code where bit
     * 1 means reload on dialog and bit 2 means reload on map.
     */
    private JComboBox comboBoxAutoReload;
    private JCheckBox devPassDocumented;
    /**
     * Edited in minutes; messageOK converts its seconds to whole minutes and accepts 1 to
     * MAX_EXPIRE_PERIOD.
     */
    private BeanTimeIntervalEditor expireTimeInterval;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    /**
     * labelBlanks, jLabel3 and labelFill hold only spaces and serve as layout spacers in grid row
     * 20.
     */
    private JLabel labelBlanks;
    private JLabel labelExpiresAfter;
    private JLabel labelFill;
    private JLabel labelLogWebAccessGranted;
    private JLabel labelPassword;
    private JLabel labelPasswordHint;
    private JLabel labelPasswordRetype;
    private JLabel labelProjectFileName;
    private JLabel labelPropertyRename;
    private JLabel labelReloadInterval;
    private JLabel labelSaveOnEnd;
    private JLabel labelSaveOnStart;
    private JCheckBox logWebAccessGrantedCheckbox;
    /**
     * Holds both the password and its retype in one bean; messageOK relies on its checkPassword to
     * compare the two.
     */
    private BeanPasswordField passwordField;
    /**
     * Holds the save location; its chooser and hint depend on whether the kernel is local and are
     * set in showValues, not in initComponents.
     */
    private BeanFilenameField projectRemoteFile;
    private BeanTimeIntervalEditor reloadTimeInterval;
    /**
     * Limited by the aphaNumFilter document, which is built from a pattern of 1 to 30 letters,
     * digits or underscores.
     */
    private JTextField textFieldProjectFileNamePrefix;
    private BeanSeparator titleBeanSeparator;

    /**
     * Creates new form DialogPrefsHiVisionPassword.
     *
     * @param context The Dialog context
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public DialogPrefsHiVisionPassword(IhvDialogContext context) {
        // The superclass constructor must run first; the context it receives also provides the
        // kernel control read on the next line.
        super(context);
        // Read before initComponents and setData, because showValues, reached through setData, may
        // need it to build a FileChooserRemote.
        kernelControl = context.getKernelControl();
        // Initialize components
        initComponents();

        // Set dialog size.
        setDialogSize();

        // Fill comboboxes
        fillComboBoxAutoReload();

        // Data initialization
        setData();
    }

    /**
     * Sets the preferred and minimum size of the panel.
     */
    private void setDialogSize() {
        // Runs after initComponents, so 900x800 replaces the 354x660 preferred and minimum size
        // that initComponents sets.
        setPreferredSize(new Dimension(900, 800));
        setMinimumSize(new Dimension(900, 800));
    }

    /**
     * Sets initial data for dialog components.
     */
    protected final void setData() {
        // setHidePasswords ticks the checkbox before calling sensitivePasswords, which reads the
        // flag back from that checkbox, so the field state and the flag stay in step.
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        sensitivePasswords();
        sensitiveUpdateTimeInterval();
        // Must run after fillComboBoxAutoReload: showValues selects an index from 0 to 3, and
        // JComboBox rejects an index beyond its item count with IllegalArgumentException.
        showValues();
    }

    /**
     * Switch on/off password hiding.
     *
     */
    public void setHidePasswords(boolean hidePasswords) {
        // Assigned here but recomputed from the checkbox by sensitivePasswords, so the checkbox is
        // the real source of this value.
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * Grid rows run top to bottom: 0 to 3 password, 4 to 6 expiry, 7 to 11 project saving, 12 to
     * 13 web access, 14 to 17 properties and auto reload, 18 to 19 documentation, 20 spacers and
     * 24 the hide-passwords checkbox.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        beanSeparatorExpirePeriod = new BeanSeparator();
        checkBoxHidePasswords = new JCheckBox();
        checkBoxNeverExpires = new JCheckBox();
        labelExpiresAfter = new JLabel();
        beanSeparator3 = new BeanSeparator();
        labelLogWebAccessGranted = new JLabel();
        labelPasswordHint = new JLabel();
        labelPassword = new JLabel();
        labelPasswordRetype = new JLabel();
        logWebAccessGrantedCheckbox = new JCheckBox();
        passwordField = new BeanPasswordField();
        beanSeparator1 = new BeanSeparator();
        beanSeparator2 = new BeanSeparator();
        labelPropertyRename = new JLabel();
        allowRenamePropertyCheckbox = new JCheckBox();
        jLabel1 = new JLabel();
        comboBoxAutoReload = new JComboBox<>();
        labelReloadInterval = new JLabel();
        reloadTimeInterval = new BeanTimeIntervalEditor();
        titleBeanSeparator = new BeanSeparator();
        jLabel2 = new JLabel();
        devPassDocumented = new JCheckBox();
        labelBlanks = new JLabel();
        jLabel3 = new JLabel();
        labelFill = new JLabel();
        expireTimeInterval = new BeanTimeIntervalEditor();
        beanSeparatorSavePrjEditMode = new BeanSeparator();
        labelSaveOnEnd = new JLabel();
        labelSaveOnStart = new JLabel();
        checkBoxSaveOnStart = new JCheckBox();
        checkBoxSaveOnEnd = new JCheckBox();
        labelProjectFileName = new JLabel();
        textFieldProjectFileNamePrefix = new JTextField();
        jLabel4 = new JLabel();
        projectRemoteFile = new BeanFilenameField();

        // Overridden by setDialogSize, which the constructor calls after this method.
        setMinimumSize(new Dimension(354, 660));
        setPreferredSize(new Dimension(354, 660));
        setLayout(new GridBagLayout());

        beanSeparatorExpirePeriod.setText("EDIT_MODE_EXPIRE_PERIOD");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorExpirePeriod, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        // Row 24 puts this checkbox below the spacer row 20; rows 21 to 23 hold nothing, so it
        // sits right after the stretching filler.
        constraints.gridy = 24;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, constraints);

        // An item listener also fires on programmatic setSelected calls, so
        // setEditModeIntervalState re-enters the handler whenever it changes this box's state.
        checkBoxNeverExpires.setLabel("NEVER_EXPIRES");
        checkBoxNeverExpires.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                checkBoxNeverExpiresItemStateChanged(evt);
            }
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 5;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxNeverExpires, constraints);

        labelExpiresAfter.setText("EXPIRE_AFTER:");
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 6;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.insets = new Insets(6, 5, 5, 5);
        add(labelExpiresAfter, constraints);

        beanSeparator3.setText("WEB_ACCESS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        labelLogWebAccessGranted.setText("WEBACCESS_EVENTS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelLogWebAccessGranted, gridBagConstraints);

        labelPasswordHint.setText("EDIT_MODE_HINT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPasswordHint, gridBagConstraints);

        labelPassword.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(6, 5, 5, 5);
        add(labelPassword, gridBagConstraints);

        labelPasswordRetype.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelPasswordRetype, gridBagConstraints);

        logWebAccessGrantedCheckbox.setText("WEBACCESS_GRANTED_EVENTS");
        logWebAccessGrantedCheckbox.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(logWebAccessGrantedCheckbox, gridBagConstraints);

        // The retype label is handed to the bean, and the bean spans grid rows 2 and 3 so that it
        // lines up with both password labels.
        passwordField.setRepeatLabel(labelPasswordRetype);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(passwordField, gridBagConstraints);

        beanSeparator1.setText("EDIT_MODE_PASSWORD");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        beanSeparator2.setText("PROPERTIES");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        labelPropertyRename.setText("PROPERTIES:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelPropertyRename, gridBagConstraints);

        allowRenamePropertyCheckbox.setText("ALLOW_RENAME_PROPERTIES");
        allowRenamePropertyCheckbox.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(allowRenamePropertyCheckbox, gridBagConstraints);

        jLabel1.setText("AUTO_RELOAD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        comboBoxAutoReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboBoxAutoReloadActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(comboBoxAutoReload, gridBagConstraints);

        labelReloadInterval.setText("IF_OLDER_THAN:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelReloadInterval, gridBagConstraints);

        // Placeholder text only; showValues replaces it with the stored reload interval in
        // seconds.
        reloadTimeInterval.setText("1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(reloadTimeInterval, gridBagConstraints);

        titleBeanSeparator.setText("DEVICE_DOCUMENTATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(titleBeanSeparator, gridBagConstraints);

        jLabel2.setText("PASSWORDS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(6, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        devPassDocumented.setText("INCLUDE_DEVICE_PASS_IN_DOC");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(devPassDocumented, gridBagConstraints);

        // Spaces give columns 0 and 2 a minimum width even when the rows above are narrow.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        add(labelBlanks, gridBagConstraints);

        jLabel3.setText("                                  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel3, gridBagConstraints);

        // Column 5 with both weights at 1.0 takes all spare space, so the form stays packed toward
        // the top-left corner when the panel grows.
        labelFill.setText("              ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        expireTimeInterval.setPreferredSize(new Dimension(94, 20));
        // Placeholder only; setEditModeIntervalState overwrites it with the stored minutes
        // followed by "m".
        expireTimeInterval.setText("1m");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(expireTimeInterval, gridBagConstraints);

        beanSeparatorSavePrjEditMode.setText("EDIT_MODE_SAVE_PROJECT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorSavePrjEditMode, gridBagConstraints);

        labelSaveOnEnd.setText("SAVE_ON_START_EDIT_MODE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSaveOnEnd, gridBagConstraints);

        labelSaveOnStart.setText("SAVE_ON_END_EDIT_MODE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSaveOnStart, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSaveOnStart, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSaveOnEnd, gridBagConstraints);

        labelProjectFileName.setText("PROJECT_FILE_NAME_PREFIX:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelProjectFileName, gridBagConstraints);

        // Installing the filter document means typed text passes through the pattern-based
        // document rather than a plain one.
        textFieldProjectFileNamePrefix.setDocument(aphaNumFilter);
        // Re-checks after every key release, so clearing the prefix at once unticks and disables
        // both save checkboxes.
        textFieldProjectFileNamePrefix.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textFieldProjectFileNamePrefixKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldProjectFileNamePrefix, gridBagConstraints);

        jLabel4.setText("SAVE_LOCATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 9, 5);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The extra right inset of 20 leaves a gap between the location field and the panel edge.
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 20);
        add(projectRemoteFile, gridBagConstraints);
    }//GEN-END:initComponents

    private void comboBoxAutoReloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxAutoReloadActionPerformed
        // Switching to index 0, which means never reload, disables the interval label and editor.
        sensitiveUpdateTimeInterval();
    }//GEN-LAST:event_comboBoxAutoReloadActionPerformed

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
        // Only the field's password visibility changes here; the preference is stored by other
        // code, not by this panel's messageOK.
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    private void checkBoxNeverExpiresItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_checkBoxNeverExpiresItemStateChanged
        // Ticked stores 0, the never-expires marker; unticked restores the upper bound of 60
        // minutes as a starting value.
        if (checkBoxNeverExpires.isSelected()) {
            setEditModeIntervalState(0);
        } else {
            setEditModeIntervalState(MAX_EXPIRE_PERIOD);
        }
    }//GEN-LAST:event_checkBoxNeverExpiresItemStateChanged

    private void textFieldProjectFileNamePrefixKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textFieldProjectFileNamePrefixKeyReleased
        sensitiveSaveProjectOnEditModeCheckBoxes();
    }//GEN-LAST:event_textFieldProjectFileNamePrefixKeyReleased

    /**
     * Checks whether settings make sense (e.g. correct password)
     *
     * @return is all correct or not.
     */
    @Override
    public boolean messageOK(boolean showErrors) {
        // Default values.
        int editPeriodValue = 0;
        // Clears any red labels left by an earlier failed check, so only the current failure is
        // highlighted.
        resetErrorFields();

        // Retrieve editmode passwords.
        password = passwordField.getText();

        // Check whether the two passwords match
        if (!(passwordField.checkPassword())) {
            // Only a password mismatch opens a dialog; the other failures just turn their label
            // red.
            if (showErrors) {
                final String title = Translator.instance().getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        Translator.instance().getTranslation("MSG_PASSWORDS_DIFFER"), title,
                        JOptionPane.ERROR_MESSAGE);
            }
            // Returning before any setProperty call means a rejected form leaves UserPrefs
            // unchanged.
            return false;
        }

        // Integer.MAX_VALUE is rejected along with zero and negative values; this check runs even
        // when the combo is at index 0 and the editor is disabled.
        int RELOAD_INTERVAL_MAX = Integer.MAX_VALUE;
        int reloadInterval = reloadTimeInterval.getSeconds();
        if ((reloadInterval == RELOAD_INTERVAL_MAX) || (reloadInterval <= 0)) {
            if (showErrors) {
                labelReloadInterval.setForeground(Color.RED);
            }
            return false;
        }

        // Check whether expire interval is checked.
        if (!checkBoxNeverExpires.isSelected()) {
            // Integer division truncates: 59 s gives 0 and fails, 90 s gives 1 and passes, 3600 s
            // gives 60 and passes, and 3660 s gives 61 and fails.
            editPeriodValue = Integer.valueOf(expireTimeInterval.getSeconds()) / 60;
            if ((editPeriodValue < 1) || (editPeriodValue > MAX_EXPIRE_PERIOD)) {
                if (showErrors) {
                    labelExpiresAfter.setForeground(Color.RED);
                }
                return false;
            }
        }

        // Store prefs if all values are correct.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED, devPassDocumented.isSelected());
        // Wraps the typed text in PasswordString; showValues reads it back with
        // getPasswordStringProperty and getPassword.
        UserPrefs.instance()
                .setProperty(UserPrefs.PROPERTY_EDITMODE_PASSWORD, new PasswordString(password));
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED, allowRenamePropertyCheckbox.isSelected());
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED, logWebAccessGrantedCheckbox.isSelected());

        // Convert comboBox index into two separate settings:
        // ON_OPENING_DIALOG - bit 1
        // ON_OPENING_MAP - bit 2
        int comboIndex = comboBoxAutoReload.getSelectedIndex();
        // Decodes the combo index: 0 stores both false, 1 stores dialog only, 2 stores map only,
        // and 3 stores both. showValues rebuilds the same index by adding 1 and 2.
        boolean onDialog = ((comboIndex == 1) || (comboIndex == 3));
        boolean onMap = ((comboIndex == 2) || (comboIndex == 3));
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG, onDialog);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP, onMap);

        // Stored in seconds, the unit that showValues passes back to setSeconds.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL, reloadInterval);
        // Stays 0 when never-expires is ticked, and setEditModeIntervalState treats 0 as never
        // expires when the panel is reloaded.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL, editPeriodValue);

        // Set editmode board on end.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END, checkBoxSaveOnEnd.isSelected());

        // Set editmode board on start.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START, checkBoxSaveOnStart.isSelected());

        // Set editmode file name prefix.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX, textFieldProjectFileNamePrefix.getText());

        // Set editmode save location.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_LOCATION, projectRemoteFile.getText());
        // Reached only after all three checks pass and every preference has been written.
        return true;
    }

    /**
     * Fills fields with values.
     *
     * @return data
     */
    public boolean showValues() {
        // Never changed below, so this method always returns true.
        boolean result = true;

        resetErrorFields();

        PasswordString pass = UserPrefs.instance().getPasswordStringProperty(
                UserPrefs.PROPERTY_EDITMODE_PASSWORD);
        // A missing stored password shows as an empty field instead of failing.
        password = (pass != null) ? pass.getPassword() : "";
        passwordField.setText(password);

        allowRenamePropertyCheckbox.setSelected(UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED));
        logWebAccessGrantedCheckbox.setSelected(UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED));

        // Convert two separate settings into combobox index:
        // ON_OPENING_DIALOG - bit 1
        // ON_OPENING_MAP - bit 2
        int comboIndex = 0;
        // Rebuilds the combo index from the two reload flags, for example dialog true and map true
        // gives 1 + 2 = 3.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG)) {
            comboIndex++;
        }
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP)) {
            comboIndex += 2;
        }
        comboBoxAutoReload.setSelectedIndex(comboIndex);

        // Reload interval is stored in seconds; messageOK never saves a value outside 1 to
        // Integer.MAX_VALUE - 1.
        reloadTimeInterval.setSeconds(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL));

        int editModeInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL);

        // Sets the never-expires checkbox and the expiry editor together; a stored 0 ticks the
        // checkbox and disables the editor.
        setEditModeIntervalState(editModeInterval);

        devPassDocumented.setSelected(
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED));
        
        // Re-applies the enable rules to the freshly loaded values, because setting the combo
        // index or text does not by itself update the dependent controls here.
        sensitivePasswords();
        sensitiveUpdateTimeInterval();
        
        // Get editmode save board property
        try {
            // Any exception while reading either flag leaves both save checkboxes unticked.
            checkBoxSaveOnStart.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START));
            checkBoxSaveOnEnd.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END));
        } catch (Exception e) {
            checkBoxSaveOnStart.setSelected(false);
            checkBoxSaveOnEnd.setSelected(false);
        }

        // Get editmode file name prefix.
        textFieldProjectFileNamePrefix.setText(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX));

        // The remote board save location
        FileChooser fileChooser;
        // A remote kernel needs a chooser that browses through the kernel control; a local one
        // uses the standard chooser. The hint keys differ to match.
        if (!IndHiVisionCommon.isKernelLocal()) {
            // remote kernel
            fileChooser = new FileChooserRemote(kernelControl);
            fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            projectRemoteFile.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
        } else {
            // local kernel
            fileChooser = new FileChooserStandard();
            projectRemoteFile.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_RW");
        }
        // The text is loaded before the chooser is attached, and SelectDir restricts selection to
        // directories.
        projectRemoteFile.setText(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_LOCATION));
        projectRemoteFile.setOpenMode(FileChooser.OpenMode.SelectDir);
        projectRemoteFile.setFileChooser(fileChooser);

        // keyTyped keeps the save checkboxes in step while the location is edited by hand; this
        // listener is added on each call to showValues.
        projectRemoteFile.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                sensitiveSaveProjectOnEditModeCheckBoxes();
            }
        });

        // Runs after both texts are loaded, so saved "save project" flags are cleared whenever the
        // prefix or the location is empty.
        sensitiveSaveProjectOnEditModeCheckBoxes();

        return result;
    }

    /**
     * Sets checkbox and textfield for edit mode interval.
     *
     * @param editModeInterval Interval in minutes. If zero, never expires.
     */
    private void setEditModeIntervalState(int editModeInterval) {
        // The value 0 means never expire: the checkbox is ticked and the editor shows "0m" but is
        // disabled, as is its label.
        if (editModeInterval == 0) {
            checkBoxNeverExpires.setSelected(true);
            labelExpiresAfter.setEnabled(false);
            expireTimeInterval.setText(editModeInterval + "m");
            expireTimeInterval.setEnabled(false);
        } else {
            // setSelected comes before setText on purpose: if the box was ticked, unticking fires
            // the item handler, which writes "60m", and the next setText then restores the
            // intended value, for example "15m".
            checkBoxNeverExpires.setSelected(false);
            expireTimeInterval.setEnabled(true);
            // Keeps the editor's combo box disabled, so the unit stays in minutes and matches the
            // "m" suffix written below.
            expireTimeInterval.setEnabledComboBox(false);
            expireTimeInterval.setText(editModeInterval + "m");
            labelExpiresAfter.setEnabled(true);
        }
    }

    /**
     * Show/hide passwords
     */
    public void sensitivePasswords() {
        // Reads the checkbox rather than the field, so calls from setHidePasswords and from the
        // listener end in the same state.
        this.hidePasswords = checkBoxHidePasswords.isSelected();
        // The field shows plain text exactly when hiding is off.
        this.passwordField.setShowPassword(!hidePasswords);
    }

    /**
     * Enables controls for reload time interval.
     * Disabled when "never" mode is selected in autoreload option.
     */
    private void sensitiveUpdateTimeInterval() {
        // Index 0 is never reload, so any other selection enables the interval controls.
        boolean militiSelected = comboBoxAutoReload.getSelectedIndex() != 0;
        labelReloadInterval.setEnabled(militiSelected);
        reloadTimeInterval.setEnabled(militiSelected);
    }

    /**
     * Sets state of Project backup checkboxes depending on Edit Project Name and
     * Save Location fields.
     */
    private void sensitiveSaveProjectOnEditModeCheckBoxes() {
        // Either empty field both unticks and disables the two checkboxes, so no save can be
        // requested without a prefix and a location; when both are filled they are only enabled
        // and keep their current ticks.
        if (textFieldProjectFileNamePrefix.getText().isEmpty() || (projectRemoteFile.getText().isEmpty())) {
            checkBoxSaveOnStart.setSelected(false);
            checkBoxSaveOnStart.setEnabled(false);
            checkBoxSaveOnEnd.setSelected(false);
            checkBoxSaveOnEnd.setEnabled(false);
        } else {
            checkBoxSaveOnStart.setEnabled(true);
            checkBoxSaveOnEnd.setEnabled(true);
        }
    }

    /**
     * Set color of editmode setting fields.
     */
    public void resetErrorFields() {
        // Black is the normal state; messageOK turns these labels red when showErrors is true and
        // the matching value is out of range.
        labelReloadInterval.setForeground(Color.BLACK);
        labelExpiresAfter.setForeground(Color.BLACK);
    }

    /**
     * Fills automatic reload comboBox.
     */
    private void fillComboBoxAutoReload() {
        // The order must match the bit decoding in messageOK and showValues: index 1 is dialog, 2
        // is map and 3 is both.
        comboBoxAutoReload.addItem("ON_OPENING_NEVER");
        comboBoxAutoReload.addItem("ON_OPENING_DIALOG");
        comboBoxAutoReload.addItem("ON_OPENING_MAP");
        comboBoxAutoReload.addItem("ON_OPENING_DIALOG_MAP");
    }
}
