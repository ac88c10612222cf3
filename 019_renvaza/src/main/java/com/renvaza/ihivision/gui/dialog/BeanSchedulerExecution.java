/*
 * Builds a Swing panel where a user schedules a task, either as one run at a date or as repeated
 * runs at an interval that repeat indefinitely, a set number of times, or until an end date. Every
 * radio button's item listener sends selection changes into switchExecutionType or
 * switchRepeatType, which enable, disable and reset the dependent fields. repeatEnabled toggles
 * the whole repetition section for both. Callers prime the panel through the public setters and
 * read it back through the getters or getTriggerInfo, which validates the fields and returns a
 * filled BaseTriggerInfo or BaseTriggerInfo.defaultBaseTriggerInfo on any failure.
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

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendarCombo;

/**
 * The constructor leaves both execution radios unselected, so getExecutionType reports
 * MULTIPLE_EXEC and the repetition fields stay enabled until setSingleExecution or
 * setMultipleExecution is called.
 */
public class BeanSchedulerExecution extends JPanel {

	/**
	 * Combo entries in this order; the selected index is passed unchanged to TimeUnit.from_int in
	 * getTriggerInfo, so reordering or inserting entries changes which unit a given choice
	 * produces.
	 */
	private final String[] timeUnits = {
			"SECONDS",
			"MINUTES",
			"HOURS",
			"DAYS",
			"WEEKS",
			"MONTHS",
			"YEARS"};

	/**
	 * Minimum interval for any repeating task, in milliseconds: 30000 ms is 30 seconds.
	 */
	private static final long INTERVAL_MIN_VALUE = 30000L;
        /**
         * Stricter minimum for the IP_MAC_PAIRS_CHECKING task: 1000 * 60 * 30 = 1,800,000 ms, i.e.
         * 30 minutes.
         */
        private static final long IP_CHECK_INTERVAL_MIN_VALUE = 1000 * 60 * 30L;
        /**
         * Minimum for TaskType.SAVEIHP tasks: 1000 * 60 * 60 = 3,600,000 ms, i.e. 60 minutes.
         */
        private static final long SAVE_IHP_INTERVAL_MIN_VALUE = 1000 * 60 * 60L;
	private static final Logger LOGGER = LogHelper.getMyLogger(BeanSchedulerExecution.class);
	/**
	 * Holds the single and multiple execution radios so selecting one deselects the other.
	 */
	private javax.swing.ButtonGroup executionGroup;
	private BeanSeparator executionSeparator;
	private BeanSeparator repetitionSeparator;
	private javax.swing.JRadioButton rbIndefinitely;
	private javax.swing.JRadioButton rbMultipleExec;
	private javax.swing.JRadioButton rbRepeatNo;
	private javax.swing.JRadioButton rbSingleExec;
	private javax.swing.JRadioButton rbUntil;
	/**
	 * Holds the three repetition radios; repeatEnabled(false) clears it, leaving none selected.
	 */
	private javax.swing.ButtonGroup repeatGroup;
	private javax.swing.JTextField repeatValue;
	private JCalendarCombo endCalendar;
	private JCalendarCombo startCalendar;
	private javax.swing.JLabel startLabel;
	private javax.swing.JLabel intervalLabel;
    private javax.swing.JTextField intervalValue;
    private javax.swing.JComboBox intervalUnitCombo;
	private javax.swing.JPanel execTypePanel;
    private javax.swing.JLabel filler;
    private javax.swing.Box.Filler filler2;
    /**
     * Starts selected but hidden; only setDelayCheckBoxVisible shows it, and delayCheckBoxSelected
     * reports its state.
     */
    private javax.swing.JCheckBox delayCheckbox;
	
    public BeanSchedulerExecution() {
        initComponents();
    }

