package com.renvaza.ihivision.service.reporting;

import static net.sf.dynamicreports.report.builder.DynamicReports.*;
import static net.sf.dynamicreports.report.builder.Units.cm;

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
import net.sf.dynamicreports.report.builder.MarginBuilder;
import net.sf.dynamicreports.report.builder.chart.Bar3DChartBuilder;
import net.sf.dynamicreports.report.builder.chart.TimeSeriesChartBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.ComponentBuilder;
import net.sf.dynamicreports.report.builder.component.HorizontalListBuilder;
import net.sf.dynamicreports.report.builder.datatype.DataTypes;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.constant.HorizontalAlignment;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.TimePeriod;
import net.sf.dynamicreports.report.constant.VerticalAlignment;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class BuildManager {

	private static BuildManager buildManager;
	private ReportingServiceImpl reportingService;
	private StyleBuilder boldStyle;
	private StyleBuilder boldCenteredStyle;
	private StyleBuilder columnTitleStyle;
	private StyleBuilder columnStyle;
	/**
	 * Static, so the in-progress check covers every caller of createOnTheFlyReport.
	 */
	private static final Object syncObject = new Object();
	private static boolean onTheFlyReportInProgress = false;

	public static final String ON_THE_FLY_REPORT_IN_PROGRESS = "A previous report creation is still in progress. Currently it is not possible to create a new report.";

	final static Logger LOGGER = Logger.getLogger(BuildManager.class.getName());

	private BuildManager() {
		initStyles();
	}

	/**
	 * Created on first use; the styles are built once in the constructor and shared by every
	 * report.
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
	 * Each style builds on the previous one, so column titles end up bold, centred, bordered and
	 * grey.
	 */
	private void initStyles() {
		boldStyle = stl.style().bold();
		boldCenteredStyle = stl.style(boldStyle).setHorizontalAlignment(
				HorizontalAlignment.CENTER);
		columnTitleStyle = stl.style(boldCenteredStyle).setBorder(stl.pen1Point())
				.setBackgroundColor(Color.LIGHT_GRAY);
		columnStyle = stl.style().setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE)
				.setBorder(stl.pen1Point());
	}

	public ReportingServiceImpl getReportingService() {
		return reportingService;
	}

	public void setReportingService(ReportingServiceImpl reportingService) {
		this.reportingService = reportingService;
	}

	/**
	 * Creates a report based on the given report definition and with
	 * monitoring data from the given time interval. If data is available then a
	 * pdf report is created based on the given chart type. If report data is
	 * empty for the given interval, then it will be generated a report with
	 * empty data.
	 * 
	 * @param definition
	 *            The report definition.
	 * @param interval
	 *            The monitoring time interval.
	 * @param locale
	 *            The locale to be used for the report.
	 * @return A byte array containing the PDF report.
	 * @throws OperationFailedException
	 *             Thrown if the report cannot be generated.
	 */
	public byte[] createOnTheFlyReport(ReportDefinitionCorba definition,
									   ReportDataInterval interval, ReportLocale locale)
			throws OperationFailedException {

		// Only one on-the-fly report may run at a time, across all instances, because the flag and
		// lock are static. A second request is rejected at once instead of waiting. The flag is
		// set under the lock, but the report is built outside it, so the lock is never held during
		// the long work.
		synchronized (syncObject) {
			if (onTheFlyReportInProgress) {
				LOGGER.log(Level.WARNING, "Another report in progress.");
				throw new OperationFailedException(ON_THE_FLY_REPORT_IN_PROGRESS);
			} else {
				onTheFlyReportInProgress = true;
			}
		}

		LOGGER.log(Level.INFO, "Start building report \"{0}\" on user request.", definition.reportName);
		try {
			// Compute data start time
			long dataStartTimestamp = 0l;
			final ReportDataStart startTime = interval.startTime;
			// Discriminator 0 is an offset before now and 1 is an absolute timestamp. Any other
			// value leaves the start at 0.
			switch (startTime.discriminator()) {
			case 0:
				dataStartTimestamp = TimeIntervalUtils.computeBeforeTime(
						startTime.timeBeforeCreation(), Calendar.getInstance());
				break;
			case 1:
				dataStartTimestamp = startTime.millisecondsTimestamp();
				break;
			}
			// Compute data end time
			long dataEndTimestamp = 0l;
			final ReportDataEnd endTime = interval.endTime;
			switch (endTime.discriminator()) {
			case 0:
				dataEndTimestamp = TimeIntervalUtils.computeBeforeTime(
						endTime.timeBeforeCreation(), Calendar.getInstance());
				break;
			// This case counts forward from the already computed start, so the start must be
			// resolved first.
			case 1: {
				final Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dataStartTimestamp);
				dataEndTimestamp = TimeIntervalUtils.computeAfterTime(
						endTime.timeAfterStartTime(), calendar);
			}
			break;
			case 2:
				dataEndTimestamp = endTime.millisecondsTimestamp();
				break;
			}
			final long[] dataTimeRange = { dataStartTimestamp, dataEndTimestamp };

			LOGGER.log(Level.INFO, "Requesting report data from Monitoring Service.");
			final PropertyDataSet[] propertyDataSets = reportingService
					.requestPropertyData(definition.propertyList, dataStartTimestamp,
							dataEndTimestamp, locale);
			LOGGER.log(Level.INFO, "Report data ready.");

			LOGGER.log(Level.INFO, "Requesting report info from Monitoring Service.");
			final PropertyInfo[] propertyInfos = reportingService.requestPropertyInfos(
					definition.propertyList, locale);
			LOGGER.log(Level.INFO, "Report info ready.");

			final byte[] content;
			if (isDataEmpty(propertyDataSets)) {
				// data is empty, an empty report is created
				content = createEmptyReport(definition, propertyInfos, dataTimeRange, locale);
			} else {
				// data is available, a pdf report is created
				content = createPDFReport(definition, propertyInfos,
						propertyDataSets, dataTimeRange, locale);
			}
			LOGGER.log(Level.INFO, "Report \"{0}\" completed.", definition.reportName);
			return content;
		} catch (OperationFailedException | DRException ofe) {
			// DRException is wrapped so callers see only OperationFailedException; only the
			// message is carried over.
			throw new OperationFailedException(ofe.getLocalizedMessage());
		}
		finally {
			// Clearing the flag in finally releases it on success and on every exception,
			// including unchecked ones. Otherwise every later request would be refused.
			synchronized (syncObject) {
				onTheFlyReportInProgress = false;
			}
		}
	}

	/**
	 * Runs from the scheduler, returns nothing and reports the outcome through events. Unlike the
	 * on-the-fly path, it takes no in-progress flag and can also produce a spreadsheet.
	 */
	public void createScheduledReport(final ReportDefinitionCorba definition,
			final long dataStartTimestamp, final long dataEndTimestamp,
			final ReportLocale locale) {

		LOGGER.log(Level.INFO, "Start building report \"{0}\" on scheduled trigger.", definition.reportName);

		final long[] dataTimeRange = { dataStartTimestamp, dataEndTimestamp };
		try {
			byte[] content;

			LOGGER.log(Level.INFO, "Requesting report data from Monitoring Service.");
			final PropertyDataSet[] propertyDataSets = reportingService
					.requestPropertyData(definition.propertyList, dataStartTimestamp,
							dataEndTimestamp, locale);
			LOGGER.log(Level.INFO, "Report data ready.");

			LOGGER.log(Level.INFO, "Requesting report info from Monitoring Service.");
			final PropertyInfo[] propertyInfos = reportingService.requestPropertyInfos(
					definition.propertyList, locale);
			LOGGER.log(Level.INFO, "Report info ready.");

			boolean isPDFReport = true;
			boolean isReportDataEmpty = isDataEmpty(propertyDataSets);
			// Report type 1 is always a spreadsheet, even with no data; the empty case is handled
			// inside createXLSReport.
			if (definition.reportType.value() == 1) {
				// a xls report should be always generated
				isPDFReport = false;
				content = createXLSReport(definition.reportName, propertyInfos,
						propertyDataSets, dataTimeRange, locale,
						isReportDataEmpty);
			} else if (isReportDataEmpty) {
				// data is empty, an empty report is created
				content = createEmptyReport(definition, propertyInfos,
						dataTimeRange, locale);
			} else {
				// data is available, a pdf report is created
				content = createPDFReport(definition, propertyInfos,
						propertyDataSets, dataTimeRange, locale);
			}
			LOGGER.log(Level.INFO, "Report \"{0}\" completed. Saving now...", definition.reportName);

			// isPDFReport tells the save which format the content holds, and the current time is
			// passed as the creation time.
			reportingService.saveReportFile(definition.reportName, isPDFReport,
					(new Date()).getTime(), content);
			LOGGER.log(Level.INFO, "Save completed for report \"{0}\".", definition.reportName);

			// Fire event providing to observers that the report has been
			// successfully finished.
			reportingService.fireEvent(ReportingEventType.RET_REPORT_CREATED, definition.reportName, "");
		} catch (WriteException | OperationFailedException | DRException ex) {

			// Fire event providing to observers that the report generation failed
			// with detailed information from the exception
			reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED,
					definition.reportName, ex.getLocalizedMessage());
		} catch (FileNotFoundException ex) {

			// Fire event providing to observers that the report generation failed
			// with detailed information from the exception
			reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED,
					definition.reportName, ex.getLocalizedMessage());
		} catch (IOException ioe) {

			// Fire event providing to observers that the report generation failed
			// with detailed information from the exception
			reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED,
					definition.reportName, ioe.getLocalizedMessage());
		} catch (Throwable e) {
			// Any other failure prints the stack trace and fires the failure event as well.
			e.printStackTrace();
			reportingService.fireEvent(ReportingEventType.RET_REPORT_FAILED,
					definition.reportName, e.toString());
		}
	}

	/**
	 * Builds a PDF with the title, the time range, a no-data message and a two-column table
	 * listing every requested property against the "no data available" text.
	 */
	private byte[] createEmptyReport(final ReportDefinitionCorba definition,
			final PropertyInfo[] propertyInfos, final long[] dataTimeRange,
			final ReportLocale locale) throws DRException, OperationFailedException {

		LOGGER.log(Level.INFO, "Creating empty report.");
		final JasperReportBuilder reportBuilder = report();

		// translated follows the key order given here.
		String[] translated = reportingService.getTranslationList(
				new String[] { "PROPERTY", "DATA", "DATA_TIME_RANGE",
						"NO_DATA_IN_RANGE" }, locale);
		String propertyColText = translated[0];
		String dataColText = translated[1];
		String dataTimeRangeText = translated[2];
		String noDataMessage = translated[3];

		final StringBuilder subtitle = new StringBuilder(dataTimeRangeText);
		subtitle.append(": ").append(getFormatedDate(dataTimeRange[0], locale))
				.append(" - ").append(getFormatedDate(dataTimeRange[1], locale));

		List<DetailsHolder> details = new ArrayList<>();
		StyleBuilder subtitleBuilder = stl.style(boldCenteredStyle);
		subtitleBuilder.setFontSize(15);
		details.add(new DetailsHolder(subtitle.toString(), subtitleBuilder));

		StyleBuilder noDataMessageBuilder = stl.style(boldStyle);
		noDataMessageBuilder.setFontSize(12);
		details.add(new DetailsHolder(noDataMessage, noDataMessageBuilder));

		reportBuilder.addTitle(createTitleAndDetails(definition.title, boldCenteredStyle,
				details));
		reportBuilder.setColumnTitleStyle(columnTitleStyle);
		reportBuilder.addPageFooter(createFooter(boldCenteredStyle));
		reportBuilder.highlightDetailEvenRows();
		// The field names "propCol" and "dataCol" must match the names given to DummyDataSource.
		reportBuilder.addColumn(col.column(propertyColText, "propCol", DataTypes.stringType())
				.setStyle(columnStyle));
		reportBuilder.addColumn(col.column(dataColText, "dataCol", DataTypes.stringType()).setStyle(
				columnStyle));
		reportBuilder.highlightDetailEvenRows();

		reportBuilder.setDataSource(getDataSourceForEmptyReport(propertyInfos, locale));

		final MarginBuilder margin = margin();
		margin.setLeft(70);
		margin.setTop(40);
		margin.setRight(20);
		margin.setBottom(20);
		reportBuilder.setPageMargin(margin);

		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		reportBuilder.toPdf(outputStream);
		LOGGER.log(Level.INFO, "Empty report content ready");
		return outputStream.toByteArray();
	}

	/**
	 * Builds one PDF per chart type. Type 0 is a table with a fixed-width time column plus one
	 * column per property. Type 1 is a time series and type 3 a 3D bar chart, both on landscape
	 * A4. Type 2 and any other value give only the title, time range and footer.
	 */
	private byte[] createPDFReport(final ReportDefinitionCorba definition,
			final PropertyInfo[] propertyInfos,
			final PropertyDataSet[] propertyDataSets, final long[] dataTimeRange,
			final ReportLocale locale) throws DRException, OperationFailedException {
		LOGGER.log(Level.INFO, "Creating pdf report.");

		final JasperReportBuilder reportBuilder = report();

		String[] translated = reportingService.getTranslationList(new String[] { "TIME",
				"DATA_TIME_RANGE" }, locale);
		String timestampColText = translated[0];
		String dataTimeRangeText = translated[1];

		final StringBuilder subtitle = new StringBuilder(dataTimeRangeText);
		subtitle.append(": ").append(getFormatedDate(dataTimeRange[0], locale))
				.append(" - ").append(getFormatedDate(dataTimeRange[1], locale));

		List<DetailsHolder> details = new ArrayList<>();
		StyleBuilder subtitleBuilder = stl.style(boldCenteredStyle);
		subtitleBuilder.setFontSize(15);
		details.add(new DetailsHolder(subtitle.toString(), subtitleBuilder));

		reportBuilder.addTitle(createTitleAndDetails(definition.title, boldCenteredStyle,
				details));
		reportBuilder.addPageFooter(createFooter(boldCenteredStyle));
		reportBuilder.setColumnTitleStyle(columnTitleStyle);

		if (definition.chartType.value() == 0) {
			final TextColumnBuilder<String> timestampColumn = col.column(
					timestampColText, "time", DataTypes.stringType());
			timestampColumn.setFixedWidth(120);
			timestampColumn.setStyle(columnStyle);
			reportBuilder.addColumn(timestampColumn);
			for (PropertyInfo propertyInfo : propertyInfos) {
				// The field name is the property ID as text, matching the keys written by
				// getDataSourceForTable.
				reportBuilder.addColumn(col.column(propertyInfo.name,
						String.valueOf(propertyInfo.propertyID),
						DataTypes.stringType()).setStyle(columnStyle));
			}
			reportBuilder.highlightDetailEvenRows();

			reportBuilder.setDataSource(getDataSourceForTable(propertyDataSets,
					propertyInfos, locale));
		} else if (definition.chartType.value() == 1) {
			reportBuilder.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);
			final TimeSeriesChartBuilder timeSeriesChartBuilder = cht
					.timeSeriesChart();
			timeSeriesChartBuilder.setMinHeight(cm(12));
			timeSeriesChartBuilder.setShowShapes(true);
			// "time" must still be a Date here, which is why getDataSourceForLine leaves it
			// unformatted.
			timeSeriesChartBuilder.setTimePeriod(col.column(timestampColText,
					"time", DataTypes.dateYearToSecondType()));
			timeSeriesChartBuilder.setTimePeriodType(TimePeriod.SECOND);

			for (PropertyInfo propertyInfo : propertyInfos) {
				timeSeriesChartBuilder.addSerie(cht.serie(col.column(
						propertyInfo.name,
						String.valueOf(propertyInfo.propertyID),
						DataTypes.floatType())));
			}
			reportBuilder.summary(timeSeriesChartBuilder);

			reportBuilder.setDataSource(getDataSourceForLine(propertyDataSets,
					locale));
		} else if (definition.chartType.value() == 2) {
			// nothing is rendered for chart type 2
		} else if (definition.chartType.value() == 3) {
			reportBuilder.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);
			final Bar3DChartBuilder bar3DChartBuilder = cht.bar3DChart();
			bar3DChartBuilder.setMinHeight(cm(12));
			// The category is a string, so getDataSourceForBar formats "time" before handing the
			// rows over.
			bar3DChartBuilder.setCategory(col.column(timestampColText,
					"time", DataTypes.stringType()));
			bar3DChartBuilder.setCategoryAxisFormat(cht.axisFormat()
					.setTickLabelRotation(-90.0));
			for (PropertyInfo propertyInfo : propertyInfos) {
				bar3DChartBuilder.addSerie(cht.serie(col.column(
						propertyInfo.name,
						String.valueOf(propertyInfo.propertyID),
						DataTypes.floatType())));
			}
			reportBuilder.summary(bar3DChartBuilder);

			reportBuilder.setDataSource(getDataSourceForBar(propertyDataSets, locale));
		}

		final MarginBuilder margin = margin();
		margin.setTop(40);
		margin.setRight(20);
		// Table pages keep the wider left margin, while chart pages put the 70 at the bottom
		// instead.
		if (definition.chartType.value() == 0) {
			margin.setLeft(70);
			margin.setBottom(20);
		} else {
			margin.setLeft(20);
			margin.setBottom(70);
		}
		reportBuilder.setPageMargin(margin);

		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		reportBuilder.toPdf(outputStream);
		LOGGER.log(Level.INFO, "Pdf report content ready");
		return outputStream.toByteArray();
	}

	/**
	 * Writes a single sheet: the title in row 0, the time range in row 1, row 2 left blank, and
	 * headers or the no-data message from row 3. Column 0 holds the date, column 1 the time, and
	 * then one column per property in propertyInfos order.
	 */
	private byte[] createXLSReport(final String title,
			final PropertyInfo[] propertyInfos,
			final PropertyDataSet[] propertyDataSets, final long[] dataTimeRange,
			final ReportLocale locale, final boolean emptyData) throws OperationFailedException, IOException, WriteException {
		LOGGER.log(Level.INFO, "Creating XLS report.");

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(new Locale(locale.language, locale.country, locale.variant));
		final WritableWorkbook workbook = Workbook.createWorkbook(bos, ws);

		// Indices into translated follow this key order: 2 is the sheet name, 3 the time header, 4
		// the range label and 5 the date header.
		String[] translated = reportingService.getTranslationList(new String[] { "PROPERTY", "DATA",
				"REPORT", "TIME", "DATA_TIME_RANGE", "DATE" }, locale);

		final WritableSheet sheet = workbook.createSheet(translated[2], 0);

		sheet.addCell(new Label(0, 0, title));

		final StringBuilder subTitle = new StringBuilder(translated[4]);
		subTitle.append(": ").append(getFormatedDate(dataTimeRange[0], locale)).append(" - ").append(getFormatedDate(dataTimeRange[1], locale));
		sheet.addCell(new Label(0, 1, subTitle.toString()));

		final WritableCellFormat boldCellFormat = new WritableCellFormat(WritableWorkbook.ARIAL_10_PT);

		final WritableFont greyFont = new WritableFont(WritableWorkbook.ARIAL_10_PT);
		greyFont.setColour(Colour.GRAY_25);

		boldCellFormat.setWrap(true);
		boldCellFormat.setBackground(Colour.GREY_25_PERCENT);
		boldCellFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
		boldCellFormat.setAlignment(Alignment.CENTRE);

		final WritableCellFormat dbCellFormat = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
		final WritableCellFormat dtCellFormat = new WritableCellFormat(DateFormats.FORMAT8);
		final WritableCellFormat myIntFormat = new WritableCellFormat(NumberFormats.INTEGER);
		final WritableCellFormat myFloatFormat = new WritableCellFormat(NumberFormats.FLOAT);
		final WritableCellFormat myStringFormat = new WritableCellFormat(WritableWorkbook.ARIAL_10_PT);
		final WritableCellFormat myGreyIntFormat = new WritableCellFormat(greyFont, NumberFormats.INTEGER);
		final WritableCellFormat myGreyFloatFormat = new WritableCellFormat(greyFont, NumberFormats.FLOAT);
		final WritableCellFormat myGreyStringFormat = new WritableCellFormat(greyFont);

		final List<Map> ds = getDataSourceForXLS(propertyDataSets, propertyInfos, locale);

		int rowIdx = 3;
		int colIdx = 0;
		if (emptyData) {
			String[] message = reportingService.getTranslationList(new String[] { "NO_DATA_IN_RANGE" }, locale);
			sheet.addCell(new Label(colIdx, rowIdx++, message[0], boldCellFormat));
			sheet.setColumnView(colIdx, 50);
			for (final PropertyInfo pi : propertyInfos) {
				// In the spreadsheet the property name is used as a translation key, while the PDF
				// shows it unchanged.
				String[] temp = reportingService.getTranslationList(new String[]{pi.name}, locale);
				sheet.addCell(new Label(0, rowIdx++, temp[0]));
			}

		} else {

			sheet.setColumnView(colIdx, 10);
			final Label dateLabel = new Label(colIdx++, rowIdx, translated[5], boldCellFormat);
			sheet.addCell(dateLabel);

			sheet.setColumnView(colIdx, 10);
			final Label timeLabel = new Label(colIdx++, rowIdx, translated[3], boldCellFormat);
			sheet.addCell(timeLabel);

			for (PropertyInfo pi : propertyInfos) {
				sheet.setColumnView(colIdx, 20);
				String[] temp = reportingService.getTranslationList(new String[]{pi.name}, locale);
				final Label l = new Label(colIdx++, rowIdx, temp[0], boldCellFormat);
				sheet.addCell(l);
			}

			rowIdx++;

			for (final Map row : ds) {
				colIdx = 0;

				final Date time = (Date) row.get("time");

				final DateTime dt = new DateTime(colIdx++, rowIdx, time, dbCellFormat);
				sheet.addCell(dt);

				final DateTime tm = new DateTime(colIdx++, rowIdx, time, dtCellFormat);
				sheet.addCell(tm);

				int dataCol = 0;
				for (final PropertyInfo pi : propertyInfos) {
					// The value key comes from propertyDataSets at the same position as pi, so
					// both arrays must share order.
					final Object o = row.get(String.valueOf(propertyDataSets[dataCol].propertyID));
					final String vs = (String) row.get("valid" + String.valueOf(propertyDataSets[dataCol].propertyID));

					// An empty marker means the value was untrustworthy or filled by the
					// closest-value pass; such cells use the grey formats.
					final boolean valid = vs.length() > 0;

					Object o1;
					switch (pi.type.value()) {
					case (1):
						// These casts rely on getDataSourceForXLS storing Integer for type 1 and
						// Float for type 2.
						o1 = new jxl.write.Number(colIdx, rowIdx, (Integer) o, valid ? myIntFormat : myGreyIntFormat);
						break;
					case (2):
						o1 = new jxl.write.Number(colIdx, rowIdx, (Float) o, valid ? myFloatFormat : myGreyFloatFormat);
						break;
					default:
						o1 = new Label(colIdx, rowIdx, "" + o, valid ? myStringFormat : myGreyStringFormat);
					}
					sheet.addCell((WritableCell) o1);

					colIdx++;
					dataCol++;
				}
				rowIdx++;
			}
		}
		// The workbook is only complete in bos after write and close, so toByteArray must come
		// after both.
		workbook.write();
		workbook.close();
		LOGGER.log(Level.INFO, "XLS report content ready");

		return bos.toByteArray();
	}

	/**
	 * Builds one row per distinct timestamp across all properties for the table layout. Each row
	 * maps "time" to its formatted time, and each property ID as text to its display value. These
	 * keys must match the column field names set in createPDFReport. propertyInfos[i] describes
	 * propertyDataSets[i], so both arrays must list the properties in the same order.
	 */
	private JRDataSource getDataSourceForTable(
			final PropertyDataSet[] propertyDataSets,
			final PropertyInfo[] propertyInfos,
			final ReportLocale locale) throws OperationFailedException {
		final Map<Long, Map<String, Object>> rowsMap = new HashMap<>();
		Map<String, String> statusTranslations = null;

		// Translations are fetched only when a status property exists. Otherwise the map stays
		// null, which works because translateStatus is only reached for type 7.
		if (containsStatusProperties(propertyInfos)) {
			statusTranslations = getStatusTranslations(locale);
		}

		// Iterate over all property data sets
		for (int i = 0; i < propertyDataSets.length; i++) {
			// Get current property type
			final int dataType = propertyInfos[i].type.value();

			// Iterate over all data of this property
			for (final PropertyData propertyData : propertyDataSets[i].data) {
				// Properties sampled at the same millisecond share one row. A property with no
				// sample at that timestamp stays absent from the row until the closest-value pass
				// fills it.
				Map<String, Object> rowMap = rowsMap.get(propertyData.timestamp);
				if (rowMap == null) {
					rowMap = new HashMap<>();
					rowsMap.put(propertyData.timestamp, rowMap);
					rowMap.put("time", new Date(propertyData.timestamp));
				}
				String value = propertyData.value;

				// Brackets are added before translation or time formatting, and both helpers strip
				// and re-add them, so the mark survives. Example: an untrustworthy
				// "__TIME__(1500)" becomes "(__TIME__(1500))", and then the formatted date in
				// brackets.
				if (!propertyData.trustworthy) {
					// Enclosing values that are not trustworthy in brackets
					value = encloseInBrackets(value);
				}
				if (dataType == 7) {
					// Status values are translated
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID),
							translateStatus(value, statusTranslations));
				} else {
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID),
							transformStringsIfNeeded(value, new Locale(locale.language, locale.country, locale.variant)));
				}
			}
		}

		// Sort report data sources ascending by time
		final List<Map<String, ?>> dataSourceList = new LinkedList<>(
				rowsMap.values());
		// Sorting must happen while "time" is still a Date, because the comparator casts it. The
		// loop below only turns it into a formatted string afterwards. Rows are keyed by
		// timestamp, so no two rows compare equal.
		Collections.sort(dataSourceList, new Comparator<Object>() {

			public int compare(final Object o1, final Object o2) {
				final Date date1 = (Date) ((Map<?, ?>) o1).get("time");
				final Date date2 = (Date) ((Map<?, ?>) o2).get("time");
				if (date1.before(date2)) {
					return -1;
				} else if (date1.after(date2)) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		// Get closest property value info for all properties that are null at
		// this timestamp
		final LinkedList<ClosestPropertyValueInfo> closestPropertyValues = new LinkedList<>();
		// Gaps are queued row by row, and within a row in propertyDataSets order. The fill loop
		// below walks the same nesting and skip condition, so closestValues[i] lines up with its
		// gap. Changing the order in either loop shifts every later value onto the wrong cell.
		for (final Map rowMap : dataSourceList) {
			for (final PropertyDataSet propertyDataSet : propertyDataSets) {
				if (rowMap.get(String.valueOf(propertyDataSet.propertyID)) == null) {
					closestPropertyValues.add(new ClosestPropertyValueInfo(
							propertyDataSet.propertyID, ((Date) rowMap
									.get("time")).getTime(), false));
				}
			}

			// Finally set the time to formatted string
			rowMap.put("time", DateTimeFormatter.getDateTimeInstance(3,
					2, new Locale(locale.language, locale.country, locale.variant)).format(rowMap.get("time")));
		}
		// Request all closest property values at once
		String[] closestValues = null;
		// When every row is complete, no request is made, closestValues stays null and the fill
		// pass is skipped.
		if (closestPropertyValues.size() > 0) {
			closestValues = reportingService.requestClosestValue(
					closestPropertyValues
						.toArray(new ClosestPropertyValueInfo[0]),
					true);
		}

		// Iterate over all data sources and set the proper closest values
		int i = 0;
		if (closestValues != null) {
			for (final Map rowMap : dataSourceList) {
				for (int j = 0; j < propertyDataSets.length; j++) {
					// Get current property type
					final int dataType = propertyInfos[j].type.value();

					if (rowMap.get(String
							.valueOf(propertyDataSets[j].propertyID)) == null) {
						if (dataType == 7) {
							// Status values are translated
							rowMap.put(
									String.valueOf(propertyDataSets[j].propertyID),
									translateStatus(closestValues[i], statusTranslations));
						} else {
							rowMap.put(
									String.valueOf(propertyDataSets[j].propertyID),
									transformStringsIfNeeded(closestValues[i], new Locale(locale.language, locale.country, locale.variant)));
						}
						++i;
					}
				}
			}
		}
		return new JRMapCollectionDataSource(dataSourceList);
	}

	/**
	 * Same row merging as the table source, but values keep a typed form for spreadsheet cells:
	 * Integer for type 1, Float for type 2 and strings otherwise. "time" stays a Date. Each
	 * property also gets a "valid" plus ID entry, "X" when trustworthy and empty otherwise, which
	 * createXLSReport uses to grey the cell.
	 */
	private List<Map> getDataSourceForXLS(final PropertyDataSet[] propertyDataSets, final PropertyInfo[] propertyInfos, final ReportLocale locale)
			throws OperationFailedException {
		final Map<Long, Map> rowsMap = new HashMap<>();
		Map<String, String> statusTranslations = null;

		if (containsStatusProperties(propertyInfos)) {
			statusTranslations = getStatusTranslations(locale);
		}

		// Iterate over all property data sets
		for (int i = 0; i < propertyDataSets.length; i++) {
			// Get current property type
			final int dataType = propertyInfos[i].type.value();

			// Iterate over all data of this property
			for (final PropertyData propertyData : propertyDataSets[i].data) {
				Map<String, Object> rowMap = rowsMap.get(propertyData.timestamp);
				if (rowMap == null) {
					rowMap = new HashMap<>();
					rowsMap.put(propertyData.timestamp, rowMap);
					rowMap.put("time", new Date(propertyData.timestamp));
				}
				switch (dataType) {
				case (1): {
					// Type 1 values must be plain integer text; anything else throws
					// NumberFormatException and aborts the report.
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID), Integer.parseInt(propertyData.value));
					break;
				}
				case (2): {
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID), Float.parseFloat(propertyData.value));
					break;
				}
				case (7): {
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID),
							translateStatus(propertyData.value, statusTranslations));
					break;
				}
				default: {
					final String value = propertyData.value;
					rowMap.put(String.valueOf(propertyDataSets[i].propertyID),
							transformStringsIfNeeded(value, new Locale(locale.language, locale.country, locale.variant)));
					break;
				}
				}

				if (propertyData.trustworthy) {
					rowMap.put("valid" + String.valueOf(propertyDataSets[i].propertyID), "X");
				} else {
					rowMap.put("valid" + String.valueOf(propertyDataSets[i].propertyID), "");
				}
			}
		}

		// Sort report data sources ascending by time
		final List<Map> dataSourceList = new LinkedList<>(rowsMap.values());
		Collections.sort(dataSourceList, new Comparator<Object>() {

			@Override
			public int compare(final Object o1, final Object o2) {
				final Date date1 = (Date) ((Map<?, ?>) o1).get("time");
				final Date date2 = (Date) ((Map<?, ?>) o2).get("time");
				if (date1.before(date2)) {
					return -1;
				} else if (date1.after(date2)) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		// Get closest property value info for all properties that are null at
		// this timestamp
		final LinkedList<ClosestPropertyValueInfo> closestPropertyValues = new LinkedList<>();
		// Gaps are queued in the same row-then-property order that the fill loop below walks, so
		// closestValues[i] matches its gap.
		for (final Map rowMap : dataSourceList) {
			for (final PropertyDataSet propertyDataSet : propertyDataSets) {
				if (rowMap.get(String.valueOf(propertyDataSet.propertyID)) == null) {
					closestPropertyValues.add(new ClosestPropertyValueInfo(propertyDataSet.propertyID, ((Date) rowMap.get("time")).getTime(), false));
				}
			}

			// The time stays a Date here
			rowMap.put("time", rowMap.get("time"));
		}
		// Request all closest property values at once
		String[] closestValues = null;
		if (closestPropertyValues.size() > 0) {
			closestValues = reportingService.requestClosestValue(
					closestPropertyValues.toArray(new ClosestPropertyValueInfo[0]),
					false);
		}

		// Iterate over all data sources and set the proper closest values
		int i = 0;
		// An exception here ends the fill at that point. The rows keep whatever was set so far,
		// and the list is still returned.
		try {
			if (closestValues != null) {
				// create a list containing all propertyIDs and the associated
				// type
				final Map<Long, Integer> types = new HashMap<>();
				for (final PropertyInfo crtPropertyInfo : propertyInfos) {
					types.put(crtPropertyInfo.propertyID, crtPropertyInfo.type.value());
				}

				for (final Map rowMap : dataSourceList) {
					for (final PropertyDataSet propertyDataSet : propertyDataSets) {
						if (rowMap.get(String.valueOf(propertyDataSet.propertyID)) == null) {
							// get the type
							final int type = types.get(propertyDataSet.propertyID);
							switch (type) {
							case (1): {
								// Closest values for integer properties are parsed as float and
								// truncated toward zero, e.g. "12.7" becomes 12.
								rowMap.put(String.valueOf(propertyDataSet.propertyID), (int) Float.parseFloat(closestValues[i]));
								break;
							}
							case (2): {
								rowMap.put(String.valueOf(propertyDataSet.propertyID), Float.parseFloat(closestValues[i]));
								break;
							}
							case (7): {
								rowMap.put(String.valueOf(propertyDataSet.propertyID),
										translateStatus(closestValues[i], statusTranslations));
								break;
							}
							default: {
								final String value = closestValues[i];
								rowMap.put(String.valueOf(propertyDataSet.propertyID),
										transformStringsIfNeeded(value, new Locale(locale.language, locale.country, locale.variant)));
								break;
							}
							}
							// Filled-in values are always marked not valid, so they are greyed
							// like untrustworthy data.
							rowMap.put("valid" + String.valueOf(propertyDataSet.propertyID), "");
							++i;
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return dataSourceList;
	}

	/**
	 * Source for the bar chart. Every value must parse as a float, so bracketed or non-numeric
	 * values throw. There is no closest-value fill, so a property missing at a timestamp has no
	 * entry in that row. "time" ends as a formatted string because the bar category column is a
	 * string type.
	 */
	private JRMapCollectionDataSource getDataSourceForBar(
			final PropertyDataSet[] propertyDataSets, ReportLocale locale) {
		final Map<Long, Map<String, Object>> rowsMap = new HashMap<>();
		for (final PropertyDataSet propertyDataSet : propertyDataSets) {
			for (final PropertyData propertyData : propertyDataSet.data) {
				Map<String, Object> rowMap = rowsMap.get(propertyData.timestamp);
				if (rowMap == null) {
					rowMap = new HashMap<>();
					rowsMap.put(propertyData.timestamp, rowMap);
					rowMap.put("time", new Date(propertyData.timestamp));
				}
				rowMap.put(String.valueOf(propertyDataSet.propertyID),
						Float.parseFloat(propertyData.value));
			}
		}

		// Sort report data sources ascending by time
		final List<Map<String, ?>> dataSourceList = new LinkedList<>(
				rowsMap.values());
		Collections.sort(dataSourceList, new Comparator<Object>() {

			public int compare(final Object o1, final Object o2) {
				final Date date1 = (Date) ((Map<?, ?>) o1).get("time");
				final Date date2 = (Date) ((Map<?, ?>) o2).get("time");
				if (date1.before(date2)) {
					return -1;
				} else if (date1.after(date2)) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		// Finally set the time to formatted string
		for (final Map rowMap : dataSourceList) {
			Locale javaLocale = new Locale(locale.language, locale.country, locale.variant);
			rowMap.put("time", DateTimeFormatter.getDateTimeInstance(3,
					2, javaLocale).format(rowMap.get("time")));
		}
		return new JRMapCollectionDataSource(dataSourceList);
	}

	/**
	 * Source for the time series. The merging is the same as for the bar source, but "time" stays
	 * a Date because the chart's time period column is a date type.
	 */
	private JRDataSource getDataSourceForLine(
			final PropertyDataSet[] propertyDataSets,
			ReportLocale locale) {
		final Map<Long, Map<String, Object>> rowsMap = new HashMap<>();
		for (final PropertyDataSet propertyDataSet : propertyDataSets) {
			for (final PropertyData propertyData : propertyDataSet.data) {
				Map<String, Object> rowMap = rowsMap.get(propertyData.timestamp);
				if (rowMap == null) {
					rowMap = new HashMap<>();
					rowsMap.put(propertyData.timestamp, rowMap);
					rowMap.put("time", new Date(propertyData.timestamp));
				}
				rowMap.put(String.valueOf(propertyDataSet.propertyID),
						Float.parseFloat(propertyData.value));
			}
		}

		// Sort report data sources ascending by time
		final List<Map<String, ?>> dataSourceList = new LinkedList<>(
				rowsMap.values());
		Collections.sort(dataSourceList, new Comparator<Object>() {

			public int compare(final Object o1, final Object o2) {
				final Date date1 = (Date) ((Map<?, ?>) o1).get("time");
				final Date date2 = (Date) ((Map<?, ?>) o2).get("time");
				if (date1.before(date2)) {
					return -1;
				} else if (date1.after(date2)) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		return new JRMapCollectionDataSource(dataSourceList);
	}

	/**
	 * One row per property, so the empty report still lists what was asked for. With no properties
	 * the table has no rows.
	 */
	private JRDataSource getDataSourceForEmptyReport(final PropertyInfo[] infos, ReportLocale locale) throws OperationFailedException {

		final DummyDataSource dataSource = new DummyDataSource("propCol", "dataCol");

		String translatedNoDataAvailable = reportingService.getTranslationList(new String[]{"NO_DATA_AVAILABLE"}, locale)[0];
		for (PropertyInfo info : infos) {
			dataSource.add(info.name, translatedNoDataAvailable);
		}
		return dataSource;
	}

	/**
	 * The title is set at 25 pt and each detail sits on its own row of height 20. A 30-high filler
	 * then separates the title block from the columns.
	 */
	private ComponentBuilder<?, ?> createTitleAndDetails(final String title,
			final StyleBuilder style, final List<DetailsHolder> details) {
		StyleBuilder titleBuilder = stl.style(style);
		titleBuilder.setFontSize(25);
		final HorizontalListBuilder result = cmp.horizontalList();
		result.add(cmp.text(title).setStyle(titleBuilder));
		for (DetailsHolder detail : details) {
			result.newRow(20).add(cmp.text(detail.getDetail()).setStyle(detail.getStyle()));
		}
		result.newRow(20).add(cmp.filler().setFixedHeight(30));
		return result;
	}

	public ComponentBuilder<?, ?> createFooter(StyleBuilder style) {
		return cmp.pageXslashY().setStyle(style);
	}

	/**
	 * Creates a formated date based on the current selected locale.
	 * 
	 * @param time The time to be formatted.
	 * @param locale It contains the locale to be used for date formatting.
	 * @return The formatted date string.
	 */
	private String getFormatedDate(final long time, ReportLocale locale) {
		Locale javaLocale = new Locale(locale.language, locale.country, locale.variant);
		return DateTimeFormatter.getDateTimeInstance(1, 3, javaLocale).format(new Date(time));
	}

	/**
	 * Checks the data of all properties if they are empty.
	 * 
	 * @param propertyDataSets
	 *            The sets of property data for the properties added to the
	 *            report definition.
	 * @return true if all data arrays of all property data sets are empty,
	 *         false otherwise.
	 */
	private boolean isDataEmpty(final PropertyDataSet[] propertyDataSets) {
		// An empty array also counts as empty, so a definition without properties gets the empty
		// report.
		for (PropertyDataSet currentSet : propertyDataSets) {
			if (currentSet.data.length != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if a string begins with '(' and ends with ')'. If it does the
	 * leading and trailing chars are removed and the string is transformed by
	 * calling {@link #transformTimeIfNeeded(String, Locale)}. Finally a '(' is
	 * added at the beginning and a ')' is added at the end of the string.
	 * 
	 * @param arg
	 *            A string to be checked.
	 * @return The transformed string.
	 */
	private String transformStringsIfNeeded(String arg, Locale locale) {
		// Example: "(__TIME__(1500))" is stripped to "__TIME__(1500)", formatted as a date and
		// enclosed in brackets again. Any other text passes through with its brackets kept.
		boolean isClosest = false;
		if (arg.startsWith("(") && arg.endsWith(")")) {
			isClosest = true;
			arg = arg.substring(1, arg.length() - 1);
		}
		String result = transformTimeIfNeeded(arg, locale);
		if (isClosest) {
			return encloseInBrackets(result);
		}
		return result;
	}

	/**
	 * Checks if a string begins with "__TIME__(" and ends with ")". If it does,
	 * the to be removed leading and trailing characters are used to extract the
	 * milliseconds value of the string. The later is then used to build a date
	 * in a nice format.
	 * 
	 * @param arg
	 *            A string to be formatted.
	 * @return If the conditions were fulfilled a different string is returned,
	 *         containing a nicely formatted date string. Else the same
	 *         parameter value is returned.
	 */
	private String transformTimeIfNeeded(final String arg, final Locale locale) {
		String result = arg;
		if (arg.startsWith("__TIME__(") && arg.endsWith(")")) {
			// The first '(' is the one right after "__TIME__", since the prefix contains none. The
			// text between the brackets must be milliseconds as a long, or NumberFormatException
			// is thrown.
			final int pos = arg.indexOf('(');
			result = arg.substring(pos + 1, arg.length() - 1);
			result = DateTimeFormatter.getDateTimeInstance(2, 2, locale).format(Long.parseLong(result));
		}
		return result;
	}

	/**
	 * Requests the translations for
	 * {@link ModelStatusUtils#getStatusLabel(int)}.
	 * 
	 * @param locale
	 *            The locale to be used for translations.
	 * @return A {@link Map} containing the translations.
	 * @throws OperationFailedException Thrown if translations cannot be obtained.
	 */
	private Map<String, String> getStatusTranslations(final ReportLocale locale) throws OperationFailedException {
		// The keys are the labels for statuses 0 to 4. The map is keyed by label text, so a raw
		// status value must equal one of these labels to be translated. translatedValues is read
		// in the same order as the keys.
		String[] nodeNameKeys = new String[] {
			ModelStatusUtils.getStatusLabel(0),
			ModelStatusUtils.getStatusLabel(1),
			ModelStatusUtils.getStatusLabel(2),
			ModelStatusUtils.getStatusLabel(3),
			ModelStatusUtils.getStatusLabel(4)
		};

		String[] translatedValues = reportingService.getTranslationList(nodeNameKeys, locale);

		Map<String, String> result = new HashMap<>();
		for (int i = 0; i < nodeNameKeys.length; ++i) {
			result.put(nodeNameKeys[i], translatedValues[i]);
		}

		return result;
	}

	/**
	 * Checks if a string begins with '(' and ends with ')'. If it does the
	 * leading and trailing chars are removed (if any) and the string is
	 * translated. Finally a '(' is added at the beginning and a ')' is added
	 * at the end of the string (if there were brackets) .
	 * 
	 * @param status
	 *            A string to be checked.
	 * @param statusTranslations
	 *            The translations to be used.
	 * @return The transformed string.
	 */
	private String translateStatus(String status, Map<String, String> statusTranslations) {
		boolean isClosest = false;
		if (status.startsWith("(") && status.endsWith(")")) {
			isClosest = true;
			status = status.substring(1, status.length() - 1);
		}
		// A status not among the five labels maps to null, or to "(null)" when it was bracketed.
		String result = statusTranslations.get(status);
		if (isClosest) {
			return encloseInBrackets(result);
		}
		return result;
	}

	/**
	 * Encloses the parameter value in brackets.
	 * 
	 * @param arg
	 *            A string value.
	 * @return The string containing arg and a '(' at the beginning and a ')' at
	 *         the end.
	 */
	private String encloseInBrackets(final String arg) {
		return new StringBuilder("(").append(arg).append(")").toString();
	}

	/**
	 * Checks whether the given property information set contains or not any
	 * status property.
	 * 
	 * @param propertyInfos
	 *            The set of property information to be analyzed.
	 * @return true if the set contains at least one property with type 7
	 *         or false otherwise.
	 */
	private boolean containsStatusProperties(final PropertyInfo[] propertyInfos) {
		for (final PropertyInfo info : propertyInfos) {
			if (info.type.value() == 7) {
				return true;
			}
		}

		return false;
	}
}
