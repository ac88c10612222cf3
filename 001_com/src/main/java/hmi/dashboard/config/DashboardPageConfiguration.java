/*
 * One dashboard page: a name, a grid size in rows and columns, and an ordered list of widget
 * configurations. toElement writes it as a DashboardPageConfiguration element with each widget as
 * a child element. fromElement parses such an element, converts the number attributes back to int
 * and rebuilds the widgets through DashboardWidgetConfiguration.fromElement.
 */
package hmi.dashboard.config;

import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DashboardPageConfiguration {
    public final String name;
    public final int rows;
    public final int columns;

    private final List<DashboardWidgetConfiguration> widgets = new ArraySet<DashboardWidgetConfiguration>(); // ordered, but no duplicates

    private static final String XML_ELEMENT_NAME = "DashboardPageConfiguration";
    private static final String XML_ATTR_NAME = "name";
    private static final String XML_ATTR_ROWS = "rows";
    private static final String XML_ATTR_COLUMNS = "columns";

    public DashboardPageConfiguration(final String name, final int rows, final int columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    public void addWidgetConfiguration(final DashboardWidgetConfiguration widgetConfig) {
        this.widgets.add(widgetConfig);
    }

    public List<DashboardWidgetConfiguration> getWidgets() {
        // Read-only view of the live list, not a copy.
        return Collections.unmodifiableList(this.widgets);
    }

    public Element toElement(final Document doc) {
        final Element elem = doc.createElement(XML_ELEMENT_NAME);
        elem.setAttribute(XML_ATTR_NAME, this.name);
        // Numbers are written in decimal, so rows 3 becomes "3", which Integer.valueOf in
        // fromElement reads back as 3.
        elem.setAttribute(XML_ATTR_ROWS, Integer.toString(this.rows));
        elem.setAttribute(XML_ATTR_COLUMNS, Integer.toString(this.columns));
        for (final DashboardWidgetConfiguration widget : this.widgets) {
            elem.appendChild(widget.toElement(doc));
        }
        return elem;
    }

    public static DashboardPageConfiguration fromElement(final Element elem) {
        if (XML_ELEMENT_NAME.equals(elem.getTagName())) {
            final String pageName = elem.getAttribute(XML_ATTR_NAME);
            // A missing attribute comes back from getAttribute as an empty string and makes
            // Integer.valueOf throw NumberFormatException, which reaches the caller as an
            // IllegalArgumentException.
            final int pageRows = Integer.valueOf(elem.getAttribute(XML_ATTR_ROWS));
            final int pageColumns = Integer.valueOf(elem.getAttribute(XML_ATTR_COLUMNS));

            final DashboardPageConfiguration config = new DashboardPageConfiguration(pageName, pageRows, pageColumns);

            // Searches all descendants, parameter elements included;
            // DashboardWidgetConfiguration.fromElement rejects every element not tagged as a
            // widget.
            final NodeList dashboardWidgetConfigurations = elem.getElementsByTagName("*");
            for (int i = 0; i < dashboardWidgetConfigurations.getLength(); i++) {
                try {
                    config.addWidgetConfiguration(DashboardWidgetConfiguration.fromElement((Element) dashboardWidgetConfigurations.item(i)));
                } catch (final IllegalArgumentException _e) {
                    // not a widget configuration element, ignore
                }
            }

            return config;
        } else {
            throw new IllegalArgumentException("Invalid element: " + elem.getTagName());
        }
    }
}
