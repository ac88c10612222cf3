/*
 * Builds the Preferences page for the edit-mode password, its expiry time, project saving when
 * edit mode starts or ends, web-access logging, property renaming, auto reload and device
 * documentation. The constructor lays out the widgets, fills the reload combo box and then loads
 * every value from the UserPrefs singleton through showValues. messageOK validates the inputs and
 * writes them back to UserPrefs only if all checks pass. Several listeners re-run the sensitive...
 * helpers so that enabled and selected states follow the current inputs. setEditModeIntervalState
 * and the never-expires listener call each other, so the order of steps inside them matters.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.beans.TextWithHint;
import com.renvaza.common.components.textEditor.PatternDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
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
 * Panel aus dem Dialogfenster "Preferences" für <i>Passwort</i>.
 */
public class DialogPrefsHiVisionPassword extends IHVPanel {

    /** Maximale Gültigkeitsdauer des Änderungsmodus. In Minuten */
    private static final int MAX_EXPIRE_PERIOD = 60; // Minuten

    /**
     * Password text last loaded from the preferences by showValues or captured from the field by
     * messageOK; it is the value wrapped in a PasswordString when the preferences are saved.
     */
    private String password;

    /**
     * Copy of the hide-passwords checkbox state. sensitivePasswords rewrites it from the checkbox
     * each time, so the checkbox is the real source of truth.
     */
    private boolean hidePasswords = false;

    /**
     * Taken from the dialog context in the constructor and used only by showValues, to read the
     * directory name shown in textWithHintBean.
     */
    private final KernelControl kernelControl;

    /**
     * A group of 1 to 30 letters, digits or underscores. The trailing '?' makes the quantifier
     * reluctant, so a match stops at the shortest allowed length.
     */
    private static final String PREFIX_FILE_NAME_PATTERN = "([a-zA-Z0-9_]{1,30}?)"; // 1..30 alphanumeric and underscore characters

    /**
     * Installed as the document of textFieldProjectFileNamePrefix in initComponents, so what the
     * prefix field accepts is decided by PatternDocument applying the pattern above.
     */
    PatternDocument aphaNumFilter = new PatternDocument(Pattern.compile(PREFIX_FILE_NAME_PATTERN));

    private JCheckBox allowRenamePropertyCheckbox;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparatorExpirePeriod;
    private BeanSeparator beanSeparatorSavePrjEditMode;
    private JCheckBox checkBoxHidePasswords;
    private JCheckBox checkBoxNeverExpires;
    private JCheckBox checkBoxSaveOnEnd;
    private JCheckBox checkBoxSaveOnStart;
    /**
     * Item index encodes two flags: bit 1 means reload on dialog, bit 2 means reload on map.
     * Indexes 0 to 3 therefore mean never, dialog, map, and both, in the order
     * fillComboBoxAutoReload adds them.
     */
    private JComboBox comboBoxAutoReload;
    private JCheckBox devPassDocumented;
    /**
     * Edit-mode expiry editor. Its text is set as "<minutes>m", and its value is read back in
     * seconds and divided by 60 in messageOK.
     */
    private BeanTimeIntervalEditor expireTimeInterval;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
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
    private JLabel labelSaveLocation;
    private JLabel labelSaveOnEnd;
    private JLabel labelSaveOnStart;
    private JCheckBox logWebAccessGrantedCheckbox;
    private BeanPasswordField passwordField;
    /**
     * Reload age threshold. It is enabled only when the auto-reload combo box is not at index 0,
     * but messageOK validates it in every case.
     */
    private BeanTimeIntervalEditor reloadTimeInterval;
    private JTextField textFieldProjectFileNamePrefix;
    /**
     * Shows the kernel's project files directory as the save location, plus a hint when the kernel
     * is not local.
     */
    private TextWithHint textWithHintBean;
    private BeanSeparator titleBeanSeparator;

    
    /**
     * Konstruktor mit Kontext.
     * 
     * @param context
     *            enthält alle Parameter, um einen Dialog zu erstellen
     * @throws NullPointerException
     *             wenn der {@code context} null ist.
     */
    public DialogPrefsHiVisionPassword(IhvDialogContext context) {
        super(context);
        // Must be read before setData runs, because showValues dereferences kernelControl.
        kernelControl = context.getKernelControl();
        initComponents();
        // Runs after initComponents so that 900x800 replaces the 354x660 sizes the generated code
        // sets.
        setDialogSize();
        // The four items must exist before setData, because showValues calls setSelectedIndex with
        // values up to 3, and JComboBox rejects an index beyond its item count.
        fillComboBoxAutoReload();
        // Einstellungen aus der Nutzerkonfiguration einlesen
        setData();
    }

