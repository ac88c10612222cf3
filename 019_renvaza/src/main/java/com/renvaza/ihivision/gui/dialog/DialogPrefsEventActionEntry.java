/*
 * Swing editor panel for a single EventAction: the caller hands it the shared action list and the
 * action to edit, the panel shows the values, and on OK it validates them and writes them back.
 * Widget enablement follows the combo index of the action type. Only types 0 and 3 can fail and so
 * have retries and a timeout, type 3 uses an executable, type 4 uses a sound, and type 5 takes its
 * recipient from a separate dialog. setDialogContext must run before messageOK, because the
 * read-access check uses the kernel control it stores, and setData must run before messageOK,
 * which searches and changes the list. The test button builds a throwaway action from the same
 * fields and launches it on the remote project without changing the list.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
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
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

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
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Editor panel for a single event action.
 * 
 */
public class DialogPrefsEventActionEntry extends IHVPanel implements DialogTableEntryEditor<EventAction> {

	/**
	 * Original foreground of the executable label, captured the first time messageOK runs so that
	 * a later call can undo the red error colour.
	 */
	private Color labelFgColor;
	/**
	 * Action being edited: the caller's object or a clone of it, and switched by messageOK to an
	 * existing entry when the user accepts a duplicate name.
	 */
	private EventAction action;
	/**
	 * Caller's list of actions; messageOK looks up duplicate names in it, may remove the edited
	 * action and adds the result.
	 */
	private List<EventAction> list;
	/**
	 * Taken from the dialog context; used both for the remote file chooser and for the executable
	 * read-access check.
	 */
	private KernelControl kernelControl;

	/**
	 * Lower bound, in pixels, for the preferred width of the name field.
	 */
	private static final int MIN_WIDTH = 250;

	/**
	 * Makes the existing-sound and new-sound radio buttons mutually exclusive.
	 */
	private ButtonGroup bgSoundFile = new ButtonGroup();

	/**
	 * Untranslated sound names in the same order as the sound combo items, so a combo index maps
	 * back to the stored name and back again.
	 */
	private final List<String> allSoundNames;

	/**
	 * Creates new form.
	 */
	public DialogPrefsEventActionEntry() {
		// The generated layout must exist before any field below is touched.
		initComponents();
		setPreferredSize(new Dimension(850, 500));
		setMinimumSize(new Dimension(850, 500));

		// Widens the name field to at least MIN_WIDTH; for example a preferred width of 120
		// becomes 250, while 300 stays as it is.
		Dimension d = nameField.getPreferredSize();
		if (d.width < MIN_WIDTH) {
			d.width = MIN_WIDTH;
		}
		nameField.setPreferredSize(d);

		// take the background of a disabled text field as disabled text color
		senderTextField.setEnabled(false);
		// The sender field is briefly disabled only to read its disabled background, which then
		// serves as the disabled text colour of all five text fields.
		final Color disabledTextColor = senderTextField.getBackground();
		senderTextField.setEnabled(true);
		exeField.setDisabledTextColor(disabledTextColor);
		parametersField.setDisabledTextColor(disabledTextColor);
		recipientTextField.setDisabledTextColor(disabledTextColor);
		senderTextField.setDisabledTextColor(disabledTextColor);
		serviceTextField.setDisabledTextColor(disabledTextColor);

		// Translates each string value just before drawing; a null value, which appears when
		// nothing is selected, is passed on untouched.
		comboSoundList.setRenderer(new DefaultListCellRenderer() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				if (value != null) {
					return super.getListCellRendererComponent(list,
							Translator.instance().getTranslation((String) value), index, isSelected, cellHasFocus);
				} else {
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			}
		});

		// Replaces the designer model with an empty one so that only the sound names added below
		// are listed.
		comboSoundList.setModel(new DefaultComboBoxModel<>());

		allSoundNames = SoundKit.instance().getAllSoundNames();
		// Items are added in list order, which keeps combo index i matching allSoundNames.get(i).
		for (String soundName : allSoundNames) {
			comboSoundList.addItem(Translator.instance().getTranslation(soundName));
		}

		// Neither radio is selected initially; checkEnabled later selects the existing-sound one
		// for type 4.
		bgSoundFile.add(rbNewSound);
		bgSoundFile.add(rbExistingSound);

		// Limits the new-sound file picker to the supported audio extensions, with a translated
		// description.
		soundField.setFileFilter(new ExtensionFileFilter(IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT,
				Translator.instance().getTranslation("SOUND_FILES")));

