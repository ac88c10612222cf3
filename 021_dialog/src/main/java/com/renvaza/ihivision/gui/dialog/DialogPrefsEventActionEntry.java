/*
 * Edits a single event action in a table-entry editor panel. The constructor builds and lays out
 * the form. setData takes the entry and the shared list, cloning the entry when a type is given,
 * and showValues copies the action into the widgets. checkEnabled then enables only the fields
 * that fit the selected action type. messageOK validates the form, settles name clashes with other
 * entries in the list, writes the widget values back into the action and adds it to the list. The
 * test button builds a throwaway action from the same fields and asks the remote project to run
 * it. setDialogContext must be called before an executable action is validated, because it
 * supplies the kernel control used for read-access checks.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.SoundKit;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.EventAction;
import com.renvaza.ihivision.model.EventAction.ActionType;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog panel used to show event action values.
 */
public class DialogPrefsEventActionEntry extends IHVPanel implements DialogTableEntryEditor<EventAction> {
    //~ Statische Felder/Initialisierungen -------------------------------------------------------

    private static final int MIN_WIDTH = 250;

    //~ Instanzvariablen -------------------------------------------------------------------------

    private Color labelFgColor;
    /**
     * The entry being edited. When setData is given a type it is a clone of the table's entry.
     * messageOK can replace it with an existing same-named entry from the list, and that entry
     * then receives the form values.
     */
    private EventAction action;
    /**
     * Shared list of all event actions, owned by the caller. messageOK searches it for duplicate
     * names, may remove the edited entry from it and adds the edited entry to it when that entry
     * is not yet contained.
     */
    private List<EventAction> list;
    /**
     * Set only by setDialogContext. It backs the remote file chooser and the read-access check for
     * executables, so it is null until a dialog context has been set.
     */
    private KernelControl kernelControl;

    /**
     * <code>ButtonGroup</code> contains all buttons for the sound
     * selection row.
     */
    private ButtonGroup bgSoundFile = new ButtonGroup();

    /**
     * names of all loaded sound files
     */
    private final List<String> allSoundNames;
    /**
     * Its items are added in ActionType ordinal order by fillComboBox, so the selected index is
     * compared directly against ActionType ordinals throughout the class and stored as the action
     * type.
     */
    private JComboBox actionComboBox;
    private JLabel actionLabel;
    private JButton actionTestButton;
    private JCheckBox cbRepeatUntilAck;
    /**
     * Entries are added in the same order as allSoundNames, so a selected index maps back to the
     * untranslated sound name through allSoundNames.get(index).
     */
    private JComboBox comboSoundList;
    private BeanFilenameField exeField;
    private JLabel exeLabel;
    private BeanSeparator failureSeparator;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel labelFill;
    private JTextField nameField;
    private JLabel nameLabel;
    private JTextField parametersField;
    private JLabel parametersLabel;
    private JRadioButton rbExistingSound;
    private JRadioButton rbNewSound;
    private JLabel recipientLabel;
    private JTextField recipientTextField;
    /**
     * Holds the strings "0" to "5", so the selected index equals the retry count and index 0 means
     * no retries.
     */
    private JComboBox retriesComboBox;
    private JLabel retriesLabel;
    private JLabel senderLabel;
    private JTextField senderTextField;
    private JLabel serviceLabel;
    private JTextField serviceTextField;
    /**
     * Path to a sound file on disk. It is used when the "new sound" radio button is selected, and
     * its file is loaded, checked and saved when the entry is accepted or tested.
     */
    private BeanFilenameField soundField;
    /**
     * Timeout in seconds. It is only enabled for retry-capable action types with at least one
     * retry selected.
     */
    private BeanTimeIntervalEditor timeoutField;
    private JLabel timeoutLabel;
    private BeanSeparator titleSeparator;
    //~ Konstruktoren ----------------------------------------------------------------------------