    private void setDialogSize() {
        // Preferred and minimum sizes are both set, so the layout cannot shrink the panel below
        // 900x800.
        setPreferredSize(new Dimension(900, 800));
        setMinimumSize(new Dimension(900, 800));
    }

    /**
     * Anzeigen der gespeicherten Benutzereinstellungen.
     */
    protected final void setData() {
        // setHidePasswords also ticks the checkbox, which sensitivePasswords then reads, so the
        // stored preference decides whether the password field starts masked.
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        // showValues also calls sensitivePasswords and sensitiveUpdateTimeInterval at its end, so
        // these two calls only set the widget states before the values are filled in.
        sensitivePasswords();
        sensitiveUpdateTimeInterval();
        showValues();
    }

    /**
     * Setzen des Parameter {@code hidePasswords}
     * 
     * @param hidePasswords
     *            Wenn {@code true} sind alle Passwortfelder mit Sterne "*" verdeckt.
     */
    public void setHidePasswords(boolean hidePasswords) {
        // The field is stored first, but sensitivePasswords immediately overwrites it from the
        // checkbox set on the next line, which yields the same value.
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Creates every widget and adds it to a single GridBagLayout. Rows run top to bottom: 0-3
        // password, 4-6 expiry, 7-11 project saving, 12-13 web access, 14-17 properties and
        // reload, 18-19 device documentation, 20 filler, and 24 the hide-passwords checkbox.
        // GridBagLayout gives the unused rows 21 to 23 no height.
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
        labelSaveLocation = new JLabel();
        labelProjectFileName = new JLabel();
        textFieldProjectFileNamePrefix = new JTextField();
        textWithHintBean = new TextWithHint();

        // These sizes are replaced by setDialogSize, which the constructor calls right after this
        // method.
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
        // Clicking the box only re-applies masking to the password field through
        // sensitivePasswords; nothing is saved until messageOK.
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 24 places the hide-passwords checkbox below the filler row 20, so it ends up at the
        // bottom of the panel.
        gridBagConstraints1.gridy = 24;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints1);

        checkBoxNeverExpires.setLabel("NEVER_EXPIRES");
        // An ItemListener also fires when setSelected changes the state in code, which
        // setEditModeIntervalState relies on and has to tolerate.
        checkBoxNeverExpires.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxNeverExpiresItemStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 5;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(checkBoxNeverExpires, gridBagConstraints2);

        labelExpiresAfter.setText("EXPIRE_AFTER:");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 6;
        gridBagConstraints3.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints3.insets = new Insets(6, 5, 5, 5);
        add(labelExpiresAfter, gridBagConstraints3);

