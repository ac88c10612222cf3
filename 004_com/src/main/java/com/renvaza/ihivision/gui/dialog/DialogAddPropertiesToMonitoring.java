/*
 * Builds a Swing panel that gathers one shared set of reporting settings (value or status
 * recording, active flag, start and stop time, polling interval) for a list of GUI container IDs,
 * and sends them to the reporting backend as new monitored-property entries. The static openDialog
 * creates the panel, calls init to load each container's description and the first container's
 * property type label, then wraps the panel in an OK/Cancel dialog. The radio-button handlers set
 * the startInput and stopInput flags that messageOK reads. The combo box sets
 * persistenceButtonType, which getNotAvailableProperties uses to find containers already monitored
 * with that type, checked against monitored properties fetched when the panel is created. On OK,
 * messageOK validates the interval and times, and may correct them through yes/no prompts. It then
 * builds one entry per container not yet monitored with the chosen type and hands them to
 * addNewProperties, which writes an audit-trail event for success or failure.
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
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Dialog for adding containers to reporting. By directly opening this dialog,
 * it is possible to add one or more pre-selected containers to reporting.
 * Afterwards adding additional containers is also possible with the help of a
 * data-table editor. Settings for all containers are set in one dialog.
 */
public class DialogAddPropertiesToMonitoring extends IHVPanel implements DialogTableEntryEditor<MonitoredPropertyInfo> {

    /**
     * Parent window for this dialog.
     */
    private static Window parentWindow;
    /**
     * Used to determine if time input is active or not.
     */
    private boolean startInput, stopInput;
    /**
     * Newly added containers to the monitoring list.
     */
    private List<MonitoredPropertyInfo> objects = new ArrayList<MonitoredPropertyInfo>();
    /**
     * The containers that are needed to be monitored.
     */
    private List<Integer> guiContainerIDs;
    /**
     * Indefinite date that is used for inactive "STOP TIME:".
     */
    private Date indefiniteDate = new Date(8099, 1, 1);
    /**
     * To collect current time when option "NOW" selected. It is needed for time
     * checks.
     */
    private Date absoluteDate;
    /** Persistence type choice array for combobox. */
    public static final String[] persistenceType = new String[]{"VALUE", "STATUS"};
    /**
     * Backs persistenceChoice with the untranslated persistenceType strings, so index 0 is "VALUE"
     * and index 1 is "STATUS"; messageOK maps these indexes to the value types it sends.
     */
    private final DefaultComboBoxModel<String> persistenceModel;
    /**
     * Carries the outcome of the previous messageOK call between calls: it is set false only when
     * the user declines a correction prompt, and the next call then just resets it to true and
     * returns false without running the checks.
     */
    private boolean noErrorFound = true;
    /**
     * Translator object.
     */
    private static Translator tl = Translator.instance();
    /**
     * HashMap to hold the containers with their corresponding key value.
     */
    private Map<Integer, String> containerMap = new LinkedHashMap<Integer, String>();
    
    /**
     * Type label of the first container passed to init, applied as the key of every entry built in
     * messageOK and used, translated, in each line of getNotAvailableProperties.
     */
    private String propertyKey;
    
    /**
     * Fetched from the backend once, while the instance is created and before the constructor body
     * runs; the availability checks and the duplicate filter in messageOK compare against this
     * list only.
     */
    List<MonitoredPropertyInfo> alreadyMonitoredProperties = ReportingClientBackend.instance().getMonitoredProperties();
    /**
     * Starts as VALUE in the constructor, matching the combo box's default first item, and is
     * changed only by persistenceChoiceActionPerformed.
     */
    private PersistenceType persistenceButtonType;
    /**
     * Pairs each recording type with a translation key; the translation is looked up once, when
     * the enum constants are first initialised, using the static Translator.
     */
    private enum PersistenceType{
        VALUE("DISPLAY_AVAILABLE_PROPERTIES_VALUE"),
        STATUS("DISPLAY_AVAILABLE_PROPERTIES_STATUS");
        private String action;

        /**
         * Stores the translated text, not the key itself, so getAction returns the text in the
         * language active when the enum was loaded.
         */
        PersistenceType(String action) {
            this.action = tl.getTranslation(action);
        }

        public String getAction() {
            return this.action;
        }
    }
    