    /**
     * Creates every component, then places each in one GridBagLayout: rows 2 and 3 hold the
     * execution separator and type radios, 5 to 7 the start date, interval and delay box, 8 to 11
     * the repetition separator and radios, and row 12 an empty filler.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        executionGroup = new javax.swing.ButtonGroup();
        repeatGroup = new javax.swing.ButtonGroup();
        executionSeparator = new BeanSeparator();
        startLabel = new javax.swing.JLabel();
        intervalLabel = new javax.swing.JLabel();
        intervalValue = new javax.swing.JTextField();
        intervalUnitCombo = new javax.swing.JComboBox();
        rbRepeatNo = new javax.swing.JRadioButton();
        repeatValue = new javax.swing.JTextField();
        rbUntil = new javax.swing.JRadioButton();
        startCalendar = new JCalendarCombo();
        endCalendar = new JCalendarCombo();
        rbIndefinitely = new javax.swing.JRadioButton();
        filler = new javax.swing.JLabel();
        repetitionSeparator = new BeanSeparator();
        execTypePanel = new javax.swing.JPanel();
        rbSingleExec = new javax.swing.JRadioButton();
        rbMultipleExec = new javax.swing.JRadioButton();
        // Fixed 60-pixel-wide spacer placed in column 0, which indents the columns to its right.
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 32767));
        delayCheckbox = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        executionSeparator.setText("EXECUTION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 10, 0);
        add(executionSeparator, gridBagConstraints);

        startLabel.setText("START_DATE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(startLabel, gridBagConstraints);

        intervalLabel.setText("INTERVAL:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(intervalLabel, gridBagConstraints);

        // Columns, minimum and preferred sizes keep the field narrow, about five digits wide.
        intervalValue.setColumns(5);
        intervalValue.setMinimumSize(new java.awt.Dimension(40, 14));
        intervalValue.setName(""); // NOI18N
        intervalValue.setPreferredSize(new java.awt.Dimension(40, 20));
        // The document is set before the text so the initial "1" goes through IntegerDocument.
        intervalValue.setDocument(new IntegerDocument());
        intervalValue.setText("1");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(intervalValue, gridBagConstraints);

        // Fills the combo straight from timeUnits, so index 0 is SECONDS.
        intervalUnitCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(timeUnits));
        intervalUnitCombo.setName("INTERVAL_COMBOBOX");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(intervalUnitCombo, gridBagConstraints);

        repeatGroup.add(rbRepeatNo);
        rbRepeatNo.setText("NUMBER_OF_REPETITIONS");
        // Item listeners fire on both selection and deselection, so one switch in the group runs
        // switchRepeatType more than once; it reads the current selection each time, so the final
        // field state depends only on which radio ends up selected.
        rbRepeatNo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbRepeatNoItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbRepeatNo, gridBagConstraints);

        repeatValue.setDocument(new IntegerDocument());
        repeatValue.setText("1");
        repeatValue.setColumns(5);
        repeatValue.setMinimumSize(new java.awt.Dimension(40, 14));
        repeatValue.setPreferredSize(new java.awt.Dimension(40, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        add(repeatValue, gridBagConstraints);

        repeatGroup.add(rbUntil);
        rbUntil.setText("REPEAT_UNTIL");
        rbUntil.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbUntilItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbUntil, gridBagConstraints);

        startCalendar.setName("startDateComboBox");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(startCalendar, gridBagConstraints);

        endCalendar.setName("repeatUntilComboBox");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        add(endCalendar, gridBagConstraints);

        repeatGroup.add(rbIndefinitely);
        rbIndefinitely.setText("REPEAT_INDEFINITELY");
        rbIndefinitely.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbIndefinitelyItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        add(rbIndefinitely, gridBagConstraints);

        // A blank label with weighty 0.5 in the last row takes up spare vertical space, keeping
        // the rows above near the top.
        filler.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        repetitionSeparator.setText("REPETITION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 10, 0);
        add(repetitionSeparator, gridBagConstraints);

        // FlowLayout alignment 1 is FlowLayout.CENTER, with 10 pixels horizontal and 5 vertical
        // gap between the two radios.
        execTypePanel.setLayout(new java.awt.FlowLayout(1, 10, 5));

        executionGroup.add(rbSingleExec);
        rbSingleExec.setText("SINGLE_EXECUTION");
        rbSingleExec.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbSingleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbSingleExec);

        executionGroup.add(rbMultipleExec);
        rbMultipleExec.setText("MULTIPLE_EXECUTION");
        rbMultipleExec.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbMultipleExecItemStateChanged(evt);
            }
        });
        execTypePanel.add(rbMultipleExec);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(execTypePanel, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(filler2, gridBagConstraints);

        // Selected by default so a caller that never shows the box still reads true from
        // delayCheckBoxSelected.
        delayCheckbox.setSelected(true);
        delayCheckbox.setText("DELAY_CHECKBOX"); // NOI18N
        delayCheckbox.setToolTipText(""); // NOI18N
        delayCheckbox.setVisible(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(delayCheckbox, gridBagConstraints);
    }

    /**
     * The item handlers below only forward to the switch methods, which inspect the whole group
     * rather than the event.
     */
    private void rbSingleExecItemStateChanged(java.awt.event.ItemEvent evt) {
        switchExecutionType();
    }

    private void rbMultipleExecItemStateChanged(java.awt.event.ItemEvent evt) {
        switchExecutionType();
    }

