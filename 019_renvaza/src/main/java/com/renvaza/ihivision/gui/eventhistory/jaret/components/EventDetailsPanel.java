/*
 * Shows the details of one event-history item as a Swing panel. Each constructor first builds a
 * fixed two-column grid of caption and value labels in initComponents. It then calls the
 * populateWithData overload picked at compile time from the constructor's declared parameter type.
 * That overload fills, hides or replaces rows: status periods fill every row, single-instant
 * details drop the duration and end rows, and simple events hide the grid and list their detail
 * titles and start times instead. State periods with more than one reason also get an indented
 * list of reasons below the grid.
 */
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

public class EventDetailsPanel extends HPanel {
	
	/**
	 * Each caption label in column 0 pairs with the value label on its row in column 1; reasons is
	 * only a caption, and its entries are added by addReasons.
	 */
	private JLabel duration;
    private JLabel durationValue;
    /**
     * Inner grid holding the caption and value rows; it sits at cell 0,0 of this panel's own
     * GridBagLayout, while rows from addReasons or the simple-event overload go into that outer
     * grid.
     */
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
     * initComponents must run before populateWithData, because every populate overload writes to
     * or hides the labels it creates.
     */
    public EventDetailsPanel(JaretStatusPeriodEvent event, IhvDialogContext context) {
    	super(context);
        initComponents();
		populateWithData(event);
    }
    
    /**
     * addReasons runs after populateWithData so that its setVisible(true) on the reasons caption
     * undoes any hiding done while populating; with zero or one reason no list is added and the
     * caption stays as populating left it.
     */
    public EventDetailsPanel(JaretStatePeriod event, IhvDialogContext context) {
    	super(context);
        initComponents();
		populateWithData(event);
		if (event.getReasons().size() > 1)
	    	addReasons(event);
    }
    
    public EventDetailsPanel(JaretSimpleEvent event, IhvDialogContext context) {
   	 	super(context);
        initComponents();
        populateWithData(event);
    }
    
    public EventDetailsPanel(JaretSimpleEventDetails event, IhvDialogContext context) {
      	 super(context);
           initComponents();
           populateWithData(event);
       }
    
