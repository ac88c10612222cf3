/*
 * Provides a Swing panel that edits one EventAction inside a table entry editor dialog. setData
 * receives the shared list and the entry to edit, copying the entry first when an object class is
 * given. showValues then loads the entry into the widgets, and checkEnabled turns on only the
 * widgets that the selected action type uses. The test button builds a DummyEventAction from the
 * current widgets and sends it to the remote project. messageOK checks only the enabled widgets,
 * resolves duplicate names, writes the values back into the entry and adds it to the list. It
 * relies on setDialogContext having stored kernelControl for the executable read check.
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
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
 * Dialog for configuring an event action
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DialogPrefsEventActionEntry extends IHVPanel implements DialogTableEntryEditor<EventAction>
{
   // Configuration
   private EventAction action;  // the event action we are modifying
   // Shared list of all entries; messageOK may remove the edited object from it and add the result
   // to it directly.
   private List<EventAction> list; // the list of all event actions
   // Stored by setDialogContext; used for the remote file chooser and by checkReadAccess, which
   // cannot work before it is set.
   private KernelControl kernelControl;
   // Lower bound, in pixels, for the name field's preferred width.
   private static final int MIN_WIDTH = 250;

   // Variables
   private Color labelFgColor;
   // Groups the two sound radio buttons so that selecting one deselects the other.
   private ButtonGroup bgSoundFile = new ButtonGroup();
   // Untranslated sound names, read once in the constructor; combo entry i of comboSoundList
   // stands for element i here, so both must keep the same order.
   private final List<String> allSoundNames;
   // Stays true until setData reads the caller's permission; it gates the executable and parameter
   // widgets and the test button.
   private boolean isAllowedConfigureExtApps = true;

   // Components
   private JComboBox actionComboBox;
   private JLabel actionLabel;
   private JButton actionTestButton;
   private JCheckBox cbRepeatUntilAck;
   // Shows translated sound names; its selected index maps back into allSoundNames.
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
   // Holds the strings "0" to "5", so the selected index equals the retry count.
   private JComboBox retriesComboBox;
   private JLabel retriesLabel;
   private JLabel senderLabel;
   private JTextField senderTextField;
   private JLabel serviceLabel;
   private JTextField serviceTextField;
   private BeanFilenameField soundField;
   // Edits the timeout in seconds, as set and read by showValues and messageOK.
   private BeanTimeIntervalEditor timeoutField;
   private JLabel timeoutLabel;
   private BeanSeparator titleSeparator;

   /**
    * Creates a new instance of DialogPrefsEventActionEntry
    */
   public DialogPrefsEventActionEntry()
   {
      // Every component field is still null until initComponents builds it, so this call must come
      // before any use of a widget.
      initComponents();
      // These sizes replace the 830 x 480 that initComponents sets on this panel.
      setPreferredSize(new Dimension(850, 500));
      setMinimumSize(new Dimension(850, 500));

      // The name field is widened to at least MIN_WIDTH: a preferred width of 120 becomes 250,
      // while 300 stays 300.
      Dimension d = nameField.getPreferredSize();

      if (d.width < MIN_WIDTH)
      {
         d.width = MIN_WIDTH;
      }

      nameField.setPreferredSize(d);

      // The sender field is disabled only long enough to read the background it reports in that
      // state; that color becomes the disabled text color of the five text fields below.
      senderTextField.setEnabled(false);

      Color disabledTextColor = senderTextField.getBackground();

      senderTextField.setEnabled(true);

      exeField.setDisabledTextColor(disabledTextColor);
      parametersField.setDisabledTextColor(disabledTextColor);
      recipientTextField.setDisabledTextColor(disabledTextColor);
      senderTextField.setDisabledTextColor(disabledTextColor);
      serviceTextField.setDisabledTextColor(disabledTextColor);

      // The renderer passes each non-null value through the Translator before drawing it; a null
      // value is drawn unchanged.
      comboSoundList.setRenderer(new DefaultListCellRenderer()
      {
          @Override
          public java.awt.Component getListCellRendererComponent (JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
          {
              if(value!=null) {
                  return super.getListCellRendererComponent(list, Translator.instance().getTranslation((String)value), index, isSelected, cellHasFocus);
              }
              return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          }
      }
       );
      // A fresh empty model replaces the one created in initComponents before the sound entries
      // are added.
      comboSoundList.setModel(new DefaultComboBoxModel<String>());
      // The entries are added in the same order as allSoundNames, which keeps index i on both
      // sides in step.
      allSoundNames = SoundKit.instance().getAllSoundNames();
      for(String soundName:allSoundNames)
      {
         comboSoundList.addItem(Translator.instance().getTranslation(soundName));
      }
      // Without this group both radio buttons could be selected at once.
      bgSoundFile.add(rbNewSound);
      bgSoundFile.add(rbExistingSound);

      // Restricts the sound file chooser to the supported audio formats.
      soundField.setFileFilter(new ExtensionFileFilter(IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT, Translator.instance().getTranslation("SOUND_FILES")));
      // Runs after allSoundNames is filled, because filling actionComboBox can fire its action
      // listener and so checkEnabled.
      fillComboBox();
   }

   /**
    * Fills the list of available EventAction types
    */
   private void fillComboBox()
   {
      // Type names are added in ordinal order, so combo index equals ActionType ordinal; every
      // comparison against ordinal() in this class relies on it, for example index 0 is the first
      // enum constant.
      for (int i = 0; i < EventAction.ActionType.values().length; i++)
      {
         actionComboBox.addItem(EventAction.getActionTypeName(i));
      }

      // Adds six entries, "0" through "5". showValues selects by the string of the stored retry
      // count, and a count outside this range leaves the current selection unchanged.
      for (int i = 0; i <= 5; i++)
      {
         retriesComboBox.addItem("" + i);
      }
   }

   /**
    * Sets the dialog context
    * 
    * @param dc the dialog context 
    */
   @Override
   public void setDialogContext(DialogContext dc)
   {
      // The context must be an IhvDialogContext; any other type makes this cast throw
      // ClassCastException.
      final IhvDialogContext context = (IhvDialogContext) dc;
      super.setDialogContext(context);
      kernelControl = context.getKernelControl();

      FileChooser fc;

      // With a remote kernel the executable chooser browses through kernelControl; with a local
      // kernel the standard chooser is used. The hint key changes to match.
      if (!IndHiVisionCommon.isKernelLocal())
      {
         fc = new FileChooserRemote(kernelControl);
         fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
         exeField.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
      }
      else
      {
         fc = new FileChooserStandard();
         exeField.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
      }

      exeField.setFileChooser(fc);

      // messageOK writes this preference, so the chooser starts where the last accepted executable
      // was; with no stored value it falls back to the user's home directory.
      String lastDir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);

      if (lastDir == null)
      {
         lastDir = System.getProperty("user.home");
      }

      exeField.setDefaultDir(lastDir);
   }

   /**
    * Passes the data to be filled in this dialog
    *
    * @param objectList    the objects of this userList
    * @param objectToEdit  the object to be edited
    * @param objectClass   the objectClass
    * @param caller        the caller
    */
   @Override
   public void setData(List<EventAction> objectList, EventAction objectToEdit, Class<EventAction> objectClass, Object caller)
   {
      // The caller must be a DialogPrefsAlarms, or this cast throws; its permission decides
      // whether executable settings can be edited.
      isAllowedConfigureExtApps = ((DialogPrefsAlarms) caller).isAllowedConfigureExtApps();

      // The list is kept by reference, because messageOK changes it in place.
      action = objectToEdit;
      list = objectList;

      // A non-null class means a copy is edited, so widget changes do not reach the list entry
      // before messageOK. With a null class the given object itself is edited.
      boolean cloneObject = objectClass != null;

      // this object was cloned out of the list and is configurable now!!
      if (cloneObject)
      {
         action = (EventAction) action.clone();
      }

      // Loads the chosen entry into the widgets and recomputes which of them are enabled.
      showValues();
   }

   /**
    * Gets the tag from the properties file with
    * the help text for this dialog
    * should be <CLASS_NAME>
    * 
    * @return the help tag from the properties
    */
   @Override
   public String getHelpTag()
   {
      // Returns the parent alarm dialog's tag, so this panel shows the same help text.
      return "DialogPrefsAlarms";
   }

   /**
    * Shows the current values of the current action
    */
   private void showValues()
   {
      // With no action the widgets keep whatever they show now.
      if (action == null)
      {
         return;
      }

      // The stored type is used directly as the combo index, which relies on fillComboBox adding
      // types in ordinal order.
      int sel = action.getActionType();

      actionComboBox.setSelectedIndex(sel);

      String name = action.getName();

      // A null or empty name is shown as the translated default text for "ACTION".
      if ((name == null) || (name.length() == 0))
      {
         name = Translator.instance().getTranslation("ACTION");
      }

      nameField.setText(name);
      // A null executable or parameter string is shown as an empty field.
      exeField.setText(action.getExecutable() == null ? "" : action.getExecutable());
      parametersField.setText(action.getParameters() == null ? "" : action.getParameters());
      timeoutField.setSeconds(action.getTimeout());
      // Selects the matching retry string, for example 2 selects "2".
      retriesComboBox.setSelectedItem("" + action.getRetries());
      recipientTextField.setText(action.getRecipient());
      senderTextField.setText(action.getSender());
      serviceTextField.setText(action.getService());
      // The existing-sound button is chosen whenever a sound file is stored. A stored name missing
      // from allSoundNames gives indexOf -1, which clears the combo selection, and messageOK later
      // rejects that.
      rbExistingSound.setSelected(action.getSoundFile() != null && !action.getSoundFile().isEmpty());
      if(action.getSoundFile()!=null && !action.getSoundFile().isEmpty())
      {
         comboSoundList.setSelectedIndex(allSoundNames.indexOf(action.getSoundFile()));
      }

      // Loads the repeat-until-acknowledged flag.
      cbRepeatUntilAck.setSelected(action.isRepeatUntilAck());

      // Runs after every widget is loaded, so the enabled states reflect the loaded type and retry
      // count.
      checkEnabled();
   }

   /**
    * This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // One constraints object is rebuilt for each component; the grid uses columns 1 and 2 for
      // labels and columns 2 and 3 for fields.
      java.awt.GridBagConstraints gridBagConstraints;

      jScrollPane1 = new JScrollPane();
      jPanel1 = new JPanel();
      titleSeparator = new BeanSeparator();
      nameLabel = new JLabel();
      nameField = new JTextField();
      actionLabel = new JLabel();
      actionComboBox = new JComboBox();
      recipientLabel = new JLabel();
      recipientTextField = new JTextField();
      senderLabel = new JLabel();
      senderTextField = new JTextField();
      serviceLabel = new JLabel();
      serviceTextField = new JTextField();
      exeLabel = new JLabel();
      exeField = new BeanFilenameField();
      cbRepeatUntilAck = new JCheckBox();
      rbExistingSound = new JRadioButton();
      comboSoundList = new JComboBox();
      rbNewSound = new JRadioButton();
      soundField = new BeanFilenameField();
      failureSeparator = new BeanSeparator();
      retriesLabel = new JLabel();
      retriesComboBox = new JComboBox();
      timeoutLabel = new JLabel();
      timeoutField = new BeanTimeIntervalEditor();
      labelFill = new JLabel();
      parametersLabel = new JLabel();
      parametersField = new JTextField();
      actionTestButton = new JButton();

      setMinimumSize(new Dimension(23, 23));
      setName("");
      setPreferredSize(new Dimension(830, 480));
      // The outer layout holds only the scroll pane; the form itself lives in jPanel1.
      setLayout(new java.awt.GridBagLayout());

      jScrollPane1.setPreferredSize(new Dimension(830, 480));
      jPanel1.setMinimumSize(new Dimension(400, 300));
      jPanel1.setPreferredSize(new Dimension(828, 478));

      // Rows: 0 title, 1 name, 2 type, 3 recipient, 4 sender, 5 service, 6 executable, 7
      // parameters, 8 repeat flag, 9 and 10 sound choice, 11 test button, 12 error separator, 13
      // retries, 14 timeout, 19 filler.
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

      // A type change runs the handler that recomputes enabled states and the test button.
      actionComboBox.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              actionComboBoxActionPerformed(evt);
          }
      }
       );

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

      // Shown on the executable field; the same text is shown on the parameters field.
      exeField.setToolTipText("NEEDS_EXT_APP_PERMISSION");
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
      // Item events arrive on both selection and deselection, so toggling between the two radio
      // buttons updates both the sound combo and the sound file field.
      rbExistingSound.addItemListener(new java.awt.event.ItemListener()
      {
          public void itemStateChanged(java.awt.event.ItemEvent evt)
          {
              rbExistingSoundItemStateChanged(evt);
          }
      }
       );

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
      rbNewSound.addItemListener(new java.awt.event.ItemListener()
      {
          public void itemStateChanged(java.awt.event.ItemEvent evt)
          {
              rbNewSoundItemStateChanged(evt);
          }
      }
       );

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

      // Changing the retry count decides whether the timeout can be edited.
      retriesComboBox.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              retriesComboBoxActionPerformed(evt);
          }
      }
       );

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

      // The empty label has all the vertical weight, so extra height collects below row 14 and the
      // form stays at the top.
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

      parametersField.setToolTipText("NEEDS_EXT_APP_PERMISSION");
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 15);
      jPanel1.add(parametersField, gridBagConstraints);

      actionTestButton.setText("ACTION_TEST_BUTTON");
      // The test button runs the selected action once, using the current widget values.
      actionTestButton.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(java.awt.event.ActionEvent evt)
          {
              actionTestButtonActionPerformed(evt);
          }
      }
       );

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 11;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 15);
      jPanel1.add(actionTestButton, gridBagConstraints);

      // The scroll pane shows jPanel1 when the panel is smaller than the form.
      jScrollPane1.setViewportView(jPanel1);
      jPanel1.getAccessibleContext().setAccessibleParent(jPanel1);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      // The scroll pane takes all the weight, so it fills this panel in both directions.
      add(jScrollPane1, gridBagConstraints);
   }//GEN-END:initComponents

    private void actionComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_actionComboBoxActionPerformed
    {//GEN-HEADEREND:event_actionComboBoxActionPerformed
        // The enabled widgets and the test button both depend on the selected type.
        checkEnabled();
        checkTestButtonAvailability();
       
    }//GEN-LAST:event_actionComboBoxActionPerformed

    private void retriesComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_retriesComboBoxActionPerformed
    {//GEN-HEADEREND:event_retriesComboBoxActionPerformed
        // Timeout is editable only when at least one retry is chosen and the type can fail: an SMS
        // with "2" enables it, while an email never does.
        int sel = actionComboBox.getSelectedIndex();
        boolean isExe      = (sel == EventAction.ActionType.ACTION_EXECUTABLE.ordinal());
        boolean canFail    = isExe || (sel == EventAction.ActionType.ACTION_SMS.ordinal());
        boolean hasRetries = (retriesComboBox.getSelectedIndex() != 0);

        timeoutLabel.setEnabled(hasRetries && canFail);
        timeoutField.setEnabled(hasRetries && canFail);
    }//GEN-LAST:event_retriesComboBoxActionPerformed

    private void rbExistingSoundItemStateChanged(ItemEvent evt)//GEN-FIRST:event_rbExistingSoundItemStateChanged
    {//GEN-HEADEREND:event_rbExistingSoundItemStateChanged
        // The sound list is usable only for the play-sound type with the existing-sound button
        // selected.
        comboSoundList.setEnabled(actionComboBox.getSelectedIndex() == EventAction.ActionType.ACTION_PLAYSOUND.ordinal() && rbExistingSound.isSelected());
    }//GEN-LAST:event_rbExistingSoundItemStateChanged

    private void rbNewSoundItemStateChanged(ItemEvent evt)//GEN-FIRST:event_rbNewSoundItemStateChanged
    {//GEN-HEADEREND:event_rbNewSoundItemStateChanged
        // The sound file field is usable only for the play-sound type with the new-sound button
        // selected.
        soundField.setEnabled(actionComboBox.getSelectedIndex() == EventAction.ActionType.ACTION_PLAYSOUND.ordinal() && rbNewSound.isSelected());    
    }//GEN-LAST:event_rbNewSoundItemStateChanged

    private void actionTestButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_actionTestButtonActionPerformed
    {//GEN-HEADEREND:event_actionTestButtonActionPerformed
        // Checks the fields that the selected type needs, copies them into a throwaway
        // DummyEventAction, then asks the remote project to launch it; the entry being edited is
        // not changed.
        Translator tl = Translator.instance();
        int selection = actionComboBox.getSelectedIndex();
        Resource resource = null;
        // The test action starts with -1 and empty strings; only the fields of the selected type
        // are filled in below.
        DummyEventAction testEventAction = new DummyEventAction(-1, "", "", "", "", "", "");
        testEventAction.actionType = selection;
        
        // SMS needs recipient, sender and service; the first empty one shows its error and stops
        // the test.
        if (selection == EventAction.ActionType.ACTION_SMS.ordinal())
        {
            if (recipientTextField.getText().isEmpty())
            {
                // ERROR
               IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
               return;
            }
            if (senderTextField.getText().isEmpty())
            {
                // ERROR
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SENDER"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (serviceTextField.getText().isEmpty())
            {
                // ERROR
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SERVICE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            testEventAction.recipient = recipientTextField.getText().trim();
            testEventAction.sender = senderTextField.getText().trim();
            testEventAction.service = serviceTextField.getText().trim();

        }
        // Email needs only a recipient.
        if (selection == EventAction.ActionType.ACTION_EMAIL.ordinal())
        {
            if (recipientTextField.getText().isEmpty())
            {
                // ERROR
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            testEventAction.recipient = recipientTextField.getText().trim();
        }
        // An empty executable stops the test; parameters are copied only when the field is not
        // empty.
        if(selection == EventAction.ActionType.ACTION_EXECUTABLE.ordinal())
        {
            if (exeField.getText().isEmpty())
            {
                // ERROR
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_EXECUTABLE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            testEventAction.executable = exeField.getText().trim();
            if(!parametersField.getText().isEmpty())
            {
                testEventAction.parameters = parametersField.getText().trim();
            }
        }
        // The sound checks run in order: a radio button must be chosen, a new sound file must be
        // named and load, and an existing sound must be selected.
        if(selection == EventAction.ActionType.ACTION_PLAYSOUND.ordinal())
        {
           // The radio buttons are enabled only for the play-sound type, so this fires only when
           // neither of them is chosen.
           if(rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected())
           {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
              return;
           }
           if(soundField.isEnabled() && soundField.getText().trim().isEmpty())
           {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
              return;
           }
           if(soundField.isEnabled() && !soundField.getText().trim().isEmpty())
           {
               try
               {
                  // Loading also checks the file; the returned resource is kept for saving below.
                  resource = SoundKit.instance().loadAndCheckSound(soundField.getText());
               }
               catch (SoundKit.SoundFileLoadException ex)
               {
                   String errorReason = "";
                   // Each reason code picks its own message key; any other code leaves the key
                   // empty.
                   switch(ex.getReason())
                   {
                      case 1:
                         errorReason = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
                         break;

                      case 2:
                         errorReason = "CANNOT_LOAD_SOUND_BAD_FORMAT";
                         break;

                      case 3:
                         errorReason = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
                  }
                  IHVOptionPane.showMessageDialog(this, tl.getTranslation(errorReason), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                  return;
           }
           // A load that returns null without throwing shows a general load error.
           if (resource == null)
           {
             IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_LOAD_SOUND"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
             return;
           }
          }
           // Index -1 means no existing sound is selected.
           if(comboSoundList.isEnabled() && comboSoundList.getSelectedIndex() == -1)
           {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
              return;
           }
           // The sound field is enabled only when the load branch above ran and returned a
           // resource, so resource is not null here. Saving runs on its own thread, and the test
           // launches without waiting for the save.
           if(soundField.isEnabled())
           {
             final Resource newResource = resource;
             new Thread()
             {
                 @Override
                 public void run()
                 {
                     SoundKit.instance().saveSound(newResource);
                 }
             }.start();
             testEventAction.soundFile = resource.getName();
           }
           else if(comboSoundList.isEnabled())
           {
              // The combo index maps back to the untranslated name in allSoundNames.
              testEventAction.soundFile = allSoundNames.get(comboSoundList.getSelectedIndex());
           }
        }
        // The project comes from ProjectCache; the message below is shown once launchTestAction
        // returns, and this method reads no result from that call.
        RemoteProject project = ProjectCache.instance().getRemoteProject();
        project.launchTestAction(testEventAction);
        IHVOptionPane.showMessageDialog(this, tl.getTranslation("EVENT_ACTION_TEST_TRIGGERED"), tl.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
        
        
    }//GEN-LAST:event_actionTestButtonActionPerformed

    /**
     * Depending on the selected action type, check if all fields should
     * be enabled or not
     */
    private void checkEnabled()
    {
       // Reads the selected type and decides each widget's enabled state from it; validation and
       // storing in messageOK look only at enabled widgets.
       int sel = actionComboBox.getSelectedIndex();
       final boolean isExe   = (sel == EventAction.ActionType.ACTION_EXECUTABLE.ordinal());
       boolean isSound = (sel == EventAction.ActionType.ACTION_PLAYSOUND.ordinal());
       boolean canFail    = isExe || (sel == EventAction.ActionType.ACTION_SMS.ordinal());
       
       // Types that cannot fail are forced to 0 retries; for example, email with "3" selected
       // falls back to "0", which also sets hasRetries false below.
       if (!canFail)
       {
           retriesComboBox.setSelectedIndex(0);
       }

       boolean hasRetries = (retriesComboBox.getSelectedIndex() > 0);

       // Executable and parameters need both the executable type and the caller's permission.
       exeLabel.setEnabled(isExe && isAllowedConfigureExtApps);
       exeField.setEnabled(isExe && isAllowedConfigureExtApps);
       parametersLabel.setEnabled(isExe && isAllowedConfigureExtApps);
       parametersField.setEnabled(isExe && isAllowedConfigureExtApps);
       rbExistingSound.setEnabled(isSound);
       rbNewSound.setEnabled(isSound);
       // Runs after the current event finishes and checks the type again at that time; for
       // play-sound with neither button chosen it selects the existing-sound button, and the item
       // listener then enables the sound list.
       SwingUtilities.invokeLater(new Runnable()
       {
           public void run()
           {
               if(actionComboBox.getSelectedIndex() == EventAction.ActionType.ACTION_PLAYSOUND.ordinal() && !rbExistingSound.isSelected() && !rbNewSound.isSelected())
               {
                   rbExistingSound.setSelected(true);
               }
           }
       });
       // These use the radio state at this moment; the deferred selection above updates them later
       // through the item listeners.
       comboSoundList.setEnabled(isSound && rbExistingSound.isSelected());
       soundField.setEnabled(isSound && rbNewSound.isSelected());
       // The repeat flag applies only to the play-sound type.
       cbRepeatUntilAck.setEnabled(isSound);
       // Also deferred: executable types get the hint for a local or remote kernel, other types
       // get null, and the field is localized again afterwards.
       SwingUtilities.invokeLater(new Runnable()
       {
           public void run()
           {
                String hintMessage = null;
                if (isExe)
                {
                    hintMessage = IndHiVisionCommon.isKernelLocal() ? "FILEPATH_HTMLWARNING_LOCALSYS_READ" : "FILEPATH_HTMLWARNING_REMOTE";
                }
                exeField.setHintMessage(hintMessage);
                Translator.instance().localizeComponent(exeField);
           }
       });
       
       // Recipient applies to SMS and email; sender and service apply to SMS only.
       boolean hasRecipient = (sel == EventAction.ActionType.ACTION_SMS.ordinal())||(sel==EventAction.ActionType.ACTION_EMAIL.ordinal());
       
       recipientLabel.setEnabled(hasRecipient);
       recipientTextField.setEnabled(hasRecipient);     
       recipientTextField.setEditable(true);
       boolean hasSender = (sel == EventAction.ActionType.ACTION_SMS.ordinal());
       
       senderLabel.setEnabled(hasSender);
       senderTextField.setEnabled(hasSender);
       boolean hasService = (sel ==  EventAction.ActionType.ACTION_SMS.ordinal());
       
       serviceLabel.setEnabled(hasService);
       serviceTextField.setEnabled(hasService); 
       
       // Retry and timeout widgets are enabled only for types that can fail.
       retriesLabel.setEnabled(canFail);
       retriesComboBox.setEnabled(canFail);

       retriesComboBox.setEnabled(canFail);
       timeoutLabel.setEnabled(hasRetries && canFail);
       timeoutField.setEnabled(hasRetries && canFail);
    }
    
    public void checkTestButtonAvailability()
    {
       // The test button is disabled for the message box type, and for executables when the caller
       // does not allow external applications; only that second case gets an explanatory tooltip.
       boolean isExe   =  (actionComboBox.getSelectedIndex() == EventAction.ActionType.ACTION_EXECUTABLE.ordinal());
       boolean isMsgBox = (actionComboBox.getSelectedIndex() == EventAction.ActionType.ACTION_MESSAGEBOX.ordinal());
       boolean allowed = true;

        if (isExe && !isAllowedConfigureExtApps)
        {
            allowed = false;
        }

        if (isMsgBox)
        {
            allowed = false;
        }

        actionTestButton.setEnabled(allowed);

        if(isExe && !allowed)
        {
            actionTestButton.setToolTipText(getTranslation("NEEDS_EXT_APP_PERMISSION"));
        }
        else
        {
            actionTestButton.setToolTipText(null);
        }

        
    }

   /**
    * Informs this object that a message is about to
    * be sent. It first performs all needed checks and
    * also stores all internal state into the object
    * being modified
    * 
    * @param showError   Show error messages if needed
    * @return true if check suceeded, false otherwise
    */
    @Override
   public boolean messageOK(boolean showError)
   {
      // Checks run in this order: name, recipient, sound choice, sound file, sound load, sound
      // selection, sender, service, executable access, duplicate name. The first failure returns
      // false, and the entry's fields are written only after all checks pass. Disabled widgets are
      // neither checked nor stored.
      Translator tl = Translator.instance();
      String name  = nameField.getText().trim();
      Resource resource = null;

      // The name is trimmed first, so a name of only spaces is rejected as empty.
      if (name.length() == 0)
      {
         if (showError)
         {
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_NAME"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
         }
         return false;
      }
      if(recipientTextField.isEnabled() && recipientTextField.getText().isEmpty())
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_RECIPIENT"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      // The radio buttons are enabled only for the play-sound type, so this rejects play-sound
      // with no source chosen.
      if(rbExistingSound.isEnabled() && !rbExistingSound.isSelected() && !rbNewSound.isSelected())
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      if(soundField.isEnabled() && soundField.getText().trim().isEmpty())
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      // The file is loaded here to validate it; the resource is kept and saved later, when the
      // values are stored.
      if(soundField.isEnabled() && !soundField.getText().trim().isEmpty())
      {
           try
           {
              resource = SoundKit.instance().loadAndCheckSound(soundField.getText());
           }
           catch (SoundKit.SoundFileLoadException ex)
           {
               String errorReason = "";
               switch(ex.getReason())
               {
                  case 1:
                     errorReason = "CANNOT_LOAD_SOUND_FILE_TOO_BIG";
                     break;
                     
                  case 2:
                     errorReason = "CANNOT_LOAD_SOUND_BAD_FORMAT";
                     break;
                     
                  case 3:
                     errorReason = "CANNOT_LOAD_SOUND_FILE_NOT_ACCESSIBLE";
              }
              if (showError)
              {
                  IHVOptionPane.showMessageDialog(this, tl.getTranslation(errorReason), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
              }
              return false;
       }
       if (resource == null)
       {
           if (showError)
           {
             IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_LOAD_SOUND"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
           }
           return false;
        }
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, resource.getName());
      }
      if(comboSoundList.isEnabled() && comboSoundList.getSelectedIndex() == -1)
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SOUND_FILE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      if(senderTextField.isEnabled() && senderTextField.getText().isEmpty())
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SENDER"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      if(serviceTextField.isEnabled() && serviceTextField.getText().isEmpty())
      {
          if (showError)
          {
              IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_SERVICE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
          }
          return false;
      }
      // The normal label color is captured on the first call, so the label can be reset here after
      // an earlier failure turned it red.
      if (labelFgColor == null)
      {
         labelFgColor = exeLabel.getForeground();
      }

      exeLabel.setForeground(labelFgColor);

      // The kernel must be able to read the program. An empty field shows a message, but a failed
      // read check on non-empty text only turns the label red.
      if(exeField.isEnabled() && !checkReadAccess(exeField.getText()))
      {
         if(showError)
         {
            exeLabel.setForeground(Color.red);
            if(exeField.getText().isEmpty())
            {
             IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_ACTION_EXECUTABLE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
         }
         return false;
      }

      // check for duplicate entries
      EventAction duplicate = null;

      // Compares by identity, so a copy made in setData still finds its original. Editing a copy
      // without renaming it therefore counts as a duplicate, and confirming it writes the values
      // into the original entry.
      for (EventAction ea: list)
      {
         if ((ea != action) && ea.getName().equals(name))
         {
            duplicate = ea;
            break;
         }
      }

      if (duplicate != null)
      {
         if(showError)
         {
            // Any result other than 0 rejects the entry.
            int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_ACTION_NAME"), tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (res != 0)
            {
               return false;
            }

            // The edited object is taken out of the list so that only one entry with this name
            // remains; the values below then go into the existing entry.
            if (list.contains(action))
            {
               list.remove(action);
            }

            action = duplicate;
         }
         else
         {
            // Without error display, a duplicate name is rejected without asking.
            return false;
         }
      }
      try
      {
         // The items are "0" to "5"; with nothing selected, parseInt receives null and throws
         // NumberFormatException, which shows the invalid-number message.
         int r = Integer.parseInt((String)retriesComboBox.getSelectedItem());
         action.setTimeout(timeoutField.getSeconds());
         action.setRetries(r);
      }
      catch (NumberFormatException e)
      {
         if(showError)
         {
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("INVALID_NUMBER"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
         }
         return false;
      }



      action.setName(name);

      int act = actionComboBox.getSelectedIndex();
      // Only executable and SMS actions can fail; every other type is stored with 0 retries and 0
      // timeout.
      boolean canFail = (act == EventAction.ActionType.ACTION_EXECUTABLE.ordinal()) ||
                        (act == EventAction.ActionType.ACTION_SMS.ordinal());
      

      // set 0 retries for actions that do not
      // fail
      if (!canFail)
      {
         action.setRetries(0);
         action.setTimeout(0);
      }

      action.setActionType(act);
      // The executable text is stored untrimmed, and it also becomes the last-directory preference
      // that setDialogContext reads.
      if(exeField.isEnabled())
      {
        action.setExecutable(exeField.getText());
        if(!parametersField.getText().trim().isEmpty())
        {
            // Runs of spaces become one space, for example "-a   -b" is stored as "-a -b". An
            // empty parameters field clears the stored parameters.
            action.setParameters(parametersField.getText().trim().replaceAll(" +"," ")); //maybe it's bad style but we have to replace multiple blanks to single blanks should they exist
        }
        else
        {
            action.setParameters("");
        }
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, exeField.getText());
      }
      // Disabled fields leave the entry's old values in place; for example, switching from SMS to
      // email keeps the stored sender and service.
      if(recipientTextField.isEnabled())
      {
          action.setRecipient(recipientTextField.getText().trim());
      }
      if(senderTextField.isEnabled())
      {
          action.setSender(senderTextField.getText().trim());
      }
      if(serviceTextField.isEnabled())
      {
          action.setService(serviceTextField.getText().trim());
      }
      // The sound field is enabled only when the load check above passed, so resource is set; it
      // is saved on its own thread while its name is stored at once.
      if(soundField.isEnabled())
      {
          final Resource newResource = resource;
           new Thread()
           {
              @Override
              public void run()
              {
                  SoundKit.instance().saveSound(newResource);
              }
           }.start();
          action.setSoundFile(resource.getName());
      }
      else if(comboSoundList.isEnabled())
      {
          // The index is not -1 here, because the earlier check rejects an enabled list with no
          // selection.
          action.setSoundFile(allSoundNames.get(comboSoundList.getSelectedIndex()));
      }
      
      // The flag is stored only for play-sound; other types keep their stored value.
      if(cbRepeatUntilAck.isEnabled())
      {
          action.setRepeatUntilAck(cbRepeatUntilAck.isSelected());
      }

      // Adds the entry when List.contains does not find it, which covers new entries and edited
      // copies.
      if (!list.contains(action))
      {
         list.add(action);
      }

      return true;
   }

   /**
    * Checks if the kernel has read access to the executable named in cmdLine
    * @param cmdLine  the action's cmd line
    * @return  true only if kernel has read access to the executable
    */
   private boolean checkReadAccess(String cmdLine)
   {
      // Blank or empty input is rejected before any call to the kernel.
      String path = cmdLine.trim();

      if (path.isEmpty())
      {
         return false;
      }

      try
      {
          // Only the first element returned by splitBlanksKeepQuoted is checked; an empty result
          // throws IndexOutOfBoundsException and counts as no access.
          path = StringUtilities.splitBlanksKeepQuoted(path)[0];
      }
      catch (java.lang.IndexOutOfBoundsException e)
      {
          return false;
      }

      // The kernel answers the check through kernelControl, which setDialogContext must have set
      // before this call.
      return kernelControl.checkFileReadAccess(path);
   }
}