    /**
     * Creates new form DialogPrefsEventActionEntry.
     */
    public DialogPrefsEventActionEntry() {
        // The widgets must exist before anything below touches them, so the form is built first.
        initComponents();

        // Replaces the 830x480 preferred size set inside initComponents with a larger fixed size.
        // The minimum is set to the same value, so the panel does not shrink below it.
        setPreferredSize(new java.awt.Dimension(850, 500));
        setMinimumSize(new java.awt.Dimension(850, 500));

        // The name field is widened to at least MIN_WIDTH. For example, a preferred width of 120
        // becomes 250, while a width of 300 is left unchanged.
        Dimension d = nameField.getPreferredSize();

        if (d.width < MIN_WIDTH) {
            d.width = MIN_WIDTH;
        }

        nameField.setPreferredSize(d);

        // use the background of a disabled text field as the
        // disabled text color of the input fields
        senderTextField.setEnabled(false);

        // The background of a disabled field is read while the field is briefly disabled and then
        // re-enabled. That color becomes the disabled text color of the input fields, so their
        // text blends into the background when disabled.
        Color disabledColor = senderTextField.getBackground();

        senderTextField.setEnabled(true);
        exeField.setDisabledTextColor(disabledColor);
        parametersField.setDisabledTextColor(disabledColor);
        recipientTextField.setDisabledTextColor(disabledColor);
        senderTextField.setDisabledTextColor(disabledColor);
        serviceTextField.setDisabledTextColor(disabledColor);

        // we redefine the default rendered for the list of
        // sound file combobox to display a translated string
        comboSoundList.setRenderer(new DefaultListCellRenderer() {

            // Each non-null combo value is passed through the translator before the default
            // renderer draws it. A null value, for example when nothing is selected, is drawn
            // unchanged.
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                if (value != null) {
                    // display a translated string
                    return super.getListCellRendererComponent(list,
                                                              Translator.instance().
                                                              getTranslation((String) value), index,
                                                              isSelected,
                                                              cellHasFocus);
                } else {
                    return super.getListCellRendererComponent(list, value, index, isSelected,
                                                              cellHasFocus);
                }
            }
        });

        // set model for sound file list combobox
        comboSoundList.setModel(new DefaultComboBoxModel<String>());

        // fill sound file list combox with predefined sounds
        allSoundNames = SoundKit.instance().getAllSoundNames();

        // Adds one translated entry per known sound, keeping the order of allSoundNames.
        // showValues and messageOK depend on that order to convert between combo index and sound
        // name.
        for (String s : allSoundNames) {
            comboSoundList.addItem(Translator.instance().getTranslation(s));
        }

        // Grouping makes the two sound-source radio buttons mutually exclusive, so a sound comes
        // either from the predefined list or from a file, never both.
        bgSoundFile.add(rbNewSound);
        bgSoundFile.add(rbExistingSound);

        // The sound file chooser only offers files with the supported event audio formats, under a
        // translated description.
        soundField.setFileFilter(new ExtensionFileFilter(
                IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT,
                Translator.instance().getTranslation("SOUND_FILES")));

