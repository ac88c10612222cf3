/*
 * Draws the load and link history of one connection as a JFreeChart with three stacked sub-plots
 * that share a time axis: in-load on top, out-load below it, and link state at the bottom. Each
 * refresh rebuilds the whole chart from the stored data sets. Load values go either into plain bar
 * series or into three-band stacked bars, chosen by the stackedChart flag. In plain mode, the
 * per-item threshold pairs are stored in item order so that the renderer can color each bar by
 * index. The title and the end-point annotations come from the newest data set.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractParameterHistoryWidget;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StackedXYBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.TextAnchor;

/*
Widget for a single connection
*/
public class ConnectionStatus extends AbstractParameterHistoryWidget
{
	private ChartPanel chartPanel;
	/**
	 * Flag that, when set, turns the out-load axis upside down so its bars hang from the top, and
	 * moves that plot's annotation to match; a change triggers a full refresh.
	 */
	protected DashboardConfigParam<Boolean> mirrorChart = addConfigurationParameter(new DashboardConfigParam<Boolean>(DashboardConfigParam.ParamType.Flag, "PSM_OUT_LOAD", "TOP_TO_BOTTOM", this, false, 0), true);
	/**
	 * Flag that selects three-band stacked bars (OK, warning and error parts) instead of single
	 * bars colored by threshold; a change triggers a full refresh.
	 */
	protected DashboardConfigParam<Boolean> stackedChart = addConfigurationParameter(new DashboardConfigParam<Boolean>(DashboardConfigParam.ParamType.Flag, "CHART_TYPE", "STACKED", this, false, 0), false);
	/**
	 * One threshold pair is kept per bar item, in order, and read back by item index in
	 * getItemPaint. Both lists are cleared and rebuilt on every refresh.
	 */
	private final List<Double[]> inLoadThresholds = new ArrayList<Double[]>();
	/**
	 * Filled by storeThresholds in plain mode, where the index of each pair matches the index of
	 * its item in the sorted time series.
	 */
	private final List<Double[]> outLoadThresholds = new ArrayList<Double[]>();
	/**
	 * Both colors are read while plots and renderers are built, so they must be set before the
	 * first refresh.
	 */
	private Color chartBackgroundColor;
	private Color graphOkColor;
	/**
	 * Any load below this is raised to it, so a zero or tiny load still draws a visible bar.
	 */
	private static final double MIN_LINE_THICKNESS = 0.5;

	public ConnectionStatus() 
	{
		super("${CONNECTION_STATUS}", false);
		// The connection id list starts with a single entry of -1.
		nodeIds = addConfigurationParameter(new DashboardConfigParam<>(DashboardConfigParam.ParamType.ConnectionIds, "CONNECTION", this, true, 1), new ArrayList<Long>());
		nodeIds.getValue().add(-1L);
	}

	@Override
	public void initGui() 
	{
		// Set up the layout and the colors for this widget
		getContainer().setLayout(new BorderLayout());
		// Set before refresh because refresh and the renderers it builds read these colors.
		chartBackgroundColor = getDefaultBackground();
		graphOkColor = getStatusBackground(DashboardStatus.Ok);
		refresh();
	}
		

	/**
	 * Only the two chart-style flags are handled here, by rebuilding the chart; every other
	 * parameter goes to the base class.
	 */
	@Override
	public void parameterChanged(DashboardConfigParam param, Object value) 
	{
		if (param==mirrorChart || param==stackedChart)	
		{
			refresh();
		}
		else
		{
			super.parameterChanged(param, value);
		}
	}


