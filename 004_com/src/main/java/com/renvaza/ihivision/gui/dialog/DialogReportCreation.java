/*
 * Lets the user pick a report definition and a data time span, checks the span when the dialog is
 * confirmed, then builds the report on a background thread and shows the resulting PDF. One
 * constructor offers every given definition in a combo box. The other fixes a single report and
 * presets an absolute span from its scheduling dates. messageOK turns the interval bean's start
 * and stop strings into start and end info objects and stores them in the shared dataInterval
 * field; only then does it call launchReportViewer, whose thread reads that field. initComponents
 * must run before any code touches the Swing fields.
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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogReportCreation extends IHVPanel
{
    /**
     * Set only by the list constructor; it stays null when the panel is built for a single report.
     */
    private List<ReportDefinitionInfo> definitionList; // List of available definitions
    private final DefaultComboBoxModel definitionModel; // Available definitions
    /**
     * Filled by messageOK just before launchReportViewer starts its thread, which hands it to the
     * backend.
     */
    private final ReportDataIntervalInfo dataInterval = new ReportDataIntervalInfo(); // Interval data for creation
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    private final Translator tl = Translator.instance();
    /**
     * Created in initComponents; supplies the start and stop strings that messageOK parses.
     */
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

    /**
     * Creates the report creation panel
     * @param list : List of available definitions
     * @param context : Dialog context
     */
    public DialogReportCreation(List<ReportDefinitionInfo> list, IhvDialogContext context)
    {
        super(context);
        definitionList = list;
        // Must follow the assignment above, since getDisplayDefinitions reads definitionList.
        definitionModel = new DefaultComboBoxModel(getDisplayDefinitions());
        initComponents();
    }

    /**
     * Builds the panel for one given report. The combo box holds only that report's name and is
     * disabled, and the interval bean is preset with absolute dates taken from the backend's
     * scheduling dates for the report's property list.
     */
    public DialogReportCreation(ReportDefinitionInfo rpt, IhvDialogContext context)
    {
        super(context);
        definitionModel = new DefaultComboBoxModel(new String[]
        {rpt.getReportName()});
        initComponents();
        definitionChoice.setEnabled(false);
        // Index 0 is used as the start and index 1 as the stop, so the array must hold at least
        // two dates.
        Date[] dates = backend.getReportSchedulingDates(rpt.getPropertyList());
        dataTimeInterval.setAbsoluteStart(dates[0]);
        // Date.setSeconds normalises a negative value, so 12:00:00 becomes 11:59:59. Clamping a
        // later scheduled stop to one second before construction keeps it from failing the
        // future-stop check in messageOK.
        Date now = new Date();
        now.setSeconds(now.getSeconds() - 1);
        if (dates[1].getTime() > now.getTime())
        {
            dataTimeInterval.setAbsoluteStop(now);
        } else
        {
            dataTimeInterval.setAbsoluteStop(dates[1]);
        }
    }

    /**
     * Returns the report names of definitionList in list order; an empty list gives an empty array
     * and so an empty combo box.
     */
    private String[] getDisplayDefinitions()
    {
        String[] strRet = new String[definitionList.size()];
        for (int i = 0; i < strRet.length; i++)
            strRet[i] = definitionList.get(i).getReportName();
        return strRet;
    }

    /**
     * Returns false to keep the dialog open when the span is invalid. When display is false, an
     * error is signalled only by the return value and no message box appears.
     */
    @Override
    public boolean messageOK(boolean display)
    {
        Date tmp;
        ReportDataStartInfo startInfo = new ReportDataStartInfo();
        ReportDataEndInfo endInfo = new ReportDataEndInfo();
        // start and stop are separate copies of now, so shifting one by a relative offset leaves
        // now and the other unchanged.
        Date now = new Date();
        Date start = new Date(now.getTime());
        Date stop = new Date(now.getTime());

        // A null string means the bean holds no usable value, and the user is asked for a positive
        // integer.
        String strTime = dataTimeInterval.getStartTime();
        if (strTime == null)
        {
            if (display) IHVOptionPane.showMessageDialog(this, tl
                                                         .getTranslation("POSITIVE_INTEGER_MESSAGE"), tl
                                                         .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The string must be non-empty. A leading A marks an absolute time whose remaining
        // characters are epoch milliseconds; any other first character marks an offset before
        // creation.
        if (strTime.substring(0, 1).equals("A"))
        {
            tmp = new Date(Long.parseLong(strTime.substring(1)));
            startInfo.setDiscriminator(1);
            startInfo.setMillisecondsTimestamp(tmp.getTime());
            start = tmp;
        } else
        {
            TimeIntervalInfo info = new TimeIntervalInfo();
            String tmpStr = strTime.substring(1);
            // The last digit is the unit code and the digits before it are the amount. For
            // example, if the part after the first character is 152, desc is 2 (hours) and the
            // value is 15, so start moves back 15 hours from now.
            int desc = Integer.parseInt(tmpStr.substring(tmpStr.length() - 1));
            info.setValue(Integer.parseInt(tmpStr.substring(0, tmpStr.length() - 1)));
            switch (desc)
            {
            case 0:
                info.setUnit(TimeUnit.TU_SECONDS);
                start.setSeconds(start.getSeconds() - info.getValue());
                break;
            case 1:
                info.setUnit(TimeUnit.TU_MINUTES);
                start.setMinutes(start.getMinutes() - info.getValue());
                break;
            case 2:
                info.setUnit(TimeUnit.TU_HOURS);
                start.setHours(start.getHours() - info.getValue());
                break;
            case 3:
                info.setUnit(TimeUnit.TU_DAYS);
                start.setDate(start.getDate() - info.getValue());
                break;
            case 4:
                info.setUnit(TimeUnit.TU_WEEKS);
                start.setDate(start.getDate() - info.getValue() * 7);
                break;
            case 5:
                info.setUnit(TimeUnit.TU_MONTHS);
                start.setMonth(start.getMonth() - info.getValue());
                break;
            case 6:
                info.setUnit(TimeUnit.TU_YEARS);
                start.setYear(start.getYear() - info.getValue());
                break;
            // Unit codes outside 0 to 6 leave the unit unset and start equal to now.
            default:
                break;
            }
            // Discriminator 0 marks an offset before creation; 1 marks an absolute timestamp.
            startInfo.setDiscriminator(0);
            startInfo.setTimeBeforeCreation(info);
        }

        strTime = dataTimeInterval.getStopTime();
        if (strTime == null)
        {
            if (display) IHVOptionPane.showMessageDialog(this, tl
                                                         .getTranslation("POSITIVE_INTEGER_MESSAGE"), tl
                                                         .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Uses the same encoding as the start, but an absolute stop gets discriminator 2.
        if (strTime.substring(0, 1).equals("A"))
        {
            tmp = new Date(Long.parseLong(strTime.substring(1)));

            endInfo.setDiscriminator(2);
            endInfo.setMillisecondsTimestamp(tmp.getTime());
            stop = tmp;
        } else
        {
            TimeIntervalInfo info = new TimeIntervalInfo();
            String tmpStr = strTime.substring(1);
            int desc = Integer.parseInt(tmpStr.substring(tmpStr.length() - 1));
            info.setValue(Integer.parseInt(tmpStr.substring(0, tmpStr.length() - 1)));
            switch (desc)
            {
            case 0:
                info.setUnit(TimeUnit.TU_SECONDS);
                stop.setSeconds(stop.getSeconds() - info.getValue());
                break;
            case 1:
                info.setUnit(TimeUnit.TU_MINUTES);
                stop.setMinutes(stop.getMinutes() - info.getValue());
                break;
            case 2:
                info.setUnit(TimeUnit.TU_HOURS);
                stop.setHours(stop.getHours() - info.getValue());
                break;
            case 3:
                info.setUnit(TimeUnit.TU_DAYS);
                stop.setDate(stop.getDate() - info.getValue());
                break;
            case 4:
                info.setUnit(TimeUnit.TU_WEEKS);
                stop.setDate(stop.getDate() - 7 * info.getValue());
                break;
            case 5:
                info.setUnit(TimeUnit.TU_MONTHS);
                stop.setMonth(stop.getMonth() - info.getValue());
                break;
            case 6:
                info.setUnit(TimeUnit.TU_YEARS);
                stop.setYear(stop.getYear() - info.getValue());
                break;
            default:
                break;
            }
            // A relative stop is read according to the start. After a relative start it is an
            // offset after the start (discriminator 1). After an absolute start it is an offset
            // before creation (discriminator 0), and stop keeps its shifted value.
            if (startInfo.getDiscriminator() == 0)
            {
                endInfo.setDiscriminator(1);
                endInfo.setTimeAfterStartTime(info);
                // now minus stop is the offset amount, so stop becomes start plus that amount. For
                // example, start 2 days and stop 1 day give start = now minus 2 days and stop =
                // start plus 1 day = now minus 1 day.
                stop = new Date(start.getTime() + now.getTime() - stop.getTime());
            } else
            {
                endInfo.setDiscriminator(0);
                endInfo.setTimeBeforeCreation(info);
            }
        }

        /* At least one minute difference*/
        if (start.getTime() > stop.getTime() - 60000)
        {
            // Rejects spans shorter than 60000 ms. A start of 10:00:00 with a stop of 10:00:59
            // fails because start exceeds 09:59:59, while a stop of 10:01:00 passes.
            if (display) IHVOptionPane.showMessageDialog(this, tl
                                              .getTranslation("SCHEDULE_TIME_INCONSISTENCY_ERROR"), tl
                                                         .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        /* Test if the stop time is not in the future */
        if (stop.getTime() > now.getTime())
        {
            // Rejects a stop after now. With a relative start, this catches an end offset larger
            // than the start offset: start 1 day and stop 2 days put stop one day ahead of now.
            if (display) IHVOptionPane.showMessageDialog(this, tl
                                                         .getTranslation("INVALID_REPORT_TIME"), tl
                                                         .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Both parts are stored before launchReportViewer because the report thread reads
        // dataInterval.
        dataInterval.setEndTime(endInfo);
        dataInterval.setStartTime(startInfo);
        // Returns true at once, so the dialog can close while the report is still being created;
        // failures are shown later by the thread.
        launchReportViewer();
        return true;
    }

    /**
     * Creates the report on a separate thread so the caller is not blocked, then shows either an
     * error message or the PDF on the first of two ancestor windows that accepts it.
     */
    private void launchReportViewer()
    {

        // Climbs two window levels from this panel. The candidates are that window and its own
        // ancestor, tried in that order.
        Window defWind = SwingUtilities.getWindowAncestor(this);
        defWind = SwingUtilities.getWindowAncestor(defWind);
        final Window parentFrames[] = {defWind, SwingUtilities.getWindowAncestor(defWind)};

        // Read here, before the thread starts, and passed to the backend as the name of the
        // definition to use.
        final String reportName = (String) definitionChoice.getSelectedItem();
        Thread reportThread = new Thread()
        {
            @Override
            public void run()
            {
                String errorMessage;
                byte[] pdfArray;
                try
                {
                    pdfArray = backend.createReport(reportName, dataInterval);
                } catch (OperationFailedException ex)
                {
                    // Only this exact reason text maps to the in-progress message key; any other
                    // failure gives the generic error key.
                    if ("A previous report creation is still in progress. Currently it is not possible to create a new report.".equals(ex.reason))
                    {
                        errorMessage = "REPORT_IN_PROGRESS";
                    } else
                    {
                        errorMessage = "REPORT_ERROR";
                    }
                    // If showing the message on one window throws, the next candidate is tried; if
                    // every attempt fails, the error is dropped.
                    for (Window parentFrame : parentFrames)
                    {
                        try
                        {
                            IHVOptionPane.showMessageDialog(parentFrame, tl.getTranslation(errorMessage), tl
                                                            .getTranslation("REPORT_CREATION_FAILURE"), JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (Exception ex1)
                        {
                            // try the next parent window
                        }
                    }
                    return;
                }
                // Opens the PDF bytes in a viewer dialog on the first window that accepts it,
                // using this panel's dialog context.
                for (Window parentFrame : parentFrames)
                {
                    try
                    {
                        DialogDisplayPDF.openDialog(parentFrame, pdfArray, getDialogContext());
                        return;
                    } catch (Exception ex)
                    {
                        // try the next parent window
                    }
                }
            }
        };
        reportThread.start();
    }

    /**
     * No state is held that needs undoing, so cancelling always lets the dialog close.
     */
    @Override
    public boolean messageCancel()
    {
        return true;
    }

    /**
     * Lays the panel out on a GridBagLayout. Row 0 holds the report separator and row 1 the name
     * label and combo box. Row 3 holds the data separator, and rows 4 and 5 the FROM and TO labels
     * beside the interval bean, which spans both rows. Row 11 holds a wide blank label and row 12
     * filler cells.
     */
    private void initComponents()
    { //GEN-BEGIN:initComponents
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
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(definitionSeparation, gridBagConstraints1);

        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 12;
        gridBagConstraints21.fill = GridBagConstraints.VERTICAL;
        // Only this cell has a vertical weight, so extra height goes to row 12 and the rows above
        // stay at the top.
        gridBagConstraints21.weighty = 1.0;
        add(labelBlanks, gridBagConstraints21);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 12;
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        // Takes the horizontal weight, so spare width goes to this filler instead of the controls.
        gridBagConstraints10.weightx = 1.0;
        add(labelFill, gridBagConstraints10);

        definitionLabel.setText("NAME:");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = GridBagConstraints.LINE_END;
        add(definitionLabel, gridBagConstraints5);

        // Both constructors create definitionModel before calling this method, so the model is set
        // by the time it is used here.
        definitionChoice.setModel(definitionModel);
        definitionChoice.setPreferredSize(new Dimension(120, 20));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
        add(definitionChoice, gridBagConstraints6);

        GridBagConstraints gridBagConstraintsTimeInterval = new GridBagConstraints();
        gridBagConstraintsTimeInterval.gridx = 2;
        gridBagConstraintsTimeInterval.gridy = 4;
        gridBagConstraintsTimeInterval.gridheight = 2;
        gridBagConstraintsTimeInterval.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsTimeInterval.anchor = GridBagConstraints.LINE_START;
        gridBagConstraintsTimeInterval.insets = new Insets(0, 0, 0, 5);
        add(dataTimeInterval, gridBagConstraintsTimeInterval);

        startStopTimeSeparation.setText("REPORT_CONTAINS_DATA");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 3;
        gridBagConstraints13.gridwidth = 4;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(15, 5, 5, 5);
        add(startStopTimeSeparation, gridBagConstraints13);

        jLabel1.setText("FROM:");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 4;
        gridBagConstraints18.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints18.insets = new Insets(5, 5, 0, 5);
        add(jLabel1, gridBagConstraints18);

        jLabel2.setText("TO:");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 5;
        gridBagConstraints20.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints20.insets = new Insets(5, 5, 0, 5);
        add(jLabel2, gridBagConstraints20);

        // The long run of spaces gives column 2 a minimum width.
        labelLineFill.setText("                                                                                                                       ");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 11;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        add(labelLineFill, gridBagConstraints2);

    } //GEN-END:initComponents

    /**
     * Returns the DialogReportDefinitionList tag rather than a tag named after this panel.
     */
    @Override
    public String getHelpTag()
    {
        return "DialogReportDefinitionList";
    }
}