        beanSeparator3.setText("WEB_ACCESS");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 12;
        gridBagConstraints4.gridwidth = 6;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints4);

        labelLogWebAccessGranted.setText("WEBACCESS_EVENTS:");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 13;
        gridBagConstraints5.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new Insets(4, 5, 4, 5);
        add(labelLogWebAccessGranted, gridBagConstraints5);

        labelPasswordHint.setText("EDIT_MODE_HINT");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        add(labelPasswordHint, gridBagConstraints6);

        labelPassword.setText("PASSWORD:");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints7.insets = new Insets(6, 5, 5, 5);
        add(labelPassword, gridBagConstraints7);

        labelPasswordRetype.setText("RETYPE_PASSWORD:");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints8.insets = new Insets(4, 5, 4, 5);
        add(labelPasswordRetype, gridBagConstraints8);

        logWebAccessGrantedCheckbox.setText("WEBACCESS_GRANTED_EVENTS");
        logWebAccessGrantedCheckbox.setBorder(null);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 13;
        gridBagConstraints9.gridwidth = 3;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        add(logWebAccessGrantedCheckbox, gridBagConstraints9);

        // Links the retype label to the password field. The field spans rows 2 and 3 (gridheight
        // 2) so that it sits beside both the password label and the retype label.
        passwordField.setRepeatLabel(labelPasswordRetype);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.gridheight = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        add(passwordField, gridBagConstraints10);

        beanSeparator1.setText("EDIT_MODE_PASSWORD");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.gridwidth = 6;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints11);

        beanSeparator2.setText("PROPERTIES");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 14;
        gridBagConstraints12.gridwidth = 6;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints12);

        labelPropertyRename.setText("PROPERTIES:");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 15;
        gridBagConstraints13.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints13.insets = new Insets(4, 5, 4, 5);
        add(labelPropertyRename, gridBagConstraints13);

        allowRenamePropertyCheckbox.setText("ALLOW_RENAME_PROPERTIES");
        allowRenamePropertyCheckbox.setBorder(null);
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 2;
        gridBagConstraints14.gridy = 15;
        gridBagConstraints14.gridwidth = 3;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
        add(allowRenamePropertyCheckbox, gridBagConstraints14);

        jLabel1.setText("AUTO_RELOAD:");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 16;
        gridBagConstraints15.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints15);

        comboBoxAutoReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboBoxAutoReloadActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 16;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
        add(comboBoxAutoReload, gridBagConstraints16);

        labelReloadInterval.setText("IF_OLDER_THAN:");
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 17;
        gridBagConstraints17.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
        add(labelReloadInterval, gridBagConstraints17);

        reloadTimeInterval.setText("1m");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 17;
        gridBagConstraints18.gridwidth = 2;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.insets = new Insets(2, 5, 2, 5);
        add(reloadTimeInterval, gridBagConstraints18);

        titleBeanSeparator.setText("DEVICE_DOCUMENTATION");
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 18;
        gridBagConstraints19.gridwidth = 6;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints19.insets = new Insets(15, 5, 5, 5);
        add(titleBeanSeparator, gridBagConstraints19);

        jLabel2.setText("PASSWORDS:");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 19;
        gridBagConstraints20.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints20.insets = new Insets(6, 5, 5, 5);
        add(jLabel2, gridBagConstraints20);

        devPassDocumented.setText("INCLUDE_DEVICE_PASS_IN_DOC");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 19;
        gridBagConstraints21.gridwidth = 3;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
        add(devPassDocumented, gridBagConstraints21);

        // labelBlanks, jLabel3 and labelFill hold only spaces. They reserve column widths on row
        // 20 and carry no text of their own.
        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 20;
        add(labelBlanks, gridBagConstraints22);

        jLabel3.setText("                                  ");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 2;
        gridBagConstraints23.gridy = 20;
        gridBagConstraints23.gridwidth = 3;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel3, gridBagConstraints23);

        labelFill.setText("              ");
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 5;
        gridBagConstraints24.gridy = 20;
        gridBagConstraints24.fill = GridBagConstraints.BOTH;
        // The only constraint with non-zero weights. This cell in column 5 absorbs all spare
        // space, so the other rows stay packed toward the top-left.
        gridBagConstraints24.weightx = 1.0;
        gridBagConstraints24.weighty = 1.0;
        add(labelFill, gridBagConstraints24);

        // A fixed preferred width keeps the expiry editor from collapsing next to the
        // never-expires checkbox above it.
        expireTimeInterval.setPreferredSize(new Dimension(94, 20));
        expireTimeInterval.setText("1m");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 2;
        gridBagConstraints25.gridy = 6;
        gridBagConstraints25.gridwidth = 2;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
        add(expireTimeInterval, gridBagConstraints25);

        beanSeparatorSavePrjEditMode.setText("EDIT_MODE_SAVE_PROJECT");
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        gridBagConstraints26.gridy = 7;
        gridBagConstraints26.gridwidth = 6;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorSavePrjEditMode, gridBagConstraints26);

        // The label stored in labelSaveOnEnd carries the start-edit-mode key and sits on row 10,
        // beside checkBoxSaveOnStart. labelSaveOnStart sits on row 11, beside checkBoxSaveOnEnd.
        labelSaveOnEnd.setText("SAVE_ON_START_EDIT_MODE:");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 10;
        gridBagConstraints27.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints27.insets = new Insets(5, 5, 5, 5);
        add(labelSaveOnEnd, gridBagConstraints27);

        labelSaveOnStart.setText("SAVE_ON_END_EDIT_MODE:");
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 11;
        gridBagConstraints28.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints28.insets = new Insets(5, 5, 5, 5);
        add(labelSaveOnStart, gridBagConstraints28);

        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 2;
        gridBagConstraints29.gridy = 10;
        gridBagConstraints29.gridwidth = 3;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints29.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSaveOnStart, gridBagConstraints29);

        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 2;
        gridBagConstraints30.gridy = 11;
        gridBagConstraints30.gridwidth = 3;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints30.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSaveOnEnd, gridBagConstraints30);

        labelSaveLocation.setText("SAVE_LOCATION:");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 8;
        gridBagConstraints31.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints31.insets = new Insets(5, 5, 5, 5);
        add(labelSaveLocation, gridBagConstraints31);

        labelProjectFileName.setText("PROJECT_FILE_NAME_PREFIX:");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 9;
        gridBagConstraints32.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
        add(labelProjectFileName, gridBagConstraints32);

        // The document is set before any text is shown, so showValues loads the saved prefix
        // through the pattern filter as well.
        textFieldProjectFileNamePrefix.setDocument(aphaNumFilter);
        // Re-checked after every key release, so clearing the prefix unticks and disables both
        // save checkboxes at once.
        textFieldProjectFileNamePrefix.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldProjectFileNamePrefixKeyReleased(evt);
            }
        });
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 9;
        gridBagConstraints33.gridwidth = 2;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 5);
        add(textFieldProjectFileNamePrefix, gridBagConstraints33);

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 2;
        gridBagConstraints34.gridy = 8;
        gridBagConstraints34.gridwidth = 4;
        gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.anchor = GridBagConstraints.LINE_START;
        // The larger right inset keeps the directory text away from the panel edge, because this
        // cell spans up to column 5.
        gridBagConstraints34.insets = new Insets(5, 5, 5, 20);
        add(textWithHintBean, gridBagConstraints34);
    }// </editor-fold>//GEN-END:initComponents

    private void comboBoxAutoReloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxAutoReloadActionPerformed
        // Also fired when showValues calls setSelectedIndex, so the reload interval's enabled
        // state follows both user choices and loaded preferences.
        sensitiveUpdateTimeInterval();
    }//GEN-LAST:event_comboBoxAutoReloadActionPerformed

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
        // Only the masking of the password field changes here. The preference itself is not
        // written in this method.
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    private void checkBoxNeverExpiresItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_checkBoxNeverExpiresItemStateChanged
        // Ticking the box stores 0 minutes, which means never. Unticking resets the editor to
        // MAX_EXPIRE_PERIOD (60 minutes), not to the previous value.
        if (checkBoxNeverExpires.isSelected())
            setEditModeIntervalState(0);
        else
            setEditModeIntervalState(MAX_EXPIRE_PERIOD);
    }//GEN-LAST:event_checkBoxNeverExpiresItemStateChanged

    private void textFieldProjectFileNamePrefixKeyReleased(KeyEvent evt) {//GEN-FIRST:event_textFieldProjectFileNamePrefixKeyReleased
         // Keeps the save-on-start and save-on-end checkboxes usable only while a non-empty prefix
         // is entered.
         sensitiveSaveProjectOnEditModeCheckBoxes();
    }//GEN-LAST:event_textFieldProjectFileNamePrefixKeyReleased

    /**
     * Wird bei OK-Button aufgerufen.
     * 
     * Aktualisiert die Benutzereinstellungen und überprüft, ob die Eingabedaten aktzeptabel sind.
     * 
     * @param showErrors
     *            Falls {@code true} werden Fehlermeldungen in dem Panel gezeigt. Falls {@code false} werden keine Fehlermeldungen angezeigt.
     * @return Wenn daten acceptabel sind return {@code True} ansonsten {@code False}
     */
    @Override
    public boolean messageOK(boolean showErrors) {
        // Clears red labels left over from an earlier failed attempt before this validation runs.
        resetErrorFields();

        //Neue Werte in der Nutzerkonfiguration speichern
        boolean result = true;
        int seconds = 0;
        // The text is captured before the match check, so the field holds the entered text even
        // when validation fails.
        password = passwordField.getText();
        // The checks are chained. A password mismatch stops everything, and the reload and expiry
        // checks run only after it passes, so at most one kind of error is shown per call.
        if (!passwordField.checkPassword()) {
            result = false;
            if (showErrors) {
                String title = Translator.instance().getTranslation("INPUT_ERROR");
                String msg = Translator.instance().getTranslation("MSG_PASSWORDS_DIFFER");
                IHVOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Checked even when the auto-reload combo box is at index 0 and the editor is
            // disabled, so a bad value still blocks saving.
            seconds = reloadTimeInterval.getSeconds();
            // A value of 0, a negative value or Integer.MAX_VALUE is rejected. Only the label
            // turns red, and no dialog appears.
            if (seconds == Integer.MAX_VALUE || seconds <= 0) {
                result = false;
                if (showErrors)
                    labelReloadInterval.setForeground(Color.RED);
            } else {
                int expireTimeMinutes = 0;
                // With never-expires ticked, the time check is skipped and expireTimeMinutes stays
                // 0, which is what gets stored.
                if (!checkBoxNeverExpires.isSelected()) {
                    int expireTimeSeconds = Integer.valueOf(expireTimeInterval.getSeconds());
                    // Integer division truncates. For example, 59 s gives 0 (rejected), 90 s gives
                    // 1 (accepted), 3600 s gives 60 (accepted) and 3660 s gives 61 (rejected,
                    // above MAX_EXPIRE_PERIOD).
                    expireTimeMinutes = expireTimeSeconds / 60;
                    // Liegt die Zeitangabe im erlaubten Bereich?
                    // Falls nein, wird hier 'false' zurückgegeben.
                    if (expireTimeMinutes < 1 || expireTimeMinutes > MAX_EXPIRE_PERIOD) {
                        result = false;
                        if (showErrors)
                            labelExpiresAfter.setForeground(Color.RED);
                    }
                }
                // Preferences are written only when every check passed. On failure nothing is
                // changed, so no partial save can happen.
                if (result == true) {
                    // Daten koennen uebernommen werden:
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED, devPassDocumented.isSelected());
                    // The password is stored wrapped in a PasswordString. showValues unwraps it
                    // with getPassword.
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDITMODE_PASSWORD, new PasswordString(password));
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED, allowRenamePropertyCheckbox.isSelected());
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED, logWebAccessGrantedCheckbox.isSelected());
                    // Decodes the combo index into two flags. For example, index 3 sets both
                    // dialog and map reload, and index 2 sets only map reload.
                    int selection = comboBoxAutoReload.getSelectedIndex();
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG, selection == 1 || selection == 3);
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP, selection == 2 || selection == 3);
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL, seconds);
                    // Stored in minutes, where 0 means never expires. setEditModeIntervalState
                    // reads it back with the same meaning.
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL, expireTimeMinutes);

                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END, checkBoxSaveOnEnd.isSelected());
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START, checkBoxSaveOnStart.isSelected());
                    // The prefix is stored as typed, including an empty string. An empty prefix
                    // makes showValues force both save checkboxes off.
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX, textFieldProjectFileNamePrefix.getText());

                }
            }
        }
        return result;
    }

    /**
     * Anzeigen aller Felder.
     * 
     * @return true, wenn es keine Fehler gab, false sonst.
     */
    public boolean showValues() {
        // Never set to false, so the method always returns true.
        boolean result = true;
        resetErrorFields();

        // A missing password preference gives a null PasswordString, which is shown as an empty
        // field.
        PasswordString ps = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_EDITMODE_PASSWORD);
        password = ps != null ? ps.getPassword() : "";
        passwordField.setText(password);
        allowRenamePropertyCheckbox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED));
        logWebAccessGrantedCheckbox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED));
        // Encodes the two reload flags as a combo index: dialog adds 1 and map adds 2. For
        // example, both true gives 3 (ON_OPENING_DIALOG_MAP).
        int selection = 0;
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG))
            selection++;
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP))
            selection += 2;
        // Fires the combo box's action listener, which re-runs sensitiveUpdateTimeInterval. It is
        // also called explicitly a few lines below.
        comboBoxAutoReload.setSelectedIndex(selection);
        reloadTimeInterval.setSeconds(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL));
        // A stored value of 0 ticks never-expires and disables the editor; any other value is
        // shown as "<n>m".
        setEditModeIntervalState(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL));
        devPassDocumented.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED));
        sensitivePasswords();
        sensitiveUpdateTimeInterval();

        // If reading either save flag throws, both checkboxes fall back to unticked instead of
        // aborting the whole load.
        try {
            checkBoxSaveOnStart.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START));
            checkBoxSaveOnEnd.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END));
        } catch (Exception ex) {
            checkBoxSaveOnStart.setSelected(false);
            checkBoxSaveOnEnd.setSelected(false);
        }
        textFieldProjectFileNamePrefix.setText(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX));
        // Must come after the checkboxes and the prefix are set: with an empty prefix it unticks
        // both checkboxes even if the preferences say they are on.
        sensitiveSaveProjectOnEditModeCheckBoxes();

        // Read from the kernel on each call, not from UserPrefs, so the location cannot be edited
        // through this page.
        textWithHintBean.setText(kernelControl.getProjectFilesDirName());
        // The hint is added only when the kernel is remote. It is never cleared here, so it stays
        // until the panel is rebuilt.
        if (!IndHiVisionCommon.isKernelLocal())
            textWithHintBean.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");

        return result;
    }

    private void setEditModeIntervalState(int time) {
        // 0 is the never-expires value, matching what messageOK stores when the checkbox is
        // ticked.
        if (time == 0) {
            // If the box was unticked, this fires checkBoxNeverExpiresItemStateChanged, which
            // calls back here with 0. The nested call finds the box already ticked, so the
            // recursion ends.
            checkBoxNeverExpires.setSelected(true);
            labelExpiresAfter.setEnabled(false);
            expireTimeInterval.setText((time) + "m");
            expireTimeInterval.setEnabled(false);
        } else {
            // If the box was ticked, this fires the item listener, which calls back here with 60.
            // The text set two lines below then overwrites "60m". For example, a stored value of
            // 30 still shows "30m".
            checkBoxNeverExpires.setSelected(false);
            expireTimeInterval.setEnabled(true);
            // The editor is enabled but its own combo box stays disabled, so only the text part of
            // the editor is editable.
            expireTimeInterval.setEnabledComboBox(false);
            expireTimeInterval.setText((time) + "m");
            labelExpiresAfter.setEnabled(true);
        }
    }

    /**
     * Sensible Felder werden mit '*****' angezeigt.
     */
    public void sensitivePasswords() {
        // Reads the checkbox rather than the field, so any caller (a click, setHidePasswords or
        // showValues) ends up with the same state.
        hidePasswords = checkBoxHidePasswords.isSelected();
        // The field shows plain text only when hiding is off.
        passwordField.setShowPassword(!hidePasswords);
    }

    private void sensitiveUpdateTimeInterval() {
        // Index 0 (ON_OPENING_NEVER) disables the reload age editor and its label. Any of indexes
        // 1 to 3 enables them.
        boolean active = (comboBoxAutoReload.getSelectedIndex() != 0);
        labelReloadInterval.setEnabled(active);
        reloadTimeInterval.setEnabled(active);
    }

    private void sensitiveSaveProjectOnEditModeCheckBoxes() {

        // An empty prefix both disables and unticks the checkboxes, so messageOK can only store
        // true for them while a prefix exists.
        if(textFieldProjectFileNamePrefix.getText().isEmpty()) {
            checkBoxSaveOnStart.setSelected(false);
            checkBoxSaveOnStart.setEnabled(false);
            checkBoxSaveOnEnd.setSelected(false);
            checkBoxSaveOnEnd.setEnabled(false);
        } else {
            // A non-empty prefix only re-enables the checkboxes and leaves their selection as it
            // is.
            checkBoxSaveOnStart.setEnabled(true);
            checkBoxSaveOnEnd.setEnabled(true);
        }
    }

    /**
     * Rücksetzen der Fehlerfarbe der Felder labelReloadInterval und labelExpiresAfter
     */
    public void resetErrorFields() {
        // Black is set explicitly rather than restoring the look-and-feel default, so both labels
        // end up black after every reset.
        labelReloadInterval.setForeground(Color.BLACK);
        labelExpiresAfter.setForeground(Color.BLACK);
    }

    private void fillComboBoxAutoReload() {
        // The order of these items defines the index encoding used by showValues and messageOK: 0
        // never, 1 dialog, 2 map, 3 both.
        comboBoxAutoReload.addItem("ON_OPENING_NEVER");
        comboBoxAutoReload.addItem("ON_OPENING_DIALOG");
        comboBoxAutoReload.addItem("ON_OPENING_MAP");
        comboBoxAutoReload.addItem("ON_OPENING_DIALOG_MAP");
    }
}
