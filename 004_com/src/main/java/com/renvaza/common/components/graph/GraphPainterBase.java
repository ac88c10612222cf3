/*
 * Abstract painter that turns lists of Graph data sets into a scaled coordinate system and leaves
 * plotting each graph's points to subclasses through drawGraphData. drawGraph stores position,
 * size, graphics and data in fields, then setupValues fills the shared static factor and color
 * tables, calculateLimits scans every Graphable for value and date extremes and derives pixel
 * conversion factors and tick positions, drawAll paints grid, labels and graphs, and
 * drawGraphFinished is a hook. Dates are handled as seconds since the epoch. The steps share
 * instance fields, so calculateLimits must run before any drawing.
 */
package com.renvaza.common.components.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * This class is the base class for painting graphs.
 * Derivations of this class implements the appropriate displays.
 */
public abstract class GraphPainterBase {

	/**
	 * Candidate tick spacings in seconds, from 5 seconds up to one week. These tables are static,
	 * so every painter shares them, and setupValues fills them on first use.
	 */
	protected static Vector DATE_FACTORS = null;
	protected static Vector VALUE_FACTORS = null;
	/**
	 * Multipliers that iterate applies repeatedly once DATE_FACTORS or VALUE_FACTORS is exhausted.
	 */
	protected static Vector FACTORS = null;
	/**
	 * One color per Graph, in order. Six entries, reused from the first one when drawAll
	 * paints a seventh graph or more.
	 */
	protected static Vector COLORS = null;

	// Graphics context, size and position
	protected Dimension m_dimension;
	protected Point m_position;
	protected Graphics m_graphics;

	// The dates to be displayed
	protected Date m_startDate, m_endDate;
	protected double m_minValue, m_maxValue;
	/**
	 * True until pushLimits has seen a first Graphable; calculateLimits uses them to detect a
	 * painter with no data at all.
	 */
	protected boolean m_firstDate, m_firstValue;
	/**
	 * m_dateRange is in seconds; both ranges are floored in calculateLimits so the conversion
	 * factors never become zero.
	 */
	protected double m_dateRange, m_valueRange;

	// Conversion factors
	protected double m_datePerPixel, m_valuePerPixel;

	// Ticks at these times
	protected double m_majorDateTickFactor, m_minorDateTickFactor;
	protected double m_majorValueTickFactor, m_minorValueTickFactor;
	/**
	 * Absolute epoch seconds of the first grid lines, aligned to multiples of the tick factors
	 * counted from m_yearStart.
	 */
	protected double m_firstMinorTickDate, m_firstMajorTickDate;
	/**
	 * Epoch seconds of January 1st 00:00:00 local time in the start date's year, found by
	 * countDown.
	 */
	protected long m_yearStart;
	protected double m_firstMinorTickValue, m_firstMajorTickValue;

	// Width of a time label
	protected int m_dateStringWidth;

	// Font variables
	protected Font m_font    = null;

	// Marked pixel (-1, all unmarked).
	protected long m_dateMarked = -1;

	//List with the data
	protected List<Vector> m_graphDataList = null;

	// Left hand blank space (scale).
	protected int m_valueSpace = 100;
	protected boolean  m_showValues  = false;

	protected Color m_backgroundColor      = Color.black;

	// Background color for the scales
	// If 'null' the default color 'Label.background' from the UIManager will be used.
	protected Color scaleBackgroundColor = null;

	// Font size.
	protected static final int    m_fontSize     = 10;
	protected static final int    m_circleSize   = 4;

	// Height of date space.
	protected int m_dateSpace = 15;

	// Insert space at the upper edge so that the maximum values
	// do not touch the upper edge of the screen.
	protected int m_topSpace = 5;

	// Show the date information on the x axis (default is only time)
	protected boolean showDate = false;

	// Show the horizontal grid (default is showing)
	protected boolean showHorizontalGrid = true;