	private XYPlot createSubplotLoad(XYDataset xYDataset, final boolean inLoadChart, String annotation)
	{
		NumberAxis axis = new NumberAxis();
		// Only the out-load plot is inverted, so with mirroring its zero line meets the in-load
		// plot at the shared gap.
		axis.setInverted(mirrorChart.getValue() && !inLoadChart);
		axis.setUpperBound(100);
		axis.setLowerBound(0);
		XYItemRenderer renderer;
		// Stacked mode colors bars by series (band), not by item, so it needs no threshold lookup.
		if (stackedChart.getValue())
		{
			final StackedXYBarRenderer stackedRenderer = new StackedXYBarRenderer()
			{
				@Override
				public Paint getSeriesPaint(int series)
				{
					// Series 0, 1 and 2 are the base, middle and top bands added by addBar, in
					// that order.
					switch (series) 
					{
					case 1:
						return getStatusForeground(DashboardStatus.Warning);
					case 2:
						return getStatusForeground(DashboardStatus.Error);
					default:
						return graphOkColor.darker();
					}
				}
			};
			stackedRenderer.setDrawBarOutline(false);
			stackedRenderer.setBarPainter(new StandardXYBarPainter());
			stackedRenderer.setShadowVisible(false);
			renderer = stackedRenderer;
		}
		else
		{
			XYBarRenderer barRenderer = new XYBarRenderer()
			{
				@Override
				public Paint getItemPaint(int series, int item)
				{
					XYDataset xYDataset = getPlot().getDataset();
					// The value is taken as absolute before it is compared with the thresholds
					// held at the same item index. Example with thresholds 50 and 80: 85 gives
					// Error, 60 gives Warning, 30 gives OK.
					double value = Math.abs(xYDataset.getYValue(series, item));				
					double valueStatusConfig1 = inLoadChart ? inLoadThresholds.get(item)[0] : outLoadThresholds.get(item)[0];
					double valueStatusConfig2 = inLoadChart ? inLoadThresholds.get(item)[1] : outLoadThresholds.get(item)[1];
					
					if (value>=valueStatusConfig2)
					{
						return getStatusForeground(DashboardStatus.Error);
					}
					else if (value>=valueStatusConfig1)
					{
						return getStatusForeground(DashboardStatus.Warning);
					}
					else
					{
						return graphOkColor.darker();
					}
				}
			};		
			barRenderer.setDrawBarOutline(false);
			barRenderer.setBarPainter(new StandardXYBarPainter());
			barRenderer.setShadowVisible(false);
			renderer = barRenderer;
		}
		XYPlot plot = new XYPlot(xYDataset, null, axis, renderer);
		plot.setBackgroundPaint(chartBackgroundColor);
		// The annotation is placed at the first x value, at the top of the 0–100 range.
		final double x = getXValue(xYDataset);
		if (inLoadChart)
		{
			plot.addAnnotation(createAnnotation(annotation, x, 100, TextAnchor.TOP_LEFT));
		}
		else
		{
			// On an inverted axis y=100 sits at the bottom edge, so the text is anchored from its
			// bottom to stay inside the plot.
			plot.addAnnotation(createAnnotation(annotation, x, 100, mirrorChart.getValue() ? TextAnchor.BOTTOM_LEFT : TextAnchor.TOP_LEFT));
		}
		return plot;
	}
	

	private XYPlot createSubplotLink(XYDataset xYDataset)
	{ 
		// The symbols map y 0 to the up label and y 1 to the down label; the inversion puts up at
		// the top.
		SymbolAxis axis = new SymbolAxis(null, new String[] { getLanguageTranslator().getTranslation("PSM_UP"), getLanguageTranslator().getTranslation("PSM_DOWN") }); 
		axis.setInverted(true);
		axis.setUpperBound(1);
		axis.setLowerBound(0);
		axis.setGridBandsVisible(false);
		XYBarRenderer barRenderer = new XYBarRenderer()
		{
			@Override
			public Paint getItemPaint(int series, int item)
			{
				XYDataset xYDataset = getPlot().getDataset();
				double value = xYDataset.getYValue(series, item);				
				// Link values are either 0.1 (up) or 1 (down), so 0.5 splits them: a full-height
				// bar is shown as an error and a short bar as OK.
				if (value>0.5)
				{
					return getStatusForeground(DashboardStatus.Error, true);
				}
				else
				{
					return getStatusForeground(DashboardStatus.Ok, true);
				}
			}
		};		
		barRenderer.setDrawBarOutline(false);
		barRenderer.setBarPainter(new StandardXYBarPainter());
		barRenderer.setShadowVisible(false);
		XYPlot plot = new XYPlot(xYDataset, null, axis, barRenderer);
		plot.setBackgroundPaint(chartBackgroundColor);
		plot.addAnnotation(createAnnotation("PSM_LINK", getXValue(xYDataset), 1, TextAnchor.BOTTOM_LEFT));
		return plot;
	}
	
		
	/**
	 * Splits one load into three stacked bands at the two thresholds. Example with thresholds 50
	 * and 80: a load of 70 gives 50, 20 and 0, and a load of 90 gives 50, 30 and 10. A load at or
	 * below the first threshold stays wholly in the base band.
	 */
	private void addBar(final TimeTableXYDataset timeTableXYDataset, Second time, double load, double valueStatusConfig1, double valueStatusConfig2) 
	{
		double baseValue = load;
		double middleValue = 0;
		double topValue = 0;
		if (load>valueStatusConfig1)
		{
			middleValue = load - valueStatusConfig1;
			baseValue = valueStatusConfig1;
		}
		if (load>valueStatusConfig2)
		{
			topValue = load - valueStatusConfig2;
			middleValue = valueStatusConfig2 - valueStatusConfig1;
		}
		timeTableXYDataset.add(time, baseValue, "A");
		timeTableXYDataset.add(time, middleValue, "B");
		timeTableXYDataset.add(time, topValue, "C");
	}