    /**
     * Builds rows 0 to 4 (message, status, duration, start, end) plus the reasons caption on row
     * 5, all with the same insets of 3, 20, 2, 10.
     */
    private void initComponents() {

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

   
        // Caption texts are key-style strings; EventDetailsWindow runs
        // Translator.localizeComponent over the whole dialog after this panel is built.
        message.setText("EVENT_HISTORY_EVENT_MESSAGE");
        // No gridx or gridy is set here, so the RELATIVE defaults put this first component at
        // column 0, row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(message, gridBagConstraints);

        status.setText("EVENT_HISTORY_EVENT_STATUS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(status, gridBagConstraints);

        duration.setText("EVENT_HISTORY_EVENT_DURATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(duration, gridBagConstraints);

        startDate.setText("EVENT_HISTORY_EVENT_START_DATE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(startDate, gridBagConstraints);

        endDate.setText("EVENT_HISTORY_EVENT_END_DATE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(endDate, gridBagConstraints);

        // Value texts are placeholders: each populateWithData overload either overwrites a value
        // label or hides its row or the whole grid.
        messageValue.setText("messageValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Value cells get 5 pixels of internal padding in each direction on top of the shared
        // insets.
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(messageValue, gridBagConstraints);

        statusValue.setText("statusValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(statusValue, gridBagConstraints);

        durationValue.setText("durationValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(durationValue, gridBagConstraints);

        startDateValue.setText("startValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(startDateValue, gridBagConstraints);

        endDateValue.setText("endValue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(endDateValue, gridBagConstraints);

        reasons.setText("EVENT_HISTORY_EVENT_REASONS");
        reasons.setName("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 20, 2, 10);
        eventDetailsPanel.add(reasons, gridBagConstraints);

        // Default constraints place the inner grid at cell 0,0 of the outer layout, the same cell
        // that later outer rows start from.
        add(eventDetailsPanel, new GridBagConstraints());

    }
    
    /**
     * Fills every row for a period with a begin and an end; an empty severity string hides both
     * status labels rather than showing a blank value.
     */
    private void populateWithData(JaretStatusPeriodEvent event){
    	reasons.setVisible(false);
    	messageValue.setText(event.getTitle());
    	if(event.getSeverity().equals("")){
    		statusValue.setVisible(false);
    		status.setVisible(false);
    	}
    	else{
    		statusValue.setText(event.getSeverity());
    	}
		// Duration is the millisecond gap between begin and end, formatted as days, hours,
		// minutes, seconds and milliseconds; for example 90,061,001 ms gives "01, 01:01:01.001".
		// Days are the largest unit and do not wrap, so long periods just show larger day counts.
		durationValue.setText(DurationFormatUtils.formatDuration(event.getEnd().diffMilliSeconds(event.getBegin()), "dd, HH:mm:ss.SSS"));
		// Each date is shown as the JaretDate display date, a space, then its display time.
		startDateValue.setText(event.getBegin().toDisplayStringDate()+" "+event.getBegin().toDisplayStringTime(true));
		endDateValue.setText(event.getEnd().toDisplayStringDate()+" "+event.getEnd().toDisplayStringTime(true));
    }
    
    /**
     * Handles an event at a single instant: the duration and end rows are hidden, leaving the
     * message, an optional status and the start time.
     */
    private void populateWithData(JaretSimpleEventDetails event){
    	reasons.setVisible(false);
    	duration.setVisible(false);
    	durationValue.setVisible(false);
    	endDate.setVisible(false);
    	endDateValue.setVisible(false);
    	// Severity is compared through toString, so an empty string form hides the status row just
    	// as in the period overload.
    	if(event.getSeverity().toString().equals("")){
    		statusValue.setVisible(false);
    		status.setVisible(false);
    	}
    	else{
    		statusValue.setText(event.getSeverity().toString());
    	}
    	messageValue.setText(event.getTitle());
    	startDateValue.setText(event.getStart().toDisplayStringDate()+" "+event.getStart().toDisplayStringTime(true));
    }
    
    /**
     * Replaces the fixed grid with one row per entry of getEventDetailList, with the title in
     * column 0 and the start time in column 1. Hiding the inner grid matters because GridBagLayout
     * skips invisible components, so these rows can reuse the cell it occupies without
     * overlapping. An empty list leaves the panel blank.
     */
    private void populateWithData(JaretSimpleEvent event){
    	eventDetailsPanel.setVisible(false);
    	// One constraints object is reused for every label; GridBagLayout stores a copy on each
    	// add, so later changes to gridx and gridy do not move labels already added.
    	GridBagConstraints cons = new GridBagConstraints();
    	// A weightx of 1 shares any extra width between both columns, and WEST keeps each label at
    	// the left of its cell.
    	cons.weightx = 1;
    	cons.anchor = GridBagConstraints.WEST;
    	cons.insets = new Insets(3, 20, 2, 10);
    	// For a list of three details the loop adds six labels on rows 0, 1 and 2.
    	for ( int i = 0; i < event.getEventDetailList().size(); i++){
    		cons.gridy = i;
    		cons.gridx = 0;
    		add(new JLabel(event.getEventDetailList().get(i).getTitle()),cons);
    		cons.gridx = 1; 
    		JaretDate date = event.getEventDetailList().get(i).getStart();
    		add(new JLabel(date.toDisplayStringDate()+" "+date.toDisplayStringTime(true)),cons);
    	}
    }
    
    /**
     * Lists each reason string below the inner grid, one per row of the outer layout.
     */
    private void addReasons(JaretStatePeriod event){
    	reasons.setVisible(true);
    	GridBagConstraints cons = new GridBagConstraints();
    	cons.gridx = 0;
    	cons.weightx = 1;
    	// Each reason spans both outer columns, and the left inset of 30 instead of 20 indents it
    	// past the captions.
    	cons.gridwidth = 2;
    	cons.anchor = GridBagConstraints.WEST;
    	cons.insets = new Insets(3, 30, 2, 10);
    	for ( int i = 0; i < event.getReasons().size() ; i++){
    		// Rows start at 1 because the inner grid occupies row 0; three reasons land on rows 1,
    		// 2 and 3.
    		cons.gridy = i+1;
    		add(new JLabel(event.getReasons().get(i)),cons);
    	}
    }
    
}