	// Decimal format
	protected DecimalFormat m_dform = new DecimalFormat("#,##0.0");

	// min. value to display on graph
	protected int fixedMinValue = -1;

	// max. value to display on graph
	protected int fixedMaxValue = -1;

	/**
	 * Fields are set first because setupValues, calculateLimits and drawAll read them instead of
	 * taking parameters.
	 */
	public void drawGraph (Point position, Dimension dimension, Graphics graphics, List<Vector> graphDataList) {
		m_graphDataList = graphDataList;
		m_position = position;
		m_dimension = dimension;
		m_graphics = graphics;
		setupValues();
		calculateLimits(graphDataList);
		drawAll();
		drawGraphFinished();
	}

	/**
	 * A single data set is wrapped in a one-element list so both overloads share one drawing path.
	 */
	public void drawGraph (Point position, Dimension dimension, Graphics graphics, Vector graphDataList) {
		List<Vector> list = new ArrayList<Vector>();
		list.add(graphDataList);
		this.drawGraph(position, dimension, graphics, list);
	}

	/**
	 * A negative bound means unset: calculateLimits only applies bounds that are zero or more, so
	 * the default -1 keeps the data-derived limit.
	 */
	public void setValueLimits(int min, int max) {
		fixedMinValue = min;
		fixedMaxValue = max;
	}

	protected void drawGraphFinished(){
		// Do nothing. Only used by special implementations
	}

	/**
	 * The base painter reports no point as inside the graph, so Grapher's mark and getValuesAt do
	 * nothing unless a subclass overrides these hooks.
	 */
	public boolean liesWithinGraph (int x, int y) {
		return false;
	}

	public Vector getValuesAt (int x) {
		return null;
	}

	public void mark (int x, Graphics graphics, boolean marked) {
	}

	public void unmark () {
	}

	/**
	 * Showing the date doubles the bottom band from 15 to 30 pixels, making room for a second
	 * label row under the time.
	 */
	public void showDate(boolean showDate) {
		this.showDate = showDate;
		if(showDate) {
			m_dateSpace = 30;
		} else {
			m_dateSpace = 15;
		}
	}

	public void showHorizontalGrid(boolean showHorizontalGrid) {
		this.showHorizontalGrid = showHorizontalGrid;
	}

	public void setScaleBackgroundColor(Color backgroundColor) {
		this.scaleBackgroundColor = backgroundColor;
	}

	public Color getScaleBackgroundColor() {
		return this.scaleBackgroundColor;
	}

	/**
	 * Adds the left scale width; the date argument is scaled by seconds per pixel without
	 * subtracting the start date.
	 */
	protected int dateToPixel(long date) {
		return m_valueSpace + (int) (date/m_datePerPixel);
	}

	/**
	 * Screen y grows downward, so larger values are subtracted from the bottom of the plot area
	 * and land higher.
	 */
	protected int valueToPixel(double value) {
		return m_dimension.height-m_dateSpace-(int) (value/m_valuePerPixel);
	}

	protected void drawAll() {
		drawCoordSys();
		Enumeration<Color> colorEnum = COLORS.elements();
		int i = 0;
		// One color enumeration runs across all data sets, so colors continue from one set to the
		// next rather than restarting.
		for (Vector graphDataSet : m_graphDataList) {
			i++;
			for (Enumeration<Graph> graphDataDset = graphDataSet.elements(); graphDataDset.hasMoreElements();) {
				Graph graphData = graphDataDset.nextElement();
				// Restarts at the first color after six graphs, so the seventh graph is yellow
				// again.
				if (!colorEnum.hasMoreElements()) colorEnum = COLORS.elements();
				if (!graphData.getData().isEmpty()){
					drawGraphData(graphData, colorEnum.nextElement());
				}
				else {
					// Skip the color of an empty graph.
					Color color = colorEnum.nextElement();
				}
			}

		}
	}

