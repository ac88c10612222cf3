/*
 * Builds a Swing panel in which a scheduled task is set to run once or repeatedly, and turns those
 * choices into a BaseTriggerInfo. Item listeners on both radio groups send every change to
 * switchExecutionType or switchRepeatType, which enable, disable and refill the dependent fields
 * through repeatEnabled. Because those switches overwrite field values, callers set the execution
 * type first and the interval and repetition values after it. getTriggerInfo reads the fields
 * back, validates them and returns either a filled trigger or the shared default trigger on any
 * error.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.freixas.jcalendar.JCalendarCombo;

public class BeanSchedulerExecution extends JPanel {

    /**
     * Interval units in display order; the selected index is passed unchanged to TimeUnit.from_int
     * in getTriggerInfo, so this order decides the unit of each entry, and index 0 is the unit
     * restored when repetition is disabled.
     */
    private final String timeUnits [] = {"SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS"};
    /**
     * Lower bounds in milliseconds: 30,000 (30 s) for every repeating task, 1,800,000 (30 min) for
     * the IP-MAC pairs check and 3,600,000 (60 min) for Save IHP tasks.
     */
    private static final long INTERVAL_MIN_VALUE = 30 * 1000;
    private static final long IP_CHECK_INTERVAL_MIN_VALUE = 30 * 60 * 1000;
    private static final long SAVE_IHP_INTERVAL_MIN_VALUE = 60 * 60 * 1000;
    private static final Logger LOGGER = LogHelper.getMyLogger(BeanSchedulerExecution.class);

    /**
     * Keeps single and multiple execution mutually exclusive; repeatGroup does the same for the
     * three repetition buttons and is cleared when repetition is disabled.
     */
    private ButtonGroup executionGroup;
    private ButtonGroup repeatGroup;
    private BeanSeparator executionSeparator;
    private BeanSeparator repetitionSeparator;

    private JPanel execTypePanel;
    private JRadioButton rbSingleExec;
    private JRadioButton rbMultipleExec;
    private javax.swing.Box.Filler filler2;

    private JCalendarCombo endCalendar;

    /**
     * Created selected but hidden; only setDelayCheckBoxVisible shows it, and only
     * delayCheckBoxSelected reads it.
     */
    private JCheckBox delayCheckbox;

    private JLabel filler;
    private JLabel intervalLabel;
    private JComboBox intervalUnitCombo;
    private JTextField intervalValue;
    private JRadioButton rbIndefinitely;
    private JRadioButton rbRepeatNo;
    private JTextField repeatValue;
    private JRadioButton rbUntil;
    private JCalendarCombo startCalendar;
    private JLabel startLabel;

    /**
     * Only lays out the controls: no execution or repetition button is selected yet, so every
     * field stays enabled and getExecutionType reports MULTIPLE_EXEC until setSingleExecution or
     * setMultipleExecution is called.
     */
    public BeanSchedulerExecution() {
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        executionGroup = new ButtonGroup();
        repeatGroup = new ButtonGroup();
        executionSeparator = new BeanSeparator();
        startLabel = new JLabel();
        intervalLabel = new JLabel();
        intervalValue = new JTextField();
        intervalUnitCombo = new JComboBox();
        rbRepeatNo = new JRadioButton();
        repeatValue = new JTextField();
        rbUntil = new JRadioButton();
        startCalendar = new JCalendarCombo();
        endCalendar = new JCalendarCombo();
        rbIndefinitely = new JRadioButton();
        filler = new JLabel();
        repetitionSeparator = new BeanSeparator();
        execTypePanel = new JPanel();
        rbSingleExec = new JRadioButton();
        rbMultipleExec = new JRadioButton();
        // A fixed 60-pixel-wide spacer in column 0 of row 3 that indents the execution buttons.
        filler2 = new Box.Filler(new Dimension(60, 0), new Dimension(60, 0), new Dimension(60, Short.MAX_VALUE));
        delayCheckbox = new JCheckBox();

        setLayout(new GridBagLayout());

        // Texts set here are key strings; of these only startLabel is later replaced, by a
        // Translator lookup in repeatEnabled.
        executionSeparator.setText("EXECUTION");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(20, 0, 10, 0);
        add(executionSeparator, gridBagConstraints);

        startLabel.setText("START_DATE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(startLabel, gridBagConstraints);

        intervalLabel.setText("INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(intervalLabel, gridBagConstraints);

        intervalValue.setColumns(5);
        intervalValue.setMinimumSize(new Dimension(40, 14));
        intervalValue.setName(""); // NOI18N
        intervalValue.setPreferredSize(new Dimension(40, 20));
        // The integer document is installed before the initial text because setDocument replaces
        // the content, so text set earlier would be lost; repeatValue keeps the same order.
        intervalValue.setDocument(new IntegerDocument());
        intervalValue.setText("1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(intervalValue, gridBagConstraints);

        intervalUnitCombo.setModel(new DefaultComboBoxModel(timeUnits));
        intervalUnitCombo.setName("INTERVAL_COMBOBOX"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(intervalUnitCombo, gridBagConstraints);

        // All three repetition buttons share repeatGroup and forward every item event to
        // switchRepeatType, which reads the current selection rather than the event.
        repeatGroup.add(rbRepeatNo);
        rbRepeatNo.setText("NUMBER_OF_REPETITIONS");
        rbRepeatNo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                rbRepeatNoItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(rbRepeatNo, gridBagConstraints);

        repeatValue.setDocument(new IntegerDocument());
        repeatValue.setText("1");
        repeatValue.setColumns(5);
        repeatValue.setMinimumSize(new Dimension(40, 14));
        repeatValue.setPreferredSize(new Dimension(40, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(repeatValue, gridBagConstraints);

        repeatGroup.add(rbUntil);
        rbUntil.setText("REPEAT_UNTIL");
        rbUntil.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                rbUntilItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(rbUntil, gridBagConstraints);

        startCalendar.setName("startDateComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(startCalendar, gridBagConstraints);

        endCalendar.setName("repeatUntilComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(endCalendar, gridBagConstraints);

        repeatGroup.add(rbIndefinitely);
        rbIndefinitely.setText("REPEAT_INDEFINITELY");
        rbIndefinitely.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                rbIndefinitelyItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(rbIndefinitely, gridBagConstraints);

        // A blank label in the last row with weighty 1.0 takes all spare vertical space, keeping
        // the controls packed at the top.
        filler.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);

        repetitionSeparator.setText("REPETITION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(20, 0, 10, 0);
        add(repetitionSeparator, gridBagConstraints);

        execTypePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        executionGroup.add(rbSingleExec);
        rbSingleExec.setText("SINGLE_EXECUTION");
        rbSingleExec.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                rbSingleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbSingleExec);

        executionGroup.add(rbMultipleExec);
        rbMultipleExec.setText("MULTIPLE_EXECUTION");
        rbMultipleExec.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                rbMultipleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbMultipleExec);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(execTypePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(filler2, gridBagConstraints);

        delayCheckbox.setSelected(true);
        delayCheckbox.setText("DELAY_CHECKBOX");
        delayCheckbox.setToolTipText("");
        delayCheckbox.setVisible(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(delayCheckbox, gridBagConstraints);
    }
    // </editor-fold>

    private void rbSingleExecItemStateChanged(ItemEvent evt) {
        switchExecutionType();
    }

    private void rbMultipleExecItemStateChanged(ItemEvent evt) {
        switchExecutionType();
    }

    private void rbRepeatNoItemStateChanged(ItemEvent evt) {
        switchRepeatType();
    }

    private void rbUntilItemStateChanged(ItemEvent evt) {
        switchRepeatType();
    }

    private void rbIndefinitelyItemStateChanged(ItemEvent evt) {
        switchRepeatType();
    }

    public enum EXEC_TYPE {
        SINGLE_EXEC,
        MULTIPLE_EXEC        
    }

    public enum REPETITION_TYPE   {
        REPEAT_INDEFINITELY,
        REPEAT_NO,
        REPEAT_UNTIL
    }

    /**
     * The single button is enabled first so it can be chosen even after
     * singleExecutionEnabled(false); the explicit switchExecutionType call still updates the
     * fields when the button was already selected, a case in which no item event fires.
     */
    public void setSingleExecution() {
        rbSingleExec.setEnabled(true);
        rbSingleExec.setSelected(true);
        rbMultipleExec.setSelected(false);
        switchExecutionType();

    }

    /**
     * This runs repeatEnabled(true), which sets the interval to 30 and selects
     * repeat-indefinitely, so interval and repetition setters have to be called after it to keep
     * their values.
     */
    public void setMultipleExecution() {
        rbSingleExec.setSelected(false);
        rbMultipleExec.setSelected(true);
        switchExecutionType();
    }

    public void setStartCalendarDate(Date date) {
        startCalendar.setDate(date);
    }

    public void setEndCalendarDate(Date date) {
        endCalendar.setDate(date);
    }

    /**
     * Only toggles whether the single button can be clicked; its selection is left as it is.
     */
    public void singleExecutionEnabled(boolean value) {
        rbSingleExec.setEnabled(value);
    }
   
    public void setIntervalValue(String value) {
        intervalValue.setText(value);
    }
   
    /**
     * Index into timeUnits; JComboBox throws IllegalArgumentException for an index outside the
     * list.
     */
    public void setSelectedIntervalUnit(int value) {
        intervalUnitCombo.setSelectedIndex(value);
    }
    
    public void setRpIndefinitelySelected(boolean value) {
        rbIndefinitely.setSelected(value);
    }
    
    /**
     * When this changes the selection, switchRepeatType enables the end date and empties the
     * repetition count.
     */
    public void setRpUntilSelected(boolean value) {
        rbUntil.setSelected(value);
    }
    
    /**
     * When this selects the count option, switchRepeatType resets the count to 1, so
     * setRpRepeatNoValue has to follow this call.
     */
    public void setRpRepeatNoSelected(boolean value) {
        rbRepeatNo.setSelected(value);
    }    
    
    public void setRpRepeatNoValue(String value) {
        repeatValue.setText(value);
    }   
    
    public String getRpRepeatNoValue() {
       return repeatValue.getText();
    }
    
    public long getStartCalendarTime() {
        return startCalendar.getDate().getTime();
    }
    
    public long getEndCalendarTime() {
        return endCalendar.getDate().getTime();
    }
    
    /**
     * Anything but a selected single button counts as multiple, including the initial state with
     * neither selected.
     */
    public EXEC_TYPE getExecutionType() {
        if (rbSingleExec.isSelected())
            return EXEC_TYPE.SINGLE_EXEC;
        else
            return EXEC_TYPE.MULTIPLE_EXEC;
    }
    
    /**
     * Falls through to REPEAT_UNTIL when no repetition button is selected, as after
     * repeatEnabled(false) has cleared the group.
     */
    public REPETITION_TYPE getRepetitionType() {
        if (rbIndefinitely.isSelected())
            return REPETITION_TYPE.REPEAT_INDEFINITELY;
        if (rbRepeatNo.isSelected())
            return REPETITION_TYPE.REPEAT_NO;
        else
            return REPETITION_TYPE.REPEAT_UNTIL;
    }
    
    public String getIntervalValue() {
        return intervalValue.getText();
    }

    public int getIntervalUnitCombo() {
        return intervalUnitCombo.getSelectedIndex();
    }
    
    public void setDelayCheckBoxVisible(boolean value) {
        delayCheckbox.setVisible(value);
    }
    
    public boolean delayCheckBoxSelected() {
        return delayCheckbox.isSelected();
    }
    /**
     * Single execution disables and empties the repetition controls; otherwise they are re-enabled
     * with defaults.
     */
    private void switchExecutionType() {
        if (rbSingleExec.isSelected()) {
            repeatEnabled(false);
            
        } else {
            repeatEnabled(true);
            
        }
    }

    /**
     * Checks all three buttons instead of the event, so the fields follow the current selection
     * whichever button fired; with none selected nothing changes. The count is reset to 1 whenever
     * the count option is chosen and emptied otherwise, and the end date is enabled only for
     * repeat-until.
     */
    private void switchRepeatType() {
        if (rbUntil.isSelected()) {
            endCalendar.setEnabled(true);
            repeatValue.setEnabled(false);
            repeatValue.setText("");
        }
        if (rbRepeatNo.isSelected()) {
            repeatValue.setEnabled(true);
            repeatValue.setText("1");
            endCalendar.setEnabled(false);
        }
        if (rbIndefinitely.isSelected()) {
            repeatValue.setEnabled(false);
            repeatValue.setText("");
            endCalendar.setEnabled(false);
        }
    }

    /**
     * Enables or disables the interval and repetition controls together and loads defaults for the
     * new mode. Enabling shows 30 with whatever unit the combo holds; after a disable that is
     * index 0, SECONDS, giving 30 s, exactly INTERVAL_MIN_VALUE, which getTriggerInfo accepts
     * because it rejects only smaller values.
     */
    private void repeatEnabled(boolean status) {
        intervalLabel.setEnabled(status);
        intervalValue.setEnabled(status);
        intervalUnitCombo.setEnabled(status);
        rbIndefinitely.setEnabled(status);
        rbRepeatNo.setEnabled(status);
        rbUntil.setEnabled(status);
        if (status) {
            startLabel.setText(Translator.instance().getTranslation("START_DATE"));
            intervalValue.setText("30");
            // Selecting repeat-indefinitely fires switchRepeatType, which keeps the count field
            // and end date disabled; repeatValue and endCalendar are not enabled directly here.
            rbIndefinitely.setSelected(status);
        } else {
            startLabel.setText(Translator.instance().getTranslation("EXECUTION_DATE"));
            intervalValue.setText("");
            repeatValue.setText("");
            intervalUnitCombo.setSelectedIndex(0);
            // With the group cleared no button is selected, so switchRepeatType would change
            // nothing; the count field and end date are therefore disabled directly below.
            repeatGroup.clearSelection();
            repeatValue.setEnabled(status);
            endCalendar.setEnabled(status);
        }
    }

    /**
     * The start time is always taken, then either single-run values or a validated interval plus
     * repetition data. Each failed check shows a translated error dialog when errorsInDialog is
     * true and returns the shared BaseTriggerInfo.defaultBaseTriggerInfo, so the partly filled
     * result is dropped; most checks also log at SEVERE.
     */
    public BaseTriggerInfo getTriggerInfo(String taskName, TaskType taskType, boolean errorsInDialog) {
        long intervalTimeValue;
        BaseTriggerInfo result = new BaseTriggerInfo();

        long startTime = getStartCalendarTime();
        result.setStartTime(startTime);

        // A single run gets end time 0, the default interval and repeat count 0, and skips every
        // interval check.
        if(getExecutionType().equals(EXEC_TYPE.SINGLE_EXEC)){
            result.setEndTime(0);

            TimeIntervalInfo ti = TimeIntervalInfo.defaultTimeInterval;
            result.setInterval(ti);

            result.setRepeatCount(0);
        } else {
            // get interval value
            long interval;
            TimeIntervalInfo ti = new TimeIntervalInfo();
            try {
                // An empty or non-numeric field, or a value beyond the int range, throws
                // NumberFormatException and is reported with the ERROR_NUMBER_TOO_LARGE message.
                interval = Integer.parseInt(getIntervalValue());
            } catch ( NumberFormatException e) {
                if (errorsInDialog) {
                    IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_NUMBER_TOO_LARGE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }

            // Rejects 0 and negatives before the value is narrowed back to int for the
            // TimeIntervalInfo.
            if ( interval < 1 ) {
                LOGGER.log(Level.SEVERE,"Repeat counts must be greather then 0");
                if (errorsInDialog) {
                    IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            ti.setValue((int)interval);

            TimeUnit tu = TimeUnit.from_int(getIntervalUnitCombo());
            ti.setUnit(tu);
            // Converts to milliseconds with a long multiplication; if 45 MINUTES yields 2,700
            // seconds, the value is 2,700,000 ms.
            intervalTimeValue = (TimeIntervalUtils.getSecondsFromTimeInterval(ti.getTimeInterval())) * 1000L;

            //Checking intervalTimeValue for IP-MAC-Pairs check
            if (taskName.equals("IP_MAC_PAIRS_CHECKING") && intervalTimeValue < IP_CHECK_INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE, "For IP MAC check task interval value must not be less than 30 minutes");
                if (errorsInDialog) {
                    IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_INTERVAL_VALUE_FOR_IP_MAC_CHECK"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }

            //Checking intervalTimeValue for Save IHP task
            if (taskType.equals(TaskType.SAVEIHP) && intervalTimeValue < SAVE_IHP_INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE, "For Save IHP task interval value must not be less than 60 minutes");
                if (errorsInDialog) {
                    IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_INTERVAL_VALUE_FOR_SAVE_IHP"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }

            // minimum interval check
            if (intervalTimeValue < INTERVAL_MIN_VALUE) {
                LOGGER.log(Level.SEVERE, "Interval value must not be less then 30 seconds");
                if (errorsInDialog) {
                    IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_INTERVAL_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return BaseTriggerInfo.defaultBaseTriggerInfo;
            }
            // The interval is stored only once every interval check has passed.
            result.setInterval(ti);


            BeanSchedulerExecution.REPETITION_TYPE rType = getRepetitionType();
            // Both open-ended modes use repeat count -1; they differ only in the end time, a
            // checked date for repeat-until and 0 for indefinitely.
            if ( rType.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_INDEFINITELY) ||
                    rType.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_UNTIL) ){
                result.setRepeatCount(-1);

                //get end time
                if ( rType.equals(BeanSchedulerExecution.REPETITION_TYPE.REPEAT_UNTIL) ) {
                    long endTime = getEndCalendarTime();
                    // The end must lie strictly after one full interval: with start 10:00 and a
                    // one-hour interval, an end of 11:00 is rejected and 11:01 accepted.
                    if ( endTime <= startTime + intervalTimeValue ) {
                        LOGGER.log(Level.SEVERE,"There must be at least one interval between start time and end time");
                        if (errorsInDialog) {
                            IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("START_END_INCONSISTENCY_ERROR"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                        }
                        return BaseTriggerInfo.defaultBaseTriggerInfo;
                    }
                    result.setEndTime(endTime);
                } else {
                    result.setEndTime(0);
                }
            } else {
                int repeatCount;
                try {
                    // Parsed like the interval: empty or out-of-range text returns the default
                    // trigger, and values below 1 are rejected next.
                    repeatCount = Integer.parseInt(getRpRepeatNoValue());
                } catch ( NumberFormatException e) {
                    if (errorsInDialog) {
                        IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_NUMBER_TOO_LARGE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    return BaseTriggerInfo.defaultBaseTriggerInfo;
                }

                if ( repeatCount < 1 ) {
                    LOGGER.log(Level.SEVERE,"Repeat counts must be greather then 0");
                    if (errorsInDialog) {
                        IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    return BaseTriggerInfo.defaultBaseTriggerInfo;
                }
                result.setRepeatCount(repeatCount);
            }
        }
        return result;
    }
}