        // Fills the action-type and retries combos. These must be populated before showValues
        // selects items in them by index or by string.
        fillComboBox();
    }

    //~ Methoden ---------------------------------------------------------------------------------

    private void fillComboBox() {
        // One entry per ActionType value in ordinal order. With five types, for example, indices 0
        // to 4 map one-to-one to ordinals 0 to 4.
        for (int i = 0; i < ActionType.values().length; i++) {
            actionComboBox.addItem(EventAction.getActionTypeName(i));
        }

        // The loop bound is inclusive, so six items "0" through "5" are added. Their index equals
        // the retry count they name.
        for (int i = 0; i <= 5; i++) {
            retriesComboBox.addItem("" + i);
        }
    }

    /**
     * The context is cast to IhvDialogContext, so passing any other DialogContext type fails with
     * a ClassCastException before the kernel control is stored.
     */
    public void setDialogContext(final DialogContext dc) {
        final IhvDialogContext ownerContext = (IhvDialogContext) dc;
        super.setDialogContext(ownerContext);

        kernelControl = ownerContext.getKernelControl();

        final FileChooser fileChooser;

        // When the kernel is not local, the executable is browsed on the kernel's file system
        // through a remote chooser, and a remote-specific warning is used as the hint. Otherwise
        // the standard local chooser is used with the local read warning.
        if (!IndHiVisionCommon.isKernelLocal()) {
            fileChooser = new FileChooserRemote(kernelControl);
            fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            exeField.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
        } else {
            fileChooser = new FileChooserStandard();
            exeField.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
        }

        exeField.setFileChooser(fileChooser);

        // The chooser starts in the last examined directory stored in user preferences, or in the
        // user's home directory when no such preference exists.
        String lastDirectory = UserPrefs.instance().
                               getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);

        if (lastDirectory == null) {
            // no last directory known so use user home
            lastDirectory = System.getProperty("user.home");
        }

        exeField.setDefaultDir(lastDirectory);
    }

    /* (non-Javadoc)
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#setData(java.util.List, java.lang.Object, java.lang.Class, java.lang.Object)
     */
    @Override
    public void setData(List<EventAction> list, EventAction entry, Class<EventAction> type,
                        Object data) {
        // The list reference is kept so that messageOK can detect duplicate names in it and add or
        // remove entries.
        action = entry;
        this.list = list;

        // With a non-null type the form edits a clone, so the setters in messageOK change the copy
        // rather than the entry object that was passed in.
        if (type != null) {
            action = (EventAction) action.clone();
        }

        showValues();
    }

    /**
     * Help tag shared with the alarm preferences help page.
     */
    public String getHelpTag() {
        return "DialogPrefsAlarms";
    }

    /**
     * Shows the values of the edited action in the dialog fields.
     */
    private void showValues() {
        // Nothing can be shown before setData has supplied an action.
        if (action == null) {
            return;
        }

        int type = action.getActionType();

        // The stored type is used directly as a combo index because the combo lists types in
        // ordinal order. Selecting it fires the combo's listener, which runs checkEnabled.
        actionComboBox.setSelectedIndex(type);

        String name = action.getName();

        // A missing or empty name is replaced by the translated default "ACTION" text, so the name
        // field is never shown empty for a new action.
        if ((name == null) || (name.length() == 0)) {
            name = Translator.instance().getTranslation("ACTION");
        }

        nameField.setText(name);
        // A null executable or null parameters are shown as empty text.
        exeField.setText((action.getExecutable() == null) ? "" : action.getExecutable());
        parametersField.setText((action.getParameters() == null) ? "" : action.getParameters());
        timeoutField.setSeconds(action.getTimeout());
        // Retries are selected by their string form, for example 3 becomes "3". A value outside 0
        // to 5 is not in the list, so the combo keeps its current selection.
        retriesComboBox.setSelectedItem("" + action.getRetries());
        recipientTextField.setText(action.getRecipient());
        senderTextField.setText(action.getSender());
        serviceTextField.setText(action.getService());

        // The existing-sound radio is selected whenever the action already names a sound.
        // Otherwise it is deselected here, and checkEnabled may later preselect it for play-sound
        // actions.
        rbExistingSound.setSelected((action.getSoundFile() != null) && !action.getSoundFile().isEmpty());

        if ((action.getSoundFile() != null) && !action.getSoundFile().isEmpty()) {
            // The stored sound name is looked up in allSoundNames. A name not in that list gives
            // index -1, which clears the combo selection.
            comboSoundList.setSelectedIndex(allSoundNames.indexOf(action.getSoundFile()));
        }

        // Copies the repeat-until-acknowledged flag into the checkbox.
        cbRepeatUntilAck.setSelected(action.isRepeatUntilAck());

        // Enablement is recomputed last so that it reflects the type and sound source just loaded.
        checkEnabled();
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() { //GEN-BEGIN:initComponents
        // Builds the form: a scroll pane holding a grid-bag panel. Labels sit in column 1 or 2 and
        // inputs in columns 2 and 3. Rows run from the title separator at row 0 to the filler at
        // row 19.
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        titleSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        actionLabel = new javax.swing.JLabel();
        actionComboBox = new javax.swing.JComboBox();
        recipientLabel = new javax.swing.JLabel();
        recipientTextField = new javax.swing.JTextField();
        senderLabel = new javax.swing.JLabel();
        senderTextField = new javax.swing.JTextField();
        serviceLabel = new javax.swing.JLabel();
        serviceTextField = new javax.swing.JTextField();
        exeLabel = new javax.swing.JLabel();
        exeField = new com.renvaza.common.components.beans.BeanFilenameField();
        cbRepeatUntilAck = new javax.swing.JCheckBox();
        rbExistingSound = new javax.swing.JRadioButton();
        comboSoundList = new javax.swing.JComboBox();
        rbNewSound = new javax.swing.JRadioButton();
        soundField = new com.renvaza.common.components.beans.BeanFilenameField();
        failureSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        retriesLabel = new javax.swing.JLabel();
        retriesComboBox = new javax.swing.JComboBox();
        timeoutLabel = new javax.swing.JLabel();
        timeoutField = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
        labelFill = new javax.swing.JLabel();
        parametersLabel = new javax.swing.JLabel();
        parametersField = new javax.swing.JTextField();
        actionTestButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(23, 23));
        setName("");
        setPreferredSize(new java.awt.Dimension(830, 480));
        setLayout(new java.awt.GridBagLayout());

        // The scroll pane lets the form scroll when the dialog is smaller than the content.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(830, 480));

        jPanel1.setMinimumSize(new java.awt.Dimension(400, 300));
        jPanel1.setPreferredSize(new java.awt.Dimension(828, 478));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Widget texts here are translation keys such as "ACTION". They are assumed to be
        // localized elsewhere, as checkEnabled does explicitly for the executable field.
        titleSeparator.setText("ACTION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        jPanel1.add(titleSeparator, gridBagConstraints);

        nameLabel.setText("ACTION_NAME:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(nameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(nameField, gridBagConstraints);

        actionLabel.setText("ACTION_ACTION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(actionLabel, gridBagConstraints);

        // Changing the action type re-runs field enablement and test-button availability.
        actionComboBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    actionComboBoxActionPerformed(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(actionComboBox, gridBagConstraints);

        recipientLabel.setText("ACTION_RECIPIENT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(recipientLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(recipientTextField, gridBagConstraints);

        senderLabel.setText("ACTION_SENDER:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(senderLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(senderTextField, gridBagConstraints);

        serviceLabel.setText("ACTION_SERVICE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(serviceLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(serviceTextField, gridBagConstraints);

        exeLabel.setText("ACTION_EXECUTABLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(exeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(exeField, gridBagConstraints);

        // The repeat-until-ack checkbox sits in row 8, below parameters (row 7) and above the
        // sound rows 9 and 10.
        cbRepeatUntilAck.setText("ACTION_REPEAT_UNTIL_ACK");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(cbRepeatUntilAck, gridBagConstraints);

        rbExistingSound.setText("ACTION_EXISTING_SOUND:");
        // Toggling this radio re-evaluates whether the predefined sound list is usable.
        rbExistingSound.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    rbExistingSoundItemStateChanged(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(rbExistingSound, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(comboSoundList, gridBagConstraints);

        rbNewSound.setText("ACTION_NEW_SOUND:");
        // Toggling this radio re-evaluates whether the sound file field is usable.
        rbNewSound.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    rbNewSoundItemStateChanged(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        jPanel1.add(rbNewSound, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(soundField, gridBagConstraints);

        // Separator for the failure handling rows: retries in row 13 and timeout in row 14.
        failureSeparator.setText("ACTION_ON_ERROR");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        jPanel1.add(failureSeparator, gridBagConstraints);

        retriesLabel.setText("ACTION_RETRIES:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(retriesLabel, gridBagConstraints);

        // A change in retries re-evaluates whether the timeout can be edited.
        retriesComboBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    retriesComboBoxActionPerformed(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(retriesComboBox, gridBagConstraints);

        timeoutLabel.setText("ACTION_TIMEOUT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(timeoutLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(timeoutField, gridBagConstraints);

        // An empty label in row 19 with vertical weight 1.0 absorbs extra height, so the rows
        // above stay packed at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(labelFill, gridBagConstraints);

        // Although added late, the parameters row is placed at grid row 7, directly below the
        // executable row 6.
        parametersLabel.setText("PARAMETERS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(parametersLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
        jPanel1.add(parametersField, gridBagConstraints);

        actionTestButton.setText("ACTION_TEST_BUTTON");
        actionTestButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    actionTestButtonActionPerformed(evt);
                }
            });

        // The test button is placed at row 11, right-aligned under the sound rows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
        jPanel1.add(actionTestButton, gridBagConstraints);

        // The whole grid-bag panel becomes the scroll pane's view, and the scroll pane fills this
        // panel in both directions.
        jScrollPane1.setViewportView(jPanel1);

        jPanel1.getAccessibleContext().setAccessibleParent(jPanel1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);
    }

    //GEN-END:initComponents

    private void actionComboBoxActionPerformed(java.awt.event.ActionEvent evt) { //GEN-FIRST:event_actionComboBoxActionPerformed
        // Enablement is updated first, then the test button is disabled when the message box type
        // is selected.
        checkEnabled();
        checkTestButtonAvailability();
    }

    //GEN-LAST:event_actionComboBoxActionPerformed

    /**
     * Enables the timeout only when retries are set for an action type
     * that supports them.
     *
     * @param evt ActionEvent
     */
    private void retriesComboBoxActionPerformed(ActionEvent evt) {
        // The timeout is enabled only when the type is executable or SMS and the selected retry
        // index is non-zero. For example, SMS with "2" retries enables it, while SMS with "0"
        // retries or email with any value disables it.
        int type = actionComboBox.getSelectedIndex();
        boolean hasRetriesAction = type == ActionType.ACTION_EXECUTABLE.ordinal() ||
                                              type == ActionType.ACTION_SMS.ordinal();

        boolean hasRetries = retriesComboBox.getSelectedIndex() != 0;

        timeoutLabel.setEnabled(hasRetries && hasRetriesAction);
        timeoutField.setEnabled(hasRetries && hasRetriesAction);
    }

    private void rbExistingSoundItemStateChanged(java.awt.event.ItemEvent evt) { //GEN-FIRST:event_rbExistingSoundItemStateChanged
        // The predefined sound list is usable only for play-sound actions with the existing-sound
        // radio selected.
        comboSoundList.setEnabled((actionComboBox.getSelectedIndex() == ActionType.ACTION_PLAYSOUND
                                          .ordinal()) &&
                                          rbExistingSound.isSelected());
    }

    //GEN-LAST:event_rbExistingSoundItemStateChanged

    private void rbNewSoundItemStateChanged(java.awt.event.ItemEvent evt) { //GEN-FIRST:event_rbNewSoundItemStateChanged
        // The sound file field is usable only for play-sound actions with the new-sound radio
        // selected.
        soundField.setEnabled((actionComboBox.getSelectedIndex() == ActionType.ACTION_PLAYSOUND
                                      .ordinal()) && rbNewSound.isSelected());
    }

    //GEN-LAST:event_rbNewSoundItemStateChanged

    private void actionTestButtonActionPerformed(java.awt.event.ActionEvent evt) { //GEN-FIRST:event_actionTestButtonActionPerformed

        // The test path validates only the fields needed by the selected type, then sends a
        // throwaway action to the project. The edited action and the list are not changed.
        final Translator t = Translator.instance();
        final int type = actionComboBox.getSelectedIndex();

        Resource soundRes = null;

        // test event dummy object
        DummyEventAction eventAction = new DummyEventAction(-1, "", "", "", "", "", "");

        // The combo index is used as the action type, matching the ordinal order used when the
        // combo was filled.
        eventAction.actionType = type;

        // check specific action fields
        if (type == ActionType.ACTION_SMS.ordinal()) {
            // recipient non empty ?
            if (recipientTextField.getText().isEmpty()) {
                // SMS needs recipient, sender and service. The first empty one found is reported
                // and the test is aborted before anything is sent.
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_RECIPIENT"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // sender non empty ?
            if (senderTextField.getText().isEmpty()) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SENDER"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // service non empty ?
            if (serviceTextField.getText().isEmpty()) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SERVICE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // The three SMS fields are copied only after all of them passed the emptiness checks,
            // and they are trimmed.
            eventAction.recipient = recipientTextField.getText().trim();
            eventAction.sender = senderTextField.getText().trim();
            eventAction.service = serviceTextField.getText().trim();
        }

        if (type == ActionType.ACTION_EMAIL.ordinal()) {
            // Email only copies the trimmed recipient. Unlike SMS, the test path does not reject
            // an empty recipient here.
            eventAction.recipient = recipientTextField.getText().trim();
        }

        if (type == ActionType.ACTION_EXECUTABLE.ordinal()) {
            // path non empty ?
            if (exeField.getText().isEmpty()) {
                // An empty executable path aborts the test. Unlike messageOK, no read-access check
                // is made on this path.
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_EXECUTABLE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // the path itself is not validated here
            eventAction.executable = exeField.getText().trim();

            // is parameter field empty ?
            if (!parametersField.getText().isEmpty()) {
                // Parameters are copied trimmed only when the field is non-empty. Otherwise the
                // dummy keeps the empty value it was created with.
                eventAction.parameters = parametersField.getText().trim();
            }
        }

        // Play-sound validation mirrors messageOK: a source must be chosen, a file path must be
        // non-empty and loadable, and a list entry must be selected.
        if (type == ActionType.ACTION_PLAYSOUND.ordinal()) {
            // did we select which sound to play
            if (rbExistingSound.isEnabled() && !rbExistingSound.isSelected() &&
                    !rbNewSound.isSelected()) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // is any sound file given?
            if (soundField.isEnabled() && soundField.getText().trim().isEmpty()) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            if (soundField.isEnabled() && !soundField.getText().trim().isEmpty()) {
                // check for valid format (and existence) of sound file
                try {
                    // Loading checks the file. A failure either throws, with a reason code, or
                    // returns null. Both cases abort the test with an error dialog.
                    soundRes = SoundKit.instance().loadAndCheckSound(soundField.getText());
                } catch (SoundKit.SoundFileLoadException e) {
                    // find out exception cause
                    String key = "";

                    // Reason codes 1 to 3 map to specific translation keys. Any other code leaves
                    // the key empty, and that empty key is passed to the translator as is.
                    switch (e.getReason()) {
                    case 1:
                        key = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
                        break;
                    case 2:
                        key = "CANNOT_LOAD_SOUND_BAD_FORMAT";
                        break;
                    case 3:
                        key = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
                        break;
                    default:
                        break;
                    }

                    IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                    t.getTranslation(key),
                                                    t.getTranslation("ERROR"),
                                                    IHVOptionPane.ERROR_MESSAGE);
                    return;
                }

                // something went wrong while loading the sound file
                if (soundRes == null) {
                    IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                    t.getTranslation("CANNOT_LOAD_SOUND"),
                                                    t.getTranslation("ERROR"),
                                                    IHVOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // did we select any sound to play ?
            if (comboSoundList.isEnabled() && (comboSoundList.getSelectedIndex() ==-1)) {
                // With the predefined list active but nothing selected (index -1), there is no
                // sound to send.
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
                return;
            }

            // save the sound on a separate thread
            if (soundField.isEnabled()) {
                // A final copy of the loaded resource is handed to the background thread.
                final Resource r = soundRes;
                // Saving runs off the event thread so the dialog stays responsive. The resource
                // name is taken immediately, without waiting for the save to finish.
                new Thread() {
                    public void run() {
                        SoundKit.instance().saveSound(r);
                    }
                }.start();

                // format checked ok, we have a sound to send
                eventAction.soundFile = soundRes.getName();
            }
            // else we send one of the predefined sounds
            else if (comboSoundList.isEnabled()) {
                // send a predefined sound
                eventAction.soundFile = allSoundNames.get(comboSoundList.getSelectedIndex());
            }
        }

        // no input errors here, ask the project to launch the test action
        ProjectCache.instance().getRemoteProject().launchTestAction(eventAction);

        // Only confirms that the request was handed to the project. Whether the action itself
        // succeeded is not reported here.
        IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                        t.getTranslation("EVENT_ACTION_TEST_TRIGGERED"),
                                        t.getTranslation("INFO"),
                                        IHVOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Enables the fields that apply to the selected action type.
     */
    private void checkEnabled() {
        // Derives all field enablement from the selected type. It is called from showValues and on
        // every type change, so it must stay consistent with the checks in messageOK and the test
        // path, which branch on isEnabled.
        int type = actionComboBox.getSelectedIndex();

        final boolean isExe = type == ActionType.ACTION_EXECUTABLE.ordinal();
        final boolean isSnd = type == ActionType.ACTION_PLAYSOUND.ordinal();
        final boolean allowRetries = isExe || type == ActionType.ACTION_SMS.ordinal();

        // Types without retries are reset to index 0 ("0"). This fires the retries listener, which
        // in turn disables the timeout.
        if (!allowRetries) {
            retriesComboBox.setSelectedIndex(0);
        }

        // Read after the possible reset, so areRetries is always false for types that do not allow
        // retries.
        boolean areRetries = retriesComboBox.getSelectedIndex() > 0;

        exeLabel.setEnabled(isExe);
        exeField.setEnabled(isExe);
        parametersLabel.setEnabled(isExe);
        parametersField.setEnabled(isExe);

        // Both sound-source radios are enabled only for play-sound actions. messageOK and the test
        // path use rbExistingSound.isEnabled() to detect that type.
        rbExistingSound.setEnabled(isSnd);
        rbNewSound.setEnabled(isSnd);

        // preselect a sound source later on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            // Deferred to the event queue: if a play-sound action still has no source chosen, the
            // existing-sound radio is selected. Its item listener then enables the list. The lines
            // below run first and see the earlier selection state.
            public void run() {
                if ((actionComboBox.getSelectedIndex() == ActionType.ACTION_PLAYSOUND.ordinal()) &&
                        !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
                    // select first button by default
                    rbExistingSound.setSelected(true);
                }
            }
        });
        // With no radio selected yet, both sound inputs stay disabled here until the deferred
        // preselection fires the radio listener.
        comboSoundList.setEnabled(isSnd && rbExistingSound.isSelected());
        soundField.setEnabled(isSnd && rbNewSound.isSelected());
        // Repeat-until-ack is only editable for play-sound actions. messageOK writes the flag only
        // while the checkbox is enabled.
        cbRepeatUntilAck.setEnabled(isSnd);

        // update the executable hint message later on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            // The hint for the executable field is updated later on the event thread. Executable
            // types get the local or remote read warning, and other types get null, which clears
            // the hint. The field is then re-localized.
            public void run() {
                String errorMessage = null;

                if (isExe) {
                    errorMessage = IndHiVisionCommon.isKernelLocal() ? "FILEPATH_HTMLWARNING_LOCALSYS_READ"
                                                   : "FILEPATH_HTMLWARNING_REMOTE";
                }

                exeField.setHintMessage(errorMessage);
                Translator.instance().localizeComponent(exeField);
            }
        });

        // A recipient is needed for both SMS and email. messageOK rejects an empty recipient only
        // while this field is enabled.
        boolean isRecipForMail = (type == ActionType.ACTION_SMS.ordinal()) ||
                                         (type == ActionType.ACTION_EMAIL.ordinal());

        recipientLabel.setEnabled(isRecipForMail);
        recipientTextField.setEnabled(isRecipForMail);
        recipientTextField.setEditable(true);

        // Sender and service apply only to SMS.
        boolean isSms = type == ActionType.ACTION_SMS.ordinal();

        senderLabel.setEnabled(isSms);
        senderTextField.setEnabled(isSms);

        serviceLabel.setEnabled(type == ActionType.ACTION_SMS.ordinal());
        serviceTextField.setEnabled(type == ActionType.ACTION_SMS.ordinal());

        // The retries controls follow allowRetries. The timeout additionally needs a non-zero
        // retry count, matching retriesComboBoxActionPerformed.
        retriesLabel.setEnabled(allowRetries);
        retriesComboBox.setEnabled(allowRetries);
        retriesComboBox.setEnabled(allowRetries);
        timeoutLabel.setEnabled(areRetries && allowRetries);
        timeoutField.setEnabled(areRetries && allowRetries);
    }

    /**
     * Disables the action test button for message box actions.
     */
    public void checkTestButtonAvailability() {
        // The test button is enabled for every type except the message box type.
        actionTestButton.setEnabled(actionComboBox.getSelectedIndex() !=
                                            ActionType.ACTION_MESSAGEBOX.ordinal());
    }

    /* (non-Javadoc)
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#messageOK(boolean)
     */
    public boolean messageOK(boolean message) {
        // Validates the form in a fixed order and, on success, writes the widgets into the action
        // and returns true. The message flag only controls whether error dialogs are shown. With
        // message false, any failure, including a duplicate name, returns false silently.
        Translator t = Translator.instance();

        String name = nameField.getText().trim();

        Resource soundRes = null;

        // The trimmed name must be non-empty, so a name of only blanks is rejected.
        if (name.length() == 0) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_NAME"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // do not allow empty recipient field
        if (recipientTextField.isEnabled() && recipientTextField.getText().isEmpty()) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_RECIPIENT"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // has user selected which sound to play
        if (rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // is any sound file given?
        if (soundField.isEnabled() && soundField.getText().trim().isEmpty()) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // A non-empty sound path must load and pass the format check. A thrown reason code or a
        // null result fails validation, reported with the same translation keys as the test path.
        if (soundField.isEnabled() && !soundField.getText().trim().isEmpty()) {
            // check for valid format of sound file
            try {
                soundRes = SoundKit.instance().loadAndCheckSound(soundField.getText());
            } catch (SoundKit.SoundFileLoadException e) {
                // find out exception cause
                String key = "";

                switch (e.getReason()) {
                case 1:
                    key = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
                    break;
                case 2:
                    key = "CANNOT_LOAD_SOUND_BAD_FORMAT";
                    break;
                case 3:
                    key = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
                    break;
                default:
                    break;
                }

                if (message) {
                    IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                    t.getTranslation(key),
                                                    t.getTranslation("ERROR"),
                                                    IHVOptionPane.ERROR_MESSAGE);
                }

                return false;
            }

            // something went wrong with the sound file initialisation
            if (soundRes == null) {
                if (message) {
                    IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                    t.getTranslation("CANNOT_LOAD_SOUND"),
                                                    t.getTranslation("ERROR"),
                                                    IHVOptionPane.ERROR_MESSAGE);
                }

                return false;
            }

            // store path for future usage
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED,
                                             soundRes.getName());
        }

        // did we select any sound to play ?
        if (comboSoundList.isEnabled() && (comboSoundList.getSelectedIndex() == -1)) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SOUND_FILE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // do not allow empty sender field
        if (senderTextField.isEnabled() && senderTextField.getText().isEmpty()) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SENDER"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // do not allow empty service field
        if (serviceTextField.isEnabled() && serviceTextField.getText().isEmpty()) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("EMPTY_ACTION_SERVICE"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // The label's normal color is captured once, on the first call, so a red highlight left by
        // an earlier failed check can be undone below.
        if (labelFgColor == null) {
            labelFgColor = exeLabel.getForeground();
        }

        // must reinitialize color
        exeLabel.setForeground(labelFgColor);

        // do not allow empty executable field
        if (exeField.isEnabled() && !checkReadAccess(exeField.getText())) {
            // Fails when the executable path is empty or the kernel cannot read its program file.
            // The label turns red only when messages are shown, and a dialog appears only for an
            // empty path. An unreadable path is flagged by the red label alone.
            if (message) {
                exeLabel.setForeground(Color.red);

                if (exeField.getText().isEmpty()) {
                    IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                    t.getTranslation("EMPTY_ACTION_EXECUTABLE"),
                                                    t.getTranslation("ERROR"),
                                                    IHVOptionPane.ERROR_MESSAGE);
                }
            }
            return false;
        }

        // Looks for another entry with the same name. The comparison is by identity, so the edited
        // action itself is skipped.
        EventAction existingAction = null;

        for (EventAction a : list) {
            if ((a != action) && a.getName().equals(name)) {
                // we can't add an already existing action
                existingAction = a;
                break;
            }
        }

        if (existingAction != null) {
            if (!message) {
                return false;
            }

            // The user may confirm taking over the existing entry. Declining returns false and
            // leaves the list unchanged.
            if (IHVOptionPane.showConfirmDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("DUPLICATE_ACTION_NAME"),
                                                t.getTranslation("ATTENTION"),
                                                IHVOptionPane.YES_NO_OPTION,
                                                IHVOptionPane.WARNING_MESSAGE) !=
                        IHVOptionPane.YES_OPTION) {
                return false;
            }

            // The edited action leaves the list, and the same-named existing entry becomes the
            // target of all following setters. That entry stays in the list and is updated in
            // place.
            if (list.contains(action)) {
                list.remove(action);
            }

            action = existingAction;
        }

        try {
            // The items are always "0" to "5". A null selection, however, makes parseInt throw
            // NumberFormatException, which is reported as an invalid number.
            int retries = Integer.parseInt((String) retriesComboBox.getSelectedItem());

            action.setTimeout(timeoutField.getSeconds());
            action.setRetries(retries);
        } catch (NumberFormatException e) {
            if (message) {
                IHVOptionPane.showMessageDialog(DialogPrefsEventActionEntry.this,
                                                t.getTranslation("INVALID_NUMBER"),
                                                t.getTranslation("ERROR"),
                                                IHVOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        // From here on the action is modified. Every failing check above returned before any
        // setter ran, so a rejected form leaves the action untouched.
        action.setName(name);

        int type = actionComboBox.getSelectedIndex();

        // Only executable and SMS actions keep retries and timeout. Every other type has both
        // forced to 0, whatever the fields showed.
        boolean timeoutsAllowed = (type == ActionType.ACTION_EXECUTABLE.ordinal()) ||
                                          (type == ActionType.ACTION_SMS.ordinal());

        if (!timeoutsAllowed) {
            action.setRetries(0);
            action.setTimeout(0);
        }

        // Stores the combo index as the type, relying on the ordinal order of the combo.
        action.setActionType(type);

        if (exeField.isEnabled()) {
            // The executable is stored as typed, without trimming, and also recorded as the last
            // examined path in the preferences.
            action.setExecutable(exeField.getText());

            // parameter is optional,
            if (!parametersField.getText().trim().isEmpty()) {
                // replace any extraneous blanks
                action.setParameters(parametersField.getText().trim().replaceAll(" +", " "));
            } else {
                action.setParameters("");
            }

            // store last path to prefs
            UserPrefs.instance()
                     .setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, exeField.getText());
        }

        // Only enabled fields are written. Fields that do not apply to the type keep whatever
        // value the action already had.
        if (recipientTextField.isEnabled()) {
            action.setRecipient(recipientTextField.getText().trim());
        }

        if (senderTextField.isEnabled()) {
            action.setSender(senderTextField.getText().trim());
        }

        if (serviceTextField.isEnabled()) {
            action.setService(serviceTextField.getText().trim());
        }

        if (soundField.isEnabled()) {
            // save the selected sound on a separate thread
            final Resource r = soundRes;
            // soundRes is non-null here, because an enabled sound field with empty text or an
            // unloadable file already returned false above. The file is saved on a background
            // thread, and its name identifies it in the action.
            new Thread() {
                public void run() {
                    SoundKit.instance().saveSound(r);
                }
            }.start();

            action.setSoundFile(soundRes.getName());   // name can be used to identify file
        }
        else if (comboSoundList.isEnabled()) {
            // use a predefined sound
            action.setSoundFile(allSoundNames.get(comboSoundList.getSelectedIndex()));
        }

        // repeat sound ?
        if (cbRepeatUntilAck.isEnabled()) {
            // The repeat flag is written only for play-sound actions, where the checkbox is
            // enabled.
            action.setRepeatUntilAck(cbRepeatUntilAck.isSelected());
        }

        // A new or cloned action is appended, while an entry already in the list is not added
        // twice. The list check relies on the element type's equality.
        if (!list.contains(action)) {
            list.add(action);
        }

        return true;
    }

    /**
     * Check if the program path indicated in argument is a valid path.
     *
     * @param path path to executable program, optionally followed by arguments.
     * @return true if the kernel has read access to the program file.
     */
    private boolean checkReadAccess(String path) {
        // The path may carry arguments after the program. Blank or whitespace-only input is
        // rejected before tokenizing.
        path = path.trim();

        if (path.isEmpty()) {
            return false;
        }

        String exeProgram;

        try {
            // Only the first token is checked as the program. A tokenizer result with no tokens
            // throws IndexOutOfBoundsException, which is treated as an invalid path.
            exeProgram = StringUtilities.splitBlanksKeepQuoted(path)[0];
        } catch (IndexOutOfBoundsException ioob) {
            // we got no tokens, path is invalid
            return false;
        }

        // The read check is delegated to the kernel, so it reflects access on the kernel's
        // machine. kernelControl is null unless setDialogContext was called first.
        return kernelControl.checkFileReadAccess(exeProgram);
    }
    //~ Klassen ----------------------------------------------------------------------------------
}
