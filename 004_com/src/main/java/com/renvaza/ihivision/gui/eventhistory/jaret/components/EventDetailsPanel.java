package com.renvaza.ihivision.gui.eventhistory.jaret.components;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEventDetails;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatePeriod;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;

import de.jaret.util.date.JaretDate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * A panel which consists of several GUI components to show every detail about an event.
 *
 */
public class EventDetailsPanel extends HPanel {

	private JLabel duration;
	private JLabel durationValue;
	private JPanel eventDetailsPanel;
	private JLabel endDate;
	private JLabel endDateValue;
	private JLabel message;
	private JLabel messageValue;
	private JLabel reasons;
	private JLabel startDate;
	private JLabel startDateValue;
	private JLabel status;
	private JLabel statusValue;

	/**
	 * Constructor which takes an event and populates the panel with data about the event
	 * respectively. Calls several GUI components and populates them with it.
	 * @param event {@link JaretStatusPeriodEvent} - the event to show
	 * @param context {@link IhvDialogContext} - a structure which defines information about the current dialog.
	 */
	public EventDetailsPanel(JaretStatusPeriodEvent event, IhvDialogContext context) {
		// initComponents must run before populateWithData, because every populateWithData overload
		// writes to labels that are created there.
		super(context);
		initComponents();

		populateWithData(event);
	}

	/**
	 * Constructor which takes a state period and populates the panel with data about the event respectively.
	 * Calls several GUI components and populates them with it.
	 * @param state {@link JaretStatePeriod} - the state and the event it represents
	 * @param context {@link IhvDialogContext} - a structure which defines information about the current dialog.
	 */
	public EventDetailsPanel(JaretStatePeriod state, IhvDialogContext context) {
		super(context);
		initComponents();

		populateWithData(state);
		// A list of reasons is only added when there are two or more; with one or none the reasons
		// caption stays hidden. addReasons is what makes it visible again.
		if (state.getReasons().size() > 1) {
			addReasons(state);
		}
	}

	/**
	 * Constructor which takes a simple event and populates the panel with data about this event respectively.
	 * Calls several GUI components and populates them with it.
	 * @param event {@link JaretSimpleEvent} - the event to show
	 * @param context {@link IhvDialogContext} - a structure which defines information about the current dialog.
	 */
	public EventDetailsPanel(JaretSimpleEvent event, IhvDialogContext context) {
		super(context);
		initComponents();

		populateWithData(event);
	}

	/**
	 * Constructor which takes a simple event and populates the panel with data about this event respectively.
	 * Calls several GUI components and populates them with it.
	 * @param details {@link JaretSimpleEventDetails} - the event to show
	 * @param context {@link IhvDialogContext} - a structure which defines information about the current dialog.
	 */
	public EventDetailsPanel(JaretSimpleEventDetails details, IhvDialogContext context) {
		super(context);
		initComponents();

		populateWithData(details);
	}

	private void initComponents() {
		// The inner panel holds a two-column grid, with captions in column 0 and values in column
		// 1. The captions sit in rows 0 to 4 and the reasons caption in row 5.
		eventDetailsPanel = new JPanel();
		message = new JLabel();
		status = new JLabel();
		duration = new JLabel();
		startDate = new JLabel();
		endDate = new JLabel();
		messageValue = new JLabel();
		statusValue = new JLabel();
		durationValue = new JLabel();
		startDateValue = new JLabel();
		endDateValue = new JLabel();
		reasons = new JLabel();

		setLayout(new GridBagLayout());

		eventDetailsPanel.setLayout(new GridBagLayout());

		message.setText("EVENT_HISTORY_EVENT_MESSAGE");
		// gridx and gridy keep their RELATIVE defaults, which puts the message caption in the
		// first cell, row 0, column 0.
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints4.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(message, gridBagConstraints4);

		status.setText("EVENT_HISTORY_EVENT_STATUS");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints5.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(status, gridBagConstraints5);

		duration.setText("EVENT_HISTORY_EVENT_DURATION");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints6.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(duration, gridBagConstraints6);

		startDate.setText("EVENT_HISTORY_EVENT_START_DATE");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints7.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(startDate, gridBagConstraints7);

		endDate.setText("EVENT_HISTORY_EVENT_END_DATE");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 4;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints8.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(endDate, gridBagConstraints8);

		// Every value text set here is overwritten by populateWithData unless that overload hides
		// the row or the whole inner panel.
		messageValue.setText("messageValue");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.ipadx = 5;
		gridBagConstraints9.ipady = 5;
		gridBagConstraints9.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints9.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(messageValue, gridBagConstraints9);

		statusValue.setText("statusValue");
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.fill = GridBagConstraints.BOTH;
		gridBagConstraints10.ipadx = 5;
		gridBagConstraints10.ipady = 5;
		gridBagConstraints10.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints10.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(statusValue, gridBagConstraints10);

		durationValue.setText("durationValue");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.ipadx = 5;
		gridBagConstraints11.ipady = 5;
		gridBagConstraints11.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints11.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(durationValue, gridBagConstraints11);

		startDateValue.setText("startValue");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.ipadx = 5;
		gridBagConstraints12.ipady = 5;
		gridBagConstraints12.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints12.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(startDateValue, gridBagConstraints12);

		endDateValue.setText("endValue");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 4;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.ipadx = 5;
		gridBagConstraints13.ipady = 5;
		gridBagConstraints13.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints13.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(endDateValue, gridBagConstraints13);

		reasons.setText("EVENT_HISTORY_EVENT_REASONS");
		reasons.setName("");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 5;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints14.insets = new Insets(3, 20, 2, 10);
		eventDetailsPanel.add(reasons, gridBagConstraints14);

		// With default constraints, the inner panel takes row 0 of the outer grid. addReasons and
		// the JaretSimpleEvent overload add their rows to this outer grid.
		add(eventDetailsPanel, new GridBagConstraints());
	}

