/*
 * Builds report files from property time series fetched through a reporting service: PDF through
 * DynamicReports/JasperReports and XLS through JExcelApi. There are two entry points.
 * createOnTheFlyReport returns the bytes and lets only one such build run at a time.
 * createScheduledReport saves the file through the service and fires a created or failed event.
 * Both fetch samples and property metadata, test for emptiness, then pick a builder. The
 * data-source helpers merge every property's samples into one row map per timestamp, sort the rows
 * by time and, in the table and XLS paths, fill gaps with closest-value requests. The reporting
 * service must be set before any build, since every path calls it.
 */
package com.renvaza.ihivision.service.reporting;

import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyData;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.MarginBuilder;
import net.sf.dynamicreports.report.builder.Units;
import net.sf.dynamicreports.report.builder.chart.Bar3DChartBuilder;
import net.sf.dynamicreports.report.builder.chart.TimeSeriesChartBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.ComponentBuilder;
import net.sf.dynamicreports.report.builder.component.HorizontalListBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.constant.HorizontalAlignment;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.TimePeriod;
import net.sf.dynamicreports.report.constant.VerticalAlignment;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import static net.sf.dynamicreports.report.builder.DynamicReports.*;

/**
 * Single shared builder; the styles are built once and reused by every report it renders.
 */
public class BuildManager {

    /**
     * Created lazily by getInstance on first use and returned on every later call.
     */
    private static BuildManager buildManager;
    /**
     * Supplies data, metadata, translations, closest values, file saving and events; stays null
     * until setReportingService is called.
     */
    private ReportingServiceImpl reportingService;
    /**
     * Style chain: boldCenteredStyle derives from boldStyle, and columnTitleStyle derives from
     * boldCenteredStyle, so a change to a parent carries down to the styles built on it.
     */
    private StyleBuilder boldStyle;
    private StyleBuilder boldCenteredStyle;
    private StyleBuilder columnTitleStyle;
    private StyleBuilder columnStyle;
    /**
     * Lock that makes the test and set of onTheFlyReportInProgress one atomic step.
     */
    private static final Object syncObject = new Object();
    /**
     * Static, so it is shared by every caller; true from the moment an on-the-fly build is
     * admitted until its finally block clears it.
     */
    private static boolean onTheFlyReportInProgress = false;
    /**
     * Public message text of the OperationFailedException a second concurrent on-the-fly caller
     * receives.
     */
    public static final String ON_THE_FLY_REPORT_IN_PROGRESS = "A previous report creation is still in progress. Currently it is not possible to create a new report.";
    final static Logger LOGGER = Logger.getLogger(BuildManager.class.getName());

    /**
     * Private so instances come only from getInstance; the styles exist before any build method
     * runs.
     */
    private BuildManager() {
        initStyles();
    }

    /**
     * The first call constructs the instance; later calls return that same object.
     */
    public static BuildManager getInstance() {
        if (buildManager == null) {
            buildManager = new BuildManager();
            return buildManager;
        } else {
            return buildManager;
        }
    }