	/**
	 * Reads up to two thresholds from the value, each of which must be a Double or the cast
	 * throws. Missing ones stay at 200, which is above the 0–100 axis, so a load within that range
	 * is never colored as a warning or error.
	 */
	private Double[] getThresholds(final DashboardValue value) 
	{
		Double[] thresholds = new Double[] {200d, 200d};
		if (value!=null)
		{
			for (int i=0; i<Math.min(value.thresholds.length, 2); i++)
			{
				thresholds[i] = (Double)value.thresholds[i];
			}
		}
		return thresholds;
	}


	/**
	 * Integer division drops the sub-second part, e.g. 1234567 becomes 1234000, so samples within
	 * the same second map to one time period.
	 */
	private long roundToSecond(long milliseconds)
	{
		return milliseconds/1000 * 1000;
	}


	/**
	 * addOrUpdate either inserts a new period, which raises the item count, or overwrites an
	 * existing one. The list is changed the same way, by inserting or replacing at the period's
	 * sorted index, so it stays aligned with the series items.
	 */
	private void storeThresholds(List<Double[]> list, TimeSeries series, Second time, int countBefore, Double[] thresholds)
	{
		final int index = series.getIndex(time);
		if (series.getItemCount()>countBefore)
		{
			list.add(index, thresholds);
		}
		else
		{
			list.set(index, thresholds);
		}
	}


	/**
	 * Builds the dataset for either the in-load or the out-load plot from every stored data set,
	 * and appends that plot's threshold pairs to the matching list.
	 */
	private AbstractIntervalXYDataset createDatasetLoad(final long nodeId, final boolean inLoadChart)
	{
		final TimeSeries inLoadSeries = new TimeSeries(getLanguageTranslator().getTranslation("PSM_IN_LOAD"));
		final TimeSeries outLoadSeries = new TimeSeries(getLanguageTranslator().getTranslation("PSM_OUT_LOAD"));
		final TimeTableXYDataset timeTableXYDataset = new TimeTableXYDataset();
		
		for (final DataSet dataSet : dataSets) 
		{
			final DashboardDataSet ds = dataSet.dataSet;
			final Second time = new Second(new Date(roundToSecond(dataSet.timestamp)));
			
			final DashboardValue inLoadValue = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.InLoad);
			Double inLoad = null;
			if (inLoadValue!=null)
			{
				inLoad = (Double)inLoadValue.value;
				if (inLoad<MIN_LINE_THICKNESS)
				{
					inLoad = MIN_LINE_THICKNESS;
				}
			}
			
			final DashboardValue outLoadValue = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.OutLoad);
			Double outLoad = null;
			if (outLoadValue!=null)
			{
				outLoad = (Double)outLoadValue.value;
				if (outLoad<MIN_LINE_THICKNESS)
				{
					outLoad = MIN_LINE_THICKNESS;
				}
			}
			
			// In a stacked chart, a pair is appended for every data set, even when the load is absent.
			Double[] thresholds = new Double[] {200d, 200d};
			