	private void populateWithData(JaretStatusPeriodEvent event) {
		// The reasons caption is hidden by default. Only addReasons shows it.
		reasons.setVisible(false);

		messageValue.setText(event.getTitle());

		// Severity must not be null, or equals throws. An empty severity hides both the status
		// caption and its value, so no blank row is left.
		if (event.getSeverity().equals("")) {
			statusValue.setVisible(false);
			status.setVisible(false);
		} else {
			statusValue.setText(event.getSeverity());
		}
		// Duration is the gap from begin to end in milliseconds. In this format days are not
		// wrapped and hours run 0 to 23. For example, 90061001 ms is shown as "01, 01:01:01.001".
		durationValue.setText(DurationFormatUtils.formatDuration(
				event.getEnd().diffMilliSeconds(event.getBegin()),
				"dd, HH:mm:ss.SSS"));

		startDateValue.setText(event.getBegin().toDisplayStringDate() + " "
				+ event.getBegin().toDisplayStringTime(true));

		endDateValue.setText(event.getEnd().toDisplayStringDate() + " "
				+ event.getEnd().toDisplayStringTime(true));

	}


	/**
	 * Used for a point in time, which is why only the message, status and start date rows stay
	 * visible.
	 */
	private void populateWithData(JaretSimpleEventDetails details) {
		// only a start date is shown, no duration or end date
		reasons.setVisible(false);
		duration.setVisible(false);
		durationValue.setVisible(false);
		endDate.setVisible(false);
		endDateValue.setVisible(false);

		// The severity is compared through toString, so its string form decides whether the status
		// row is hidden.
		if (details.getSeverity().toString().equals("")) {
			statusValue.setVisible(false);
			status.setVisible(false);
		} else {
			statusValue.setText(details.getSeverity().toString());
		}

		messageValue.setText(details.getTitle());

		startDateValue.setText(details.getStart().toDisplayStringDate() + " "
				+ details.getStart().toDisplayStringTime(true));

	}

	/**
	 * The fixed caption/value grid is not used here. Each detail becomes its own row on the outer
	 * panel: title in column 0, start date in column 1. An empty detail list leaves the panel with
	 * no visible content.
	 */
	private void populateWithData(JaretSimpleEvent event) {
		// list the event's details instead of the details panel
		eventDetailsPanel.setVisible(false);

		// One constraints object is reused for every add. GridBagLayout stores a copy for each
		// component, so changing gridx or gridy afterwards does not move labels that were already
		// added.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(3, 20, 2, 10);

		for (int index = 0; index < event.getEventDetailList().size(); index++) {
			gridBagConstraints5.gridy = index;
			gridBagConstraints5.gridx = 0;
			add(new JLabel(event.getEventDetailList().get(index)
					.getTitle()), gridBagConstraints5);

			gridBagConstraints5.gridx = 1;
			JaretDate value = event.getEventDetailList().get(index).getStart();
			add(new JLabel(value.toDisplayStringDate() + " "
					+ value.toDisplayStringTime(true)),
					gridBagConstraints5);
		}
	}

	private void addReasons(JaretStatePeriod state) {
		reasons.setVisible(true);

		// gridwidth 2 makes each reason span both columns. The left inset of 30 indents reasons
		// past the captions' 20.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(3, 30, 2, 10);

		for (int index = 0; index < state.getReasons().size(); index++) {
			// Rows start at 1 so the reasons appear below the inner panel in row 0.
			gridBagConstraints5.gridy = index + 1;
			add(new JLabel(state.getReasons().get(index)),
					gridBagConstraints5);
		}
	}

}