	protected abstract void drawGraphData(Graph graphData, Color color);

	/**
	 * Paints the scale background, the plot area, then minor and major grid lines for values and
	 * dates; major value lines get scale labels and major date lines get time labels.
	 */
	protected void drawCoordSys() {
		int plotDimensionX = m_dimension.width - m_valueSpace;
		int plotDimensionY = m_dimension.height - m_dateSpace - m_topSpace;

		if (scaleBackgroundColor != null) {
			m_graphics.setColor(scaleBackgroundColor);
		} else {
			m_graphics.setColor(UIManager.getColor("Label.background"));
		}
		m_graphics.fillRect(m_position.x, m_position.y, m_dimension.width, m_dimension.height);

		m_graphics.setColor(m_backgroundColor);
		m_graphics.fillRect(m_position.x + m_valueSpace, m_position.y + m_topSpace, plotDimensionX, plotDimensionY);

		// Colors for grid lines.
		Color darkGreen  = new Color(0,70,0);
		Color lightGreen = new Color(0,230,0);

		m_graphics.setFont(m_font);

		FontMetrics fm = m_graphics.getFontMetrics(m_font);

        // Bottom edge of the plot area; value offsets are subtracted from it because screen y
        // grows downward.
        int baseY = m_dimension.height - m_dateSpace ;
        int lineX;
        int lineY;

		Double valueDouble = new Double(m_firstMinorTickValue);
		// Minor value ticks.
		int result = 0;
		if(this.showHorizontalGrid)
		do {
			lineY = (int) ((valueDouble.doubleValue() - m_minValue) / m_valuePerPixel);
            result = lineY;
            if (lineY <= plotDimensionY) {
				lineY = baseY - lineY;
                m_graphics.setColor(darkGreen);
                m_graphics.drawLine ( m_position.x + m_valueSpace, m_position.y + lineY,
						m_position.x + m_dimension.width - 1, m_position.y + lineY);
            }
			valueDouble = new Double(valueDouble.doubleValue() + m_minorValueTickFactor);
		} while (result <= plotDimensionY);

		// Minor date ticks.
		int seconds = (int)(m_startDate.getTime()/1000L);
		Double dateDouble = new Double(m_firstMinorTickDate);
		result = 0;
		do {
			lineX = (int) ((dateDouble.doubleValue() - seconds) / m_datePerPixel);
            result = lineX;
            if (lineX <= plotDimensionX) {
				lineX += m_valueSpace;
                m_graphics.setColor(darkGreen);
                m_graphics.drawLine ( m_position.x + lineX, m_position.y + m_topSpace,
						m_position.x + lineX, m_position.y +
						m_topSpace + plotDimensionY - 1);
            }
			dateDouble = new Double(dateDouble.doubleValue() + m_minorDateTickFactor);
		} while (result <= plotDimensionX);

		// Major value ticks.
		valueDouble = new Double(m_firstMajorTickValue);
		result = 0;
		if(this.showHorizontalGrid)
		do {
			lineY = (int) ((valueDouble.doubleValue() - m_minValue) / m_valuePerPixel);
            result = lineY;
            if (lineY <= plotDimensionY) {
				lineY = baseY - lineY;
                m_graphics.setColor(lightGreen);
                m_graphics.drawLine ( m_position.x + m_valueSpace, m_position.y + lineY,
						m_position.x + m_dimension.width - 1, m_position.y + lineY);
				drawScale(lineY,valueDouble.doubleValue(),fm, m_dform);
            }
			valueDouble = new Double(valueDouble.doubleValue() + m_majorValueTickFactor);
		} while (result <= plotDimensionY);

		// Major date ticks
		dateDouble = new Double(m_firstMajorTickDate);
		result = 0;
		// The first eight characters give HH:mm:ss, and the rest gives the date part used only
		// when showDate is set.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ssd.M.yy");
		int majorDateTicklabelOffset = 5;
		do {
			lineX = (int) ((dateDouble.doubleValue() - seconds) / m_datePerPixel);
            result = lineX;
            if (lineX <= plotDimensionX) {
				lineX += m_valueSpace;
                m_graphics.setColor(lightGreen);
                m_graphics.drawLine ( m_position.x + lineX, m_position.y + m_topSpace,
						m_position.x + lineX, m_position.y +
						m_topSpace + plotDimensionY - 1);
                m_graphics.setColor(Color.black);

				// Text baseline is 11 pixels above the bottom; with showDate the time moves up 5
				// pixels and the date sits one font size lower.
				int dateTextBaseline = m_dimension.height -1 - m_fontSize ;
				String dateString = dateFormatter.format(new Date((long)(dateDouble.doubleValue()*1000)));
				String dateTick = dateString.substring(0,8);

				if (this.showDate) {
					// Show time
					m_graphics.drawString ( dateTick,
							m_position.x + lineX - (fm.stringWidth(dateTick)/2),
							m_position.y + dateTextBaseline - majorDateTicklabelOffset);

					// Show date
					String dateTick2 = dateString.substring(8,dateString.length());
					m_graphics.drawString ( dateTick2,
							m_position.x + lineX - (fm.stringWidth(dateTick2)/2),
							m_position.y + dateTextBaseline + m_fontSize);
				}else{
					// Show time only
					m_graphics.drawString ( dateTick,
							m_position.x + lineX - (fm.stringWidth(dateTick)/2),
							m_position.y + dateTextBaseline + m_fontSize);
				}
            }
			dateDouble = new Double(dateDouble.doubleValue() + m_majorDateTickFactor);
		} while (result <= plotDimensionX);

	}