    private void rbRepeatNoItemStateChanged(java.awt.event.ItemEvent evt) {
        switchRepeatType();
    }

    private void rbUntilItemStateChanged(java.awt.event.ItemEvent evt) {
        switchRepeatType();
    }

    private void rbIndefinitelyItemStateChanged(java.awt.event.ItemEvent evt) {
        switchRepeatType();
    }

	/**
	 * Returned by getExecutionType; SINGLE_EXEC only when rbSingleExec is selected.
	 */
	public enum EXEC_TYPE {

		SINGLE_EXEC,
		MULTIPLE_EXEC
	};

	/**
	 * Returned by getRepetitionType; REPEAT_UNTIL also covers the case where no repetition radio
	 * is selected.
	 */
	public enum REPETITION_TYPE {

		REPEAT_INDEFINITELY,
		REPEAT_NO,
		REPEAT_UNTIL
	};

	/**
	 * Re-enables the single radio first, since singleExecutionEnabled(false) may have disabled it
	 * and a disabled button would still show selected but not be usable.
	 */
	public void setSingleExecution() {

		rbSingleExec.setEnabled(true);
		rbSingleExec.setSelected(true);
		rbMultipleExec.setSelected(false);
		// Called directly because selecting an already-selected radio fires no item event, and the
		// repetition fields must still be synced.
		switchExecutionType();
	}

	/**
	 * Unlike setSingleExecution, this leaves rbSingleExec's enabled state unchanged.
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
	 * Changes only whether the radio can be clicked, not which execution type is selected.
	 */
	public void singleExecutionEnabled(boolean enabled) {

		rbSingleExec.setEnabled(enabled);
	}

	public void setIntervalValue(String value) {

		intervalValue.setText(value);
	}

	/**
	 * JComboBox throws IllegalArgumentException for an index below -1 or at least the item count,
	 * here 7.
	 */
	public void setSelectedIntervalUnit(int index) {

		intervalUnitCombo.setSelectedIndex(index);
	}

	/**
	 * Selecting one repetition radio deselects the other two through repeatGroup and fires their
	 * listeners into switchRepeatType.
	 */
	public void setRpIndefinitelySelected(boolean selected) {

		rbIndefinitely.setSelected(selected);
	}

	public void setRpUntilSelected(boolean selected) {

		rbUntil.setSelected(selected);
	}

	public void setRpRepeatNoSelected(boolean selected) {

		rbRepeatNo.setSelected(selected);
	}

	public void setRpRepeatNoValue(String value) {

		repeatValue.setText(value);
	}

	/**
	 * Returns raw text; an empty string is possible after switchRepeatType or repeatEnabled clears
	 * the field.
	 */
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
	 * Any state other than rbSingleExec selected, including neither radio selected, counts as
	 * multiple execution.
	 */
	public EXEC_TYPE getExecutionType() {

		if (rbSingleExec.isSelected()) {
			return EXEC_TYPE.SINGLE_EXEC;
		}
		else {
			return EXEC_TYPE.MULTIPLE_EXEC;
		}
	}

	/**
	 * Checks indefinitely, then repeat count, and falls through to REPEAT_UNTIL; after
	 * repeatEnabled(false) clears the group this therefore reports REPEAT_UNTIL, though
	 * getTriggerInfo only asks in multiple mode.
	 */
	public REPETITION_TYPE getRepetitionType() {

		if (rbIndefinitely.isSelected()) {
			return REPETITION_TYPE.REPEAT_INDEFINITELY;
		}
		else if (rbRepeatNo.isSelected()) {
			return REPETITION_TYPE.REPEAT_NO;
		}
		else
			return REPETITION_TYPE.REPEAT_UNTIL;
	}

	public String getIntervalValue() {

		return intervalValue.getText();
	}

	/**
	 * Returns the selected index into timeUnits, or -1 when nothing is selected.
	 */
	public int getIntervalUnitCombo() {

		return intervalUnitCombo.getSelectedIndex();
	}

	public void setDelayCheckBoxVisible(boolean visible) {

		delayCheckbox.setVisible(visible);
	}

	public boolean delayCheckBoxSelected() {

		return delayCheckbox.isSelected();
	}

	/**
	 * Single execution disables the whole repetition section; anything else enables it.
	 */
	private void switchExecutionType() {

		if (rbSingleExec.isSelected()) {
			repeatEnabled(false);
		}
		else {
			repeatEnabled(true);
		}
	}