    /**
     * Each stl.style(parent) call makes a new style that inherits from its parent, so the derived
     * styles add centering, border and background without changing boldStyle.
     */
    private void initStyles() {
        boldStyle = stl.style().bold();
        boldCenteredStyle = stl.style(boldStyle).setHorizontalAlignment(HorizontalAlignment.CENTER);
        columnTitleStyle = stl.style(boldCenteredStyle).setBorder(stl.pen1Point()).setBackgroundColor(Color.LIGHT_GRAY);
        columnStyle = stl.style().setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE).setBorder(stl.pen1Point());
    }

    public ReportingServiceImpl getReportingService() {
        return reportingService;
    }

    public void setReportingService(ReportingServiceImpl reportingService) {
        this.reportingService = reportingService;
    }

    /**
     * Builds a PDF for the interval the caller describes and returns its bytes; nothing is saved
     * and no event is fired. A call made while another is running fails at once instead of
     * waiting.
     */
    public byte[] createOnTheFlyReport(ReportDefinitionCorba reportDefinitionCorba, ReportDataInterval reportDataInterval, ReportLocale locale) throws OperationFailedException {
        // The flag is tested and set under the lock so two simultaneous callers cannot both see
        // false. The throw happens before the try, so a rejected caller does not clear the flag
        // owned by the running build.
        synchronized (syncObject) {
            if (onTheFlyReportInProgress) {
                LOGGER.log(Level.WARNING, "Another report in progress.");
                throw new OperationFailedException(ON_THE_FLY_REPORT_IN_PROGRESS);
            } else {
                onTheFlyReportInProgress = true;
            }
        }
        LOGGER.log(Level.INFO, "Start building report \"{0}\" on user request.", reportDefinitionCorba.reportName);
        try {
            //Extract the report time interval
            ReportDataStart reportDataStart = reportDataInterval.startTime;
            long startTimeInMillis = 0;
            // Discriminator 0 takes an offset back from the current time and 1 takes an absolute
            // millisecond timestamp; any other value leaves the start at 0.
            switch (reportDataStart.discriminator()) {
                case 0: //Offset before creation
                    startTimeInMillis = TimeIntervalUtils.computeBeforeTime(reportDataStart.timeBeforeCreation(), Calendar.getInstance());
                    break;
                case 1: //Fixed timestamp
                    startTimeInMillis = reportDataStart.millisecondsTimestamp();
                    break;
            }
            ReportDataEnd reportDataEnd = reportDataInterval.endTime;
            long endTimeInMillis = 0;
            // Case 1 counts forward from startTimeInMillis, so the start must be resolved first.
            // For example, a fixed start of 1000 plus a duration computed by computeAfterTime
            // yields an end relative to 1000, not to now.
            switch (reportDataEnd.discriminator()) {
                case 0: //Offset before creation
                    endTimeInMillis = TimeIntervalUtils.computeBeforeTime(reportDataEnd.timeBeforeCreation(), Calendar.getInstance());
                    break;
                case 1: //Duration after start time
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startTimeInMillis);
                    endTimeInMillis = TimeIntervalUtils.computeAfterTime(reportDataEnd.timeAfterStartTime(), calendar);
                    break;
                case 2: //Fixed timestamp
                    endTimeInMillis = reportDataEnd.millisecondsTimestamp();
                    break;
            }
            // Start and end are kept as a pair only for the time-range text in the title.
            long[] reportTimes = new long[]{startTimeInMillis, endTimeInMillis};

            LOGGER.log(Level.INFO, "Requesting report data from Monitoring Service.");
            // Data and metadata come from two separate calls for the same propertyList. The
            // builders index propertyInfos[i] alongside propertyDataSets[i], so both arrays must
            // come back in propertyList order.
            PropertyDataSet[] propertyDataSets = reportingService.requestPropertyData(reportDefinitionCorba.propertyList, startTimeInMillis, endTimeInMillis, locale);
            LOGGER.log(Level.INFO, "Report data ready.");
            LOGGER.log(Level.INFO, "Requesting report info from Monitoring Service.");
            PropertyInfo[] propertyInfos = reportingService.requestPropertyInfos(reportDefinitionCorba.propertyList, locale);
            LOGGER.log(Level.INFO, "Report info ready.");

            byte[] reportContent;
            // Empty means every data set has zero samples; a single sample anywhere selects the
            // full PDF instead.
            if (isDataEmpty(propertyDataSets)) {
                reportContent = createEmptyReport(reportDefinitionCorba, propertyInfos, reportTimes, locale);
            } else {
                reportContent = createPDFReport(reportDefinitionCorba, propertyInfos, propertyDataSets, reportTimes, locale);
            }
            LOGGER.log(Level.INFO, "Report \"{0}\" completed.", reportDefinitionCorba.reportName);
            return reportContent;
        } catch (OperationFailedException | DRException e) {
            throw new OperationFailedException(e.getLocalizedMessage());
        } finally {
            // In finally so the next on-the-fly request is admitted after a success or any
            // exception alike.
            synchronized (syncObject) {
                onTheFlyReportInProgress = false;
            }
        }
    }

    /*
     * Report will be available in xls or pdf format.
     */
    public void createScheduledReport(ReportDefinitionCorba reportDefinitionCorba, long start, long end, ReportLocale locale) {
        // Builds for a fixed start and end supplied by the scheduler and never throws. Success or
        // failure is reported to listeners through fireEvent instead.
        LOGGER.log(Level.INFO, "Start building report \"{0}\" on scheduled trigger.", reportDefinitionCorba.reportName);
        long[] reportTimes = new long[]{start, end};
        try {
            LOGGER.log(Level.INFO, "Requesting report data from Monitoring Service.");
            PropertyDataSet[] propertyDataSets = reportingService.requestPropertyData(reportDefinitionCorba.propertyList, start, end, locale);
            LOGGER.log(Level.INFO, "Report data ready.");
            LOGGER.log(Level.INFO, "Requesting report info from Monitoring Service.");
            PropertyInfo[] propertyInfos = reportingService.requestPropertyInfos(reportDefinitionCorba.propertyList, locale);
            LOGGER.log(Level.INFO, "Report info ready.");

            byte[] reportContent;
            boolean pdf = true;
            boolean isDataEmpty = isDataEmpty(propertyDataSets);
            // A reportType value of 1 selects XLS, and every other value selects PDF. The XLS
            // builder handles empty data itself, so the emptiness test here only chooses between
            // the two PDF variants.
            if (reportDefinitionCorba.reportType.value() == 1) {
                //XLS Report
                pdf = false;
                reportContent = createXLSReport(reportDefinitionCorba.reportName, propertyInfos, propertyDataSets, reportTimes, locale, isDataEmpty);
            } else {
                if (isDataEmpty) {
                    reportContent = createEmptyReport(reportDefinitionCorba, propertyInfos, reportTimes, locale);
                } else {
                    reportContent = createPDFReport(reportDefinitionCorba, propertyInfos, propertyDataSets, reportTimes, locale);
                }
            }
            LOGGER.log(Level.INFO, "Report \"{0}\" completed. Saving now...", reportDefinitionCorba.reportName);
            // The pdf flag tells the service which format the bytes hold; the current time in
            // milliseconds is passed as the file's timestamp.
            reportingService.saveReportFile(reportDefinitionCorba.reportName, pdf, new Date().getTime(), reportContent);
            LOGGER.log(Level.INFO, "Save completed for report \"{0}\".", reportDefinitionCorba.reportName);

            // Fired only after the save has returned, so a failed save reports RET_REPORT_FAILED
            // instead.
            reportingService.fireEvent(ReportingEventType.RET_REPORT_CREATED, reportDefinitionCorba.reportName, "");
        } catch (WriteException | OperationFailedException | DRException e) {
            reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED, reportDefinitionCorba.reportName, e.getLocalizedMessage());
        } catch (FileNotFoundException e) {
            reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED, reportDefinitionCorba.reportName, e.getLocalizedMessage());
        } catch (IOException e) {
            reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED, reportDefinitionCorba.reportName, e.getLocalizedMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED, reportDefinitionCorba.reportName, t.toString());
        }
    }

    /**
     * Renders a two-column PDF that lists each property next to a translated "no data available"
     * text. The title carries the time range and a no-data notice.
     */
    private byte[] createEmptyReport(ReportDefinitionCorba reportDefinition, PropertyInfo[] propertyInfos, long[] reportTimes, ReportLocale locale)
            throws DRException, OperationFailedException {
        LOGGER.log(Level.INFO, "Creating empty report.");
        JasperReportBuilder report = DynamicReports.report();

        //Load translations for given language
        String[] translations = reportingService.getTranslationList(new String[]{"PROPERTY", "DATA", "DATA_TIME_RANGE", "NO_DATA_IN_RANGE"}, locale);
        String propertyLabel = translations[0];
        String dataLabel = translations[1];
        String timeRangeLabel = translations[2];
        String noDataInRangeLabel = translations[3];

        //Title creation
        StringBuilder timeRange = new StringBuilder(timeRangeLabel);
        // Produces "<range label>: <formatted start> - <formatted end>" from the two entries of
        // reportTimes.
        timeRange.append(": ").append(getFormatedDate(reportTimes[0], locale)).append(" - ").append(getFormatedDate(reportTimes[1], locale));
        List<DetailsHolder> titleDetails = new ArrayList<>();
        // A fresh child style is made so setFontSize does not alter the shared boldCenteredStyle;
        // the same applies to the boldStyle child at 243.
        StyleBuilder titleDetailStyle = stl.style(boldCenteredStyle);
        titleDetailStyle.setFontSize(15);
        titleDetails.add(new DetailsHolder(timeRange.toString(), titleDetailStyle));
        titleDetailStyle = stl.style(boldStyle);
        titleDetailStyle.setFontSize(12);
        titleDetails.add(new DetailsHolder(noDataInRangeLabel, titleDetailStyle));
        report.addTitle(createTitleAndDetails(reportDefinition.title, boldCenteredStyle, titleDetails));
        report.setColumnTitleStyle(columnTitleStyle);
        report.addPageFooter(createFooter(boldCenteredStyle));
        report.highlightDetailEvenRows();
        // The field names propCol and dataCol must match the names given to DummyDataSource in
        // getDataSourceForEmptyReport, or the columns render empty.
        report.addColumn(col.column(propertyLabel, "propCol", type.stringType()).setStyle(columnStyle));
        report.addColumn(col.column(dataLabel, "dataCol", type.stringType()).setStyle(columnStyle));
        report.highlightDetailEvenRows();
        report.setDataSource(getDataSourceForEmptyReport(propertyInfos, locale));


        // Same margins as the table layout of createPDFReport: a wide left side and a narrow right
        // and bottom.
        MarginBuilder margin = margin();
        margin.setLeft(70);
        margin.setTop(40);
        margin.setRight(20);
        margin.setBottom(20);
        report.setPageMargin(margin);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole PDF is rendered into memory and returned as one byte array.
        report.toPdf(out);
        LOGGER.log(Level.INFO, "Empty report content ready");
        return out.toByteArray();
    }

    /**
     * Renders a table, line chart or bar chart of the samples according to chartType, under a
     * shared title and page footer.
     */
    private byte[] createPDFReport(ReportDefinitionCorba reportDefinition, PropertyInfo[] propertyInfos, PropertyDataSet[] propertyDataSets, long[] reportTimes, ReportLocale locale)
            throws DRException, OperationFailedException {
        LOGGER.log(Level.INFO, "Creating pdf report.");
        JasperReportBuilder report = DynamicReports.report();

        //Load translations for given language
        String[] translations = reportingService.getTranslationList(new String[]{"TIME", "DATA_TIME_RANGE"}, locale);
        String timeLabel = translations[0];
        String timeRangeLabel = translations[1];
        //Title creation
        StringBuilder timeRange = new StringBuilder(timeRangeLabel);
        timeRange.append(": ").append(getFormatedDate(reportTimes[0], locale)).append(" - ").append(getFormatedDate(reportTimes[1], locale));
        List<DetailsHolder> titleDetails = new ArrayList<>();
        StyleBuilder titleDetailStyle = stl.style(boldCenteredStyle);
        titleDetailStyle.setFontSize(15);
        titleDetails.add(new DetailsHolder(timeRange.toString(), titleDetailStyle));
        report.addTitle(createTitleAndDetails(reportDefinition.title, boldCenteredStyle, titleDetails));
        report.addPageFooter(createFooter(boldCenteredStyle));
        report.setColumnTitleStyle(columnTitleStyle);
        // chartType 0 is a table, 1 a line chart and 3 a bar chart. Value 2 and any other value
        // add no content, so the PDF holds only the title and footer.
        if (reportDefinition.chartType.value() == 0) {   //Table
            //Create a column for time stamps
            TextColumnBuilder<String> textColumnBuilder = col.column(timeLabel, "time", type.stringType());
            textColumnBuilder.setFixedWidth(120);
            report.addColumn(textColumnBuilder.setStyle(columnStyle));
            //Create columns for properties
            for (PropertyInfo propertyInfo : propertyInfos) {
                // Each column's field name is the property ID as a string, the same key the
                // data-source helpers use in every row map.
                report.addColumn(col.column(propertyInfo.name, String.valueOf(propertyInfo.propertyID), type.stringType()).setStyle(columnStyle));
            }
            report.highlightDetailEvenRows();
            report.setDataSource(getDataSourceForTable(propertyDataSets, propertyInfos, locale));
        } else if (reportDefinition.chartType.value() == 1) {   //Line
            report.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);
            TimeSeriesChartBuilder chart = cht.timeSeriesChart();
            chart.setMinHeight(Units.cm(12));
            chart.setShowShapes(true);
            // The time period column is a date type because getDataSourceForLine keeps the Date
            // objects; each sample is plotted to the second.
            chart.setTimePeriod(col.column(timeLabel, "time", type.dateYearToSecondType()));
            chart.setTimePeriodType(TimePeriod.SECOND);
            for (PropertyInfo propertyInfo : propertyInfos) {
                // Series are float columns because the line and bar data sources hold
                // Float.parseFloat results.
                chart.addSerie(cht.serie(col.column(propertyInfo.name, String.valueOf(propertyInfo.propertyID), type.floatType())));
            }
            report.summary(chart);
            report.setDataSource(getDataSourceForLine(propertyDataSets, locale));

        } else if (reportDefinition.chartType.value() == 2) {   //Not supported, no content
        } else if (reportDefinition.chartType.value() == 3) {   //Bar
            report.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);
            Bar3DChartBuilder chart = cht.bar3DChart();
            chart.setMinHeight(Units.cm(12));
            // The bar category is a string column, matching the formatted time text that
            // getDataSourceForBar writes.
            chart.setCategory(col.column(timeLabel, "time", type.stringType()));
            // A rotation of -90 turns the category labels vertical so long date-time labels fit
            // along the axis.
            chart.setCategoryAxisFormat(cht.axisFormat().setTickLabelRotation(-90.0));
            for (PropertyInfo propertyInfo : propertyInfos) {
                chart.addSerie(cht.serie(col.column(propertyInfo.name, String.valueOf(propertyInfo.propertyID), type.floatType())));
            }
            report.summary(chart);
            report.setDataSource(getDataSourceForBar(propertyDataSets, locale));
        }

        // Tables get left 70 and bottom 20, while the landscape charts get left 20 and bottom 70,
        // leaving room under the rotated axis labels.
        MarginBuilder margin = margin();
        margin.setTop(40);
        margin.setRight(20);
        if (reportDefinition.chartType.value() == 0) {
            margin.setLeft(70);
            margin.setBottom(20);
        } else {
            margin.setLeft(20);
            margin.setBottom(70);
        }
        report.setPageMargin(margin);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        report.toPdf(out);
        LOGGER.log(Level.INFO, "Pdf report content ready");
        return out.toByteArray();
    }

    /**
     * Writes one sheet. Row 0 holds the report name, row 1 the time range, and from row 3 either a
     * no-data list or a header followed by one row per timestamp. Values from untrustworthy or
     * gap-filled samples are drawn in gray.
     */
    private byte[] createXLSReport(String reportName, PropertyInfo[] propertyInfos, PropertyDataSet[] propertyDataSets, long[] reportTimes, ReportLocale locale, boolean isDataEmpty)
            throws OperationFailedException, IOException, WriteException {
        LOGGER.log(Level.INFO, "Creating XLS report.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        WorkbookSettings ws = new WorkbookSettings();
        // The workbook locale is built from the three parts of ReportLocale.
        ws.setLocale(new Locale(locale.language, locale.country, locale.variant));
        WritableWorkbook workbook = Workbook.createWorkbook(out, ws);

        //Load translations for given language
        String[] translations = reportingService.getTranslationList(new String[]{"PROPERTY", "DATA", "REPORT", "TIME", "DATA_TIME_RANGE", "DATE"}, locale);
        WritableSheet sheet = workbook.createSheet(translations[2], 0);
        sheet.addCell(new Label(0, 0, reportName));
        //Time interval
        StringBuilder timeRange = new StringBuilder(translations[4]);
        timeRange.append(": ").append(getFormatedDate(reportTimes[0], locale)).append(" - ").append(getFormatedDate(reportTimes[1], locale));
        sheet.addCell(new Label(0, 1, timeRange.toString()));
        //Writable cell formats
        WritableCellFormat headerCellFormat = new WritableCellFormat(WritableWorkbook.ARIAL_10_PT);
        WritableFont grayFont = new WritableFont(WritableWorkbook.ARIAL_10_PT);
        grayFont.setColour(Colour.GRAY_25);
        headerCellFormat.setWrap(true);
        headerCellFormat.setBackground(Colour.GREY_25_PERCENT);
        headerCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
        headerCellFormat.setAlignment(Alignment.CENTRE);
        // Date and time cells share the same Date value and differ only in format. The gray
        // variants below pair the same number formats with the gray font.
        WritableCellFormat dateCellFormat = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
        WritableCellFormat timeCellFormat = new WritableCellFormat(DateFormats.FORMAT8);
        WritableCellFormat intCellFormat = new WritableCellFormat(NumberFormats.INTEGER);
        WritableCellFormat floatCellFormat = new WritableCellFormat(NumberFormats.FLOAT);
        WritableCellFormat stringCellFormat = new WritableCellFormat(WritableWorkbook.ARIAL_10_PT);
        WritableCellFormat intCellFormatGray = new WritableCellFormat(grayFont, NumberFormats.INTEGER);
        WritableCellFormat floatCellFormatGray = new WritableCellFormat(grayFont, NumberFormats.FLOAT);
        WritableCellFormat stringCellFormatGray = new WritableCellFormat(grayFont);

        // Computed before the emptiness branch; with no samples the list is simply empty.
        List<Map> data = getDataSourceForXLS(propertyDataSets, propertyInfos, locale);

        // Row 2 is left blank as a spacer between the title lines and the table.
        int row = 3;
        int col = 0;
        // Empty branch: a header cell with the no-data text in a 50-wide column, then each
        // property's translated name on its own row in column 0.
        if (isDataEmpty) {
            String noDataString = reportingService.getTranslationList(new String[]{"NO_DATA_IN_RANGE"}, locale)[0];
            sheet.addCell(new Label(col, row++, noDataString, headerCellFormat));
            sheet.setColumnView(col, 50);
            for (PropertyInfo propertyInfo : propertyInfos) {
                String propName = reportingService.getTranslationList(new String[]{propertyInfo.name}, locale)[0];
                sheet.addCell(new Label(0, row++, propName));
            }
        } else {
            //Header
            sheet.setColumnView(col, 10);
            sheet.addCell(new Label(col++, row, translations[5], headerCellFormat));
            sheet.setColumnView(col, 10);
            sheet.addCell(new Label(col++, row, translations[3], headerCellFormat));
            for (PropertyInfo propertyInfo : propertyInfos) {
                sheet.setColumnView(col, 20);
                String propName = reportingService.getTranslationList(new String[]{propertyInfo.name}, locale)[0];
                sheet.addCell(new Label(col++, row, propName, headerCellFormat));
            }
            row++;
            //Fill data
            for (Map rowData : data) {
                int col1 = 0;
                Date date = (Date) rowData.get("time");
                sheet.addCell(new DateTime(col1++, row, date, dateCellFormat));
                sheet.addCell(new DateTime(col1++, row, date, timeCellFormat));
                int i = 0;
                for (PropertyInfo propertyInfo : propertyInfos) {
                    // The value is looked up through propertyDataSets[i] while the type comes from
                    // propertyInfos, so the two arrays must be in the same order.
                    Object value = rowData.get(String.valueOf(propertyDataSets[i].propertyID));
                    // getDataSourceForXLS writes "X" for trustworthy samples and an empty string
                    // otherwise, including for every gap-filled value; an empty string selects the
                    // gray format.
                    boolean trustworthy = ((String) rowData.get("valid" + String.valueOf(propertyDataSets[i].propertyID))).length() > 0 ? true : false;
                    WritableCell cell;
                    // Type 1 expects an Integer and type 2 a Float in the row map, as
                    // getDataSourceForXLS stores them. Other types are written as text by
                    // concatenation.
                    switch (propertyInfo.type.value()) {
                        case 1: {   //Integer
                            cell = new jxl.write.Number(col1, row, (Integer) value, trustworthy ? intCellFormat : intCellFormatGray);
                            break;
                        }
                        case 2: {   //Float
                            cell = new jxl.write.Number(col1, row, (Float) value, trustworthy ? floatCellFormat : floatCellFormatGray);
                            break;
                        }
                        default: {
                            cell = new Label(col1, row, value + "", trustworthy ? stringCellFormat : stringCellFormatGray);
                        }
                    }
                    sheet.addCell(cell);
                    col1++;
                    i++;
                }
                row++;
            }
        }
        // write serializes the workbook and close flushes it into out, so the bytes are read only
        // after both calls.
        workbook.write();
        workbook.close();
        LOGGER.log(Level.INFO, "XLS report content ready");
        return out.toByteArray();
    }

    /**
     * Merges samples into time-sorted rows of display strings for the PDF table. For example,
     * property A at t1 and t2 with B at t2 and t3 gives rows t1, t2 and t3, and the gaps for A at
     * t3 and B at t1 become two closest-value requests.
     */
    private JRDataSource getDataSourceForTable(PropertyDataSet[] propertyDataSets, PropertyInfo[] propertyInfos, ReportLocale locale)
            throws OperationFailedException {
        // Keyed by sample timestamp, so samples of different properties with equal timestamps land
        // in one row.
        Map<Long, Map<String, Object>> rowMap = new HashMap<>();
        //Map property-translation for enumerated types (Status property)
        Map<String, String> statusTranslationMap = null;
        if (containsStatusProperties(propertyInfos)) {
            statusTranslationMap = getStatusTranslations(locale);
        }
        //Fill rows with edps
        for (int i = 0; i < propertyDataSets.length; i++) {
            PropertyDataSet edp = propertyDataSets[i];
            int type = propertyInfos[i].type.value();
            for (PropertyData propertyData : edp.data) {
                Map<String, Object> rowDataMap = rowMap.get(propertyData.timestamp);
                if (rowDataMap == null) {  //There is no row for the timestamp, add it
                    rowDataMap = new HashMap<>();
                    rowMap.put(propertyData.timestamp, rowDataMap);
                    rowDataMap.put("time", new Date(propertyData.timestamp));
                }
                String value = propertyData.value;
                // Untrustworthy values are shown in parentheses, e.g. "42" becomes "(42)".
                // translateStatus and transformStringsIfNeeded strip and restore these brackets.
                if (!propertyData.trustworthy) {
                    value = encloseInBrackets(value);
                }
                //Check if value type is Status
                if (type == 7) {
                    rowDataMap.put(String.valueOf(edp.propertyID), translateStatus(value, statusTranslationMap));
                } else {
                    //Time postcompilation
                    rowDataMap.put(String.valueOf(edp.propertyID), transformStringsIfNeeded(value, new Locale(locale.language, locale.country, locale.variant)));
                }
            }
        }
        //Sort rows by date
        LinkedList<Map<String, Object>> rows = new LinkedList<>(rowMap.values());
        // Sorts ascending by Date. Row timestamps are unique map keys, so the 0 branch is reached
        // only when a row is compared with itself.
        Collections.sort(rows, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                Map<String, Object> r1 = (Map<String, Object>) o1;
                Map<String, Object> r2 = (Map<String, Object>) o2;
                Date date1 = (Date) r1.get("time");
                Date date2 = (Date) r2.get("time");
                if (date1.before(date2)) {
                    return -1;
                } else if (date1.after(date2)) {
                    return 1;
                }
                return 0;
            }
        });
        // Requests are queued row by row and, within a row, in data-set order. The refill loop
        // below walks the same nested order, so closest[index] lines up with its request as long
        // as the service answers in request order.
        LinkedList<ClosestPropertyValueInfo> closestPropertyValueInfos = new LinkedList<>();
        //On edp null complete with request to closest value
        for (Map<String, Object> row : rows) {
            for (PropertyDataSet pd : propertyDataSets) {
                if (row.get(String.valueOf(pd.propertyID)) == null) {
                    ClosestPropertyValueInfo cpvi = new ClosestPropertyValueInfo(pd.propertyID, ((Date) row.get("time")).getTime(), false);
                    closestPropertyValueInfos.add(cpvi);
                }
            }
            // The Date is replaced by formatted text only after its millis are taken for the
            // requests. From here on row.get("time") holds a String, which the table's string time
            // column expects.
            row.put("time", DateTimeFormatter.getDateTimeInstance(3, 2, new Locale(locale.language, locale.country, locale.variant)).format(row.get("time")));
        }
        String[] closest = null;
        if (closestPropertyValueInfos.size() > 0) {
            // Only called when at least one gap exists; this path passes true, while the XLS path
            // passes false.
            closest = reportingService.requestClosestValue(closestPropertyValueInfos.toArray(new ClosestPropertyValueInfo[0]), true);
        }
        int index = 0;
        if (closest != null) {
            for (Map<String, Object> row : rows) {
                for (int i = 0; i < propertyDataSets.length; i++) {
                    PropertyDataSet pd = propertyDataSets[i];
                    int type = propertyInfos[i].type.value();
                    if (row.get(String.valueOf(pd.propertyID)) == null) {
                        //Check if value type is Status
                        if (type == 7) {
                            row.put(String.valueOf(pd.propertyID), translateStatus(closest[index], statusTranslationMap));
                        } else {
                            row.put(String.valueOf(pd.propertyID), transformStringsIfNeeded(closest[index], new Locale(locale.language, locale.country, locale.variant)));
                        }
                        index++;
                    }
                }
            }
        }
        //Convert to JRDataSource for dynamic jasper
        JRDataSource dataSource = new JRMapCollectionDataSource((List) rows);
        return dataSource;
    }

    /**
     * Same merge as the table source, but values are typed for spreadsheet cells, time stays a
     * Date, and each property gets a "valid<ID>" entry used for gray formatting.
     */
    private List<Map> getDataSourceForXLS(PropertyDataSet[] propertyDataSets, PropertyInfo[] propertyInfos, ReportLocale locale)
            throws OperationFailedException {
        Map<Long, Map<String, Object>> rowMap = new HashMap<>();
        //Map property-translation for enumerated types (Status property)
        Map<String, String> statusTranslationMap = null;
        if (containsStatusProperties(propertyInfos)) {
            statusTranslationMap = getStatusTranslations(locale);
        }
        //Fill rows with edps
        for (int i = 0; i < propertyDataSets.length; i++) {
            PropertyDataSet edp = propertyDataSets[i];
            int type = propertyInfos[i].type.value();
            for (PropertyData propertyData : edp.data) {
                Map<String, Object> rowDataMap = rowMap.get(propertyData.timestamp);
                if (rowDataMap == null) {  //There is no row for the timestamp, add it
                    rowDataMap = new HashMap<>();
                    rowMap.put(propertyData.timestamp, rowDataMap);
                    rowDataMap.put("time", new Date(propertyData.timestamp));
                }
                // Type 1 uses Integer.parseInt, so a text such as "1.5" throws
                // NumberFormatException; type 2 uses Float.parseFloat. Trustworthiness is stored
                // separately instead of as brackets.
                switch (type) {
                    case 1: {   //Integer
                        rowDataMap.put(String.valueOf(edp.propertyID), Integer.parseInt(propertyData.value));
                        break;
                    }
                    case 2: {   //Float
                        rowDataMap.put(String.valueOf(edp.propertyID), Float.parseFloat(propertyData.value));
                        break;
                    }
                    case 7: {   //Status
                        rowDataMap.put(String.valueOf(edp.propertyID), translateStatus(propertyData.value, statusTranslationMap));
                        break;
                    }
                    default: {
                        //Time postcompilation
                        rowDataMap.put(String.valueOf(edp.propertyID), transformStringsIfNeeded(propertyData.value, new Locale(locale.language, locale.country, locale.variant)));
                    }
                }
                // "X" marks a trustworthy sample; createXLSReport tests only whether this string
                // is non-empty.
                if (propertyData.trustworthy) {
                    rowDataMap.put("valid" + String.valueOf(edp.propertyID), "X");
                } else {
                    rowDataMap.put("valid" + String.valueOf(edp.propertyID), "");
                }
            }
        }
        //Sort rows by date
        LinkedList<Map<String, Object>> rows = new LinkedList<>(rowMap.values());
        Collections.sort(rows, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                Map<String, Object> m1 = (Map<String, Object>) o1;
                Map<String, Object> m2 = (Map<String, Object>) o2;
                Date date1 = (Date) m1.get("time");
                Date date2 = (Date) m2.get("time");
                if (date1.before(date2)) {
                    return -1;
                } else if (date1.after(date2)) {
                    return 1;
                }
                return 0;
            }
        });
        LinkedList<ClosestPropertyValueInfo> closestPropertyValueInfos = new LinkedList<>();
        //On edp null complete with request to closest value
        for (Map<String, Object> row : rows) {
            for (PropertyDataSet pd : propertyDataSets) {
                if (row.get(String.valueOf(pd.propertyID)) == null) {
                    ClosestPropertyValueInfo cpvi = new ClosestPropertyValueInfo(pd.propertyID, ((Date) row.get("time")).getTime(), false);
                    closestPropertyValueInfos.add(cpvi);
                }
            }
            row.put("time", row.get("time"));
        }
        String[] closest = null;
        if (closestPropertyValueInfos.size() > 0) {
            // Passes false, unlike the table path; the answers are parsed into typed values below.
            closest = reportingService.requestClosestValue(closestPropertyValueInfos.toArray(new ClosestPropertyValueInfo[0]), false);
        }
        int index = 0;
        try {
            if (closest != null) {
                // Maps property ID to type because the refill loop walks data sets rather than
                // propertyInfos.
                Map<Object, Integer> propertyTypes = new HashMap<>();
                for (PropertyInfo propertyInfo : propertyInfos) {
                    propertyTypes.put(propertyInfo.propertyID, propertyInfo.type.value());
                }
                for (Map<String, Object> row : rows) {
                    for (PropertyDataSet pd : propertyDataSets) {
                        if (row.get(String.valueOf(pd.propertyID)) == null) {
                            int propertyType = propertyTypes.get(pd.propertyID);
                            switch (propertyType) {
                                case 1: {   //Integer
                                    // Closest integer values are parsed as floats and then
                                    // truncated, e.g. "12.7" becomes 12.
                                    row.put(String.valueOf(pd.propertyID), (int) Float.parseFloat(closest[index]));
                                    break;
                                }
                                case 2: {   //Float
                                    row.put(String.valueOf(pd.propertyID), Float.parseFloat(closest[index]));
                                    break;
                                }
                                case 7: {   //Status
                                    row.put(String.valueOf(pd.propertyID), translateStatus(closest[index], statusTranslationMap));
                                    break;
                                }
                                default: {
                                    row.put(String.valueOf(pd.propertyID), transformStringsIfNeeded(closest[index], new Locale(locale.language, locale.country, locale.variant)));
                                }
                            }
                            // Gap-filled values are always marked not trustworthy, so the
                            // spreadsheet shows them in gray.
                            row.put("valid" + String.valueOf(pd.propertyID), "");
                            index++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (List) rows;
    }

    /**
     * Builds bar-chart rows with every sample parsed as a float; a non-numeric value throws
     * NumberFormatException. Gaps are left empty, and time becomes formatted text for the string
     * category.
     */
    private JRMapCollectionDataSource getDataSourceForBar(PropertyDataSet[] propertyDataSets, ReportLocale locale) {
        Map<Long, Map<String, Object>> rowMap = new HashMap<>();
        for (PropertyDataSet edp : propertyDataSets) {
            for (PropertyData propertyData : edp.data) {
                Map<String, Object> rowDataMap = rowMap.get(propertyData.timestamp);
                if (rowDataMap == null) {  //There is no row for the timestamp, add it
                    rowDataMap = new HashMap<>();
                    rowMap.put(propertyData.timestamp, rowDataMap);
                    rowDataMap.put("time", new Date(propertyData.timestamp));
                }
                rowDataMap.put(String.valueOf(edp.propertyID), Float.parseFloat(propertyData.value));
            }
        }
        LinkedList<Map<String, Object>> rows = new LinkedList<>(rowMap.values());
        Collections.sort(rows, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                Map<String, Object> r1 = (Map<String, Object>) o1;
                Map<String, Object> r2 = (Map<String, Object>) o2;
                Date date1 = (Date) r1.get("time");
                Date date2 = (Date) r2.get("time");
                if (date1.before(date2)) {
                    return -1;
                } else if (date1.after(date2)) {
                    return 1;
                }
                return 0;
            }
        });
        // Formatting happens after sorting because the comparator needs the Date objects.
        for (Map<String, Object> row : rows) {
            row.put("time", DateTimeFormatter.getDateTimeInstance(3, 2, new Locale(locale.language, locale.country, locale.variant)).format(row.get("time")));
        }
        return new JRMapCollectionDataSource((List) rows);
    }

    /**
     * Builds line-chart rows with values parsed as floats and time kept as a Date for the
     * time-series period column. No gap filling is done.
     */
    private JRDataSource getDataSourceForLine(PropertyDataSet[] propertyDataSets, ReportLocale locale) {
        Map<Long, Map<String, Object>> rowMap = new HashMap<>();
        for (PropertyDataSet edp : propertyDataSets) {
            for (PropertyData propertyData : edp.data) {
                Map<String, Object> rowDataMap = rowMap.get(propertyData.timestamp);
                if (rowDataMap == null) {  //There is no row for the timestamp, add it
                    rowDataMap = new HashMap<>();
                    rowMap.put(propertyData.timestamp, rowDataMap);
                    rowDataMap.put("time", new Date(propertyData.timestamp));
                }
                rowDataMap.put(String.valueOf(edp.propertyID), Float.parseFloat(propertyData.value));
            }
        }
        LinkedList<Map<String, Object>> rows = new LinkedList<>(rowMap.values());
        Collections.sort(rows, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                Map<String, Object> r1 = (Map<String, Object>) o1;
                Map<String, Object> r2 = (Map<String, Object>) o2;
                Date date1 = (Date) r1.get("time");
                Date date2 = (Date) r2.get("time");
                if (date1.before(date2)) {
                    return -1;
                } else if (date1.after(date2)) {
                    return 1;
                }
                return 0;
            }
        });
        return new JRMapCollectionDataSource((List) rows);
    }

    /**
     * One row per property: the raw property name in propCol and the translated no-data text in
     * dataCol.
     */
    private JRDataSource getDataSourceForEmptyReport(PropertyInfo[] propertyInfos, ReportLocale locale)
            throws OperationFailedException {
        DummyDataSource dds = new DummyDataSource("propCol", "dataCol");
        String noDataAvailable = reportingService.getTranslationList(new String[]{"NO_DATA_AVAILABLE"}, locale)[0];
        for (PropertyInfo propertyInfo : propertyInfos) {
            dds.add(propertyInfo.name, noDataAvailable);
        }
        return dds;
    }

    /**
     * Stacks the title at font size 25, then each detail on its own 20-high row, then a 30-high
     * filler that separates the title from the content.
     */
    private ComponentBuilder<?, ?> createTitleAndDetails(String title, StyleBuilder titleStyle, List<DetailsHolder> detailMessages) {
        StyleBuilder titleStyle2 = stl.style(titleStyle);
        titleStyle2.setFontSize(25);
        HorizontalListBuilder list = cmp.horizontalList();
        list.add(cmp.text(title).setStyle(titleStyle2));
        for (DetailsHolder detailsHolder : detailMessages) {
            list.newRow(20).add(cmp.text(detailsHolder.getDetail()).setStyle(detailsHolder.getStyle()));
        }
        list.newRow(20).add(cmp.filler().setFixedHeight(30));
        return list;
    }

    /**
     * Footer showing the current page and total page count as "X/Y", in the given style.
     */
    public ComponentBuilder<?, ?> createFooter(StyleBuilder footerStyle) {
        return cmp.pageXslashY().setStyle(footerStyle);
    }

    /**
     * Formats an epoch-millisecond value as date and time in the report locale; used for the
     * time-range text.
     */
    private String getFormatedDate(long time, ReportLocale locale) {
        return DateTimeFormatter.getDateTimeInstance(1, 3, new Locale(locale.language, locale.country, locale.variant)).format(new Date(time));
    }

    /**
     * Returns true for an array with no data sets as well as for data sets with zero samples each.
     */
    private boolean isDataEmpty(PropertyDataSet[] dataSets) {
        for (PropertyDataSet propertyDataSet : dataSets) {
            if (propertyDataSet.data.length != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips one pair of outer brackets, formats a __TIME__ value and then restores the brackets.
     * For example, "(__TIME__(1000))" becomes "(<date for 1000 ms>)", while "(42)" comes back
     * unchanged.
     */
    private String transformStringsIfNeeded(String value, Locale locale) {
        boolean bracketed = false;
        //First check for brackets
        if (value.startsWith("(") && value.endsWith(")")) {
            bracketed = true;
            //Remove brackets
            value = value.substring(1, value.length() - 1);
        }
        String transformedValue = transformTimeIfNeeded(value, locale);
        if (bracketed) {
            return encloseInBrackets(transformedValue);
        }
        return transformedValue;
    }

    /*
     * Transforms a value like:
     * __TIME__(0) to Date format
     */
    private String transformTimeIfNeeded(String value, Locale locale) {
        String returnValue = value;
        // The millis text lies between the first "(" and the final character, so "__TIME__(1000)"
        // yields "1000". A non-numeric inside makes Long.parseLong throw NumberFormatException.
        if (value.startsWith("__TIME__(") && value.endsWith(")")) {
            String timeinmillis = value.substring(value.indexOf('(') + 1, value.length() - 1);
            returnValue = DateTimeFormatter.getDateTimeInstance(2, 2, locale).format(Long.parseLong(timeinmillis));
        }
        return returnValue;
    }

    /*
     * Load Status type property translations
     */
    private Map<String, String> getStatusTranslations(ReportLocale locale)
            throws OperationFailedException {
        // Status codes 0 to 4 are turned into labels and translated in one call. The results are
        // matched to the labels by index, so each raw label maps to its translation.
        String[] statusLabels = new String[]{ModelStatusUtils.getStatusLabel(0),
            ModelStatusUtils.getStatusLabel(1),
            ModelStatusUtils.getStatusLabel(2),
            ModelStatusUtils.getStatusLabel(3),
            ModelStatusUtils.getStatusLabel(4)};
        String[] statusTranslations = reportingService.getTranslationList(statusLabels, locale);
        Map<String, String> statusTranslationMap = new HashMap<>();
        for (int i = 0; i < statusLabels.length; i++) {
            statusTranslationMap.put(statusLabels[i], statusTranslations[i]);
        }
        return statusTranslationMap;
    }

    /*
     * Return translation for given value of value type Status
     */
    private String translateStatus(String propData, Map<String, String> translationMap) {
        boolean bracketed = false;
        //First check for brackets
        if (propData.startsWith("(") && propData.endsWith(")")) {
            bracketed = true;
            //Remove brackets
            propData = propData.substring(1, propData.length() - 1);
        }
        // An unknown status label gives null, which a bracketed value turns into "(null)".
        String translation = translationMap.get(propData);
        if (bracketed) {
            return encloseInBrackets(translation);
        }
        return translation;
    }

    /**
     * Wraps a value in parentheses, e.g. "7" becomes "(7)"; a null value yields "(null)".
     */
    private String encloseInBrackets(String value) {
        StringBuilder builder = new StringBuilder("(");
        builder.append(value).append(")");
        return builder.toString();
    }

    /**
     * Stops at the first type 7 property; callers load status translations only when this returns
     * true.
     */
    private boolean containsStatusProperties(PropertyInfo[] propertyInfos) {
        for (PropertyInfo propertyInfo : propertyInfos) {
            if (propertyInfo.type.value() == 7) {
                return true;
            }
        }
        return false;
    }
}