	/**
	 * Right-aligns the label against the plot's left edge: offset/2 is 2, so the text ends exactly
	 * at m_valueSpace. The baseline is lowered by 10/3*2 = 6 pixels in integer arithmetic, roughly
	 * centring the text on the grid line.
	 */
	protected void drawScale(int scaleHeight, double absoluteScale, FontMetrics fontMetrics, DecimalFormat dform) {
		int offset = 5;
		m_graphics.setColor(Color.black);

		String tick = dform.format(new Double(absoluteScale));
		int textWidth = fontMetrics.stringWidth(tick);
        m_graphics.drawString ( tick, m_position.x + m_valueSpace - textWidth - offset/2
				 + 2, m_position.y + scaleHeight +  m_fontSize/3*2);
	}

	/**
	 * Also creates the font and measures an eight-character time label, whose width sets the
	 * minimum spacing of major date ticks.
	 */
	protected void calculateLimits(List<Vector> graphDataList) {
		m_firstDate         = true;
		m_firstValue	    = true;
		m_startDate         = new Date();
		m_endDate           = new Date();
		m_font = new Font("SansSerif", Font.PLAIN, m_fontSize);
		FontMetrics fontMetrics = m_graphics.getFontMetrics(m_font);
		m_dateStringWidth = fontMetrics.stringWidth("00:00:00");

		// Calculate limits.
		for (Vector graphDataSet : graphDataList) {
			Enumeration graphDataDset = graphDataSet.elements();
			while (graphDataDset.hasMoreElements()) {
				pushLimits((Graph) graphDataDset.nextElement());
			}
		}

		// Overwrite values by fixed values (if set)
		if (fixedMinValue>=0) {
			m_minValue = fixedMinValue;
		}
		if (fixedMaxValue>=0) {
			m_maxValue = fixedMaxValue;
		}

		// Milliseconds difference divided as longs, so sub-second parts are dropped; ranges under
		// five minutes, or no data, become 300 seconds.
		m_dateRange = (m_endDate.getTime() - m_startDate.getTime())/1000;
		if (m_firstDate || (m_dateRange<(5*60))) {
			m_dateRange = 5*60;
		}

		m_valueRange = m_maxValue - m_minValue;
		// With no data the value range is forced to 100 regardless of the floor of 1.0 above.
		if (m_valueRange<1.0) {
			m_valueRange = 1.0;
		}
		if (m_firstValue){
			m_valueRange = 100.0;
		}

		// A zero or negative m_valueSpace skips this sizing; otherwise it becomes the wider of the
		// formatted lowest and highest value plus 4 pixels.
		if (m_valueSpace > 0) {
			// Calculate value space depending on string length of min and max value
			String minString = m_dform.format(new Double(m_minValue));
			int minWidth     = fontMetrics.stringWidth(minString);
			String maxString = m_dform.format(new Double(m_minValue +  m_valueRange));
			int maxWidth     = fontMetrics.stringWidth(maxString);
			m_valueSpace     = minWidth;
			if (maxWidth > m_valueSpace) {
				m_valueSpace = maxWidth;
			}
			m_valueSpace    += 4;
		}


		// Calculate conversion factors.
		m_datePerPixel = m_dateRange/(double)Math.max(1, m_dimension.width - m_valueSpace - 2);
		// Math.max(1, ...) keeps the divisor positive when the component is smaller than the
		// margins.
		m_valuePerPixel = m_valueRange/(double)Math.max(1, m_dimension.height - m_dateSpace - m_topSpace - 2);

		// Calculate optimum units.
		m_majorDateTickFactor = iterate(m_datePerPixel, m_dateStringWidth + 5, DATE_FACTORS);
		m_minorDateTickFactor = iterate(m_datePerPixel, 5, DATE_FACTORS);
		m_majorValueTickFactor = iterate(m_valuePerPixel, 20, VALUE_FACTORS);
		m_minorValueTickFactor = iterate(m_valuePerPixel, 5, VALUE_FACTORS);

		// Calculate beginning of first year.
		m_yearStart = m_startDate.getTime() / 1000;
		// Walks back in coarse then fine steps: 28 days until the month reads Jan, then days to
		// Jan 01, then hours, minutes and seconds to midnight.
		this.countDown("Jan", 28*24*3600);
		this.countDown("Jan 01", 24*3600);
		this.countDown("Jan 01 00", 3600);
		this.countDown("Jan 01 00:00", 60);
		this.countDown("Jan 01 00:00:00", 1);
		long secDiff = (m_startDate.getTime()/1000 - m_yearStart);
		// Calculate first tick after beginning of first year.
		m_firstMinorTickDate = roundUp(secDiff, m_minorDateTickFactor)     + m_yearStart;
		m_firstMajorTickDate = roundUp(secDiff, m_majorDateTickFactor)     + m_yearStart;
		m_firstMinorTickValue = roundUp(m_minValue, m_minorValueTickFactor);
		m_firstMajorTickValue = roundUp(m_minValue, m_majorValueTickFactor);

	}


