/*
 * Builds the Swing form for recording a single property: record type, active flag, start and stop
 * times and polling interval. There are two ways in. openDialog and init(int) set up a new entry
 * from a container ID looked up in ProjectCache and show it inside an OK/cancel wrapper. setData
 * and init() load an existing MonitoredPropertyInfo taken from a list. The radio-button handlers
 * keep the startInput and stopInput flags in step with the chosen options, and messageOK reads
 * those flags. messageOK checks the interval and the times, offering corrections, then either
 * sends a newly built entry to ReportingClientBackend with an audit trail event or updates the
 * matching list entry in place; noErrorFound carries its outcome from one call to the next.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;

import java.awt.Window;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Dialog to start the monitoring of a property. The initial data to fill the
 * screen are obtained from the ProjectCache. After editing the data they are
 * compiled into a MonitoredPropertyInfo.<br/>
 * If the property is not valid its fields can't be edited.
 * 
*/
public class DialogAddPropertyToMonitoring extends IHVPanel implements DialogTableEntryEditor<MonitoredPropertyInfo>
{
    /**
     * Static, so every instance shares it; openDialog assigns it, and it is the owner of every
     * message box and of the wrapping OK/cancel dialog.
     */
    private static Window parentWindow;

    /**
     * True while the start TIME radio is chosen; messageOK then reads the start picker instead of
     * taking the current time.
     */
    private boolean startInput;
    /**
     * True while the stop TIME radio is chosen; when false, messageOK uses indefiniteDate as the
     * stop time.
     */
    private boolean stopInput;
    /**
     * In edit mode this is the entry handed to setData; in add mode messageOK replaces it with the
     * entry it builds and sends.
     */
    private MonitoredPropertyInfo obj;

    /**
     * Stays 0 for a new entry; init() copies it from the edited entry.
     */
    private long monitoredPropertyID = 0;
    private int guiContainerID;
    private Date startDate;
    private Date stopDate;
    /**
     * Marker stop time meaning "indefinite", built with the deprecated Date(year offset,
     * zero-based month, day) constructor; init() recognises it only by exact equals, so messageOK
     * must store this same value.
     */
    private Date indefiniteDate = new Date(8099, 1, 1);
    /**
     * Earliest start allowed for a new entry, compared at whole-second resolution; it is refreshed
     * when the user accepts a start correction.
     */
    private Date absoluteDate;

    /**
     * The order is a contract: index 0 maps to VT_VALUE and index 1 to VT_STATUS, both in
     * messageOK and in init().
     */
    public final static String[] persistenceType = { "VALUE", "STATUS" };
    private final DefaultComboBoxModel persistenceModel = new DefaultComboBoxModel(persistenceType);
    /**
     * Chooses the messageOK branch: false builds and sends a new entry, true updates the matching
     * entry in list.
     */
    private boolean editFlag;

    /**
     * Carries the messageOK result between calls; if it is false on entry, the next call resets it
     * to true and returns false without validating anything.
     */
    private boolean noErrorFound = true;

    /**
     * Entries supplied by setData; the edit branch of messageOK searches this list for the entry
     * matching obj.
     */
    private List<MonitoredPropertyInfo> list;

    private static Translator tl = Translator.instance();
    
    /**
     * Untranslated keys from ProjectCache; the labels show their translations, but the raw keys
     * are what get stored in a new entry.
     */
    private String containerKey = null;
    private String propertyKey = null;



    // Components members variable
    private javax.swing.JCheckBox activeCheck;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel containerLabel;
    private javax.swing.JLabel containerName;
    private javax.swing.JLabel fillerLeft;
    private javax.swing.JLabel fillerRight;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel labelLineFill;
    private javax.swing.JComboBox persistenceChoice;
    private javax.swing.JLabel persistenceLabel;
    private com.renvaza.common.components.beans.BeanTimeIntervalEditor pollingRate;
    private javax.swing.JLabel propertyLabel;
    private javax.swing.JLabel propertyName;
    private com.renvaza.common.components.beans.BeanSeparator propertySeparator;
    private javax.swing.JRadioButton radioButtonStartNow;
    private javax.swing.JRadioButton radioButtonStartTime;
    private javax.swing.JRadioButton radioButtonStopIndefinite;
    private javax.swing.JRadioButton radioButtonStopTime;
    private com.renvaza.common.components.beans.BeanSeparator startSeparator;
    private org.freixas.jcalendar.JCalendarCombo startTime;
    private org.freixas.jcalendar.JCalendarCombo stopTime;
    private javax.swing.JLabel validPropertyLabel;




