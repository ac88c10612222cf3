/*
 * One widget on a page: its type name, its row and column values, its rows and cols values, and an
 * ordered list of parameter configurations. toElement writes it as a DashboardWidgetConfiguration
 * element, with the four numbers as decimal attributes and each parameter as a child element.
 * fromElement reverses this and hands each child to DashboardConfigParamConfiguration.fromElement.
 */
package hmi.dashboard.config;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DashboardWidgetConfiguration {
    public final String widgetType;
    /**
     * row, column, rows and cols are stored as given; nothing here checks them against the page's
     * rows and columns.
     */
    public final int row;
    public final int column;
    public final int rows;
    public final int cols;

    private final List<DashboardConfigParamConfiguration> paramConfigs = new ArraySet<DashboardConfigParamConfiguration>(); // ordered, but no duplicates

    private static final String XML_ELEMENT_NAME = "DashboardWidgetConfiguration";
    private static final String XML_ATTR_WIDGET_TYPE = "widgetType";
    private static final String XML_ATTR_ROW = "row";
    private static final String XML_ATTR_COLUMN = "column";
    private static final String XML_ATTR_ROWS = "rows";
    private static final String XML_ATTR_COLS = "cols";

    public DashboardWidgetConfiguration(final String widgetType, final int row, final int column, final int rows, final int cols) {
        this.widgetType = widgetType;
        this.row = row;
        this.column = column;
        this.rows = rows;
        this.cols = cols;
    }

    public void addParamConfiguration(final DashboardConfigParamConfiguration paramConfig) {
        this.paramConfigs.add(paramConfig);
    }

    public List<DashboardConfigParamConfiguration> getParameters() {
        // Read-only view of the live list; entries can only be added through
        // addParamConfiguration.
        return Collections.unmodifiableList(this.paramConfigs);
    }

    public Element toElement(final Document doc) {
        final Element elem = doc.createElement(XML_ELEMENT_NAME);
        elem.setAttribute(XML_ATTR_WIDGET_TYPE, this.widgetType);
        elem.setAttribute(XML_ATTR_ROW, Integer.toString(this.row));
        elem.setAttribute(XML_ATTR_COLUMN, Integer.toString(this.column));
        elem.setAttribute(XML_ATTR_ROWS, Integer.toString(this.rows));
        elem.setAttribute(XML_ATTR_COLS, Integer.toString(this.cols));
        for (final DashboardConfigParamConfiguration paramConfig : this.paramConfigs) {
            elem.appendChild(paramConfig.toElement(doc));
        }
        return elem;
    }

    public static DashboardWidgetConfiguration fromElement(final Element elem) {
        if (XML_ELEMENT_NAME.equals(elem.getTagName())) {
            final String widgetType = elem.getAttribute(XML_ATTR_WIDGET_TYPE);
            // Each of the four numbers must be present and parse as an int; otherwise
            // NumberFormatException, an IllegalArgumentException, propagates and the page parser
            // skips this widget.
            final int row = Integer.valueOf(elem.getAttribute(XML_ATTR_ROW));
            final int column = Integer.valueOf(elem.getAttribute(XML_ATTR_COLUMN));
            final int rows = Integer.valueOf(elem.getAttribute(XML_ATTR_ROWS));
            final int cols = Integer.valueOf(elem.getAttribute(XML_ATTR_COLS));

            final DashboardWidgetConfiguration config = new DashboardWidgetConfiguration(widgetType, row, column, rows, cols);

            // Matches every descendant element; only DashboardConfigParam tags are accepted, and
            // the rest throw and are ignored below.
            final NodeList parameterConfigurations = elem.getElementsByTagName("*");
            for (int i = 0; i < parameterConfigurations.getLength(); i++) {
                try {
                    config.addParamConfiguration(DashboardConfigParamConfiguration.fromElement((Element) parameterConfigurations.item(i)));
                } catch (final MalformedHexstringException _e) {
                    // A parameter whose value attribute is not valid hex is reported on standard
                    // error and left out, while the widget is still returned with its other
                    // parameters.
                    System.err.println(_e);
                } catch (final IllegalArgumentException _e) {
                    // no parameter element, ignore
                }
            }

            return config;
        } else {
            throw new IllegalArgumentException("Invalid element: " + elem.getTagName());
        }
    }
}
