/*
 * Top level of the dashboard layout: a named list of pages, written as a DashboardConfiguration
 * element with one child element per page and rebuilt from such an element.
 */
package hmi.dashboard.config;

import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DashboardConfiguration {
    public final String name;

    private final List<DashboardPageConfiguration> pages = new ArraySet<DashboardPageConfiguration>(); // ordered, but no duplicates

    private static final String XML_ELEMENT_NAME = "DashboardConfiguration";
    private static final String XML_ATTR_NAME = "name";

    public DashboardConfiguration(final String name) {
        this.name = name;
    }

    public void addPageConfiguration(final DashboardPageConfiguration pageConfig) {
        this.pages.add(pageConfig);
    }

    public List<DashboardPageConfiguration> getPages() {
        // Returns a read-only view, not a copy, so pages added later show through it; only
        // addPageConfiguration changes the list.
        return Collections.unmodifiableList(this.pages);
    }

    public Element toElement(final Document doc) {
        final Element elem = doc.createElement(XML_ELEMENT_NAME);
        elem.setAttribute(XML_ATTR_NAME, this.name);
        for (final DashboardPageConfiguration page : this.pages) {
            elem.appendChild(page.toElement(doc));
        }
        return elem;
    }

    public static DashboardConfiguration fromElement(final Element elem) {
        if (XML_ELEMENT_NAME.equals(elem.getTagName())) {
            final String configName = elem.getAttribute(XML_ATTR_NAME);

            final DashboardConfiguration config = new DashboardConfiguration(configName);

            // The wildcard matches every descendant element in document order, including widgets
            // and parameters inside pages, so the tag check in
            // DashboardPageConfiguration.fromElement is what keeps only page elements.
            final NodeList dashboardPageConfigurations = elem.getElementsByTagName("*");
            for (int i = 0; i < dashboardPageConfigurations.getLength(); i++) {
                try {
                    // A page whose rows or columns attribute is not a number also lands in this
                    // catch, because NumberFormatException is an IllegalArgumentException, and is
                    // dropped without notice.
                    config.addPageConfiguration(DashboardPageConfiguration.fromElement((Element) dashboardPageConfigurations.item(i)));
                } catch (final IllegalArgumentException _e) {
                    // not a page configuration element, ignore
                }
            }

            return config;
        } else {
            throw new IllegalArgumentException("Invalid element: " + elem.getTagName());
        }
    }
}
