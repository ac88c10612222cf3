/*
 * Edits one EventAction from a list in a form whose enabled fields depend on the selected action
 * type. The constructor builds the widgets and fills the combo boxes. setDialogContext supplies
 * the kernel control and the file chooser, and it must run before any executable is validated.
 * setData then loads an action, or a clone of it, into the fields through showValues. checkEnabled
 * re-runs whenever the type changes and enables only the inputs that type uses. messageOK
 * validates those enabled inputs, writes them back into the action, and adds the action to the
 * shared list when it is not already there.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanProgramTextField;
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
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements the table entry editor contract: setData hands in the entry and its list, and
 * messageOK decides whether the edit is accepted.
 */
public class DialogPrefsEventActionEntry extends IHVPanel implements DialogTableEntryEditor<EventAction> {
	/** Color of input labels */
	private Color labelFgColor;

	/** Action data to edit */
	private EventAction action;

	/** List of actions to which the data belongs */
	private List<EventAction> list;

	/** Kernel control */
	private KernelControl kernelControl;

	/** Minimum width for the name field */
	private static final int MIN_WIDTH = 250;

	/**
	 * Groups the two sound radio buttons, so selecting one clears the other and both item
	 * listeners fire.
	 */
	private ButtonGroup bgSoundFile = new ButtonGroup();
	/**
	 * Untranslated sound names. Index i matches item i of comboSoundList, which lets a combo index
	 * be mapped back to a stored name.
	 */
	private final List<String> allSoundNames;

	private JCheckBox cbRepeatUntilAck;
	/**
	 * The selected index is used directly as the action type number, in showValues, checkEnabled
	 * and messageOK.
	 */
	private JComboBox actionComboBox;
	private BeanProgramTextField exeField;
	private JLabel actionLabel;
	private JLabel nameLabel;
	private JLabel retriesLabel;
	private JLabel timeoutLabel;
	private JLabel exeLabel;
	private JLabel labelFill;
	private JTextField nameField;
	private JLabel parametersLabel;
	private JTextField parametersField;
	private JRadioButton rbExistingSound;
	private JComboBox comboSoundList;
	private JRadioButton rbNewSound;
	private BeanFilenameField soundField;
	private BeanSeparator failureSeparator;
	private BeanSeparator titleSeparator;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	/**
	 * Holds the strings "0" to "5", so each selected index equals the retry count it shows.
	 */
	private JComboBox retriesComboBox;
	private BeanTimeIntervalEditor timeoutField;
	private JTextField recipientTextField;
	private JLabel recipientLabel;
	private JButton buttonActionRecipient;
	private JLabel senderLabel;
	private JTextField senderTextField;
	private JLabel serviceLabel;
	private JTextField serviceTextField;

	/** Creates a new instance of DialogPrefsEventActionEntry */
	public DialogPrefsEventActionEntry() {
		// Must run first, because every widget used below, and in all other methods, is created
		// there.
		initComponents();

		// Set minimum width for the name field
		Dimension d = nameField.getPreferredSize();
		// A preferred width of 120 is raised to 250, while 300 is kept. This only widens the field
		// and never narrows it.
		if (d.width < MIN_WIDTH) {
			d.width = MIN_WIDTH;
		}
		nameField.setPreferredSize(d);

		// The field is briefly disabled so its disabled background colour can be read, then
		// enabled again.
		senderTextField.setEnabled(false);
		Color disabledBgColor = senderTextField.getBackground();
		senderTextField.setEnabled(true);

		// Text in these fields is drawn in the disabled background colour while they are disabled,
		// so content for unused action types is not shown.
		exeField.setDisabledTextColor(disabledBgColor);
		parametersField.setDisabledTextColor(disabledBgColor);
		recipientTextField.setDisabledTextColor(disabledBgColor);
		senderTextField.setDisabledTextColor(disabledBgColor);
		serviceTextField.setDisabledTextColor(disabledBgColor);

		// Each non-null cell value is passed through the translator before display; a null value
		// gets the default rendering.
		comboSoundList.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value != null) {
					return super.getListCellRendererComponent(list, Translator.instance().getTranslation((String) value),
							index, isSelected, cellHasFocus);
				}

				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		// A fresh model is needed so addItem can append the strings below in the same order as
		// allSoundNames.
		comboSoundList.setModel(new DefaultComboBoxModel<String>());
		allSoundNames = SoundKit.instance().getAllSoundNames();
		for (String soundName : allSoundNames) {
			// The item at index i is the translation of allSoundNames.get(i). showValues and
			// messageOK both rely on this positional match.
			comboSoundList.addItem(Translator.instance().getTranslation(soundName));
		}
		bgSoundFile.add(rbNewSound);
		bgSoundFile.add(rbExistingSound);
		// The chooser is restricted to the supported event audio format, under the translated
		// SOUND_FILES description.
		soundField.setFileFilter(new ExtensionFileFilter(IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT,
				Translator.instance().getTranslation("SOUND_FILES")));