		// Runs once, so the combos are never filled twice.
		fillComboBox();
	}

	/**
	 * fills the combobox with the elements once upon creation
	 */
	private void fillComboBox() {
		// Adds the six type names in order, so the combo index equals the type number used
		// throughout the panel.
		for (int i = 0; i < 6; i++) {
			actionComboBox.addItem(EventAction.getActionTypeName(i));
		}

		// 0 to 5 retries
		for (int i = 0; i <= 5; i++) {
			// Items "0" to "5"; index 0 is "0", which the retries checks rely on, and messageOK
			// parses the chosen text back into a number.
			retriesComboBox.addItem("" + i);
		}
		// Type 5 is the last item, so removing it leaves indexes 0 to 4 unchanged.
		if (ProjectCache.instance().isFreeMode() || !IndHiVisionConstants.SUPPORTS_PUSH_NOTIFICATIONS.getBoolean()) {
			actionComboBox.removeItem(EventAction.getActionTypeName(5));
		}
	}

	/**
	 * Sets the dialog context.
	 * 
	 * @param context
	 *            the dialog context
	 */
	@Override
	public void setDialogContext(DialogContext context) {
		// The context must be an IhvDialogContext, otherwise the cast throws ClassCastException.
		IhvDialogContext ihvContext = (IhvDialogContext) context;
		super.setDialogContext(ihvContext);
		this.kernelControl = ihvContext.getKernelControl();

		FileChooser fc;

		// A remote kernel gets a chooser that browses the kernel's file system; a local one gets
		// the standard chooser, each with a matching hint key.
		if (!IndHiVisionCommon.isKernelLocal()) {
			fc = new FileChooserRemote(kernelControl);
			fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
			exeField.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
		} else {
			fc = new FileChooserStandard();
			exeField.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
		}

		exeField.setFileChooser(fc);
		// Starts browsing in the last examined directory, falling back to the user's home when no
		// such preference exists.
		String lastDir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
		if (lastDir == null) {
			lastDir = System.getProperty("user.home");
		}
		exeField.setDefaultDir(lastDir);
	}

	/**
	 * Pass the data for this {@link DialogTableEntryEditor} to process.
	 * 
	 * @param objectList
	 *            list to add to or modified list element
	 * @param objectToEdit
	 *            New empty object to add or modified object to edit
	 * @param objectClass
	 *            class of object type
	 * @param caller
	 *            The caller list which is reposible to present this
	 *            dataobjeckt
	 */
	@Override
	public void setData(final List<EventAction> objectList, EventAction objectToEdit, Class<EventAction> objectClass,
			Object caller) {
		// Both references are kept; the list is not copied, so messageOK changes the caller's list
		// directly.
		action = objectToEdit;
		list = objectList;
		// check if we should clone this object for modification
		final boolean cloneObject = objectClass != null;
		if (cloneObject) {
			action = (EventAction) action.clone();
		}
		// Fills the widgets at once; a null action leaves them as they are.
		showValues();

	}

	/**
	 * Gets the help tag.
	 * 
	 * @return the help tag
	 */
	@Override
	public String getHelpTag() {
		return "DialogPrefsAlarms";
	}

	/**
	 * Shows the values in the dialog.
	 */
	private void showValues() {
		// Nothing to show yet, so the widgets keep their current state.
		if (action == null) {
			return;
		}
		int sel = action.getActionType();
		// The stored type number is used directly as the combo index.
		actionComboBox.setSelectedIndex(sel);

		String name = action.getName();
		// Blank or missing names are shown as the translated ACTION text, so the name check in
		// messageOK passes unless the user clears the field.
		if (name == null || name.length() == 0) {
			name = Translator.instance().getTranslation("ACTION");
		}
		nameField.setText(name);

		exeField.setText(action.getExecutable() == null ? "" : action.getExecutable());
		parametersField.setText(action.getParameters() == null ? "" : action.getParameters());

		timeoutField.setSeconds(action.getTimeout());
		// Selected by text, so a retry count outside 0 to 5 matches no item.
		retriesComboBox.setSelectedItem("" + action.getRetries());

		recipientTextField.setText(action.getRecipient());
		senderTextField.setText(action.getSender());
		serviceTextField.setText(action.getService());

		// Any stored sound name preselects the existing-sound choice.
		rbExistingSound.setSelected(!action.getSoundFile().isEmpty());

		if (action.getSoundFile() != null && !action.getSoundFile().isEmpty()) {
			// indexOf gives -1 for a name that is not in the list, which clears the selection so
			// the empty-selection check in messageOK reports it.
			comboSoundList.setSelectedIndex(allSoundNames.indexOf(action.getSoundFile()));
		}

		cbRepeatUntilAck.setSelected(action.isRepeatUntilAck());

		// Runs last so that enablement reflects the values just loaded.
		checkEnabled();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		// The whole form lives in jPanel1 inside a scroll pane, so it can scroll when the dialog
		// is smaller than 828 by 478.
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
		exeField = new com.renvaza.common.components.beans.BeanFilenameField();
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
		actionTestButton = new javax.swing.JButton();

		setMinimumSize(new java.awt.Dimension(23, 23));
		setName(""); // NOI18N
		setPreferredSize(new java.awt.Dimension(830, 480));
		setLayout(new java.awt.GridBagLayout());

		jScrollPane1.setPreferredSize(new java.awt.Dimension(830, 480));

		jPanel1.setMinimumSize(new java.awt.Dimension(400, 300));
		jPanel1.setPreferredSize(new java.awt.Dimension(828, 478));
		jPanel1.setLayout(new java.awt.GridBagLayout());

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

		// Changing the type recomputes enablement and the test button state.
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
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 65);
		jPanel1.add(recipientTextField, gridBagConstraints);

		buttonActionRecipient.setText("...");
		// Opens the push-notification picker that fills the read-only recipient field.
		buttonActionRecipient.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonActionRecipientActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 15);
		// Shares the recipient field's cell, anchored east; the field's right inset of 65 leaves
		// room for it.
		jPanel1.add(buttonActionRecipient, gridBagConstraints);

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

		cbRepeatUntilAck.setText("ACTION_REPEAT_UNTIL_ACK");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
		jPanel1.add(cbRepeatUntilAck, gridBagConstraints);

		rbExistingSound.setText("ACTION_EXISTING_SOUND:");
		// Keeps the sound combo enabled only while this radio is selected.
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
		// Keeps the file field enabled only while this radio is selected.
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

		// Changing the retry count enables or disables the timeout.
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

		// Empty label with vertical weight that takes up the spare height, so the rows stay packed
		// at the top.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(labelFill, gridBagConstraints);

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

		// Sends a test run of the current field values; disabled for type 2.
		actionTestButton.setText("ACTION_TEST_BUTTON");
		actionTestButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				actionTestButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
		jPanel1.add(actionTestButton, gridBagConstraints);

		jScrollPane1.setViewportView(jPanel1);
		jPanel1.getAccessibleContext().setAccessibleParent(jPanel1);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void actionComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_actionComboBoxActionPerformed
		// Rebuilds all type-dependent enablement before the test button check.
		checkEnabled();
		// test button availability depends on the action type
		checkTestButtonAvailability();
	}

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void retriesComboBoxActionPerformed(ActionEvent evt) {// GEN-FIRST:event_retriesComboBoxActionPerformed
		// Timeout only matters when a type that can fail (0 or 3) has at least one retry; for
		// example type 3 with "2" enables it, while type 1 disables it whatever the count.
		int sel = actionComboBox.getSelectedIndex();
		boolean isExe = sel == 3;
		boolean canFail = isExe || sel == 0;
		boolean hasRetries = retriesComboBox.getSelectedIndex() != 0;
		timeoutLabel.setEnabled(hasRetries && canFail);
		timeoutField.setEnabled(hasRetries && canFail);
	}

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void rbExistingSoundItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_rbExistingSoundItemStateChanged
		// Only type 4 uses the sound list, so the radio alone does not enable it.
		comboSoundList.setEnabled(actionComboBox.getSelectedIndex() == 4
				&& rbExistingSound.isSelected());
	}

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void rbNewSoundItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_rbNewSoundItemStateChanged
		// Same rule as the existing-sound radio, for the file field.
		soundField.setEnabled(actionComboBox.getSelectedIndex() == 4
				&& rbNewSound.isSelected());
	}

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void buttonActionRecipientActionPerformed(ActionEvent evt) {// GEN-FIRST:event_buttonActionRecipientActionPerformed
		// The event is not used; the picker dialog does all the work.
		doAction();
	}

	/**
	 * Action listener.
	 * 
	 * @param evt
	 *            the event
	 */
	private void actionTestButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_actionTestButtonActionPerformed
		// Validates only the fields the selected type uses and fills a throwaway action; each
		// failed check shows an error and returns before anything is launched.
		final Translator tl = Translator.instance();
		int selection = actionComboBox.getSelectedIndex();
		Resource resource = null;

		// set the fields in the dummy action
		final DummyEventAction testEventAction = new DummyEventAction(-1, "", "", "", "", "", "");
		testEventAction.actionType = selection;

		// Type 0 needs recipient, sender and service; the check uses the raw text and the stored
		// value is trimmed.
		if (selection == 0) {
			if (recipientTextField.getText().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"),
						tl.getTranslation("ERROR"), 0);
				return;
			}
			if (senderTextField.getText().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SENDER"),
						tl.getTranslation("ERROR"), 0);
				return;
			}
			if (serviceTextField.getText().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SERVICE"),
						tl.getTranslation("ERROR"), 0);
				return;
			}

			testEventAction.recipient = recipientTextField.getText().trim();
			testEventAction.sender = senderTextField.getText().trim();
			testEventAction.service = serviceTextField.getText().trim();
		}

		// Types 1 and 5 need only a recipient.
		if (selection == 1 || selection == 5) {
			if (recipientTextField.getText().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"),
						tl.getTranslation("ERROR"), 0);
				return;
			}
			testEventAction.recipient = recipientTextField.getText().trim();
		}

		// Type 3 needs an executable; parameters are copied only when the field holds text.
		if (selection == 3) {
			if (exeField.getText().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_EXECUTABLE"),
						tl.getTranslation("ERROR"), 0);
				return;
			}

			testEventAction.executable = exeField.getText().trim();

			if (!parametersField.getText().isEmpty()) {
				testEventAction.parameters = parametersField.getText().trim();
			}
		}

		// Same sound checks as messageOK, but always shown as dialogs.
		if (selection == 4) {

			if (rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
				return;
			}
			if (soundField.isEnabled() && soundField.getText().trim().isEmpty()) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
				return;
			}
			if (soundField.isEnabled() && !soundField.getText().trim().isEmpty()) {
				try {
					// Loads and checks the chosen file; reason codes 1 to 3 select a specific
					// message key.
					resource = SoundKit.instance().loadAndCheckSound(soundField.getText());
				} catch (SoundKit.SoundFileLoadException ex) {
					String errorReason = "";
					switch (ex.getReason()) {
					case 1:
						errorReason = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
						break;
					case 2:
						errorReason = "CANNOT_LOAD_SOUND_BAD_FORMAT";
						break;
					case 3:
						errorReason = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
						break;
					default:
						break;
					}
					IHVOptionPane.showMessageDialog(this, tl.getTranslation(errorReason), tl.getTranslation("ERROR"),
							0);
					return;
				}

				// A load that returns null without throwing is also treated as failure.
				if (resource == null) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_LOAD_SOUND"),
							tl.getTranslation("ERROR"), 0);
					return;
				}
			}
			// The existing-sound choice needs an actual selection.
			if (comboSoundList.isEnabled() && comboSoundList.getSelectedIndex() == -1) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
				return;
			}

			// The sound is saved on a background thread so the UI does not wait; its name is read
			// from the resource at once.
			if (soundField.isEnabled()) {
				final Resource newResource = resource;
				new Thread() {
					@Override
					public void run() {
						SoundKit.instance().saveSound(newResource);
					}

				}.start();
				testEventAction.soundFile = resource.getName();
			} else if (comboSoundList.isEnabled()) {
				// Maps the combo index back to the untranslated name.
				testEventAction.soundFile = allSoundNames.get(comboSoundList.getSelectedIndex());
			}
		}

		// Launches on the current remote project; the information dialog reports only that the
		// test was triggered, not its result.
		final RemoteProject project = ProjectCache.instance().getRemoteProject();
		project.launchTestAction(testEventAction);
		IHVOptionPane.showMessageDialog(this, tl.getTranslation("EVENT_ACTION_TEST_TRIGGERED"),
				tl.getTranslation("INFO"), 1);
	}

	/**
	 * Wraps the picker in a panel whose OK check copies the selected entry into the recipient
	 * field; an empty selection leaves the field unchanged and returns showError as the result.
	 */
	private void doAction() {
		DialogEventPushNotification pushNotifEvent = new DialogEventPushNotification(getDialogContext());

		// new panel to catch OK action
		HPanel iHVPushNotifEvent = new IHVPanel(getDialogContext()) {

			@Override
			public boolean messageOK(boolean showError) {
				String str = pushNotifEvent.getSelectedPushNotificationEntryString();
				if ("".equals(str)) {
					return showError;
				}
				recipientTextField.setText(str);
				return true;
			}
		};
		iHVPushNotifEvent.setLayout(new BorderLayout());
		iHVPushNotifEvent.add(pushNotifEvent);

		// The owner window is looked up from this panel so the dialog can center on it.
		final OkCancelDialog dialog = new IhvOkCancelDialog(SwingUtilities.getWindowAncestor(this),
				iHVPushNotifEvent, getDialogContext(), true);
		dialog.setTitle("PUSH_NOTIFICATION");
		dialog.setHideHelpButton(true);
		dialog.ensureMinSize(100, 100);
		dialog.centerToOwner();

		// Titles and texts are translation keys, so the dialog is localized before it is shown.
		Translator.instance().localizeComponent(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Checks whether panels should be enabled depending on the selected action
	 * type.
	 */
	private void checkEnabled() {
		// Derives all enablement from the type index; the listeners and showValues rely on it.
		int sel = actionComboBox.getSelectedIndex();
		final boolean isExe = sel == 3;
		final boolean isSound = sel == 4;
		boolean canFail = isExe || sel == 0;
		// Types that cannot fail are forced to "0" retries, so hasRetries below is false for them.
		if (!canFail) {
			retriesComboBox.setSelectedIndex(0);
		}

		final boolean hasRetries = retriesComboBox.getSelectedIndex() > 0;

		exeLabel.setEnabled(isExe);
		exeField.setEnabled(isExe);
		parametersLabel.setEnabled(isExe);
		parametersField.setEnabled(isExe);

		rbExistingSound.setEnabled(isSound);
		rbNewSound.setEnabled(isSound);

		// Deferred default: when type 4 is active and no radio is chosen, selects existing sound
		// after this event, and the radio's item listener then enables the sound list.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (actionComboBox.getSelectedIndex() == 4
						&& !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
					rbExistingSound.setSelected(true);
				}
			}
		});

		// Uses the radio state as it is now; the deferred default above updates these fields later
		// through the item listeners.
		comboSoundList.setEnabled(isSound && rbExistingSound.isSelected());
		soundField.setEnabled(isSound && rbNewSound.isSelected());
		cbRepeatUntilAck.setEnabled(isSound);

		// Deferred hint update: type 3 gets the local or remote read hint, any other type clears
		// it with null, and the field is relocalized because hints are keys.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				String hintMessage = null;
				if (isExe) {
					hintMessage = IndHiVisionCommon.isKernelLocal() ? "FILEPATH_HTMLWARNING_LOCALSYS_READ"
							: "FILEPATH_HTMLWARNING_REMOTE";
				}
				exeField.setHintMessage(hintMessage);
				Translator.instance().localizeComponent(exeField);

			}
		});

		boolean hasPushNotification = sel == 5;
		boolean hasRecipient = sel == 0 || sel == 1 || hasPushNotification;
		recipientLabel.setEnabled(hasRecipient);
		recipientTextField.setEnabled(hasRecipient);
		// For type 5 the recipient can only be set through the picker button, so the field is
		// read-only.
		if (hasPushNotification) {
			recipientTextField.setEditable(false);
		} else {
			recipientTextField.setEditable(true);
		}
		buttonActionRecipient.setEnabled(hasPushNotification);

		// Sender and service apply only to type 0.
		boolean hasSender = sel == 0;
		senderLabel.setEnabled(hasSender);
		senderTextField.setEnabled(hasSender);

		boolean hasService = sel == 0;
		serviceLabel.setEnabled(hasService);
		serviceTextField.setEnabled(hasService);

		retriesLabel.setEnabled(canFail);
		retriesComboBox.setEnabled(canFail);
		retriesComboBox.setEnabled(canFail);
		// Uses hasRetries from after the possible reset above.
		timeoutLabel.setEnabled(hasRetries && canFail);
		timeoutField.setEnabled(hasRetries && canFail);
	}

	/**
	 * check whether to disable the test button.
	 */
	public void checkTestButtonAvailability() {
		// Type 2 cannot be tested; every other type can.
		actionTestButton.setEnabled(actionComboBox.getSelectedIndex() != 2);
	}

	/**
	 * Checks if is ok.
	 * 
	 * @param showError
	 *            Flag whether to show error messages or not
	 * 
	 * @return returns true if ok
	 */
	@Override
	public boolean messageOK(final boolean showError) {
		// Checks run in a fixed order and the first failure returns false, with a dialog only when
		// showError is set; the action and list change only after every check passes.
		final Translator tl = Translator.instance();

		final String name = nameField.getText().trim();
		Resource resource = null;
		EventAction duplicate = null;

		// The name is trimmed, so a name of only blanks counts as empty.
		if (name.length() == 0) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_NAME"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}

		// Each field is required only while it is enabled, that is, only for types that use it.
		if (recipientTextField.isEnabled() && recipientTextField.getText().isEmpty()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}
		if (rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}
		if (soundField.isEnabled() && soundField.getText().trim().isEmpty()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}
		// A file chosen for a new sound must load and pass the sound checks; the loaded resource
		// is stored later in this method.
		if (soundField.isEnabled() && !soundField.getText().trim().isEmpty()) {
			try {
				resource = SoundKit.instance().loadAndCheckSound(soundField.getText());
			} catch (SoundKit.SoundFileLoadException ex) {
				String errorReason = "";
				switch (ex.getReason()) {
				case 1:
					errorReason = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
					break;
				case 2:
					errorReason = "CANNOT_LOAD_SOUND_BAD_FORMAT";
					break;
				case 3:
					errorReason = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
					break;
				default:
					break;
				}
				if (showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation(errorReason), tl.getTranslation("ERROR"),
							0);
				}
				return false;
			}
			if (resource == null) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_LOAD_SOUND"),
							tl.getTranslation("ERROR"), 0);
				}
				return false;
			}
			// Records the loaded resource's name under the last-examined-directory preference.
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, resource.getName());
		}
		if (comboSoundList.isEnabled() && comboSoundList.getSelectedIndex() == -1) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}
		if (senderTextField.isEnabled() && senderTextField.getText().isEmpty()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SENDER"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}
		if (serviceTextField.isEnabled() && serviceTextField.getText().isEmpty()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SERVICE"),
						tl.getTranslation("ERROR"), 0);
			}
			return false;
		}

		// Captured lazily, before any red is applied, so it holds the normal colour.
		if (labelFgColor == null) {
			labelFgColor = exeLabel.getForeground();
		}

		// Reset on every call so that a red label from an earlier failure is cleared.
		exeLabel.setForeground(labelFgColor);
		// The executable must be readable through the kernel; only an empty field gets a message,
		// while an unreadable path just turns the label red.
		if (exeField.isEnabled() && !checkReadAccess(exeField.getText())) {
			if (showError) {
				exeLabel.setForeground(Color.red);
				if (exeField.getText().isEmpty()) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_EXECUTABLE"),
							tl.getTranslation("ERROR"), 0);
				}

			}
			return false;
		}

		// look for duplicate names
		// go through all actions, if the name is found keep a reference to
		// this action.
		// If the action to compare with is the same as the list element to
		// add then continue.
		for (EventAction ea : list) {
			if (ea != action && ea.getName().equals(name)) {
				duplicate = ea;
				break;
			}
		}
		// Without dialogs a duplicate name simply fails validation.
		if (duplicate != null) {
			if (!showError) {
				return false;
			}
			// Any answer other than 0 cancels saving.
			final int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_ACTION_NAME"),
					tl.getTranslation("ATTENTION"), 0, 2);
			if (res != 0) {
				return false;
			}
			// remove the current action from the list and set it to the
			// duplicate
			// action for processing
			if (list.contains(action)) {
				list.remove(action);
			}

			// switch the current action to the duplicate (will be
			// overwritten)
			action = duplicate;
		}

		try {
			// Parses the chosen retry text ("0" to "5"); a null or non-numeric item ends in the
			// error branch.
			int r = Integer.parseInt((String) retriesComboBox.getSelectedItem());
			action.setTimeout(timeoutField.getSeconds());
			action.setRetries(r);
		} catch (NumberFormatException e) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("INVALID_NUMBER"), tl.getTranslation("ERROR"),
						0);
			}
			return false;
		}

		action.setName(name);
		int act = actionComboBox.getSelectedIndex();

		// actions that cannot fail have no retries or timeout
		boolean canFail = act == 3 || act == 0;
		// Example: type 1 stored with 3 retries and 30 seconds is saved with 0 and 0.
		if (!canFail) {
			action.setRetries(0);
			action.setTimeout(0);
		}
		action.setActionType(act);

		// Fields of disabled types are not written, so values left from another type remain in the
		// action.
		if (exeField.isEnabled()) {
			// store the executable and remember the last path
			action.setExecutable(exeField.getText());
			if (!parametersField.getText().trim().isEmpty()) {
				// replace multiple spaces with single space
				action.setParameters(parametersField.getText().trim().replaceAll(" +", " "));
			} else {
				action.setParameters("");
			}
			// Remembers the executable path as the last examined location for the next chooser.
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
		if (soundField.isEnabled()) {
			final Resource newResource = resource;
			// Saved in the background, as with the test button; the name is stored at once.
			new Thread() {
				@Override
				public void run() {
					SoundKit.instance().saveSound(newResource);
				}

			}.start();
			action.setSoundFile(resource.getName());
		} else if (comboSoundList.isEnabled()) {
			// Combo index mapped back to the untranslated stored name.
			action.setSoundFile(allSoundNames.get(comboSoundList.getSelectedIndex()));
		}
		if (cbRepeatUntilAck.isEnabled()) {
			action.setRepeatUntilAck(cbRepeatUntilAck.isSelected());
		}

		// only add to the list if not already added.
		// this is to prevent if the duplicate message box appears, no extra
		// object will be added.
		if (!list.contains(action)) {
			// The list gains at most one entry; after a duplicate merge the target is already in
			// it.
			list.add(action);
		}
		return true;
	}

	/**
	 * Check that a file to run is accessible for reading.
	 * 
	 * @param cmdLine
	 *            the command line
	 * @return true if allowed
	 */
	private boolean checkReadAccess(String cmdLine) {
		// Only the program part of the command line is checked; for example "run.sh -a b" checks
		// "run.sh".
		String path = cmdLine.trim();
		if (path.isEmpty()) {
			return false;
		}

		try {
			// Splits at blanks while keeping quoted parts together, so a quoted path with spaces
			// stays one token; an empty result throws and counts as not readable.
			path = StringUtilities.splitBlanksKeepQuoted(path)[0];
		} catch (IndexOutOfBoundsException e) {
			return false;
		}

		// Needs kernelControl from setDialogContext, which must have been called first.
		return kernelControl.checkFileReadAccess(path);
	}

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JComboBox<String> actionComboBox;
	private javax.swing.JLabel actionLabel;
	private javax.swing.JButton actionTestButton;
	private javax.swing.JButton buttonActionRecipient;
	private javax.swing.JCheckBox cbRepeatUntilAck;
	/**
	 * Items are translated sound names in the same order as allSoundNames.
	 */
	private javax.swing.JComboBox<String> comboSoundList;
	private com.renvaza.common.components.beans.BeanFilenameField exeField;
	private javax.swing.JLabel exeLabel;
	private com.renvaza.common.components.beans.BeanSeparator failureSeparator;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel labelFill;
	private javax.swing.JTextField nameField;
	private javax.swing.JLabel nameLabel;
	private javax.swing.JTextField parametersField;
	private javax.swing.JLabel parametersLabel;
	private javax.swing.JRadioButton rbExistingSound;
	private javax.swing.JRadioButton rbNewSound;
	private javax.swing.JLabel recipientLabel;
	private javax.swing.JTextField recipientTextField;
	/**
	 * Holds "0" to "5"; index 0 means no retries.
	 */
	private javax.swing.JComboBox<String> retriesComboBox;
	private javax.swing.JLabel retriesLabel;
	private javax.swing.JLabel senderLabel;
	private javax.swing.JTextField senderTextField;
	private javax.swing.JLabel serviceLabel;
	private javax.swing.JTextField serviceTextField;
	/**
	 * Filtered to the supported audio extensions; enabled only for type 4 with the new-sound radio
	 * selected.
	 */
	private com.renvaza.common.components.beans.BeanFilenameField soundField;
	private com.renvaza.common.components.beans.BeanTimeIntervalEditor timeoutField;
	private javax.swing.JLabel timeoutLabel;
	private com.renvaza.common.components.beans.BeanSeparator titleSeparator;
	// End of variables declaration//GEN-END:variables

}