    /**
     * Creates a default DialogAddPropertiesToMonitoring without parent context.
     */
    public DialogAddPropertiesToMonitoring() {
        // Creates a context without a parent; openDialog passes its caller's context instead.
        this(new IhvDialogContext());
    }

    /**
     * Creates a DialogAddPropertiesToMonitoring with a special context.
     *
     * @param context the new DialogAddPropertiesToMonitoring's context.
     */
    public DialogAddPropertiesToMonitoring(IhvDialogContext context) {
        // The model must exist before initComponents, because initComponents attaches it to
        // persistenceChoice.
        super(context);
        persistenceModel = new DefaultComboBoxModel<String>(persistenceType);
        initComponents();
        // The count field only displays a number computed in code, so it stays non-editable; the
        // warning widgets stay hidden until a count greater than zero is found.
        this.numericTextField.setEnabled(false);
        this.messageLabel.setVisible(false);
        this.warningLabel.setVisible(false);
        this.warningLabel.setForeground(Color.red);
        this.numericTextField.setEnabled(false);
        // The DETAILS button only has something to list when getNotAvailableProperties is
        // non-empty, so it starts hidden and is shown by the same check that shows the warning.
        this.persistenceButton.setVisible(false);
        //disable timerFields
        this.startTime.setEnabled(false);
        this.stopTime.setEnabled(false);
        this.activeCheck.setSelected(true);
        //make sure user selects TIME on Start, Stop so we can do checking
        startInput = false;
        stopInput = false;
        // The invalid-property label is created but kept hidden; nothing in this class shows it.
        this.validPropertyLabel.setVisible(false);
        //make sure polling time is set to 30 sec
        this.pollingRate.setSeconds(30);
        //initialize start time of now.
        this.absoluteDate = new Date();
        // Kept in line with the combo box's default selection so that the first availability check
        // in init tests the VALUE type.
        this.persistenceButtonType = PersistenceType.VALUE;
    }

