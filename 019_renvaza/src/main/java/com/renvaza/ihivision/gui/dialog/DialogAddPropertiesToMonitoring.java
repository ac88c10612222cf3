/*
 * Builds the form that adds the same property of one or more GUI containers to reporting, with a
 * record type, start, stop, polling interval and active flag. openDialog constructs the panel,
 * calls init with the container IDs to fill the alias map and property key, and then shows the
 * panel inside an OK/Cancel dialog. messageOK checks the inputs and builds one
 * MonitoredPropertyInfo for each container that is not yet monitored with the same type.
 * addNewProperties then passes those entries to the reporting backend. getNotAvailableProperties
 * compares the selection against the monitored list fetched at construction; its result drives the
 * warning row, the details popup and the notice shown before adding. The radio button handlers set
 * startInput and stopInput, which messageOK reads to choose between the calendar dates and the
 * defaults.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.freixas.jcalendar.JCalendarCombo;

/**
 * All properties that belong to one container item can be added to the
 * reporting, by choosing the ADD-button in the reporting detailed panel.
 */

public class DialogAddPropertiesToMonitoring extends IHVPanel implements DialogTableEntryEditor<MonitoredPropertyInfo> {

    /**
     * Possible types of persistence
     */
    private enum PersistenceType {

        /**
         * persistens type "value"
         */
        VALUE("DISPLAY_AVAILABLE_PROPERTIES_VALUE"),

        /**
         * persistens type "status"
         */
        STATUS("DISPLAY_AVAILABLE_PROPERTIES_STATUS");

        /**
         * Holds translated text, not the key passed to the constructor.
         */
        private String action;

        /**
         * The key is translated once, when the constant is created, through the shared static
         * Translator.
         */
        PersistenceType(String action) {
            this.action = tl.getTranslation(action);
        }

        public String getAction() {
            return action;
        }
    }
    /**
     * Static, so every instance shares it; openDialog sets it, and it owns the OK/Cancel dialog
     * and every IHVOptionPane box this class shows.
     */
    private static Window parentWindow;
    /**True if user checks "TIME" radio button at the start, in order to
    determine that start time should be set....*/
    private boolean startInput;
    /**True if user checks "TIME" radio button at the stop, in order to
    determine that stop time should be set....*/
    private boolean stopInput;
    /**List of objects which are added to the monitoring*/
    private List<MonitoredPropertyInfo> objects = new ArrayList<MonitoredPropertyInfo>();
    /**List of identification number of all properties selected in the current container item
     */
    private List<Integer> guiContainerIDs;
    /**Date far in the future, used as stop date when the stop option "INDEFINITE" is chosen*/
    private Date indefiniteDate = new Date(8099, 1, 1);
    /**Saving of the calculated date at start of the dialog*/
    private Date absoluteDate;
    /**Contains the different persistency types of the properties*/
    public static final String[] persistenceType = {"VALUE", "STATUS"};
    /**Reference to the model of the combo box*/
    private final DefaultComboBoxModel persistenceModel;
    /** If an error occurs, this variable becomes false,
    otherwise it is true. A following messageOK call then only resets it.*/
    private boolean noErrorFound = true;
    /** translation object */
    private static Translator tl = Translator.instance();
    /**List of identification number of all properties selected and its corresponding
     * alias name in the current container item
     */
    private Map<Integer, String> containerMap = new LinkedHashMap<Integer, String>();
    /**
     * Property type label read from the first container in init. It is stored untranslated as the
     * key of each new entry and translated for display; it stays null if init gets an empty list.
     */
    private String propertyKey;
    /**
     * Fetched from the backend once, when the panel is constructed. Both the duplicate filter in
     * messageOK and getNotAvailableProperties compare against this list, not against a fresh one.
     */
    List<MonitoredPropertyInfo> alreadyMonitoredProperties = ReportingClientBackend.instance().getMonitoredProperties();
    /**
     * Record type that getNotAvailableProperties checks for conflicts; it starts as VALUE and
     * changes only in the combo box handler.
     */
    private PersistenceType persistenceButtonType;
    /**
     * Selected in the constructor; its state at OK becomes the active flag of every new entry.
     */
    private JCheckBox activeCheck;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JLabel fillerLeft;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel labelLineFill;
    private JLabel messageLabel;
    private JTextField numericTextField;
    private JButton persistenceButton;
    /**
     * Index 0 and 1 follow the order of persistenceType and map to VT_VALUE and VT_STATUS when
     * messageOK builds the entries.
     */
    private JComboBox persistenceChoice;
    private JLabel persistenceLabel;
    /**
     * Interval in seconds; messageOK accepts only positive multiples of 30.
     */
    private BeanTimeIntervalEditor pollingRate;
    private JLabel propertyLabel;
    private JLabel propertyName;
    private BeanSeparator propertySeparator;
    private JRadioButton radioButtonStartNow;
    private JRadioButton radioButtonStartTime;
    private JRadioButton radioButtonStopIndefinite;
    private JRadioButton radioButtonStopTime;
    private BeanSeparator startSeparator;
    /**
     * Enabled only while the start TIME radio button is selected, and read only when startInput is
     * true.
     */
    private JCalendarCombo startTime;
    private JCalendarCombo stopTime;
    private JLabel validPropertyLabel;
    private JLabel warningLabel;