	/**
	 * Three independent checks rather than else-if, but at most one radio in repeatGroup is
	 * selected, so at most one branch runs; with none selected nothing changes.
	 */
	private void switchRepeatType() {

		// The end date applies only here; the count field is disabled and emptied.
		if (rbUntil.isSelected()) {
			endCalendar.setEnabled(true);
			repeatValue.setEnabled(false);
			repeatValue.setText("");
		}

		// Restores the count to "1" each time this mode is chosen, discarding any earlier value.
		if (rbRepeatNo.isSelected()) {
			repeatValue.setEnabled(true);
			repeatValue.setText("1");
			endCalendar.setEnabled(false);
		}

		// Neither a count nor an end date is used, so both inputs are disabled.
		if (rbIndefinitely.isSelected()) {
			repeatValue.setEnabled(false);
			repeatValue.setText("");
			endCalendar.setEnabled(false);
		}
	}

	/**
	 * Shared by both execution modes: toggles the interval and repetition controls together, then
	 * resets them to mode defaults.
	 */
	private void repeatEnabled(boolean value) {

		intervalLabel.setEnabled(value);
		intervalValue.setEnabled(value);
		intervalUnitCombo.setEnabled(value);
		rbIndefinitely.setEnabled(value);
		rbRepeatNo.setEnabled(value);
		rbUntil.setEnabled(value);

		// Entering multiple mode relabels the date as the start date and defaults the interval to
		// 30; with the unit reset to SECONDS by the other branch, that is 30000 ms, exactly
		// INTERVAL_MIN_VALUE, which passes the strict less-than check.
		if (value) {
			startLabel.setText(Translator.instance().getTranslation("START_DATE"));
			intervalValue.setText("30");
			// Selecting indefinitely fires rbIndefinitely's listener, so switchRepeatType disables
			// the count and end date; if it was already selected no event fires and the fields
			// keep their state.
			rbIndefinitely.setSelected(value);
		}
		else {
			// Single mode relabels the date as the execution date, empties the inputs and resets
			// the unit to SECONDS.
			startLabel.setText(Translator.instance().getTranslation("EXECUTION_DATE"));
			intervalValue.setText("");
			repeatValue.setText("");
			intervalUnitCombo.setSelectedIndex(0);
			// With no repetition radio selected, switchRepeatType matches no branch, so the count
			// field and end calendar are disabled directly below.
			repeatGroup.clearSelection();
			repeatValue.setEnabled(value);
			endCalendar.setEnabled(value);
		}
	}

	/**
	 * Validation order matters: interval text, its sign, the two task-specific minimums, the
	 * general 30-second minimum, then the repetition fields; the first failure logs and, when
	 * showError is true, shows a dialog, then returns BaseTriggerInfo.defaultBaseTriggerInfo. In
	 * multiple mode taskName and taskType are dereferenced, so they must be non-null there.
	 */
	public BaseTriggerInfo getTriggerInfo(String taskName, TaskType taskType, boolean showError) {

		// Start time is set before branching, so every successful result carries it.
		BaseTriggerInfo triggerInfo = new BaseTriggerInfo();

		int val;
		long startTime = getStartCalendarTime();
		triggerInfo.setStartTime(startTime);

		// A single run gets end time 0, the default interval and repeat count 0; the interval and
		// repetition fields are not read at all.
		if (getExecutionType().equals(BeanSchedulerExecution.EXEC_TYPE.SINGLE_EXEC)) {
			triggerInfo.setEndTime(0L);
			triggerInfo.setInterval(TimeIntervalInfo.defaultTimeInterval);
			triggerInfo.setRepeatCount(0);
		}
		else {

			TimeIntervalInfo time = new TimeIntervalInfo();
			String fieldVal;

			try {
				fieldVal = getIntervalValue();
				// An empty field is caught before parsing so the user sees EMPTY_INPUT rather than
				// the parse error message.
				if (fieldVal.isEmpty()) {
					if (showError) {
						IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("EMPTY_INPUT"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                        }
					return BaseTriggerInfo.defaultBaseTriggerInfo;
				}

				// Integer.parseInt throws NumberFormatException on values past 2147483647, e.g.
				// "3000000000", which the catch reports as ERROR_NUMBER_TOO_LARGE.
				val = Integer.parseInt(fieldVal);
			}
                        catch (NumberFormatException e) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_NUMBER_TOO_LARGE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                }
                                return BaseTriggerInfo.defaultBaseTriggerInfo;
                        }

			// Rejects 0 and negatives before the unit conversion.
			if (val < 1) {
				LOGGER.log(Level.SEVERE, "Repeat counts must be greather then 0");
				if (showError) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                }
                                return BaseTriggerInfo.defaultBaseTriggerInfo;
                        }

