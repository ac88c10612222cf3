/*
 * Builds a panel where the user picks a report definition and a data time range, checks that
 * range, and starts report creation. The list constructor fills the name combo box, while the
 * single-definition constructor locks the box and presets absolute start and stop dates from the
 * backend. messageOK turns the start and stop strings from the time-interval bean into start and
 * end objects stored in the shared dataInterval field. It also computes matching absolute dates
 * for two consistency checks. Only when both checks pass does it call launchReportViewer, which
 * builds the report on a background thread and opens the result, or shows an error, on the nearest
 * ancestor window that accepts it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanReportTimeInterval;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDataEndInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataIntervalInfo;
import com.renvaza.ihivision.gui.reporting.ReportDataStartInfo;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DialogReportCreation extends IHVPanel {

    /**
     * Set only by the list constructor and read only by getDisplayDefinitions; the
     * single-definition constructor leaves it null.
     */
    private List<ReportDefinitionInfo> definitionList;                
    /**
     * Holds the report names shown in definitionChoice; the selected item is the name passed to
     * the backend when the report is created.
     */
    private final DefaultComboBoxModel definitionModel;
    /**
     * Written by messageOK just before launchReportViewer starts its thread, which then reads it
     * as the interval to report on.
     */
    private final ReportDataIntervalInfo dataInterval = new ReportDataIntervalInfo();
    
    

    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    private final Translator tl = Translator.instance();
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanReportTimeInterval dataTimeInterval;
    private JComboBox definitionChoice;
    private JLabel definitionLabel;
    private BeanSeparator definitionSeparation;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel labelBlanks;
    private JLabel labelFill;
    private JLabel labelLineFill;
    private BeanSeparator startStopTimeSeparation;
    // End of variables declaration//GEN-END:variables

    public DialogReportCreation(List<ReportDefinitionInfo> list, IhvDialogContext context) {
        // Builds one combo entry per definition in the list's order; the model must exist before
        // initComponents, which installs it in the combo box.
        super(context);
        definitionList = list;
        definitionModel = new DefaultComboBoxModel(getDisplayDefinitions());
        initComponents();
    }
   
    /**
     * Shows only the given definition, disables the combo box, and presets the interval from the
     * dates the backend reports for its property list.
     */
    public DialogReportCreation(ReportDefinitionInfo aux, IhvDialogContext context) {
        super(context);
        definitionModel = new DefaultComboBoxModel(new String[]{aux.getReportName()});
        initComponents();
        definitionChoice.setEnabled(false);
        
        // Index 0 is used as the absolute start and index 1 as the candidate absolute stop.
        Date[] d = backend.getReportSchedulingDates(aux.getPropertyList());
        dataTimeInterval.setAbsoluteStart(d[0]);
        
        Date now = new Date();
        // Date normalises the negative carry, so 12:00:00 becomes 11:59:59.
        now.setSeconds(now.getSeconds()-1); //keep 1 second to create report
        // A stop later than now-1s is clamped: with now at 12:00:00 and d[1] at 12:05, the stop
        // becomes 11:59:59; an earlier d[1] is kept as is.
        if(d[1].getTime() > now.getTime()){
        	dataTimeInterval.setAbsoluteStop(now);
        }else {
        	dataTimeInterval.setAbsoluteStop(d[1]);
		}
        
    }

    /**
     * Maps each definition to its report name at the same index; an empty list gives an empty
     * array and an empty combo box.
     */
    private String[] getDisplayDefinitions() {
        String[] lst = new String[definitionList.size()];
        for (int i = 0; i < lst.length; i++) {
            lst[i] = definitionList.get(i).getReportName();            
        }
        return lst;
    }

    /**
     * Returns false, optionally showing an error dialog, when a time is missing or the range is
     * inconsistent; otherwise it stores the interval, starts the report thread and returns true
     * before that thread finishes.
     */
    @Override
    public boolean messageOK(boolean showError) {

    	ReportDataStartInfo dataStart = new ReportDataStartInfo();
    	ReportDataEndInfo dataStop = new ReportDataEndInfo();
    	
    	// One reference instant is used for every relative calculation, so start and stop are
    	// measured from the same "now".
    	Date referenceDate = new Date();
    	// Copies are needed because the relative branches change these dates in place with the
    	// setters, which would otherwise shift referenceDate too.
    	Date checkStartDate = new Date(referenceDate.getTime());
    	Date checkStopDate = new Date(referenceDate.getTime());
    	
    	String timeVal = dataTimeInterval.getStartTime();
    	
    	if (timeVal == null) {
    		if (showError)
    			IHVOptionPane.showMessageDialog(this,
    					tl.getTranslation("POSITIVE_INTEGER_MESSAGE"),
    					tl.getTranslation("INPUT_ERROR"),
    					0);
    		return false;
    	}
    	
        // An "A" prefix marks an absolute epoch-millisecond value; any other first character is
        // treated as a relative amount.
        if (timeVal.substring(0, 1).equals("A")) {

        	Date d = new Date(Long.parseLong(timeVal.substring(1)));
        	dataStart.setDiscriminator(1);
        	dataStart.setMillisecondsTimestamp(d.getTime());
        	
        	checkStartDate = d;

        } else {
        	
        	// After the first character is dropped, the last digit is the unit code and the digits
        	// before it are the amount; for example "?52" gives value 5 and unit 2, meaning 5
        	// hours before creation.
        	TimeIntervalInfo startRelative = new TimeIntervalInfo();

        	timeVal = timeVal.substring(1);
                
        	int startUnit = Integer.parseInt(timeVal.substring(timeVal.length()-1));
        	startRelative.setValue(Integer.parseInt(timeVal.substring(0, timeVal.length()-1)));
        	                
        	// Each unit sets the interval unit and moves checkStartDate back by that amount; a
        	// unit code outside 0..6 matches no case and leaves both unchanged.
        	switch(startUnit) {
        	case 0: 
        		startRelative.setUnit(TimeUnit.TU_SECONDS);
        		checkStartDate.setSeconds(checkStartDate.getSeconds()-startRelative.getValue());
        		break;
        	case 1: 
        		startRelative.setUnit(TimeUnit.TU_MINUTES);
        		checkStartDate.setMinutes(checkStartDate.getMinutes()-startRelative.getValue());
        		break;
        	case 2: 
        		startRelative.setUnit(TimeUnit.TU_HOURS);
        		checkStartDate.setHours(checkStartDate.getHours()-startRelative.getValue());
        		break;
        	case 3: 
        		startRelative.setUnit(TimeUnit.TU_DAYS);
        		checkStartDate.setDate(checkStartDate.getDate()-startRelative.getValue());
        		break;
        	case 4: 
        		startRelative.setUnit(TimeUnit.TU_WEEKS);
        		checkStartDate.setDate(checkStartDate.getDate()-(7*startRelative.getValue()));
        		break;
        	case 5: 
        		startRelative.setUnit(TimeUnit.TU_MONTHS);
        		checkStartDate.setMonth(checkStartDate.getMonth()-startRelative.getValue());
        		break;
        	case 6: 
        		startRelative.setUnit(TimeUnit.TU_YEARS);
        		checkStartDate.setYear(checkStartDate.getYear()-startRelative.getValue());
        		break;                        
        	}
        	
        	// Discriminator 0 marks a start relative to creation and 1 an absolute start; the stop
        	// branch tests for 0 below.
        	dataStart.setDiscriminator(0);
        	dataStart.setTimeBeforeCreation(startRelative);
        }

    	// The stop string uses the same encoding as the start string, but the stop discriminators
    	// differ: 2 for absolute, and 1 or 0 for relative.
    	timeVal = dataTimeInterval.getStopTime();
    	
    	if (timeVal == null) {
    		if (showError)
    			IHVOptionPane.showMessageDialog(this,
    					tl.getTranslation("POSITIVE_INTEGER_MESSAGE"),
    					tl.getTranslation("INPUT_ERROR"),
    					0);
    		return false;
    	}

        if (timeVal.substring(0, 1).equals("A")) {
        	
        	Date d = new Date(Long.parseLong(timeVal.substring(1)));
        	dataStop.setDiscriminator(2);
        	dataStop.setMillisecondsTimestamp(d.getTime());

        	checkStopDate = d;
        	
        } else {
        	
        	// Parsed and applied to checkStopDate exactly as the start value is, before the
        	// relative stop is reinterpreted below.
        	TimeIntervalInfo stopRelative = new TimeIntervalInfo();
        	
        	timeVal = timeVal.substring(1);
        	
        	int stopUnit = Integer.parseInt(timeVal.substring(timeVal.length()-1));
        	stopRelative.setValue(Integer.parseInt(timeVal.substring(0, timeVal.length()-1)));
        	
        	switch(stopUnit) {
        	case 0: 
        		stopRelative.setUnit(TimeUnit.TU_SECONDS);
        		checkStopDate.setSeconds(checkStopDate.getSeconds()-stopRelative.getValue());
        		break;
        	case 1: 
        		stopRelative.setUnit(TimeUnit.TU_MINUTES);
        		checkStopDate.setMinutes(checkStopDate.getMinutes()-stopRelative.getValue());
        		break;
        	case 2: 
        		stopRelative.setUnit(TimeUnit.TU_HOURS);
        		checkStopDate.setHours(checkStopDate.getHours()-stopRelative.getValue());
        		break;
        	case 3: 
        		stopRelative.setUnit(TimeUnit.TU_DAYS);
        		checkStopDate.setDate(checkStopDate.getDate()-stopRelative.getValue());
        		break;
        	case 4: 
        		stopRelative.setUnit(TimeUnit.TU_WEEKS);
        		checkStopDate.setDate(checkStopDate.getDate()-(7*stopRelative.getValue()));
        		break;
        	case 5: 
        		stopRelative.setUnit(TimeUnit.TU_MONTHS);
        		checkStopDate.setMonth(checkStopDate.getMonth()-stopRelative.getValue());
        		break;
        	case 6: 
        		stopRelative.setUnit(TimeUnit.TU_YEARS);
        		checkStopDate.setYear(checkStopDate.getYear()-stopRelative.getValue());
        		break;                        
        	}
        	
        	// When the start is also relative, the stop amount counts forward from the start
        	// instead of back from creation.
        	if (dataStart.getDiscriminator()== 0) {
        		dataStop.setDiscriminator(1);
        		dataStop.setTimeAfterStartTime(stopRelative);
        		// reference minus checkStopDate recovers the offset, so with reference 12:00,
        		// start 2h (10:00) and stop 30min, checkStopDate goes from 11:30 to 10:00+30min =
        		// 10:30.
        		checkStopDate = new Date(checkStartDate.getTime()+referenceDate.getTime()-checkStopDate.getTime());
        	} else {
        		dataStop.setDiscriminator(0);
        		dataStop.setTimeBeforeCreation(stopRelative);
        	}   
        }
        
        // check for minimum of 1 minute interval too small:
        if (checkStartDate.getTime() > checkStopDate.getTime()-60000) {
        	// The start must lie at least 60,000 ms before the stop; for example start 10:00:00
        	// and stop 10:00:59 is rejected because 10:00:00 is later than 09:59:59.
        	if (showError)
    			IHVOptionPane.showMessageDialog(this,
    					tl.getTranslation("SCHEDULE_TIME_INCONSISTENCY_ERROR"),
    					tl.getTranslation("INPUT_ERROR"),
    					0);
        	return false;
        }
        
        // check for stop time after creation time:
        if (checkStopDate.getTime() > referenceDate.getTime()) {
        	// A stop later than the reference instant is rejected, since the report cannot contain
        	// data from after its creation.
        	if (showError)
    			IHVOptionPane.showMessageDialog(this,
    					tl.getTranslation("INVALID_REPORT_TIME"),
    					tl.getTranslation("INPUT_ERROR"),
    					0);
        	return false;
        }
        
        // Stored only after both checks pass, so the thread never sees a half-built or rejected
        // interval.
        dataInterval.setEndTime(dataStop);
        dataInterval.setStartTime(dataStart);
        
        launchReportViewer();

        return true;
    }

    /**
     * Creates the report off the calling thread and, on success, opens the PDF dialog with the
     * returned bytes; on OperationFailedException it shows a failure message.
     */
    private void launchReportViewer() {
        // Walks up three window levels; reportingDialog is tried first and the application-level
        // window is the fallback.
        Window tempRef =  SwingUtilities.getWindowAncestor(this);
        Window reportingDialog = SwingUtilities.getWindowAncestor(tempRef);
        Window appDialog = SwingUtilities.getWindowAncestor(reportingDialog);
        
        final Window[] winds = new Window[]{reportingDialog, appDialog};
        	                
        // Read here, before the thread starts, so the thread uses the selection made at the time
        // of OK.
        final String reportName =(String)definitionChoice.getSelectedItem();
        
        Thread queryThread = new Thread() {
            @Override
            public void run() {
                try {                    
                    byte[] data = backend.createReport(reportName, dataInterval);                                  
                    
                    // The loop stops at the first window whose open call does not throw; if all of
                    // them throw, the report is not shown.
                    for (Window crtW : winds) {
                        try {
                            DialogDisplayPDF.openDialog(crtW, data, getDialogContext());
                            break;
                        } catch (Exception e) {                            
                            // try the next window
                        }                        
                    }

                } catch (OperationFailedException e) {
                	String dialogMessage;
                	// Only this exact reason text selects the in-progress message key; any other
                	// failure reason gets the generic report error.
                	if("A previous report creation is still in progress. Currently it is not possible to create a new report.".equals(e.reason)){
                		dialogMessage = "REPORT_IN_PROGRESS";
                	}else{
                		dialogMessage = "REPORT_ERROR";
                	}
                	
                    for (Window crtW : winds) {
                        try {
                            IHVOptionPane.showMessageDialog(crtW, tl.getTranslation(dialogMessage),
                                    tl.getTranslation("REPORT_CREATION_FAILURE"), 0);
                            break;
                        } catch (Exception ex) {
                            // try the next window
                        }                        
                    }
                }
            }
        };

        queryThread.start();
    }

    /**
     * Cancelling is never refused.
     */
    public boolean messageCancel() {
        return true;
    }

    /**
     * Lays out a GridBagLayout: the REPORT separator in row 0, the name in row 1, the data
     * separator in row 3, FROM/TO in rows 4 and 5 beside the time-interval bean, a wide label in
     * row 11 and weighted fillers in row 12.
     */
    private void initComponents() {
        definitionSeparation = new BeanSeparator();
        labelBlanks = new JLabel();
        labelFill = new JLabel();
        definitionLabel = new JLabel();
        definitionChoice = new JComboBox();
        dataTimeInterval = new BeanReportTimeInterval();
        startStopTimeSeparation = new BeanSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        labelLineFill = new JLabel();

        setLayout(new GridBagLayout());

        definitionSeparation.setText("REPORT");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        // Fill 2 is GridBagConstraints.HORIZONTAL, so the separator stretches across all four
        // columns.
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(definitionSeparation, gridBagConstraints);

        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 12 takes the vertical weight, and its second cell the horizontal weight, so extra
        // space gathers below and to the right of the content.
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = 3;
        gridBagConstraints.weighty = 1.0;
        add(labelBlanks, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0;
        add(labelFill, gridBagConstraints);

        definitionLabel.setText("NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Anchor 22 is LINE_END, so the NAME label sits against the combo box; 21 (LINE_START) is
        // used for the controls on the right.
        gridBagConstraints.anchor = 22;
        add(definitionLabel, gridBagConstraints);

        definitionChoice.setModel(definitionModel);
        definitionChoice.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 21;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(definitionChoice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        // The bean spans rows 4 and 5 so that its start and stop parts line up with the FROM and
        // TO labels.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 21;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(dataTimeInterval, gridBagConstraints);

        startStopTimeSeparation.setText("REPORT_CONTAINS_DATA");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(startStopTimeSeparation, gridBagConstraints);

        jLabel1.setText("FROM:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText("TO:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jLabel2, gridBagConstraints);

        // The long run of spaces sets a minimum width for column 2 through the label's preferred
        // size.
        labelLineFill.setText("                                                                                                                       ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = 21;
        add(labelLineFill, gridBagConstraints);
    }

    /**
     * Returns a fixed help key.
     */
    @Override
    public String getHelpTag() {
        return "DialogReportDefinitionList";
    }
}