    /**
     * Initializes the GUI components of this dialog.
     */
    private void initComponents() {
        // Lays the panel out on a GridBagLayout with column 0 as a narrow left margin, columns 1
        // to 4 for labels and inputs, and column 5 as an empty filler that takes all extra space.
        GridBagConstraints gridBagConstraints;

        // Two separate groups make the start choice (NOW or TIME) and the stop choice (INDEFINITE
        // or TIME) independent of each other.
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();

        propertyLabel = new JLabel();
        propertyName = new JLabel();
        startSeparator = new BeanSeparator();
        fillerLeft = new JLabel();
        persistenceLabel = new JLabel();
        persistenceChoice = new JComboBox();
        activeCheck = new JCheckBox();
        // Both calendar combos are built with the same constructor arguments, so start and stop
        // are entered in the same form.
        startTime = new JCalendarCombo(3, false);
        stopTime = new JCalendarCombo(3, false);
        validPropertyLabel = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        radioButtonStartNow = new JRadioButton();
        radioButtonStartTime = new JRadioButton();
        radioButtonStopIndefinite = new JRadioButton();
        radioButtonStopTime = new JRadioButton();
        persistenceButton = new JButton();
        labelLineFill = new JLabel();
        propertySeparator = new BeanSeparator();
        pollingRate = new BeanTimeIntervalEditor();
        messageLabel = new JLabel();
        warningLabel = new JLabel();
        numericTextField = new JTextField();
        jLabel4 = new JLabel();

        // Gives the panel a minimum size; openDialog then sizes the surrounding window from the
        // screen dimensions.
        setMinimumSize(new Dimension(500, 228));
        setLayout(new GridBagLayout());

        // These texts look like translation keys; openDialog's localizeComponent call on the
        // dialog presumably swaps them for the translated text.
        propertyLabel.setText("PROPERTY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(propertyLabel, gridBagConstraints);

        propertyName.setText("property here...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(propertyName, gridBagConstraints);

        startSeparator.setText("RECORDING");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(startSeparator, gridBagConstraints);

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
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(persistenceLabel, gridBagConstraints);

        // The listener added next refreshes the warning count each time the chosen recording type
        // changes.
        persistenceChoice.setModel(persistenceModel);
        persistenceChoice.setPreferredSize(new Dimension(80, 20));
        persistenceChoice.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                persistenceChoiceActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(persistenceChoice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(activeCheck, gridBagConstraints);

        // Start time changes are not acted on here; messageOK reads the calendar only when
        // startInput is true.
        startTime.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                startTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(startTime, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(stopTime, gridBagConstraints);

        validPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        validPropertyLabel.setText("INVALID_PROPERTY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(validPropertyLabel, gridBagConstraints);

        jLabel1.setText("START:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText("STOP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(jLabel2, gridBagConstraints);

        jLabel3.setText("POLLING_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(jLabel3, gridBagConstraints);

        // Rows 8 to 11 pair each NOW or INDEFINITE button with the TIME button below it, and the
        // calendars sit in column 4 on the TIME rows.
        buttonGroup1.add(radioButtonStartNow);
        radioButtonStartNow.setSelected(true);
        radioButtonStartNow.setText("NOW");
        radioButtonStartNow.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonStartNowActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(radioButtonStartNow, gridBagConstraints);

        buttonGroup1.add(radioButtonStartTime);
        radioButtonStartTime.setText("TIME:");
        radioButtonStartTime.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonStartTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        add(radioButtonStartTime, gridBagConstraints);

        buttonGroup2.add(radioButtonStopIndefinite);
        radioButtonStopIndefinite.setSelected(true);
        radioButtonStopIndefinite.setText("INDEFINITE");
        radioButtonStopIndefinite.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonStopIndefiniteActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(radioButtonStopIndefinite, gridBagConstraints);

        buttonGroup2.add(radioButtonStopTime);
        radioButtonStopTime.setText("TIME:");
        radioButtonStopTime.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonStopTimeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        add(radioButtonStopTime, gridBagConstraints);

        // The DETAILS button opens the list that getNotAvailableProperties produces for the
        // current recording type.
        persistenceButton.setText(tl.getTranslation("DETAILS"));
        persistenceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                persistenceButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(persistenceButton, gridBagConstraints);

        // This long run of spaces makes the label wide enough to set the minimum width of columns
        // 2 to 4 in row 13.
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
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(propertySeparator, gridBagConstraints);

        pollingRate.setName("POLLING_EDITOR");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(pollingRate, gridBagConstraints);

        // The label shows this key as given, and localizeComponent in openDialog also works on it;
        // BeforeOKDialog translates the same key explicitly.
        messageLabel.setText("PROPERTIES_BY_STATE_MESSAGE"); // do message translations!!!!!!
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(messageLabel, gridBagConstraints);

        // The WARNING text is translated here directly, not left to localizeComponent.
        warningLabel.setText(tl.getTranslation("WARNING")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(warningLabel, gridBagConstraints);

        // This placeholder text is always replaced with a count before the field is made visible.
        numericTextField.setText("jTextField1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        add(numericTextField, gridBagConstraints);

        // The single-space label in column 5 takes all the extra width and height (weights 1.0),
        // pushing the form to the top left when the dialog is larger than needed.
        jLabel4.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel4, gridBagConstraints);
    }

    /**
     * Action handler of the start time field. Does nothing.
     *
     * @param evt action event, that needs handling.
     */
    private void startTimeActionPerformed(ActionEvent evt) {
    }

    /**
     * Action handler when start time is used.
     *
     * @param evt action evant, that needs handling.
     */
    private void radioButtonStartTimeActionPerformed(java.awt.event.ActionEvent evt) {
        // Enables the start calendar and makes messageOK use its date instead of the current time.
        startTime.setEnabled(true);
        startInput = true;
    }

    /**
     * Action handler when stop is used indefinitely.
     *
     * @param evt action evant, that needs handling.
     */
    private void radioButtonStopIndefiniteActionPerformed(java.awt.event.ActionEvent evt) {
        // With INDEFINITE selected, messageOK uses indefiniteDate as the stop time and ignores the
        // stop calendar.
        stopTime.setEnabled(false);
        stopInput = false;
    }

    /**
     * Action handler when start is set now.
     *
     * @param evt action evant, that needs handling.
     */
    private void radioButtonStartNowActionPerformed(java.awt.event.ActionEvent evt) {
        // With NOW selected, messageOK takes the start time when OK is pressed, which always
        // passes the check against absoluteDate.
        startTime.setEnabled(false);
        startInput = false;
    }

    /**
     * Action handler when stop TIME is used.
     *
     * @param evt action evant, that needs handling.
     */
    private void radioButtonStopTimeActionPerformed(java.awt.event.ActionEvent evt) {
        // Enables the stop calendar and makes messageOK use its date; the date must then lie more
        // than one polling interval after the start time.
        stopTime.setEnabled(true);
        stopInput = true;
    }

    /**
     * Choice Action listener. Updates the selected persistence type and shows
     * a warning if properties are already recorded with that type.
     *
     * @param evt the action event. Action of "persistence-choicemenu".
     */
    private void persistenceChoiceActionPerformed(java.awt.event.ActionEvent evt) {
        // The selected item is compared with the translated words; if it matches neither,
        // persistenceButtonType keeps its previous value.
        String item = (String) persistenceModel.getSelectedItem();
        if (tl.getTranslation("VALUE").equals(item)) {
            this.persistenceButtonType = PersistenceType.VALUE;
        } else if (tl.getTranslation("STATUS").equals(item)) {
            this.persistenceButtonType = PersistenceType.STATUS;
        }
        // Example: three containers, one already recorded as STATUS; with STATUS selected the size
        // is 1, so the warning, the count "1" and the DETAILS button appear, while with VALUE
        // selected the size is 0 and all of them are hidden.
        int size = getNotAvailableProperties().size();
        if(size > 0){
            messageLabel.setVisible(true);
        warningLabel.setVisible(true);
        numericTextField.setVisible(true);

        numericTextField.setText(size + "");
        persistenceButton.setVisible(true);
        }else{
            messageLabel.setVisible(false);
        warningLabel.setVisible(false);
        numericTextField.setVisible(false);

        persistenceButton.setVisible(false);
        }
    }

    /**
     * Action listener for presistence button. When button pressed, new dialog
     * opens, showing the properties that are previously set to report-database
     * and cannot be updated.
     *
     * @param evt the action event. Action of "persistence-button".
     */
    private void persistenceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Builds the list again from the current recording type, so it always matches the count
        // shown next to the warning.
        List<String> list = getNotAvailableProperties();
        AvailablePropertiesReportingDialog dialog = new AvailablePropertiesReportingDialog(list.toArray(new String[0]));
        dialog.showDialog();
    }

    /**
     * Initializes the dialog and fills the mask fields based on the selection
     * from previous dialog.
     *
     * @param containers devices, which needs to be monitored.
     */
    public void init(List<Integer> containers) {
        // Keeps the caller's list itself; messageOK and getNotAvailableProperties iterate it
        // later.
        this.guiContainerIDs = containers;
        ProjectCache cache = ProjectCache.instance();
        // Each ID is looked up separately, so one unknown ID only shows an error and skips that
        // ID's map entry; the ID stays in guiContainerIDs and later gets a null container
        // description.
        for (Integer propId : guiContainerIDs) {
            try {
                //get a containers containerKey
                containerMap.put(propId, cache.getInfo(propId).description);
            } catch (NoSuchGuiContainerException ex) {
                // Logs the failure and shows an error dialog owned by the static parentWindow,
                // then goes on with the next ID.
                Logger.getLogger(DialogAddConnectionToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
                IHVOptionPane.showMessageDialog(parentWindow,
                        DialogAddPropertiesToMonitoring.tl.getTranslation("INVALID_CONTAINER_REFFERED"),
                        tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                
            }
        }
        //set property value (type) on the mask depending on property ID.
        if (!guiContainerIDs.isEmpty()) {
            // Only the first ID is asked for its property type label; the same key is used for
            // every container in the list.
            propertyKey = cache.getRemoteProject().getPropertyTypeLabel(guiContainerIDs.get(0));
            propertyName.setText(tl.getTranslation(propertyKey));
            //check if property is already added to report db.
                    int size = getNotAvailableProperties().size();
                    // Same visibility rule as persistenceChoiceActionPerformed: a positive count
                    // shows the warning, count field and DETAILS button, and zero hides them.
                    if(size > 0){
                        messageLabel.setVisible(true);
                    warningLabel.setVisible(true);
                    numericTextField.setVisible(true);

                    numericTextField.setText(size + "");
                    persistenceButton.setVisible(true);                    }else{
                    messageLabel.setVisible(false);
                    warningLabel.setVisible(false);
                    numericTextField.setVisible(false);

                    persistenceButton.setVisible(false);                    
                    }
        }
    }  

    /**
     * Opens an add to monitoring dialog.
     *
     * @param window Parent window.
     * @param containerIDs the devices that needs to be appended to reporting.
     * @param context dialog context.
     */
    public static void openDialog(Window window, List<Integer> containerIDs, IhvDialogContext context) {
        // init runs before the dialog is shown, so containerMap and propertyKey are filled by the
        // time the user can press OK.
        DialogAddPropertiesToMonitoring panel = new DialogAddPropertiesToMonitoring(context);
        panel.init(containerIDs);
        // parentWindow is static and shared by every instance; each call replaces it, and the
        // prompts in messageOK use whichever window was set last.
        parentWindow = window;
        openDialog(panel, context);
    }

    /**
     * Opens the dialog
     *
     * @param panel Formated dialog to be created.
     * @param context Dialog context
     */
    private static void openDialog(DialogAddPropertiesToMonitoring panel, IhvDialogContext context) {
        // Passes a derived context built from the caller's context and true; the final true
        // argument is presumably the modal flag of IhvOkCancelDialog.
        OkCancelDialog dialog = new IhvOkCancelDialog(parentWindow, panel, new IhvDialogContext(context, true), true);
        dialog.setOkButtonText(tl.getTranslation("OK"));
        String title = tl.getTranslation("ADD_PROPERTIES_TO_REPORTING");
        tl.localizeComponent(dialog);
        dialog.setName("ADD_PROPERTIES_TO_REPORTING");
        dialog.setTitle(title);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Height is two thirds of the screen height, capped at 400; width is 1.5 times that
        // height, capped at the screen width. Example: a 1920x1080 screen gives 720, capped to
        // 400, so 600x400; a 640x480 screen gives 320, so 480x320.
        int height = Math.min(screenSize.height * 2 / 3, 400);
        int width = Math.min(height * 3 / 2, screenSize.width);

        dialog.setSize(width, Math.min(height, screenSize.height));
        // Centred on its owner; the call that shows it follows next.
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * Puts a OK message if all mask fields filled with valid values. This
     * message triggered when user presses OK button from Menu. Function handles
     * all value-checks of the "Add to Reporting" dialog.
     *
     * @return valid mask-summary, if true then dialog is valid to be closed.
     */
    @Override
    public boolean messageOK(boolean cmd) {
        // The checks run in a fixed order (polling interval, start against absoluteDate, stop
        // against start plus interval), and each correction feeds the next check. With cmd true,
        // no prompts are shown and the values are used as found.
        if (noErrorFound) {
            Date start, stop;
            // The interval is read in seconds and reused later for the stop check and for each
            // entry's interval.
            Integer pollingInterval = this.pollingRate.getSeconds();
            // Passes only for a positive multiple of 30. Example: 90 passes; 45 gives 45 % 30 = 15
            // and 0 gives a non-positive value, so both trigger the prompt.
            if (!(pollingInterval % 30 == 0) || (pollingInterval <= 0)) {
                if (!cmd) {
                    // On YES the editor is reset to 30 and the rest of the method uses 30; any
                    // other answer, closing the prompt included, returns false and leaves the
                    // dialog open.
                    switch (IHVOptionPane.showConfirmDialog(parentWindow,
                            tl.getTranslation("POLLING_INTERVAL_ERROR"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION)) {
                        case JOptionPane.YES_OPTION:
                            //change pollint option by agreed given of user
                            noErrorFound = true;
                            this.pollingRate.setText("30");
                            pollingInterval = 30;
                            break;
                        default:
                            noErrorFound = false;
                            return false;
                    }
                }
            }
            // Reaching this point means the interval either passed or was corrected, so the flag
            // is cleared of any earlier failure.
            noErrorFound = true;
            //1. check start and stop selection. if start or stop date selected. then in other case now or inff. also passed.
            if (startInput) {
                // Read only when the TIME button is selected; otherwise the start is the moment OK
                // was pressed.
                start = startTime.getDate();
            } else {
                //start is at now. to be in validScale.
                start = new Date();
            }
            // indefiniteDate comes from the deprecated Date(year, month, day) constructor, which
            // adds 1900 to the year and counts months from 0, giving 1 February 9999.
            if (stopInput) {
                stop = stopTime.getDate();
            } else {
                stop = indefiniteDate;
            }

            // Read once and then copied to every entry built below.
            boolean activeSelected = this.activeCheck.isSelected();
            long startVal = 0;
            long stopVal = 0;
            //2. check if values are living up to their limits.
            if ((start.getTime() / 1000) < (absoluteDate.getTime() / 1000)) {
                if (!cmd) {
                    // On YES, absoluteDate moves to the current time and the start calendar shows
                    // it, so later checks and the entries use that corrected start time.
                    switch (IHVOptionPane.showConfirmDialog(parentWindow,
                            tl.getTranslation("ERROR_ADD_PROPERTY_DATE"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION)) {
                        case JOptionPane.YES_OPTION:
                            //change start option to 'now' by agreed giving of user
                            absoluteDate = new Date();
                            startVal = absoluteDate.getTime();
                            start = absoluteDate;
                            startTime.setDate(start);
                            noErrorFound = true;
                            break;
                        default:
                            //not agreed.
                            noErrorFound = false;
                            return false;
                    }
                }
            } else {
                //if time ok. save value
                startVal = start.getTime();
            }
                        
            // Requires the stop time to come more than one polling interval after the start.
            // Example: start at 1000 s, stop at 1020 s, interval 30: 1000 >= 1020 - 30 = 990, so
            // the prompt appears; on YES the stop becomes 1000 + 30 = 1030 s.
            if ((start.getTime() / 1000) >= (stop.getTime() / 1000) - pollingInterval) {
                if (!cmd) {
                    switch (IHVOptionPane.showConfirmDialog(parentWindow,
                            tl.getTranslation("TIME_INCONSISTENCY_ERROR"), tl.getTranslation("INPUT_ERROR"), JOptionPane.YES_NO_OPTION)) {
                        case JOptionPane.YES_OPTION:
                            //adjust stopTime to bypass conflict
                            stop = new Date(start.getTime() + (pollingInterval * 1000));
                            stopTime.setDate(stop);
                            noErrorFound = true;
                            break;
                        default:
                            //not agreed.
                            noErrorFound = false;
                            return false;
                    }
                }
            }


            // The stop value is taken after any correction above, so the entries get the adjusted
            // stop time.
            stopVal = stop.getTime();
            //3. property entries
            for (Integer propId : guiContainerIDs) {
                // Builds one entry per container ID, all sharing the same key, times, interval,
                // type and active flag.
                MonitoredPropertyInfo info = new MonitoredPropertyInfo();
                info.setPropertyID(propId);
                //set ID to 0 only for cmd-operation and paste-operation
                info.setMonitoredPropertyID(0L);
                //set informations from the mask fields
                info.setContainer(containerMap.get(propId));
                // Every entry gets the key read from the first container in init.
                info.setKey(propertyKey);
                info.setStartTime(startVal);
                info.setStopTime(stopVal);
                info.setInterval(pollingInterval);
                //if all property states were ok till now. This needs to be reconsidered for cmd operation
                info.setValid(true);
                //set as persistence entry if selected an option otherwise value type.
                if (this.persistenceChoice.getSelectedIndex() == 0) {
                    // Index 0 and index 1 follow the order of persistenceType: VALUE then STATUS.
                    info.setType(PropertyValueType.VT_VALUE);
                } else if (this.persistenceChoice.getSelectedIndex() == 1) {
                    info.setType(PropertyValueType.VT_STATUS);
                }
                info.setActive(activeSelected);
                // Set true when this container is already monitored with the same value type; such
                // an entry is left out, so only new combinations reach the backend.
                boolean addable = false;
                //skip properties that are already monitored with the same type
                for (MonitoredPropertyInfo p : alreadyMonitoredProperties) {
                    // A container may be monitored with VALUE and STATUS at once; only a matching
                    // ID together with a matching type causes the entry to be skipped.
                    if (p.getPropertyID() == info.getPropertyID()
                            && p.getType().equals(info.getType())) {
                        addable = true;
                        break;
                    }
                }
                if (!addable) {
                    this.objects.add(info);
                }
            }
            //check property availability and notify if needed.
            List<String> list = getNotAvailableProperties();
            // The notice is modal, so addNewProperties runs only after the user has closed it.
            if(list.size() > 0){
                BeforeOKDialog dialog = new BeforeOKDialog();
            dialog.showDialog();
            }
            // Sends the collected entries; a backend failure is reported inside addNewProperties
            // and does not change the returned result.
            addNewProperties();
            return noErrorFound;
        }else{
            // A call that starts after a declined prompt only resets the flag and falls through to
            // return false.
            noErrorFound =  true;
        }

        return false;
    }

    /**
     * Adds new properties to report db. If addition fails, corresponding
     * audit-trail info is raised.
     */
    private void addNewProperties() {
        // Sends every entry gathered in objects in one call, then writes an audit-trail event with
        // the authorised user taken from the dialog context.
        try {
            ReportingClientBackend.instance().addPropertiesToMonitoring(objects.toArray(new MonitoredPropertyInfo[0]));
            //audit trail entry for report-database modifications successfull_
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, this.getDialogContext().getAuthorizedSession().getAuthorizedUser().d(), "", "", "Add property to reporting successful." );
        } catch (OperationFailedException ex) {
            //audit-trail exception
            Logger.getLogger(DialogAddPropertiesToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
            // Shows the failure using the exception's reason string as a translation key for the
            // title, then records a failure audit event at the same INFO severity as the success
            // event.
            IHVOptionPane.showMessageDialog(parentWindow,
                    DialogAddPropertiesToMonitoring.tl.getTranslation("ADD_OPERATION_FAILED"),
                    tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            //audit trail entry for report-database modifications failure.
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, this.getDialogContext().getAuthorizedSession().getAuthorizedUser().d(), "", "", "Add property to reporting failed." );
        }

    }

    /**
     * Returns list of unavailable properties based on selections above.
     *
     * @return a list of properties that cannt be set.
     */
    private List<String> getNotAvailableProperties() {
        // Uses the recording type from persistenceButtonType, not the combo box index, so it
        // follows the last handled selection change.
        List<String> list = new ArrayList<String>();
        // Iterates every requested ID against the whole monitored list, so an ID with several
        // matching records of the selected type is listed more than once.
        for (Integer propId : guiContainerIDs) {
            String propName = containerMap.get(propId);                
            // Each line pairs the translated container description with the translated property
            // key. Example: a container described "Pump1" with key "FLOW" gives "Pump1: FLOW" when
            // no translations are defined for them.
            String item = tl.getTranslation(propName) + ": "+tl.getTranslation(propertyKey);
            for (MonitoredPropertyInfo p : alreadyMonitoredProperties) {
                if (propId.intValue() == (p.getPropertyID())) {
                    // Each case adds the line only when the stored record's type equals the type
                    // that the current selection stands for.
                    switch (this.persistenceButtonType) {
                        case VALUE: {
                            if (p.getType().equals(PropertyValueType.VT_VALUE)) {
                                list.add(item);
                            }
                            break;
                        }
                        case STATUS: {
                            if (p.getType().equals(PropertyValueType.VT_STATUS)) {
                                list.add(item);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#setData(java.util.List, java.lang.Object, java.lang.Class, java.lang.Object)
     */
    @Override
    public void setData(List<MonitoredPropertyInfo> list, MonitoredPropertyInfo info,
            Class<MonitoredPropertyInfo> type, Object object) {
        // Editing of single table entries goes to a fresh DialogAddPropertyToMonitoring; none of
        // this panel's state is passed on or changed.
        new DialogAddPropertyToMonitoring().setData(list, info, type, object);
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.ihivision.components.IHVPanel#getHelpTag()
     */
    @Override
    public String getHelpTag() {
        // Help topic key returned to the IHVPanel help handling.
        return "DialogReportMonitoringEntry";
    }

    /**
     * Dialog that displays the properties that cannot be set.
     */
    private class AvailablePropertiesReportingDialog extends JDialog {

        AvailablePropertiesReportingDialog(String[] items) {
            // Owned by the window that contains this panel and document-modal, so showDialog
            // blocks until the CLOSE button disposes it.
            super(SwingUtilities.getWindowAncestor(DialogAddPropertiesToMonitoring.this),
                    tl.getTranslation("PROPERTIES_THAT_CANNOT_BE_ADDED"),
                    Dialog.ModalityType.DOCUMENT_MODAL);

            //Create and initialize the CLOSE button.
            JButton button = new JButton(tl.getTranslation("CLOSE"));
            button.setName("CLOSE");
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    AvailablePropertiesReportingDialog.this.dispose();
                }
            });

            // Lists the lines from getNotAvailableProperties as given; selecting lines has no
            // effect beyond display.
            JList list = new JList(items);
            list.setName("CAN_NOT_BE_SET_LIST");
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            list.setLayoutOrientation(JList.VERTICAL);

            // The scroll pane fixes the list area at 250x80, so long lists scroll instead of
            // growing the dialog.
            JScrollPane listScroller = new JScrollPane(list);
            listScroller.setPreferredSize(new Dimension(250, 80));
            listScroller.setAlignmentX(LEFT_ALIGNMENT);

            //Create a container for the scroll list.
            JPanel listPane = new JPanel();
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));

            listPane.add(Box.createRigidArea(new Dimension(0, 5)));

            listPane.add(listScroller);
            listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            //Lay out the buttons from left to right.
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(button);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

            Container contentPane = getContentPane();
            contentPane.add(listPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);
            // Packs to the preferred sizes and then centres on the owner window.
            pack();
            this.setLocationRelativeTo(this.getOwner());
        }

        /**
         * For a modal dialog setVisible(true) returns only after the dialog is closed, which lets
         * messageOK wait for the user.
         */
        public void showDialog() {
            setVisible(true);
        }
    }

    /**
     * Dialog that displays a message before apply is pressed. The dialog shall
     * show the count of unavailable properties.
     */
    private class BeforeOKDialog extends JDialog {

        /**
         * Shown by messageOK after the entries are built and before they are sent, when at least
         * one container is already recorded with the selected type.
         */
        BeforeOKDialog() {
            super(SwingUtilities.getWindowAncestor(DialogAddPropertiesToMonitoring.this),
                    tl.getTranslation("INFO"),
                    Dialog.ModalityType.DOCUMENT_MODAL);

            //Create and initialize the OK button.
            JButton button = new JButton(tl.getTranslation("OK"));
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    BeforeOKDialog.this.dispose();
                }
            });

            JPanel listPane = new JPanel();
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.LINE_AXIS));

            // Recomputes the count for the current recording type, the same count that messageOK
            // has just found to be greater than zero.
            int size = getNotAvailableProperties().size();
            // Builds the text from translations, for example "Warning: 2 " followed by the
            // translated PROPERTIES_BY_STATE_MESSAGE text.
            JLabel messageLabel = new JLabel(tl.getTranslation("WARNING")+ ": "+size+" "+
                    tl.getTranslation("PROPERTIES_BY_STATE_MESSAGE"));
            listPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            listPane.add(Box.createHorizontalGlue());
            listPane.add(Box.createVerticalStrut(50));
            listPane.add(messageLabel);
            listPane.add(Box.createVerticalStrut(50));
            listPane.add(Box.createRigidArea(new Dimension(10, 0)));

            //Lay out the buttons from left to right.
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(button);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

            Container contentPane = getContentPane();
            contentPane.add(listPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);
            pack();
            this.setLocationRelativeTo(this.getOwner());
        }

        /**
         * Blocks the caller until OK disposes the dialog, because the dialog is document-modal.
         */
        public void showDialog() {
            setVisible(true);
        }
    }
    // Variables declaration - do not modify
    private javax.swing.JCheckBox activeCheck;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel fillerLeft;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel labelLineFill;
    private javax.swing.JLabel messageLabel;
    /**
     * Shows the count of containers already recorded with the selected type; it is not editable.
     */
    private javax.swing.JTextField numericTextField;
    private javax.swing.JButton persistenceButton;
    private javax.swing.JComboBox persistenceChoice;
    private javax.swing.JLabel persistenceLabel;
    private BeanTimeIntervalEditor pollingRate;
    private javax.swing.JLabel propertyLabel;
    private javax.swing.JLabel propertyName;
    private BeanSeparator propertySeparator;
    private javax.swing.JRadioButton radioButtonStartNow;
    private javax.swing.JRadioButton radioButtonStartTime;
    private javax.swing.JRadioButton radioButtonStopIndefinite;
    private javax.swing.JRadioButton radioButtonStopTime;
    private BeanSeparator startSeparator;
    private JCalendarCombo startTime;
    private JCalendarCombo stopTime;
    private javax.swing.JLabel validPropertyLabel;
    private javax.swing.JLabel warningLabel;
    // End of variables declaration
}