    /**
     * Creates new form DialogAddPropertyToMonitoring
     */
    public DialogAddPropertyToMonitoring()
    {
        // Uses a fresh context, for callers that have none.
        this(new IhvDialogContext());
    }

    /**
     * Creates new form DialogAddPropertyToMonitoring
     * 
     * @param context the context
     */
    public DialogAddPropertyToMonitoring(IhvDialogContext context)
    {
        super(context);
        initComponents();
        // These defaults match the preselected NOW and INDEFINITE radios: both pickers are
        // disabled and both flags are false, so messageOK uses the current time and indefiniteDate
        // until the user changes a radio.
        startTime.setEnabled(false);
        stopTime.setEnabled(false);
        activeCheck.setSelected(true);
        startInput = false;
        stopInput = false;
        editFlag = false;
        this.validPropertyLabel.setVisible(false);
        // 30 seconds is the smallest value that passes messageOK's positive multiple-of-30 check.
        pollingRate.setSeconds(30);
        // Captured at construction, so a chosen start earlier than the moment the form was built
        // counts as being in the past.
        absoluteDate = new Date();
    }



    /**
     * This method creates all necessary basic Components
     */
    private void initComponents()
    {
        // Lays out a GridBagLayout with these rows: 0 property separator, 1 component, 2 property,
        // 3 invalid-property notice, 4 active check and record choice, 6 recording separator, 7 to
        // 10 start and stop radios with their pickers, 11 polling interval, 12 and 13 fillers.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        containerLabel = new javax.swing.JLabel();
        containerName = new javax.swing.JLabel();
        propertyLabel = new javax.swing.JLabel();
        propertyName = new javax.swing.JLabel();
        startSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        fillerLeft = new javax.swing.JLabel();
        fillerRight = new javax.swing.JLabel();
        persistenceLabel = new javax.swing.JLabel();
        persistenceChoice = new javax.swing.JComboBox();
        activeCheck = new javax.swing.JCheckBox();
        startTime = new org.freixas.jcalendar.JCalendarCombo(3, false);
        stopTime = new org.freixas.jcalendar.JCalendarCombo(3, false);
        validPropertyLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        radioButtonStartNow = new javax.swing.JRadioButton();
        radioButtonStartTime = new javax.swing.JRadioButton();
        radioButtonStopIndefinite = new javax.swing.JRadioButton();
        radioButtonStopTime = new javax.swing.JRadioButton();
        labelLineFill = new javax.swing.JLabel();
        propertySeparator = new com.renvaza.common.components.beans.BeanSeparator();
        pollingRate = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
        setMinimumSize(new java.awt.Dimension(500, 228));
        setLayout(new java.awt.GridBagLayout());
        containerLabel.setText("COMPONENT:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 7, 5, 7);
        add(containerLabel, gridBagConstraints);
        containerName.setText("container here...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(containerName, gridBagConstraints);
        propertyLabel.setText("PROPERTY:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertyLabel, gridBagConstraints);
        propertyName.setText("property here...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertyName, gridBagConstraints);
        startSeparator.setText("RECORDING");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(startSeparator, gridBagConstraints);
        fillerLeft.setText("     ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        add(fillerLeft, gridBagConstraints);
        fillerRight.setText("   ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 13;
        // Only this filler has weight, so it takes all the extra space and keeps the controls
        // packed toward the top left.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillerRight, gridBagConstraints);
        persistenceLabel.setText("RECORD:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(persistenceLabel, gridBagConstraints);
        // The model is built from persistenceType, so the selected index lines up with the
        // VALUE/STATUS mapping used elsewhere.
        persistenceChoice.setModel(persistenceModel);
        persistenceChoice.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(persistenceChoice, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // The active checkbox gets no text here; it sits in column 2 next to the record choice.
        add(activeCheck, gridBagConstraints);
        startTime.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                startTimeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(startTime, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(stopTime, gridBagConstraints);
        validPropertyLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        validPropertyLabel.setText("INVALID_PROPERTY");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(validPropertyLabel, gridBagConstraints);
        jLabel1.setText("START:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel1, gridBagConstraints);
        jLabel2.setText("STOP:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel2, gridBagConstraints);
        jLabel3.setText("POLLING_INTERVAL:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        add(jLabel3, gridBagConstraints);
        // buttonGroup1 makes the two start radios mutually exclusive; buttonGroup2 does the same
        // for the two stop radios.
        buttonGroup1.add(radioButtonStartNow);
        radioButtonStartNow.setSelected(true);
        radioButtonStartNow.setText("NOW");
        radioButtonStartNow.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evti)
            {
                radioButtonStartNowActionPerformed(evti);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(radioButtonStartNow, gridBagConstraints);
        buttonGroup1.add(radioButtonStartTime);
        radioButtonStartTime.setText("TIME:");
        radioButtonStartTime.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStartTimeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(radioButtonStartTime, gridBagConstraints);
        buttonGroup2.add(radioButtonStopIndefinite);
        radioButtonStopIndefinite.setSelected(true);
        radioButtonStopIndefinite.setText("INDEFINITE");
        radioButtonStopIndefinite.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStopIndefiniteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(radioButtonStopIndefinite, gridBagConstraints);
        buttonGroup2.add(radioButtonStopTime);
        radioButtonStopTime.setText("TIME:");
        radioButtonStopTime.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonStopTimeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(radioButtonStopTime, gridBagConstraints);
        // A wide blank label that reserves a minimum width for columns 2 to 4.
        labelLineFill
        .setText("                                                                                                                   ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(labelLineFill, gridBagConstraints);
        propertySeparator.setText("PROPERTY");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(propertySeparator, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(pollingRate, gridBagConstraints);
    }

    /**
     * Picking a date does nothing here; messageOK reads the picker value when OK is pressed.
     */
    private void startTimeActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    /**
     * Enables the start picker and sets the flag that makes messageOK use its date.
     */
    private void radioButtonStartTimeActionPerformed(java.awt.event.ActionEvent evt)
    {
        startTime.setEnabled(true);
        startInput = true;
    }

    /**
     * Disables the stop picker; messageOK will then store indefiniteDate as the stop time.
     */
    private void radioButtonStopIndefiniteActionPerformed(java.awt.event.ActionEvent evt)
    {
        stopTime.setEnabled(false);
        stopInput = false;
    }

    /**
     * Disables the start picker; messageOK will then take the current time as the start.
     */
    private void radioButtonStartNowActionPerformed(java.awt.event.ActionEvent evt)
    {
        startTime.setEnabled(false);
        startInput = false;
    }

    /**
     * Enables the stop picker and sets the flag that makes messageOK use its date.
     */
    private void radioButtonStopTimeActionPerformed(java.awt.event.ActionEvent evt)
    {
        stopTime.setEnabled(true);
        stopInput = true;
    }

    /**
     * Initializes the dialog with the GuiContainerID.
     * 
     * @param guiContainer ID of the container
     */
    public void init(int guiContainer)
    {
        // Entry for adding a new entry: it records the container ID that messageOK stores as the
        // property ID and loads the display keys from ProjectCache.
        this.guiContainerID = guiContainer;
        ProjectCache pc = ProjectCache.instance();
        try
        {
            // Reads how the container is already monitored; this decides whether the record choice
            // is locked below.
            com.renvaza.ihivision.model.corba.project.MonitoredState monState =
                pc.getInfo(guiContainer).monitored;
            this.containerKey = pc.getInfo(guiContainerID).description;
            this.propertyKey = pc.getRemoteProject().getPropertyTypeLabel(guiContainerID);
            boolean isValueMon = false;
            boolean isStatusMon = false;

            // Going by the code, value 1 sets value monitoring, 2 sets status monitoring, 3 sets
            // both, and any other value sets neither.
            switch (monState.value())
            {
            case 1:
                isValueMon = true;
                break;

            case 2:
                isStatusMon = true;
                break;

            case 3:
                isValueMon = true;
                isStatusMon = true;
                break;

            default:
                break;
            }

            // For a container that is not a property, it returns here: the keys are already
            // stored, but the labels keep their placeholder text and the record choice stays
            // enabled.
            if (!GuiContainerAttributeHelper.isProperty(guiContainerID))
                return;

            // Value monitoring locks the choice to index 1 (STATUS); status-only locks it to index
            // 0 (VALUE); with both set, the value branch wins, so STATUS is locked; with neither,
            // the choice stays free.
            if (isValueMon)
            {
                persistenceChoice.setSelectedIndex(1);
                persistenceChoice.setEnabled(false);
            }
            else if (isStatusMon)
            {
                persistenceChoice.setSelectedIndex(0);
                persistenceChoice.setEnabled(false);
            }

            editFlag = false;
            // The labels show translations, while containerKey and propertyKey stay raw for
            // messageOK.
            containerName.setText(tl.getTranslation(containerKey));
            propertyName.setText(tl.getTranslation(propertyKey));
        }
        catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException ex)
        {
            Logger.getLogger(DialogAddConnectionToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
            // When the lookup fails, the error is shown with the static parentWindow as owner;
            // openDialog assigns that field only after init runs, so this uses the value from an
            // earlier call.
            IHVOptionPane
            .showMessageDialog(parentWindow,
                tl.getTranslation("INVALID_CONTAINER_REFFERED"),
                tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prepares the dialog if editing an existing property.
     */
    public void init()
    {
        // Requires obj to be set already, which setData does before calling here.
        editFlag = true;
        monitoredPropertyID = this.obj.getMonitoredPropertyID();
        containerName.setText(tl.getTranslation(this.obj.getContainer()));
        propertyName.setText(tl.getTranslation(obj.getKey()));
        // setSelected does not fire ActionEvents, so the radio handlers do not run; picker
        // enablement and the input flags are therefore set by hand below.
        radioButtonStartTime.setSelected(true);
        radioButtonStopTime.setSelected(true);
        startDate = new Date(obj.getStartTime());
        // The stored stop time in milliseconds; the branch below compares it with indefiniteDate.
        stopDate = new Date(obj.getStopTime());
        startTime.setDate(startDate);
        startTime.setEnabled(true);
        startInput = true;

        // Checks whether the stop date is the marker for an indefinite stop
        if (this.stopDate.equals(indefiniteDate))
        {
            radioButtonStopIndefinite.setSelected(true);
            stopTime.setEnabled(false);
            stopInput = false;
        }
        else
        {
            radioButtonStopTime.setSelected(true);
            stopDate = new Date(obj.getStopTime());
            stopTime.setDate(stopDate);
            stopTime.setEnabled(true);
            stopInput = true;
        }

        // The stored interval is in seconds, the same unit pollingRate uses.
        pollingRate.setSeconds(obj.getInterval());
        // VT_VALUE maps back to index 0 and any other type to index 1; the choice is then locked,
        // so an edit cannot change the record type.
        if (obj.getType().equals(PropertyValueType.VT_VALUE))
        {
            persistenceChoice.setSelectedIndex(0);
        }
        else
        {
            persistenceChoice.setSelectedIndex(1);
        }
        persistenceChoice.setEnabled(false);
        activeCheck.setSelected(obj.isActive());
    }

    /**
     * Opens this dialog in standalone mode
     * 
     * @param parent The parent
     * @param gc GuiContainerID
     * @param context the context
     */
    public static void openDialog(Window parent, int gc, IhvDialogContext context)
    {
        // The order matters: init(gc) fills the form before the wrapper is built, and parentWindow
        // must be set before openDialog uses it as the owner.
        DialogAddPropertyToMonitoring innerDialog = new DialogAddPropertyToMonitoring(context);
        innerDialog.init(gc);
        parentWindow = parent;
        openDialog(innerDialog, context);
    }

    private static void openDialog(DialogAddPropertyToMonitoring innerDialog, IhvDialogContext context)
    {
        // The form is wrapped in an OK/cancel dialog owned by parentWindow, using a derived copy
        // of the caller's context.
        OkCancelDialog dialog =
            new IhvOkCancelDialog(parentWindow, innerDialog, new IhvDialogContext(context,
                true), true);
        dialog.setOkButtonText("OK");

        String title = "";
        title = title + tl.getTranslation("ADD_PROPERTY_TO_REPORTING");

        // The whole dialog is localized first; the title is set afterwards from an already
        // translated key.
        tl.localizeComponent(dialog);

        dialog.setTitle(title);

        // The height is two thirds of the screen capped at 400, and the width is 1.5 times the
        // height capped at the screen width; for example, a 1080-pixel-high screen gives 720,
        // capped to 400, so the dialog is 600 by 400.
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int dialogHeight = screen.height * 2 / 3;
        dialogHeight = Math.min(dialogHeight, 400);
        dialog.setSize(Math.min(dialogHeight * 3 / 2, screen.width),
            Math.min(dialogHeight, screen.height));
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * Called on OK and returns whether the input is accepted. It checks, in order: the interval,
     * then (new entries only) the start against absoluteDate, then the start against the stop.
     * Each failed check offers a correction; declining it sets noErrorFound to false and returns
     * false.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        if (noErrorFound)
        {
            // assume correct until something has failed...
            Integer pollingInterval = pollingRate.getSeconds();

            // Example: 45 or 0 seconds is rejected, while 60 passes.
            if ((pollingInterval % 30 != 0) || (pollingInterval <= 0))
            {
                // the polling interval has to be a positive multiple of 30 seconds
                if (!showError)
                {
                    int opt =
                        IHVOptionPane.showConfirmDialog(parentWindow, tl
                            .getTranslation("POLLING_INTERVAL_ERROR"), tl
                            .getTranslation("INPUT_ERROR"),
                            JOptionPane.YES_NO_OPTION);

                    // YES is true and known to be 0
                    // NO and CANCEL are false
                    if (!(opt == JOptionPane.YES_OPTION))
                    {
                        noErrorFound = false;
                        return false;
                    }
                    noErrorFound = true;
                    pollingRate.setText("30");
                    pollingInterval = 30;
                }
            }

            // Reached after a passed or corrected interval check, so a failure left over from an
            // earlier call no longer counts.
            noErrorFound = true;

            Date start = null;
            // The start comes from the picker only when the TIME radio is chosen; otherwise it is
            // the time of pressing OK.
            if (startInput)
                start = this.startTime.getDate();
            else
            {
                start = new Date();
            }

            Date stop = null;
            if (stopInput)
            {
                stop = stopTime.getDate();
            }
            else
            {
                // Stores the shared marker value, which init() later recognises by equals.
                stop = indefiniteDate;
            }

            boolean active = activeCheck.isSelected();
            // Add mode: a new entry is built from this form's state and the ProjectCache keys.
            if (!editFlag)
            {
                obj = new MonitoredPropertyInfo();
                obj.setMonitoredPropertyID(monitoredPropertyID);
                obj.setPropertyID(guiContainerID);
                obj.setContainer(this.containerKey);
                obj.setKey(this.propertyKey);

                // Start Date before actual date
                if ((start.getTime() / 1000) < (absoluteDate.getTime() / 1000))
                {
                    if (!showError)
                    {
                        int opt =
                            IHVOptionPane.showConfirmDialog(parentWindow, tl
                                .getTranslation("ERROR_ADD_PROPERTY_DATE"),
                                tl.getTranslation("INPUT_ERROR"),
                                JOptionPane.YES_NO_OPTION);
                        // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so this tests for a
                        // YES answer.
                        if (!(opt == JOptionPane.OK_OPTION))
                        {
                            noErrorFound = false;
                            return false;
                        }
                        // On acceptance, the start becomes the present moment, and both the entry
                        // and the picker are updated to it.
                        absoluteDate = new Date();
                        obj.setStartTime(absoluteDate.getTime());
                        start = absoluteDate;
                        startTime.setDate(start);
                        noErrorFound = true;
                    }
                    else
                        obj.setStartTime(start.getTime());
                }
                else
                    obj.setStartTime(start.getTime());
                
                // Start Date after Stop Date
                if ((start.getTime() / 1000) >= (stop.getTime() / 1000)
                    - pollingInterval)
                {
                    if (!showError)
                    {
                        int opt =
                            IHVOptionPane.showConfirmDialog(parentWindow, tl
                                .getTranslation("TIME_INCONSISTENCY_ERROR"),
                                tl.getTranslation("INPUT_ERROR"),
                                JOptionPane.YES_NO_OPTION);
                        if (!(opt == JOptionPane.OK_OPTION))
                        {
                            noErrorFound = false;
                            return false;
                        }
                        // change the stopTime to match new constraints
                        stop = new Date(start.getTime() + pollingInterval * 1000);
                        stopTime.setDate(stop);
                        noErrorFound = true;
                    }
                }
                // If the check failed with showError true, the stop time is stored unchanged.
                obj.setStopTime(stop.getTime());
                obj.setInterval(pollingInterval);
                obj.setValid(true);

                // Index 0 is VALUE and index 1 is STATUS, matching persistenceType.
                if (persistenceChoice.getSelectedIndex() == 0)
                {
                    obj.setType(PropertyValueType.VT_VALUE);
                }
                else
                {
                    obj.setType(PropertyValueType.VT_STATUS);
                }

                obj.setActive(active);
                // Sends the entry right away; a backend failure is reported inside addNewProperty,
                // and this method still returns noErrorFound.
                addNewProperty(obj);
            }
            else
            {
                // Edit mode changes only valid entries; for an invalid one, nothing is modified
                // and the method returns true.
                if (obj.isValid())
                {
                    // A linear search by keyEquals: only the first match is updated, and the loop
                    // stops after a successful update.
                    Iterator it = list.iterator();
                    MonitoredPropertyInfo mpi;
                    while (it.hasNext())
                    {
                        mpi = (MonitoredPropertyInfo) it.next();
                        if (mpi.keyEquals(obj))
                        {
                            // The active flag is applied before the date checks, so it remains on
                            // the list entry even if a check below returns false.
                            mpi.setActive(active);
                            // A start earlier than the stored start is refused: this box ignores
                            // showError, the picker is reset to the stored start, and false is
                            // returned.
                            if ((mpi.getStartTime() / 1000) > (start.getTime() / 1000))
                            {
                                IHVOptionPane.showMessageDialog(parentWindow, tl
                                    .getTranslation("ERROR_EDIT_PROPERTY_DATE"), tl
                                    .getTranslation("INPUT_ERROR"),
                                    JOptionPane.INFORMATION_MESSAGE);
                                startTime.setDate(new Date(mpi.getStartTime()));
                                noErrorFound = false;
                                return false;
                            }
                            else
                            {
                                // The new start is written before the stop check, so a declined
                                // stop correction leaves the updated start on the entry.
                                mpi.setStartTime(start.getTime());
                                if ((mpi.getStartTime() / 1000) >= (stop.getTime() / 1000)
                                    - pollingInterval)
                                {
                                    // Unlike the add branch, this prompt is shown whatever
                                    // showError is.
                                    int opt =
                                        IHVOptionPane.showConfirmDialog(parentWindow, tl
                                            .getTranslation("TIME_INCONSISTENCY_ERROR"), tl
                                            .getTranslation("INPUT_ERROR"),
                                            JOptionPane.YES_NO_OPTION);

                                    // YES is true and known to be 0
                                    // NO and CANCEL are false
                                    if (!(opt == JOptionPane.YES_OPTION))
                                    {
                                        noErrorFound = false;
                                        return false;
                                    }
                                    stop =
                                        new Date(start.getTime() + pollingInterval * 1000);
                                    stopTime.setDate(stop);
                                    noErrorFound = true;
                                    mpi.setStopTime(stop.getTime());
                                }
                                else
                                    mpi.setStopTime(stop.getTime());

                                mpi.setInterval(pollingInterval);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            noErrorFound = true;
            return false;
        }
        return noErrorFound;
    }

    /**
     * Sends this.obj to ReportingClientBackend as a one-element array. On OperationFailedException
     * it logs, shows an error box titled with the translated ex.reason and records a failure audit
     * event; otherwise it records a success audit event. Both events use ES_INFO severity and the
     * session user's name.
     */
    private void addNewProperty(MonitoredPropertyInfo property)
    {
        try
        {
            ReportingClientBackend.instance()
            .addPropertiesToMonitoring(new MonitoredPropertyInfo[]{this.obj});
        }
        catch (OperationFailedException ex)
        {
            Logger.getLogger(DialogAddPropertyToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
            IHVOptionPane
            .showMessageDialog(parentWindow,
                tl.getTranslation("ADD_OPERATION_FAILED"),
                tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance()
            .addAuditTrailEvent(Severity.ES_INFO,
                Category.EC_REPORTING,
                getDialogContext().getAuthorizedSession().getAuthorizedUser()
                .getUserName(), "", "",
                "Add property to reporting failed.");
            return;
        }
        EventManager.instance()
        .addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
            getDialogContext().getAuthorizedSession().getAuthorizedUser().getUserName(), "", "",
            "Add property to reporting successful.");
    }

    /**
     * Stores the list and the entry before calling init(), because init() reads obj.
     */
    @Override
    public void setData(List<MonitoredPropertyInfo> objectList,
        MonitoredPropertyInfo objectToEdit, Class<MonitoredPropertyInfo> objectClass, Object caller)
    {
        list = objectList;
        obj = objectToEdit;
        init();

        // if the property isn't valid the fields should be disabled
        if (!this.obj.isValid())
        {
            this.validPropertyLabel.setVisible(true);
            radioButtonStartNow.setEnabled(false);
            radioButtonStartTime.setEnabled(false);
            radioButtonStopIndefinite.setEnabled(false);
            radioButtonStopTime.setEnabled(false);
            startTime.setEnabled(false);
            stopTime.setEnabled(false);
            pollingRate.setEnabled(false);
            this.activeCheck.setEnabled(false);
        }
    }

    // Hint where to look for help for this dialog.
    @Override
    public String getHelpTag()
    {
        // Returns the key under which help for this dialog is looked up.
        return "DialogReportMonitoringEntry";
    }
}