			// In stacked mode, a missing load adds no bar, but the default pair is still appended
			// below.
			if (stackedChart.getValue())
			{
				if (inLoadChart)
				{
					if (inLoad!=null)
					{
						thresholds = getThresholds(inLoadValue);
						addBar(timeTableXYDataset, time, inLoad, thresholds[0], thresholds[1]);
					}
				}
				else
				{
					if (outLoad!=null)
					{
						thresholds = getThresholds(outLoadValue);
						addBar(timeTableXYDataset, time, outLoad, thresholds[0], thresholds[1]);
					}
				}
			}
			else
			{
				if (inLoad!=null)
				{
					// The count is taken before addOrUpdate so storeThresholds can tell an insert
					// from an update.
					final int count = inLoadSeries.getItemCount();
					inLoadSeries.addOrUpdate(time, inLoad);
					if (inLoadChart)
					{
						storeThresholds(inLoadThresholds, inLoadSeries, time, count, getThresholds(inLoadValue));
					}
				}
				if (outLoad!=null)
				{
					final int count = outLoadSeries.getItemCount();
					outLoadSeries.addOrUpdate(time, outLoad);
					if (!inLoadChart)
					{
						storeThresholds(outLoadThresholds, outLoadSeries, time, count, getThresholds(outLoadValue));
					}
				}
			}
			