	/**
	 * Date.toString has the form "EEE MMM dd HH:mm:ss ...", so characters 4 to 4+length compare
	 * month, day and time against the pattern; m_yearStart drops by delta until they match.
	 */
	protected void countDown(String pattern, long delta) {
		Date curDate = new Date();
		int pattern_length = 4 + pattern.length();
		do {
			curDate.setTime(m_yearStart * 1000);
			if (curDate.toString().substring(4, pattern_length).equals(pattern)) {
				break;
			}
			else {
				m_yearStart -= delta;
			}
		} while (true);
	}

	/**
	 * Returns the smallest multiple of f that is at least x. Example x=7, f=5: q=1.4, isq=1,
	 * result 10; x=-7 truncates isq to -1, giving -5; x=10 is exact and stays 10.
	 */
	protected double roundUp(double x, double f) {
		double q = x/f, r;
		int  isq = (int) q;
		if (q == isq) {
			r = x;
		}
		else if (x > 0) {
			r = f*(isq + 1);
		}
		else {
			r = f*(isq);
		}
		return r;
	}

	/**
	 * Returns the first spacing f whose pixel width f/dPerP reaches min. The candidates are 1, the
	 * entries of first, then repeated products with FACTORS. With VALUE_FACTORS, dPerP=10 and
	 * min=20 the sequence is 1, 5, 10, 50, 100, 500, and 500 gives 50 pixels.
	 */
	protected double iterate(double dPerP, double min, Vector first) {
		double f=1.0, fn=1.0, xx;
		int i=0, j=0;
		int f1No=first.size(), fNNo=FACTORS.size();

		// Pixels per choice.
		while (true) {
			xx = f/dPerP;
			if (xx >= min) {
				break;
            }
            else {
				if (i < f1No) {
					f = ((Double) first.elementAt(i)).doubleValue();
					fn = f;
					i++;
                }
                else {
					// fn holds the last completed magnitude; after each full pass over FACTORS it
					// becomes the last product, so the steps keep growing.
					f = fn*((Double) FACTORS.elementAt(j)).doubleValue();
					j++;
					if (j >= fNNo) {
						j   = 0;
						fn  = f;
                    }
                }
            }
        }
		return f;
	}