			time.setValue(val);
			time.setUnit(TimeUnit.from_int(getIntervalUnitCombo()));
			// The seconds from TimeIntervalUtils are scaled by 1000 to compare with the
			// millisecond minimums; e.g. 1800 seconds becomes 1,800,000 ms, exactly the IP check
			// minimum, which passes because the test is strict less-than.
			long msecInterval = 1000L * TimeIntervalUtils.getSecondsFromTimeInterval(time.getTimeInterval());
			
			// The task-specific checks run before the general one, so 10 seconds for this task
			// shows the IP-check message rather than ERROR_INTERVAL_VALUE.
			if (taskName.equals("IP_MAC_PAIRS_CHECKING") && (msecInterval < IP_CHECK_INTERVAL_MIN_VALUE)) {
				LOGGER.log(Level.SEVERE, "For IP MAC check task interval value must not be less than 30 minutes");
				if (showError) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(
									"ERROR_INTERVAL_VALUE_FOR_IP_MAC_CHECK"),
									Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                }
				return BaseTriggerInfo.defaultBaseTriggerInfo;
			}
                        
			// 45 minutes, 2,700,000 ms, fails here for a SAVEIHP task but would pass every other
			// check.
			if (taskType.equals(TaskType.SAVEIHP) && (msecInterval < SAVE_IHP_INTERVAL_MIN_VALUE)) {
				LOGGER.log(Level.SEVERE, "For Save IHP task interval value must not be less than 60 minutes");
				if (showError) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(
									"ERROR_INTERVAL_VALUE_FOR_SAVE_IHP"),
									Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                }
				return BaseTriggerInfo.defaultBaseTriggerInfo;
			}
                        
			// Applies to every task, e.g. 20 SECONDS gives 20000 ms and is rejected.
			if (msecInterval < INTERVAL_MIN_VALUE) {
				LOGGER.log(Level.SEVERE, "Interval value must not be less then 30 seconds");
				if (showError) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_INTERVAL_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                }
				return BaseTriggerInfo.defaultBaseTriggerInfo;
			}

			// The interval is stored only after all three minimum checks pass.
			triggerInfo.setInterval(time);

			REPETITION_TYPE repetType = getRepetitionType();

			if (repetType.equals(REPETITION_TYPE.REPEAT_INDEFINITELY) || repetType.equals(REPETITION_TYPE.REPEAT_UNTIL)) {
				// Both open-ended modes use repeat count -1; they differ only in end time.
				triggerInfo.setRepeatCount(-1);

				if (repetType.equals(REPETITION_TYPE.REPEAT_UNTIL)) {
					long endTime = getEndCalendarTime();
					// The end must be strictly later than one interval after the start: with start
					// 0 and interval 30000, an end of 30000 fails and 30001 passes.
					if (endTime <= startTime + msecInterval) {
						LOGGER.log(Level.SEVERE, "There must be at least one interval between start time and end time");
						if (showError) {
							IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("START_END_INCONSISTENCY_ERROR"),
                                                                Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                                }
						return BaseTriggerInfo.defaultBaseTriggerInfo;
					}

					triggerInfo.setEndTime(endTime);
				}
				else {
					// Repeating indefinitely uses end time 0, the same value single execution
					// uses.
					triggerInfo.setEndTime(0L);
				}
			}
			else {
				// Unlike the interval, empty text is not checked first; it reaches parseInt, and
				// the catch picks EMPTY_INPUT for it.
				String repeatVal = getRpRepeatNoValue();
				try {
					val = Integer.parseInt(repeatVal);
				}
				catch (NumberFormatException e) {
					if (showError) {
						IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(repeatVal.isEmpty() ? "EMPTY_INPUT" : "ERROR_NUMBER_TOO_LARGE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return BaseTriggerInfo.defaultBaseTriggerInfo;
				}
				// A count of 0 or less is rejected, so a successful REPEAT_NO result always has a
				// repeat count of at least 1.
				if (val < 1) {
					LOGGER.log(Level.SEVERE, "Repeat counts must be greather then 0");
					if (showError) {
						IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_POSITIVE_VALUE"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                                        }
					return BaseTriggerInfo.defaultBaseTriggerInfo;
				}

				// The count-based mode never sets an end time, so the result keeps whatever
				// BaseTriggerInfo's constructor leaves there.
				triggerInfo.setRepeatCount(val);
			}
		}
		// Reached only when every check for the chosen mode has passed.
		return triggerInfo;
	}
}