			// Stacked mode appends one pair per data set, in data-set order and not in series
			// order.
			if (stackedChart.getValue() && inLoadChart)
			{
				inLoadThresholds.add(thresholds);
			}
			else if (stackedChart.getValue())
			{
				outLoadThresholds.add(thresholds);
			}
		}
		
		if (stackedChart.getValue())
		{
			return timeTableXYDataset;
		}
		else
		{
			final TimeSeriesCollection seriesCollection = new TimeSeriesCollection();
			if (inLoadChart)
			{
				seriesCollection.addSeries(inLoadSeries);
			}
			else
			{
				seriesCollection.addSeries(outLoadSeries);
			}
			return seriesCollection;
		}
	}
	

	/**
	 * A link status equal to "Up" becomes 0.1 and any other string becomes 1. Readings in the same
	 * second overwrite each other.
	 */
	private TimeSeriesCollection createDatasetLink(final long nodeId)
	{
		final TimeSeries linkSeries = new TimeSeries(getLanguageTranslator().getTranslation("PSM_LINK"));
		for (final DataSet dataSet : dataSets) 
		{
			final DashboardDataSet ds = dataSet.dataSet;
			final long timeStamp = dataSet.timestamp;
			final DashboardValue linkStringValue = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.LinkStatus);
			if (linkStringValue!=null)
			{
				final String linkString = (String)linkStringValue.value;
				final double link = "Up".equals(linkString)  ?  0.1d  :  1d;
				linkSeries.addOrUpdate(new Second(new Date(roundToSecond(timeStamp))), link);
			}
		}
		final TimeSeriesCollection seriesCollection = new TimeSeriesCollection();
		seriesCollection.addSeries(linkSeries);
		return seriesCollection;
	}


	@Override
	protected DashboardDataKey.KeyType[] getKeys() 
	{
		// These are all the key types whose values this widget reads from its data sets.
		return new DashboardDataKey.KeyType[] 
		{ 
			DashboardDataKey.KeyType.InLoad,
			DashboardDataKey.KeyType.OutLoad,
			DashboardDataKey.KeyType.LinkStatus,
			DashboardDataKey.KeyType.ConnectionStatus,
			DashboardDataKey.KeyType.ConnectionStartLabel,
			DashboardDataKey.KeyType.ConnectionEndLabel,
			DashboardDataKey.KeyType.ConnectionLabel,
		};
	}
	
	
	/**
	 * Every new data set rebuilds the whole chart from the full history.
	 */
	@Override
	protected void dataSetAdded(DashboardDataSet dataSet)
	{	
		refresh();
	}


	private void extractTitle(DashboardDataSetKeyValue dataSet)
	{
		final DashboardValue labelValue = dataSet.getResponseValue(DashboardDataKey.KeyType.ConnectionLabel);
		final String label = labelValue!=null ? (String)labelValue.value : "CONNECTION_STATUS";
		setTitle(getLanguageTranslator().getTranslation(label));
	}
	
	
	/**
	 * An idx of 0 reads the start label and any other idx reads the end label; the result is null
	 * when there is no data set or no such value.
	 */
	private String extractEndPointLabel(int idx, DashboardDataSetKeyValue currentDataSet)
	{
		if (currentDataSet==null)
		{
			return null;
		}
		final DashboardValue value = currentDataSet.getResponseValue(idx==0 ? DashboardDataKey.KeyType.ConnectionStartLabel : DashboardDataKey.KeyType.ConnectionEndLabel);
		if (value==null)
		{
			return null;
		}
		return (String)value.value;
	}
	
	
	/**
	 * Examples: both labels null gives the default; only "A" gives "A - default"; "A" and "B" give
	 * "A → B", with the default dropped.
	 */
	private String getAnnotation(String startPoint, String endPoint, final String defaultAnnotation)
	{
		if (startPoint==null && endPoint==null)
		{
			return defaultAnnotation;
		}
		if (endPoint==null)
		{
			return startPoint+" - "+defaultAnnotation;
		}
		if (startPoint==null)
		{
			return endPoint+" - "+defaultAnnotation;
		}
		else
		{
			return startPoint+" "+'\u2192'+" "+endPoint;
		}
	}
	

	/**
	 * Synchronized so that two rebuilds can't interleave their changes to the shared threshold
	 * lists and the chart panel.
	 */
	@Override
	protected synchronized void refresh() 
	{
        DashboardDataSetKeyValue currentDataSet = null;
		if (dataSets.size()>0)
		{
			currentDataSet = (DashboardDataSetKeyValue)dataSets.get(dataSets.size()-1).dataSet;
			extractTitle(currentDataSet);
		}
		else
		{
			setTitle(getLanguageTranslator().getTranslation("CONNECTION_STATUS"));
		}
		
		// Cleared first because createDatasetLoad only appends or inserts; stale pairs would shift
		// the item indexes used for coloring.
		inLoadThresholds.clear();
		outLoadThresholds.clear();
		
		DateAxis dateAxis = new DateAxis();
		dateAxis.setLowerMargin(0);
		dateAxis.setUpperMargin(0);
		final CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot(dateAxis);
		combinedDomainXYPlot.setGap(10D);
	
		// Prepare sub-plots
		long nodeId = getSingleNodeId();
		
		String startPointLabel = extractEndPointLabel(0, currentDataSet);
		String endPointLabel = extractEndPointLabel(1, currentDataSet);
		// The arguments are swapped for the top plot, so in-load reads from the end point to the
		// start point.
		String topAnnotation = getAnnotation(endPointLabel, startPointLabel, "${PSM_IN_LOAD}");
		String bottomAnnotation = getAnnotation(startPointLabel, endPointLabel, "${PSM_OUT_LOAD}");
		
		// The weights 5, 5 and 1 give each load plot five times the height of the link plot.
		combinedDomainXYPlot.add(createSubplotLoad(createDatasetLoad(nodeId, true), true, topAnnotation), 5);
		combinedDomainXYPlot.add(createSubplotLoad(createDatasetLoad(nodeId, false), false, bottomAnnotation), 5);
		combinedDomainXYPlot.add(createSubplotLink(createDatasetLink(nodeId)), 1);

		final JFreeChart jFreeChart = new JFreeChart(combinedDomainXYPlot);
		jFreeChart.setBackgroundPaint(chartBackgroundColor);
		jFreeChart.removeLegend();

		// Create the chart panel
		if (chartPanel!=null)
		{
			// The old panel is removed so repeated refreshes don't stack panels in the container.
			getContainer().remove(chartPanel);
		}
		chartPanel = new ChartPanel(jFreeChart);
		getContainer().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContainer().add("Center", chartPanel);
		chartPanel.setPopupMenu(null);
	}


	private XYTextAnnotation createAnnotation(String text, double x, double y, final TextAnchor anchor) 
	{
		final XYTextAnnotation ret = new XYTextAnnotation(getLanguageTranslator().getTranslation(text), x, y);
		ret.setFont(new Font("SansSerif", Font.BOLD, 12));
		ret.setPaint(Color.black);
		ret.setTextAnchor(anchor);
		return ret;
	}


	/* 
	Get the x value for the annotations: the first x value of the dataset, or 0
	*/
	private static double getXValue(XYDataset dataset) 
	{
		// A dataset with zero or one items puts the annotation at x 0; with more items, the first
		// item's x value is used.
		return dataset.getItemCount(0)>1?dataset.getXValue(0, 0):0;
	}
}
