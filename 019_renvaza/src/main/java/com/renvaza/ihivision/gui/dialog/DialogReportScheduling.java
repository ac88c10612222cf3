package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDataEndInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataIntervalInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataStartInfo;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.freixas.jcalendar.JCalendarCombo;

/**
 * Basic panel for report scheduling.
 */
public class DialogReportScheduling extends IHVPanel implements
		DialogTableEntryEditor<ReportScheduleInfo> {

	/**
	 * Shows if another list of this type was expecting an entry and this is an
	 * edition.
	 */
	private boolean editFlag;

	/**
	 * Shows the first load of the list.
	 */
	private boolean firstTime = true;

	/**
	 * Identifies the start absolute option
	 */
	private boolean startAbsolute = true;

	/**
	 * Identifies the stop absolute option
	 */
	private boolean stopAbsolute = true;

	/**
	 * Available actions. Index of the tabbedPane.
	 */
	private static int actions[] = { 0, 1, 2 };

	/**
	 * Current editing entry
	 */
	private ReportScheduleInfo obj;

	/**
	 * Current schedule listing
	 */
	private List<ReportScheduleInfo> list;

	/**
	 * Report definition listing
	 */
	private List<ReportDefinitionInfo> definitionList;

	/**
	 * Data model for the report selection combo
	 */
	private DefaultComboBoxModel definitionModel = new DefaultComboBoxModel();

	/**
	 * Reporting backend
	 */
	private ReportingClientBackend backend = ReportingClientBackend.instance();

	/**
	 * Translation object
	 */
	private Translator trans = Translator.instance();

	/**
	 * Locale object
	 */
	private Locale local = UserPrefs.instance().getDefaultLocaleProperty();

	/**
	 * A panel for the report scheduling that uses start and absolute stop dates
	 */
	private JPanel aaPanel;

	/**
	 * A panel for the report scheduling that uses start absolute date and
	 * accumulated stop dates
	 */
	private JPanel arPanel;

	/**
	 * The panel tree for different source schedulings
	 */
	private JTabbedPane basePanel;

	/**
	 * Report list used for scheduling
	 */
	private JComboBox definitionChoice;

	/**
	 * NAME:
	 */
	private JLabel definitionLabel;

	/**
	 * Separation component
	 */
	private BeanSeparator definitionSeparation;

	/**
	 * FILLER FOR THE SCHEDULER
	 */
	private JLabel filler;
	private JLabel jLabel1;
	private JLabel jLabel2;

	/**
	 * Accumulated report panel
	 */
	private PanelReportAccumulated reportAccumulated;

	/**
	 * Fixed report panel
	 */
	private PanelReportFixedPeriod reportFixed;

	/**
	 * A panel for the report scheduling that uses relative start and stop dates
	 */
	private JPanel rrPanel;

	/**
	 * The start date for the absolute report scheduling
	 */
	private JCalendarCombo startCalendar;

	/**
	 * The stop date for the absolute report scheduling
	 */
	private JCalendarCombo stopCalendar;

	/**
	 * Class constructor
	 */
	public DialogReportScheduling() {
		initComponents();
		drawGui();
		// Starts on the single-shot tab, which also sets both absolute flags so a new entry
		// defaults to fixed start and stop dates.
		manageActions(actions[0]);
	}

	/**
	 * This method is called from within the constructor to init the form.
	 */
	private void initComponents() {
		definitionChoice = new JComboBox();
		definitionLabel = new JLabel();
		definitionSeparation = new BeanSeparator();
		basePanel = new JTabbedPane();
		aaPanel = new JPanel();
		startCalendar = new JCalendarCombo();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		stopCalendar = new JCalendarCombo();
		filler = new JLabel();
		arPanel = new JPanel();
		reportAccumulated = new PanelReportAccumulated();
		rrPanel = new JPanel();
		reportFixed = new PanelReportFixedPeriod();

		setMinimumSize(new Dimension(1000, 350));
		setPreferredSize(new Dimension(1000, 350));

		setLayout(new GridBagLayout());

		definitionChoice.setModel(definitionModel);
		definitionChoice.setMinimumSize(new Dimension(140, 18));
		definitionChoice.setPreferredSize(new Dimension(140, 20));
		definitionChoice
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent evt) {
						definitionChoiceActionPerformed(evt);
					}
				});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 0, 10, 0);
		add(definitionChoice, gridBagConstraints);

		definitionLabel.setText("NAME:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 10, 5);
		add(definitionLabel, gridBagConstraints);

		definitionSeparation.setText("REPORT");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(definitionSeparation, gridBagConstraints);

		basePanel.setPreferredSize(new Dimension(800, 240));

		aaPanel.setPreferredSize(new Dimension(800, 240));
		aaPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		aaPanel.add(startCalendar, gridBagConstraints);

		jLabel1.setText("FROM:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		aaPanel.add(jLabel1, gridBagConstraints);

		jLabel2.setText("UNTIL:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		aaPanel.add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		aaPanel.add(stopCalendar, gridBagConstraints);

		filler.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		aaPanel.add(filler, gridBagConstraints);

		basePanel.addTab("tab1", aaPanel);

		arPanel.setPreferredSize(new Dimension(800, 240));
		arPanel.setLayout(new GridBagLayout());

		reportAccumulated.setMinimumSize(new Dimension(880, 255));
		reportAccumulated.setPreferredSize(new Dimension(880, 255));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		arPanel.add(reportAccumulated, gridBagConstraints);

		basePanel.addTab("tab2", arPanel);

		rrPanel.setPreferredSize(new Dimension(715, 240));
		rrPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		rrPanel.add(reportFixed, gridBagConstraints);

		basePanel.addTab("tab3", rrPanel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(basePanel, gridBagConstraints);
	}

	/**
	 * Reset the scheduling intervals to the default ones for the selected
	 * report.
	 * 
	 * @param evt
	 *            the action data
	 */
	private void definitionChoiceActionPerformed(ActionEvent evt) {
		// init() selects the stored report, which fires this listener once. firstTime swallows
		// that event so loading an entry does not ask to reset its dates. Any later change asks
		// first.
		if (!firstTime) {
			int opt = IHVOptionPane.showConfirmDialog(this, Translator
					.instance().getTranslation("SCHEDULING_RESET"), Translator
					.instance().getTranslation("INPUT_CHANGE"),
					JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.YES_OPTION) {
				// Overwrites the dates on all three panels, not only the visible one.
				setDates();
			}
		} else {
			firstTime = false;
		}
	}

	/**
	 * Initialisation and putting together the content of the panel.
	 */
	private void drawGui() {
		// Puts the tab strip on the leading side for the user's locale: left for left-to-right,
		// right otherwise.
		ComponentOrientation co = ComponentOrientation.getOrientation(local);

		if (co.isLeftToRight()) {
			basePanel.setTabPlacement(JTabbedPane.LEFT);
		} else {
			basePanel.setTabPlacement(JTabbedPane.RIGHT);
		}

		String it = UserPrefs.instance().getStringProperty(
				UserPrefs.PROPERTY_ICONTHEME);
		Iconkit ik = Iconkit.instance();

		JLabel l1 = new JLabel(trans.getTranslation("ABSOLUTE"), new ImageIcon(
				ik.getImage(it + "dialog/single-shot.png")), SwingConstants.CENTER);
		JLabel l2 = new JLabel(trans.getTranslation("RELATIVE_STOP"),
				new ImageIcon(ik.getImage(it + "dialog/cumulative.png")),
				SwingConstants.CENTER);
		JLabel l3 = new JLabel(trans.getTranslation("RELATIVE"), new ImageIcon(
				ik.getImage(it + "dialog/recurring.png")), SwingConstants.CENTER);

		// Adding a component that is already in the tabbed pane first removes its old tab, so this
		// still leaves three tabs, now untitled, at indices 0 to 2 for setTabComponentAt to fill.
		basePanel.addTab("", aaPanel);
		basePanel.addTab("", arPanel);
		basePanel.addTab("", rrPanel);

		l1.setVerticalTextPosition(SwingConstants.BOTTOM);
		l1.setHorizontalTextPosition(SwingConstants.CENTER);
		basePanel.setTabComponentAt(0, l1);
		l2.setVerticalTextPosition(SwingConstants.BOTTOM);
		l2.setHorizontalTextPosition(SwingConstants.CENTER);
		basePanel.setTabComponentAt(1, l2);
		l3.setVerticalTextPosition(SwingConstants.BOTTOM);
		l3.setHorizontalTextPosition(SwingConstants.CENTER);
		basePanel.setTabComponentAt(2, l3);

		basePanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// The selected tab index is the action selector, so switching tabs flips the
				// startAbsolute and stopAbsolute flags that messageOK reads.
				manageActions(basePanel.getSelectedIndex());
			}
		});
	}

	/**
	 * Assures that the user wants to give up with the confirmation question.
	 * 
	 * @return performs the action or not
	 */
	public boolean messageCancel() {
		// This dialog needs no checking for the cancellation
		return true;
	}

	/**
	 * Set all three panels with default scheduling dates and times.
	 */
	private void setDates() {
		// Does nothing without a selection. The combo items are built in definitionList order, so
		// the selected index is also the index into that list.
		if (definitionChoice.getSelectedIndex() < 0) {
			return;
		}
		Date d[] = backend.getReportSchedulingDates(definitionList.get(
				definitionChoice.getSelectedIndex()).getPropertyList());
		startCalendar.setDate(d[0]);
		Date now = new Date();
		reportAccumulated.setCalendar(d[0]);
		reportAccumulated.setOffset(0, 0);
		reportFixed.setCalendar(1, 4, 1, 4);
		initRepetition(1, 3, now);

		// Keeps the stop one second before now. messageOK rejects a stop date later than the
		// reference time, and for a single shot that reference is the moment OK is pressed.
		now.setSeconds(now.getSeconds() - 1);
		if (d[1].getTime() > now.getTime()) {
			// If the end date is in the future.
			stopCalendar.setDate(now);
		} else {
			stopCalendar.setDate(d[1]);
		}
	}

	/**
	 * To set the class data and initialize it.
	 * 
	 * @param objectList
	 *            list of existing data
	 * @param objectToEdit
	 *            the object to edit
	 * @param objectClass
	 *            class of the object
	 * @param caller
	 *            object that calls this method
	 */
	@Override
	public void setData(List<ReportScheduleInfo> objectList,
			ReportScheduleInfo objectToEdit,
			Class<ReportScheduleInfo> objectClass, Object caller) {
		// Used as a local Objectlist
		list = objectList;
		// Kept by reference. When editing, messageOK writes the new values into this same object.
		obj = objectToEdit;
		definitionList = backend.getReportDefinitionCache();
		// Rebuilt from the backend cache on every call. A non-empty model starts with its first
		// item selected, which setDates relies on for new entries.
		definitionModel = new DefaultComboBoxModel(getDisplayDefinitions());
		definitionChoice.setModel(definitionModel);
		// A null data definition marks a new entry. It gets the default dates of the preselected
		// report instead of stored values.
		if (obj.getDataDefinition() == null) {
			// If a new definition must be created
			firstTime = false;
			if (!definitionList.isEmpty()) {
				setDates();
			}
			editFlag = false;
		} else {
			firstTime = true;
			editFlag = true;
			init();
		}
	}

	/**
	 * To start the online help together with its tag as a string.
	 * 
	 * @return the tag string to identify the appropriate help text
	 */
	@Override
	public String getHelpTag() {
		return "DialogReportScheduleList";
	}

	/**
	 * Initialize all panels with the same repetition data.
	 * 
	 * @param interval
	 *            the repetition interval
	 * @param unit
	 *            the repetition unit
	 * @param d
	 *            the date
	 */
	private void initRepetition(int interval, int unit, Date d) {
		reportAccumulated.setRepetition(interval, unit);
		reportAccumulated.setStartDate(d);
		reportFixed.setRepetition(interval, unit);
		reportFixed.setStartDate(d);
	}

	/**
	 * To deliver all report names as a string array.
	 * 
	 * @return a string array with all report names
	 */
	private String[] getDisplayDefinitions() {
		// Keeps the order of definitionList, so combo indices and list indices match.
		String lst[] = new String[definitionList.size()];
		for (int i = 0; i < lst.length; i++) {
			lst[i] = definitionList.get(i).getReportName();
		}
		return lst;
	}

	/**
	 * Fill the panels from the schedule being edited.
	 */
	private void init() {
		definitionChoice
				.setSelectedItem(obj.getDataDefinition().getReportName());
		// Trigger unit values 1 to 6 become repetition combo indices 0 to 5. Any other value keeps
		// index 0.
		int unitIndex = 0;
		int repetitionValue = obj.getSchedulingTrigger().getInterval()
				.getValue();
		switch (obj.getSchedulingTrigger().getInterval().getUnit().value()) {
		case TimeUnit._TU_MINUTES:
			unitIndex = 0;
			break;
		case TimeUnit._TU_HOURS:
			unitIndex = 1;
			break;
		case TimeUnit._TU_DAYS:
			unitIndex = 2;
			break;
		case TimeUnit._TU_WEEKS:
			unitIndex = 3;
			break;
		case TimeUnit._TU_MONTHS:
			unitIndex = 4;
			break;
		case TimeUnit._TU_YEARS:
			unitIndex = 5;
			break;
		}
		// The trigger start time is a millisecond timestamp. It is used as the repetition
		// reference date.
		Date d = new Date(obj.getSchedulingTrigger().getStartTime());
		ReportDataStartInfo dataStart = obj.getDataDefinition()
				.getDataInterval().getStartTime();
		ReportDataEndInfo dataEnd = obj.getDataDefinition().getDataInterval()
				.getEndTime();
		// Start discriminator 1 is an absolute timestamp
		if (dataStart.getDiscriminator() == 1) {
			startAbsolute = true;
			// With an end relative to creation, the absolute start belongs to the accumulated
			// panel, not to the fixed start calendar.
			if (dataEnd.getDiscriminator() == 0) {
				reportAccumulated.setCalendar(new Date(dataStart
						.getMillisecondsTimestamp()));
			} else {
				startCalendar.setDate(new Date(dataStart
						.getMillisecondsTimestamp()));
			}
		} else {
			startAbsolute = false;
		}
		// End discriminator: 0 relative to creation, 1 report period, else absolute
		if (dataEnd.getDiscriminator() == 0) {
			// manageActions overwrites startAbsolute and stopAbsolute, so the values set above do
			// not survive this call.
			manageActions(actions[1]);
			reportAccumulated.setOffset(dataEnd.getTimeBeforeCreation()
					.getValue(), dataEnd.getTimeBeforeCreation().getUnit()
					.value());
		} else if (dataEnd.getDiscriminator() == 1) {
			manageActions(actions[2]);
			reportFixed.setCalendar(dataStart.getTimeBeforeCreation()
					.getValue(), dataStart.getTimeBeforeCreation().getUnit()
					.value(), dataEnd.getTimeAfterStartTime().getValue(),
					dataEnd.getTimeAfterStartTime().getUnit().value());
		} else {
			stopAbsolute = true;
			stopCalendar.setDate(new Date(dataEnd.getMillisecondsTimestamp()));
			manageActions(actions[0]);
		}
		// A single shot is stored with repeat count and interval 0, so its repetition is not
		// loaded into the panels.
		if (!startAbsolute || !stopAbsolute) {
			initRepetition(repetitionValue, unitIndex, d);
		}
	}

	/**
	 * In this method, it is determined which constraints of the three date
	 * pickers is activated and output of which action.
	 * 
	 * @param val
	 *            the function selector
	 */
	private void manageActions(int val) {
		// Each value equals a tab index. setSelectedIndex fires the tab listener only when the
		// index changes, and that listener calls back here with the same index, so the recursion
		// stops after one level.
		if (val == actions[0]) {
			startAbsolute = true;
			stopAbsolute = true;
			reportAccumulated.disable();
			reportFixed.disable();
			stopCalendar.setEnabled(true);
			startCalendar.setEnabled(true);
			basePanel.setSelectedIndex(actions[0]);
		} else if (val == actions[1]) {
			startAbsolute = true;
			stopAbsolute = false;
			reportAccumulated.enable();
			reportFixed.disable();
			stopCalendar.setEnabled(false);
			startCalendar.setEnabled(false);
			basePanel.setSelectedIndex(actions[1]);
		} else {
			startAbsolute = false;
			stopAbsolute = false;
			reportAccumulated.disable();
			reportFixed.enable();
			stopCalendar.setEnabled(false);
			startCalendar.setEnabled(false);
			basePanel.setSelectedIndex(actions[2]);
		}
	}

	/**
	 * On closing, the dialog content is commited and used for further
	 * processing if the input was valid and show an error dialog if needed.
	 * 
	 * @param showError
	 *            if an error dialog should be shown
	 * @return true if the input was valid else false
	 */
	@Override
	public boolean messageOK(boolean showError) {

		// Repetition value
		int time = 0;

		// Calculation variables
		int unitIndex = 0;
		Date checkStartDate = null;
		Date checkStopDate = null;
		Date referenceDate = null;

		// For new entries
		if (!editFlag) {
			// New entries get fresh trigger and definition objects. Edits overwrite the fields of
			// the object given to setData.
			obj = new ReportScheduleInfo();
			obj.setSchedulingTrigger(new BaseTriggerInfo());
			obj.setDataDefinition(new ReportDataInfo());
		}

		// Set variables according to the type of the scheduling
		if (startAbsolute && stopAbsolute) {
			// Perform single shot report when both constraints are fixed dates
			time = 0; // Repetition will not be considered
			unitIndex = 0; // Repetition unit is not important
			// A single shot has no repetition, so the time OK is pressed is the reference for the
			// checks below.
			referenceDate = new Date();
		} else if (!stopAbsolute && startAbsolute) {
			// Repetition is accumulated
			time = reportAccumulated.getRepetitionInterval(); // The repetition
																// is defined
																// by the start
																// date pivot
			unitIndex = reportAccumulated.getRepetitionUnitIndex();
			// A copy, so the checks do not change the panel's own date.
			referenceDate = new Date(reportAccumulated.getStartDate().getTime());
		} else {
			// Repetition is fixed
			time = reportFixed.getRepetitionInterval();
			unitIndex = reportFixed.getRepetitionUnitIndex();
			referenceDate = new Date(reportFixed.getStartDate().getTime());
		}

		// Checked before the selected item is read as a report name.
		if (definitionList.isEmpty()) {
			// If the report definition list is empty
			if (showError) {
				IHVOptionPane.showMessageDialog(this, trans
						.getTranslation("MISSING_DEFINITION"), trans
						.getTranslation("INPUT_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Fill the locale info
		ReportLocaleInfo repLocal = new ReportLocaleInfo();
		repLocal.setCountry(local.getCountry());
		repLocal.setLanguage(local.getLanguage());
		repLocal.setVariant(local.getVariant());

		// Copies of the reference time. The relative offsets below are subtracted from these
		// copies, leaving referenceDate unchanged.
		checkStartDate = new Date(referenceDate.getTime());
		checkStopDate = new Date(referenceDate.getTime());
		// Save the time interval
		TimeIntervalInfo repDuration = new TimeIntervalInfo();
		repDuration.setValue(time);
		switch (unitIndex) {
		case 0:
			repDuration.setUnit(TimeUnit.TU_MINUTES);
			break;
		case 1:
			repDuration.setUnit(TimeUnit.TU_HOURS);
			break;
		case 2:
			repDuration.setUnit(TimeUnit.TU_DAYS);
			break;
		case 3:
			repDuration.setUnit(TimeUnit.TU_WEEKS);
			break;
		case 4:
			repDuration.setUnit(TimeUnit.TU_MONTHS);
			break;
		case 5:
			repDuration.setUnit(TimeUnit.TU_YEARS);
			break;
		}
		if (repDuration.getUnit().equals(TimeUnit.TU_SECONDS) && time < 60) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this,
						trans.getTranslation("MINIMUM_INTERVAL"),
						trans.getTranslation("INPUT_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Set the start and stop time of the data interval
		ReportDataIntervalInfo dataInterval = new ReportDataIntervalInfo();
		ReportDataStartInfo dataStart = new ReportDataStartInfo();
		ReportDataEndInfo dataStop = new ReportDataEndInfo();
		// Start discriminator 1 is an absolute timestamp and 0 is an offset before creation. End
		// discriminator 2 is absolute, 1 is a duration after the start, and 0 is an offset before
		// creation.
		if (startAbsolute) {
			// The data start time is fixed
			Date d;
			if (stopAbsolute) {
				// Report has a fixed time schedule
				d = startCalendar.getDate();
			} else {
				// Report has a accumulated time schedule
				d = reportAccumulated.getStart();
			}
			dataStart.setDiscriminator(1);
			dataStart.setMillisecondsTimestamp(d.getTime());
			// The check uses the absolute start date, not the reference-based copy.
			checkStartDate = d;
		} else {
			// The data start time is relative
			TimeIntervalInfo startRelative = new TimeIntervalInfo();
			int startValue = reportFixed.getOffsetValue();
			// A value of -1 is rejected with the positive-integer message.
			if (startValue == -1) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, trans
							.getTranslation("POSITIVE_INTEGER_MESSAGE"), trans
							.getTranslation("INPUT_ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			startRelative.setValue(startValue);

			int startUnit = reportFixed.getOffsetUnit();
			// The Date setters accept out-of-range values and roll over. For example, 3 days
			// before the 2nd becomes the last day but one of the previous month.
			switch (startUnit) {
			case 0:
				startRelative.setUnit(TimeUnit.TU_SECONDS);
				checkStartDate.setSeconds(checkStartDate.getSeconds()
						- startRelative.getValue());
				break;
			case 1:
				startRelative.setUnit(TimeUnit.TU_MINUTES);
				checkStartDate.setMinutes(checkStartDate.getMinutes()
						- startRelative.getValue());
				break;
			case 2:
				startRelative.setUnit(TimeUnit.TU_HOURS);
				checkStartDate.setHours(checkStartDate.getHours()
						- startRelative.getValue());
				break;
			case 3:
				startRelative.setUnit(TimeUnit.TU_DAYS);
				checkStartDate.setDate(checkStartDate.getDate()
						- startRelative.getValue());
				break;
			case 4:
				startRelative.setUnit(TimeUnit.TU_WEEKS);
				checkStartDate.setDate(checkStartDate.getDate() - 7
						* startRelative.getValue());
				break;
			case 5:
				startRelative.setUnit(TimeUnit.TU_MONTHS);
				checkStartDate.setMonth(checkStartDate.getMonth()
						- startRelative.getValue());
				break;
			case 6:
				startRelative.setUnit(TimeUnit.TU_YEARS);
				checkStartDate.setYear(checkStartDate.getYear()
						- startRelative.getValue());
				break;
			}
			dataStart.setDiscriminator(0);
			dataStart.setTimeBeforeCreation(startRelative);
		}
		if (stopAbsolute) {
			// Set absolute data
			Date d = stopCalendar.getDate();
			dataStop.setDiscriminator(2);
			dataStop.setMillisecondsTimestamp(d.getTime());
			checkStopDate = d;
		} else {
			// Set it relative
			TimeIntervalInfo stopRelative = new TimeIntervalInfo();
			int stopUnit;
			int stopValue;
			if (startAbsolute) {
				// Consider the accumulated one
				stopUnit = reportAccumulated.getOffsetUnit();
				stopValue = reportAccumulated.getOffsetValue();
			} else {
				// Consider the fixed one
				stopUnit = reportFixed.getDurationUnit();
				stopValue = reportFixed.getDurationValue();
			}
			if (stopValue == -1) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, trans
							.getTranslation("POSITIVE_INTEGER_MESSAGE"), trans
							.getTranslation("INPUT_ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			stopRelative.setValue(stopValue);
			switch (stopUnit) {
			case 0:
				stopRelative.setUnit(TimeUnit.TU_SECONDS);
				checkStopDate.setSeconds(checkStopDate.getSeconds()
						- stopRelative.getValue());
				break;
			case 1:
				stopRelative.setUnit(TimeUnit.TU_MINUTES);
				checkStopDate.setMinutes(checkStopDate.getMinutes()
						- stopRelative.getValue());
				break;
			case 2:
				stopRelative.setUnit(TimeUnit.TU_HOURS);
				checkStopDate.setHours(checkStopDate.getHours()
						- stopRelative.getValue());
				break;
			case 3:
				stopRelative.setUnit(TimeUnit.TU_DAYS);
				checkStopDate.setDate(checkStopDate.getDate()
						- stopRelative.getValue());
				break;
			case 4:
				stopRelative.setUnit(TimeUnit.TU_WEEKS);
				checkStopDate.setDate(checkStopDate.getDate() - 7
						* stopRelative.getValue());
				break;
			case 5:
				stopRelative.setUnit(TimeUnit.TU_MONTHS);
				checkStopDate.setMonth(checkStopDate.getMonth()
						- stopRelative.getValue());
				break;
			case 6:
				stopRelative.setUnit(TimeUnit.TU_YEARS);
				checkStopDate.setYear(checkStopDate.getYear()
						- stopRelative.getValue());
				break;
			}

			// A relative start makes the stop a duration after the start. An absolute start makes
			// it an offset before creation.
			if (dataStart.getDiscriminator() == 0) {
				// Relative to start, +stopRelative to start
				dataStop.setDiscriminator(1);
				dataStop.setTimeAfterStartTime(stopRelative);
				// The switch left checkStopDate at reference minus duration. Adding reference
				// minus that value gives start plus duration. Example: reference 12:00, start 2
				// hours before gives 10:00, duration 30 minutes gives 10:30.
				checkStopDate = new Date(checkStartDate.getTime() + referenceDate.getTime()
						- checkStopDate.getTime());
			} else {
				// Relative to the creation time
				dataStop.setDiscriminator(0);
				dataStop.setTimeBeforeCreation(stopRelative);
			}
		}

		// The data window must last at least one minute. A start of 10:00 with a stop of 10:00:30
		// is rejected.
		if (checkStartDate.getTime() > checkStopDate.getTime() - 60 * 1000) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, trans
						.getTranslation("SCHEDULE_TIME_INCONSISTENCY_ERROR"),
						trans.getTranslation("INPUT_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// The data window may not end after the reference time.
		if (checkStopDate.getTime() > referenceDate.getTime()) {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, trans
						.getTranslation("INVALID_SCHEDULE_TIME"), trans
						.getTranslation("INPUT_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// The entry is written only after every check above has passed.
		if (startAbsolute && stopAbsolute) {
			obj.getSchedulingTrigger().setRepeatCount(0);
		}
		// Fill the schedule trigger info, the reference time for the interval
		obj.getSchedulingTrigger().setStartTime(referenceDate.getTime());
		obj.getSchedulingTrigger().setInterval(repDuration);
		obj.getDataDefinition().setLocale(repLocal);
		// Fill the report definition info
		obj.getDataDefinition().setReportName(
				(String) definitionChoice.getSelectedItem());
		dataInterval.setEndTime(dataStop);
		dataInterval.setStartTime(dataStart);
		obj.getDataDefinition().setDataInterval(dataInterval);

		// The same schedule with different name
		for (ReportScheduleInfo aux : list) {
			if (obj.dataEquals(aux)) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, trans
							.getTranslation("REPORT_SCHEDULE_OVERLAP"), trans
							.getTranslation("INPUT_ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		}

		// Assure that exchanged data is identified by the key value.
		if (editFlag) {
			for (ReportScheduleInfo aux : list) {
				if (aux.keyEquals(obj)) {
					aux = obj;
					break;
				}
			}
		} else {
			// Only new entries are appended, and only once validation succeeds.
			list.add(obj);
		}
		return true;
	}
}