    /** Creates new form DialogAddPropertiesToMonitoring */
    public DialogAddPropertiesToMonitoring() {
        // Delegates with a new default context.
        this(new IhvDialogContext());
    }

    /** Creates new form DialogAddPropertiesToMonitoring */
    public DialogAddPropertiesToMonitoring(IhvDialogContext context) {
        super(context);
        // The model must exist before initComponents, which installs it in persistenceChoice.
        persistenceModel = new DefaultComboBoxModel(persistenceType);
        initComponents();
        numericTextField.setEnabled(false);
        // The warning row starts hidden; init and the combo handler show it when some selected
        // property is already monitored with the chosen type.
        messageLabel.setVisible(false);
        warningLabel.setVisible(false);
        warningLabel.setForeground(Color.red);
        numericTextField.setEnabled(false);
        persistenceButton.setVisible(false);
        // Both calendars start disabled to match the preselected NOW and INDEFINITE radio buttons.
        startTime.setEnabled(false);
        stopTime.setEnabled(false);
        activeCheck.setSelected(true);
        startInput = false;
        stopInput = false;
        validPropertyLabel.setVisible(false);
        // A default of 30 seconds already satisfies the multiple-of-30 rule in messageOK.
        pollingRate.setSeconds(30);
        // Baseline for the past-start check in messageOK: a start earlier than this, in whole
        // seconds, triggers the confirm box that offers to start now.
        absoluteDate = new Date();
        persistenceButtonType = PersistenceType.VALUE;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // Each component gets its own GridBagConstraints. From top to bottom the rows are:
        // property header at 0, property name at 1, validity label at 2, record type at 3, warning
        // row at 4, details button at 5, recording header at 7, start at 8 and 9, stop at 10 and
        // 11, polling interval at 12 and fillers at 13.
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        propertyLabel = new JLabel();
        propertyName = new JLabel();
        startSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        fillerLeft = new JLabel();
        persistenceLabel = new JLabel();
        persistenceChoice = new JComboBox();
        activeCheck = new JCheckBox();
        // Both calendar combos are built the same way; only startTime gets a listener, and its
        // handler is empty.
        startTime = new JCalendarCombo(3, false);
        stopTime = new JCalendarCombo(3, false);
        validPropertyLabel = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        radioButtonStartNow = new javax.swing.JRadioButton();
        radioButtonStartTime = new javax.swing.JRadioButton();
        radioButtonStopIndefinite = new javax.swing.JRadioButton();
        radioButtonStopTime = new javax.swing.JRadioButton();
        persistenceButton = new JButton();
        labelLineFill = new JLabel();
        propertySeparator = new com.renvaza.common.components.beans.BeanSeparator();
        pollingRate = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
        messageLabel = new JLabel();
        warningLabel = new JLabel();
        numericTextField = new JTextField();
        jLabel4 = new JLabel();

        setMinimumSize(new java.awt.Dimension(500, 228));
        setLayout(new java.awt.GridBagLayout());

        propertyLabel.setText("PROPERTY:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertyLabel, gridBagConstraints);

        propertyName.setText("property here...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertyName, gridBagConstraints);

        startSeparator.setText("RECORDING");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(startSeparator, gridBagConstraints);

        // Blank text in column 0 indents the labelled rows under the separators, which span from
        // column 0.
        fillerLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        add(fillerLeft, gridBagConstraints);

        persistenceLabel.setText("RECORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(persistenceLabel, gridBagConstraints);

        persistenceChoice.setModel(persistenceModel);
        persistenceChoice.setPreferredSize(new Dimension(80, 20));
        // Re-evaluates the warning row each time the record type changes.
        persistenceChoice.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                persistenceChoiceActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(persistenceChoice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(activeCheck, gridBagConstraints);

        startTime.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                startTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(startTime, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(stopTime, gridBagConstraints);

        validPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        validPropertyLabel.setText("INVALID_PROPERTY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(validPropertyLabel, gridBagConstraints);

        jLabel1.setText("START:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText("STOP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel2, gridBagConstraints);

        jLabel3.setText("POLLING_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        add(jLabel3, gridBagConstraints);

        // buttonGroup1 makes NOW and start TIME mutually exclusive, and buttonGroup2 does the same
        // for INDEFINITE and stop TIME. Each default selection is set here.
        buttonGroup1.add(radioButtonStartNow);
        radioButtonStartNow.setSelected(true);
        radioButtonStartNow.setText("NOW");
        radioButtonStartNow.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStartNowActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(radioButtonStartNow, gridBagConstraints);

        buttonGroup1.add(radioButtonStartTime);
        radioButtonStartTime.setText("TIME:");
        radioButtonStartTime.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStartTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(radioButtonStartTime, gridBagConstraints);

        buttonGroup2.add(radioButtonStopIndefinite);
        radioButtonStopIndefinite.setSelected(true);
        radioButtonStopIndefinite.setText("INDEFINITE");
        radioButtonStopIndefinite.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStopIndefiniteActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(radioButtonStopIndefinite, gridBagConstraints);

        buttonGroup2.add(radioButtonStopTime);
        radioButtonStopTime.setText("TIME:");
        radioButtonStopTime.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStopTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(radioButtonStopTime, gridBagConstraints);

        persistenceButton.setText(tl.getTranslation("DETAILS"));
        persistenceButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                persistenceButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(persistenceButton, gridBagConstraints);

        // A long run of spaces gives columns 2 to 4 a wide preferred width, so the form does not
        // shrink horizontally.
        labelLineFill.setText("                                                                                                                   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(labelLineFill, gridBagConstraints);

        propertySeparator.setText("PROPERTY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertySeparator, gridBagConstraints);

        pollingRate.setName("POLLING_EDITOR"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(pollingRate, gridBagConstraints);

        messageLabel.setText("PROPERTIES_BY_STATE_MESSAGE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(messageLabel, gridBagConstraints);

        warningLabel.setText(tl.getTranslation("WARNING") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(warningLabel, gridBagConstraints);

        // Placeholder text; whenever the container list is not empty, init either replaces it with
        // the conflict count or hides the field.
        numericTextField.setText("jTextField1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        add(numericTextField, gridBagConstraints);

        jLabel4.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 13;
        // This is the only cell with weight, so it takes all extra space at the bottom right and
        // keeps the form packed at the top left.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel4, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Calendar changes need no handling here, because messageOK reads startTime directly when OK
     * is pressed.
     */
    private void startTimeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_startTimeActionPerformed
    {//GEN-HEADEREND:event_startTimeActionPerformed
    }//GEN-LAST:event_startTimeActionPerformed

    /**
     * Enables the calendar and makes messageOK take the start from it.
     */
    private void radioButtonStartTimeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radioButtonStartTimeActionPerformed
    {//GEN-HEADEREND:event_radioButtonStartTimeActionPerformed
        startTime.setEnabled(true);
        startInput = true;
    }//GEN-LAST:event_radioButtonStartTimeActionPerformed

    /**
     * With stopInput false, messageOK uses indefiniteDate as the stop.
     */
    private void radioButtonStopIndefiniteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radioButtonStopIndefiniteActionPerformed
    {//GEN-HEADEREND:event_radioButtonStopIndefiniteActionPerformed
        stopTime.setEnabled(false);
        stopInput = false;
    }//GEN-LAST:event_radioButtonStopIndefiniteActionPerformed

    /**
     * With startInput false, messageOK uses the current time at OK as the start.
     */
    private void radioButtonStartNowActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radioButtonStartNowActionPerformed
    {//GEN-HEADEREND:event_radioButtonStartNowActionPerformed
        startTime.setEnabled(false);
        startInput = false;
    }//GEN-LAST:event_radioButtonStartNowActionPerformed

    /**
     * Enables the calendar and makes messageOK take the stop from it.
     */
    private void radioButtonStopTimeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radioButtonStopTimeActionPerformed
    {//GEN-HEADEREND:event_radioButtonStopTimeActionPerformed
        stopTime.setEnabled(true);
        stopInput = true;
    }//GEN-LAST:event_radioButtonStopTimeActionPerformed

    /**
     * Event listener for the modusbox and its actions, shows up information of the persistence modus
     */
    private void persistenceChoiceActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_persistenceChoiceActionPerformed
    {//GEN-HEADEREND:event_persistenceChoiceActionPerformed
        // The model holds the untranslated persistenceType keys. The type changes only when the
        // selected item equals the translation of VALUE or STATUS; otherwise the previous
        // persistenceButtonType is kept for the count below.
        String selectedItem = (String) persistenceModel.getSelectedItem();
        if (tl.getTranslation("VALUE").equals(selectedItem)) {
            persistenceButtonType = PersistenceType.VALUE;
        } else if (tl.getTranslation("STATUS").equals(selectedItem)) {
            persistenceButtonType = PersistenceType.STATUS;
        }
        // Shows the warning row, with the count and the details button, only when at least one
        // selected container already has this property monitored with the chosen type. For
        // example, two matches among five containers put 2 in the field.
        int numberNotAvailableProperties = getNotAvailableProperties().size();
        if (numberNotAvailableProperties > 0) {
            messageLabel.setVisible(true);
            warningLabel.setVisible(true);
            numericTextField.setVisible(true);
            numericTextField.setText(numberNotAvailableProperties + "");
            persistenceButton.setVisible(true);
        } else {
            messageLabel.setVisible(false);
            warningLabel.setVisible(false);
            numericTextField.setVisible(false);
            persistenceButton.setVisible(false);
        }

    }//GEN-LAST:event_persistenceChoiceActionPerformed

    /**
     * Lists the conflicting "container: property" labels in a modal popup; showDialog returns once
     * the user closes it.
     */
    private void persistenceButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_persistenceButtonActionPerformed
    {//GEN-HEADEREND:event_persistenceButtonActionPerformed
        // construction of and show up of the properties which cannot be added
        List<String> canNotBeSetProperties = getNotAvailableProperties();
        (new AvailablePropertiesReportingDialog(canNotBeSetProperties.toArray(new String[0]))).showDialog();


    }//GEN-LAST:event_persistenceButtonActionPerformed

    /**
     * Intializes the needed fields of the dialog
     * @param guiContainers the GUI containers conected in the dialog
     */
    public void init(List<Integer> guiContainers) {

        // Kept by reference; messageOK and getNotAvailableProperties both iterate over this list.
        guiContainerIDs = guiContainers;
        ProjectCache pc = ProjectCache.instance();
        //Create a conainers map, to find aliases:
        for (Integer gc : guiContainers) {
            try {
                // The description from the project cache becomes the container's alias in new
                // entries and conflict labels. A container whose lookup fails is logged and
                // reported, and it stays out of the map, so later lookups for it return null.
                containerMap.put(gc, pc.getInfo(gc).description);

            } catch (NoSuchGuiContainerException ex) {
                Logger.getLogger(DialogAddConnectionToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("INVALID_CONTAINER_REFFERED"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
        //get the property type of the first container:

        if (!guiContainerIDs.isEmpty()) {
            // All selected containers are treated as having the property type of the first one.
            propertyKey = pc.getRemoteProject().getPropertyTypeLabel(guiContainerIDs.get(0));
            propertyName.setText(tl.getTranslation(propertyKey));
            // Same warning logic as the combo handler, applied once for the default VALUE type.
            int numberNotAvailableProperties = getNotAvailableProperties().size();
            if (numberNotAvailableProperties > 0) {
                messageLabel.setVisible(true);
                warningLabel.setVisible(true);
                numericTextField.setVisible(true);
                numericTextField.setText(numberNotAvailableProperties + "");
                persistenceButton.setVisible(true);
            } else {
                messageLabel.setVisible(false);
                warningLabel.setVisible(false);
                numericTextField.setVisible(false);
                persistenceButton.setVisible(false);
            }
        }
    }

    /**
     * Generates the property adding  editor,
     * adds it into a "Ok-Cancel" dialog and initialize the dialog.
     *
     * @param parent the parent window
     * @param guiContainers the GUI containers whose properties are added
     * @param context the dialog context
     */
    public static void openDialog(Window parent, List<Integer> guiContainers, IhvDialogContext context) {
        // init must run before the dialog is shown, because the property key, alias map and
        // warning row all come from it.
        DialogAddPropertiesToMonitoring innerDialog = new DialogAddPropertiesToMonitoring(context);
        innerDialog.init(guiContainers);
        // Stored after init, so message boxes raised during init use whatever window was stored
        // before.
        parentWindow = parent;
        openDialog(innerDialog, context);
    }

    private static void openDialog(DialogAddPropertiesToMonitoring innerDialog, IhvDialogContext context) {
        // Wraps the panel in an OK/Cancel dialog that has a new context built from the given one.
        OkCancelDialog dialog = new IhvOkCancelDialog(parentWindow, innerDialog, new IhvDialogContext(context, true), true);

        dialog.setOkButtonText(tl.getTranslation("OK"));
        String title = tl.getTranslation("ADD_PROPERTIES_TO_REPORTING");
        // Localizes the dialog's components first; the title set afterwards is already translated
        // text.
        tl.localizeComponent(dialog);
        dialog.setName("ADD_PROPERTIES_TO_REPORTING");
        dialog.setTitle(title);

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Height is two thirds of the screen, capped at 400, and width is 1.5 times the height,
        // capped at the screen width. A 1920 by 1080 screen gives 720, capped to 400, so the size
        // is 600 by 400; a 1024 by 576 screen gives 576 by 384.
        int dialogHeight = screen.height * 2 / 3; // 2/3 of screen
        dialogHeight = Math.min(dialogHeight, 400); // 400 max higth
        dialog.setSize(Math.min((dialogHeight * 3) / 2, screen.width), Math.min(dialogHeight, screen.height));
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * Checks the inputs of the dialog.
     */
    @Override
    public boolean messageOK(boolean showError) {
        // noErrorFound gates the whole check. When it is false because the user declined a confirm
        // in the previous call, this call only resets it and returns false. The confirm boxes
        // below appear only when showError is false; with showError true each check and its
        // correction are skipped, and the raw inputs are used.
        if (noErrorFound) {
            Integer pollingInterval = pollingRate.getSeconds();
            int opt;
            // Valid intervals are positive multiples of 30 seconds: 60 passes, 45 leaves remainder
            // 15, and 0 fails the positive test. Accepting the confirm resets the editor and the
            // local value to 30; declining clears noErrorFound and returns false.
            if ((pollingInterval % 30) != 0 || pollingInterval <= 0) {
                if (!showError) {
                    opt = IHVOptionPane.showConfirmDialog(parentWindow,
                            tl.getTranslation("POLLING_INTERVAL_ERROR"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION);
                    if (opt != JOptionPane.OK_OPTION) {
                        noErrorFound = false;
                        return false;
                    }
                    noErrorFound = true;
                    pollingRate.setText("30");
                    pollingInterval = 30;
                }
            }
            // Reaching this point means the interval was accepted or corrected, so the flag is
            // reset.
            noErrorFound = true;
            Date start, stop;
            // The TIME radio choices read the calendars. Otherwise the start is the moment OK is
            // processed, and the stop is indefiniteDate. The deprecated Date constructor adds 1900
            // to the year and counts months from 0, so that date is 1 February 9999.
            if (startInput) {
                start = startTime.getDate();
            } else {
                start = new Date();
            }
            if (stopInput) {
                stop = stopTime.getDate();
            } else {
                stop = indefiniteDate;
            }

            boolean active = activeCheck.isSelected();
            long startTimeToSet = start.getTime();
            long stopTimeToSet = 0;
            // Comparing whole seconds ignores millisecond differences. With NOW the start is taken
            // after construction, so it is at or after absoluteDate unless the system clock moved
            // back.
            if ((start.getTime() / 1000) < (absoluteDate.getTime() / 1000)) {
                if (!showError) {
                    opt = IHVOptionPane.showConfirmDialog(parentWindow,
                            tl.getTranslation("ERROR_ADD_PROPERTY_DATE"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION);
                    if (opt != JOptionPane.OK_OPTION) {
                        noErrorFound = false;
                        return false;
                    }
                    // Accepting moves the start to the current time and writes it back to the
                    // calendar, so the form shows the value actually used.
                    absoluteDate = new Date();
                    startTimeToSet = absoluteDate.getTime();
                    start = absoluteDate;
                    startTime.setDate(start);
                    noErrorFound = true;
                }

            } else {
                startTimeToSet = start.getTime();
            }
            // The start must lie more than one polling interval before the stop, counted in
            // seconds. For example, start 10:00:00, stop 10:00:20 and interval 30 give 36000 >=
            // 36020 - 30 = 35990 in seconds of the day, a conflict; accepting the confirm moves
            // the stop to 10:00:30.
            if ((start.getTime() / 1000) >= ((stop.getTime() / 1000 - pollingInterval)) && !showError) {
                opt = IHVOptionPane.showConfirmDialog(parentWindow,
                        tl.getTranslation("TIME_INCONSISTENCY_ERROR"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION);
                if (opt != JOptionPane.OK_OPTION) {
                    noErrorFound = false;
                    return false;
                }
                stop = new Date(start.getTime() + pollingInterval * 1000);
                stopTime.setDate(stop);
                noErrorFound = true;
            }
            stopTimeToSet = stop.getTime();
            // One entry is built per container, with monitored ID 0 and valid true preset. The
            // alias is null for a container whose lookup failed in init.
            for (Integer gc : guiContainerIDs) {
                MonitoredPropertyInfo obj = new MonitoredPropertyInfo();
                obj.setPropertyID(gc);
                obj.setMonitoredPropertyID(0);
                obj.setContainer(containerMap.get(gc));
                obj.setKey(propertyKey);
                obj.setStartTime(startTimeToSet);
                obj.setStopTime(stopTimeToSet);
                obj.setInterval(pollingInterval);
                obj.setValid(true);
                if (persistenceChoice.getSelectedIndex() == 0) {
                    obj.setType(PropertyValueType.VT_VALUE);
                } else if (persistenceChoice.getSelectedIndex() == 1) {
                    obj.setType(PropertyValueType.VT_STATUS);
                }
                obj.setActive(active);
                // An entry is dropped when the fetched list already holds the same container ID
                // with the same value type, so only new combinations reach the backend; the other
                // type of the same property is still added.
                boolean alreadyMonitored = false;
                for (MonitoredPropertyInfo alreadyMonitoredProperty : alreadyMonitoredProperties) {
                    if (alreadyMonitoredProperty.getPropertyID() == obj.getPropertyID() && alreadyMonitoredProperty.getType().equals(obj.getType())) {
                        alreadyMonitored = true;
                        break;
                    }
                }
                if (!alreadyMonitored) {
                    objects.add(obj);

                }
            }

            // The notice blocks until dismissed and only informs the user; the add goes ahead
            // either way.
            if (getNotAvailableProperties().size() > 0) {
                (new BeforeOKDialog()).showDialog();

            }
            // Backend failures are reported inside addNewProperties and do not change the value
            // returned here.
            addNewProperties();
            return noErrorFound;
        } else {
            noErrorFound = true;
            return false;
        }
    }

    /**
     * Sets the properties written in the list object to monitoring
     */
    private void addNewProperties() {
        try {
            // Sends all collected entries in one call; if every container was filtered out, the
            // array is empty.
            ReportingClientBackend.instance().addPropertiesToMonitoring(objects.toArray(new MonitoredPropertyInfo[0]));
        } catch (OperationFailedException ex) {
            Logger.getLogger(DialogAddPropertiesToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
            // The reason carried by the exception is translated and used as the message box title.
            // A failure audit event is recorded, and the return skips the success event below.
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("ADD_OPERATION_FAILED"), tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    this.getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName(), "",
                    "", "Add property to reporting failed.");
            return;
        }
        // Both audit events name the user of the authorized session in the dialog context, and
        // both use severity ES_INFO.
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                this.getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName(), "",
                "", "Add property to reporting successful.");
    }

    /**
     * Detects all selected properties which are already monitored with the
     * chosen persistence type, in order to inform the user before adding in monitoring
     * @return
     *      list of container and property names
     */
    private List<String> getNotAvailableProperties() {
        // Example: of three containers, only the second already has a VALUE entry, and VALUE is
        // chosen. The result is one label "alias: property", with both parts translated. A
        // container with several matching entries adds its label once per match.
        List<String> canNotBeSetProperties = new ArrayList<String>();
        for (Integer gc : guiContainerIDs) {
            String containerName = containerMap.get(gc);
            String listObject = tl.getTranslation(containerName) + ": " + tl.getTranslation(propertyKey);
            for (MonitoredPropertyInfo alreadyMonitoredProperty : alreadyMonitoredProperties) {
                if (gc == alreadyMonitoredProperty.getPropertyID()) {
                    // Only entries whose type equals the type chosen in the combo box count as
                    // conflicts.
                    switch (persistenceButtonType) {
                        case VALUE:
                            if (alreadyMonitoredProperty.getType().equals(PropertyValueType.VT_VALUE)) {
                                canNotBeSetProperties.add(listObject);
                            }
                            break;
                        case STATUS:
                            if (alreadyMonitoredProperty.getType().equals(PropertyValueType.VT_STATUS)) {
                                canNotBeSetProperties.add(listObject);
                            }
                            break;
                    }

                }
            }

        }
        return canNotBeSetProperties;
    }

    @Override
    public void setData(List<MonitoredPropertyInfo> objectList, MonitoredPropertyInfo objectToEdit, Class<MonitoredPropertyInfo> objectClass, Object caller) {
        // Editing a single entry is handed to a new DialogAddPropertyToMonitoring instance; this
        // panel keeps none of the passed data.
        new DialogAddPropertyToMonitoring().setData(objectList, objectToEdit, objectClass, caller);
    }

    @Override
    public String getHelpTag() {
        return "DialogReportMonitoringEntry";
    }

    /**
     * Popup owned by the window that contains this panel. It shows the conflicting "container:
     * property" labels in a scrollable list, with a Close button.
     */
    private class AvailablePropertiesReportingDialog extends JDialog {

        AvailablePropertiesReportingDialog(String[] canNotBeSetProperties) {
            // DOCUMENT_MODAL blocks input to the owner's window hierarchy while the popup is
            // shown, so setVisible in showDialog returns only after it closes.
            super(SwingUtilities.getWindowAncestor(DialogAddPropertiesToMonitoring.this), tl.getTranslation("PROPERTIES_THAT_CANNOT_BE_ADDED"), ModalityType.DOCUMENT_MODAL);
            JButton closeButton = new JButton(tl.getTranslation("CLOSE"));
            closeButton.setName("CLOSE");
            closeButton.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            // dispose closes the popup and ends the blocking setVisible call.
                            dispose();
                        }
                    });

            // construct the list
            JList canNotBeSetList = new JList(canNotBeSetProperties);
            canNotBeSetList.setName("CAN_NOT_BE_SET_LIST");
            canNotBeSetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            canNotBeSetList.setLayoutOrientation(JList.VERTICAL);
            JScrollPane canNotBeSetListScroller = new JScrollPane(
                    canNotBeSetList);
            // Fixed 250 by 80 viewport; longer lists scroll.
            canNotBeSetListScroller.setPreferredSize(new Dimension(250, 80));
            canNotBeSetListScroller.setAlignmentX(LEFT_ALIGNMENT);

            //Create a container around the scroll pane.
            JPanel canNotBeSetListPane = new JPanel();
            canNotBeSetListPane.setLayout(new BoxLayout(canNotBeSetListPane, BoxLayout.PAGE_AXIS));
            canNotBeSetListPane.add(Box.createRigidArea(new Dimension(0, 5)));
            canNotBeSetListPane.add(canNotBeSetListScroller);
            canNotBeSetListPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // construct the panel to hold the buttons
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(closeButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

            Container contentPane = getContentPane();
            contentPane.add(canNotBeSetListPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);

            // pack sizes the popup to its contents before it is centred over the owner.
            pack();
            setLocationRelativeTo(getOwner());
        }

        public void showDialog() {
            setVisible(true);
        }
    }

    /**
     * An popup which notifies user, that there are certain properties which
     * are already monitored by IHVision.
     */
    private class BeforeOKDialog extends JDialog {

        /**
         * Informational popup raised from messageOK whenever some selected property is already
         * monitored with the chosen type.
         */
        BeforeOKDialog() {
            super(SwingUtilities.getWindowAncestor(DialogAddPropertiesToMonitoring.this), tl.getTranslation("INFO"), ModalityType.DOCUMENT_MODAL);
            JButton okButton = new JButton(tl.getTranslation("OK"));
            okButton.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            dispose();
                        }
                    });
            JPanel labelPane = new JPanel();
            labelPane.setLayout(new BoxLayout(labelPane, BoxLayout.LINE_AXIS));
            // Conflicts are counted again at construction, so the number reflects the type
            // selected when OK was pressed.
            int numberOfProperties = getNotAvailableProperties().size();
            // Puts the translated warning word, the count and the translated message into one
            // line, for example the WARNING text, then 2, then the message text.
            JLabel informLabel = new JLabel(tl.getTranslation("WARNING") + ": " + numberOfProperties + " " + tl.getTranslation("PROPERTIES_BY_STATE_MESSAGE"));
            labelPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            labelPane.add(Box.createHorizontalGlue());
            // Two 50-pixel vertical struts give the row a fixed height around the label.
            labelPane.add(Box.createVerticalStrut(50));
            labelPane.add(informLabel);
            labelPane.add(Box.createVerticalStrut(50));
            labelPane.add(Box.createRigidArea(new Dimension(10, 0)));
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(okButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

            Container contentPane = getContentPane();
            contentPane.add(labelPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);

            pack();
            setLocationRelativeTo(getOwner());
        }

        /**
         * Blocks until the OK button disposes the popup, which holds messageOK until the user has
         * acknowledged the notice.
         */
        public void showDialog() {
            setVisible(true);
        }
    }
}