	/**
	 * Each table is only built when still null, so repeated drawGraph calls reuse the shared
	 * static tables.
	 */
	protected void setupValues() {
		if (DATE_FACTORS == null) {
			DATE_FACTORS = new Vector();
			DATE_FACTORS.addElement(new Double(5));
			DATE_FACTORS.addElement(new Double(10));
			DATE_FACTORS.addElement(new Double(30));
			DATE_FACTORS.addElement(new Double(60));
			DATE_FACTORS.addElement(new Double(5*60));
			DATE_FACTORS.addElement(new Double(10*60));
			DATE_FACTORS.addElement(new Double(30*60));
			DATE_FACTORS.addElement(new Double(60*60));
			DATE_FACTORS.addElement(new Double(120*60));
			DATE_FACTORS.addElement(new Double(6*60*60));
			DATE_FACTORS.addElement(new Double(12*60*60));
			DATE_FACTORS.addElement(new Double(24*60*60));
			DATE_FACTORS.addElement(new Double(7*24*60*60));
		}

		if (VALUE_FACTORS == null) {
			VALUE_FACTORS = new Vector();
			VALUE_FACTORS.addElement(new Double(5));
			VALUE_FACTORS.addElement(new Double(10));
		}

		if (FACTORS == null) {
			FACTORS = new Vector();
			FACTORS.addElement(new Double(5));
			FACTORS.addElement(new Double(10));
		}

		if(COLORS == null){
			COLORS = new Vector();
			COLORS.addElement(Color.yellow);
			COLORS.addElement(Color.red);
			COLORS.addElement(Color.blue);
			COLORS.addElement(Color.magenta);
			COLORS.addElement(Color.cyan);
			COLORS.addElement(Color.pink);
		}
	}

	/**
	 * The first Graphable seen across all graphs seeds both extremes and the date range; later
	 * ones only widen them.
	 */
	protected void pushLimits(Graph graphData) {

		for (Enumeration dataDset = graphData.getData().elements(); dataDset.hasMoreElements();) {

			Graphable gr = (Graphable) dataDset.nextElement();
			double value = gr.getValue();
			Date date    = gr.getDate();

			if (m_firstValue) {
				m_startDate = date;
				m_endDate   = date;
				m_minValue  = value;
				m_maxValue  = value;
				m_firstValue= false;
				m_firstDate = false;
			}
			else {
				if (value < m_minValue) {
					m_minValue = value;
				}
				if (value > m_maxValue) {
					m_maxValue = value;
				}
				if (date.before(m_startDate)) {
					m_startDate = date;
				}
				if (date.after(m_endDate)) {
					m_endDate = date;
				}
			}
		}
	}

}