		// Fill the combo box for the action types
		fillComboBox();
	}

	/**
	 * Fills both combo boxes once, from the constructor. Type names are indexed 0 to 5 and retry
	 * strings run 0 to 5.
	 */
	private void fillComboBox() {
		for (int i = 0; i < 6; i++) {
			actionComboBox.addItem(EventAction.getActionTypeName(i));
		}

		for (int i = 0; i <= 5; i++) {
			retriesComboBox.addItem(i + "");
		}

		// Only the last type, index 5, is removed. Indices 0 to 4 therefore keep matching their
		// type numbers.
		if (ProjectCache.instance().isFreeMode()
				|| !IndHiVisionConstants.SUPPORTS_PUSH_NOTIFICATIONS.getBoolean()) {
			actionComboBox.removeItem(EventAction.getActionTypeName(5));
		}
	}

	@Override
	public void setDialogContext(DialogContext dlgContext) {
		// The context must be an IhvDialogContext; any other DialogContext fails this cast.
		IhvDialogContext ihvDlgContext = (IhvDialogContext) dlgContext;

		super.setDialogContext(ihvDlgContext);
		// Stored for checkReadAccess, which messageOK calls whenever the executable field is
		// enabled.
		kernelControl = ihvDlgContext.getKernelControl();

		FileChooser fileChooser;
		// With a remote kernel, browsing goes through the kernel control. Each branch also sets
		// the hint that checkEnabled sets again later.
		if (!IndHiVisionCommon.isKernelLocal()) { // Remote file chooser
			fileChooser = new FileChooserRemote(kernelControl);
			fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
			exeField.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
		} else { // Local file chooser
			fileChooser = new FileChooserStandard();
			exeField.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
		}
		exeField.setFileChooser(fileChooser);

		// Set starting dir to last examined one or user home if never specified yet
		String startingDir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
		// A null preference, meaning nothing has been examined yet, falls back to the user home
		// directory.
		if (startingDir == null) {
			startingDir = System.getProperty("user.home");
		}
		exeField.setDefaultDir(startingDir);
	}

	@Override
	public void setData(List<EventAction> list, EventAction action, Class<EventAction> entryCopyClass, Object hiddenData) {
		// Initialize action
		this.action = action;
		// The list is kept so messageOK can check names for duplicates and append the edited
		// action.
		this.list = list;

		// When a copy class is given, the form edits a clone, and the list keeps its current entry
		// until messageOK adds or replaces it.
		if (entryCopyClass != null) {
			// create a copy of the action to edit
			this.action = (EventAction) this.action.clone();
		}

		// Show action values
		showValues();
	}

	@Override
	public String getHelpTag() {
		return "DialogPrefsAlarms";
	}

	/**
	 * Copies the action's values into the widgets. With no action, the fields keep whatever they
	 * held before.
	 */
	private void showValues() {
		if (action == null) {
			return;
		}

		// Show the action values
		int typ = action.getActionType();
		// Relies on the type number equalling the combo index set up by fillComboBox. This fires
		// the combo's action listener, which runs checkEnabled.
		actionComboBox.setSelectedIndex(typ);

		String name = action.getName();
		// Both a null and an empty name are replaced by the translated ACTION text, so the name
		// field is never left blank here.
		if (name == null || name.length() == 0) {
			// Default action name
			name = Translator.instance().getTranslation("ACTION");
		}
		nameField.setText(name);

		exeField.setText((action.getExecutable() != null ? action.getExecutable() : ""));
		parametersField.setText((action.getParameters() != null ? action.getParameters() : ""));

		timeoutField.setSeconds(action.getTimeout());
		// The retry count is turned into a string because the combo holds strings; for example, 2
		// selects "2".
		retriesComboBox.setSelectedItem(action.getRetries() + "");

		recipientTextField.setText(action.getRecipient());
		senderTextField.setText(action.getSender());
		serviceTextField.setText(action.getService());

		// The existing sound option is selected only for a non-empty sound file. Otherwise the
		// options stay as they were, and checkEnabled's deferred step may select one.
		rbExistingSound.setSelected(action.getSoundFile() != null && !action.getSoundFile().isEmpty());
		if (action.getSoundFile() != null && !action.getSoundFile().isEmpty()) {
			// indexOf returns -1 for a name not in the list, which clears the combo selection;
			// messageOK then rejects the entry while the combo is enabled.
			comboSoundList.setSelectedIndex(allSoundNames.indexOf(action.getSoundFile()));
		}

		cbRepeatUntilAck.setSelected(action.isRepeatUntilAck());

		// Check the retries timeout setting
		checkEnabled();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()// GEN-BEGIN:initComponents
	{
		// Every widget is created before any of them is laid out or wired to a listener.
		jScrollPane1 = new javax.swing.JScrollPane();
		jPanel1 = new javax.swing.JPanel();
		titleSeparator = new com.renvaza.common.components.beans.BeanSeparator();
		nameLabel = new javax.swing.JLabel();
		nameField = new javax.swing.JTextField();
		actionLabel = new javax.swing.JLabel();
		actionComboBox = new javax.swing.JComboBox<String>();
		recipientLabel = new javax.swing.JLabel();
		recipientTextField = new javax.swing.JTextField();
		buttonActionRecipient = new javax.swing.JButton();
		senderLabel = new javax.swing.JLabel();
		senderTextField = new javax.swing.JTextField();
		serviceLabel = new javax.swing.JLabel();
		serviceTextField = new javax.swing.JTextField();
		exeLabel = new javax.swing.JLabel();
		exeField = new com.renvaza.common.components.beans.BeanProgramTextField();
		cbRepeatUntilAck = new javax.swing.JCheckBox();
		rbExistingSound = new javax.swing.JRadioButton();
		comboSoundList = new javax.swing.JComboBox<String>();
		rbNewSound = new javax.swing.JRadioButton();
		soundField = new com.renvaza.common.components.beans.BeanFilenameField();
		failureSeparator = new com.renvaza.common.components.beans.BeanSeparator();
		retriesLabel = new javax.swing.JLabel();
		retriesComboBox = new javax.swing.JComboBox<String>();
		timeoutLabel = new javax.swing.JLabel();
		timeoutField = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
		labelFill = new javax.swing.JLabel();
		parametersLabel = new javax.swing.JLabel();
		parametersField = new javax.swing.JTextField();

		// The outer panel holds only the scroll pane. The form itself lives in jPanel1 on a grid
		// where rows 0 to 13 hold the inputs and row 18 holds a filler.
		setMinimumSize(new java.awt.Dimension(18 + 5, 18 + 5));
		setName("");
		setPreferredSize(new java.awt.Dimension(804 + 26, 450 + 30));
		setLayout(new java.awt.GridBagLayout());

		jScrollPane1.setPreferredSize(new java.awt.Dimension(804 + 26, 450 + 30));
		jPanel1.setMinimumSize(new java.awt.Dimension(400, 300));
		jPanel1.setPreferredSize(new java.awt.Dimension(803 + 25, 448 + 30));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		// Spans all four columns as the heading of the input section.
		titleSeparator.setText("ACTION");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
		jPanel1.add(titleSeparator, gridBagConstraints1);

		nameLabel.setText("ACTION_NAME:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(nameLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(nameField, gridBagConstraints1);

		actionLabel.setText("ACTION_ACTION:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(actionLabel, gridBagConstraints1);

		// Every type change goes through checkEnabled, so enabled states never lag behind the
		// selection.
		actionComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				actionComboBoxActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(actionComboBox, gridBagConstraints1);

		recipientLabel.setText("ACTION_RECIPIENT:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(recipientLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		// The wide right inset leaves room for the "..." button, which shares the same cell and is
		// anchored east within it.
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 65);
		jPanel1.add(recipientTextField, gridBagConstraints1);

		buttonActionRecipient.setText("...");
		// Opens the selection dialog that fills the recipient field. The button is enabled only
		// for type 5.
		buttonActionRecipient.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonActionRecipientActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 15);
		jPanel1.add(buttonActionRecipient, gridBagConstraints1);

		senderLabel.setText("ACTION_SENDER:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(senderLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(senderTextField, gridBagConstraints1);

		serviceLabel.setText("ACTION_SERVICE:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(serviceLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(serviceTextField, gridBagConstraints1);

		exeLabel.setText("ACTION_EXECUTABLE:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(exeLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(exeField, gridBagConstraints1);

		cbRepeatUntilAck.setText("ACTION_REPEAT_UNTIL_ACK");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(cbRepeatUntilAck, gridBagConstraints1);

		rbExistingSound.setText("ACTION_EXISTING_SOUND:");
		// Keeps the sound combo's enabled state in step with this radio button.
		rbExistingSound.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				rbExistingSoundItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(rbExistingSound, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(comboSoundList, gridBagConstraints1);

		rbNewSound.setText("ACTION_NEW_SOUND:");
		// Keeps the sound file field's enabled state in step with this radio button.
		rbNewSound.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				rbNewSoundItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 10, 5);
		jPanel1.add(rbNewSound, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(soundField, gridBagConstraints1);

		failureSeparator.setText("ACTION_ON_ERROR");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		jPanel1.add(failureSeparator, gridBagConstraints1);

		retriesLabel.setText("ACTION_RETRIES:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(retriesLabel, gridBagConstraints1);

		// Re-evaluates whether a timeout applies whenever the retry count changes.
		retriesComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				retriesComboBoxActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(retriesComboBox, gridBagConstraints1);

		timeoutLabel.setText("ACTION_TIMEOUT:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(timeoutLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(timeoutField, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 18;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		// Its vertical weight takes up all spare height, so the rows above stay packed at the top.
		gridBagConstraints1.weighty = 1.0;
		jPanel1.add(labelFill, gridBagConstraints1);

		parametersLabel.setText("PARAMETERS:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(parametersLabel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(parametersField, gridBagConstraints1);

		// The form scrolls when the dialog is smaller than jPanel1's preferred size.
		jScrollPane1.setViewportView(jPanel1);
		jPanel1.getAccessibleContext().setAccessibleParent(jPanel1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints1);

	}// GEN-END:initComponents

	private void actionComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_actionComboBoxActionPerformed
		checkEnabled();
	}// GEN-LAST:event_actionComboBoxActionPerformed

	/**
	 * A timeout applies only to types 0 and 3 with a non-zero retry count. For example, type 3
	 * with "2" enables it, and type 3 with "0" disables it.
	 */
	private void retriesComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_retriesComboBoxActionPerformed
		// Enable / disable retries timeout
		int selectedAction = actionComboBox.getSelectedIndex();
		boolean isExe = selectedAction == 3;
		boolean isEnabled = isExe || selectedAction == 0;
		int retriesSel = retriesComboBox.getSelectedIndex();
		boolean hasRetries = retriesSel != 0;

		timeoutLabel.setEnabled(hasRetries && isEnabled);
		timeoutField.setEnabled(hasRetries && isEnabled);

	}// GEN-LAST:event_retriesComboBoxActionPerformed

	/**
	 * The ButtonGroup fires this handler on both selection and deselection. The combo is enabled
	 * only for type 4 while this button is selected.
	 */
	private void rbExistingSoundItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_rbExistingSoundItemStateChanged
		comboSoundList.setEnabled(actionComboBox.getSelectedIndex() == 4
				&& rbExistingSound.isSelected());
	}// GEN-LAST:event_rbExistingSoundItemStateChanged

	/**
	 * The counterpart of the handler above. The file field is enabled only for type 4 while "new
	 * sound" is selected.
	 */
	private void rbNewSoundItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_rbNewSoundItemStateChanged
		soundField.setEnabled(actionComboBox.getSelectedIndex() == 4
				&& rbNewSound.isSelected());
	}// GEN-LAST:event_rbNewSoundItemStateChanged

	private void buttonActionRecipientActionPerformed(ActionEvent evt) {// GEN-FIRST:event_buttonActionRecipientActionPerformed
		doAction();
	}// GEN-LAST:event_buttonActionRecipientActionPerformed


	/**
	 * Shows DialogEventPushNotification inside a wrapper panel. The recipient text comes only from
	 * the wrapper's messageOK.
	 */
	private void doAction() {
		final DialogEventPushNotification pushNotifEvent = new DialogEventPushNotification(getDialogContext());

		// The anonymous panel overrides messageOK so that accepting the dialog copies the selected
		// entry string into recipientTextField.
		HPanel panel = new IHVPanel(getDialogContext()) {
			@Override
			public boolean messageOK(boolean showErrors) {
				String selectedPushNotificationEntry = pushNotifEvent.getSelectedPushNotificationEntryString();
				// An empty selection leaves the recipient field unchanged and returns showErrors
				// as the result.
				if ("".equals(selectedPushNotificationEntry)) {
					return showErrors;
				}
				recipientTextField.setText(selectedPushNotificationEntry);
				return true;
			}
		};
		panel.setLayout(new BorderLayout());
		panel.add(pushNotifEvent);

		// The dialog is placed on this panel's window. localizeComponent runs after the title and
		// panel are set, so they are included.
		OkCancelDialog dlg = new IhvOkCancelDialog(SwingUtilities.getWindowAncestor(this), panel, getDialogContext(),
				true);
		dlg.setTitle("PUSH_NOTIFICATION");
		dlg.setHideHelpButton(true);
		dlg.ensureMinSize(100, 100);
		dlg.centerToOwner();
		Translator.instance().localizeComponent(dlg);
		dlg.setVisible(true);
	}

	/**
	 * Sets each widget's enabled state from the type index. Type 0 uses recipient, sender, service
	 * and retries; 1 uses recipient; 3 uses executable, parameters and retries; 4 uses sound; 5
	 * uses a read-only recipient.
	 */
	private void checkEnabled() {
		// Enable the input fields in respect of the selected action type
		int selectedAction = actionComboBox.getSelectedIndex();
		final boolean isExe = selectedAction == 3;
		final boolean isSound = selectedAction == 4;
		boolean isEnabled = isExe || selectedAction == 0;

		// Set retries to 0 if the action type does not support retries
		if (!isEnabled) {
			// Setting retries to 0 before reading them below makes hasRetries false, so the
			// timeout is disabled for every type except 0 and 3. It also fires
			// retriesComboBoxActionPerformed.
			retriesComboBox.setSelectedIndex(0);
		}

		// Check if time out must be set (Determined by the retries setting)
		int retriesSel = retriesComboBox.getSelectedIndex();
		boolean hasRetries = retriesSel > 0;

		exeLabel.setEnabled(isExe);
		exeField.setEnabled(isExe);

		parametersLabel.setEnabled(isExe);
		parametersField.setEnabled(isExe);

		rbExistingSound.setEnabled(isSound);
		rbNewSound.setEnabled(isSound);
		// Deferred to the event queue. If type 4 is still selected and neither option is chosen,
		// "existing sound" is selected, and its item listener then enables the combo.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (actionComboBox.getSelectedIndex() == 4
						&& !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
					rbExistingSound.setSelected(true);
				}
			}
		});
		// These use the selection as it stands now; the deferred default above updates the combo
		// later through its listener.
		comboSoundList.setEnabled(isSound && rbExistingSound.isSelected());
		soundField.setEnabled(isSound && rbNewSound.isSelected());
		cbRepeatUntilAck.setEnabled(isSound);
		// Also deferred. It clears the hint for non-executable types, or sets the local or remote
		// hint, and then re-localizes the field.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String hintMessage = null;
				if (isExe) {
					hintMessage = (IndHiVisionCommon.isKernelLocal() ? "FILEPATH_HTMLWARNING_LOCALSYS_READ"
							: "FILEPATH_HTMLWARNING_REMOTE");
				}
				exeField.setHintMessage(hintMessage);
				Translator.instance().localizeComponent(exeField);
			}
		});

		final boolean isPegasus = (selectedAction == 5);
		// Type 5 gets its recipient only from the "..." dialog, so the field is enabled but not
		// editable and only then is the button enabled.
		final boolean isRecipient = (selectedAction == 0 || selectedAction == 1 || isPegasus);

		recipientLabel.setEnabled(isRecipient);
		recipientTextField.setEnabled(isRecipient);

		if (isPegasus) {
			recipientTextField.setEditable(false);
		} else {
			recipientTextField.setEditable(true);
		}
		buttonActionRecipient.setEnabled(isPegasus);

		// Sender and service apply only to type 0.
		senderLabel.setEnabled(selectedAction == 0);
		senderTextField.setEnabled(selectedAction == 0);

		serviceLabel.setEnabled(selectedAction == 0);
		serviceTextField.setEnabled(selectedAction == 0);

		retriesLabel.setEnabled(isEnabled);
		retriesComboBox.setEnabled(isEnabled);
		retriesComboBox.setEnabled(isEnabled);

		timeoutLabel.setEnabled(hasRetries && isEnabled);
		timeoutField.setEnabled(hasRetries && isEnabled);
	}

	/**
	 * Checks if all necessary data is entered
	 * 
	 * @return <code>true</code> if all necessary data is entered, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean messageOK(boolean showErrors) {
		// Stays null unless a new sound file is loaded below. It is used later to save the sound
		// and name it in the action.
		Resource soundFile = null;
		
		Translator tr = Translator.instance();

		// Name
		String name = nameField.getText().trim();
		// The checks run in a fixed order, and the first failure returns false. showErrors decides
		// only whether a message is shown.
		if (name.length() == 0) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_NAME"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Fields that checkEnabled disabled are skipped, so each type is checked only on the
		// inputs it uses.
		if (recipientTextField.isEnabled() && recipientTextField.getText().isEmpty()) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_RECIPIENT"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Check sounds
		if (rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_SOUND_FILE"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		if (soundField.isEnabled() && soundField.getText().trim().isEmpty()) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_SOUND_FILE"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Reaching this point with the field enabled means its text is not blank, so a null or
		// failed load is the only other way out.
		if (soundField.isEnabled() && !soundField.getText().trim().isEmpty()) {
			try {
				soundFile = SoundKit.instance().loadAndCheckSound(soundField.getText());
			} catch (SoundKit.SoundFileLoadException ex) {
				String errMsg = "";
				// Reason codes 1, 2 and 3 map to their own message keys; any other reason leaves
				// errMsg empty.
				switch (ex.getReason()) {
				case 1:
					errMsg = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
					break;
				case 2:
					errMsg = "CANNOT_LOAD_SOUND_BAD_FORMAT";
					break;
				case 3:
					errMsg = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
					break;

				default:
					break;
				}
				if (showErrors) {
					IHVOptionPane.showMessageDialog(this, tr.getTranslation(errMsg), tr.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			if (soundFile == null) {
				if (showErrors) {
					IHVOptionPane.showMessageDialog(this, tr.getTranslation("CANNOT_LOAD_SOUND"), tr
							.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}

			// Save selected sound file path as default directory
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, soundFile.getName());
		}

		// -1 means no sound is chosen, for example after showValues found a name missing from
		// allSoundNames.
		if (comboSoundList.isEnabled() && comboSoundList.getSelectedIndex() == -1) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_SOUND_FILE"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Sender
		if (senderTextField.isEnabled() && senderTextField.getText().isEmpty()) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_SENDER"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Service
		if (serviceTextField.isEnabled() && serviceTextField.getText().isEmpty()) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_SERVICE"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Save label color
		if (labelFgColor == null) {
			labelFgColor = exeLabel.getForeground();
		}
		exeLabel.setForeground(labelFgColor);

		// An empty command and an unreadable file both fail. Only the empty case shows a message;
		// otherwise the red label is the only signal.
		if (exeField.isEnabled() && !checkReadAccess(exeField.getText())) {
			if (showErrors) {
				exeLabel.setForeground(Color.red);
				if (exeField.getText().isEmpty()) {
					IHVOptionPane.showMessageDialog(this, tr.getTranslation("EMPTY_ACTION_EXECUTABLE"), tr
							.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
			}

			return false;
		}

		EventAction oldAct = null;
		// Check action names - they must be unique
		for (EventAction a : list) {
			if ((a != action) && (a.getName().equals(name))) {
				oldAct = a;
				break;
			}
		}
		if (oldAct != null) {
			if (showErrors) {
				if (IHVOptionPane.showConfirmDialog(this, tr.getTranslation("DUPLICATE_ACTION_NAME"), tr
						.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					// Remove the action in data table
					if (list.contains(action)) {
						list.remove(action);
					}
					// Edit the existing action with the same name instead
					action = oldAct;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		// Time out and retries
		try {
			// Items are "0" to "5", so parsing normally succeeds. A null selection makes parseInt
			// throw NumberFormatException, which ends up here.
			String retries = (String) retriesComboBox.getSelectedItem();
			int r = Integer.parseInt(retries);
			// The timeout and retries are written before the type-based reset below, which may
			// overwrite them.
			action.setTimeout(timeoutField.getSeconds());
			action.setRetries(r);
		} catch (NumberFormatException e) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, tr.getTranslation("INVALID_NUMBER"), tr
						.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}

		// Transfer the read data to the action
		action.setName(name);

		int selectedAction = actionComboBox.getSelectedIndex();
		// Only types 0 and 3 keep retry settings. All other types store 0 retries and a 0 timeout.
		boolean isCmdOrBtmgr = (selectedAction == 3 || selectedAction == 0);

		// Reset retry values if only one try is required
		if (!isCmdOrBtmgr) {
			action.setRetries(0);
			action.setTimeout(0);
		}

		action.setActionType(selectedAction);
		// Only fields enabled for the current type are written, so values for other types stay on
		// the action as they were.
		if (exeField.isEnabled()) {
			action.setExecutable(exeField.getText());
			if (!parametersField.getText().trim().isEmpty()) {
				// Runs of spaces collapse to one, e.g. "-a   -b" becomes "-a -b". Empty parameters
				// clear the action's previous parameters.
				action.setParameters(parametersField.getText().trim().replaceAll(" +", " "));
			} else {
				action.setParameters("");
			}
			// Save selected executable file path as default directory
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, exeField.getText());
		}

		if (recipientTextField.isEnabled()) {
			action.setRecipient(recipientTextField.getText().trim());
		}

		if (senderTextField.isEnabled()) {
			action.setSender(senderTextField.getText().trim());
		}

		if (serviceTextField.isEnabled()) {
			action.setService(serviceTextField.getText().trim());
		}

		// soundFile is non-null here, because an enabled sound field with a blank or unloadable
		// file already returned false above.
		if (soundField.isEnabled()) {
			final Resource fSoundFile = soundFile;
			// The sound is saved on a separate thread that is not awaited, so messageOK returns
			// without waiting for the save.
			new Thread() {
				@Override
				public void run() {
					SoundKit.instance().saveSound(fSoundFile);
				}
			}.start();
			action.setSoundFile(soundFile.getName());
		} else if (comboSoundList.isEnabled()) {
			// The combo index maps back to the untranslated name through allSoundNames. Index -1
			// was rejected earlier, so the lookup is in range.
			action.setSoundFile(allSoundNames.get(comboSoundList.getSelectedIndex()));
		}

		if (cbRepeatUntilAck.isEnabled()) {
			action.setRepeatUntilAck(cbRepeatUntilAck.isSelected());
		}

		// Add action to list if not already done
		if (!list.contains(action)) {
			list.add(action);
		}

		return true;
	}

	/**
	 * Separates the given command string and checks if the executable file can be read
	 * 
	 * @param command
	 *            command string
	 * @return true if the specified executable can be read, false otherwise
	 */
	private boolean checkReadAccess(String command) {
		// Called by messageOK only while the executable field is enabled. An empty or blank
		// command gives false.
		String trimmedCmd = command.trim();

		// If the command is empty return false
		if (trimmedCmd.isEmpty()) {
			return false;
		}

		// Get the absolute path from the command string
		String path = "";
		try {
			// The first token from splitBlanksKeepQuoted is taken as the path, so parameters in
			// the same text are ignored. An empty token array gives false.
			path = StringUtilities.splitBlanksKeepQuoted(trimmedCmd)[0];
		} catch (IndexOutOfBoundsException e) {
			return false;
		}

		// The kernel control set in setDialogContext decides readability, so this must not run
		// before the context is set.
		return kernelControl.checkFileReadAccess(path);
	}
}
